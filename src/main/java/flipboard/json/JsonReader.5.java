package flipboard.json;

import flipboard.model.AppConfig;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

// Reads the configuration object, matching each known config key one character at a time
// and storing its value on an AppConfig.
@SuppressWarnings({ "rawtypes", "unchecked" })
public final class JsonReader extends JsonScanner {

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
}
