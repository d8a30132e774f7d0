package flipboard.json;

import flipboard.model.Cookie;
import flipboard.model.MutedAuthor;
import flipboard.model.State;
import flipboard.model.StateData;
import flipboard.model.StateRevisions;
import flipboard.model.UserService;
import flipboard.model.UserServices;
import flipboard.model.UserState;
import flipboard.service.AccountMeta;
import flipboard.service.SectionMeta;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 简要说明：用于解析Json的格式类
 */
public final class JsonReader extends JsonScanner {

    // Keys are dispatched character by character: each nested switch looks at the next character of the key.
    public final UserService readUserService() throws IOException {
        // Stays null when beginObject() reports no object, and that null is what the method
        // returns at the end.
        UserService userService = null;
        if (beginObject()) {
            userService = new UserService();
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
                                            userService.screenname = readString();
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
                                            userService.userid = readString();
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
    private Cookie readCookie() throws IOException {
        if (beginObject()) {
            Cookie cookie = new Cookie();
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
                                    cookie.domain = readString();
                                }
                                continue;
                            case 110:
                                if (matchesKey("UserService$Cookie", "name", 1)) {
                                    cookie.name = readString();
                                }
                                continue;
                            case 118:
                                if (matchesKey("UserService$Cookie", "value", 1)) {
                                    cookie.value = readString();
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
    private UserServices readUserServices() throws IOException {
        UserServices userServices = null;
        if (beginObject()) {
            userServices = new UserServices();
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
                                                userServices.myReadLaterServices = readUserServiceList();
                                            }
                                            continue;
                                        case 83:
                                            if (matchesKey("UserServices", "myServices", 3)) {
                                                userServices.myServices = readUserServiceList();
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
                                    userServices.name = readString();
                                }
                                continue;
                            case 115:
                                // The nested stateRevisions object is parsed inline here and not
                                // by a separate method.
                                if (matchesKey("UserServices", "stateRevisions", 1)) {
                                    StateRevisions stateRevisions;
                                    if (beginObject()) {
                                        stateRevisions = new StateRevisions();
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
                                                                stateRevisions.coverSections = readString();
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
                                                                            stateRevisions.flapCoverSections = readString();
                                                                        }
                                                                        continue;
                                                                    case 117:
                                                                        if (matchesKey("UserServices$StateRevisions",
                                                                                "flap_curation", 7)) {
                                                                            stateRevisions.flapCuration = readString();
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
                                                                stateRevisions.user = readString();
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
                                    userServices.stateRevisions = stateRevisions;
                                }
                                continue;
                            case 117:
                                if (matchesKey("UserServices", "userid", 1)) {
                                    // userid is read as an int here, while UserService.userid is
                                    // read as a string.
                                    userServices.userid = readInt();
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
    public final UserState readUserState() throws IOException {
        if (beginObject()) {
            UserState userState = new UserState();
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
                                    userState.revision = readString();
                                }
                                continue;
                            case 115:
                                // After 's', 't' leads to "state" and 'u' to "success".
                                switch (nextChar()) {
                                    case 116:
                                        if (matchesKey("UserState", "state", 2)) {
                                            userState.state = readState();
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
                                            userState.type = readString();
                                        }
                                        continue;
                                    default:
                                        skipUnknownKey("UserState", "t");
                                        continue;
                                }
                            case 117:
                                if (matchesKey("UserState", "userid", 1)) {
                                    userState.userid = readInt();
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
    private MutedAuthor readMutedAuthor() throws IOException {
        if (beginObject()) {
            MutedAuthor author = new MutedAuthor();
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
                                author.authorID = readString();
                                continue;
                            }
                            if (key.equals("authorUsername")) {
                                author.authorUsername = readString();
                                continue;
                            }
                            if (key.equals("serviceName")) {
                                author.serviceName = readString();
                                continue;
                            }
                            if (key.equals("authorDisplayName")) {
                                author.authorDisplayName = readString();
                                continue;
                            }
                            // Unknown keys are kept in the extra map
                            if (author.extra == null) {
                                // The map is created only when the first unknown key shows up, so
                                // extra stays null for objects that hold only the known keys.
                                author.extra = new AccountMap();
                            }
                            // readValue() consumes the value whatever its type, so the scanner
                            // stays in step after an unknown key. A repeated unknown key
                            // overwrites the earlier entry.
                            author.extra.put(key, readValue());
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

    private State readState() throws IOException {
        State state = null;
        if (beginObject()) {
            state = new State();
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
                                                StateData data;
                                                if (beginObject()) {
                                                    data = new StateData();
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
                                                                    // StateData is parsed by whole-key comparison, like
                                                                    // MutedAuthor, so unknown keys can be kept in extra.
                                                                    String key = readString();
                                                                    skipToValue();
                                                                    if (key.equals("hiddenURLStrings")) {
                                                                        data.hiddenURLStrings = readStringSet();
                                                                        continue;
                                                                    }
                                                                    if (key.equals("mutedAuthors")) {
                                                                        data.mutedAuthors = readMutedAuthorList();
                                                                        continue;
                                                                    }
                                                                    if (key.equals("tocSections")) {
                                                                        data.tocSections = readSectionList();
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
                                                                                            // to the StateData loop.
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
                                                                        data.mutedAuthorsForSectionIdentifiers = map;
                                                                        continue;
                                                                    }
                                                                    if (key.equals("coverStoriesHidden")) {
                                                                        data.coverStoriesHidden = readBoolean();
                                                                        continue;
                                                                    }
                                                                    // Keys not matched above are kept in extra, which is
                                                                    // created on first use just as in readMutedAuthor.
                                                                    if (data.extra == null) {
                                                                        data.extra = new AccountMap();
                                                                    }
                                                                    data.extra.put(key, readValue());
                                                                    continue;
                                                                }
                                                            case 125:
                                                                {
                                                                    nextChar();
                                                                    // This '}' ends the data object. The break leaves
                                                                    // the data loop and control returns to the State key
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
                                                    // A non-object "data" value sets state.data to null.
                                                    data = null;
                                                }
                                                state.data = data;
                                            }
                                            continue;
                                        case 101:
                                            if (matchesKey("UserState$State", "dateModified", 4)) {
                                                state.dateModified = readLong();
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
                                    state.revision = readString();
                                }
                                continue;
                            case 116:
                                if (matchesKey("UserState$State", "type", 1)) {
                                    state.type = readString();
                                }
                                continue;
                            case 117:
                                if (matchesKey("UserState$State", "unmodified", 1)) {
                                    state.unmodified = readBoolean();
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
    public final AccountMeta readAccountMeta() throws IOException {
        if (beginObject()) {
            AccountMeta meta = new AccountMeta();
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
                                    meta.isReadLaterService = readBoolean();
                                }
                                continue;
                            case 115:
                                if (matchesKey("Account$Meta", "selectedShareTargets", 1)) {
                                    meta.selectedShareTargets = readStringList();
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
    public final SectionMeta readSectionMeta() throws IOException {
        if (beginObject()) {
            SectionMeta meta = new SectionMeta();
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
                                    meta.campaignTarget = readString();
                                }
                                continue;
                            case 101:
                                if (matchesKey("Section$Meta", "ecommerceCheckoutURL", 1)) {
                                    meta.ecommerceCheckoutURL = readString();
                                }
                                continue;
                            case 105:
                                // "isPlaceHolder" and "isUnreadMode" share "is"; the capital third
                                // letter, 'P' (80) or 'U' (85), decides.
                                if (matchesPrefix("Section$Meta", "is", 1)) {
                                    switch (nextChar()) {
                                        case 80:
                                            if (matchesKey("Section$Meta", "isPlaceHolder", 3)) {
                                                meta.isPlaceHolder = readBoolean();
                                            }
                                            continue;
                                        case 85:
                                            if (matchesKey("Section$Meta", "isUnreadMode", 3)) {
                                                meta.isUnreadMode = readBoolean();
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
                                    meta.noItemsText = readString();
                                }
                                continue;
                            case 112:
                                if (matchesKey("Section$Meta", "partnerId", 1)) {
                                    meta.partnerId = readString();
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
