package flipboard.gui;

/**
 * Any state other than IDLE makes handleEvent show the browse view.
 */
enum SearchState {
	IDLE,      // No query in progress
	DELAYING,  // Delaying query start timer
	SEARCHING, // Fetching query results
	DONE,      // Showing query result[s]
}
