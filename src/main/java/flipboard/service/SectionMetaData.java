package flipboard.service;

import flipboard.model.ModelBase;

/**
 * Extra section data stored as the section's metaData blob.
 */
public final class SectionMetaData extends ModelBase {
    public String title, description, author;
    public boolean placeholder;
    /**
     * Transient so the flag is not written out with the metadata.
     */
    transient boolean dirty;

    /**
     * If true, we use the unreadRemoteId for all requests instead of sectionId.
     */
    public boolean useUnreadId;

    public String url;

    /** The content type named by the section's metadata record; used to choose ad slots. */
    public String contentType;
}
