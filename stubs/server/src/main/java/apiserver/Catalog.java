/*
 * Part of the local stand-in for the app's API server (see ApiServer): the sections and items it
 * serves, read from sections.json in the data folder, and the feed form of each item.
 */
package apiserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Catalog {

    static final String COVER = "auth/flipboard/coverstories";

    /** One section of the catalog: the cover or a topic. */
    static final class Section {
        final String id;
        final String title;
        final String description;
        final String image;
        String service = "flipboard";
        /** The id of the view of this section that holds only the items a user has not read. */
        String unreadId;
        final List<Item> items = new ArrayList<Item>();

        Section(String id, String title, String description, String image) {
            this.id = id;
            this.title = title;
            this.description = description;
            this.image = image;
        }
    }

    /** One item: seeded from the data folder, or a status a user composed. */
    static final class Item {
        final String id;
        final String type;
        final String title;
        final String text;
        final String sectionId;
        final String authorId;
        final String authorName;
        final String authorUsername;
        final String authorImage;
        final String service;
        final String url;
        final long dateCreated;
        final List<String> images = new ArrayList<String>();
        final long duration;
        /** A video that the page embeds in a player of its own. */
        boolean embed;
        /** A story the app shows as its web page, with the service's prompt, not as rssText. */
        boolean web;

        Item(String id, String type, String title, String text, String sectionId, String authorId, String authorName,
                String authorUsername, String authorImage, String service, String url, long dateCreated, long duration) {
            this.id = id;
            this.type = type;
            this.title = title;
            this.text = text;
            this.sectionId = sectionId;
            this.authorId = authorId;
            this.authorName = authorName;
            this.authorUsername = authorUsername;
            this.authorImage = authorImage;
            this.service = service;
            this.url = url;
            this.dateCreated = dateCreated;
            this.duration = duration;
        }
    }

    final Section cover;
    final Map<String, Section> topics = new LinkedHashMap<String, Section>();
    final Map<String, Item> items = new LinkedHashMap<String, Item>();
    final Map<String, Map<String, Object>> authors = new LinkedHashMap<String, Map<String, Object>>();
    /** Queries whose search answer switches the client's hidden Flipster mode on. */
    final List<Object> flipsterQueries;

    @SuppressWarnings("unchecked")
    Catalog(File dataDir, long startSeconds) throws IOException {
        Map<String, Object> data = Json.parseObject(new String(Files.readAllBytes(new File(dataDir, "sections.json").toPath()), StandardCharsets.UTF_8));
        List<Object> authorList = (List<Object>) data.get("authors");
        List<Object> images = (List<Object>) data.get("images");
        flipsterQueries = (List<Object>) data.get("flipsterQueries");
        for (Object o : authorList) {
            Map<String, Object> author = (Map<String, Object>) o;
            authors.put((String) author.get("id"), author);
        }
        Map<String, Object> c = (Map<String, Object>) data.get("cover");
        cover = new Section((String) c.get("remoteid"), (String) c.get("title"), (String) c.get("description"), (String) c.get("image"));

        int sectionIndex = 0;
        for (Object s : (List<Object>) data.get("sections")) {
            Map<String, Object> sm = (Map<String, Object>) s;
            Section section = new Section((String) sm.get("remoteid"), (String) sm.get("title"), (String) sm.get("description"), (String) sm.get("image"));
            if (sm.get("service") != null) {
                section.service = (String) sm.get("service");
            }
            section.unreadId = (String) sm.get("unreadRemoteid");
            topics.put(section.id, section);
            int position = 0;
            for (Object i : (List<Object>) sm.get("items")) {
                Map<String, Object> im = (Map<String, Object>) i;
                // Authors, ages and pictures are dealt out by position, so the data file holds
                // only the copy.
                Map<String, Object> author = (Map<String, Object>) authorList.get((sectionIndex * 3 + position) % authorList.size());
                String id = section.id.substring(section.id.indexOf('/') + 1) + "-" + (position + 1);
                long date = startSeconds - (position * 45L + sectionIndex * 7L + 10L) * 60L;
                String type = (String) im.get("type");
                Number duration = (Number) im.get("duration");
                Item item = new Item(id, type, (String) im.get("title"), (String) (im.containsKey("text") ? im.get("text") : im.get("excerpt")),
                        section.id, (String) author.get("id"), (String) author.get("name"), (String) author.get("username"),
                        (String) author.get("avatar"), section.service, null, date, duration == null ? 0 : duration.longValue());
                item.embed = Boolean.TRUE.equals(im.get("embed"));
                item.web = Boolean.TRUE.equals(im.get("web"));
                if (!type.equals("status")) {
                    int count = type.equals("album") ? 3 : 1;
                    for (int k = 0; k < count; k++) {
                        item.images.add((String) images.get((sectionIndex + position + k * 3) % images.size()));
                    }
                }
                section.items.add(item);
                items.put(id, item);
                position++;
            }
            sectionIndex++;
        }
    }

    Section section(String id) {
        return COVER.equals(id) ? cover : topics.get(id);
    }

    /** The section whose unread view has this id, or null. */
    Section unreadOf(String id) {
        for (Section s : topics.values()) {
            if (id.equals(s.unreadId)) {
                return s;
            }
        }
        return null;
    }

    /**
     * The feed line of an item, without the per-user flags; sectionID is the section it is sent
     * in.
     */
    Map<String, Object> itemJson(Item item, String sectionId, String base) {
        Map<String, Object> m = Json.map("type", item.type, "id", item.id, "sectionID", sectionId, "service", item.service,
                "dateCreated", item.dateCreated);
        if (item.title != null) {
            m.put("title", item.title);
        }
        if (item.type.equals("status")) {
            m.put("text", item.text);
            if (item.url != null) {
                m.put("sourceURL", item.url);
            }
        } else {
            m.put("excerptText", item.text);
        }
        m.put("authorDisplayName", item.authorName);
        m.put("authorUsername", item.authorUsername);
        m.put("userid", item.authorId);
        if (item.authorImage != null) {
            m.put("authorImageURL", base + "/images/" + item.authorImage);
        }
        // the author's own section, which the feed serves as "auth/SERVICE/user/ID"
        Map<String, Object> author = Json.map("linkType", "author", "type", "user", "remoteid", "auth/" + item.service + "/user/" + item.authorId,
                "service", item.service, "title", item.authorName, "userID", item.authorId, "username", item.authorUsername);
        if (item.authorImage != null) {
            author.put("imageURL", base + "/images/" + item.authorImage);
        }
        m.put("sectionLinks", Collections.singletonList(author));
        Section origin = topics.get(item.sectionId);
        if (origin != null) {
            m.put("feedTitle", origin.title);
        }
        if (!item.images.isEmpty()) {
            putImage(m, base, item.images.get(0));
        }
        String page = item.url != null ? item.url : base + "/articles/" + item.id;
        if (item.web) {
            m.put("sourceURL", page);
            m.put("contentService", item.service);
        } else if (item.type.equals("post")) {
            m.put("sourceURL", page);
            m.put("rssText", "<p>" + html(item.text) + "</p>");
            m.put("rssBaseURL", base + "/articles/");
        } else if (item.type.equals("image")) {
            m.put("sourceURL", page);
        } else if (item.type.equals("video")) {
            m.put("sourceURL", base + "/media/video/" + item.id);
            m.put("videoSiteURL", base + "/media/video/" + item.id);
            m.put("posterFrameURL", base + "/images/" + item.images.get(0));
            if (item.embed) {
                m.put("videoEmbedHTML", "<iframe width=\"{width}\" height=\"{height}\" src=\"" + base + "/media/video/" + item.id + "\"></iframe>");
            }
        } else if (item.type.equals("audio")) {
            m.put("sourceURL", page);
            m.put("audioURL", base + "/media/silence.wav");
            m.put("audioType", "audio/wav");
            m.put("artist", item.authorName);
            m.put("duration", (double) item.duration);
            String art = base + "/images/" + item.images.get(0);
            m.put("albumArtSmallURL", art);
            m.put("albumArtMediumURL", art);
            m.put("albumArtLargeURL", art);
        } else if (item.type.equals("album")) {
            m.put("sourceURL", page);
            List<Object> photos = new ArrayList<Object>();
            for (int k = 0; k < item.images.size(); k++) {
                Map<String, Object> photo = Json.map("type", "image", "id", item.id + "-photo-" + (k + 1), "sectionID", sectionId,
                        "service", item.service, "title", item.title + " (" + (k + 1) + ")", "dateCreated", item.dateCreated);
                putImage(photo, base, item.images.get(k));
                photos.add(photo);
            }
            m.put("items", photos);
        }
        m.put("canLike", true);
        m.put("canUnlike", true);
        m.put("canReply", true);
        m.put("canShare", true);
        m.put("canShareLink", true);
        m.put("canRead", true);
        m.put("canUnread", true);
        return m;
    }

    private static void putImage(Map<String, Object> m, String base, String image) {
        String url = base + "/images/" + image;
        m.put("imageURL", url);
        m.put("smallURL", url);
        m.put("mediumURL", url);
        m.put("largeURL", url);
        m.put("inlineMediumURL", url);
        m.put("inlineLargeURL", url);
        m.put("original_width", 640);
        m.put("original_height", 400);
    }

    static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
