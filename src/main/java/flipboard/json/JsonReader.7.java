package flipboard.json;

import flipboard.model.FeedItem;
import java.io.IOException;

/**
 * Reads one FeedItem from the scanner's stream by walking a hand-built character trie over the
 * JSON key names, so no key string is ever built. The key names and the FeedItem field each one
 * fills do not share names; the assignments below are the only record of which key feeds which
 * field, so a key must be looked up here, not guessed from the field name.
 */
public final class JsonReader extends JsonScanner {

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
                                                        item.artist = readString();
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
                                                    item.language = readString();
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
                                            item.location = readFeedItemLocation();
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
                                            item.itemSource = readMagnetData();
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
                                            item.noItemsText = readString();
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
                                                                item.publisher = readAccountTile();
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
                                                                item.sourceMagazineUrl = readString();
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

}
