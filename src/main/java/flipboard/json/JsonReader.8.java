package flipboard.json;

import flipboard.model.FeedItem;
import flipboard.model.Location2;
import flipboard.model.Section;
import flipboard.model.AccountTile;
import flipboard.model.ConfigFloatValue;
import flipboard.model.Category;
import flipboard.model.PhotoItem;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

// Object keys are matched one character at a time as they are read, branching on each character.
public final class JsonReader extends JsonScanner {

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
                        feedSection.campaignTarget = readString();
                    }
                } else if (nc == 'e') {
                    if (expectField("FeedSection", "ecommerceCheckoutURL", 1)) {
                        feedSection.ecommerceCheckoutUrl = readString();
                    }
                } else if (nc == 'i') {
                    if (expectField("FeedSection", "imageURL", 1)) {
                        feedSection.imageUrl = readString();
                    }
                } else if (nc == 'p') {
                    nc = nextChar();
                    if (nc == 'a') {
                        if (expectField("FeedSection", "partnerId", 2)) {
                            feedSection.partnerId = readString();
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
                        feedSection.remoteId = readString();
                    }
                } else if (nc == 's') {
                    if (expectField("FeedSection", "service", 1)) {
                        feedSection.service = readString();
                    }
                } else if (nc == 't') {
                    nc = nextChar();
                    if (nc == 'i') {
                        if (expectField("FeedSection", "title", 2)) {
                            feedSection.title = readString();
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
                        feedSectionLink.linkType = readString();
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
                                feedSectionLink.remoteId = readString();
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
                            feedSectionLink.sourceUrl = readString();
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
                                feedSectionLink.userId = readString();
                            }
                        } else if (nc == 'n') {
                            if (expectField("FeedSectionLink", "username", 5)) {
                                feedSectionLink.username = readString();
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
                        firstRunSection.imageUrl = readString();
                    }
                } else if (nc == 'k') {
                    if (expectField("FirstRunSection", "keywords", 1)) {
                        firstRunSection.keywords = readString();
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
                            firstRunSection.isPreselected = readBoolean();
                        }
                    } else {
                        skipUnknown("FirstRunSection", "p");
                    }
                } else if (nc == 'r') {
                    if (expectField("FirstRunSection", "remoteid", 1)) {
                        firstRunSection.remoteId = readString();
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
                                firstRunSection.selectedImageName = readString();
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
                                firstRunSection.unselectedImageName = readString();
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
                                    searchResult.category = readString();
                                }
                            } else if (nc == 'L') {
                                // Nine characters ("category" plus "L") are consumed here, so
                                // matching resumes inside "categoryList".
                                if (matchGroup("SearchResult", "categoryList", 9)) {
                                    nc = nextChar();
                                    if (nc == '\"') {
                                        if (atKeyEnd()) {
                                            searchResult.categoryList = readString();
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
                        searchResult.isEnumerated = readBoolean();
                    }
                } else if (nc == 'f') {
                    if (expectField("SearchResult", "flipster", 1)) {
                        searchResult.isCover = readBoolean();
                    }
                } else if (nc == 'i') {
                    nc = nextChar();
                    if (nc == 'c') {
                        if (expectField("SearchResult", "icon", 2)) {
                            searchResult.iconUrl = readString();
                        }
                    } else if (nc == 'm') {
                        if (expectField("SearchResult", "imageURL", 2)) {
                            searchResult.previewUrl = readString();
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
                        searchResult.isPrivate = readBoolean();
                    }
                } else if (nc == 'r') {
                    if (expectField("SearchResult", "remoteid", 1)) {
                        // "remoteid" is read as an id here, while the other readers take it as a
                        // plain string.
                        searchResult.remoteId = readId();
                    }
                } else if (nc == 's') {
                    nc = nextChar();
                    if (nc == 'e') {
                        // "sectionTitle" and "service" share "se", so a third character is needed
                        // to tell them apart.
                        nc = nextChar();
                        if (nc == 'c') {
                            if (expectField("SearchResult", "sectionTitle", 3)) {
                                searchResult.sectionTitle = readString();
                            }
                        } else if (nc == 'r') {
                            if (expectField("SearchResult", "service", 3)) {
                                searchResult.service = readString();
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
                                searchResult.time = readInt();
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
                                        searchResult.titleSuffix = readString();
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
                                searchResult.unreadCount = readLong();
                            }
                        } else if (nc == 'R') {
                            if (expectField("SearchResult", "unreadRemoteid", 7)) {
                                searchResult.unreadRemoteId = readString();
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
                                searchResult.isVerified = readBoolean();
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

}
