/*
 * Chrome client and MediaPlayer listener for VideoActivity. Completion does nothing. Errors are
 * reported as handled and info events as not handled. Custom views go to the default
 * WebChromeClient.
 */
package flipboard.activities;

import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebChromeClient;

final class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener {
    final VideoActivity activity;

    VideoChromeClient(final VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompletion(final MediaPlayer mediaPlayer) {
    }

    @Override
    public final boolean onError(final MediaPlayer mediaPlayer, final int n, final int n2) {
        // Returning true marks the error as handled, so the MediaPlayer does not go on to call the
        // completion listener.
        return true;
    }

    @Override
    public final boolean onInfo(final MediaPlayer mediaPlayer, final int n, final int n2) {
        // Returning false leaves info events unhandled by this listener.
        return false;
    }

    @Override
    public final void onShowCustomView(final View view, final WebChromeClient.CustomViewCallback customViewCallback) {
        super.onShowCustomView(view, customViewCallback);
    }
}
