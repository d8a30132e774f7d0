package flipboard.json;

import flipboard.model.Article;
import flipboard.model.ServiceSetting;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Simple json parser, can parse into native Java types.
 */
public final class JsonReader extends JsonScanner {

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
                                                        s.links = readStringArray();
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
                                                            s.images = readStringArray();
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
                                                        s.iconSource = readString();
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
                                                                s.webUrl2 = readString();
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
                                                    List<ServiceSetting> r = null;
                                                    // isArrayStart is expected to leave the cursor
                                                    // inside the array, on the first element or
                                                    // separator, which the loop below then consumes.
                                                    if (isArrayStart()) {
                                                        r = new ArrayList<ServiceSetting>();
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
                                                                            s.supportsUnreadCounts = readBoolean();
                                                                        }
                                                                        break;
                                                                    case 'l':
                                                                        if (expectKey("ConfigService", "supportsUnlike", 11)) {
                                                                            s.supportsUnlike = readBoolean();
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
}
