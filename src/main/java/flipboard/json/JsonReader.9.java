package flipboard.json;

import flipboard.model.ActionEntry;
import flipboard.model.AlbumItem;
import flipboard.model.ItemBundle;
import flipboard.model.ItemList;
import flipboard.model.Stats;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JsonReader extends JsonScanner {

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
                            instance.displayMessage = readString();
                        }
                        break;
                    case 'e':
                        if (matchKeyPrefix("SectionListResult", "error", 1)) {
                            switch (nextChar()) {
                            case 'c':
                                if (matchKey("SectionListResult", "errorcode", 6)) {
                                    instance.errorCode = readInt();
                                }
                                break;
                            case 'm':
                                if (matchKey("SectionListResult", "errormessage", 6)) {
                                    instance.errorMessage = readString();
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
                            instance.items = readItemList();
                        }
                        break;
                    case 'm':
                        if (matchKey("SectionListResult", "message", 1)) {
                            instance.message = readString();
                        }
                        break;
                    case 'p':
                        if (matchKey("SectionListResult", "pageKey", 1)) {
                            instance.pageKey = readString();
                        }
                        break;
                    case 'r':
                        if (matchKey("SectionListResult", "results", 1)) {
                            instance.results = readItemList();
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
                            instance.categoryId = readString();
                        }
                        break;
                    case 'd':
                        switch (nextChar()) {
                        case 'e':
                            switch (nextChar()) {
                            case 'f':
                                if (matchKey("SectionListResult$Item", "default", 3)) {
                                    instance.isDefault = readBoolean();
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
                                instance.disabled = readBoolean();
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
                                        instance.imageUrl = readString();
                                    }
                                    break;
                                case 'H':
                                    if (matchKey("SectionListResult$Item", "imageURLHiddenInList", 9)) {
                                        instance.imageUrlHiddenInList = readBoolean();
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
                                instance.items = readItemList();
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
                                instance.pageKey = readString();
                            }
                            break;
                        case 'r':
                            if (matchKey("SectionListResult$Item", "private", 2)) {
                                instance.isPrivate = readBoolean();
                            }
                            break;
                        default:
                            skipUnknownKey("SectionListResult$Item", "p");
                            break;
                        }
                        break;
                    case 'r':
                        if (matchKey("SectionListResult$Item", "remoteid", 1)) {
                            instance.remoteId = readValue();
                        }
                        break;
                    case 's':
                        switch (nextChar()) {
                        case 'e':
                            switch (nextChar()) {
                            case 'c':
                                if (matchKey("SectionListResult$Item", "sectionTitle", 3)) {
                                    instance.sectionTitle = readString();
                                }
                                break;
                            case 'r':
                                if (matchKey("SectionListResult$Item", "service", 3)) {
                                    instance.service = readString();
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
                                        instance.showInline = readBoolean();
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
                                        instance.titleSuffix = readString();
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
                                instance.type = readString();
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
                                    instance.unreadCount = readInt();
                                }
                                break;
                            case 'R':
                                if (matchKey("SectionListResult$Item", "unreadRemoteid", 7)) {
                                    instance.unreadRemoteId = readString();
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
                            instance.verified = readBoolean();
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
                                            valueBrick.height = readInt();
                                        }
                                        break;
                                    case 'i':
                                        if (matchKey("Brick", "imageURL", 1)) {
                                            valueBrick.imageUrl = readString();
                                        }
                                        break;
                                    case 'p':
                                        if (matchKey("Brick", "perRow", 1)) {
                                            valueBrick.perRow = readInt();
                                        }
                                        break;
                                    case 'w':
                                        if (matchKey("Brick", "width", 1)) {
                                            valueBrick.width = readInt();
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
                        instance.imageUrl = readString();
                    } else if (key.equals("remoteid")) {
                        instance.remoteId = readString();
                    } else if (key.equals("service")) {
                        instance.service = readString();
                    } else if (key.equals("verified")) {
                        instance.verified = readBoolean();
                    } else if (key.equals("version")) {
                        instance.version = readString();
                    } else if (key.equals("description")) {
                        instance.description = readString();
                    } else if (key.equals("weight")) {
                        instance.weight = readFloat();
                    } else if (key.equals("sectionTitle")) {
                        instance.sectionTitle = readString();
                    } else if (key.equals("_private")) {
                        instance.isPrivate = readBoolean();
                    } else if (key.equals("canFavorite")) {
                        instance.canFavorite = readBoolean();
                    } else if (key.equals("type")) {
                        instance.type = readString();
                    } else if (key.equals("categoryTitle")) {
                        instance.categoryTitle = readString();
                    } else if (key.equals("keywords")) {
                        instance.keywords = readString();
                    } else if (key.equals("feedFetchingDisabled")) {
                        instance.feedFetchingDisabled = readBoolean();
                    } else if (key.equals("categoryListWeight")) {
                        instance.categoryListWeight = readFloat();
                    } else if (key.equals("unreadRemoteid")) {
                        instance.unreadRemoteId = readString();
                    } else if (key.equals("icon")) {
                        instance.icon = readString();
                    } else if (key.equals("unreadCount")) {
                        instance.unreadCount = readInt();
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
                        instance.title = readString();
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
                            instance.displayMessage = readString();
                        }
                        break;
                    case 'e':
                        if (matchKeyPrefix("UserInfo", "error", 1)) {
                            switch (nextChar()) {
                            case 'c':
                                if (matchKey("UserInfo", "errorcode", 6)) {
                                    instance.errorCode = readInt();
                                }
                                break;
                            case 'm':
                                if (matchKey("UserInfo", "errormessage", 6)) {
                                    instance.errorMessage = readString();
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
                                    instance.myReadLaterServices = readUserServiceList();
                                }
                                break;
                            case 'S':
                                if (matchKey("UserInfo", "myServices", 3)) {
                                    instance.myServices = readUserServiceList();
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
                            instance.name = readString();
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
                                            valueStates.add(readUserStateState());
                                            continue;
                                        case ']':
                                            nextChar();
                                            break;
                                        }
                                        break;
                                    }
                                }
                                instance.states = valueStates;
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
                                    instance.userInfo = readUserInfo();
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

}
