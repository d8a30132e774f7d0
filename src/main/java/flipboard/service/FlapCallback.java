package flipboard.service;

/**
 * This flap-specific handler simply adds support for maintenance messages.
 * They arrive from flap using the HTTP reply code 418.
 *
 */
public abstract class FlapCallback implements ResultCallback2 {

	/**
	 * default error handler method. calls {@link #onFailure(int, String)}
	 * @param info the error human-readable text
	 */
	@Override
	public final void onError(String info) {
		// All generic errors use code 1100, the same as maintenance, so callers cannot tell the
		// two apart by code.
		onFailure(1100, info);
	}

	/**
	 * Called when flap answers with HTTP reply code 418. Reports a
	 * maintenance error through {@link #onFailure(int, String)}.
	 */
	public void onServerMaintenance() {
		// Subclasses may override this to handle maintenance apart from other failures.
		onFailure(1100, "Down for maintenance");
	}

	/**
	 * Error on parsing or retrieval.
	 * @param code the error code
	 * @param info the error human-readable text
	 */
	public abstract void onFailure(int code, String info);
}
