package flipboard.service;

/** Possible events during the lifecycle of an AdManager */
public enum AdEvent {
	/**
	 * Sent when the ad manager finishes loading.
	 */
	ADMANAGER_LOADED,
	/** Indicates a list of ad slots were received */
	ADSLOTS_RECEIVED,
	/** Indicates ads should be reloaded */
	RELOAD_SECTION_ADS,
	/** Indicates the ad format has changed */
	AD_FORMAT_CHANGED,
	/** Indicates no ad slot fits the screen */
	ADS_NOT_SUPPORTED;
}
