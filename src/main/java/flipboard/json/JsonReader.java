package flipboard.json;

import flipboard.model.ActionRecord;
import flipboard.model.ActivityLog;
import flipboard.model.CardFeed;
import flipboard.model.ItemList2;
import flipboard.model.Link2;
import flipboard.model.Pairs;
import flipboard.model.SectionGroups;
import flipboard.model.Media;
import flipboard.model.Transform;
import flipboard.model.Badge;
import flipboard.model.Presentation;
import flipboard.model.Collection2;
import flipboard.model.Playlist;
import flipboard.model.SourceRef;
import flipboard.model.Article;
import flipboard.model.Discussion;
import flipboard.model.CardGroup;
import flipboard.model.AppConfig;
import flipboard.model.ItemMeta;
import flipboard.model.Label;
import flipboard.model.FeedItem;
import flipboard.model.Location2;
import flipboard.model.Section;
import flipboard.model.AccountTile;
import flipboard.model.ConfigFloatValue;
import flipboard.model.Category;
import flipboard.model.PhotoItem;
import flipboard.model.ActionEntry;
import flipboard.model.AlbumItem;
import flipboard.model.ItemBundle;
import flipboard.model.ItemList;
import flipboard.model.Stats;
import flipboard.model.ItemKey;
import flipboard.model.ItemReference;
import flipboard.model.Snapshot;
import flipboard.model.ItemState;
import flipboard.model.ItemInfo;
import flipboard.model.AccountInfo;
import flipboard.model.Container;
import flipboard.model.UserItem;
import flipboard.service.ServiceAccount;
import flipboard.service.SectionMetaData;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.HashMap;
import java.util.Map;

