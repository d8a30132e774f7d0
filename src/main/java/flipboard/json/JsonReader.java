package flipboard.json;

import flipboard.model.ActionRecord;
import flipboard.model.ActivityLog;
import flipboard.model.CardFeed;
import flipboard.model.ItemList2;
import flipboard.model.Link2;
import flipboard.model.Pairs;
import flipboard.model.SectionGroups;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

// Turns JSON text into model objects.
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
                            o.displayMessage = readString();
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
                                    o.errorCode = readInt();
                                }
                                continue;
                                case 'm': if(isField("CommentaryResult", "errormessage", 6)) {
                                    o.errorMessage = readString();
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
                            o.userId = readString();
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
                                    o.service = readString();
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
                                    o.authorDisplayName = readString();
                                }
                                continue;
                                case 'U': switch(next()) { 
                                    case 's': if(isField("CommentaryResult$Item$Commentary", "authorUsername", 8)) {
                                        o.authorUsername = readString();
                                    }
                                    continue;
                                    case 'R': if(isField("CommentaryResult$Item$Commentary", "authorURL", 8)) {
                                        o.authorUrl = readString();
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
     * currentEdition to isExternal. It returns null when no object is present.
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
                            o.isExternal = readBoolean();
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

}
