/*
 * Daemon Timer shared by the service that tolerates scheduling failures. IllegalStateException
 * from either schedule overload is counted and swallowed until the limit is reached, and cancel
 * still cancels but logs an error.
 */
package flipboard.service;

import java.util.Timer;
import java.util.TimerTask;

import flipboard.util.Logger2;

final class SharedTimer extends Timer {
  final FlipboardService owner;
  final int maxErrors;
  int errorCount;

  SharedTimer(FlipboardService owner) {
    // true makes the timer thread a daemon, so it does not keep the process alive.
    super(true);
    this.owner = owner;
    this.maxErrors = 10;
  }

  @Override
  public final void cancel() {
    super.cancel();
    FlipboardService.LOG2.error("It is an error to cancel this shared timer, dudes: %T", 0);
  }

  @Override
  public final void schedule(TimerTask task, long delay) {
    try {
      super.schedule(task, delay);
    } catch (IllegalStateException ex) {
      handleError(ex);
    }
  }

  @Override
  public final void schedule(TimerTask task, long delay, long period) {
    try {
      super.schedule(task, delay, period);
    } catch (IllegalStateException ex) {
      handleError(ex);
    }
  }

  private void handleError(IllegalStateException ex) {
    errorCount++;
    // Failures 1 through 9 are logged and ignored. The 10th is rethrown, and so is every later
    // one, since the count is never reset.
    if (errorCount >= maxErrors) {
      throw ex;
    }
    Logger2.main.info("ignoring timer exception %d: %s", errorCount, ex);
  }
}
