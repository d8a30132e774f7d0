/*
 * Events that ContentDrawerSearch.handleEvent switches on; the trailing comments give the contents
 * of the args array.
 */
package flipboard.gui;

enum SearchEvent {
	ENTER_PRESSED,
	TEXT_CHANGED,
	DELAY_TIMER_FIRED,
	SEARCH_ONE_RESULT, // [callback, PhotoItem]
	SEARCH_COMPLETE,   // [callback]
}