// Turns JSON text into model objects.
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class JsonReader extends JsonScanner {

    public JsonReader(InputStream stream) throws IOException {
        this(readAll(stream));
    }

    public JsonReader(String value) throws EOFException, UnsupportedEncodingException {
        this(value.getBytes("utf-8"));
    }

    public JsonReader(byte[] bytes) throws EOFException {
        this(bytes, 0, bytes.length);
    }

    public JsonReader(byte[] bytes, int start, int end) throws EOFException {
        super(bytes, start, end);
    }

    @Override
    public final String readString() throws IOException {
        // A leading 'n' is taken as the JSON literal null. The method then returns Java null
        // instead of a string.
        if(current == 'n') {
            readNull();
            return null;
        }
        else if(current != '"') {
            // This step recovers from a value that does not start with a quote. Parsing then
            // continues from wherever skipUnexpected leaves the cursor.
            skipUnexpected();
        }

        // Keep this position before the first next() so the fallback can re-read the whole literal
        // from its opening quote when a fast-path match fails.
        int start = this.start;

        // Common short values are matched in place and returned as shared constants.
        switch(next()) {
            case '"':
                // This step consumes the closing quote so the cursor sits on the token after the
                // empty string, the same as every other return below.
                next();
                return "";
            case 'a':
                switch(next()) {
                    case 'l':
                        // "album"
                        if(next() == 'b' && next() == 'u' && next() == 'm' && next() == '"') {
                            next();
                            return "album";
                        }
                        break;
                    case 'r':
                        // "article"
                        if(next() == 't' && next() == 'i' && next() == 'c' && next() == 'l' && next() == 'e' && next() == '"') {
                            next();
                            return "article";
                        }
                        break;
                    case 'u':
                        // "author"
                        if(next() == 't' && next() == 'h' && next() == 'o' && next() == 'r' && next() == '"') {
                            next();
                            return "author";
                        }
                        break;
                }
                break;
            case 'e':
                // "en"
                if(next() == 'n' && next() == '"') {
                    next();
                    return "en";
                }
                break;
            case 'f':
                switch(next()) {
                    case 'a':
                        // "facebook"
                        if(next() == 'c' && next() == 'e' && next() == 'b' && next() == 'o' && next() == 'o' && next() == 'k' && next() == '"') {
                            next();
                            return "facebook";
                        }
                        break;
                    case 'l':
                        // "flipboard" and "flickr" share the prefix "fli". The fourth character
                        // picks between them.
                        if(next() == 'i') {
                            switch(next()) {
                                case 'p':
                                    // "flipboard"
                                    if(next() == 'b' && next() == 'o' && next() == 'a' && next() == 'r' && next() == 'd' && next() == '"') {
                                        next();
                                        return "flipboard";
                                    }
                                    break;
                                case 'c':
                                    // "flickr"
                                    if(next() == 'k' && next() == 'r' && next() == '"') {
                                        next();
                                        return "flickr";
                                    }
                                    break;
                            }
                        }
                        break;
                }
                break;
            case 'g':
                // "googlereader"
                if(next() == 'o' && next() == 'o' && next() == 'g' && next() == 'l' && next() == 'e' && next() == 'r' && next() == 'e' && next() == 'a' && next() == 'd' && next() == 'e' && next() == 'r' && next() == '"') {
                    next();
                    return "googlereader";
                }
                break;
            case 'i':
                switch(next()) {
                    case 'd':
                        // "id"
                        if(next() == '"') {
                            next();
                            return "id";
                        }
                        break;
                    case 'm':
                        // "image"
                        if(next() == 'a' && next() == 'g' && next() == 'e' && next() == '"') {
                            next();
                            return "image";
                        }
                        break;
                    case 'n':
                        // "instagram"
                        if(next() == 's' && next() == 't' && next() == 'a' && next() == 'g' && next() == 'r' && next() == 'a' && next() == 'm' && next() == '"') {
                            next();
                            return "instagram";
                        }
                        break;
                }
                break;
            case 'm':
                // "metadata"
                if(next() == 'e' && next() == 't' && next() == 'a' && next() == 'd' && next() == 'a' && next() == 't' && next() == 'a' && next() == '"') {
                    next();
                    return "metadata";
                }
                break;
            case 'n':
                // "name"
                if(next() == 'a' && next() == 'm' && next() == 'e' && next() == '"') {
                    next();
                    return "name";
                }
                break;
            case 'p':
                // "post"
                if(next() == 'o' && next() == 's' && next() == 't' && next() == '"') {
                    next();
                    return "post";
                }
                break;
            case 's':
                // "status"
                if(next() == 't' && next() == 'a' && next() == 't' && next() == 'u' && next() == 's' && next() == '"') {
                    next();
                    return "status";
                }
                break;
            case 't':
                // "twitter"
                if(next() == 'w' && next() == 'i' && next() == 't' && next() == 't' && next() == 'e' && next() == 'r' && next() == '"') {
                    next();
                    return "twitter";
                }
                break;
            case 'u':
                switch(next()) {
                    case 'r':
                        // "url"
                        if(next() == 'l' && next() == '"') {
                            next();
                            return "url";
                        }
                        break;
                    case 's':
                        // "user"
                        if(next() == 'e' && next() == 'r' && next() == '"') {
                            next();
                            return "user";
                        }
                        break;
                }
                break;
            case 'v':
                // "video"
                if(next() == 'i' && next() == 'd' && next() == 'e' && next() == 'o' && next() == '"') {
                    next();
                    return "video";
                }
                break;
        }

        // This line is reached whenever the literal is not one of the shared constants, for
        // example "albums", where the character after "album" is 's' and not '"'. It is also
        // reached for any escaped or longer value.
        return super.readStringFrom(start);
    }

    /**
     * In readCommentaryResult, fields are dispatched on their first letter, then checked in full
     * by isField starting at that offset. Unknown keys go to unknownField. The method returns null
     * when beginObject() is false.
     */
    public final ItemList2 readCommentaryResult() throws IOException {
        ItemList2 o = null;
        if(beginObject()) {
            o = new ItemList2();
            for(;;) {
                switch(current) {
                    case '"': switch(next()) {
                        // The third argument is the number of key characters already consumed by
                        // the switch. Here that is 1, the first letter.
                        case 'c': if(isField("CommentaryResult", "code", 1)) {
                            o.code = readInt();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'd': if(isField("CommentaryResult", "displaymessage", 1)) {
                            o.displaymessage = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        // A null array leaves items null. Whitespace and commas between elements
                        // are skipped, and a closing ']' ends the loop.
                        case 'i': if(isField("CommentaryResult", "items", 1)) {
                            {
                                List<ActivityLog> list = null;
                                if(beginArray()) {
                                    list = new ArrayList<ActivityLog>();
                                    for(;;) {
                                        switch(current) {
                                            case ']':
                                                next();
                                                break;
                                            case '\t':
                                            case '\n':
                                            case '\r':
                                            case ',':
                                            case ' ': next(); continue;
                                            case 'n':
                                            // An element starting with 'n' is passed on so the
                                            // item reader can return null for it. The list may
                                            // therefore hold null entries.
                                            case '{': list.add(readCommentaryItem()); continue;
                                            default : skipUnexpected(); continue;
                                        }
                                        // This break is reached only from the ']' case. It leaves
                                        // the array loop, because the inner break only exits the
                                        // switch.
                                        break;
                                    }
                                }
                                o.items = list;
                            }
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'm': if(isField("CommentaryResult", "message", 1)) {
                            o.message = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 's': if(isField("CommentaryResult", "success", 1)) {
                            o.success = readBoolean();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 't': if(isField("CommentaryResult", "time", 1)) {
                            o.time = readLong();
                            continue;
                        }
                        else {
                            continue;
                        }
                        // "errorcode" and "errormessage" share the prefix "error", so five
                        // characters are checked before switching on the sixth. The offset passed
                        // to isField is 6.
                        case 'e': if(startsField("CommentaryResult", "error", 1)) {
                            switch(next()) { 
                                case 'c': if(isField("CommentaryResult", "errorcode", 6)) {
                                    o.errorcode = readInt();
                                }
                                continue;
                                case 'm': if(isField("CommentaryResult", "errormessage", 6)) {
                                    o.errormessage = readString();
                                }
                                continue;
                                default: unknownField("CommentaryResult", "error");
                                continue;
                            }
                        }
                        else {
                            continue;
                        }
                        default: unknownField("CommentaryResult", "");
                        continue;
                    }
                    // Consuming '}' leaves the cursor on whatever follows the object, so an
                    // enclosing reader can resume from there.
                    case '}':
                        next();
                        return o;
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                    case ' ': next(); continue;
                    default : skipUnexpected(); continue;
                }
            }
        }
        return o;
    }

    /**
     * In readCommentaryItem, JSON keys land on differently named model fields. For example
     * commentCount goes to pageCount, likeCount to itemCount, and ttl to updatedAt. Keep this
     * mapping when renaming fields.
     */
    public final ActivityLog readCommentaryItem() throws IOException {
        ActivityLog o = null;
        if(beginObject()) {
            o = new ActivityLog();
            for(;;) {
                switch(current) {
                    case '"': switch(next()) {
                        case 'c': if(startsField("CommentaryResult$Item", "comment", 1)) {
                            switch(next()) { 
                                // "commentary" and "commentCount" differ at the eighth character,
                                // lowercase 'a' versus uppercase 'C'. Case matters in this
                                // dispatch.
                                case 'a': if(isField("CommentaryResult$Item", "commentary", 8)) {
                                    {
                                        List<ActionRecord> list = null;
                                        if(beginArray()) {
                                            list = new ArrayList<ActionRecord>();
                                            for(;;) {
                                                switch(current) {
                                                    case ']':
                                                        next();
                                                        break;
                                                    case '\t':
                                                    case '\n':
                                                    case '\r':
                                                    case ',':
                                                    case ' ': next(); continue;
                                                    case 'n':
                                                    case '{': list.add(readCommentary()); continue;
                                                    default : skipUnexpected(); continue;
                                                }
                                                break;
                                            }
                                        }
                                        o.actions = list;
                                    }
                                }
                                continue;
                                case 'C': if(isField("CommentaryResult$Item", "commentCount", 8)) {
                                    o.pageCount = readInt();
                                }
                                continue;
                                default: unknownField("CommentaryResult$Item", "comment");
                                continue;
                            }
                        }
                        else {
                            continue;
                        }
                        case 'g': if(isField("CommentaryResult$Item", "genericCount", 1)) {
                            o.flagCount = readInt();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'l': if(isField("CommentaryResult$Item", "likeCount", 1)) {
                            o.itemCount = readInt();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 't': if(isField("CommentaryResult$Item", "ttl", 1)) {
                            o.updatedAt = readLong();
                            continue;
                        }
                        else {
                            continue;
                        }
                        // Keys starting with 'i' split on the second character. The offset 2 tells
                        // isField that two characters are already matched.
                        case 'i': switch(next()) { 
                            case 'n': if(isField("CommentaryResult$Item", "inReplyToChain", 2)) {
                                o.pendingActions = readFeedItems();
                            }
                            continue;
                            case 'd': if(isField("CommentaryResult$Item", "id", 2)) {
                                o.sourceId = readString();
                            }
                            continue;
                            default: unknownField("CommentaryResult$Item", "i");
                            continue;
                        }
                        // "shareCount" and "sharedwithCount" share "share". The sixth character is
                        // 'C' or 'd'.
                        case 's': if(startsField("CommentaryResult$Item", "share", 1)) {
                            switch(next()) { 
                                case 'C': if(isField("CommentaryResult$Item", "shareCount", 6)) {
                                    o.shareCount = readInt();
                                }
                                continue;
                                case 'd': if(isField("CommentaryResult$Item", "sharedwithCount", 6)) {
                                    o.commentCount = readInt();
                                }
                                continue;
                                default: unknownField("CommentaryResult$Item", "share");
                                continue;
                            }
                        }
                        else {
                            continue;
                        }
                        default: unknownField("CommentaryResult$Item", "");
                        continue;
                    }
                    case '}':
                        next();
                        return o;
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                    case ' ': next(); continue;
                    default : skipUnexpected(); continue;
                }
            }
        }
        return o;
    }

    /**
     * readCommentary returns null rather than an empty record when the value is not an object, for
     * example a JSON null.
     */
    private ActionRecord readCommentary() throws IOException {
        if(beginObject()) {
            ActionRecord o = new ActionRecord();
            for(;;) {
                switch(current) {
                    case '"': switch(next()) {
                        case 'u': if(isField("CommentaryResult$Item$Commentary", "userid", 1)) {
                            o.iconUrl = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'd': if(isField("CommentaryResult$Item$Commentary", "dateCreated", 1)) {
                            o.timestamp = readLong();
                            continue;
                        }
                        else {
                            continue;
                        }
                        // "sectionLinks" and "service" share only "se". The third character, 'c'
                        // or 'r', decides between them.
                        case 's': if(startsField("CommentaryResult$Item$Commentary", "se", 1)) {
                            switch(next()) { 
                                case 'c': if(isField("CommentaryResult$Item$Commentary", "sectionLinks", 3)) {
                                    o.extras = readFeedSectionLinks();
                                }
                                continue;
                                case 'r': if(isField("CommentaryResult$Item$Commentary", "service", 3)) {
                                    o.name = readString();
                                }
                                continue;
                                default: unknownField("CommentaryResult$Item$Commentary", "se");
                                continue;
                            }
                        }
                        else {
                            continue;
                        }
                        // The author keys branch after "author" on 'D', 'U' or 'I'.
                        // "authorUsername" and "authorURL" need one more character, 's' or 'R', so
                        // they use offset 8.
                        case 'a': if(startsField("CommentaryResult$Item$Commentary", "author", 1)) {
                            switch(next()) { 
                                case 'D': if(isField("CommentaryResult$Item$Commentary", "authorDisplayName", 7)) {
                                    o.imageUrl = readString();
                                }
                                continue;
                                case 'U': switch(next()) { 
                                    case 's': if(isField("CommentaryResult$Item$Commentary", "authorUsername", 8)) {
                                        o.url = readString();
                                    }
                                    continue;
                                    case 'R': if(isField("CommentaryResult$Item$Commentary", "authorURL", 8)) {
                                        o.description = readString();
                                    }
                                    continue;
                                    default: unknownField("CommentaryResult$Item$Commentary", "authorU");
                                    continue;
                                }
                                case 'I': if(isField("CommentaryResult$Item$Commentary", "authorImageURL", 7)) {
                                    // authorImageURL is stored in userKey, not in a field named
                                    // for the image.
                                    o.userKey = readString();
                                }
                                continue;
                                default: unknownField("CommentaryResult$Item$Commentary", "author");
                                continue;
                            }
                        }
                        else {
                            continue;
                        }
                        case 't': switch(next()) { 
                            case 'y': if(isField("CommentaryResult$Item$Commentary", "type", 2)) {
                                o.action = readString();
                                continue;
                            }
                            else {
                                continue;
                            }
                            case 'e': if(isField("CommentaryResult$Item$Commentary", "text", 2)) {
                                o.payload = readString();
                                continue;
                            }
                            else {
                                continue;
                            }
                            default: unknownField("CommentaryResult$Item$Commentary", "t");
                            continue;
                        }
                        default: unknownField("CommentaryResult$Item$Commentary", "");
                        continue;
                    }
                    case '}':
                        next();
                        return o;
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                    case ' ': next(); continue;
                    default : skipUnexpected(); continue;
                }
            }
        }
        return null;
    }

    /**
     * In readConfigContentGuide, the "editions" array is stored in headers. Editions that are JSON
     * null stay in the list as null entries.
     */
    public final SectionGroups readConfigContentGuide() throws IOException {
        SectionGroups o = null;
        if(beginObject()) {
            o = new SectionGroups();
            for(;;) {
                switch(current) {
                    case '"': switch(next()) {
                        case 's': if(isField("ConfigContentGuide", "sections", 1)) {
                            o.sections = readObjectList();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'e': if(isField("ConfigContentGuide", "editions", 1)) {
                            {
                                List<Link2> list = null;
                                if(beginArray()) {
                                    list = new ArrayList<Link2>();
                                    for(;;) {
                                        switch(current) {
                                            case ']':
                                                next();
                                                break;
                                            case '\t':
                                            case '\n':
                                            case '\r':
                                            case ',':
                                            case ' ': next(); continue;
                                            case 'n':
                                            case '{': list.add(readConfigEdition()); continue;
                                            default : skipUnexpected(); continue;
                                        }
                                        break;
                                    }
                                }
                                o.headers = list;
                            }
                            continue;
                        }
                        else {
                            continue;
                        }
                        default: unknownField("ConfigContentGuide", "");
                        continue;
                    }
                    case '}':
                        next();
                        return o;
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                    case ' ': next(); continue;
                    default : skipUnexpected(); continue;
                }
            }
        }
        return o;
    }

    /**
     * readConfigEdition maps language to label, locale to text, displayName to url, and
     * currentEdition to its own name. It returns null when no object is present.
     */
    private Link2 readConfigEdition() throws IOException {
        if(beginObject()) {
            Link2 o = new Link2();
            for(;;) {
                switch(current) {
                    case '"': switch(next()) {
                        case 'l': switch(next()) { 
                            // "language" and "locale" differ at the second character, so both are
                            // dispatched after two characters.
                            case 'a': if(isField("ConfigEdition", "language", 2)) {
                                o.label = readString();
                            }
                            continue;
                            case 'o': if(isField("ConfigEdition", "locale", 2)) {
                                o.text = readString();
                            }
                            continue;
                            default: unknownField("ConfigEdition", "l");
                            continue;
                        }
                        case 'd': if(isField("ConfigEdition", "displayName", 1)) {
                            o.url = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'c': if(isField("ConfigEdition", "currentEdition", 1)) {
                            o.currentEdition = readBoolean();
                            continue;
                        }
                        else {
                            continue;
                        }
                        default: unknownField("ConfigEdition", "");
                        continue;
                    }
                    case '}':
                        next();
                        return o;
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                    case ' ': next(); continue;
                    default : skipUnexpected(); continue;
                }
            }
        }
        return null;
    }

    /**
     * readConfigFirstLaunch puts SectionsToChooseFrom in first and DefaultSections in second. Key
     * matching is case-sensitive on the leading uppercase letter.
     */
    public final Pairs readConfigFirstLaunch() throws IOException {
        if(beginObject()) {
            Pairs o = new Pairs();
            for(;;) {
                switch(current) {
                    case '"': switch(next()) {
                        case 'S': if(isField("ConfigFirstLaunch", "SectionsToChooseFrom", 1)) {
                            o.first = readFirstRunSections();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'D': if(isField("ConfigFirstLaunch", "DefaultSections", 1)) {
                            o.second = readFirstRunSections();
                            continue;
                        }
                        else {
                            continue;
                        }
                        default: unknownField("ConfigFirstLaunch", "");
                        continue;
                    }
                    case '}':
                        next();
                        return o;
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                    case ' ': next(); continue;
                    default : skipUnexpected(); continue;
                }
            }
        }
        return null;
    }

    /**
     * In readConfigFolder, minVersion is stored in sortOrder, language in nextPageUrl, remoteid in
     * refreshUrl, groupid in feedName, and showInline in isPaged.
     */
    private CardFeed readConfigFolder() throws IOException {
        CardFeed o = null;
        if(beginObject()) {
            o = new CardFeed();
            for(;;) {
                switch(current) {
                    case '"': switch(next()) {
                        case 'm': if(isField("ConfigFolder", "minVersion", 1)) {
                            o.sortOrder = readInt();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'l': if(isField("ConfigFolder", "language", 1)) {
                            o.nextPageUrl = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'r': if(isField("ConfigFolder", "remoteid", 1)) {
                            o.refreshUrl = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 'g': if(isField("ConfigFolder", "groupid", 1)) {
                            o.feedName = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 't': if(isField("ConfigFolder", "title", 1)) {
                            o.title = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        case 's': switch(next()) { 
                            case 'h': if(isField("ConfigFolder", "showInline", 2)) {
                                o.isPaged = readBoolean();
                            }
                            continue;
                            case 'e': if(isField("ConfigFolder", "sections", 2)) {
                                {
                                    // The raw List takes whatever readConfigSection returns,
                                    // including null for JSON null elements.
                                    List list = null;
                                    if(beginArray()) {
                                        list = new ArrayList();
                                        for(;;) {
                                            switch(current) {
                                                case ']':
                                                    next();
                                                    break;
                                                case '\t':
                                                case '\n':
                                                case '\r':
                                                case ',':
                                                case ' ': next(); continue;
                                                case 'n':
                                                case '{': list.add(readConfigSection()); continue;
                                                default : skipUnexpected(); continue;
                                            }
                                            break;
                                        }
                                    }
                                    o.feedItems = list;
                                }
                            }
                            continue;
                            default: unknownField("ConfigFolder", "s");
                            continue;
                        }
                        case 'i': switch(next()) { 
                            // "isFavicon" and "icon" are told apart by their second character, 's'
                            // versus 'c'.
                            case 's': if(isField("ConfigFolder", "isFavicon", 2)) {
                                o.isFavicon = readBoolean();
                            }
                            continue;
                            case 'c': if(isField("ConfigFolder", "icon", 2)) {
                                o.icon = readString();
                            }
                            continue;
                            default: unknownField("ConfigFolder", "i");
                            continue;
                        }
                        case 'd': if(isField("ConfigFolder", "description", 1)) {
                            o.description = readString();
                            continue;
                        }
                        else {
                            continue;
                        }
                        default: unknownField("ConfigFolder", "");
                        continue;
                    }
                    case '}':
                        next();
                        return o;
                    case '\t':
                    case '\n':
                    case '\r':
                    case ',':
                    case ' ': next(); continue;
                    default : skipUnexpected(); continue;
                }
            }
        }
        return o;
    }


	/**
	 * Reads an array of folder objects; returns null when the value is not an array, and an empty
	 * list for "[]".
	 */
	private List readObjectList() throws IOException {
		List list = null;
		if (isArrayStart()) {
			list = new ArrayList();
			for (;;) {
				switch (current) {
				case ']':
					next();
					return list;
				case 'n':
				case '{':
					list.add(readConfigFolder());
					break;
				case ' ':
				case ',':
				case '\n':
				case '\r':
				case '\t':
					next();
					break;

				default:
					skip();
					break;
				}
			}
		}
		return list;
	}

	// Keys are dispatched one character at a time; matchPrefix/matchKey check the rest of the key.
	public final Transform readConfigHints() throws IOException {
		Transform transform = null;
		if (isObjectStart()) {
			transform = new Transform();
			for (;;) {
				switch (current) {
				case '}':
					next();
					return transform;
				case '\t':
				case '\n':
				case '\r':
				case ' ':
				case ',':
					next();
					break;
				case '"':
					// The third argument counts the key characters already consumed; here only the
					// opening quote has been read, so matching starts at index 0 of "hint".
					if (matchPrefix("ConfigHints", "hint", 0)) {
						switch (next()) {
						case 'S':
							// Five characters are known at this point: "hint" from the prefix plus
							// the 'S' just read, so matchKey checks from index 5 onward.
							if (matchKey("ConfigHints", "hintSeparationTimeInterval", 5))
								transform.scaleY = readNumber();
							break;
						case 's':
							switch (next()) {
							// A closing quote right after "hints" means the key is exactly
							// "hints", not a longer key sharing that prefix.
							case '"':
								if (isStringValue()) {
									List hints;
									// Any value other than an array start leaves the field null
									// rather than an empty list, so callers can tell an absent
									// list from an empty one.
									if (isArrayStart()) {
										hints = new ArrayList();
										hintsLoop:
										for (;;) {
											switch (current) {
											case ']':
												next();
												break hintsLoop;
											// A null element and an object element both go to
											// readHint, which returns null when no object starts;
											// null entries are therefore kept in the list.
											case 'n':
											case '{':
												hints.add(readHint());
												break;
											case '\t':
											case '\n':
											case '\r':
											case ' ':
											case ',':
												next();
												break;

											// Unexpected characters between elements are skipped
											// rather than failing the parse, so the loop only ends
											// at the closing ']'.
											default:
												skip();
												break;
											}
										}
									} else {
										hints = null;
									}
									// Assigned only when the key matched, so an unknown key
									// beginning with "hints" leaves any earlier value untouched.
									transform.points = hints;
								}
								break;
							case 'P':
								// Six characters are known here: "hints" plus the 'P' just read.
								if (matchKey("ConfigHints", "hintsPerSessionFrequencyCap", 6))
									transform.scaleX = readNumber();
								break;
							default:
								// The prefix passed to unknownKey is the part already matched, so
								// the reported context covers the whole key read so far.
								unknownKey("ConfigHints", "hints");
								break;

							}
							break;

						default:
							unknownKey("ConfigHints", "hint");
							break;
						}
					}
					break;
				default:
					skip();
					break;
				}
			}
		}
		return transform;
	}

	/**
	 * Reads one condition object; nested "conditions" recurse through readConditionList, so
	 * conditions can nest to any depth the input holds.
	 */
	private Badge readHintsCondition() throws IOException {
		Badge badge = null;
		if (isObjectStart()) {
			badge = new Badge();
			for (;;) {
				switch (current) {
				case '}':
					next();
					return badge;
				case '\t':
				case '\n':
				case '\r':
				case ' ':
				case ',':
					next();
					break;
				case '"':
					switch (next()) {
					case 'a':
						if (matchKey("ConfigHints$Condition", "action", 1))
							badge.label = readString();
						break;
					case 'c':
						// "comparison" and "conditions" share "co", so the prefix is checked first
						// and the third character picks the key.
						if (matchPrefix("ConfigHints$Condition", "co", 1)) {
							switch (next()) {
							case 'm':
								// Three characters known: "co" plus the 'm' just read.
								if (matchKey("ConfigHints$Condition", "comparison", 3))
									badge.color = readString();
								break;
							case 'n':
								if (matchKey("ConfigHints$Condition", "conditions", 3))
									badge.rules = readConditionList();
								break;
							default:
								unknownKey("ConfigHints$Condition", "co");
								break;
							}
						}
						break;
					case 't':
						if (matchKey("ConfigHints$Condition", "type", 1))
							badge.iconUrl = readString();
						break;
					case 'v':
						if (matchKey("ConfigHints$Condition", "value", 1))
							badge.opacity = readNumber();
						break;
					default:
						unknownKey("ConfigHints$Condition", "");
						break;
					}
					break;
				default:
					skip();
					break;
				}
			}
		}
		return badge;
	}

	/**
	 * Returns null for a non-array value; each element is read by readHintsCondition, so null
	 * elements become null entries.
	 */
	private List readConditionList() throws IOException {
		List list = null;
		if (isArrayStart()) {
			list = new ArrayList();
			for (;;) {
				switch (current) {
				case ']':
					next();
					return list;
				case 'n':
				case '{':
					list.add(readHintsCondition());
					break;
				case ' ':
				case ',':
				case '\n':
				case '\r':
				case '\t':
					next();
					break;

				default:
					skip();
					break;
				}
			}
		}
		return list;
	}

	/**
	 * Reads one hint object. Keys are split by successive characters, for example "id", "idioms",
	 * "ignoresGlobalCaps" and "inclusionConditions" all start with 'i'.
	 */
	private Presentation readHint() throws IOException {

		Presentation presentation = null;
		if (isObjectStart()) {
			presentation = new Presentation();
			for (;;) {
				switch (current) {
				case '}':
					next();
					return presentation;
				case '\t':
				case '\n':
				case '\r':
				case ' ':
				case ',':
					next();
					break;
				case '"':
					switch (next()) {
					case 'a':
						if (matchKey("ConfigHints$Hint", "actionTitleKey", 1))
							presentation.labelFooter = readString();
						break;
					case 'b':
						switch (next()) {
						case 'a':
							if (matchKey("ConfigHints$Hint", "backgroundOpacity", 2))
								presentation.zoom = readNumber();
							break;
						case 'u':
							if (matchKey("ConfigHints$Hint", "bubbleDistance", 2))
								presentation.opacity = readNumber();
							break;
						default:
							unknownKey("ConfigHints$Hint", "b");
							break;
						}
						break;
					case 'c':
						switch (next()) {
						case 'a':
							if (matchKey("ConfigHints$Hint", "cancelTitleKey", 2))
								presentation.labelCaption = readString();
							break;
						case 'o':
							if (matchKey("ConfigHints$Hint", "conditions", 2))
								presentation.thumbnails = readConditionList();
							break;
						default:
							unknownKey("ConfigHints$Hint", "c");
							break;
						}
						break;
					case 'd':
						if (matchKey("ConfigHints$Hint", "duration", 1))
							presentation.fontSize = readNumber();
						break;
					case 'e':
						if (matchKey("ConfigHints$Hint", "enabled", 1))
							presentation.isAutoPlay = readBoolean();
						break;
					case 'h':
						if (matchKey("ConfigHints$Hint", "hidePulse", 1))
							presentation.isAnimated = readBoolean();
						break;
					case 'i':
						switch (next()) {
						case 'd':
							switch (next()) {
							// A quote right after "id" means the key is exactly "id"; any longer
							// key goes to the other branches.
							case '"':
								if (isStringValue())
									presentation.title = readString();
								break;
							case 'i':
								// Three characters known: "id" plus the 'i' just read.
								if (matchKey("ConfigHints$Hint", "idioms", 3))
									presentation.items = readStringList();
								break;
							default:
								unknownKey("ConfigHints$Hint", "id");
								break;
							}
							break;
						case 'g':
							if (matchKey("ConfigHints$Hint", "ignoresGlobalCaps", 2))
								presentation.isMuted = readBoolean();
							break;
						case 'n':
							if (matchKey("ConfigHints$Hint", "inclusionConditions", 2))
								presentation.images = readConditionList();
							break;
						default:
							unknownKey("ConfigHints$Hint", "i");
							break;
						}
						break;
					case 'l':
						switch (next()) {
						case 'a':
							if (matchKey("ConfigHints$Hint", "languages", 2))
								presentation.relatedItems = readStringList();
							break;
						case 'o':
							if (matchKey("ConfigHints$Hint", "locales", 2))
								presentation.comments = readStringList();
							break;
						default:
							unknownKey("ConfigHints$Hint", "l");
							break;
						}
						break;
					case 'm':
						switch (next()) {
						case 'a':
							if (matchKey("ConfigHints$Hint", "maxVersion", 2))
								presentation.maxHeight = readInt();
							break;
						case 'i':
							if (matchKey("ConfigHints$Hint", "minVersion", 2))
								presentation.maxWidth = readInt();
							break;
						case 'o':
							if (matchKey("ConfigHints$Hint", "modal", 2))
								presentation.isLooping = readBoolean();
							break;
						default:
							unknownKey("ConfigHints$Hint", "m");
							break;
						}
						break;
					case 'o':
						if (matchKey("ConfigHints$Hint", "overlay", 1))
							presentation.footerText = readString();
						break;
					case 'p':
						switch (next()) {
						case 'o':
							if (matchKey("ConfigHints$Hint", "postPresentationDelay", 2))
								presentation.panY = readNumber();
							break;
						case 'r':
							if (matchKey("ConfigHints$Hint", "presentationDelay", 2))
								presentation.panX = readNumber();
							break;
						case 'u':
							// "pulseOpacity" and "pulseSize" share "pulse"; the seventh character
							// picks between them, so matchKey starts at index 6.
							if (matchPrefix("ConfigHints$Hint", "pulse", 2)) {
								switch (next()) {
								case 'O':
									if (matchKey("ConfigHints$Hint", "pulseOpacity", 6))
										presentation.lineSpacing = readNumber();
									break;
								case 'S':
									if (matchKey("ConfigHints$Hint", "pulseSize", 6))
										presentation.animationDuration = readNumber();
									break;
								default:
									unknownKey("ConfigHints$Hint", "pulse");
									break;

								}
							}
							break;
						default:
							unknownKey("ConfigHints$Hint", "p");
							break;
						}
						break;
					case 's':
						if (matchKey("ConfigHints$Hint", "subtitleKey", 1))
							presentation.labelSubhead = readString();
						break;
					case 't':
						switch (next()) {
						case 'a':
							// "tag" and "tags" share a prefix; a quote after "tag" selects the
							// single string, an 's' the list.
							if (matchPrefix("ConfigHints$Hint", "tag", 2)) {
								switch (next()) {
								case '"':
									if (isStringValue())
										presentation.captionText = readString();
									break;
								case 's':
									if (matchKey("ConfigHints$Hint", "tags", 4))
										presentation.slides = readStringList();
									break;
								default:
									unknownKey("ConfigHints$Hint", "tag");
									break;

								}
							}
							break;
						case 'i':
							if (matchKey("ConfigHints$Hint", "titleKey", 2))
								presentation.labelHeadline = readString();
							break;
						case 'y':
							if (matchKey("ConfigHints$Hint", "type", 2))
								presentation.subtitle = readString();
							break;
						default:
							unknownKey("ConfigHints$Hint", "t");
							break;
						}
						break;
					case 'u':
						if (matchKey("ConfigHints$Hint", "url", 1))
							presentation.coverUrl = readString();
						break;
					default:
						unknownKey("ConfigHints$Hint", "");
						break;
					}
					break;
				default:
					skip();
					break;
				}
			}
		}
		return presentation;
	}

	/**
	 * Returns null when the value is not an object; unknown keys are reported and the loop
	 * continues to the closing '}'.
	 */
	public final Collection2 readPopularSearches() throws IOException {
		Collection2 collection = null;
		if (isObjectStart()) {
			collection = new Collection2();
			for (;;) {
				switch (current) {
				case '}':
					next();
					return collection;
				case '\t':
				case '\n':
				case '\r':
				case ' ':
				case ',':
					next();
					break;
				case '"':
					switch (next()) {
					case 'c':
						// Categories are read inline; a non-array value stores null in items.
						if (matchKey("ConfigPopularSearches", "categories", 1)) {
							List list;
							if (isArrayStart()) {
								list = new ArrayList();
								categoriesLoop:
								for (;;) {
									switch (current) {
									case ']':
										next();
										break categoriesLoop;
									case 'n':
									case '{':
										// A null element or an object both go to
										// readSearchCategory, which returns null unless an object
										// starts.
										list.add(readSearchCategory());
										break;
									case ' ':
									case ',':
									case '\n':
									case '\r':
									case '\t':
										next();
										break;

									default:
										skip();
										break;
									}
								}
							} else {
								list = null;
							}
							collection.items = list;
						}
						break;
					case 't':
						if (matchKey("ConfigPopularSearches", "title", 1))
							collection.name = readString();
						break;
					default:
						unknownKey("ConfigPopularSearches", "");
						break;
					}
					break;
				default:
					skip();
					break;
				}
			}
		}
		return collection;
	}

	/**
	 * Reads one category object with a title and a list of example strings.
	 */
	private Playlist readSearchCategory() throws IOException {
		Playlist playlist = null;
		if (isObjectStart()) {
			playlist = new Playlist();
			for (;;) {
				switch (current) {
				case '}':
					next();
					return playlist;
				case '\t':
				case '\n':
				case '\r':
				case ' ':
				case ',':
					next();
					break;
				case '"':
					switch (next()) {
					case 'e':
						if (matchKey("ConfigPopularSearches$Category", "examples", 1))
							playlist.entries = readStringList();
						break;
					case 't':
						if (matchKey("ConfigPopularSearches$Category", "title", 1))
							playlist.name = readString();
						break;
					default:
						unknownKey("ConfigPopularSearches$Category", "");
						break;
					}
					break;
				default:
					skip();
					break;
				}
			}
		}
		return playlist;
	}

	/**
	 * Reads one section object. A "brick" may hold its own "section", which calls this method
	 * again, so nesting depth follows the input.
	 */
	private SourceRef readConfigSection() throws IOException {
		SourceRef sourceRef = null;
		if (isObjectStart()) {
			sourceRef = new SourceRef();
			for (;;) {
				switch (current) {
				case '}':
					next();
					return sourceRef;
				case '\t':
				case '\n':
				case '\r':
				case ' ':
				case ',':
					next();
					break;
				case '"':
					switch (next()) {
					case 'b':
						if (matchKey("ConfigSection", "brick", 1)) {
							Media media;
							// The brick object is parsed inline with its own loop; a non-object
							// value stores null as the attachment.
							if (isObjectStart()) {
								media = new Media();
								brickLoop:
								for (;;) {
									switch (current) {
									case '}':
										next();
										// The labelled break leaves only the brick loop; parsing
										// of the enclosing section continues after it.
										break brickLoop;
									case '\t':
									case '\n':
									case '\r':
									case ' ':
									case ',':
										next();
										break;
									case '"':
										switch (next()) {
										case 'h':
											if (matchKey("ConfigBrick", "height", 1))
												media.height = readInt();
											break;
										case 'i':
											if (matchKey("ConfigBrick", "imageURL", 1))
												media.name = readString();
											break;
										case 'p':
											if (matchKey("ConfigBrick", "perRow", 1))
												media.duration = readInt();
											break;
										case 's':
											if (matchKey("ConfigBrick", "section", 1))
												media.source = readConfigSection();
											break;
										case 'w':
											if (matchKey("ConfigBrick", "width", 1))
												media.width = readInt();
											break;
										default:
											unknownKey("ConfigBrick", "");
											break;
										}
										break;
									default:
										skip();
										break;
									}
								}
							} else {
								media = null;
							}
							sourceRef.attachment = media;
						}
						break;
					case 'd':
						// "description" and "device" share "de"; the third character chooses.
						if (matchPrefix("ConfigSection", "de", 1)) {
							switch (next()) {
							case 's':
								if (matchKey("ConfigSection", "description", 3))
									sourceRef.description = readString();
								break;
							case 'v':
								if (matchKey("ConfigSection", "device", 3))
									sourceRef.sourceUrl = readString();
								break;
							default:
								unknownKey("ConfigSection", "de");
								break;

							}
						}
						break;
					case 'e':
						if (matchKey("ConfigSection", "enumerated", 1))
							sourceRef.enumerated = readBoolean();
						break;
					case 'i':
						switch (next()) {
						case 'c':
							if (matchKey("ConfigSection", "icon", 2))
								sourceRef.icon = readString();
							break;
						case 'm':
							if (matchKey("ConfigSection", "imageURL", 2))
								sourceRef.descriptionText = readString();
							break;
						case 's':
							if (matchKey("ConfigSection", "isFavicon", 2))
								sourceRef.isFavicon = readBoolean();
							break;
						default:
							unknownKey("ConfigSection", "i");
							break;
						}
						break;
					case 'k':
						if (matchKey("ConfigSection", "keywords", 1))
							sourceRef.sourceName = readString();
						break;
					case 'p':
						if (matchKey("ConfigSection", "private", 1))
							sourceRef.isCollapsed = readBoolean();
						break;
					case 'r':
						if (matchKey("ConfigSection", "remoteid", 1))
							sourceRef.sectionId = readValue();
						break;
					case 's':
						switch (next()) {
						case 'e':
							// "sectionTitle" and "service" share "se", so a third character is
							// read before matching.
							switch (next()) {
							case 'c':
								if (matchKey("ConfigSection", "sectionTitle", 3))
									sourceRef.sectionName = readString();
								break;
							case 'r':
								if (matchKey("ConfigSection", "service", 3))
									sourceRef.url = readString();
								break;
							default:
								unknownKey("ConfigSection", "se");
								break;
							}
							break;
						case 'h':
							if (matchKey("ConfigSection", "showLogotypeImage", 2))
								sourceRef.showLogotypeImage = readBoolean();
							break;
						default:
							unknownKey("ConfigSection", "s");
							break;
						}
						break;
					case 't':
						// A quote right after "title" means exactly "title"; 'S' continues to
						// "titleSuffix", checked from index 6.
						if (matchPrefix("ConfigSection", "title", 1)) {
							switch (next()) {
							case '"':
								if (isStringValue())
									sourceRef.title = readString();
								break;
							case 'S':
								if (matchKey("ConfigSection", "titleSuffix", 6))
									sourceRef.captionText = readString();
								break;
							default:
								unknownKey("ConfigSection", "title");
								break;

							}
						}
						break;
					case 'u':
						// "unreadCount" and "unreadRemoteid" share "unread"; the seventh character
						// chooses, so matching starts at index 7.
						if (matchPrefix("ConfigSection", "unread", 1)) {
							switch (next()) {
							case 'C':
								if (matchKey("ConfigSection", "unreadCount", 7))
									sourceRef.rank = readInt();
								break;
							case 'R':
								if (matchKey("ConfigSection", "unreadRemoteid", 7))
									sourceRef.creditLine = readString();
								break;
							default:
								unknownKey("ConfigSection", "unread");
								break;

							}
						}
						break;
					case 'v':
						if (matchKey("ConfigSection", "verified", 1))
							sourceRef.sponsored = readBoolean();
						break;
					default:
						unknownKey("ConfigSection", "");
						break;
					}
					break;

				// Any other character outside a key, such as a stray value or a colon, is skipped
				// so the loop advances to the next key or the closing '}'.
				default:
					skip();
					break;
				}
			}
		}
		return sourceRef;
	}

    /**
     * Simple json parser, can parse into native Java types.
     */

    /**
     * Reads a ConfigService object. Keys are matched one character at a time;
     * unknown keys are skipped.
     */
    private Article readServiceConfig() throws IOException {
        // Returns null without building anything when hasMore() is false; callers must accept a
        // null result for a missing or null object.
        if (hasMore()) {
            final Article s = new Article();
            // Loops until the closing brace returns; there is no other exit, so an input that
            // never reaches '}' relies on the scanner's own end-of-input handling to stop.
            for (;;) {
                // Dispatch is on the character under the cursor, which each branch is expected to
                // advance past before the next pass; a branch that consumes nothing would spin
                // forever.
                switch (current) {
                    // Commas between members and whitespace are consumed one character at a time
                    // and carry no meaning here, so a stray or repeated comma is tolerated.
                    case ',':
                    case ' ':
                    case '\r':
                    case '\n':
                    case '\t':
                        nextChar();
                        break;
                    // A quote starts a key; each nested switch reads one more character of the key
                    // name and narrows the candidates, so keys are recognised without building a
                    // String.
                    case '"':
                        // The switch is on the first character after the opening quote, so the
                        // prefix index given to expectPrefix or expectKey counts characters
                        // already consumed, starting at 1 here.
                        switch (nextChar()) {
                            case 'a':
                                // The third argument is how many characters of the key have been
                                // matched so far: "a" is 1, and the check continues through
                                // "authentication" before the next character is read.
                                if (expectPrefix("ConfigService", "authentication", 1)) {
                                    switch (nextChar()) {
                                        // After "authentication" (14 characters) the next read is
                                        // the 15th character, so keys below it pass 15 or 16
                                        // depending on how many more characters were read.
                                        case 'E':
                                            switch (nextChar()) {
                                                case 'x':
                                                    // Index 16 covers "authenticationEx"; expectKey must
                                                    // match the rest of the name and the closing quote
                                                    // before the value is read.
                                                    if (expectKey("ConfigService", "authenticationExternalURLs", 16)) {
                                                        s.links = readStringList();
                                                    }
                                                    break;
                                                case 'n':
                                                    if (expectKey("ConfigService", "authenticationEndPoint", 16)) {
                                                        // The JSON key and the Article field it fills often
                                                        // have unrelated names; the pairing here is the only
                                                        // record of which field holds which key, so a rename
                                                        // on either side must keep it.
                                                        s.priceText = readString();
                                                    }
                                                    break;
                                                default:
                                                    // The second argument is the part of the key already
                                                    // matched, so the skip can report or rebuild the
                                                    // full name of a key this reader does not know.
                                                    skipUnknown("ConfigService", "authenticationE");
                                                    break;
                                            }
                                            break;
                                        case 'D':
                                            // "authenticationDomainURL" is both a complete key and
                                            // the prefix of "authenticationDomainURLs", so after
                                            // its 23 characters the next character decides which
                                            // one it is.
                                            if (expectPrefix("ConfigService", "authenticationDomainURL", 15)) {
                                                switch (nextChar()) {
                                                    case 's':
                                                        if (expectKey("ConfigService", "authenticationDomainURLs", 24)) {
                                                            s.images = readStringList();
                                                        }
                                                        break;
                                                    // A closing quote right after the shared prefix
                                                    // means the key is exactly
                                                    // "authenticationDomainURL"; isStringValue then
                                                    // checks that what follows is a string before
                                                    // reading it.
                                                    case '"':
                                                        // When the value is not a string, nothing is read
                                                        // and the loop resumes on the value itself, which
                                                        // the default branch then skips.
                                                        if (isStringValue()) {
                                                            s.authorLabel = readString();
                                                        }
                                                        break;
                                                    default:
                                                        skipUnknown("ConfigService", "authenticationDomainURL");
                                                        break;
                                                }
                                            }
                                            break;
                                        case 'U':
                                            if (expectKey("ConfigService", "authenticationUserNameKey", 15)) {
                                                s.imageCaption = readString();
                                            }
                                            break;
                                        case 'M':
                                            if (expectKey("ConfigService", "authenticationMode", 15)) {
                                                s.summary = readString();
                                            }
                                            break;
                                        default:
                                            skipUnknown("ConfigService", "authentication");
                                            break;
                                    }
                                }
                                break;
                            // Keys starting with 'i' branch on their second character: "id", the
                            // "icon…" family and "isFavicon".
                            case 'i':
                                switch (nextChar()) {
                                    case 'd':
                                        if (expectKey("ConfigService", "id", 2)) {
                                            s.sourceName = readString();
                                        }
                                        break;
                                    case 'c':
                                        // "icon" is also a complete key, so the character after
                                        // these four decides between that key and the sized
                                        // variants.
                                        if (expectPrefix("ConfigService", "icon", 2)) {
                                            switch (nextChar()) {
                                                // A quote right after "icon" means the key is
                                                // exactly "icon"; a non-string value is left for
                                                // skipValue.
                                                case '"':
                                                    if (isStringValue()) {
                                                        s.icon = readString();
                                                    }
                                                    break;
                                                // "icon128" and "icon16" share "icon1", so two more
                                                // characters are read before the size is known.
                                                case '1':
                                                    switch (nextChar()) {
                                                        case '2':
                                                            // Index 6 is "icon12"; the prefix check requires the
                                                            // '8' before the Opaque/URL split.
                                                            if (expectPrefix("ConfigService", "icon128", 6)) {
                                                                switch (nextChar()) {
                                                                    case 'O':
                                                                        // Index 8 is "icon128O", so the remainder "paqueURL"
                                                                        // and the closing quote must follow.
                                                                        if (expectKey("ConfigService", "icon128OpaqueURL", 8)) {
                                                                            s.websiteText = readString();
                                                                        }
                                                                        break;
                                                                    case 'U':
                                                                        if (expectKey("ConfigService", "icon128URL", 8)) {
                                                                            s.shortTitle = readString();
                                                                        }
                                                                        break;
                                                                    default:
                                                                        skipUnknown("ConfigService", "icon128");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        // After "icon16" the next character is read directly
                                                        // with no prefix check, since no other key begins
                                                        // with "icon16" followed by something else.
                                                        case '6':
                                                            switch (nextChar()) {
                                                                case 'O':
                                                                    if (expectKey("ConfigService", "icon16OpaqueURL", 7)) {
                                                                        s.urlText = readString();
                                                                    }
                                                                    break;
                                                                case 'U':
                                                                    if (expectKey("ConfigService", "icon16URL", 7)) {
                                                                        s.dateText = readString();
                                                                    }
                                                                    break;
                                                                default:
                                                                    skipUnknown("ConfigService", "icon16");
                                                                    break;
                                                            }
                                                            break;
                                                        default:
                                                            skipUnknown("ConfigService", "icon1");
                                                            break;
                                                    }
                                                    break;
                                                case '2':
                                                    // The single-digit sizes 24, 32, 48, 64 and 96 each
                                                    // pass index 5, for "icon" plus the digit already
                                                    // read, and check only the second digit.
                                                    if (expectPrefix("ConfigService", "icon24", 5)) {
                                                        switch (nextChar()) {
                                                            case 'O':
                                                                if (expectKey("ConfigService", "icon24OpaqueURL", 7)) {
                                                                    s.feedUrl = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (expectKey("ConfigService", "icon24URL", 7)) {
                                                                    s.authorText = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "icon24");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '3':
                                                    if (expectPrefix("ConfigService", "icon32", 5)) {
                                                        switch (nextChar()) {
                                                            case 'O':
                                                                if (expectKey("ConfigService", "icon32OpaqueURL", 7)) {
                                                                    s.credit = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (expectKey("ConfigService", "icon32URL", 7)) {
                                                                    s.regionText = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "icon32");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '4':
                                                    if (expectPrefix("ConfigService", "icon48", 5)) {
                                                        switch (nextChar()) {
                                                            case 'O':
                                                                if (expectKey("ConfigService", "icon48OpaqueURL", 7)) {
                                                                    s.copyright = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (expectKey("ConfigService", "icon48URL", 7)) {
                                                                    s.categoryText = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "icon48");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '6':
                                                    if (expectPrefix("ConfigService", "icon64", 5)) {
                                                        switch (nextChar()) {
                                                            case 'O':
                                                                if (expectKey("ConfigService", "icon64OpaqueURL", 7)) {
                                                                    s.license = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (expectKey("ConfigService", "icon64URL", 7)) {
                                                                    s.tagText = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "icon64");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case '9':
                                                    if (expectPrefix("ConfigService", "icon96", 5)) {
                                                        switch (nextChar()) {
                                                            case 'O':
                                                                if (expectKey("ConfigService", "icon96OpaqueURL", 7)) {
                                                                    s.pageNumber = readString();
                                                                }
                                                                break;
                                                            case 'U':
                                                                if (expectKey("ConfigService", "icon96URL", 7)) {
                                                                    s.blurb = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "icon96");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                // An "icon" followed by a character not listed here
                                                // is skipped under the "icon" prefix instead of
                                                // being matched more loosely.
                                                default:
                                                    skipUnknown("ConfigService", "icon");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 's':
                                        if (expectKey("ConfigService", "isFavicon", 2)) {
                                            // isFavicon is the only boolean in the 'i' group;
                                            // readBoolean is used, so a string "true" here goes
                                            // through the scanner's boolean rules, not readString.
                                            s.isFavicon = readBoolean();
                                        }
                                        break;
                                    default:
                                        skipUnknown("ConfigService", "i");
                                        break;
                                }
                                break;
                            case 't':
                                switch (nextChar()) {
                                    case 'r':
                                        // treatSharesAsComments fills isLocal; the field name and
                                        // key differ, as with most entries.
                                        if (expectKey("ConfigService", "treatSharesAsComments", 2)) {
                                            s.isLocal = readBoolean();
                                        }
                                        break;
                                    case 'i':
                                        if (expectKey("ConfigService", "title", 2)) {
                                            s.title = readString();
                                        }
                                        break;
                                    case 'o':
                                        // "tocS" is shared by "tocSignInTextKey" and
                                        // "tocServiceTileColor", which then split on their fifth
                                        // character, 'i' or 'e'.
                                        if (expectPrefix("ConfigService", "tocS", 2)) {
                                            switch (nextChar()) {
                                                case 'i':
                                                    if (expectKey("ConfigService", "tocSignInTextKey", 5)) {
                                                        s.videoUrl = readString();
                                                    }
                                                    break;
                                                case 'e':
                                                    if (expectKey("ConfigService", "tocServiceTileColor", 5)) {
                                                        s.shareText = readString();
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "tocS");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        skipUnknown("ConfigService", "t");
                                        break;
                                }
                                break;
                            case 'c':
                                // Both "can…" and "callToAction…" share "ca", so this prefix check
                                // is followed by a switch on the third character.
                                if (expectPrefix("ConfigService", "ca", 1)) {
                                    switch (nextChar()) {
                                        case 'n':
                                            switch (nextChar()) {
                                                case 'S':
                                                    // Index 4 is "canS"; the prefix goes on to "canSh"
                                                    // so that 'a' (canShare) and 'o'
                                                    // (canShowAuthorSection) split on the sixth
                                                    // character.
                                                    if (expectPrefix("ConfigService", "canSh", 4)) {
                                                        switch (nextChar()) {
                                                            case 'a':
                                                                if (expectKey("ConfigService", "canShare", 6)) {
                                                                    s.isVisible = readBoolean();
                                                                }
                                                                break;
                                                            case 'o':
                                                                if (expectKey("ConfigService", "canShowAuthorSection", 6)) {
                                                                    s.isFeatured = readBoolean();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "canSh");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case 'C':
                                                    if (expectKey("ConfigService", "canCompose", 4)) {
                                                        s.isLiked = readBoolean();
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "can");
                                                    break;
                                            }
                                            break;
                                        case 'l':
                                            // The callToAction keys are deeply nested; each
                                            // level's index counts every character matched above
                                            // it, so inserting a level means recounting every
                                            // index below.
                                            if (expectPrefix("ConfigService", "callToAction", 3)) {
                                                switch (nextChar()) {
                                                    case 'S':
                                                        switch (nextChar()) {
                                                            case 'u':
                                                                // Index 14 is "callToActionSu"; the check continues
                                                                // to "callToActionSubscribePromptFor", 30
                                                                // characters, before reading the device letter.
                                                                if (expectPrefix("ConfigService", "callToActionSubscribePromptFor", 14)) {
                                                                    switch (nextChar()) {
                                                                        case 'S':
                                                                            // Index 31 counts the 'S' just read after the
                                                                            // 30-character prefix; the check runs to the end of
                                                                            // "Smartphone".
                                                                            if (expectPrefix("ConfigService", "callToActionSubscribePromptForSmartphone", 31)) {
                                                                                switch (nextChar()) {
                                                                                    case 'N':
                                                                                        // 41 is the length of
                                                                                        // "callToActionSubscribePromptForSmartphone" plus
                                                                                        // the 'N' just read.
                                                                                        if (expectKey("ConfigService", "callToActionSubscribePromptForSmartphoneNonAuthenticated", 41)) {
                                                                                            s.ownerName = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'A':
                                                                                        if (expectKey("ConfigService", "callToActionSubscribePromptForSmartphoneAuthenticated", 41)) {
                                                                                            s.profileImageUrl = readString();
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        skipUnknown("ConfigService", "callToActionSubscribePromptForSmartphone");
                                                                                        break;
                                                                                }
                                                                            }
                                                                            break;
                                                                        case 'T':
                                                                            if (expectPrefix("ConfigService", "callToActionSubscribePromptForTablet", 31)) {
                                                                                switch (nextChar()) {
                                                                                    case 'N':
                                                                                        // The Tablet variants use 37:
                                                                                        // "callToActionSubscribePromptForTablet" is 36
                                                                                        // characters, plus 'N' or 'A'.
                                                                                        if (expectKey("ConfigService", "callToActionSubscribePromptForTabletNonAuthenticated", 37)) {
                                                                                            s.embedUrl = readString();
                                                                                        }
                                                                                        break;
                                                                                    case 'A':
                                                                                        if (expectKey("ConfigService", "callToActionSubscribePromptForTabletAuthenticated", 37)) {
                                                                                            s.ownerUrl = readString();
                                                                                        }
                                                                                        break;
                                                                                    default:
                                                                                        skipUnknown("ConfigService", "callToActionSubscribePromptForTablet");
                                                                                        break;
                                                                                }
                                                                            }
                                                                            break;
                                                                        default:
                                                                            skipUnknown("ConfigService", "callToActionSubscribePromptFor");
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            case 'i':
                                                                if (expectKey("ConfigService", "callToActionSignInButtonTitle", 14)) {
                                                                    s.reportUrl = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "callToActionS");
                                                                break;
                                                        }
                                                        break;
                                                    case 'U':
                                                        // "callToActionUpgradePromptFor" is 28 characters,
                                                        // so the device letter read next gives index 29.
                                                        if (expectPrefix("ConfigService", "callToActionUpgradePromptFor", 13)) {
                                                            switch (nextChar()) {
                                                                case 'S':
                                                                    if (expectKey("ConfigService", "callToActionUpgradePromptForSmartphone", 29)) {
                                                                        s.bannerUrl = readString();
                                                                    }
                                                                    break;
                                                                case 'T':
                                                                    if (expectKey("ConfigService", "callToActionUpgradePromptForTablet", 29)) {
                                                                        s.backgroundUrl = readString();
                                                                    }
                                                                    break;
                                                                default:
                                                                    skipUnknown("ConfigService", "callToActionUpgradePromptFor");
                                                                    break;
                                                            }
                                                        }
                                                        break;
                                                    case 'L':
                                                        if (expectPrefix("ConfigService", "callToActionLeadPrompt", 13)) {
                                                            switch (nextChar()) {
                                                                case 'S':
                                                                    // "callToActionLeadPromptSignIn" is a complete key
                                                                    // and a prefix of its "BoldSubstring" variant,
                                                                    // handled the same way as authenticationDomainURL.
                                                                    if (expectPrefix("ConfigService", "callToActionLeadPromptSignIn", 23)) {
                                                                        switch (nextChar()) {
                                                                            case 'B':
                                                                                if (expectKey("ConfigService", "callToActionLeadPromptSignInBoldSubstring", 29)) {
                                                                                    s.appUrl = readString();
                                                                                }
                                                                                break;
                                                                            // A quote straight after
                                                                            // "callToActionLeadPromptSignIn" selects the shorter
                                                                            // key.
                                                                            case '"':
                                                                                if (isStringValue()) {
                                                                                    s.webUrl = readString();
                                                                                }
                                                                                break;
                                                                            default:
                                                                                skipUnknown("ConfigService", "callToActionLeadPromptSignIn");
                                                                                break;
                                                                        }
                                                                    }
                                                                    break;
                                                                case 'W':
                                                                    // The same split applies to
                                                                    // "callToActionLeadPromptWantFullAccess" and its
                                                                    // "BoldSubstring" variant.
                                                                    if (expectPrefix("ConfigService", "callToActionLeadPromptWantFullAccess", 23)) {
                                                                        switch (nextChar()) {
                                                                            case 'B':
                                                                                if (expectKey("ConfigService", "callToActionLeadPromptWantFullAccessBoldSubstring", 37)) {
                                                                                    s.feedbackUrl = readString();
                                                                                }
                                                                                break;
                                                                            case '"':
                                                                                if (isStringValue()) {
                                                                                    s.mapUrl = readString();
                                                                                }
                                                                                break;
                                                                            default:
                                                                                skipUnknown("ConfigService", "callToActionLeadPromptWantFullAccess");
                                                                                break;
                                                                        }
                                                                    }
                                                                    break;
                                                                default:
                                                                    skipUnknown("ConfigService", "callToActionLeadPrompt");
                                                                    break;
                                                            }
                                                        }
                                                        break;
                                                    default:
                                                        skipUnknown("ConfigService", "callToAction");
                                                        break;
                                                }
                                            }
                                            break;
                                        default:
                                            skipUnknown("ConfigService", "ca");
                                            break;
                                    }
                                }
                                break;
                            case 'l':
                                // The "like…" keys split on the fifth character; "likeA…" needs
                                // one more character to tell "likeActionType" from
                                // "likeAlertTitleKey".
                                if (expectPrefix("ConfigService", "like", 1)) {
                                    switch (nextChar()) {
                                        case 'I':
                                            if (expectKey("ConfigService", "likeIconStyle", 5)) {
                                                s.sourceUrl = readString();
                                            }
                                            break;
                                        case 'A':
                                            switch (nextChar()) {
                                                case 'c':
                                                    if (expectKey("ConfigService", "likeActionType", 6)) {
                                                        s.handleText = readString();
                                                    }
                                                    break;
                                                case 'l':
                                                    if (expectKey("ConfigService", "likeAlertTitleKey", 6)) {
                                                        s.subtitleText = readString();
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "likeA");
                                                    break;
                                            }
                                            break;
                                        default:
                                            skipUnknown("ConfigService", "like");
                                            break;
                                    }
                                }
                                break;
                            case 'p':
                                // The 'p' keys split on the second character into "plural…", "pr…"
                                // and "pastTense…".
                                switch (nextChar()) {
                                    case 'l':
                                        if (expectPrefix("ConfigService", "plural", 2)) {
                                            switch (nextChar()) {
                                                case 'G':
                                                    if (expectKey("ConfigService", "pluralGenericItemStringKey", 7)) {
                                                        s.iconUrl = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (expectPrefix("ConfigService", "pluralShare", 7)) {
                                                        switch (nextChar()) {
                                                            case 'I':
                                                                if (expectKey("ConfigService", "pluralShareItemStringKey", 12)) {
                                                                    s.deckText = readString();
                                                                }
                                                                break;
                                                            case 'T':
                                                                if (expectKey("ConfigService", "pluralShareTargetDisplayNameKey", 12)) {
                                                                    s.photoUrl = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "pluralShare");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "plural");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'r':
                                        switch (nextChar()) {
                                            case 'i':
                                                // Only the third character is checked before
                                                // expectKey, so "pri…" and "pro…" must each finish
                                                // the full key name.
                                                if (expectKey("ConfigService", "primaryShareButtonTitleKey", 3)) {
                                                    s.shareUrl = readString();
                                                }
                                                break;
                                            case 'o':
                                                if (expectKey("ConfigService", "profilePopOverUserNameFormat", 3)) {
                                                    s.titleTemplate = readString();
                                                }
                                                break;
                                            default:
                                                skipUnknown("ConfigService", "pr");
                                                break;
                                        }
                                        break;
                                    case 'a':
                                        if (expectPrefix("ConfigService", "pastTense", 2)) {
                                            switch (nextChar()) {
                                                case 'S':
                                                    if (expectKey("ConfigService", "pastTenseShareAlertTitleKey", 10)) {
                                                        s.articleUrl = readString();
                                                    }
                                                    break;
                                                case 'L':
                                                    if (expectKey("ConfigService", "pastTenseLikeAlertTitleKey", 10)) {
                                                        s.mediaUrl = readString();
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "pastTense");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        skipUnknown("ConfigService", "p");
                                        break;
                                }
                                break;
                            case 's':
                                // The 's' group is the largest; the second character separates
                                // "sh", "sc", "se", "st", "su" and "si".
                                switch (nextChar()) {
                                    case 'h':
                                        switch (nextChar()) {
                                            case 'o':
                                                if (expectPrefix("ConfigService", "show", 3)) {
                                                    // After "show" the fifth character picks among four
                                                    // keys; three are booleans and
                                                    // showAuthorSectionTitleKey is a string.
                                                    switch (nextChar()) {
                                                        case 'U':
                                                            if (expectKey("ConfigService", "showUserNamesInLikeString", 5)) {
                                                                s.isHidden = readBoolean();
                                                            }
                                                            break;
                                                        case 'S':
                                                            if (expectKey("ConfigService", "showSignIn", 5)) {
                                                                s.isEnabled = readBoolean();
                                                            }
                                                            break;
                                                        case 'A':
                                                            if (expectKey("ConfigService", "showAuthorSectionTitleKey", 5)) {
                                                                s.sourceLabel = readString();
                                                            }
                                                            break;
                                                        case 'M':
                                                            if (expectKey("ConfigService", "showMastheadDrillDownInSubsections", 5)) {
                                                                s.isDismissed = readBoolean();
                                                            }
                                                            break;
                                                        default:
                                                            skipUnknown("ConfigService", "show");
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 'a':
                                                // The "share…" keys split on the sixth character,
                                                // and "shareI…" on the seventh, to tell IconStyle
                                                // from ItemPlaceholderStringKey.
                                                if (expectPrefix("ConfigService", "share", 3)) {
                                                    switch (nextChar()) {
                                                        case 'B':
                                                            if (expectKey("ConfigService", "shareButtonTitleKey", 6)) {
                                                                s.audioUrl = readString();
                                                            }
                                                            break;
                                                        case 'I':
                                                            switch (nextChar()) {
                                                                case 'c':
                                                                    if (expectKey("ConfigService", "shareIconStyle", 7)) {
                                                                        s.ctaText = readString();
                                                                    }
                                                                    break;
                                                                case 't':
                                                                    if (expectKey("ConfigService", "shareItemPlaceholderStringKey", 7)) {
                                                                        s.categoryLabel = readString();
                                                                    }
                                                                    break;
                                                                default:
                                                                    skipUnknown("ConfigService", "shareI");
                                                                    break;
                                                            }
                                                            break;
                                                        case 'A':
                                                            if (expectKey("ConfigService", "shareActionType", 6)) {
                                                                s.timeLabel = readString();
                                                            }
                                                            break;
                                                        default:
                                                            skipUnknown("ConfigService", "share");
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                skipUnknown("ConfigService", "sh");
                                                break;
                                        }
                                        break;
                                    case 'c':
                                        if (expectKey("ConfigService", "scaleToFitLoginPage", 2)) {
                                            s.isNew = readBoolean();
                                        }
                                        break;
                                    case 'e':
                                        switch (nextChar()) {
                                            case 'r':
                                                // "serviceLoginDescription" is a complete key and
                                                // the prefix of "serviceLoginDescriptionKey"; the
                                                // closing-quote case selects the shorter one.
                                                if (expectPrefix("ConfigService", "serviceLoginDescription", 3)) {
                                                    switch (nextChar()) {
                                                        case 'K':
                                                            if (expectKey("ConfigService", "serviceLoginDescriptionKey", 24)) {
                                                                s.trailerText = readString();
                                                            }
                                                            break;
                                                        case '"':
                                                            if (isStringValue()) {
                                                                s.imageCredit = readString();
                                                            }
                                                            break;
                                                        default:
                                                            skipUnknown("ConfigService", "serviceLoginDescription");
                                                            break;
                                                    }
                                                }
                                                break;
                                            case 'c':
                                                if (expectKey("ConfigService", "secondaryShareButtonTitleKey", 3)) {
                                                    s.canonicalUrl = readString();
                                                }
                                                break;
                                            case 't':
                                                // "settings" is the only array of objects in this
                                                // reader; it is parsed inline and stored in tags.
                                                if (expectKey("ConfigService", "settings", 3)) {
                                                    // Stays null when the value is not an array (for
                                                    // example JSON null), so tags ends up null instead
                                                    // of an empty list.
                                                    List<Discussion> r = null;
                                                    // isArrayStart is expected to leave the cursor
                                                    // inside the array, on the first element or
                                                    // separator, which the loop below then consumes.
                                                    if (isArrayStart()) {
                                                        r = new ArrayList<Discussion>();
                                                        // The label lets the ']' case leave the array loop
                                                        // itself, not only the switch.
                                                        arrayLoop:
                                                        for (;;) {
                                                            switch (current) {
                                                                case ',':
                                                                case ' ':
                                                                case '\r':
                                                                case '\n':
                                                                case '\t':
                                                                    nextChar();
                                                                    break;
                                                                case ']':
                                                                    // The closing bracket is consumed before leaving, so
                                                                    // the outer loop resumes on the character after the
                                                                    // array.
                                                                    nextChar();
                                                                    break arrayLoop;
                                                                case '{':
                                                                // A 'n' starts a JSON null element;
                                                                // readServiceSetting is called for it as well, so a
                                                                // null entry may be added to the list as whatever
                                                                // that method returns.
                                                                case 'n': // null
                                                                    r.add(readServiceSetting());
                                                                    break;
                                                                default:
                                                                    // Elements that are neither objects nor null, such
                                                                    // as strings or numbers, are skipped and never
                                                                    // added.
                                                                    skipValue();
                                                                    break;
                                                            }
                                                        }
                                                    }
                                                    // Assigned after the array is fully read, so tags is
                                                    // replaced by the new list or null and never left
                                                    // half filled.
                                                    s.tags = r;
                                                }
                                                break;
                                            default:
                                                skipUnknown("ConfigService", "se");
                                                break;
                                        }
                                        break;
                                    case 't':
                                        if (expectPrefix("ConfigService", "state", 2)) {
                                            switch (nextChar()) {
                                                case 'N':
                                                    // "stateNonAuthenticated" is 21 characters; the
                                                    // device letter read next is the 22nd, hence index
                                                    // 22 below.
                                                    if (expectPrefix("ConfigService", "stateNonAuthenticated", 6)) {
                                                        switch (nextChar()) {
                                                            case 'S':
                                                                if (expectKey("ConfigService", "stateNonAuthenticatedSmartphoneHTML", 22)) {
                                                                    s.logoUrl = readString();
                                                                }
                                                                break;
                                                            case 'T':
                                                                if (expectKey("ConfigService", "stateNonAuthenticatedTabletHTML", 22)) {
                                                                    s.extraNote = readString();
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "stateNonAuthenticated");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                case 'A':
                                                    // Both "stateAuthenticatedNon…" families share 21
                                                    // characters; 'E' or 'S' then selects Entitled or
                                                    // Subscriber.
                                                    if (expectPrefix("ConfigService", "stateAuthenticatedNon", 6)) {
                                                        switch (nextChar()) {
                                                            case 'E':
                                                                if (expectPrefix("ConfigService", "stateAuthenticatedNonEntitled", 22)) {
                                                                    switch (nextChar()) {
                                                                        case 'S':
                                                                            // "stateAuthenticatedNonEntitled" is 29 characters,
                                                                            // and the device letter makes 30.
                                                                            if (expectKey("ConfigService", "stateAuthenticatedNonEntitledSmartphoneHTML", 30)) {
                                                                                s.linkText = readString();
                                                                            }
                                                                            break;
                                                                        case 'T':
                                                                            if (expectKey("ConfigService", "stateAuthenticatedNonEntitledTabletHTML", 30)) {
                                                                                s.legalText = readString();
                                                                            }
                                                                            break;
                                                                        default:
                                                                            skipUnknown("ConfigService", "stateAuthenticatedNonEntitled");
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            case 'S':
                                                                if (expectPrefix("ConfigService", "stateAuthenticatedNonSubscriber", 22)) {
                                                                    switch (nextChar()) {
                                                                        case 'S':
                                                                            // "stateAuthenticatedNonSubscriber" is 31
                                                                            // characters, and the device letter makes 32.
                                                                            if (expectKey("ConfigService", "stateAuthenticatedNonSubscriberSmartphoneHTML", 32)) {
                                                                                s.footerText = readString();
                                                                            }
                                                                            break;
                                                                        case 'T':
                                                                            if (expectKey("ConfigService", "stateAuthenticatedNonSubscriberTabletHTML", 32)) {
                                                                                s.badgeText = readString();
                                                                            }
                                                                            break;
                                                                        default:
                                                                            skipUnknown("ConfigService", "stateAuthenticatedNonSubscriber");
                                                                            break;
                                                                    }
                                                                }
                                                                break;
                                                            default:
                                                                skipUnknown("ConfigService", "stateAuthenticatedNon");
                                                                break;
                                                        }
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "state");
                                                    break;
                                            }
                                        }
                                        break;
                                    case 'u':
                                        switch (nextChar()) {
                                            case 'b':
                                                if (expectKey("ConfigService", "subsectionMethodName", 3)) {
                                                    s.metaText = readString();
                                                }
                                                break;
                                            case 'p':
                                                // The "supports…" keys split on the ninth character;
                                                // all of them are booleans.
                                                if (expectPrefix("ConfigService", "supports", 3)) {
                                                    switch (nextChar()) {
                                                        case 'M':
                                                            if (expectKey("ConfigService", "supportsMultipleSelectedShareTargets", 9)) {
                                                                s.isExpired = readBoolean();
                                                            }
                                                            break;
                                                        case 'L':
                                                            if (expectKey("ConfigService", "supportsLike", 9)) {
                                                                s.isExpandable = readBoolean();
                                                            }
                                                            break;
                                                        case 'S':
                                                            if (expectKey("ConfigService", "supportsShareTargets", 9)) {
                                                                s.isDraft = readBoolean();
                                                            }
                                                            break;
                                                        case 'P':
                                                            if (expectKey("ConfigService", "supportsProfilePopOverShowAuthorSectionAction", 9)) {
                                                                s.isSaved = readBoolean();
                                                            }
                                                            break;
                                                        case 'C':
                                                            if (expectKey("ConfigService", "supportsComposition", 9)) {
                                                                s.isLive = readBoolean();
                                                            }
                                                            break;
                                                        case 'F':
                                                            if (expectKey("ConfigService", "supportsFollow", 9)) {
                                                                s.isVerified = readBoolean();
                                                            }
                                                            break;
                                                        case 'U':
                                                            // "supportsUn" is shared by supportsUnreadCounts and
                                                            // supportsUnlike, which split on the eleventh
                                                            // character.
                                                            if (expectPrefix("ConfigService", "supportsUn", 9)) {
                                                                switch (nextChar()) {
                                                                    case 'r':
                                                                        if (expectKey("ConfigService", "supportsUnreadCounts", 11)) {
                                                                            // These two keys fill fields of the same name,
                                                                            // unlike most entries.
                                                                            s.isPromoted = readBoolean();
                                                                        }
                                                                        break;
                                                                    case 'l':
                                                                        if (expectKey("ConfigService", "supportsUnlike", 11)) {
                                                                            s.hasHeader = readBoolean();
                                                                        }
                                                                        break;
                                                                    default:
                                                                        skipUnknown("ConfigService", "supportsUn");
                                                                        break;
                                                                }
                                                            }
                                                            break;
                                                        default:
                                                            skipUnknown("ConfigService", "supports");
                                                            break;
                                                    }
                                                }
                                                break;
                                            default:
                                                skipUnknown("ConfigService", "su");
                                                break;
                                        }
                                        break;
                                    case 'i':
                                        if (expectPrefix("ConfigService", "singular", 2)) {
                                            switch (nextChar()) {
                                                case 'G':
                                                    if (expectKey("ConfigService", "singularGenericItemStringKey", 9)) {
                                                        s.thumbUrl = readString();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (expectKey("ConfigService", "singularShareItemStringKey", 9)) {
                                                        s.headlineText = readString();
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "singular");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        skipUnknown("ConfigService", "s");
                                        break;
                                }
                                break;
                            case 'v':
                                // Only one key begins with 'v', so expectKey checks the whole
                                // remainder from index 1.
                                if (expectKey("ConfigService", "verifiedImageURL", 1)) {
                                    s.verifiedIconUrl = readString();
                                }
                                break;
                            case 'm':
                                // minVersion is the only integer read here; it is stored in
                                // sortOrder through readInt.
                                if (expectKey("ConfigService", "minVersion", 1)) {
                                    s.sortOrder = readInt();
                                }
                                break;
                            case 'd':
                                switch (nextChar()) {
                                    case 'e':
                                        if (expectKey("ConfigService", "description", 2)) {
                                            s.description = readString();
                                        }
                                        break;
                                    case 'i':
                                        // The "display…" keys split on the ninth character: 'N' is
                                        // a string key, 'U' a boolean.
                                        if (expectPrefix("ConfigService", "display", 2)) {
                                            switch (nextChar()) {
                                                case 'N':
                                                    if (expectKey("ConfigService", "displayNameKey", 8)) {
                                                        s.title5 = readString();
                                                    }
                                                    break;
                                                case 'U':
                                                    if (expectKey("ConfigService", "displayUserNameInAvatarPopOver", 8)) {
                                                        s.isLocked = readBoolean();
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "display");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        skipUnknown("ConfigService", "d");
                                        break;
                                }
                                break;
                            case 'n':
                                if (expectKey("ConfigService", "newestCommentsFirst", 1)) {
                                    s.isShared = readBoolean();
                                }
                                break;
                            case 'f':
                                // "followA" is shared by followActionType and followAlertTitleKey,
                                // which split on the ninth character.
                                if (expectPrefix("ConfigService", "followA", 1)) {
                                    switch (nextChar()) {
                                        case 'c':
                                            if (expectKey("ConfigService", "followActionType", 8)) {
                                                s.dateLabel = readString();
                                            }
                                            break;
                                        case 'l':
                                            if (expectKey("ConfigService", "followAlertTitleKey", 8)) {
                                                s.descriptionText = readString();
                                            }
                                            break;
                                        default:
                                            skipUnknown("ConfigService", "followA");
                                            break;
                                    }
                                }
                                break;
                            case 'r':
                                if (expectKey("ConfigService", "resizeLoginPageToFitWhenKeyboardVisible", 1)) {
                                    s.isRead = readBoolean();
                                }
                                break;
                            case 'h':
                                switch (nextChar()) {
                                    case 'a':
                                        if (expectKey("ConfigService", "hasCustomItemTerm", 2)) {
                                            s.isEditorPick = readBoolean();
                                        }
                                        break;
                                    case 'i':
                                        // The three "hide…" keys are booleans and split on the
                                        // fifth character.
                                        if (expectPrefix("ConfigService", "hide", 2)) {
                                            switch (nextChar()) {
                                                case 'L':
                                                    if (expectKey("ConfigService", "hideLikesInSocialCard", 5)) {
                                                        s.isBreaking = readBoolean();
                                                    }
                                                    break;
                                                case 'T':
                                                    if (expectKey("ConfigService", "hideTableSubTitlesInSocialCard", 5)) {
                                                        s.isRecommended = readBoolean();
                                                    }
                                                    break;
                                                case 'S':
                                                    if (expectKey("ConfigService", "hideSharedByPrefix", 5)) {
                                                        s.isAd = readBoolean();
                                                    }
                                                    break;
                                                default:
                                                    skipUnknown("ConfigService", "hide");
                                                    break;
                                            }
                                        }
                                        break;
                                    default:
                                        skipUnknown("ConfigService", "h");
                                        break;
                                }
                                break;
                            default:
                                // An empty prefix means no character of the key matched any known
                                // start, so the whole key is skipped.
                                skipUnknown("ConfigService", "");
                                break;
                        }
                        break;
                    // The closing brace is consumed before returning, so the caller's cursor is
                    // already past this object.
                    case '}':
                        nextChar();
                        return s;
                    // Any other character at member position, such as a stray value or colon, is
                    // skipped so parsing can continue.
                    default:
                        skipValue();
                        break;
                }
            }
        }
        // Reached only when hasMore() was false at entry, since the loop above returns and never
        // breaks out.
        return null;
    }

    /**
     * Deserializes Json String to Java.
     */

    //
    // Objects
    //

    private List readArray() throws IOException {
        // Returns null instead of an empty list when the value does not start an array, so callers
        // can tell a missing array from an empty one.
        if (isArrayStart()) {
            List list = new ArrayList();
            for (; ; ) {
                // Whitespace and commas are skipped one character at a time, so a stray or doubled
                // comma between elements is passed over rather than rejected.
                switch (current) {
                    case ' ':
                    case '\n':
                    case '\r':
                    case '\t':
                    case ',':
                        nextChar();
                        break;
                    // 'n' starts a null entry, which the service reader handles
                    case 'n':
                    case '{':
                        list.add(readServiceConfig());
                        break;
                    case ']':
                        nextChar();
                        return list;
                    // Any element that is neither an object nor null is skipped, so it does not
                    // appear in the list and the remaining elements keep their order.
                    default:
                        skipValue();
                        break;
                }
            }
        } else {
            return null;
        }
    }


    /**
     * Reads one setting object by dispatching on the first one or two letters of each key, so
     * every key must stay distinguishable by those letters.
     */
    private Discussion readServiceSetting() throws IOException {
        // Returns null when the value does not start an object.
        if (isObjectStart()) {
            Discussion setting = new Discussion();
            for (; ; ) {
                switch (current) {
                    case ' ':
                    case '\n':
                    case '\r':
                    case '\t':
                    case ',':
                        nextChar();
                        break;
                    case '"':
                        // The first key letter picks the candidate field. The last argument to
                        // matchKey is how many key characters have already been read: here 1, the
                        // letter just consumed.
                        switch (nextChar()) {
                            case 'k':
                                if (matchKey("ConfigServiceSetting", "key", 1)) {
                                    setting.authorName = readString();
                                }
                                break;
                            case 'h':
                                if (matchKey("ConfigServiceSetting", "hideSharedByPrefix", 1)) {
                                    setting.isPinned = readBoolean();
                                }
                                break;
                            case 'p':
                                if (matchKey("ConfigServiceSetting", "pastTenseShareAlertTitle", 1)) {
                                    setting.createdAt = readString();
                                }
                                break;
                            case 'v':
                                // "valueTitleKeys" and "values" share the prefix "value", so the
                                // prefix is checked first and the sixth letter decides between
                                // them. That is why the offset below is 6.
                                if (checkKey("ConfigServiceSetting", "value", 1)) {
                                    switch (nextChar()) {
                                        case 'T':
                                            if (matchKey("ConfigServiceSetting", "valueTitleKeys", 6)) {
                                                setting.replies = readStringList();
                                            }
                                            break;
                                        case 's':
                                            if (matchKey("ConfigServiceSetting", "values", 6)) {
                                                setting.attachments = readStringList();
                                            }
                                            break;
                                        default:
                                            failUnknown("ConfigServiceSetting", "value");
                                            break;
                                    }
                                }
                                break;
                            case 't':
                                // "titleKey", "tocSignInText" and "type" share the letter 't', so
                                // the second letter decides. That is why the offset below is 2.
                                switch (nextChar()) {
                                    case 'i':
                                        if (matchKey("ConfigServiceSetting", "titleKey", 2)) {
                                            setting.threadId = readString();
                                        }
                                        break;
                                    case 'o':
                                        if (matchKey("ConfigServiceSetting", "tocSignInText", 2)) {
                                            setting.url = readString();
                                        }
                                        break;
                                    case 'y':
                                        if (matchKey("ConfigServiceSetting", "type", 2)) {
                                            setting.body = readString();
                                        }
                                        break;
                                    default:
                                        failUnknown("ConfigServiceSetting", "t");
                                        break;
                                }
                                break;
                            case 'i':
                                if (matchKey("ConfigServiceSetting", "idioms", 1)) {
                                    setting.likes = readStringList();
                                }
                                break;
                            // A key starting with any other letter is reported through
                            // failUnknown. A new field whose first letter clashes with an existing
                            // key needs a deeper switch like the 'v' and 't' branches.
                            default:
                                failUnknown("ConfigServiceSetting", "");
                                break;
                        }
                        break;
                    case '}':
                        nextChar();
                        return setting;
                    // A character that cannot start a key, such as a bare value, is skipped
                    // instead of ending the object.
                    default:
                        skipValue();
                        break;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * Entry point for a services document. Returns null when the input does not start with an
     * object.
     */
    public final CardGroup readServices() throws IOException {
        if (isObjectStart()) {
            CardGroup result = new CardGroup();
            for (; ; ) {
                switch (current) {
                    case ' ':
                    case '\n':
                    case '\r':
                    case '\t':
                    case ',':
                        nextChar();
                        break;
                    case '"':
                        // Fields may appear in any order. A repeated key simply overwrites the
                        // earlier value.
                        switch (nextChar()) {
                            case 's':
                                if (matchKey("ConfigServices", "services", 1)) {
                                    // "services" and "readLaterServices" are read the same way, as
                                    // arrays of service entries.
                                    result.cards = readArray();
                                }
                                break;
                            case 'd':
                                if (matchKey("ConfigServices", "description", 1)) {
                                    result.description = readString();
                                }
                                break;
                            case 'r':
                                if (matchKey("ConfigServices", "readLaterServices", 1)) {
                                    result.extraCards = readArray();
                                }
                                break;
                            case 'i':
                                // "icon" and "isFavicon" share the letter 'i', so the second
                                // letter decides between them, using offset 2.
                                switch (nextChar()) {
                                    case 'c':
                                        if (matchKey("ConfigServices", "icon", 2)) {
                                            result.icon = readString();
                                        }
                                        break;
                                    case 's':
                                        if (matchKey("ConfigServices", "isFavicon", 2)) {
                                            result.isFavicon = readBoolean();
                                        }
                                        break;
                                    default:
                                        failUnknown("ConfigServices", "i");
                                        break;
                                }
                                break;
                            case 't':
                                if (matchKey("ConfigServices", "title", 1)) {
                                    result.title = readString();
                                }
                                break;
                            case 'v':
                                if (matchKey("ConfigServices", "version", 1)) {
                                    result.columnCount = readInt();
                                }
                                break;
                            // An unrecognised first letter is reported through failUnknown with an
                            // empty prefix, because no letters matched beyond the first.
                            default:
                                failUnknown("ConfigServices", "");
                                break;
                        }
                        break;
                    // Consumes the closing brace so the scanner is positioned after this object
                    // for whatever follows.
                    case '}':
                        nextChar();
                        return result;
                    default:
                        skipValue();
                        break;
                }
            }
        } else {
            return null;
        }
    }

    // Reads the configuration object, matching each known config key one character at a time
    // and storing its value on an AppConfig.

    // Returns null when beginObject() reports no object at the cursor. Otherwise the method loops
    // until the closing brace and returns the config, with every unmatched field left at its
    // AppConfig default.
    public final AppConfig readConfig() throws IOException {
        if (this.beginObject()) {
            AppConfig appConfig = new AppConfig();
            while (true) {
                // The dispatch works on character codes. 9, 10, 13 and 32 are tab, line feed,
                // carriage return and space, 44 is a comma, 34 is a double quote and 125 is a
                // closing brace.
                switch (this.current) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    // Whitespace and commas between members are consumed one character at a time
                    // and carry no meaning. The same key may therefore appear twice, and the later
                    // value overwrites the earlier one.
                    case 44:
                        {
                            this.next();
                            continue;
                        }
                    case 34:
                        // Each nested switch reads one more key character and narrows the
                        // candidate keys. The third argument passed to matchKey or matchPrefix is
                        // the number of key characters already consumed at that point. For
                        // example, after the quote, 'A', 'c' and 'c', the value is 3.
                        switch (this.next()) {
                            case 65:
                                switch (this.next()) {
                                    case 99:
                                        switch (this.next()) {
                                            case 99:
                                                // A key is assigned only when matchKey confirms the
                                                // full name. When it returns false, the loop simply
                                                // continues from wherever the scanner was left.
                                                if (this.matchKey("ConfigSetting", "AccountHelpURLString", 3)) {
                                                    appConfig.accountHelpURLString = this.readString();
                                                }
                                                continue;
                                            case 116:
                                                if (this.matchKey("ConfigSetting", "ActivityRequestMaxItemsCount", 3)) {
                                                    appConfig.activityRequestMaxItemsCount = this.readInt();
                                                }
                                                continue;
                                            default:
                                                // skipUnknownKey receives the prefix matched so far
                                                // ("Ac" here), so a key that shares a prefix with
                                                // known keys but diverges is skipped as a whole.
                                                this.skipUnknownKey("ConfigSetting", "Ac");
                                                continue;
                                        }
                                    case 100:
                                        switch (this.next()) {
                                            case 77:
                                                if (this.matchKey("ConfigSetting", "AdManagerJSURLString", 3)) {
                                                    appConfig.adManagerJSURLString = this.readString();
                                                }
                                                continue;
                                            case 118:
                                                // A shared stem is confirmed with matchPrefix before
                                                // the next branching character is read. If the stem
                                                // does not match, the loop continues without
                                                // descending.
                                                if (this.matchPrefix("ConfigSetting", "Advertise", 3)) {
                                                    switch (this.next()) {
                                                        case 82:
                                                            if (this.matchKey("ConfigSetting", "AdvertiseReferer", 10)) {
                                                                appConfig.advertiseReferer = this.readBoolean();
                                                            }
                                                            continue;
                                                        case 85:
                                                            if (this.matchKey("ConfigSetting", "AdvertiseUserAgent", 10)) {
                                                                appConfig.advertiseUserAgent = this.readBoolean();
                                                            }
                                                            continue;
                                                        default:
                                                            this.skipUnknownKey("ConfigSetting", "Advertise");
                                                            continue;
                                                    }
                                                }
                                                continue;
                                            default:
                                                this.skipUnknownKey("ConfigSetting", "Ad");
                                                continue;
                                        }
                                    case 108:
                                        if (this.matchPrefix("ConfigSetting", "Allow", 2)) {
                                            switch (this.next()) {
                                                case 77:
                                                    if (this.matchKey("ConfigSetting", "AllowMultiCoreRetinaSnapshots", 6)) {
                                                        appConfig.allowMultiCoreRetinaSnapshots = this.readBoolean();
                                                    }
                                                    continue;
                                                case 82:
                                                    if (this.matchPrefix("ConfigSetting", "AllowRetinaPad", 6)) {
                                                        switch (this.next()) {
                                                            case 70:
                                                                if (this.matchPrefix("ConfigSetting", "AllowRetinaPadFlipmag", 15)) {
                                                                    switch (this.next()) {
                                                                        case 80:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "AllowRetinaPadFlipmagPreloadedSnapshots",
                                                                                    22)) {
                                                                                appConfig.allowRetinaPadFlipmagPreloadedSnapshots = this.readBoolean();
                                                                            }
                                                                            continue;
                                                                        case 83:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "AllowRetinaPadFlipmagSnapshots", 22)) {
                                                                                appConfig.allowRetinaPadFlipmagSnapshots = this.readBoolean();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            this.skipUnknownKey("ConfigSetting", "AllowRetinaPadFlipmag");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 83:
                                                                if (this.matchKey("ConfigSetting", "AllowRetinaPadSnapshots", 15)) {
                                                                    appConfig.allowRetinaPadSnapshots = this.readBoolean();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "AllowRetinaPad");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 83:
                                                    if (this.matchKey("ConfigSetting", "AllowSingleCoreFlipmagRetinaSnapshots", 6)) {
                                                        appConfig.allowSingleCoreFlipmagRetinaSnapshots = this.readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    this.skipUnknownKey("ConfigSetting", "Allow");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 112:
                                        if (this.matchPrefix("ConfigSetting", "App", 2)) {
                                            switch (this.next()) {
                                                case 68:
                                                    // "AppDownloadURL" is itself a key and also the
                                                    // prefix of "AppDownloadURLChina". After the stem, a
                                                    // closing quote (34) selects the short key via
                                                    // finishKey. A 'C' leads on to the longer key.
                                                    if (this.matchPrefix("ConfigSetting", "AppDownloadURL", 4)) {
                                                        switch (this.next()) {
                                                            // Case 34 must remain here. Without it, the exact
                                                            // key "AppDownloadURL" would fall to the default and
                                                            // be skipped.
                                                            case 34:
                                                                if (this.finishKey()) {
                                                                    appConfig.appDownloadURL = this.readString();
                                                                }
                                                                continue;
                                                            case 67:
                                                                if (this.matchKey("ConfigSetting", "AppDownloadURLChina", 15)) {
                                                                    appConfig.appDownloadURLChina = this.readString();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "AppDownloadURL");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 76:
                                                    if (this.matchKey("ConfigSetting", "AppLatestVersion", 4)) {
                                                        appConfig.appLatestVersion = this.readString();
                                                    }
                                                    continue;
                                                case 77:
                                                    if (this.matchKey("ConfigSetting", "AppMinimumVersion", 4)) {
                                                        appConfig.appMinimumVersion = this.readString();
                                                    }
                                                    continue;
                                                case 85:
                                                    if (this.matchPrefix("ConfigSetting", "AppUpdate", 4)) {
                                                        switch (this.next()) {
                                                            case 65:
                                                                if (this.matchPrefix("ConfigSetting", "AppUpdateAlert", 10)) {
                                                                    switch (this.next()) {
                                                                        case 77:
                                                                            if (this.matchKey("ConfigSetting", "AppUpdateAlertMessage",
                                                                                    15)) {
                                                                                appConfig.appUpdateAlertMessage = this.readString();
                                                                            }
                                                                            continue;
                                                                        case 84:
                                                                            if (this.matchKey("ConfigSetting", "AppUpdateAlertTitle",
                                                                                    15)) {
                                                                                appConfig.appUpdateAlertTitle = this.readString();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            this.skipUnknownKey("ConfigSetting", "AppUpdateAlert");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 82:
                                                                if (this.matchPrefix("ConfigSetting", "AppUpdateRequiredAlert", 10)) {
                                                                    switch (this.next()) {
                                                                        case 77:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "AppUpdateRequiredAlertMessage", 23)) {
                                                                                appConfig.appUpdateRequiredAlertMessage = this.readString();
                                                                            }
                                                                            continue;
                                                                        case 84:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "AppUpdateRequiredAlertTitle", 23)) {
                                                                                appConfig.appUpdateRequiredAlertTitle = this.readString();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            this.skipUnknownKey("ConfigSetting", "AppUpdateRequiredAlert");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "AppUpdate");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    this.skipUnknownKey("ConfigSetting", "App");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 117:
                                        if (this.matchKey("ConfigSetting", "AudioPlayerPlaybackButtonLifetime", 2)) {
                                            appConfig.audioPlayerPlaybackButtonLifetime = this.readDouble();
                                        }
                                        continue;
                                    default:
                                        this.skipUnknownKey("ConfigSetting", "A");
                                        continue;
                                }
                            case 67:
                                if (this.matchKey("ConfigSetting", "CoverStoriesFeedIdentifier", 1)) {
                                    appConfig.coverStoriesFeedIdentifier = this.readString();
                                }
                                continue;
                            case 68:
                                switch (this.next()) {
                                    case 105:
                                        if (this.matchKey("ConfigSetting", "DisableShareAddedSections", 2)) {
                                            appConfig.disableShareAddedSections = this.readBoolean();
                                        }
                                        continue;
                                    case 111:
                                        if (this.matchKey("ConfigSetting", "DomainBlacklist", 2)) {
                                            appConfig.domainBlacklist = this.readStringList();
                                        }
                                        continue;
                                    default:
                                        this.skipUnknownKey("ConfigSetting", "D");
                                        continue;
                                }
                            case 69:
                                if (this.matchPrefix("ConfigSetting", "Embedded", 1)) {
                                    switch (this.next()) {
                                        case 72:
                                            if (this.matchKey("ConfigSetting", "EmbeddedHTML5VideoFormatString", 9)) {
                                                appConfig.embeddedHTML5VideoFormatString = this.readString();
                                            }
                                            continue;
                                        case 86:
                                            if (this.matchKey("ConfigSetting", "EmbeddedVimeoHTMLFormatString", 9)) {
                                                appConfig.embeddedVimeoHTMLFormatString = this.readString();
                                            }
                                            continue;
                                        case 89:
                                            if (this.matchKey("ConfigSetting", "EmbeddedYoutubeHTMLFormatString", 9)) {
                                                appConfig.embeddedYoutubeHTMLFormatString = this.readString();
                                            }
                                            continue;
                                        default:
                                            this.skipUnknownKey("ConfigSetting", "Embedded");
                                            continue;
                                    }
                                }
                                continue;
                            case 70:
                                switch (this.next()) {
                                    case 97:
                                        if (this.matchKey("ConfigSetting", "FacebookSingleSignOnPermissions", 2)) {
                                            appConfig.facebookSingleSignOnPermissions = this.readString();
                                        }
                                        continue;
                                    case 101:
                                        if (this.matchPrefix("ConfigSetting", "Feed", 2)) {
                                            switch (this.next()) {
                                                case 70:
                                                    if (this.matchPrefix("ConfigSetting", "FeedFetch", 5)) {
                                                        switch (this.next()) {
                                                            case 73:
                                                                if (this.matchKey("ConfigSetting", "FeedFetchInitialItemCount", 10)) {
                                                                    appConfig.feedFetchInitialItemCount = this.readInt();
                                                                }
                                                                continue;
                                                            case 76:
                                                                if (this.matchPrefix("ConfigSetting", "FeedFetchLoadMore", 10)) {
                                                                    switch (this.next()) {
                                                                        case 73:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "FeedFetchLoadMoreItemCount", 18)) {
                                                                                appConfig.feedFetchLoadMoreItemCount = this.readInt();
                                                                            }
                                                                            continue;
                                                                        case 80:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "FeedFetchLoadMorePagesFromEndCount",
                                                                                    18)) {
                                                                                appConfig.feedFetchLoadMorePagesFromEndCount = this.readInt();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            this.skipUnknownKey("ConfigSetting", "FeedFetchLoadMore");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 84:
                                                                if (this.matchKey("ConfigSetting", "FeedFetchTimeoutInterval", 10)) {
                                                                    appConfig.feedFetchTimeoutInterval = this.readDouble();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "FeedFetch");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 84:
                                                    if (this.matchPrefix("ConfigSetting", "FeedTemplate", 5)) {
                                                        switch (this.next()) {
                                                            case 67:
                                                                if (this.matchPrefix("ConfigSetting", "FeedTemplateCSSURLString", 13)) {
                                                                    switch (this.next()) {
                                                                        // Same pattern as AppDownloadURL. A quote right
                                                                        // after "FeedTemplateCSSURLString" ends that key,
                                                                        // while 'L' and 'X' continue to the Large and XLarge
                                                                        // variants.
                                                                        case 34:
                                                                            if (this.finishKey()) {
                                                                                appConfig.feedTemplateCSSURLString = this.readString();
                                                                            }
                                                                            continue;
                                                                        case 76:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "FeedTemplateCSSURLStringLarge", 25)) {
                                                                                appConfig.feedTemplateCSSURLStringLarge = this.readString();
                                                                            }
                                                                            continue;
                                                                        case 88:
                                                                            if (this.matchKey("ConfigSetting",
                                                                                    "FeedTemplateCSSURLStringXLarge", 25)) {
                                                                                appConfig.feedTemplateCSSURLStringXLarge = this.readString();
                                                                            }
                                                                            continue;
                                                                        default:
                                                                            this.skipUnknownKey("ConfigSetting", "FeedTemplateCSSURLString");
                                                                            continue;
                                                                    }
                                                                }
                                                                continue;
                                                            case 72:
                                                                if (this.matchKey("ConfigSetting", "FeedTemplateHTMLURLString", 13)) {
                                                                    appConfig.feedTemplateHTMLURLString = this.readString();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "FeedTemplate");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    this.skipUnknownKey("ConfigSetting", "Feed");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 108:
                                        if (this.matchPrefix("ConfigSetting", "Flip", 2)) {
                                            switch (this.next()) {
                                                case 73:
                                                    if (this.matchKey("ConfigSetting", "FlipItLaterFeedIdentifier", 5)) {
                                                        appConfig.flipItLaterFeedIdentifier = this.readString();
                                                    }
                                                    continue;
                                                case 98:
                                                    if (this.matchPrefix("ConfigSetting", "Flipboard", 5)) {
                                                        switch (this.next()) {
                                                            case 65:
                                                                if (this.matchKey("ConfigSetting", "FlipboardAccountPullInterval",
                                                                        10)) {
                                                                    appConfig.flipboardAccountPullInterval = this.readInt();
                                                                }
                                                                continue;
                                                            case 67:
                                                                if (this.matchKey("ConfigSetting", "FlipboardCDNHost", 10)) {
                                                                    appConfig.flipboardCDNHost = this.readString();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "Flipboard");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 109:
                                                    if (this.matchKey("ConfigSetting", "FlipmagBaseURLMatchString", 5)) {
                                                        appConfig.flipmagBaseURLMatchString = this.readString();
                                                    }
                                                    continue;
                                                default:
                                                    this.skipUnknownKey("ConfigSetting", "Flip");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 111:
                                        if (this.matchKey("ConfigSetting", "ForcedTOCReloadInterval", 2)) {
                                            appConfig.forcedTOCReloadInterval = this.readDouble();
                                        }
                                        continue;
                                    default:
                                        this.skipUnknownKey("ConfigSetting", "F");
                                        continue;
                                }
                            case 71:
                                if (this.matchPrefix("ConfigSetting", "Google", 1)) {
                                    switch (this.next()) {
                                        case 78:
                                            if (this.matchKey("ConfigSetting", "GoogleNotificationSenderID", 7)) {
                                                appConfig.googleNotificationSenderID = this.readString();
                                            }
                                            continue;
                                        case 82:
                                            if (this.matchKey("ConfigSetting", "GoogleReaderMaxDisplayedUnreadCount", 7)) {
                                                appConfig.googleReaderMaxDisplayedUnreadCount = this.readInt();
                                            }
                                            continue;
                                        default:
                                            this.skipUnknownKey("ConfigSetting", "Google");
                                            continue;
                                    }
                                }
                                continue;
                            case 72:
                                if (this.matchKey("ConfigSetting", "HelpURLString", 1)) {
                                    appConfig.helpURLString = this.readString();
                                }
                                continue;
                            case 73:
                                if (this.matchPrefix("ConfigSetting", "In", 1)) {
                                    switch (this.next()) {
                                        case 83:
                                            if (this.matchKey("ConfigSetting", "InStoreLightboxURL", 3)) {
                                                appConfig.inStoreLightboxURL = this.readString();
                                            }
                                            continue;
                                        case 97:
                                            if (this.matchKey("ConfigSetting", "InactiveAutomaticReloadInterval", 3)) {
                                                appConfig.inactiveAutomaticReloadInterval = this.readDouble();
                                            }
                                            continue;
                                        case 102:
                                            if (this.matchPrefix("ConfigSetting", "InfoPage", 3)) {
                                                switch (this.next()) {
                                                    case 72:
                                                        if (this.matchKey("ConfigSetting", "InfoPageHTML", 9)) {
                                                            appConfig.infoPageHTML = this.readString();
                                                        }
                                                        continue;
                                                    case 76:
                                                        if (this.matchKey("ConfigSetting", "InfoPageLandscapeHTML", 9)) {
                                                            appConfig.infoPageLandscapeHTML = this.readString();
                                                        }
                                                        continue;
                                                    case 77:
                                                        if (this.matchKey("ConfigSetting", "InfoPageMaxCount", 9)) {
                                                            appConfig.infoPageMaxCount = this.readInt();
                                                        }
                                                        continue;
                                                    case 86:
                                                        if (this.matchKey("ConfigSetting", "InfoPageVersion", 9)) {
                                                            appConfig.infoPageVersion = this.readInt();
                                                        }
                                                        continue;
                                                    default:
                                                        this.skipUnknownKey("ConfigSetting", "InfoPage");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        default:
                                            this.skipUnknownKey("ConfigSetting", "In");
                                            continue;
                                    }
                                }
                                continue;
                            case 77:
                                switch (this.next()) {
                                    case 97:
                                        if (this.matchKey("ConfigSetting", "MarkLastPageReadDelay", 2)) {
                                            appConfig.markLastPageReadDelay = this.readDouble();
                                        }
                                        continue;
                                    case 105:
                                        if (this.matchPrefix("ConfigSetting", "Min", 2)) {
                                            switch (this.next()) {
                                                case 76:
                                                    if (this.matchPrefix("ConfigSetting", "MinLaunchesToDisplay", 4)) {
                                                        switch (this.next()) {
                                                            case 82:
                                                                if (this.matchKey("ConfigSetting", "MinLaunchesToDisplayRateMe", 21)) {
                                                                    appConfig.minLaunchesToDisplayRateMe = this.readInt();
                                                                }
                                                                continue;
                                                            case 85:
                                                                if (this.matchKey("ConfigSetting", "MinLaunchesToDisplayUpdate", 21)) {
                                                                    appConfig.minLaunchesToDisplayUpdate = this.readInt();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "MinLaunchesToDisplay");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                case 84:
                                                    if (this.matchPrefix("ConfigSetting", "MinTimeToDisplayRateMe", 4)) {
                                                        switch (this.next()) {
                                                            // A quote ends "MinTimeToDisplayRateMe" itself. An
                                                            // 'A' continues to
                                                            // "MinTimeToDisplayRateMeAfterRateLater". Both are
                                                            // read as doubles.
                                                            case 34:
                                                                if (this.finishKey()) {
                                                                    appConfig.minTimeToDisplayRateMe = this.readDouble();
                                                                }
                                                                continue;
                                                            case 65:
                                                                if (this.matchKey("ConfigSetting",
                                                                        "MinTimeToDisplayRateMeAfterRateLater", 23)) {
                                                                    appConfig.minTimeToDisplayRateMeAfterRateLater = this.readDouble();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "MinTimeToDisplayRateMe");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    this.skipUnknownKey("ConfigSetting", "Min");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        this.skipUnknownKey("ConfigSetting", "M");
                                        continue;
                                }
                            case 78:
                                switch (this.next()) {
                                    case 97:
                                        if (this.matchKey("ConfigSetting", "NanoInlineAML", 2)) {
                                            appConfig.nanoInlineAML = this.readBoolean();
                                        }
                                        continue;
                                    case 111:
                                        if (this.matchPrefix("ConfigSetting", "Notification", 2)) {
                                            switch (this.next()) {
                                                case 73:
                                                    if (this.matchKey("ConfigSetting", "NotificationIdRefreshOnServerInterval", 13)) {
                                                        // This is the only field read as a long. Every other
                                                        // numeric key uses readInt or readDouble, so keep
                                                        // the reader in step with the field type when
                                                        // changing AppConfig.
                                                        appConfig.notificationIdRefreshOnServerInterval = this.readLong();
                                                    }
                                                    continue;
                                                case 115:
                                                    if (this.matchKey("ConfigSetting", "NotificationsEnabled", 13)) {
                                                        appConfig.notificationsEnabled = this.readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    this.skipUnknownKey("ConfigSetting", "Notification");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        this.skipUnknownKey("ConfigSetting", "N");
                                        continue;
                                }
                            case 80:
                                if (this.matchKey("ConfigSetting", "PrivacyPolicyURLString", 1)) {
                                    appConfig.privacyPolicyURLString = this.readString();
                                }
                                continue;
                            case 82:
                                if (this.matchKey("ConfigSetting", "RefetchSectionsAndConfigJSONBackgroundDuration", 1)) {
                                    appConfig.refetchSectionsAndConfigJSONBackgroundDuration = this.readInt();
                                }
                                continue;
                            case 83:
                                // All known S keys share the 14-character stem "SectionPickerF".
                                // They are told apart only by the following character, 'l' for
                                // Flipboard and 'o' for Folder.
                                if (this.matchPrefix("ConfigSetting", "SectionPickerF", 1)) {
                                    switch (this.next()) {
                                        case 108:
                                            if (this.matchKey("ConfigSetting", "SectionPickerFlipboardIconImageURLString", 15)) {
                                                appConfig.sectionPickerFlipboardIconImageURLString = this.readString();
                                            }
                                            continue;
                                        case 111:
                                            if (this.matchKey("ConfigSetting", "SectionPickerFolderIconImageURLString", 15)) {
                                                appConfig.sectionPickerFolderIconImageURLString = this.readString();
                                            }
                                            continue;
                                        default:
                                            this.skipUnknownKey("ConfigSetting", "SectionPickerF");
                                            continue;
                                    }
                                }
                                continue;
                            case 84:
                                switch (this.next()) {
                                    case 101:
                                        if (this.matchKey("ConfigSetting", "TermsOfUseURLString", 2)) {
                                            appConfig.termsOfUseURLString = this.readString();
                                        }
                                        continue;
                                    case 111:
                                        if (this.matchPrefix("ConfigSetting", "Top", 2)) {
                                            switch (this.next()) {
                                                case 76:
                                                    if (this.matchKey("ConfigSetting", "TopLevelAccountSubsectionMaximumAge", 4)) {
                                                        appConfig.topLevelAccountSubsectionMaximumAge = this.readInt();
                                                    }
                                                    continue;
                                                case 83:
                                                    if (this.matchPrefix("ConfigSetting", "TopStories", 4)) {
                                                        switch (this.next()) {
                                                            case 76:
                                                                if (this.matchKey("ConfigSetting", "TopStoriesLayoutFrequency", 11)) {
                                                                    appConfig.topStoriesLayoutFrequency = this.readInt();
                                                                }
                                                                continue;
                                                            case 82:
                                                                if (this.matchKey("ConfigSetting", "TopStoriesRequestCount", 11)) {
                                                                    appConfig.topStoriesRequestCount = this.readInt();
                                                                }
                                                                continue;
                                                            default:
                                                                this.skipUnknownKey("ConfigSetting", "TopStories");
                                                                continue;
                                                        }
                                                    }
                                                    continue;
                                                default:
                                                    this.skipUnknownKey("ConfigSetting", "Top");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    case 114:
                                        if (this.matchKey("ConfigSetting", "TrustedWebViewDomainPattern", 2)) {
                                            appConfig.trustedWebViewDomainPattern = this.readString();
                                        }
                                        continue;
                                    default:
                                        this.skipUnknownKey("ConfigSetting", "T");
                                        continue;
                                }
                            case 85:
                                if (this.matchPrefix("ConfigSetting", "Usage", 1)) {
                                    switch (this.next()) {
                                        case 72:
                                            if (this.matchKey("ConfigSetting", "UsageHost", 6)) {
                                                appConfig.usageHost = this.readString();
                                            }
                                            continue;
                                        case 83:
                                            // "UsageSe" is the longest common stem of UsageSend
                                            // and UsageSession. The next character, 'n' or 's',
                                            // picks the branch.
                                            if (this.matchPrefix("ConfigSetting", "UsageSe", 6)) {
                                                switch (this.next()) {
                                                    case 110:
                                                        if (this.matchPrefix("ConfigSetting", "UsageSend", 8)) {
                                                            switch (this.next()) {
                                                                case 70:
                                                                    if (this.matchKey("ConfigSetting", "UsageSendFirstInterval", 10)) {
                                                                        appConfig.usageSendFirstInterval = this.readDouble();
                                                                    }
                                                                    continue;
                                                                case 82:
                                                                    if (this.matchKey("ConfigSetting", "UsageSendRepeatInterval",
                                                                            10)) {
                                                                        appConfig.usageSendRepeatInterval = this.readDouble();
                                                                    }
                                                                    continue;
                                                                default:
                                                                    this.skipUnknownKey("ConfigSetting", "UsageSend");
                                                                    continue;
                                                            }
                                                        }
                                                        continue;
                                                    case 115:
                                                        if (this.matchKey("ConfigSetting", "UsageSessionRefreshInterval", 8)) {
                                                            appConfig.usageSessionRefreshInterval = this.readDouble();
                                                        }
                                                        continue;
                                                    default:
                                                        this.skipUnknownKey("ConfigSetting", "UsageSe");
                                                        continue;
                                                }
                                            }
                                            continue;
                                        default:
                                            this.skipUnknownKey("ConfigSetting", "Usage");
                                            continue;
                                    }
                                }
                                continue;
                            case 86:
                                // VendorSections is parsed inline rather than through a helper.
                                // When beginMap() fails, the field is set to null rather than left
                                // at its default.
                                if (this.matchKey("ConfigSetting", "VendorSections", 1)) {
                                    Map map;
                                    if (this.beginMap()) {
                                        map = new HashMap();
                                        while (true) {
                                            // The inner loop has the same shape as the outer one:
                                            // separators are skipped, a quote starts a key, and a
                                            // closing brace ends the map.
                                            switch (this.current) {
                                                case 9:
                                                case 10:
                                                case 13:
                                                case 32:
                                                case 44:
                                                    {
                                                        this.next();
                                                        continue;
                                                    }
                                                case 34:
                                                    {
                                                        this.next();
                                                        // The key string is read starting from the quote's
                                                        // position, which is position - 1 after next() has
                                                        // stepped past it.
                                                        final String key = this.readStringAt(this.position - 1);
                                                        // skip whitespace and the colon between key and value
                                                        while (this.current == 32 || this.current == 9 || this.current == 13 || this.current == 10 || this.current == 58) {
                                                            this.next();
                                                        }
                                                        // Each key maps to the result of
                                                        // readFirstRunSections(). A repeated key replaces
                                                        // the earlier entry in the HashMap.
                                                        map.put(key, this.readFirstRunSections());
                                                        continue;
                                                    }
                                                case 125:
                                                    {
                                                        this.next();
                                                        // This break only leaves the switch. The break that
                                                        // follows it then ends the map loop.
                                                        break;
                                                    }
                                                default:
                                                    // Any character other than a separator, quote or
                                                    // brace starts a value with no key, and that value
                                                    // is skipped.
                                                    this.skipValue();
                                                    continue;
                                            }
                                            break;
                                        }
                                    } else {
                                        map = null;
                                    }
                                    appConfig.vendorSections = map;
                                }
                                continue;
                            case 87:
                                if (this.matchKey("ConfigSetting", "WebViewRefererString", 1)) {
                                    appConfig.webViewRefererString = this.readString();
                                }
                                continue;
                            // The lowercase keys are dispatched on their first letter, 103 'g',
                            // 105 'i', 115 's' and 118 'v', alongside the capitalised ones.
                            // Matching is case sensitive.
                            case 103:
                                if (this.matchKey("ConfigSetting", "geoCountryCode", 1)) {
                                    // geoCountryCode goes through a dedicated reader. idioms,
                                    // stores and variants all use the generic readMap.
                                    appConfig.geoCountryCode = this.readCdnPrefixSettingMap();
                                }
                                continue;
                            case 105:
                                if (this.matchKey("ConfigSetting", "idioms", 1)) {
                                    appConfig.idioms = this.readMap();
                                }
                                continue;
                            case 115:
                                if (this.matchKey("ConfigSetting", "stores", 1)) {
                                    appConfig.stores = this.readMap();
                                }
                                continue;
                            case 118:
                                if (this.matchKey("ConfigSetting", "variants", 1)) {
                                    appConfig.variants = this.readMap();
                                }
                                continue;
                            default:
                                // The empty prefix means that no character after the opening quote
                                // matched any known key.
                                this.skipUnknownKey("ConfigSetting", "");
                                continue;
                        }
                    case 125:
                        {
                            this.next();
                            // The closing brace is consumed before returning, so the caller's
                            // scanner sits just past this object.
                            return appConfig;
                        }
                    default:
                        // Stray characters at member level that are not a key start are skipped as
                        // values rather than raising an error.
                        this.skipValue();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * JSON reader for the model types.
     */

	private Map readMap() throws IOException {
		if (isObjectStart()) {
			Map map = new HashMap();
			while (true) {
				switch (current) {
				case '"':
					nextChar();
					String key = readStringAt(position - 1);
					// skip whitespace and the colon between key and value
					while (current == ' ' || current == '\t' || current == '\r' || current == '\n' || current == ':') {
						nextChar();
					}
					// Each value is parsed recursively by readConfig; a repeated key replaces the
					// earlier value.
					map.put(key, readConfig());
					break;
				case ' ': case '\t': case '\r': case '\n': case ',':
					nextChar();
					break;
				case '}':
					nextChar();
					return map;
				default:
					// Any other character is skipped as a value, so the loop ends only on a
					// closing brace.
					skipValue();
					break;
				}
			}
		}
		// Null means the input was not at an object start, which differs from an empty map.
		return null;
	}

	private Label readCdnPrefixSetting() throws IOException {
		if (isObjectStart()) {
			Label setting = new Label();
			while (true) {
				switch (current) {
					case '"':
						// Matching starts at offset 0 because the opening quote has not been
						// consumed here.
						if (checkField("ConfigSetting$GeoCountryCode", "FlipboardCDNPrefix", 0)) {
							setting.text = readString();
						}
                        break;

					case ' ': case '\t': case '\r': case '\n': case ',':
						nextChar();
						break;

					case '}':
						nextChar();
						return setting;

					default:
						skipValue();
						break;
				}
			}
		}
		return null;
	}

	private Map readCdnPrefixSettingMap() throws IOException {
		if (isObjectStart()) {
			Map map = new HashMap();
			while (true) {
				switch (current) {
					case '"':
						nextChar();
						String key = readStringAt(position - 1);
						// skip whitespace and the colon between key and value
						while (current == ' ' || current == '\t' || current == '\r' || current == '\n' || current == ':') {
							nextChar();
						}
						// A repeated key replaces the earlier setting.
						map.put(key, readCdnPrefixSetting());
						break;
					case ' ':
					case '\t':
					case '\r':
					case '\n':
					case ',':
						nextChar();
						break;
					case '}':
						nextChar();
						return map;
					default:
						skipValue();
						break;
				}
			}
		}
		return null;
	}

	private ItemMeta readFeedArticle() throws IOException {
		if (isObjectStart()) {
			ItemMeta meta = new ItemMeta();
			while (true) {
				switch (current) {
					case '"':
						// dispatch on the first character of the field name
						switch (nextChar()) {
							case 'p':
								// Every branch leaves the value unread when the name does not
								// match, and the loop then hands it to skipValue.
								if (checkField("FeedArticle", "partnerID", 1)) {
									meta.label = readString();
								}
								break;
							case 's':
								if (checkField("FeedArticle", "sectionID", 1)) {
									meta.url = readString();
								}
								break;
							case 't':
								if (checkField("FeedArticle", "templatePath", 1)) {
									meta.imageUrl = readString();
								}
								break;
							case 'u':
								if (checkField("FeedArticle", "url", 1)) {
									meta.name = readString();
								}
								break;
							default:
								// A name starting with any other letter is reported but not
								// consumed, so the loop continues from the current character.
								reportUnexpected("FeedArticle", "");
								break;
						}
						break;

					case ' ': case '\t': case '\r': case '\n':
					case ',':
						nextChar();
						break;

					case '}':
						nextChar();
						return meta;

					default:
						skipValue();
						break;
				}
			}
		}
		return null;
	}

    /**
     * Reads one FeedItem from the scanner's stream by walking a hand-built character trie over the
     * JSON key names, so no key string is ever built. The key names and the FeedItem field each one
     * fills do not share names; the assignments below are the only record of which key feeds which
     * field, so a key must be looked up here, not guessed from the field name.
     */

    // Parses a FeedItem object, matching each key name one character at a time.
    public final FeedItem readFeedItem() throws IOException {
        // When consumeObjectStart reports false the whole body is skipped and the method returns
        // null, so callers must treat null as "no object here", not as an empty FeedItem.
        if (consumeObjectStart()) {
            FeedItem item = new FeedItem();
            // Each pass handles one token position. Inner branches use continue to restart this
            // loop right after a key and its value are done; the whitespace and fallback branches
            // use break, which leaves only the switch and also comes back here. The only exit is
            // the '}' case.
            while (true) {
                // The current character is checked before anything is consumed. Every key branch
                // below has already advanced past the key and its value when it loops back, so the
                // next pass sees whatever follows the value.
                switch (current) {
                    // Tab (9), line feed (10), carriage return (13), space (32) and comma (44) are
                    // stepped over one character at a time. Treating the comma like whitespace
                    // means members are never counted, so a missing or extra comma between members
                    // is not noticed here.
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        nextChar();
                        break;
                    // A quote opens a key. From here each nextChar() moves one level down the
                    // trie. The number passed to matchKey or matchPrefix is how many characters of
                    // the name have been consumed at that point. For example, "EOS" is checked
                    // with 1 because only 'E' has been read, and "albumArt" with 6 because
                    // "albumA" has been read. Adding or renaming a key means keeping that count
                    // equal to the depth of its branch.
                    case '\"':
                        // Names are told apart only by the first character that differs. Keys that
                        // share a start get a nested switch at the point where they split, such as
                        // 'c' versus 'l' after "a".
                        switch (nextChar()) {
                            case 'E':
                                // Each leaf hands the full name and the consumed length to
                                // matchKey. The value is read only when matchKey returns true;
                                // otherwise the loop resumes without reading the value here.
                                if (matchKey("FeedItem", "EOS", 1)) {
                                    item.isMultiPart = readBoolean();
                                }
                                continue;
                            case 'a':
                                switch (nextChar()) {
                                    case 'c':
                                        if (matchKey("FeedItem", "action", 2)) {
                                            item.feedName = readString();
                                        }
                                        continue;
                                    case 'l':
                                        switch (nextChar()) {
                                            case 'b':
                                                // matchPrefix checks a shared stem, here "album",
                                                // before the next split. The stem is itself a
                                                // complete key, so the character after it may be the
                                                // closing quote.
                                                if (matchPrefix("FeedItem", "album", 3)) {
                                                    switch (nextChar()) {
                                                        // A closing quote right after the stem means the key
                                                        // is exactly "album" and not a longer name.
                                                        // isStringValue decides whether the value is read
                                                        // into the field. The same stem-is-a-key pattern
                                                        // appears for "canShare", "original", "releaseDate",
                                                        // "section", "sectionID" and "user".
                                                        case '\"':
                                                            if (isStringValue()) {
                                                                item.keywords = readString();
                                                            }
                                                            continue;
                                                        case 'A':
                                                            // "albumArt" is a second shared stem nested inside
                                                            // "album". Six characters, "albumA", are consumed at
                                                            // this call. The four size variants then split on
                                                            // the next character: L, M, S and X.
                                                            if (matchPrefix("FeedItem", "albumArt", 6)) {
                                                                switch (nextChar()) {
                                                                    case 'L':
                                                                        // 9 is the length of "albumArtL": the five letters
                                                                        // of the stem, the three of "Art", and the size
                                                                        // letter.
                                                                        if (matchKey("FeedItem", "albumArtLargeURL", 9)) {
                                                                            item.summaryText = readString();
                                                                        }
                                                                        continue;
                                                                    case 'M':
                                                                        if (matchKey("FeedItem", "albumArtMediumURL", 9)) {
                                                                            item.shortText = readString();
                                                                        }
                                                                        continue;
                                                                    case 'S':
                                                                        if (matchKey("FeedItem", "albumArtSmallURL", 9)) {
                                                                            item.headlineText = readString();
                                                                        }
                                                                        continue;
                                                                    case 'X':
                                                                        if (matchKey("FeedItem", "albumArtXlargeURL", 9)) {
                                                                            item.footerText = readString();
                                                                        }
                                                                        continue;
                                                                    // A character that fits no known continuation of the
                                                                    // stem is reported through unknownKey with the stem
                                                                    // read so far. The loop then resumes without reading
                                                                    // a value here.
                                                                    default:
                                                                        unknownKey("FeedItem", "albumArt");
                                                                        continue;
                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        default:
                                                            unknownKey("FeedItem", "album");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            case 'e':
                                                if (matchPrefix("FeedItem", "alert", 3)) {
                                                    switch (nextChar()) {
                                                        case 'L':
                                                            if (matchKey("FeedItem", "alertLink", 6)) {
                                                                item.commentText = readString();
                                                            }
                                                            continue;
                                                        case 'M':
                                                            if (matchKey("FeedItem", "alertMessage", 6)) {
                                                                item.likeText = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "alert");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            case 'g':
                                                // "algorithm" and "allowFullscreenImage" are split
                                                // only by their third character, 'g' versus 'l'.
                                                // That is why both are checked with 3.
                                                if (matchKey("FeedItem", "algorithm", 3)) {
                                                    item.dateText = readString();
                                                }
                                                continue;
                                            case 'l':
                                                if (matchKey("FeedItem", "allowFullscreenImage", 3)) {
                                                    item.isHidden = readBoolean();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "al");
                                                continue;
                                        }
                                    case 'r':
                                        // "arti" is checked with 2 because only "ar" has been
                                        // consumed. The stem then splits on 'c' for "article" and
                                        // 's' for "artist", both checked with 5.
                                        if (matchPrefix("FeedItem", "arti", 2)) {
                                            switch (nextChar()) {
                                                case 'c':
                                                    if (matchKey("FeedItem", "article", 5)) {
                                                        // The article value is parsed by its own reader,
                                                        // readFeedArticle, and not as a string.
                                                        item.metadata = readFeedArticle();
                                                    }
                                                    continue;
                                                case 's':
                                                    if (matchKey("FeedItem", "artist", 5)) {
                                                        item.language = readString();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "arti");
                                                    continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    case 'u':
                                        switch (nextChar()) {
                                            case 'd':
                                                if (matchPrefix("FeedItem", "audio", 3)) {
                                                    switch (nextChar()) {
                                                        case 'T':
                                                            if (matchKey("FeedItem", "audioType", 6)) {
                                                                item.contentType = readString();
                                                            }
                                                            continue;
                                                        case 'U':
                                                            if (matchKey("FeedItem", "audioURL", 6)) {
                                                                item.region = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "audio");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            case 't':
                                                if (matchPrefix("FeedItem", "author", 3)) {
                                                    switch (nextChar()) {
                                                        case 'D':
                                                            // "authorDescription" and "authorDisplayName" share
                                                            // "authorD", so they need one more split on 'e' or
                                                            // 'i'. That makes 8 characters consumed before
                                                            // matchKey.
                                                            switch (nextChar()) {
                                                                case 'e':
                                                                    if (matchKey("FeedItem", "authorDescription", 8)) {
                                                                        item.ctaUrl = readString();
                                                                    }
                                                                    continue;
                                                                case 'i':
                                                                    if (matchKey("FeedItem", "authorDisplayName", 8)) {
                                                                        item.customLabel = readString();
                                                                    }
                                                                    continue;
                                                                default:
                                                                    unknownKey("FeedItem", "authorD");
                                                                    continue;
                                                            }
                                                        // "authorImageURL" and "authorLocation" are unique
                                                        // after "authorI" and "authorL", so 7 characters
                                                        // have been consumed here, one fewer than the
                                                        // "authorD" and "authorU" branches.
                                                        case 'I':
                                                            if (matchKey("FeedItem", "authorImageURL", 7)) {
                                                                item.ctaText = readString();
                                                            }
                                                            continue;
                                                        case 'L':
                                                            if (matchKey("FeedItem", "authorLocation", 7)) {
                                                                item.ctaLabel = readString();
                                                            }
                                                            continue;
                                                        case 'U':
                                                            // "authorURL" and "authorUsername" split on the
                                                            // letter after "authorU". The split is
                                                            // case-sensitive: 'R' versus 's'.
                                                            switch (nextChar()) {
                                                                case 'R':
                                                                    if (matchKey("FeedItem", "authorURL", 8)) {
                                                                        item.labelText = readString();
                                                                    }
                                                                    continue;
                                                                case 's':
                                                                    if (matchKey("FeedItem", "authorUsername", 8)) {
                                                                        item.defaultLabel = readString();
                                                                    }
                                                                    continue;
                                                                default:
                                                                    unknownKey("FeedItem", "authorU");
                                                                    continue;
                                                            }
                                                        default:
                                                            unknownKey("FeedItem", "author");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            default:
                                                unknownKey("FeedItem", "au");
                                                continue;
                                        }
                                    default:
                                        unknownKey("FeedItem", "a");
                                        continue;
                                }
                            case 'c':
                                switch (nextChar()) {
                                    case 'a':
                                        switch (nextChar()) {
                                            case 'n':
                                                // All "can" flags split on their fourth character.
                                                // The single-name branches (A, C, F, L) go straight
                                                // to matchKey with 4. The shared stems (Re, Share,
                                                // Un) go through matchPrefix and another switch.
                                                switch (nextChar()) {
                                                    case 'A':
                                                        if (matchKey("FeedItem", "canAutoplay", 4)) {
                                                            item.isActive = readBoolean();
                                                        }
                                                        continue;
                                                    case 'C':
                                                        if (matchKey("FeedItem", "canCompose", 4)) {
                                                            item.allowLike = readBoolean();
                                                        }
                                                        continue;
                                                    case 'F':
                                                        if (matchKey("FeedItem", "canFetchCommentary", 4)) {
                                                            item.isExpanded = readBoolean();
                                                        }
                                                        continue;
                                                    case 'L':
                                                        if (matchKey("FeedItem", "canLike", 4)) {
                                                            item.allowInline = readBoolean();
                                                        }
                                                        continue;
                                                    case 'R':
                                                        if (matchPrefix("FeedItem", "canRe", 4)) {
                                                            switch (nextChar()) {
                                                                case 'a':
                                                                    if (matchKey("FeedItem", "canRead", 6)) {
                                                                        item.isPromoted = readBoolean();
                                                                    }
                                                                    continue;
                                                                case 'p':
                                                                    if (matchKey("FeedItem", "canReply", 6)) {
                                                                        item.allowComments = readBoolean();
                                                                    }
                                                                    continue;
                                                                default:
                                                                    unknownKey("FeedItem", "canRe");
                                                                    continue;
                                                            }
                                                        } else {
                                                            continue;
                                                        }
                                                    case 'S':
                                                        // After matchPrefix, the name is either exactly
                                                        // "canShare", which is followed by a quote, or
                                                        // "canShareLink". The "canShareLink" check uses 9,
                                                        // the length of "canShareL".
                                                        if (matchPrefix("FeedItem", "canShare", 4)) {
                                                            switch (nextChar()) {
                                                                case '\"':
                                                                    if (isStringValue()) {
                                                                        item.allowShare = readBoolean();
                                                                    }
                                                                    continue;
                                                                case 'L':
                                                                    if (matchKey("FeedItem", "canShareLink", 9)) {
                                                                        item.allowRepost = readBoolean();
                                                                    }
                                                                    continue;
                                                                default:
                                                                    unknownKey("FeedItem", "canShare");
                                                                    continue;
                                                            }
                                                        } else {
                                                            continue;
                                                        }
                                                    case 'U':
                                                        if (matchPrefix("FeedItem", "canUn", 4)) {
                                                            switch (nextChar()) {
                                                                case 'l':
                                                                    if (matchKey("FeedItem", "canUnlike", 6)) {
                                                                        item.allowHeader = readBoolean();
                                                                    }
                                                                    continue;
                                                                case 'r':
                                                                    if (matchKey("FeedItem", "canUnread", 6)) {
                                                                        item.canAddComments = readBoolean();
                                                                    }
                                                                    continue;
                                                                default:
                                                                    unknownKey("FeedItem", "canUn");
                                                                    continue;
                                                            }
                                                        } else {
                                                            continue;
                                                        }
                                                    default:
                                                        unknownKey("FeedItem", "can");
                                                        continue;
                                                }
                                            case 't':
                                                // "categories" fills a list through readStringList.
                                                // It is not a single string.
                                                if (matchKey("FeedItem", "categories", 3)) {
                                                    item.images = readStringList();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "ca");
                                                continue;
                                        }
                                    case 'o':
                                        switch (nextChar()) {
                                            case 'n':
                                                if (matchKey("FeedItem", "contentService", 3)) {
                                                    item.subtitleText = readString();
                                                }
                                                continue;
                                            case 'u':
                                                if (matchKey("FeedItem", "count", 3)) {
                                                    // "count" is read as an int, so a fractional or
                                                    // out-of-range number depends on how readInt handles
                                                    // it.
                                                    item.maxLines = readInt();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "co");
                                                continue;
                                        }
                                    case 'r':
                                        if (matchKey("FeedItem", "crossPosts", 2)) {
                                            // "crossPosts" is a nested list of items.
                                            // readFeedItems can come back into this method, so the
                                            // nesting depth is limited only by the input.
                                            item.replies = readFeedItems();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "c");
                                        continue;
                                }
                            case 'd':
                                switch (nextChar()) {
                                    case 'a':
                                        if (matchKey("FeedItem", "dateCreated", 2)) {
                                            // "dateCreated" is read as a long. The unit of the
                                            // value is not fixed here.
                                            item.createdTime = readLong();
                                        }
                                        continue;
                                    case 'e':
                                        if (matchKey("FeedItem", "description", 2)) {
                                            item.editorialNote = readString();
                                        }
                                        continue;
                                    case 'i':
                                        if (matchPrefix("FeedItem", "dis", 2)) {
                                            switch (nextChar()) {
                                                case 'a':
                                                    if (matchKey("FeedItem", "disableFullBleed", 4)) {
                                                        item.isSelectable = readBoolean();
                                                    }
                                                    continue;
                                                case 'p':
                                                    if (matchKey("FeedItem", "displayNative", 4)) {
                                                        item.hasMore = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "dis");
                                                    continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    case 'u':
                                        if (matchKey("FeedItem", "duration", 2)) {
                                            // "duration" is read as a double, unlike the int and
                                            // long timing fields elsewhere in this method.
                                            item.score = readDouble();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "d");
                                        continue;
                                }
                            case 'e':
                                switch (nextChar()) {
                                    case 'c':
                                        if (matchKey("FeedItem", "ecommerceCheckoutURL", 2)) {
                                            item.copyright = readString();
                                        }
                                        continue;
                                    case 'r':
                                        if (matchKey("FeedItem", "errormessage", 2)) {
                                            item.feedId = readString();
                                        }
                                        continue;
                                    case 'x':
                                        if (matchKey("FeedItem", "excerptText", 2)) {
                                            item.altUrl = readString();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "e");
                                        continue;
                                }
                            case 'f':
                                // "feed" is a stem whose length equals the one consumed character
                                // plus three more. It is checked with 1 because only 'f' has been
                                // read. Both continuations split on the fifth character, T or U,
                                // and are checked with 5.
                                if (matchPrefix("FeedItem", "feed", 1)) {
                                    switch (nextChar()) {
                                        case 'T':
                                            if (matchKey("FeedItem", "feedTitle", 5)) {
                                                item.bannerText = readString();
                                            }
                                            continue;
                                        case 'U':
                                            if (matchKey("FeedItem", "feedUrl", 5)) {
                                                item.badgeText = readString();
                                            }
                                            continue;
                                        default:
                                            unknownKey("FeedItem", "feed");
                                            continue;
                                    }
                                } else {
                                    continue;
                                }
                            case 'h':
                                switch (nextChar()) {
                                    // The digit '2' is a valid branch character here. It picks out
                                    // "h264URL" from the other keys starting with "h".
                                    case '2':
                                        if (matchKey("FeedItem", "h264URL", 2)) {
                                            item.bundleId = readString();
                                        }
                                        continue;
                                    case 'a':
                                        if (matchKey("FeedItem", "hashCode", 2)) {
                                            // "hashCode" is taken from the input as an int value.
                                            // It is not computed from the object.
                                            item.version = readInt();
                                        }
                                        continue;
                                    case 'e':
                                        if (matchKey("FeedItem", "height", 2)) {
                                            item.shareCount = readInt();
                                        }
                                        continue;
                                    case 'i':
                                        if (matchPrefix("FeedItem", "hide", 2)) {
                                            switch (nextChar()) {
                                                case 'O':
                                                    if (matchKey("FeedItem", "hideOnCover", 5)) {
                                                        item.isLocked = readBoolean();
                                                    }
                                                    continue;
                                                case 'T':
                                                    if (matchKey("FeedItem", "hideTimelineDate", 5)) {
                                                        item.isEditable = readBoolean();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "hide");
                                                    continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    case 'o':
                                        if (matchKey("FeedItem", "hostDisplayName", 2)) {
                                            item.primaryUrl = readString();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "h");
                                        continue;
                                }
                            case 'i':
                                switch (nextChar()) {
                                    case 'd':
                                        // "id" is short enough that the whole name is consumed at
                                        // this point, so matchKey gets 2.
                                        if (matchKey("FeedItem", "id", 2)) {
                                            item.identifier = readString();
                                        }
                                        continue;
                                    case 'm':
                                        if (matchPrefix("FeedItem", "image", 2)) {
                                            switch (nextChar()) {
                                                case 'A':
                                                    if (matchKey("FeedItem", "imageAttribution", 6)) {
                                                        item.authorBio = readString();
                                                    }
                                                    continue;
                                                case 'U':
                                                    if (matchKey("FeedItem", "imageURL", 6)) {
                                                        item.shareText = readString();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "image");
                                                    continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    case 'n':
                                        switch (nextChar()) {
                                            case 'R':
                                                if (matchKey("FeedItem", "inReplyToID", 3)) {
                                                    item.mobileUrl = readString();
                                                }
                                                continue;
                                            case 'g':
                                                if (matchKey("FeedItem", "ingestionTime", 3)) {
                                                    item.updatedTime = readLong();
                                                }
                                                continue;
                                            case 'l':
                                                if (matchPrefix("FeedItem", "inline", 3)) {
                                                    switch (nextChar()) {
                                                        case 'L':
                                                            // "inlineLarge" and "inlineMedium" have different
                                                            // lengths. That is why their portrait and URL leaves
                                                            // are checked with 12 and 13: the stem plus the next
                                                            // letter.
                                                            if (matchPrefix("FeedItem", "inlineLarge", 7)) {
                                                                switch (nextChar()) {
                                                                    case 'P':
                                                                        if (matchKey("FeedItem", "inlineLargePortraitURL", 12)) {
                                                                            item.categoryText = readString();
                                                                        }
                                                                        continue;
                                                                    case 'U':
                                                                        if (matchKey("FeedItem", "inlineLargeURL", 12)) {
                                                                            item.plainText = readString();
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        unknownKey("FeedItem", "inlineLarge");
                                                                        continue;
                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        case 'M':
                                                            if (matchPrefix("FeedItem", "inlineMedium", 7)) {
                                                                switch (nextChar()) {
                                                                    case 'P':
                                                                        if (matchKey("FeedItem", "inlineMediumPortraitURL", 13)) {
                                                                            item.tagText = readString();
                                                                        }
                                                                        continue;
                                                                    case 'U':
                                                                        if (matchKey("FeedItem", "inlineMediumURL", 13)) {
                                                                            item.displayText = readString();
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        unknownKey("FeedItem", "inlineMedium");
                                                                        continue;
                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        case 'S':
                                                            // "inlineSmallURL" and "inlineXlargeURL" have no
                                                            // partner key sharing their stem. They go to
                                                            // matchKey straight after the size letter, with 7.
                                                            if (matchKey("FeedItem", "inlineSmallURL", 7)) {
                                                                item.captionText = readString();
                                                            }
                                                            continue;
                                                        case 'X':
                                                            if (matchKey("FeedItem", "inlineXlargeURL", 7)) {
                                                                item.legacyText = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "inline");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            default:
                                                unknownKey("FeedItem", "in");
                                                continue;
                                        }
                                    case 's':
                                        switch (nextChar()) {
                                            case 'L':
                                                if (matchKey("FeedItem", "isLiked", 3)) {
                                                    item.liked = readBoolean();
                                                }
                                                continue;
                                            case 'R':
                                                if (matchKey("FeedItem", "isRead", 3)) {
                                                    item.isPinned = readBoolean();
                                                }
                                                continue;
                                            case 'S':
                                                if (matchKey("FeedItem", "isStarred", 3)) {
                                                    item.isChecked = readBoolean();
                                                }
                                                continue;
                                            case 'T':
                                                if (matchKey("FeedItem", "isTextHTML", 3)) {
                                                    item.isSponsored = readBoolean();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "is");
                                                continue;
                                        }
                                    case 't':
                                        if (matchPrefix("FeedItem", "item", 2)) {
                                            switch (nextChar()) {
                                                case 'P':
                                                    if (matchKey("FeedItem", "itemPrice", 5)) {
                                                        item.publisherName = readString();
                                                    }
                                                    continue;
                                                case 's':
                                                    if (matchKey("FeedItem", "items", 5)) {
                                                        item.nestedItems = readFeedItems();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "item");
                                                    continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    default:
                                        unknownKey("FeedItem", "i");
                                        continue;
                                }
                            case 'l':
                                switch (nextChar()) {
                                    case 'a':
                                        switch (nextChar()) {
                                            case 'n':
                                                if (matchKey("FeedItem", "language", 3)) {
                                                    item.authorName = readString();
                                                }
                                                continue;
                                            case 'r':
                                                if (matchKey("FeedItem", "largeURL", 3)) {
                                                    item.bodyText = readString();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "la");
                                                continue;
                                        }
                                    case 'i':
                                        if (matchKey("FeedItem", "license", 2)) {
                                            item.altText = readString();
                                        }
                                        continue;
                                    case 'o':
                                        if (matchKey("FeedItem", "location", 2)) {
                                            // "location", "magnetData", "reason", "section",
                                            // "sectionLinks" and "user" each use a dedicated
                                            // reader for their structured value.
                                            item.location2 = readFeedItemLocation();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "l");
                                        continue;
                                }
                            case 'm':
                                switch (nextChar()) {
                                    case 'a':
                                        if (matchKey("FeedItem", "magnetData", 2)) {
                                            item.itemSource = (AccountMap) readValue();
                                        }
                                        continue;
                                    case 'e':
                                        if (matchKey("FeedItem", "mediumURL", 2)) {
                                            item.longText = readString();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "m");
                                        continue;
                                }
                            case 'n':
                                switch (nextChar()) {
                                    case 'e':
                                        switch (nextChar()) {
                                            case 'v':
                                                if (matchKey("FeedItem", "neverLoadMore", 3)) {
                                                    item.isLoaded = readBoolean();
                                                }
                                                continue;
                                            case 'x':
                                                if (matchKey("FeedItem", "nextPageKey", 3)) {
                                                    item.contentUrl = readString();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "ne");
                                                continue;
                                        }
                                    case 'o':
                                        if (matchKey("FeedItem", "noItemsText", 2)) {
                                            item.sourceName = readString();
                                        }
                                        continue;
                                    case 's':
                                        if (matchKey("FeedItem", "nsfw", 2)) {
                                            // "nsfw" is read as an int, not a boolean, so the
                                            // input is expected to hold a number for it.
                                            item.sortOrder = readInt();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "n");
                                        continue;
                                }
                            case 'o':
                                // "original" is both a key on its own and the stem of the
                                // "original_" dimension keys.
                                if (matchPrefix("FeedItem", "original", 1)) {
                                    switch (nextChar()) {
                                        case '\"':
                                            if (isStringValue()) {
                                                // A bare "original" holds another FeedItem and is
                                                // parsed by calling this method again. Nested
                                                // originals recurse with no depth limit here.
                                                item.parentItem = readFeedItem();
                                            }
                                            continue;
                                        case '_':
                                            // The underscore is part of the name.
                                            // "original_height" and "original_hints" need a
                                            // further split on 'e' or 'i' after "original_h", so
                                            // 11 characters have been consumed there, against 10
                                            // for "original_width".
                                            switch (nextChar()) {
                                                case 'h':
                                                    switch (nextChar()) {
                                                        case 'e':
                                                            if (matchKey("FeedItem", "original_height", 11)) {
                                                                item.height = readInt();
                                                            }
                                                            continue;
                                                        case 'i':
                                                            if (matchKey("FeedItem", "original_hints", 11)) {
                                                                item.nameText = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "original_h");
                                                            continue;
                                                    }
                                                case 'w':
                                                    if (matchKey("FeedItem", "original_width", 10)) {
                                                        item.width = readInt();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "original_");
                                                    continue;
                                            }
                                        default:
                                            unknownKey("FeedItem", "original");
                                            continue;
                                    }
                                } else {
                                    continue;
                                }
                            case 'p':
                                switch (nextChar()) {
                                    case 'l':
                                        if (matchKey("FeedItem", "plainText", 2)) {
                                            item.cachedUrl = readString();
                                        }
                                        continue;
                                    case 'o':
                                        switch (nextChar()) {
                                            case 'r':
                                                // "portrait_" is checked with 3 because "por" has
                                                // been consumed. Its leaves split on 'h' or 'w' and
                                                // are checked with 10.
                                                if (matchPrefix("FeedItem", "portrait_", 3)) {
                                                    switch (nextChar()) {
                                                        case 'h':
                                                            if (matchKey("FeedItem", "portrait_height", 10)) {
                                                                item.priority = readInt();
                                                            }
                                                            continue;
                                                        case 'w':
                                                            if (matchKey("FeedItem", "portrait_width", 10)) {
                                                                item.rank = readInt();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "portrait_");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            case 's':
                                                // "poste" is the shared start of "postedBy" and
                                                // "posterFrameURL". Its leaves split on 'd' or 'r'
                                                // and are checked with 6.
                                                if (matchPrefix("FeedItem", "poste", 3)) {
                                                    switch (nextChar()) {
                                                        case 'd':
                                                            if (matchKey("FeedItem", "postedBy", 6)) {
                                                                item.categoryPath = readString();
                                                            }
                                                            continue;
                                                        case 'r':
                                                            if (matchKey("FeedItem", "posterFrameURL", 6)) {
                                                                item.videoUrl = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "poste");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            default:
                                                unknownKey("FeedItem", "po");
                                                continue;
                                        }
                                    case 'r':
                                        if (matchKey("FeedItem", "private", 2)) {
                                            item.isDirty = readBoolean();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "p");
                                        continue;
                                }
                            case 'r':
                                switch (nextChar()) {
                                    case 'e':
                                        switch (nextChar()) {
                                            case 'a':
                                                // "readButtonCaption" and "reason" share "rea" and
                                                // split on the fourth character.
                                                switch (nextChar()) {
                                                    case 'd':
                                                        if (matchKey("FeedItem", "readButtonCaption", 4)) {
                                                            item.originalUrl = readString();
                                                        }
                                                        continue;
                                                    case 's':
                                                        if (matchKey("FeedItem", "reason", 4)) {
                                                            item.section = readFeedItemNote();
                                                        }
                                                        continue;
                                                    default:
                                                        unknownKey("FeedItem", "rea");
                                                        continue;
                                                }
                                            case 'f':
                                                if (matchKey("FeedItem", "referredByItems", 3)) {
                                                    item.albumItems = readFeedItems();
                                                }
                                                continue;
                                            case 'l':
                                                // A bare "releaseDate" is read as a long.
                                                // "releaseDateString" is read as a string, so the
                                                // same date can arrive in either form under the two
                                                // keys.
                                                if (matchPrefix("FeedItem", "releaseDate", 3)) {
                                                    switch (nextChar()) {
                                                        case '\"':
                                                            if (isStringValue()) {
                                                                // The "releaseDate" value goes through readLong. A
                                                                // quoted date string under this key depends on how
                                                                // readLong handles it.
                                                                item.expiresAt = readLong();
                                                            }
                                                            continue;
                                                        case 'S':
                                                            if (matchKey("FeedItem", "releaseDateString", 12)) {
                                                                item.tokenText = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "releaseDate");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            case 'm':
                                                if (matchKey("FeedItem", "remoteServiceItemID", 3)) {
                                                    item.pageUrl = readString();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "re");
                                                continue;
                                        }
                                    case 's':
                                        if (matchPrefix("FeedItem", "rss", 2)) {
                                            switch (nextChar()) {
                                                case 'B':
                                                    if (matchKey("FeedItem", "rssBaseURL", 4)) {
                                                        item.headerText = readString();
                                                    }
                                                    continue;
                                                case 'C':
                                                    if (matchKey("FeedItem", "rssCustomClasses", 4)) {
                                                        item.sectionName = readString();
                                                    }
                                                    continue;
                                                case 'T':
                                                    if (matchKey("FeedItem", "rssText", 4)) {
                                                        item.host = readString();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "rss");
                                                    continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    default:
                                        unknownKey("FeedItem", "r");
                                        continue;
                                }
                            case 's':
                                switch (nextChar()) {
                                    case 'c':
                                        if (matchKey("FeedItem", "score", 2)) {
                                            item.position = readInt();
                                        }
                                        continue;
                                    case 'e':
                                        switch (nextChar()) {
                                            case 'c':
                                                // "section" branches three ways: a bare "section"
                                                // (quote), "sectionID…" and "sectionLinks".
                                                if (matchPrefix("FeedItem", "section", 3)) {
                                                    switch (nextChar()) {
                                                        case '\"':
                                                            if (isStringValue()) {
                                                                item.publisher = readFeedSection();
                                                            }
                                                            continue;
                                                        case 'I':
                                                            // "sectionID" is itself a key and also the stem of
                                                            // "sectionIDType". The "sectionIDType" check uses
                                                            // 10, the length of "sectionIDT".
                                                            if (matchPrefix("FeedItem", "sectionID", 8)) {
                                                                switch (nextChar()) {
                                                                    case '\"':
                                                                        if (isStringValue()) {
                                                                            item.hrefText = readString();
                                                                        }
                                                                        continue;
                                                                    case 'T':
                                                                        if (matchKey("FeedItem", "sectionIDType", 10)) {
                                                                            item.mediaUrl = readString();
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        unknownKey("FeedItem", "sectionID");
                                                                        continue;
                                                                }
                                                            } else {
                                                                continue;
                                                            }
                                                        case 'L':
                                                            if (matchKey("FeedItem", "sectionLinks", 8)) {
                                                                item.metaItems = readFeedSectionLinks();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "section");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            case 'r':
                                                if (matchKey("FeedItem", "service", 3)) {
                                                    item.serviceId = readString();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "se");
                                                continue;
                                        }
                                    case 'm':
                                        if (matchKey("FeedItem", "smallURL", 2)) {
                                            item.fallbackText = readString();
                                        }
                                        continue;
                                    case 'o':
                                        switch (nextChar()) {
                                            case 'r':
                                                if (matchKey("FeedItem", "sortValue", 3)) {
                                                    item.sequence = readLong();
                                                }
                                                continue;
                                            case 'u':
                                                if (matchPrefix("FeedItem", "source", 3)) {
                                                    switch (nextChar()) {
                                                        case 'M':
                                                            if (matchKey("FeedItem", "sourceMagazineURL", 7)) {
                                                                item.sourceMagazineURL = readString();
                                                            }
                                                            continue;
                                                        case 'U':
                                                            if (matchKey("FeedItem", "sourceURL", 7)) {
                                                                item.domainUrl = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "source");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            default:
                                                unknownKey("FeedItem", "so");
                                                continue;
                                        }
                                    case 't':
                                        if (matchKey("FeedItem", "strippedExcerptText", 2)) {
                                            item.altSlug = readString();
                                        }
                                        continue;
                                    case 'u':
                                        if (matchKey("FeedItem", "success", 2)) {
                                            item.isVerified = readBoolean();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "s");
                                        continue;
                                }
                            case 't':
                                switch (nextChar()) {
                                    case 'e':
                                        if (matchKey("FeedItem", "text", 2)) {
                                            item.rawUrl = readString();
                                        }
                                        continue;
                                    case 'i':
                                        switch (nextChar()) {
                                            case 'm':
                                                // "time" is read as an int, while the other
                                                // timestamps in this method use readLong.
                                                if (matchKey("FeedItem", "time", 3)) {
                                                    item.lineCount = readInt();
                                                }
                                                continue;
                                            case 't':
                                                if (matchKey("FeedItem", "title", 3)) {
                                                    item.attributionText = readString();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "ti");
                                                continue;
                                        }
                                    case 'o':
                                        switch (nextChar()) {
                                            case 'p':
                                                if (matchKey("FeedItem", "topStory", 3)) {
                                                    item.isRead = readBoolean();
                                                }
                                                continue;
                                            case 't':
                                                if (matchKey("FeedItem", "totalCount", 3)) {
                                                    item.depth = readInt();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "to");
                                                continue;
                                        }
                                    case 'y':
                                        if (matchKey("FeedItem", "type", 2)) {
                                            item.kind = readString();
                                        }
                                        continue;
                                    default:
                                        unknownKey("FeedItem", "t");
                                        continue;
                                }
                            case 'u':
                                switch (nextChar()) {
                                    case 'r':
                                        if (matchKey("FeedItem", "urls", 2)) {
                                            item.relatedItems = readStringList();
                                        }
                                        continue;
                                    case 's':
                                        if (matchPrefix("FeedItem", "user", 2)) {
                                            switch (nextChar()) {
                                                case '\"':
                                                    if (isStringValue()) {
                                                        item.container = readUserServices();
                                                    }
                                                    continue;
                                                case 'i':
                                                    if (matchKey("FeedItem", "userid", 5)) {
                                                        item.iconUrl = readString();
                                                    }
                                                    continue;
                                                default:
                                                    unknownKey("FeedItem", "user");
                                                    continue;
                                            }
                                        } else {
                                            continue;
                                        }
                                    default:
                                        unknownKey("FeedItem", "u");
                                        continue;
                                }
                            case 'v':
                                switch (nextChar()) {
                                    case 'e':
                                        if (matchKey("FeedItem", "version", 2)) {
                                            item.sourceId = readString();
                                        }
                                        continue;
                                    case 'i':
                                        switch (nextChar()) {
                                            case 'a':
                                                if (matchKey("FeedItem", "viaService", 3)) {
                                                    item.shareUrl = readString();
                                                }
                                                continue;
                                            case 'd':
                                                if (matchPrefix("FeedItem", "video", 3)) {
                                                    switch (nextChar()) {
                                                        case 'E':
                                                            if (matchKey("FeedItem", "videoEmbedHTML", 6)) {
                                                                item.sourceUrl = readString();
                                                            }
                                                            continue;
                                                        case 'S':
                                                            if (matchKey("FeedItem", "videoSiteURL", 6)) {
                                                                item.subHeading = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            unknownKey("FeedItem", "video");
                                                            continue;
                                                    }
                                                } else {
                                                    continue;
                                                }
                                            case 's':
                                                if (matchKey("FeedItem", "visibilityDisplayName", 3)) {
                                                    item.imageAlt = readString();
                                                }
                                                continue;
                                            default:
                                                unknownKey("FeedItem", "vi");
                                                continue;
                                        }
                                    default:
                                        unknownKey("FeedItem", "v");
                                        continue;
                                }
                            case 'w':
                                // "width" and "xlargeURL" are the only keys starting with their
                                // letter. They are checked directly with 1.
                                if (matchKey("FeedItem", "width", 1)) {
                                    item.recommendCount = readInt();
                                }
                                continue;
                            case 'x':
                                if (matchKey("FeedItem", "xlargeURL", 1)) {
                                    item.subtitle = readString();
                                }
                                continue;
                            // A first key character with no branch is reported through unknownKey
                            // with an empty prefix, meaning no part of the name matched.
                            default:
                                unknownKey("FeedItem", "");
                                continue;
                        }
                    // The closing brace is consumed before returning. The caller then resumes at
                    // the character after this object, which nested calls such as readFeedItems
                    // rely on.
                    case '}':
                        nextChar();
                        return item;
                    // Any other character at the start of a pass, such as a stray value or the
                    // colon, is handed to skipValue and not treated as an error.
                    default:
                        skipValue();
                        break;
                }
            }
        }
        return null;
    }

    // Object keys are matched one character at a time as they are read, branching on each character.

    /**
     * Reads a JSON array of feed item objects, keeping list order. A non-array input returns null
     * rather than an empty list, and an empty array gives an empty list.
     */
    public final List<FeedItem> readFeedItems() throws IOException {
        int c;
        if (!beginArray()) {
            return null;
        }
        List<FeedItem> list = new ArrayList<>();
        while (true) {
            c = current;
            // Commas and whitespace (space, tab 9, line feed 10, carriage return 13) are skipped,
            // so separators are not checked for position and repeated commas are tolerated.
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == ']') {
                nextChar();
                break;
            } else if (c == '{' || c == 'n') {
                list.add(readFeedItem());
            } else {
                // Any other value, such as a number or string, is skipped rather than added, so
                // the list can be shorter than the array.
                skipValue();
            }
        }
        return list;
    }

    /**
     * Reads a location object; fields whose keys are absent keep their default values, and a
     * non-object input yields null.
     */
    private Location2 readFeedItemLocation() throws IOException {
        int c;
        if (!beginObject()) {
            return null;
        }
        Location2 feedItemLocation = new Location2();
        while (true) {
            c = current;
            // Whitespace and commas between members are consumed here, so each member starts at
            // its opening quote.
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == '}') {
                nextChar();
                break;
            } else if (c == '\"') {
                int nc = nextChar();
                if (nc == 'l') {
                    nc = nextChar();
                    if (nc == 'a') {
                        // Two counts the "l" and "a" already consumed from "lat".
                        if (expectField("FeedItem$Location", "lat", 2)) {
                            feedItemLocation.latitude = readDouble();
                        }
                    } else if (nc == 'o') {
                        // "locationType" and "lon" share "lo"; the third character chooses between
                        // them.
                        nc = nextChar();
                        if (nc == 'c') {
                            if (expectField("FeedItem$Location", "locationType", 3)) {
                                feedItemLocation.address = readString();
                            }
                        } else if (nc == 'n') {
                            if (expectField("FeedItem$Location", "lon", 3)) {
                                feedItemLocation.longitude = readDouble();
                            }
                        } else {
                            // For an unrecognised key, the prefix read so far is passed so the
                            // rest of the key and its value can still be consumed.
                            skipUnknown("FeedItem$Location", "lo");
                        }
                    } else {
                        skipUnknown("FeedItem$Location", "l");
                    }
                } else if (nc == 'n') {
                    if (expectField("FeedItem$Location", "name", 1)) {
                        feedItemLocation.name = readString();
                    }
                }  else {
                    // A key whose first character matches no branch is consumed along with its
                    // value so the loop resumes at the next member.
                    skipUnknown("FeedItem$Location", "");
                }
            } else {
                skipValue();
            }
        }
        return feedItemLocation;
    }

    /**
     * Reads a note object holding a list of section links and a text; a non-object input yields
     * null.
     */
    private Section readFeedItemNote() throws IOException {
        int c;
        if (!beginObject()) {
            return null;
        }
        Section feedItemNote = new Section();
        while (true) {
            c = current;
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == '}') {
                nextChar();
                break;
            } else if (c == '\"') {
                int nc = nextChar();
                if (nc == 's') {
                    if (expectField("FeedItem$Note", "sectionLinks", 1)) {
                        // The nested array is read by its own reader, which returns null when the
                        // value is not an array.
                        feedItemNote.items = readFeedSectionLinks();
                    }
                } else if (nc == 't') {
                    if (expectField("FeedItem$Note", "text", 1)) {
                        feedItemNote.label = readString();
                    }
                }  else {
                    skipUnknown("FeedItem$Note", "");
                }
            } else {
                skipValue();
            }
        }
        return feedItemNote;
    }

    /**
     * Reads a feed section object. Each first character maps to a single key except 'p' and 't',
     * which need a second character.
     */
    private AccountTile readFeedSection() throws IOException {
        int c;
        if (!beginObject()) {
            return null;
        }
        AccountTile feedSection = new AccountTile();
        while (true) {
            c = current;
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == '}') {
                nextChar();
                break;
            } else if (c == '\"') {
                int nc = nextChar();
                if (nc == 'c') {
                    if (expectField("FeedSection", "campaignTarget", 1)) {
                        feedSection.url = readString();
                    }
                } else if (nc == 'e') {
                    if (expectField("FeedSection", "ecommerceCheckoutURL", 1)) {
                        feedSection.author = readString();
                    }
                } else if (nc == 'i') {
                    if (expectField("FeedSection", "imageURL", 1)) {
                        feedSection.image = readString();
                    }
                } else if (nc == 'p') {
                    nc = nextChar();
                    if (nc == 'a') {
                        if (expectField("FeedSection", "partnerId", 2)) {
                            feedSection.title = readString();
                        }
                    } else if (nc == 'r') {
                        if (expectField("FeedSection", "private", 2)) {
                            // "private" is read as a boolean; the other keys in this object are
                            // read as strings.
                            feedSection.isPrivate = readBoolean();
                        }
                    } else {
                        skipUnknown("FeedSection", "p");
                    }
                } else if (nc == 'r') {
                    if (expectField("FeedSection", "remoteid", 1)) {
                        feedSection.sectionId = readString();
                    }
                } else if (nc == 's') {
                    if (expectField("FeedSection", "service", 1)) {
                        feedSection.service = readString();
                    }
                } else if (nc == 't') {
                    nc = nextChar();
                    if (nc == 'i') {
                        if (expectField("FeedSection", "title", 2)) {
                            feedSection.fallbackTitle = readString();
                        }
                    } else if (nc == 'y') {
                        if (expectField("FeedSection", "type", 2)) {
                            feedSection.type = readString();
                        }
                    } else {
                        skipUnknown("FeedSection", "t");
                    }
                } else if (nc == 'u') {
                    if (expectField("FeedSection", "unreadRemoteid", 1)) {
                        feedSection.unreadRemoteId = readString();
                    }
                }  else {
                    skipUnknown("FeedSection", "");
                }
            } else {
                skipValue();
            }
        }
        return feedSection;
    }

    /**
     * Reads one section link object; keys are branched on character by character as in the other
     * object readers.
     */
    private ConfigFloatValue readFeedSectionLink() throws IOException {
        int c;
        if (!beginObject()) {
            return null;
        }
        ConfigFloatValue feedSectionLink = new ConfigFloatValue();
        while (true) {
            c = current;
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == '}') {
                nextChar();
                break;
            } else if (c == '\"') {
                int nc = nextChar();
                if (nc == 'i') {
                    if (expectField("FeedSectionLink", "imageURL", 1)) {
                        feedSectionLink.imageUrl = readString();
                    }
                } else if (nc == 'l') {
                    if (expectField("FeedSectionLink", "linkType", 1)) {
                        feedSectionLink.role = readString();
                    }
                } else if (nc == 'p') {
                    if (expectField("FeedSectionLink", "private", 1)) {
                        feedSectionLink.isPrivate = readBoolean();
                    }
                } else if (nc == 'r') {
                    // "referringText" and "remoteid" share "re", so that prefix is confirmed
                    // before the third character picks the field.
                    if (matchGroup("FeedSectionLink", "re", 1)) {
                        nc = nextChar();
                        if (nc == 'f') {
                            if (expectField("FeedSectionLink", "referringText", 3)) {
                                feedSectionLink.referringText = readString();
                            }
                        } else if (nc == 'm') {
                            if (expectField("FeedSectionLink", "remoteid", 3)) {
                                feedSectionLink.sectionId = readString();
                            }
                        } else {
                            skipUnknown("FeedSectionLink", "re");
                        }
                    }
                } else if (nc == 's') {
                    nc = nextChar();
                    if (nc == 'e') {
                        if (expectField("FeedSectionLink", "service", 2)) {
                            feedSectionLink.service = readString();
                        }
                    } else if (nc == 'o') {
                        if (expectField("FeedSectionLink", "sourceURL", 2)) {
                            feedSectionLink.sourceURL = readString();
                        }
                    } else {
                        skipUnknown("FeedSectionLink", "s");
                    }
                } else if (nc == 't') {
                    nc = nextChar();
                    if (nc == 'i') {
                        if (expectField("FeedSectionLink", "title", 2)) {
                            feedSectionLink.title = readString();
                        }
                    } else if (nc == 'y') {
                        if (expectField("FeedSectionLink", "type", 2)) {
                            feedSectionLink.type = readString();
                        }
                    } else {
                        skipUnknown("FeedSectionLink", "t");
                    }
                } else if (nc == 'u') {
                    // The character after "user" is case-sensitive: an uppercase 'I' leads to
                    // "userID" and a lowercase 'n' to "username".
                    if (matchGroup("FeedSectionLink", "user", 1)) {
                        nc = nextChar();
                        if (nc == 'I') {
                            // Five counts "user" plus the "I" just read.
                            if (expectField("FeedSectionLink", "userID", 5)) {
                                feedSectionLink.userID = readString();
                            }
                        } else if (nc == 'n') {
                            if (expectField("FeedSectionLink", "username", 5)) {
                                feedSectionLink.defaultLabel = readString();
                            }
                        } else {
                            skipUnknown("FeedSectionLink", "user");
                        }
                    }
                }  else {
                    skipUnknown("FeedSectionLink", "");
                }
            } else {
                skipValue();
            }
        }
        return feedSectionLink;
    }

    /**
     * Reads an array of section links with the same element rules as the feed item list: null
     * elements are kept and non-object values are dropped.
     */
    private List<ConfigFloatValue> readFeedSectionLinks() throws IOException {
        int c;
        if (!beginArray()) {
            return null;
        }
        List<ConfigFloatValue> list = new ArrayList<>();
        while (true) {
            c = current;
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == ']') {
                nextChar();
                break;
            } else if (c == '{' || c == 'n') {
                list.add(readFeedSectionLink());
            } else {
                skipValue();
            }
        }
        return list;
    }

    /**
     * Reads a first-run section object; "selected…" and "unselected…" keys are grouped by their
     * shared prefixes.
     */
    private Category readFirstRunSection() throws IOException {
        int c;
        if (!beginObject()) {
            return null;
        }
        Category firstRunSection = new Category();
        while (true) {
            c = current;
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == '}') {
                nextChar();
                break;
            } else if (c == '\"') {
                int nc = nextChar();
                if (nc == 'd') {
                    if (expectField("FirstRunSection", "description", 1)) {
                        firstRunSection.description = readString();
                    }
                } else if (nc == 'i') {
                    if (expectField("FirstRunSection", "imageURL", 1)) {
                        firstRunSection.imageURL = readString();
                    }
                } else if (nc == 'k') {
                    if (expectField("FirstRunSection", "keywords", 1)) {
                        firstRunSection.sourceName = readString();
                    }
                } else if (nc == 'm') {
                    if (expectField("FirstRunSection", "maskImageName", 1)) {
                        firstRunSection.maskImageName = readString();
                    }
                } else if (nc == 'p') {
                    nc = nextChar();
                    if (nc == 'o') {
                        if (expectField("FirstRunSection", "position", 2)) {
                            firstRunSection.position = readString();
                        }
                    } else if (nc == 'r') {
                        if (expectField("FirstRunSection", "preselected", 2)) {
                            firstRunSection.preselected = readBoolean();
                        }
                    } else {
                        skipUnknown("FirstRunSection", "p");
                    }
                } else if (nc == 'r') {
                    if (expectField("FirstRunSection", "remoteid", 1)) {
                        firstRunSection.remoteid = readString();
                    }
                } else if (nc == 's') {
                    // The prefix "selected" is confirmed in full before the character after it is
                    // read; no branch here handles the bare key "selected".
                    if (matchGroup("FirstRunSection", "selected", 1)) {
                        nc = nextChar();
                        if (nc == 'B') {
                            // Nine counts the eight characters of "selected" plus the "B" just
                            // read; the same applies to the "I" and "P" branches below.
                            if (expectField("FirstRunSection", "selectedBackgroundColor", 9)) {
                                firstRunSection.selectedBackgroundColor = readString();
                            }
                        } else if (nc == 'I') {
                            if (expectField("FirstRunSection", "selectedImageName", 9)) {
                                firstRunSection.activeImage = readString();
                            }
                        } else if (nc == 'P') {
                            if (expectField("FirstRunSection", "selectedPhotoImageName", 9)) {
                                firstRunSection.selectedPhotoImageName = readString();
                            }
                        } else {
                            skipUnknown("FirstRunSection", "selected");
                        }
                    }
                } else if (nc == 't') {
                    if (expectField("FirstRunSection", "title", 1)) {
                        firstRunSection.title = readString();
                    }
                } else if (nc == 'u') {
                    if (matchGroup("FirstRunSection", "unselected", 1)) {
                        nc = nextChar();
                        if (nc == 'I') {
                            // Eleven counts the ten characters of "unselected" plus the "I" just
                            // read.
                            if (expectField("FirstRunSection", "unselectedImageName", 11)) {
                                firstRunSection.defaultImage = readString();
                            }
                        } else if (nc == 'P') {
                            if (expectField("FirstRunSection", "unselectedPhotoImageName", 11)) {
                                firstRunSection.unselectedPhotoImageName = readString();
                            }
                        } else {
                            skipUnknown("FirstRunSection", "unselected");
                        }
                    }
                }  else {
                    skipUnknown("FirstRunSection", "");
                }
            } else {
                skipValue();
            }
        }
        return firstRunSection;
    }

    /**
     * Reads an array of first-run sections; a non-array input gives null, and an empty array gives
     * an empty list.
     */
    private List<Category> readFirstRunSections() throws IOException {
        int c;
        if (!beginArray()) {
            return null;
        }
        List<Category> list = new ArrayList<>();
        while (true) {
            c = current;
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == ']') {
                nextChar();
                break;
            } else if (c == '{' || c == 'n') {
                list.add(readFirstRunSection());
            } else {
                skipValue();
            }
        }
        return list;
    }

    /**
     * Reads one search result object, storing each recognised key in the field its branch names;
     * keys it doesn't recognise have their values skipped, and a non-object input yields null.
     */
    public final PhotoItem readSearchResult() throws IOException {
        int c;
        if (!beginObject()) {
            return null;
        }
        PhotoItem searchResult = new PhotoItem();
        while (true) {
            c = current;
            if (c == ',' || c == ' ' || c == 9 || c == 10 || c == 13) {
                nextChar();
            } else if (c == '}') {
                nextChar();
                break;
            } else if (c == '\"') {
                // The first key character picks a branch, and each deeper branch reads one more
                // character, so only the characters that tell keys apart are examined before the
                // rest is checked.
                int nc = nextChar();
                if (nc == 'c') {
                    nc = nextChar();
                    if (nc == 'a') {
                        // The third argument counts the key characters already consumed: "c" and
                        // "a" are 2, so matching resumes at the third character of "category".
                        if (matchGroup("SearchResult", "category", 2)) {
                            // After "category" the next character decides among the key "category"
                            // itself (closing quote), "categoryList…", "categoryTitle" and
                            // "categoryWeight".
                            nc = nextChar();
                            // A closing quote right after the shared prefix means the key is
                            // exactly that prefix, so only the end of the key is left to check.
                            if (nc == '\"') {
                                if (atKeyEnd()) {
                                    searchResult.imageUrl = readString();
                                }
                            } else if (nc == 'L') {
                                // Nine characters ("category" plus "L") are consumed here, so
                                // matching resumes inside "categoryList".
                                if (matchGroup("SearchResult", "categoryList", 9)) {
                                    nc = nextChar();
                                    if (nc == '\"') {
                                        if (atKeyEnd()) {
                                            searchResult.title2 = readString();
                                        }
                                    } else if (nc == 'W') {
                                        // Thirteen is the length of "categoryList" plus the "W"
                                        // just read.
                                        if (expectField("SearchResult", "categoryListWeight", 13)) {
                                            searchResult.aspectRatio = readFloat();
                                        }
                                    } else {
                                        skipUnknown("SearchResult", "categoryList");
                                    }
                                }
                            } else if (nc == 'T') {
                                if (expectField("SearchResult", "categoryTitle", 9)) {
                                    searchResult.thumbUrl = readString();
                                }
                            } else if (nc == 'W') {
                                if (expectField("SearchResult", "categoryWeight", 9)) {
                                    searchResult.offsetX = readFloat();
                                }
                            } else {
                                skipUnknown("SearchResult", "category");
                            }
                        }
                    } else if (nc == 'o') {
                        if (expectField("SearchResult", "count", 2)) {
                            searchResult.duration = readInt();
                        }
                    } else {
                        skipUnknown("SearchResult", "c");
                    }
                } else if (nc == 'd') {
                    if (expectField("SearchResult", "description", 1)) {
                        searchResult.description = readString();
                    }
                } else if (nc == 'e') {
                    if (expectField("SearchResult", "enumerated", 1)) {
                        searchResult.enumerated = readBoolean();
                    }
                } else if (nc == 'f') {
                    if (expectField("SearchResult", "flipster", 1)) {
                        searchResult.isCover = readBoolean();
                    }
                } else if (nc == 'i') {
                    nc = nextChar();
                    if (nc == 'c') {
                        if (expectField("SearchResult", "icon", 2)) {
                            searchResult.icon = readString();
                        }
                    } else if (nc == 'm') {
                        if (expectField("SearchResult", "imageURL", 2)) {
                            searchResult.descriptionText = readString();
                        }
                    } else if (nc == 's') {
                        if (expectField("SearchResult", "isFavicon", 2)) {
                            searchResult.isFavicon = readBoolean();
                        }
                    } else {
                        skipUnknown("SearchResult", "i");
                    }
                } else if (nc == 'p') {
                    if (expectField("SearchResult", "private", 1)) {
                        searchResult.isCollapsed = readBoolean();
                    }
                } else if (nc == 'r') {
                    if (expectField("SearchResult", "remoteid", 1)) {
                        // "remoteid" is read as an id here, while the other readers take it as a
                        // plain string.
                        searchResult.sectionId = readValue();
                    }
                } else if (nc == 's') {
                    nc = nextChar();
                    if (nc == 'e') {
                        // "sectionTitle" and "service" share "se", so a third character is needed
                        // to tell them apart.
                        nc = nextChar();
                        if (nc == 'c') {
                            if (expectField("SearchResult", "sectionTitle", 3)) {
                                searchResult.sectionName = readString();
                            }
                        } else if (nc == 'r') {
                            if (expectField("SearchResult", "service", 3)) {
                                searchResult.url = readString();
                            }
                        } else {
                            skipUnknown("SearchResult", "se");
                        }
                    } else if (nc == 'h') {
                        if (expectField("SearchResult", "showLogotypeImage", 2)) {
                            searchResult.showLogotypeImage = readBoolean();
                        }
                    } else {
                        skipUnknown("SearchResult", "s");
                    }
                } else if (nc == 't') {
                    // Both "time" and "title…" begin with "ti", so that prefix is confirmed before
                    // the third character branches.
                    if (matchGroup("SearchResult", "ti", 1)) {
                        nc = nextChar();
                        if (nc == 'm') {
                            if (expectField("SearchResult", "time", 3)) {
                                searchResult.fileSize = readInt();
                            }
                        } else if (nc == 't') {
                            // "title" is itself a key and also the prefix of "titleSuffix", so the
                            // character after it decides which one this is.
                            if (matchGroup("SearchResult", "title", 3)) {
                                nc = nextChar();
                                if (nc == '\"') {
                                    if (atKeyEnd()) {
                                        searchResult.title = readString();
                                    }
                                } else if (nc == 'S') {
                                    // Six counts "title" plus the "S" just read.
                                    if (expectField("SearchResult", "titleSuffix", 6)) {
                                        searchResult.captionText = readString();
                                    }
                                } else {
                                    skipUnknown("SearchResult", "title");
                                }
                            }
                        } else {
                            skipUnknown("SearchResult", "ti");
                        }
                    }
                } else if (nc == 'u') {
                    // "unreadCount" and "unreadRemoteid" share the six-character prefix "unread";
                    // the seventh character, read next, selects between them.
                    if (matchGroup("SearchResult", "unread", 1)) {
                        nc = nextChar();
                        if (nc == 'C') {
                            if (expectField("SearchResult", "unreadCount", 7)) {
                                // The unread count is read as a long, while "count" and "time"
                                // above are read as ints.
                                searchResult.rank = readInt();
                            }
                        } else if (nc == 'R') {
                            if (expectField("SearchResult", "unreadRemoteid", 7)) {
                                searchResult.creditLine = readString();
                            }
                        } else {
                            skipUnknown("SearchResult", "unread");
                        }
                    }
                } else if (nc == 'v') {
                    // "verified" and "version" share "ver"; the fourth character, 'i' or 's',
                    // selects the field.
                    if (matchGroup("SearchResult", "ver", 1)) {
                        nc = nextChar();
                        if (nc == 'i') {
                            if (expectField("SearchResult", "verified", 4)) {
                                searchResult.sponsored = readBoolean();
                            }
                        } else if (nc == 's') {
                            if (expectField("SearchResult", "version", 4)) {
                                searchResult.caption = readString();
                            }
                        } else {
                            skipUnknown("SearchResult", "ver");
                        }
                    }
                } else if (nc == 'w') {
                    if (expectField("SearchResult", "weight", 1)) {
                        searchResult.offsetY = readFloat();
                    }
                }  else {
                    // No branch here starts with the key's first character, so the whole key and
                    // its value are skipped.
                    skipUnknown("SearchResult", "");
                }
            } else {
                // A character that is neither a separator, a closing brace nor a quote is treated
                // as the start of a value and skipped so the loop can continue.
                skipValue();
            }
        }
        return searchResult;
    }


    public final ItemList readSectionListResult() throws IOException {
        if (beginObject()) {
            ItemList instance = new ItemList();
            while (true) {
                switch (currentChar) {
                default:
                    skipUnexpected();
                    break;
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                case ',':
                    nextChar();
                    break;
                case '}':
                    nextChar();
                    return instance;
                case '"':
                    switch (nextChar()) {
                    case 'c':
                        if (matchKey("SectionListResult", "code", 1)) {
                            instance.code = readInt();
                        }
                        break;
                    case 'd':
                        if (matchKey("SectionListResult", "displaymessage", 1)) {
                            instance.displaymessage = readString();
                        }
                        break;
                    case 'e':
                        if (matchKeyPrefix("SectionListResult", "error", 1)) {
                            switch (nextChar()) {
                            case 'c':
                                if (matchKey("SectionListResult", "errorcode", 6)) {
                                    instance.errorcode = readInt();
                                }
                                break;
                            case 'm':
                                if (matchKey("SectionListResult", "errormessage", 6)) {
                                    instance.errormessage = readString();
                                }
                                break;
                            default:
                                skipUnknownKey("SectionListResult", "error");
                                break;
                            }
                        }
                        break;
                    case 'i':
                        if (matchKey("SectionListResult", "items", 1)) {
                            instance.fallbackItems = readItemList();
                        }
                        break;
                    case 'm':
                        if (matchKey("SectionListResult", "message", 1)) {
                            instance.message = readString();
                        }
                        break;
                    case 'p':
                        if (matchKey("SectionListResult", "pageKey", 1)) {
                            instance.label = readString();
                        }
                        break;
                    case 'r':
                        if (matchKey("SectionListResult", "results", 1)) {
                            instance.items = readItemList();
                        }
                        break;
                    case 's':
                        if (matchKey("SectionListResult", "success", 1)) {
                            instance.success = readBoolean();
                        }
                        break;
                    case 't':
                        if (matchKey("SectionListResult", "time", 1)) {
                            instance.time = readLong();
                        }
                        break;
                    default:
                        skipUnknownKey("SectionListResult", "");
                        break;
                    }
                    break;
                }
            }
        }

        return null;
    }

    private AlbumItem readSectionListItem() throws IOException {
        if (beginObject()) {
            AlbumItem instance = new AlbumItem();
            while (true) {
                switch (currentChar) {
                default:
                    skipUnexpected();
                    break;
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                case ',':
                    nextChar();
                    break;
                case '}':
                    nextChar();
                    return instance;
                case '"':
                    switch (nextChar()) {
                    case 'c':
                        if (matchKey("SectionListResult$Item", "categoryid", 1)) {
                            instance.caption = readString();
                        }
                        break;
                    case 'd':
                        switch (nextChar()) {
                        case 'e':
                            switch (nextChar()) {
                            case 'f':
                                if (matchKey("SectionListResult$Item", "default", 3)) {
                                    instance.isLocked = readBoolean();
                                }
                                break;
                            case 's':
                                if (matchKey("SectionListResult$Item", "description", 3)) {
                                    instance.description = readString();
                                }
                                break;
                            default:
                                skipUnknownKey("SectionListResult$Item", "de");
                                break;
                            }
                            break;
                        case 'i':
                            if (matchKey("SectionListResult$Item", "disabled", 2)) {
                                instance.hasHeader = readBoolean();
                            }
                            break;
                        default:
                            skipUnknownKey("SectionListResult$Item", "d");
                            break;
                        }
                        break;
                    case 'e':
                        if (matchKey("SectionListResult$Item", "enumerated", 1)) {
                            instance.enumerated = readBoolean();
                        }
                        break;
                    case 'i':
                        switch (nextChar()) {
                        case 'c':
                            if (matchKey("SectionListResult$Item", "icon", 2)) {
                                instance.icon = readString();
                            }
                            break;
                        case 'm':
                            if (matchKeyPrefix("SectionListResult$Item", "imageURL", 2)) {
                                switch (nextChar()) {
                                case '"':
                                    if (matchKeyEnd()) {
                                        instance.descriptionText = readString();
                                    }
                                    break;
                                case 'H':
                                    if (matchKey("SectionListResult$Item", "imageURLHiddenInList", 9)) {
                                        instance.hasFooter = readBoolean();
                                    }
                                    break;
                                default:
                                    skipUnknownKey("SectionListResult$Item", "imageURL");
                                    break;
                                }
                            }
                            break;
                        case 's':
                            if (matchKey("SectionListResult$Item", "isFavicon", 2)) {
                                instance.isFavicon = readBoolean();
                            }
                            break;
                        case 't':
                            if (matchKey("SectionListResult$Item", "items", 2)) {
                                instance.children = readItemList();
                            }
                            break;
                        default:
                            skipUnknownKey("SectionListResult$Item", "i");
                            break;
                        }
                        break;
                    case 'p':
                        switch (nextChar()) {
                        case 'a':
                            if (matchKey("SectionListResult$Item", "pageKey", 2)) {
                                instance.link = readString();
                            }
                            break;
                        case 'r':
                            if (matchKey("SectionListResult$Item", "private", 2)) {
                                instance.isCollapsed = readBoolean();
                            }
                            break;
                        default:
                            skipUnknownKey("SectionListResult$Item", "p");
                            break;
                        }
                        break;
                    case 'r':
                        if (matchKey("SectionListResult$Item", "remoteid", 1)) {
                            instance.sectionId = readValue();
                        }
                        break;
                    case 's':
                        switch (nextChar()) {
                        case 'e':
                            switch (nextChar()) {
                            case 'c':
                                if (matchKey("SectionListResult$Item", "sectionTitle", 3)) {
                                    instance.sectionName = readString();
                                }
                                break;
                            case 'r':
                                if (matchKey("SectionListResult$Item", "service", 3)) {
                                    instance.url = readString();
                                }
                                break;
                            default:
                                skipUnknownKey("SectionListResult$Item", "se");
                                break;
                            }
                            break;
                        case 'h':
                            if (matchKeyPrefix("SectionListResult$Item", "show", 2)) {
                                switch (nextChar()) {
                                case 'I':
                                    if (matchKey("SectionListResult$Item", "showInline", 5)) {
                                        instance.isExpanded = readBoolean();
                                    }
                                    break;
                                case 'L':
                                    if (matchKey("SectionListResult$Item", "showLogotypeImage", 5)) {
                                        instance.showLogotypeImage = readBoolean();
                                    }
                                    break;
                                default:
                                    skipUnknownKey("SectionListResult$Item", "show");
                                    break;
                                }
                            }
                            break;
                        default:
                            skipUnknownKey("SectionListResult$Item", "s");
                            break;
                        }
                        break;
                    case 't':
                        switch (nextChar()) {
                        case 'i':
                            if (matchKeyPrefix("SectionListResult$Item", "title", 2)) {
                                switch (nextChar()) {
                                case '"':
                                    if (matchKeyEnd()) {
                                        instance.title = readString();
                                    }
                                    break;
                                case 'S':
                                    if (matchKey("SectionListResult$Item", "titleSuffix", 6)) {
                                        instance.captionText = readString();
                                    }
                                    break;
                                default:
                                    skipUnknownKey("SectionListResult$Item", "title");
                                    break;
                                }
                            }
                            break;
                        case 'y':
                            if (matchKey("SectionListResult$Item", "type", 2)) {
                                instance.title3 = readString();
                            }
                            break;
                        default:
                            skipUnknownKey("SectionListResult$Item", "t");
                            break;
                        }
                        break;
                    case 'u':
                        if (matchKeyPrefix("SectionListResult$Item", "unread", 1)) {
                            switch (nextChar()) {
                            case 'C':
                                if (matchKey("SectionListResult$Item", "unreadCount", 7)) {
                                    instance.rank = readInt();
                                }
                                break;
                            case 'R':
                                if (matchKey("SectionListResult$Item", "unreadRemoteid", 7)) {
                                    instance.creditLine = readString();
                                }
                                break;
                            default:
                                skipUnknownKey("SectionListResult$Item", "unread");
                                break;
                            }
                        }
                        break;
                    case 'v':
                        if (matchKey("SectionListResult$Item", "verified", 1)) {
                            instance.sponsored = readBoolean();
                        }
                        break;
                    default:
                        skipUnknownKey("SectionListResult$Item", "");
                        break;
                    }
                    break;
                }
            }
        }
        return null;
    }

    private List readItemList() throws IOException {
        if (beginArray()) {
            List<Object> instance = new ArrayList<Object>();
            while (true) {
                switch (currentChar) {
                default:
                    skipUnexpected();
                    break;
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                case ',':
                    nextChar();
                    break;
                case 'n':
                case '{':
                    instance.add(readSectionListItem());
                    break;
                case ']':
                    nextChar();
                    return instance;
                }
            }
        }

        return null;
    }

    public final ActionEntry readItemMetadata() throws IOException {
        ActionEntry instance = null;
        if (beginObject()) {
            instance = new ActionEntry();
            while (true) {
                switch (currentChar) {
                default:
                    skipUnexpected();
                    break;
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                case ',':
                    nextChar();
                    break;
                case '}':
                    nextChar();
                    return instance;
                case '"':
                    String key = readString();
                    skipColon();
                    if (key.equals("brick")) {
                        Stats valueBrick = null;
                        if (beginObject()) {
                            valueBrick = new Stats();
                            while (true) {
                                switch (currentChar) {
                                default:
                                    skipUnexpected();
                                    continue;
                                case '\t':
                                case '\n':
                                case '\r':
                                case ' ':
                                case ',':
                                    nextChar();
                                    continue;
                                case '}':
                                    nextChar();
                                    break;
                                case '"':
                                    switch (nextChar()) {
                                    case 'h':
                                        if (matchKey("Brick", "height", 1)) {
                                            valueBrick.endIndex = readInt();
                                        }
                                        break;
                                    case 'i':
                                        if (matchKey("Brick", "imageURL", 1)) {
                                            valueBrick.label = readString();
                                        }
                                        break;
                                    case 'p':
                                        if (matchKey("Brick", "perRow", 1)) {
                                            valueBrick.pageSize = readInt();
                                        }
                                        break;
                                    case 'w':
                                        if (matchKey("Brick", "width", 1)) {
                                            valueBrick.startIndex = readInt();
                                        }
                                        break;
                                    default:
                                        skipUnknownKey("Brick", "");
                                        break;
                                    }
                                    continue;
                                }
                                break;
                            }
                        }
                        instance.brick = valueBrick;
                    } else if (key.equals("imageURL")) {
                        instance.image = readString();
                    } else if (key.equals("remoteid")) {
                        instance.sectionId = readString();
                    } else if (key.equals("service")) {
                        instance.service = readString();
                    } else if (key.equals("verified")) {
                        instance.verified = readBoolean();
                    } else if (key.equals("version")) {
                        instance.version = readString();
                    } else if (key.equals("description")) {
                        instance.url = readString();
                    } else if (key.equals("weight")) {
                        instance.weight = readFloat();
                    } else if (key.equals("sectionTitle")) {
                        instance.title = readString();
                    } else if (key.equals("_private")) {
                        instance.isPrivate = readBoolean();
                    } else if (key.equals("canFavorite")) {
                        instance.canFavorite = readBoolean();
                    } else if (key.equals("type")) {
                        instance.type = readString();
                    } else if (key.equals("categoryTitle")) {
                        instance.categoryTitle = readString();
                    } else if (key.equals("keywords")) {
                        instance.sourceName = readString();
                    } else if (key.equals("feedFetchingDisabled")) {
                        instance.feedFetchingDisabled = readBoolean();
                    } else if (key.equals("categoryListWeight")) {
                        instance.categoryListWeight = readFloat();
                    } else if (key.equals("unreadRemoteid")) {
                        instance.unreadRemoteId = readString();
                    } else if (key.equals("icon")) {
                        instance.icon = readString();
                    } else if (key.equals("unreadCount")) {
                        instance.rank = readInt();
                    } else if (key.equals("count")) {
                        instance.count = readInt();
                    } else if (key.equals("isFavicon")) {
                        instance.isFavicon = readBoolean();
                    } else if (key.equals("categoryList")) {
                        instance.categoryList = readString();
                    } else if (key.equals("time")) {
                        instance.time = readLong();
                    } else if (key.equals("campaignTarget")) {
                        instance.campaignTarget = readString();
                    } else if (key.equals("showLogotypeImage")) {
                        instance.showLogotypeImage = readBoolean();
                    } else if (key.equals("title")) {
                        instance.fallbackTitle = readString();
                    } else if (key.equals("titleSuffix")) {
                        instance.titleSuffix = readString();
                    } else if (key.equals("enumerated")) {
                        instance.enumerated = readBoolean();
                    } else if (key.equals("category")) {
                        instance.category = readString();
                    } else if (key.equals("categoryWeight")) {
                        instance.categoryWeight = readFloat();
                    } else {
                        // Keys without a dedicated field are kept in extras
                        if (instance.extras == null) {
                            instance.extras = new AccountMap();
                        }
                        instance.extras.put(key, readValue());
                    }
                    break;
                }
            }
        }

        return instance;
    }

    public final List readItemMetadataList() throws IOException {
        if (beginArray()) {
            List<Object> instance = new ArrayList<Object>();
            while (true) {
                switch (currentChar) {
                default:
                    skipUnexpected();
                    break;
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                case ',':
                    nextChar();
                    break;
                case 'n':
                case '{':
                    instance.add(readItemMetadata());
                    break;
                case ']':
                    nextChar();
                    return instance;
                }
            }
        }

        return null;
    }

    public final ItemBundle readUserInfo() throws IOException {
        if (beginObject()) {
            ItemBundle instance = new ItemBundle();
            while (true) {
                switch (currentChar) {
                default:
                    skipUnexpected();
                    break;
                case '\t':
                case '\n':
                case '\r':
                case ' ':
                case ',':
                    nextChar();
                    break;
                case '}':
                    nextChar();
                    return instance;
                case '"':
                    switch (nextChar()) {
                    case 'c':
                        if (matchKey("UserInfo", "code", 1)) {
                            instance.code = readInt();
                        }
                        break;
                    case 'd':
                        if (matchKey("UserInfo", "displaymessage", 1)) {
                            instance.displaymessage = readString();
                        }
                        break;
                    case 'e':
                        if (matchKeyPrefix("UserInfo", "error", 1)) {
                            switch (nextChar()) {
                            case 'c':
                                if (matchKey("UserInfo", "errorcode", 6)) {
                                    instance.errorcode = readInt();
                                }
                                break;
                            case 'm':
                                if (matchKey("UserInfo", "errormessage", 6)) {
                                    instance.errormessage = readString();
                                }
                                break;
                            default:
                                skipUnknownKey("UserInfo", "error");
                                break;
                            }
                        }
                        break;
                    case 'm':
                        switch (nextChar()) {
                        case 'e':
                            if (matchKey("UserInfo", "message", 2)) {
                                instance.message = readString();
                            }
                            break;
                        case 'y':
                            switch (nextChar()) {
                            case 'R':
                                if (matchKey("UserInfo", "myReadLaterServices", 3)) {
                                    instance.pages = readUserServiceList();
                                }
                                break;
                            case 'S':
                                if (matchKey("UserInfo", "myServices", 3)) {
                                    instance.fields = readUserServiceList();
                                }
                                break;
                            default:
                                skipUnknownKey("UserInfo", "my");
                                break;
                            }
                            break;
                        default:
                            skipUnknownKey("UserInfo", "m");
                            break;
                        }
                        break;
                    case 'n':
                        if (matchKey("UserInfo", "name", 1)) {
                            instance.title4 = readString();
                        }
                        break;
                    case 's':
                        switch (nextChar()) {
                        case 't':
                            if (matchKey("UserInfo", "states", 2)) {
                                List valueStates = null;
                                if (beginArray()) {
                                    valueStates = new ArrayList();
                                    while (true) {
                                        switch (currentChar) {
                                        default:
                                            skipUnexpected();
                                            continue;
                                        case '\t':
                                        case '\n':
                                        case '\r':
                                        case ' ':
                                        case ',':
                                            nextChar();
                                            continue;
                                        case 'n':
                                        case '{':
                                            valueStates.add(readState());
                                            continue;
                                        case ']':
                                            nextChar();
                                            break;
                                        }
                                        break;
                                    }
                                }
                                instance.panels = valueStates;
                            }
                            break;
                        case 'u':
                            if (matchKey("UserInfo", "success", 2)) {
                                instance.success = readBoolean();
                            }
                            break;
                        default:
                            skipUnknownKey("UserInfo", "s");
                            break;
                        }
                        break;
                    case 't':
                        if (matchKey("UserInfo", "time", 1)) {
                            instance.time = readLong();
                        }
                        break;
                    case 'u':
                        if (matchKeyPrefix("UserInfo", "user", 1)) {
                            switch (nextChar()) {
                            case 'I':
                                if (matchKey("UserInfo", "userInfo", 5)) {
                                    instance.parent = readUserInfo();
                                }
                                break;
                            case 'i':
                                if (matchKey("UserInfo", "userid", 5)) {
                                    instance.userId = readInt();
                                }
                                break;
                            default:
                                skipUnknownKey("UserInfo", "user");
                                break;
                            }
                        }
                        break;
                    default:
                        skipUnknownKey("UserInfo", "");
                        break;
                    }
                    break;
                }
            }
        }

        return null;
    }

    /**
     * 简要说明：用于解析Json的格式类
     */

    // Keys are dispatched character by character: each nested switch looks at the next character of the key.
    public final AccountInfo readUserService() throws IOException {
        // Stays null when beginObject() reports no object, and that null is what the method
        // returns at the end.
        AccountInfo userService = null;
        if (beginObject()) {
            userService = new AccountInfo();
            while (true) {
                // The character codes are ASCII: 9, 10, 13 and 32 are whitespace, 44 is ',', 34 is
                // '"' (a key starts), 125 is '}' and 123 is '{'.
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    // Commas are skipped like whitespace, so separators between members are not
                    // checked for.
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    // The opening quote starts a key. nextChar() returns its first letter, which
                    // picks the branch; keys with no branch go to skipUnknownKey.
                    case 34:
                        switch (nextChar()) {
                            // 'c' covers both "confirmedEmail" and "cookies", so the shared prefix
                            // "co" is checked first and the third letter then picks between them.
                            case 99:
                                // The last argument is how far into the key the scan already is:
                                // here 1 character ('c') has been read, so matching resumes at
                                // 'o'.
                                if (matchesPrefix("UserService", "co", 1)) {
                                    switch (nextChar()) {
                                        // 'n', the third letter of "confirmedEmail"; 3 characters
                                        // ("con") are consumed by now, hence the offset 3 below.
                                        case 110:
                                            if (matchesKey("UserService", "confirmedEmail", 3)) {
                                                userService.confirmedEmail = readBoolean();
                                            }
                                            continue;
                                        // 'o', the third letter of "cookies".
                                        case 111:
                                            if (matchesKey("UserService", "cookies", 3)) {
                                                List list;
                                                if (beginArray()) {
                                                    list = new ArrayList<>();
                                                    while (true) {
                                                        switch (currentChar) {
                                                            case 9:
                                                            case 10:
                                                            case 13:
                                                            case 32:
                                                            case 44:
                                                                {
                                                                    nextChar();
                                                                    continue;
                                                                }
                                                            // ']' ends the cookie array; the break below leaves
                                                            // the loop and the list is stored.
                                                            case 93:
                                                                {
                                                                    nextChar();
                                                                    break;
                                                                }
                                                            // 'n' starts a JSON null and '{' starts an object,
                                                            // and both go to readCookie(); a null element is
                                                            // added to the list as null.
                                                            case 110:
                                                            case 123:
                                                                {
                                                                    list.add(readCookie());
                                                                    continue;
                                                                }
                                                            // Any other character inside the array is passed to
                                                            // skipUnexpected() and scanning carries on, so one
                                                            // bad element does not end the list.
                                                            default:
                                                                skipUnexpected();
                                                                continue;
                                                        }
                                                        break;
                                                    }
                                                } else {
                                                    // Without an array here, the field is set to null
                                                    // rather than left unchanged.
                                                    list = null;
                                                }
                                                userService.cookies = list;
                                            }
                                            continue;
                                        // The key began with "co" but its third letter is neither
                                        // 'n' nor 'o'. The consumed prefix goes to skipUnknownKey
                                        // so the rest of the key and its value can be skipped.
                                        default:
                                            skipUnknownKey("UserService", "co");
                                            continue;
                                    }
                                }
                                // Reached when matchesPrefix fails. The loop then goes on from
                                // whatever character the scanner is at.
                                continue;
                            case 101:
                                if (matchesKey("UserService", "email", 1)) {
                                    userService.email = readString();
                                }
                                continue;
                            case 105:
                                // 'i' is shared by "image" ('m') and "isNew" ('s'), so the second
                                // letter decides.
                                switch (nextChar()) {
                                    case 109:
                                        if (matchesKey("UserService", "image", 2)) {
                                            userService.image = readString();
                                        }
                                        continue;
                                    case 115:
                                        if (matchesKey("UserService", "isNew", 2)) {
                                            userService.isNew = readBoolean();
                                        }
                                        continue;
                                    default:
                                        skipUnknownKey("UserService", "i");
                                        continue;
                                }
                            case 110:
                                if (matchesKey("UserService", "name", 1)) {
                                    userService.name = readString();
                                }
                                continue;
                            case 112:
                                if (matchesKey("UserService", "profileURL", 1)) {
                                    userService.profileURL = readString();
                                }
                                continue;
                            case 114:
                                if (matchesKey("UserService", "remoteid", 1)) {
                                    userService.remoteid = readString();
                                }
                                continue;
                            case 115:
                                // After 's', the second letter picks "screenname" ('c'), "service"
                                // ('e') or "subscriptionLevel..." ('u').
                                switch (nextChar()) {
                                    case 99:
                                        if (matchesKey("UserService", "screenname", 2)) {
                                            userService.screenName = readString();
                                        }
                                        continue;
                                    case 101:
                                        if (matchesKey("UserService", "service", 2)) {
                                            userService.service = readString();
                                        }
                                        continue;
                                    case 117:
                                        // "subscriptionLevel" is itself a prefix of
                                        // "subscriptionLevelDisplayName", so the prefix is matched
                                        // first and the next character tells the two keys apart.
                                        if (matchesPrefix("UserService", "subscriptionLevel", 2)) {
                                            switch (nextChar()) {
                                                // A closing quote (34) right after the prefix means
                                                // the key is exactly "subscriptionLevel"; endOfKey()
                                                // then moves on to the value.
                                                case 34:
                                                    if (endOfKey()) {
                                                        userService.subscriptionLevel = readString();
                                                    }
                                                    continue;
                                                // 'D' (68) continues into
                                                // "subscriptionLevelDisplayName". The 18 characters
                                                // "subscriptionLevelD" are consumed by then.
                                                case 68:
                                                    if (matchesKey("UserService", "subscriptionLevelDisplayName", 18)) {
                                                        userService.subscriptionLevelDisplayName = readString();
                                                    }
                                                    continue;
                                                default:
                                                    skipUnknownKey("UserService", "subscriptionLevel");
                                                    continue;
                                            }
                                        }
                                        continue;
                                    default:
                                        skipUnknownKey("UserService", "s");
                                        continue;
                                }
                            case 117:
                                // After 'u', 'n' leads to "unreadRemoteid" and 's' to "userid".
                                switch (nextChar()) {
                                    case 110:
                                        if (matchesKey("UserService", "unreadRemoteid", 2)) {
                                            userService.unreadRemoteid = readString();
                                        }
                                        continue;
                                    case 115:
                                        if (matchesKey("UserService", "userid", 2)) {
                                            userService.serviceId = readString();
                                        }
                                        continue;
                                    default:
                                        skipUnknownKey("UserService", "u");
                                        continue;
                                }
                            default:
                                skipUnknownKey("UserService", "");
                                continue;
                        }
                    // '}' closes the object. The scanner moves past it so the caller's next read
                    // starts after this value.
                    case 125:
                        {
                            nextChar();
                            return userService;
                        }
                    // Characters that can't start a key or end the object are handed to
                    // skipUnexpected() and the loop keeps going.
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return userService;
    }

    /**
     * Returns null (not an empty list) when no array is found; an empty array "[]" gives an empty
     * list.
     */
    private List readUserServiceList() throws IOException {
        if (beginArray()) {
            List list = new ArrayList<>();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 93:
                        {
                            nextChar();
                            return list;
                        }
                    // An element starting with 'n' (null) or '{' goes to readUserService(), which
                    // gives null for a null element, so the list can hold nulls.
                    case 110:
                    case 123:
                        {
                            list.add(readUserService());
                            continue;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Fields are only filled for "domain", "name" and "value"; any other key is skipped.
     */
    private ItemKey readCookie() throws IOException {
        if (beginObject()) {
            ItemKey cookie = new ItemKey();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 34:
                        switch (nextChar()) {
                            case 100:
                                if (matchesKey("UserService$Cookie", "domain", 1)) {
                                    cookie.value = readString();
                                }
                                continue;
                            case 110:
                                if (matchesKey("UserService$Cookie", "name", 1)) {
                                    cookie.key = readString();
                                }
                                continue;
                            case 118:
                                if (matchesKey("UserService$Cookie", "value", 1)) {
                                    cookie.type = readString();
                                }
                                continue;
                            default:
                                skipUnknownKey("UserService$Cookie", "");
                                continue;
                        }
                    case 125:
                        {
                            nextChar();
                            return cookie;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        // Reached when beginObject() reports no object, for example a JSON null element.
        return null;
    }

    /**
     * Unlike readUserState, this returns the still-null local when there is no object; the result
     * is null in both cases.
     */
    private Container readUserServices() throws IOException {
        Container userServices = null;
        if (beginObject()) {
            userServices = new Container();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 34:
                        switch (nextChar()) {
                            case 109:
                                // "myReadLaterServices" and "myServices" share "my"; the third
                                // letter, 'R' (82) or 'S' (83), picks the field.
                                if (matchesPrefix("UserServices", "my", 1)) {
                                    switch (nextChar()) {
                                        case 82:
                                            if (matchesKey("UserServices", "myReadLaterServices", 3)) {
                                                userServices.children = readUserServiceList();
                                            }
                                            continue;
                                        case 83:
                                            if (matchesKey("UserServices", "myServices", 3)) {
                                                userServices.items = readUserServiceList();
                                            }
                                            continue;
                                        default:
                                            skipUnknownKey("UserServices", "my");
                                            continue;
                                    }
                                }
                                continue;
                            case 110:
                                if (matchesKey("UserServices", "name", 1)) {
                                    userServices.title = readString();
                                }
                                continue;
                            case 115:
                                // The nested stateRevisions object is parsed inline here and not
                                // by a separate method.
                                if (matchesKey("UserServices", "stateRevisions", 1)) {
                                    ItemInfo stateRevisions;
                                    if (beginObject()) {
                                        stateRevisions = new ItemInfo();
                                        while (true) {
                                            switch (currentChar) {
                                                case 9:
                                                case 10:
                                                case 13:
                                                case 32:
                                                case 44:
                                                    {
                                                        nextChar();
                                                        continue;
                                                    }
                                                case 34:
                                                    switch (nextChar()) {
                                                        case 99:
                                                            if (matchesKey("UserServices$StateRevisions", "coverSections", 1)) {
                                                                stateRevisions.url = readString();
                                                            }
                                                            continue;
                                                        case 102:
                                                            // "flap_coverSections" and "flap_curation" share
                                                            // "flap_c"; the seventh letter, 'o' or 'u', decides,
                                                            // so 7 characters are consumed at the inner match.
                                                            if (matchesPrefix("UserServices$StateRevisions", "flap_c", 1)) {
                                                                switch (nextChar()) {
                                                                    case 111:
                                                                        if (matchesKey("UserServices$StateRevisions",
                                                                                "flap_coverSections", 7)) {
                                                                            stateRevisions.imageUrl = readString();
                                                                        }
                                                                        continue;
                                                                    case 117:
                                                                        if (matchesKey("UserServices$StateRevisions",
                                                                                "flap_curation", 7)) {
                                                                            stateRevisions.name = readString();
                                                                        }
                                                                        continue;
                                                                    default:
                                                                        skipUnknownKey("UserServices$StateRevisions", "flap_c");
                                                                        continue;
                                                                }
                                                            }
                                                            continue;
                                                        case 117:
                                                            if (matchesKey("UserServices$StateRevisions", "user", 1)) {
                                                                stateRevisions.type = readString();
                                                            }
                                                            continue;
                                                        default:
                                                            skipUnknownKey("UserServices$StateRevisions", "");
                                                            continue;
                                                    }
                                                // This '}' closes only the nested stateRevisions
                                                // object. The break leaves the inner loop and the
                                                // outer object's parsing goes on.
                                                case 125:
                                                    {
                                                        nextChar();
                                                        break;
                                                    }
                                                default:
                                                    skipUnexpected();
                                                    continue;
                                            }
                                            break;
                                        }
                                    } else {
                                        // A non-object value (such as null) clears stateRevisions
                                        // to null.
                                        stateRevisions = null;
                                    }
                                    userServices.meta = stateRevisions;
                                }
                                continue;
                            case 117:
                                if (matchesKey("UserServices", "userid", 1)) {
                                    // userid is read as an int here, while UserService.userid is
                                    // read as a string.
                                    userServices.count = readInt();
                                }
                                continue;
                            default:
                                skipUnknownKey("UserServices", "");
                                continue;
                        }
                    case 125:
                        {
                            nextChar();
                            return userServices;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return userServices;
    }

    /**
     * Parses a user-state response: result fields (code, success, error...), plus the nested
     * "state" object through readState().
     */
    public final UserItem readUserState() throws IOException {
        if (beginObject()) {
            UserItem userState = new UserItem();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 34:
                        switch (nextChar()) {
                            case 99:
                                if (matchesKey("UserState", "code", 1)) {
                                    userState.code = readInt();
                                }
                                continue;
                            case 100:
                                if (matchesKey("UserState", "displaymessage", 1)) {
                                    userState.displaymessage = readString();
                                }
                                continue;
                            case 101:
                                // "errorcode" and "errormessage" share "error"; the sixth letter,
                                // 'c' or 'm', decides.
                                if (matchesPrefix("UserState", "error", 1)) {
                                    switch (nextChar()) {
                                        case 99:
                                            if (matchesKey("UserState", "errorcode", 6)) {
                                                userState.errorcode = readInt();
                                            }
                                            continue;
                                        case 109:
                                            if (matchesKey("UserState", "errormessage", 6)) {
                                                userState.errormessage = readString();
                                            }
                                            continue;
                                        default:
                                            skipUnknownKey("UserState", "error");
                                            continue;
                                    }
                                }
                                continue;
                            case 109:
                                if (matchesKey("UserState", "message", 1)) {
                                    userState.message = readString();
                                }
                                continue;
                            case 114:
                                if (matchesKey("UserState", "revision", 1)) {
                                    userState.key = readString();
                                }
                                continue;
                            case 115:
                                // After 's', 't' leads to "state" and 'u' to "success".
                                switch (nextChar()) {
                                    case 116:
                                        if (matchesKey("UserState", "state", 2)) {
                                            userState.data = readState();
                                        }
                                        continue;
                                    case 117:
                                        if (matchesKey("UserState", "success", 2)) {
                                            userState.success = readBoolean();
                                        }
                                        continue;
                                    default:
                                        skipUnknownKey("UserState", "s");
                                        continue;
                                }
                            case 116:
                                // After 't', 'i' leads to "time" (read as long) and 'y' to "type".
                                switch (nextChar()) {
                                    case 105:
                                        if (matchesKey("UserState", "time", 2)) {
                                            userState.time = readLong();
                                        }
                                        continue;
                                    case 121:
                                        if (matchesKey("UserState", "type", 2)) {
                                            userState.type2 = readString();
                                        }
                                        continue;
                                    default:
                                        skipUnknownKey("UserState", "t");
                                        continue;
                                }
                            case 117:
                                if (matchesKey("UserState", "userid", 1)) {
                                    userState.version = readInt();
                                }
                                continue;
                            default:
                                skipUnknownKey("UserState", "");
                                continue;
                        }
                    case 125:
                        {
                            nextChar();
                            return userState;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Unlike the letter-by-letter readers, this reads each whole key as a string and compares it,
     * so keys it doesn't list are kept and not thrown away.
     */
    private ItemReference readMutedAuthor() throws IOException {
        if (beginObject()) {
            ItemReference author = new ItemReference();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 34:
                        {
                            // The whole key is read as a string, and skipToValue() then moves past
                            // the separator to the value.
                            String key = readString();
                            skipToValue();
                            if (key.equals("authorID")) {
                                author.accountId = readString();
                                continue;
                            }
                            if (key.equals("authorUsername")) {
                                author.screenName = readString();
                                continue;
                            }
                            if (key.equals("serviceName")) {
                                author.serviceUrl = readString();
                                continue;
                            }
                            if (key.equals("authorDisplayName")) {
                                author.displayName = readString();
                                continue;
                            }
                            // Unknown keys are kept in the extra map
                            if (author.info == null) {
                                // The map is created only when the first unknown key shows up, so
                                // extra stays null for objects that hold only the known keys.
                                author.info = new AccountMap();
                            }
                            // readValue() consumes the value whatever its type, so the scanner
                            // stays in step after an unknown key. A repeated unknown key
                            // overwrites the earlier entry.
                            author.info.put(key, readValue());
                            continue;
                        }
                    case 125:
                        {
                            nextChar();
                            return author;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Same contract as readUserServiceList: null when there is no array, an empty list for "[]",
     * and null elements kept as nulls.
     */
    private List readMutedAuthorList() throws IOException {
        if (beginArray()) {
            List list = new ArrayList<>();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 93:
                        {
                            nextChar();
                            return list;
                        }
                    case 110:
                    case 123:
                        {
                            list.add(readMutedAuthor());
                            continue;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return null;
    }

    private Snapshot readState() throws IOException {
        Snapshot state = null;
        if (beginObject()) {
            state = new Snapshot();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 34:
                        switch (nextChar()) {
                            case 100:
                                // "data" and "dateModified" share "dat"; the fourth letter, 'a' or
                                // 'e', decides, so 4 characters are consumed at the inner match.
                                if (matchesPrefix("UserState$State", "dat", 1)) {
                                    switch (nextChar()) {
                                        case 97:
                                            if (matchesKey("UserState$State", "data", 4)) {
                                                ItemState data;
                                                if (beginObject()) {
                                                    data = new ItemState();
                                                    while (true) {
                                                        switch (currentChar) {
                                                            case 9:
                                                            case 10:
                                                            case 13:
                                                            case 32:
                                                            case 44:
                                                                {
                                                                    nextChar();
                                                                    continue;
                                                                }
                                                            case 34:
                                                                {
                                                                    // ItemState is parsed by whole-key comparison, like
                                                                    // ItemReference, so unknown keys can be kept in extra.
                                                                    String key = readString();
                                                                    skipToValue();
                                                                    if (key.equals("hiddenURLStrings")) {
                                                                        data.tags = readStringList();
                                                                        continue;
                                                                    }
                                                                    if (key.equals("mutedAuthors")) {
                                                                        data.items = readMutedAuthorList();
                                                                        continue;
                                                                    }
                                                                    if (key.equals("tocSections")) {
                                                                        data.pending = readItemMetadataList();
                                                                        continue;
                                                                    }
                                                                    // This map's keys are free-form section identifiers,
                                                                    // not field names, so each entry is read by hand and
                                                                    // not with key matching.
                                                                    if (key.equals("mutedAuthorsForSectionIdentifiers")) {
                                                                        Map map;
                                                                        if (beginMap()) {
                                                                            map = new HashMap<>();
                                                                            while (true) {
                                                                                switch (currentChar) {
                                                                                    case 9:
                                                                                    case 10:
                                                                                    case 13:
                                                                                    case 32:
                                                                                    case 44:
                                                                                        {
                                                                                            nextChar();
                                                                                            continue;
                                                                                        }
                                                                                    case 34:
                                                                                        {
                                                                                            // Steps over the opening quote.
                                                                                            // readStringFrom(position - 1) is then given the
                                                                                            // position of that quote.
                                                                                            nextChar();
                                                                                            String sectionId = readStringFrom(position - 1);
                                                                                            // skip whitespace and the ':' separator
                                                                                            while (currentChar == 32 || currentChar == 9 || currentChar == 13 || currentChar == 10
                                                                                                    || currentChar == 58) {
                                                                                                nextChar();
                                                                                            }
                                                                                            // Each value is a muted-author array. A repeated
                                                                                            // section id replaces the earlier list, as
                                                                                            // HashMap.put does.
                                                                                            map.put(sectionId, readMutedAuthorList());
                                                                                            continue;
                                                                                        }
                                                                                    case 125:
                                                                                        {
                                                                                            nextChar();
                                                                                            // '}' closes the map only; the break below returns
                                                                                            // to the ItemState loop.
                                                                                            break;
                                                                                        }
                                                                                    default:
                                                                                        skipUnexpected();
                                                                                        continue;
                                                                                }
                                                                                break;
                                                                            }
                                                                        } else {
                                                                            map = null;
                                                                        }
                                                                        data.indexed = map;
                                                                        continue;
                                                                    }
                                                                    if (key.equals("coverStoriesHidden")) {
                                                                        data.isFull = readBoolean();
                                                                        continue;
                                                                    }
                                                                    // Keys not matched above are kept in extra, which is
                                                                    // created on first use just as in readMutedAuthor.
                                                                    if (data.info == null) {
                                                                        data.info = new AccountMap();
                                                                    }
                                                                    data.info.put(key, readValue());
                                                                    continue;
                                                                }
                                                            case 125:
                                                                {
                                                                    nextChar();
                                                                    // This '}' ends the data object. The break leaves
                                                                    // the data loop and control returns to the Snapshot key
                                                                    // loop.
                                                                    break;
                                                                }
                                                            default:
                                                                skipUnexpected();
                                                                continue;
                                                        }
                                                        break;
                                                    }
                                                } else {
                                                    // A non-object "data" value sets state.state to null.
                                                    data = null;
                                                }
                                                state.state = data;
                                            }
                                            continue;
                                        case 101:
                                            if (matchesKey("UserState$State", "dateModified", 4)) {
                                                state.timestamp = readLong();
                                            }
                                            continue;
                                        default:
                                            skipUnknownKey("UserState$State", "dat");
                                            continue;
                                    }
                                }
                                continue;
                            case 114:
                                if (matchesKey("UserState$State", "revision", 1)) {
                                    state.label = readString();
                                }
                                continue;
                            case 116:
                                if (matchesKey("UserState$State", "type", 1)) {
                                    state.key = readString();
                                }
                                continue;
                            case 117:
                                if (matchesKey("UserState$State", "unmodified", 1)) {
                                    state.active = readBoolean();
                                }
                                continue;
                            default:
                                skipUnknownKey("UserState$State", "");
                                continue;
                        }
                    case 125:
                        {
                            nextChar();
                            return state;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return state;
    }

    /**
     * Only "isReadLaterService" and "selectedShareTargets" are read; other keys are skipped.
     */
    public final ServiceAccount readAccountMeta() throws IOException {
        if (beginObject()) {
            ServiceAccount meta = new ServiceAccount();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 34:
                        switch (nextChar()) {
                            case 105:
                                // The type name passed in ("Account$Meta") is given to the matcher
                                // together with the key, and does not have to match this Java
                                // class name.
                                if (matchesKey("Account$Meta", "isReadLaterService", 1)) {
                                    meta.enabled = readBoolean();
                                }
                                continue;
                            case 115:
                                if (matchesKey("Account$Meta", "selectedShareTargets", 1)) {
                                    meta.account = (AccountMap) readValue();
                                }
                                continue;
                            default:
                                skipUnknownKey("Account$Meta", "");
                                continue;
                        }
                    case 125:
                        {
                            nextChar();
                            return meta;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        return null;
    }

    /**
     * Reads section metadata; every key not listed below is skipped.
     */
    public final SectionMetaData readSectionMeta() throws IOException {
        if (beginObject()) {
            SectionMetaData meta = new SectionMetaData();
            while (true) {
                switch (currentChar) {
                    case 9:
                    case 10:
                    case 13:
                    case 32:
                    case 44:
                        {
                            nextChar();
                            continue;
                        }
                    case 34:
                        switch (nextChar()) {
                            case 99:
                                if (matchesKey("Section$Meta", "campaignTarget", 1)) {
                                    meta.url = readString();
                                }
                                continue;
                            case 101:
                                if (matchesKey("Section$Meta", "ecommerceCheckoutURL", 1)) {
                                    meta.author = readString();
                                }
                                continue;
                            case 105:
                                // "isPlaceHolder" and "isUnreadMode" share "is"; the capital third
                                // letter, 'P' (80) or 'U' (85), decides.
                                if (matchesPrefix("Section$Meta", "is", 1)) {
                                    switch (nextChar()) {
                                        case 80:
                                            if (matchesKey("Section$Meta", "isPlaceHolder", 3)) {
                                                meta.placeholder = readBoolean();
                                            }
                                            continue;
                                        case 85:
                                            if (matchesKey("Section$Meta", "isUnreadMode", 3)) {
                                                meta.useUnreadId = readBoolean();
                                            }
                                            continue;
                                        default:
                                            skipUnknownKey("Section$Meta", "is");
                                            continue;
                                    }
                                }
                                continue;
                            case 110:
                                if (matchesKey("Section$Meta", "noItemsText", 1)) {
                                    meta.description = readString();
                                }
                                continue;
                            case 112:
                                if (matchesKey("Section$Meta", "partnerId", 1)) {
                                    meta.title = readString();
                                }
                                continue;
                            default:
                                skipUnknownKey("Section$Meta", "");
                                continue;
                        }
                    case 125:
                        {
                            nextChar();
                            return meta;
                        }
                    default:
                        skipUnexpected();
                        continue;
                }
            }
        }
        // Reached only when beginObject() reports no object; a parsed object is returned at the
        // closing '}'.
        return null;
    }
}
