package flipboard.service;

/**
 * Load callback that is also told about maintenance.
 *
 */
public interface MaintenanceCallback extends LoadCallback {

	/**
	 * Called on maintenance.
	 */
	void onMaintenance();
}
