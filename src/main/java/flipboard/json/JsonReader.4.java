package flipboard.json;

import flipboard.model.ConfigServiceSetting;
import flipboard.model.ConfigServices;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Deserializes Json String to Java.
 */
public final class JsonReader extends JsonScanner {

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
    private ConfigServiceSetting readServiceSetting() throws IOException {
        // Returns null when the value does not start an object.
        if (isObjectStart()) {
            ConfigServiceSetting setting = new ConfigServiceSetting();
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
                                    setting.key = readString();
                                }
                                break;
                            case 'h':
                                if (matchKey("ConfigServiceSetting", "hideSharedByPrefix", 1)) {
                                    setting.hideSharedByPrefix = readBoolean();
                                }
                                break;
                            case 'p':
                                if (matchKey("ConfigServiceSetting", "pastTenseShareAlertTitle", 1)) {
                                    setting.pastTenseShareAlertTitle = readString();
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
                                                setting.valueTitleKeys = readStringList();
                                            }
                                            break;
                                        case 's':
                                            if (matchKey("ConfigServiceSetting", "values", 6)) {
                                                setting.values = readStringList();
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
                                            setting.titleKey = readString();
                                        }
                                        break;
                                    case 'o':
                                        if (matchKey("ConfigServiceSetting", "tocSignInText", 2)) {
                                            setting.tocSignInText = readString();
                                        }
                                        break;
                                    case 'y':
                                        if (matchKey("ConfigServiceSetting", "type", 2)) {
                                            setting.type = readString();
                                        }
                                        break;
                                    default:
                                        failUnknown("ConfigServiceSetting", "t");
                                        break;
                                }
                                break;
                            case 'i':
                                if (matchKey("ConfigServiceSetting", "idioms", 1)) {
                                    setting.idioms = readStringList();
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
    public final ConfigServices readServices() throws IOException {
        if (isObjectStart()) {
            ConfigServices result = new ConfigServices();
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
                                    result.services = readArray();
                                }
                                break;
                            case 'd':
                                if (matchKey("ConfigServices", "description", 1)) {
                                    result.description = readString();
                                }
                                break;
                            case 'r':
                                if (matchKey("ConfigServices", "readLaterServices", 1)) {
                                    result.readLaterServices = readArray();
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
                                    result.version = readInt();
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
}
