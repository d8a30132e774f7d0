/*
 * Declares an empty package-private final class with no members.
 */
package flipboard.service;

final class SyncEventSwitchMap {
}
