/*
 * Event kinds a Section sends to its listeners while it updates.
 */
package flipboard.service;

public enum SectionEvent {
    IN_PROGRESS, NEW_TOC_ITEM, RELOGIN, END_UPDATE, EXCEPTION
}
