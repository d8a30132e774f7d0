/*
 * Discussion model with author, body, a pin flag, and lists of likes, replies and attachments.
 */
package flipboard.model;

import java.util.List;

@SuppressWarnings("unused")
public final class Discussion extends ModelBase {
	public String threadId;
	public String url;
	public String authorName;
	public String createdAt;
	public String body;
	public boolean isPinned;
	public List likes;
	public List replies;
	public List attachments;
}
