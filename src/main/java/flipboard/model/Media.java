/*
 * Media metadata: size, duration, a source card, and a transient downloader that serialization
 * leaves out.
 */
package flipboard.model;

import flipboard.tracking.CacheJob;

@SuppressWarnings("unused")
public class Media extends ModelBase {
	public String name;
	public int width;
	public int height;
	public int duration;
	public SourceRef source;
	public transient CacheJob downloader;

	/**
	 * Returns false for every instance of this class.
	 */
	public boolean isCached() {
		return false;
	}
}
