/*
 * Holds a fixed reference to one AdManager.
 */
package flipboard.service;

final class AdManagerRef {
	final AdManager owner;
	AdManagerRef(AdManager owner) {
		this.owner = owner;
	}
}
