/*
 * Builds single usage records and hands them to the uploader's queue. A record captures the
 * signed-in user, the tracker's current date key as its session and the creation time, then
 * collects fields in an AccountMap. The static log helpers fill in the fields for each kind of
 * interaction and call enqueue, which adds device and network fields before queueing. The uploader
 * thread later calls toBytes to append the record's JSON to the open usage file.
 */
package flipboard.tracking;

import android.os.Build;

import flipboard.json.AccountMap;
import flipboard.json.JsonSerializer;
import flipboard.model.AccountRef;
import flipboard.model.FeedItem;
import flipboard.model.Presentation;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class UsageEvent {
    static Logger2 log = Logger2.getLogger("usage");

    /**
     * Written as "interactionType" in the JSON, which is separate from type below.
     */
    public final String interactionType;
    /**
     * When set, enqueue also increments the local counter under this name; it is never part of the
     * uploaded JSON.
     */
    private String type;
    public final AccountMap data;
    /**
     * Optional; written as "contentid" only when non-null.
     */
    public String contentId = null;
    public final String userId;
    /**
     * Copied from UsageTracker.getDateKey at construction, or null if no tracker exists yet.
     */
    public final String sessionId;

    /**
     * Epoch milliseconds; the log helpers move it back by the duration so it marks the start of
     * the interaction.
     */
    public long time;
    /**
     * Written only when positive.
     */
    public long durationMs;

    /**
     * Link for the uploader's singly linked pending queue; owned by the uploader once enqueued.
     */
    UsageEvent nextEvent;

    public UsageEvent(String type) {
        User user = FlipboardService.instance.getSession();
        this.userId = user == null ? null : user.uid;
        this.sessionId = UsageTracker.instance != null ? UsageTracker.instance.getDateKey() : null;
        this.interactionType = type;
        this.time = System.currentTimeMillis();
        this.data = new AccountMap();
    }

    public final void setType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Later puts with the same name go to the same map entry.
     */
    public final void put(String fieldName, Object value) {
        this.data.put(fieldName, value);
    }

    public final Object get(String fieldName) {
        return this.data != null ? this.data.getObject(fieldName) : null;
    }

    /**
     * Album items add one source entry per sub-item; otherwise a single item adds one only if both
     * serviceId and iconUrl are set. Entries append to any existing "source" list, so calling this
     * twice adds duplicates.
     */
    public final void addSources(FeedItem item) {
        if (item != null && item.albumItems != null && item.albumItems.size() > 0) {
            for (FeedItem subItem : (List<FeedItem>) item.albumItems) {
                List<AccountMap> sources = this.data.getList("source");
                if (sources == null) {
                    this.data.put("source", sources = new ArrayList<AccountMap>());
                }
                sources.add(new AccountMap("id", subItem.iconUrl, "serviceId", subItem.serviceId));
            }
        } else if (item != null && item.serviceId != null && item.iconUrl != null) {
            List<AccountMap> sources = this.data.getList("source");
            if (sources == null) {
                this.data.put("source", sources = new ArrayList<AccountMap>());
            }
            sources.add(new AccountMap("id", item.iconUrl, "serviceId", item.serviceId));
        }
    }

    /**
     * The device fields are added here rather than in the constructor, so calling this twice
     * re-puts them and queues the same object twice. It requires UsageTracker.instance to exist.
     */
    public final void enqueue() {
        put("OS", "android");
        put("OSVersion", Build.VERSION.RELEASE+"/"+Build.VERSION.SDK);
        put("deviceModel", Build.MANUFACTURER);
        put("deviceVersion", Build.MODEL);
        put("network", HttpNetworkClient.instance.getNetworkTypeName());

        if (FlipboardService.isChinaRelease) {
            put("variant", "china");
        }

        UsageTracker.instance.uploader.enqueue(this);
    }

    /**
     * Produces {"sessionId":...,"interactionType":...,"time":...,"interactionData":{...}} as
     * bytes; on an IOException the error is logged and whatever was written so far is returned.
     */
    final byte[] toBytes() {
        ByteArrayOutputStream stream = new ByteArrayOutputStream(1024);
        try {
            Utf8Writer writer = new Utf8Writer(stream);
            writer.writeFormatted("{\"sessionId\":\"%s\",", this.sessionId);
            if (this.contentId != null) {
                writer.writeFormatted("\"contentid\":\"%s\",", this.contentId);
            }
            writer.writeFormatted("\"interactionType\":\"%s\",", this.interactionType);

            // Milliseconds become seconds with three decimals: 1234567 ms is written as 1234.567,
            // and 5 ms as 0.005.
            writer.writeFormatted("\"time\":%d.%03d,", this.time / 1000, this.time % 1000);
            if (this.durationMs > 0) {
                writer.writeFormatted("\"duration\":%d.%03d,", this.durationMs / 1000, this.durationMs % 1000);
            }
            writer.writeFormatted("\"interactionData\":", new Object[0]);

            // The collected fields are serialized as the nested interactionData object.
            writer.write(JsonSerializer.encode(data));
            writer.writeFormatted("}", new Object[0]);
        } catch (IOException ioe) {
            log.error(ioe);
        }

        return stream.toByteArray();
    }

    @Override
    public final String toString() {
        return MathUtil.bytesToString(toBytes());
    }

    /**
     * Records a social action with the post's identifier as contentId. The section identifier
     * comes from the section's active id, falling back to the post's hrefText, and is omitted when
     * empty.
     */
    public static void logSocial(String type, long durationMs, Section section, FeedItem post, AccountRef account) {
        UsageEvent event = new UsageEvent("social");
        // A 3000 ms action created at time T is stored with time T - 3000 and duration 3.000.
        if (durationMs > 0) {
            event.time -= durationMs;
        }
        event.durationMs = durationMs;
        if (post != null && post.identifier != null) {
            event.contentId = post.identifier.toString();
        }
        event.put("type", type);

        if (account != null && account.serviceUrl != null) {
            event.put("targetService", account.serviceUrl);
            if (account.accountId != null) {
                event.put("targetId", account.accountId);
            }
        }
        String sourceId = null;
        if (section != null && section.getActiveId() != null) {
            sourceId = section.getActiveId();
        } else if (post != null && post.hrefText != null) {
            sourceId = post.hrefText.toString();
        }
        if (sourceId != null && sourceId.length() != 0) {
            event.put("sectionIdentifier", sourceId);
        }

        if (post != null) {
            // Put even when domainUrl is null.
            event.put("sourceURL", post.domainUrl);
            event.addSources(post);
        }

        event.enqueue();
    }

    /**
     * Setting the type as well as the "type" field makes each compose also bump the local
     * "compose" counter.
     */
    public static void logCompose(long duration, String targetServiceId, String sourceURL) {
        UsageEvent event = new UsageEvent("social");

        if (duration > 0) {
            event.time -= duration;
        }
        event.durationMs = duration;
        event.put("type", "compose");
        event.setType("compose");

        if (targetServiceId != null) {
            event.put("targetService", targetServiceId);
        }

        if (sourceURL != null) {
            event.put("sourceURL", sourceURL);
        }

        event.enqueue();
    }

    /**
     * startTime is treated as a duration: it is subtracted from the event time and stored as
     * durationMs. Empty strings are skipped like nulls.
     */
    public static void logConfigure(String serviceAction, String loginSource, long startTime, String serviceAuthName, Section section, String userAuthenticationSource) {
        UsageEvent event = new UsageEvent("configure");
        if (startTime > 0) {
            event.time -= startTime;
        }
        event.durationMs = startTime;

        if (serviceAction != null && serviceAction.length() != 0) {
            event.put("serviceAction", serviceAction);
        }

        if (loginSource != null && loginSource.length() != 0) {
            event.put("action", loginSource);
        }

        if (serviceAuthName != null && serviceAuthName.length() != 0) {
            event.put("service", serviceAuthName);
        }

        if (userAuthenticationSource != null && userAuthenticationSource.length() != 0) {
            event.put("loginType", userAuthenticationSource);
        }

        if (section != null && section.getActiveId() != null) {
            event.put("sectionIdentifier", section.getActiveId());
            if (section.getTitle() != null) {
                event.put("sectionTitle", section.getTitle());
            }
        }

        event.enqueue();
    }

    /**
     * Every entry in extras becomes a field; an extras key named "id" replaces the event name,
     * because it is put afterwards.
     */
    public static void logEvent(String eventName, Map extras) {
        UsageEvent event = new UsageEvent("event");
        event.put("id", eventName);
        if (extras != null) {
            for (Map.Entry entry : (Set<Map.Entry>) extras.entrySet()) {
                event.put((String) entry.getKey(), entry.getValue());
            }
        }
        event.enqueue();
    }

    /**
     * The one key/value pair, when keyName is non-null, goes next to "id"; a null keyValue is
     * still put.
     */
    public static void logEventData(String eventName, String keyName, Object keyValue, String contentId) {
        UsageEvent event = new UsageEvent("event");
        if (contentId != null) {
            event.contentId = contentId;
        }
        event.put("id", eventName);
        if (keyName != null) {
            event.put(keyName, keyValue);
        }
        event.enqueue();
    }

    public static void logEventValue(String eventName, String keyName, Object keyValue) {
        logEventData(eventName, keyName, keyValue, null);
    }

    public static void logEventId(String eventName) {
        logEventData(eventName, null, null, null);
    }

    /**
     * Nothing is recorded without a title; with one, the hint is both uploaded and counted locally
     * under "hint-" plus the title.
     */
    public static void logHint(Presentation presentation) {
        if (presentation.title != null) {
            String hintName = "hint-" + presentation.title.toString();
            UsageEvent event = new UsageEvent("event");
            event.put("id", hintName);
            event.setType(hintName);
            event.enqueue();
        }
    }
}
