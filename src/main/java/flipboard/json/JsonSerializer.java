/*
 * Turns the app's model objects into JSON text, written through a Utf8Writer wrapped around the
 * caller's stream and handed to the ActivityEncoder base class. The public writeValue override is
 * a dispatcher. It tests the runtime type of its argument in a fixed order. Each match either
 * writes a small object inline or goes to a private writer for that model type, and anything
 * unmatched falls back to the base class. Every writer opens a brace or bracket, emits only the
 * fields that differ from their skip value, recurses into nested lists and maps through sibling
 * writers, and closes again. Within one object a running property counter is passed to
 * writeFieldName and reused by the loops over extra properties. Static serialize helpers run one
 * writer on a fresh serializer over an in-memory buffer and return the bytes.
 */
package flipboard.json;

import flipboard.tracking.Utf8Writer;
import flipboard.model.AccountInfo;
import flipboard.model.AccountTile;
import flipboard.model.ActionEntry;
import flipboard.model.ActionRecord;
import flipboard.model.ActivityLog;
import flipboard.model.AlbumItem;
import flipboard.model.AppConfig;
import flipboard.model.Article;
import flipboard.model.Badge;
import flipboard.model.Category;
import flipboard.model.CardGroup;
import flipboard.model.Collection2;
import flipboard.model.Container;
import flipboard.model.ConfigFloatValue;
import flipboard.model.Discussion;
import flipboard.model.FeedItem;
import flipboard.model.ItemBundle;
import flipboard.model.ItemInfo;
import flipboard.model.ItemKey;
import flipboard.model.ItemList;
import flipboard.model.ItemList2;
import flipboard.model.ItemMeta;
import flipboard.model.ItemReference;
import flipboard.model.ItemState;
import flipboard.model.Label;
import flipboard.model.Link;
import flipboard.model.Link2;
import flipboard.model.Location2;
import flipboard.model.Media;
import flipboard.model.Pairs;
import flipboard.model.PhotoItem;
import flipboard.model.Playlist;
import flipboard.model.Presentation;
import flipboard.model.Section;
import flipboard.model.SectionGroups;
import flipboard.model.SourceRef;
import flipboard.model.Snapshot;
import flipboard.model.Stats;
import flipboard.model.TextItem;
import flipboard.model.CardFeed;
import flipboard.model.Transform;
import flipboard.model.UserItem;
import flipboard.model.ValidatedItem;
import flipboard.service.SectionMetaData;
import flipboard.service.ServiceAccount;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Schema-specific implementation of ActivityEncoder.
 */
public final class JsonSerializer extends ActivityEncoder {
    /**
     * The stream is wrapped once and passed to the base encoder, which performs the character
     * output; every method here only decides which characters to request. Nothing in this class
     * closes the stream, so the caller keeps ownership of it and of its lifetime.
     */
    public JsonSerializer(OutputStream outputStream) { super(new Utf8Writer(outputStream)); }

    /**
     * Dispatch goes by runtime type. The instanceof tests run in order and the first match wins,
     * so if one model type ever extends another, the subtype has to be tested first or its own
     * layout is never used. A null argument matches no instanceof test and falls through to the
     * base class at the bottom. Types that also appear nested inside other objects have private
     * writers; a few envelope and wrapper types are written inline in their branch instead.
     */
    @Override
    public final void writeValue(Object o) throws IOException {
        // Stats has no inline layout of its own here: writeImageData maps its label and three
        // counters onto the image keys imageURL, width, height and perRow.
        if (o instanceof Stats) {
            writeImageData((Stats) o);
        } else if (o instanceof ItemList2) {
            // The ItemList2 branch writes a response envelope, made of a success flag, code,
            // message, time, error code and messages, followed by the items array. Each part is
            // omitted at its skip value, so an instance with every field at its default prints as
            // just {}.
            ItemList2 sectionResult = (ItemList2) o;
            if (sectionResult == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                // Counts the properties already written into this object. Every writeFieldName
                // call in the branch receives it and advances it, so all the field writes of one
                // object share a single sequence, starting at zero for the first key.
                int propertyIndex1 = 0;
                // Booleans in this envelope are written only when true. A false success adds no
                // key, so a reader has to treat a missing success as false rather than as unknown.
                if (sectionResult.success) {
                    writeFieldName(propertyIndex1++, "success");
                    writeValue(sectionResult.success);
                }
                // code, time and errorcode are skipped when zero. For example, code 0 with
                // errorcode 404 and time 0 puts only "errorcode":404 into the output from these
                // three fields.
                if (sectionResult.code != 0) {
                    writeFieldName(propertyIndex1++, "code");
                    writeValue(sectionResult.code);
                }
                // Strings are skipped only when null. An empty string is still written, so
                // "message":"" and a missing message stay distinguishable to a reader.
                if (sectionResult.message != null) {
                    writeFieldName(propertyIndex1++, "message");
                    writeValue(sectionResult.message);
                }
                if (sectionResult.time != 0) {
                    writeFieldName(propertyIndex1++, "time");
                    writeValue(sectionResult.time);
                }
                if (sectionResult.errorcode != 0) {
                    writeFieldName(propertyIndex1++, "errorcode");
                    writeValue(sectionResult.errorcode);
                }
                if (sectionResult.errormessage != null) {
                    writeFieldName(propertyIndex1++, "errormessage");
                    writeValue(sectionResult.errormessage);
                }
                if (sectionResult.displaymessage != null) {
                    writeFieldName(propertyIndex1++, "displaymessage");
                    writeValue(sectionResult.displaymessage);
                }
                // The items list is written as an array of ActivityLog summaries. An empty list
                // gives [], a null list gives no key at all, and the null branch inside only
                // guards the local copy.
                if (sectionResult.items != null) {
                    writeFieldName(propertyIndex1++, "items");
                    {
                        // The generic cast is unchecked, so the compiler inserts the real cast at
                        // each element read. An element of another class would therefore fail with
                        // ClassCastException when the loop reaches it, after the earlier elements
                        // were already written.
                        List<ActivityLog> elements = (List<ActivityLog>) sectionResult.items;
                        if (elements == null) {
                            writeValue(NULL_LITERAL);
                        } else  {
                            writeChar('[');
                            // i counts the elements already written. A comma goes before every
                            // element except the first, so three summaries come out as [a,b,c] and
                            // an empty list as [].
                            int i = 0;
                            for (ActivityLog item: elements) {
                                if (i++ > 0) writeChar(',');
                                // A null element reaches writeItemSummary, which writes the null
                                // literal in its place, so nulls keep their positions in the array
                                // and the count of elements stays the same.
                                writeItemSummary(item);
                            }
                            writeChar(']');
                        }
                    }
                }
                writeChar('}');
            }
        } else if (o instanceof ActivityLog) {
            // ActivityLog, ActionRecord and Media use the same private writers that nested fields
            // use; for example writeItemSummary sends each of its commentary entries to
            // writeCommentary.
            writeItemSummary((ActivityLog) o);
        } else if (o instanceof ActionRecord) {
            writeCommentary((ActionRecord) o);
        } else if (o instanceof Media) {
            writeImageBlock((Media) o);
        } else if (o instanceof SectionGroups) {
            // SectionGroups holds two lists. sections is written through writeSectionDescriptor,
            // and headers is written under the key editions through writeEdition. Either list is
            // left out when null, and an empty one is written as [].
            SectionGroups sectionListResult = (SectionGroups) o;
            if (sectionListResult == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (sectionListResult.sections != null) {
                    writeFieldName(propertyIndex1++, "sections");
                    {
                        List<CardFeed> elements = sectionListResult.sections;
                        if (elements == null) {
                            writeValue(NULL_LITERAL);
                        } else  {
                            writeChar('[');
                            int i = 0;
                            for (CardFeed item: elements) {
                                if (i++ > 0) writeChar(',');
                                // Each CardFeed is written in full, including its own nested list
                                // of section sources, so one SectionGroups can expand to three
                                // levels of objects.
                                writeSectionDescriptor(item);
                            }
                            writeChar(']');
                        }
                    }
                }
                if (sectionListResult.headers != null) {
                    writeFieldName(propertyIndex1++, "editions");
                    {
                        // The cast of headers is unchecked like the others. The elements are
                        // written with writeEdition, the same writer the Link2 branch below uses
                        // for a single value.
                        List<Link2> elements = (List<Link2>) sectionListResult.headers;
                        if (elements == null) {
                            writeValue(NULL_LITERAL);
                        } else  {
                            writeChar('[');
                            int i = 0;
                            for (Link2 item: elements) {
                                if (i++ > 0) writeChar(',');
                                writeEdition(item);
                            }
                            writeChar(']');
                        }
                    }
                }
                writeChar('}');
            }
        } else if (o instanceof Link2) {
            // A single Link2 uses the same layout as each element of the editions array above.
            writeEdition((Link2) o);
        } else if (o instanceof Pairs) {
            // Pairs carries two Category lists. first is written as SectionsToChooseFrom and
            // second as DefaultSections, both through writeSectionOptions, so both arrays share
            // the one option layout that writeSectionOption defines.
            Pairs sectionPickerResults = (Pairs) o;
            if (sectionPickerResults == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (sectionPickerResults.first != null) {
                    writeFieldName(propertyIndex1++, "SectionsToChooseFrom");
                    writeSectionOptions(sectionPickerResults.first);
                }
                if (sectionPickerResults.second != null) {
                    writeFieldName(propertyIndex1++, "DefaultSections");
                    writeSectionOptions(sectionPickerResults.second);
                }
                writeChar('}');
            }
        } else if (o instanceof CardFeed) {
            // A single CardFeed is written exactly as each element of the sections array in the
            // SectionGroups branch above.
            writeSectionDescriptor((CardFeed) o);
        } else if (o instanceof Transform) {
            // Transform is written inline: scaleX and scaleY as two numbers, then points as an
            // array of Presentation objects, each written by writeHint.
            Transform inlineAdListDescriptor = (Transform) o;
            if (inlineAdListDescriptor == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                // The doubles are skipped only when they compare equal to 0.0. -0.0 also compares
                // equal and is skipped. NaN is written, because NaN != 0.0 is true in Java.
                if (inlineAdListDescriptor.scaleX != 0.0) {
                    writeFieldName(propertyIndex1++, "hintsPerSessionFrequencyCap");
                    writeValue(inlineAdListDescriptor.scaleX);
                }
                if (inlineAdListDescriptor.scaleY != 0.0) {
                    writeFieldName(propertyIndex1++, "hintSeparationTimeInterval");
                    writeValue(inlineAdListDescriptor.scaleY);
                }
                // points is written through writeHint, the same writer the Presentation branch
                // uses below, so a hint looks identical whether it stands alone or sits inside
                // this list.
                if (inlineAdListDescriptor.points != null) {
                    writeFieldName(propertyIndex1++, "hints");
                    {
                        List<Presentation> elements = (List<Presentation>) inlineAdListDescriptor.points;
                        if (elements == null) {
                            writeValue(NULL_LITERAL);
                        } else  {
                            writeChar('[');
                            int i = 0;
                            for (Presentation item: elements) {
                                if (i++ > 0) writeChar(',');
                                writeHint(item);
                            }
                            writeChar(']');
                        }
                    }
                }
                writeChar('}');
            }
        } else if (o instanceof Badge) {
            // Badge and Presentation go to their private writers, which are also reached
            // recursively through writeRules and through the points list above.
            writeRule((Badge) o);
        } else if (o instanceof Presentation) {
            writeHint((Presentation) o);
        } else if (o instanceof Collection2) {
            // Collection2 is written inline: name under title, then items as an array of Playlist
            // objects, each written by writeTopic with its title and examples.
            Collection2 topicListResult = (Collection2) o;
            if (topicListResult == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (topicListResult.name != null) {
                    writeFieldName(propertyIndex1++, "title");
                    writeValue(topicListResult.name);
                }
                if (topicListResult.items != null) {
                    writeFieldName(propertyIndex1++, "categories");
                    {
                        // Each Playlist goes through writeTopic, so a null element prints as the
                        // null literal and keeps its slot in the array.
                        List<Playlist> elements = (List<Playlist>) topicListResult.items;
                        if (elements == null) {
                            writeValue(NULL_LITERAL);
                        } else  {
                            writeChar('[');
                            int i = 0;
                            for (Playlist item: elements) {
                                if (i++ > 0) writeChar(',');
                                writeTopic(item);
                            }
                            writeChar(']');
                        }
                    }
                }
                writeChar('}');
            }
        } else if (o instanceof Playlist) {
            writeTopic((Playlist) o);
        } else if (o instanceof SourceRef) {
            // SourceRef, Article and Discussion are delegated to writers that other objects also
            // reach. Article gets its very large layout from writeServiceDetails.
            writeSectionService((SourceRef) o);
        } else if (o instanceof Article) {
            writeServiceDetails((Article) o);
        } else if (o instanceof Discussion) {
            writeServiceSetting((Discussion) o);
        } else if (o instanceof CardGroup) {
            // CardGroup is written inline: header strings, the isFavicon flag, a count, and two
            // Article lists. Both lists go through writeServiceList, so each element gets the full
            // writeServiceDetails layout.
            CardGroup serviceList = (CardGroup) o;
            if (serviceList == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (serviceList.title != null) {
                    writeFieldName(propertyIndex1++, "title");
                    writeValue(serviceList.title);
                }
                if (serviceList.description != null) {
                    writeFieldName(propertyIndex1++, "description");
                    writeValue(serviceList.description);
                }
                if (serviceList.icon != null) {
                    writeFieldName(propertyIndex1++, "icon");
                    writeValue(serviceList.icon);
                }
                if (serviceList.isFavicon) {
                    writeFieldName(propertyIndex1++, "isFavicon");
                    writeValue(serviceList.isFavicon);
                }
                // columnCount is skipped when zero and otherwise written under the key version. A
                // group whose count is 3 therefore adds "version":3 to the output.
                if (serviceList.columnCount != 0) {
                    writeFieldName(propertyIndex1++, "version");
                    writeValue(serviceList.columnCount);
                }
                // cards and extraCards are independent. Either may be null and left out while the
                // other is written, and both use the same element layout.
                if (serviceList.cards != null) {
                    writeFieldName(propertyIndex1++, "services");
                    writeServiceList(serviceList.cards);
                }
                if (serviceList.extraCards != null) {
                    writeFieldName(propertyIndex1++, "readLaterServices");
                    writeServiceList(serviceList.extraCards);
                }
                writeChar('}');
            }
        } else if (o instanceof AppConfig) {
            // AppConfig and Label go to writers that writeAppConfig also uses for its nested maps,
            // so a top-level config and a nested one share one layout.
            writeAppConfig((AppConfig) o);
        } else if (o instanceof Label) {
            writeCdnPrefix((Label) o);
        } else if (o instanceof ValidatedItem) {
            // ValidatedItem is written inline. Its first five keys are the same, in the same
            // order, as those writeImageBlock writes for Media, and target is added under
            // childBrick.
            ValidatedItem validateRemoteResponse = (ValidatedItem) o;
            if (validateRemoteResponse == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (validateRemoteResponse.name != null) {
                    writeFieldName(propertyIndex1++, "imageURL");
                    writeValue(validateRemoteResponse.name);
                }
                if (validateRemoteResponse.width != 0) {
                    writeFieldName(propertyIndex1++, "width");
                    writeValue(validateRemoteResponse.width);
                }
                if (validateRemoteResponse.height != 0) {
                    writeFieldName(propertyIndex1++, "height");
                    writeValue(validateRemoteResponse.height);
                }
                if (validateRemoteResponse.duration != 0) {
                    writeFieldName(propertyIndex1++, "perRow");
                    writeValue(validateRemoteResponse.duration);
                }
                // source and target are handed to writeValue as they are, not to a dedicated
                // writer. Their encoding is therefore decided by writeValue and the types of those
                // fields.
                if (validateRemoteResponse.source != null) {
                    writeFieldName(propertyIndex1++, "section");
                    writeValue(validateRemoteResponse.source);
                }
                if (validateRemoteResponse.target != null) {
                    writeFieldName(propertyIndex1++, "childBrick");
                    writeValue(validateRemoteResponse.target);
                }
                writeChar('}');
            }
        } else if (o instanceof ItemMeta) {
            // The remaining single-type branches delegate directly. The order among them only
            // matters if one of these types extends another.
            writeFeedSource((ItemMeta) o);
        } else if (o instanceof FeedItem) {
            writeFeedItem((FeedItem) o);
        } else if (o instanceof Location2) {
            writeLocation((Location2) o);
        } else if (o instanceof Section) {
            writeTextSection((Section) o);
        } else if (o instanceof AccountTile) {
            writeAccountTile((AccountTile) o);
        } else if (o instanceof ConfigFloatValue) {
            writeLinkSource((ConfigFloatValue) o);
        } else if (o instanceof Category) {
            writeSectionOption((Category) o);
        } else if (o instanceof Link) {
            // Link is written inline with two optional strings, name under remoteid and url under
            // title. With both null the output is {}.
            Link urlId = (Link) o;
            if (urlId == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (urlId.name != null) {
                    writeFieldName(propertyIndex1++, "remoteid");
                    writeValue(urlId.name);
                }
                if (urlId.url != null) {
                    writeFieldName(propertyIndex1++, "title");
                    writeValue(urlId.url);
                }
                writeChar('}');
            }
        } else if (o instanceof PhotoItem) {
            // PhotoItem is written inline. Its first fifteen keys match, in order, the ones
            // writeSectionService writes for SourceRef. writeSectionGroup writes the same fifteen
            // after a leading type key. After them come PhotoItem's own category and weighting
            // keys.
            PhotoItem sectionGroup = (PhotoItem) o;
            if (sectionGroup == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (sectionGroup.title != null) {
                    writeFieldName(propertyIndex1++, "title");
                    writeValue(sectionGroup.title);
                }
                if (sectionGroup.description != null) {
                    writeFieldName(propertyIndex1++, "description");
                    writeValue(sectionGroup.description);
                }
                if (sectionGroup.icon != null) {
                    writeFieldName(propertyIndex1++, "icon");
                    writeValue(sectionGroup.icon);
                }
                if (sectionGroup.isFavicon) {
                    writeFieldName(propertyIndex1++, "isFavicon");
                    writeValue(sectionGroup.isFavicon);
                }
                if (sectionGroup.url != null) {
                    writeFieldName(propertyIndex1++, "service");
                    writeValue(sectionGroup.url);
                }
                // sectionId is the one field here written with the base encoder's writeAnyValue
                // instead of writeValue. The same is done in writeSectionService and
                // writeSectionGroup.
                if (sectionGroup.sectionId != null) {
                    writeFieldName(propertyIndex1++, "remoteid");
                    writeAnyValue(sectionGroup.sectionId);
                }
                if (sectionGroup.captionText != null) {
                    writeFieldName(propertyIndex1++, "titleSuffix");
                    writeValue(sectionGroup.captionText);
                }
                if (sectionGroup.sectionName != null) {
                    writeFieldName(propertyIndex1++, "sectionTitle");
                    writeValue(sectionGroup.sectionName);
                }
                if (sectionGroup.creditLine != null) {
                    writeFieldName(propertyIndex1++, "unreadRemoteid");
                    writeValue(sectionGroup.creditLine);
                }
                if (sectionGroup.descriptionText != null) {
                    writeFieldName(propertyIndex1++, "imageURL");
                    writeValue(sectionGroup.descriptionText);
                }
                // Each flag in this run is written only when true, so an unflagged group adds none
                // of verified, showLogotypeImage, enumerated, private or flipster.
                if (sectionGroup.sponsored) {
                    writeFieldName(propertyIndex1++, "verified");
                    writeValue(sectionGroup.sponsored);
                }
                if (sectionGroup.rank != 0) {
                    writeFieldName(propertyIndex1++, "unreadCount");
                    writeValue(sectionGroup.rank);
                }
                if (sectionGroup.showLogotypeImage) {
                    writeFieldName(propertyIndex1++, "showLogotypeImage");
                    writeValue(sectionGroup.showLogotypeImage);
                }
                if (sectionGroup.enumerated) {
                    writeFieldName(propertyIndex1++, "enumerated");
                    writeValue(sectionGroup.enumerated);
                }
                if (sectionGroup.isCollapsed) {
                    writeFieldName(propertyIndex1++, "private");
                    writeValue(sectionGroup.isCollapsed);
                }
                if (sectionGroup.title2 != null) {
                    writeFieldName(propertyIndex1++, "categoryList");
                    writeValue(sectionGroup.title2);
                }
                // aspectRatio, offsetX and offsetY are doubles skipped at exactly 0.0. A ratio of
                // 0.5 is written as 0.5, while one that rounds to zero but is not exactly zero is
                // still written.
                if (sectionGroup.aspectRatio != 0.0) {
                    writeFieldName(propertyIndex1++, "categoryListWeight");
                    writeValue(sectionGroup.aspectRatio);
                }
                if (sectionGroup.caption != null) {
                    writeFieldName(propertyIndex1++, "version");
                    writeValue(sectionGroup.caption);
                }
                if (sectionGroup.fileSize != 0) {
                    writeFieldName(propertyIndex1++, "time");
                    writeValue(sectionGroup.fileSize);
                }
                if (sectionGroup.duration != 0) {
                    writeFieldName(propertyIndex1++, "count");
                    writeValue(sectionGroup.duration);
                }
                if (sectionGroup.imageUrl != null) {
                    writeFieldName(propertyIndex1++, "category");
                    writeValue(sectionGroup.imageUrl);
                }
                if (sectionGroup.thumbUrl != null) {
                    writeFieldName(propertyIndex1++, "categoryTitle");
                    writeValue(sectionGroup.thumbUrl);
                }
                if (sectionGroup.offsetX != 0.0) {
                    writeFieldName(propertyIndex1++, "categoryWeight");
                    writeValue(sectionGroup.offsetX);
                }
                if (sectionGroup.offsetY != 0.0) {
                    writeFieldName(propertyIndex1++, "weight");
                    writeValue(sectionGroup.offsetY);
                }
                if (sectionGroup.isCover) {
                    writeFieldName(propertyIndex1++, "flipster");
                    writeValue(sectionGroup.isCover);
                }
                writeChar('}');
            }
        } else if (o instanceof ItemList) {
            // ItemList uses the same seven-field envelope as ItemList2, then two AlbumItem lists.
            // items is written under results and fallbackItems under items, both through
            // writeSectionGroup, and label is written under pageKey.
            ItemList sectionGroupResult = (ItemList) o;
            if (sectionGroupResult == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (sectionGroupResult.success) {
                    writeFieldName(propertyIndex1++, "success");
                    writeValue(sectionGroupResult.success);
                }
                if (sectionGroupResult.code != 0) {
                    writeFieldName(propertyIndex1++, "code");
                    writeValue(sectionGroupResult.code);
                }
                if (sectionGroupResult.message != null) {
                    writeFieldName(propertyIndex1++, "message");
                    writeValue(sectionGroupResult.message);
                }
                if (sectionGroupResult.time != 0) {
                    writeFieldName(propertyIndex1++, "time");
                    writeValue(sectionGroupResult.time);
                }
                if (sectionGroupResult.errorcode != 0) {
                    writeFieldName(propertyIndex1++, "errorcode");
                    writeValue(sectionGroupResult.errorcode);
                }
                if (sectionGroupResult.errormessage != null) {
                    writeFieldName(propertyIndex1++, "errormessage");
                    writeValue(sectionGroupResult.errormessage);
                }
                if (sectionGroupResult.displaymessage != null) {
                    writeFieldName(propertyIndex1++, "displaymessage");
                    writeValue(sectionGroupResult.displaymessage);
                }
                // The two arrays have the same element layout, and each may be present or absent
                // on its own. A result with only fallbackItems set has an items key but no results
                // key.
                if (sectionGroupResult.items != null) {
                    writeFieldName(propertyIndex1++, "results");
                    {
                        List<AlbumItem> elements = sectionGroupResult.items;
                        if (elements == null) {
                            writeValue(NULL_LITERAL);
                        } else  {
                            writeChar('[');
                            int i = 0;
                            for (AlbumItem item: elements) {
                                if (i++ > 0) writeChar(',');
                                // writeSectionGroup recurses into each group's children, so one
                                // ItemList can nest groups to any depth the data holds.
                                writeSectionGroup(item);
                            }
                            writeChar(']');
                        }
                    }
                }
                if (sectionGroupResult.fallbackItems != null) {
                    writeFieldName(propertyIndex1++, "items");
                    {
                        List<AlbumItem> elements = sectionGroupResult.fallbackItems;
                        if (elements == null) {
                            writeValue(NULL_LITERAL);
                        } else  {
                            writeChar('[');
                            int i = 0;
                            for (AlbumItem item: elements) {
                                if (i++ > 0) writeChar(',');
                                writeSectionGroup(item);
                            }
                            writeChar(']');
                        }
                    }
                }
                if (sectionGroupResult.label != null) {
                    writeFieldName(propertyIndex1++, "pageKey");
                    writeValue(sectionGroupResult.label);
                }
                writeChar('}');
            }
        } else if (o instanceof AlbumItem) {
            // A lone AlbumItem uses the same writer as the elements of both arrays in the ItemList
            // branch above.
            writeSectionGroup((AlbumItem) o);
        } else if (o instanceof TextItem) {
            // TextItem uses the seven envelope fields shared with ItemList2 and ItemList, and adds
            // only label, under sourceMagazineURL.
            TextItem shareableResponse = (TextItem) o;
            if (shareableResponse == null) {
                writeValue(NULL_LITERAL);
            } else  {
                writeChar('{');
                int propertyIndex1 = 0;
                if (shareableResponse.success) {
                    writeFieldName(propertyIndex1++, "success");
                    writeValue(shareableResponse.success);
                }
                if (shareableResponse.code != 0) {
                    writeFieldName(propertyIndex1++, "code");
                    writeValue(shareableResponse.code);
                }
                if (shareableResponse.message != null) {
                    writeFieldName(propertyIndex1++, "message");
                    writeValue(shareableResponse.message);
                }
                if (shareableResponse.time != 0) {
                    writeFieldName(propertyIndex1++, "time");
                    writeValue(shareableResponse.time);
                }
                if (shareableResponse.errorcode != 0) {
                    writeFieldName(propertyIndex1++, "errorcode");
                    writeValue(shareableResponse.errorcode);
                }
                if (shareableResponse.errormessage != null) {
                    writeFieldName(propertyIndex1++, "errormessage");
                    writeValue(shareableResponse.errormessage);
                }
                if (shareableResponse.displaymessage != null) {
                    writeFieldName(propertyIndex1++, "displaymessage");
                    writeValue(shareableResponse.displaymessage);
                }
                if (shareableResponse.label != null) {
                    writeFieldName(propertyIndex1++, "sourceMagazineURL");
                    writeValue(shareableResponse.label);
                }
                writeChar('}');
            }
        } else if (o instanceof ActionEntry) {
            // Each of these branches calls the same private writer that the matching static
            // serialize helper uses. A value written through writeValue or through its helper
            // therefore has the same layout.
            writeTocSection((ActionEntry) o);
        } else if (o instanceof ItemBundle) {
            writeUserState((ItemBundle) o);
        } else if (o instanceof AccountInfo) {
            writeUserInfo((AccountInfo) o);
        } else if (o instanceof ItemKey) {
            writeCookie((ItemKey) o);
        } else if (o instanceof Container) {
            writeUserServices((Container) o);
        } else if (o instanceof ItemInfo) {
            writeCoverState((ItemInfo) o);
        } else if (o instanceof UserItem) {
            writeSyncState((UserItem) o);
        } else if (o instanceof ItemState) {
            writeTocState((ItemState) o);
        } else if (o instanceof ItemReference) {
            writeMutedAuthor((ItemReference) o);
        } else if (o instanceof Snapshot) {
            writeRevision((Snapshot) o);
        } else if (o instanceof ServiceAccount) {
            writeShareState((ServiceAccount) o);
        } else if (o instanceof SectionMetaData) {
            writePlaceholderState((SectionMetaData) o);
        } else {
            // Anything not matched above, including a null reference, is handed to the base class,
            // which decides how to write it.
            super.writeValue(o);
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeImageData(Stats imageObject) throws IOException {
        // Stats is written with image keys. label goes under imageURL, startIndex under width,
        // endIndex under height and pageSize under perRow. Each number is skipped at zero, so
        // startIndex 0, endIndex 5 and pageSize 0 add only "height":5 beside any label.
        if (imageObject == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (imageObject.label != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(imageObject.label);
            }
            if (imageObject.startIndex != 0) {
                writeFieldName(propertyIndex1++, "width");
                writeValue(imageObject.startIndex);
            }
            if (imageObject.endIndex != 0) {
                writeFieldName(propertyIndex1++, "height");
                writeValue(imageObject.endIndex);
            }
            if (imageObject.pageSize != 0) {
                writeFieldName(propertyIndex1++, "perRow");
                writeValue(imageObject.pageSize);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeItemSummary(ActivityLog activity) throws IOException {
        // Writes an ActivityLog's counters and two nested lists. Commentary entries go through
        // writeCommentary, and pendingActions go through writeFeedItems, so a summary can embed
        // complete feed items with their own nested lists.
        if (activity == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (activity.sourceId != null) {
                writeFieldName(propertyIndex1++, "id");
                writeValue(activity.sourceId);
            }
            // Each count is skipped when zero. For example, pageCount 2, itemCount 0 and
            // shareCount 7 give "commentCount":2 and "shareCount":7 with no likeCount key.
            if (activity.pageCount != 0) {
                writeFieldName(propertyIndex1++, "commentCount");
                writeValue(activity.pageCount);
            }
            if (activity.itemCount != 0) {
                writeFieldName(propertyIndex1++, "likeCount");
                writeValue(activity.itemCount);
            }
            if (activity.shareCount != 0) {
                writeFieldName(propertyIndex1++, "shareCount");
                writeValue(activity.shareCount);
            }
            if (activity.commentCount != 0) {
                writeFieldName(propertyIndex1++, "sharedwithCount");
                writeValue(activity.commentCount);
            }
            if (activity.flagCount != 0) {
                writeFieldName(propertyIndex1++, "genericCount");
                writeValue(activity.flagCount);
            }
            if (activity.actions != null) {
                writeFieldName(propertyIndex1++, "commentary");
                {
                    // The cast to List of ActionRecord is unchecked, so a foreign element fails
                    // only when the loop reads it.
                    List<ActionRecord> elements = (List<ActionRecord>) activity.actions;
                    if (elements == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('[');
                        int i = 0;
                        for (ActionRecord commentary: elements) {
                            if (i++ > 0) writeChar(',');
                            // writeCommentary writes the null literal for a null entry, so the
                            // array keeps one slot per list element.
                            writeCommentary(commentary);
                        }
                        writeChar(']');
                    }
                }
            }
            // pendingActions are written as full feed items under inReplyToChain. writeFeedItem
            // can itself contain further item lists, so the output depth follows the data. The
            // structure must be a tree, because a cycle would recurse until the stack overflows.
            if (activity.pendingActions != null) {
                writeFieldName(propertyIndex1++, "inReplyToChain");
                writeFeedItems(activity.pendingActions);
            }
            // updatedAt is skipped at zero and otherwise written under ttl.
            if (activity.updatedAt != 0) {
                writeFieldName(propertyIndex1++, "ttl");
                writeValue(activity.updatedAt);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeCommentary(ActionRecord commentary) throws IOException {
        // Writes an ActionRecord as eight optional strings, a timestamp and a list of links. The
        // link list goes through writeSectionLinks, which writeFeedItem and writeTextSection also
        // use, so links look the same in all three places.
        if (commentary == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            // Each string is omitted only when null, and the keys come out in the order of these
            // statements. Moving a block changes the order of keys in the output, though not its
            // meaning as JSON.
            if (commentary.action != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(commentary.action);
            }
            if (commentary.name != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(commentary.name);
            }
            if (commentary.url != null) {
                writeFieldName(propertyIndex1++, "authorUsername");
                writeValue(commentary.url);
            }
            if (commentary.imageUrl != null) {
                writeFieldName(propertyIndex1++, "authorDisplayName");
                writeValue(commentary.imageUrl);
            }
            if (commentary.description != null) {
                writeFieldName(propertyIndex1++, "authorURL");
                writeValue(commentary.description);
            }
            if (commentary.iconUrl != null) {
                writeFieldName(propertyIndex1++, "userid");
                writeValue(commentary.iconUrl);
            }
            if (commentary.payload != null) {
                writeFieldName(propertyIndex1++, "text");
                writeValue(commentary.payload);
            }
            if (commentary.userKey != null) {
                writeFieldName(propertyIndex1++, "authorImageURL");
                writeValue(commentary.userKey);
            }
            // A timestamp of zero is skipped, so an entry with timestamp 0 has no dateCreated key
            // at all rather than a zero one.
            if (commentary.timestamp != 0) {
                writeFieldName(propertyIndex1++, "dateCreated");
                writeValue(commentary.timestamp);
            }
            // extras is a list of link sources. A null list omits the key, and an empty one is
            // written as "sectionLinks":[].
            if (commentary.extras != null) {
                writeFieldName(propertyIndex1++, "sectionLinks");
                writeSectionLinks(commentary.extras);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeImageBlock(Media imageBlock) throws IOException {
        // Writes Media as up to five keys: the name string, three numbers each skipped at zero,
        // and the source. Width 640 and height 0 give "width":640 with no height key.
        if (imageBlock == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (imageBlock.name != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(imageBlock.name);
            }
            if (imageBlock.width != 0) {
                writeFieldName(propertyIndex1++, "width");
                writeValue(imageBlock.width);
            }
            if (imageBlock.height != 0) {
                writeFieldName(propertyIndex1++, "height");
                writeValue(imageBlock.height);
            }
            // duration is skipped at zero and otherwise written under perRow.
            if (imageBlock.duration != 0) {
                writeFieldName(propertyIndex1++, "perRow");
                writeValue(imageBlock.duration);
            }
            // source is passed to writeValue unchanged, so its encoding depends on its type.
            if (imageBlock.source != null) {
                writeFieldName(propertyIndex1++, "section");
                writeValue(imageBlock.source);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeEdition(Link2 edition) throws IOException {
        // Writes a Link2 as three optional strings and one flag. url goes under displayName, text
        // under locale and label under language.
        if (edition == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (edition.url != null) {
                writeFieldName(propertyIndex1++, "displayName");
                writeValue(edition.url);
            }
            if (edition.text != null) {
                writeFieldName(propertyIndex1++, "locale");
                writeValue(edition.text);
            }
            if (edition.label != null) {
                writeFieldName(propertyIndex1++, "language");
                writeValue(edition.label);
            }
            // currentEdition is written only when true. In a list of editions, at most the entries
            // whose flag is set carry the key, and readers must treat its absence as false.
            if (edition.currentEdition) {
                writeFieldName(propertyIndex1++, "currentEdition");
                writeValue(edition.currentEdition);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSectionDescriptor(CardFeed sectionGroupDescriptor) throws IOException {
        // Writes a CardFeed: four header fields, an id string, a number and a flag, the array of
        // sources through writeSectionService, and two trailing strings. Every part is optional.
        if (sectionGroupDescriptor == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (sectionGroupDescriptor.title != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(sectionGroupDescriptor.title);
            }
            if (sectionGroupDescriptor.description != null) {
                writeFieldName(propertyIndex1++, "description");
                writeValue(sectionGroupDescriptor.description);
            }
            if (sectionGroupDescriptor.icon != null) {
                writeFieldName(propertyIndex1++, "icon");
                writeValue(sectionGroupDescriptor.icon);
            }
            if (sectionGroupDescriptor.isFavicon) {
                writeFieldName(propertyIndex1++, "isFavicon");
                writeValue(sectionGroupDescriptor.isFavicon);
            }
            if (sectionGroupDescriptor.feedName != null) {
                writeFieldName(propertyIndex1++, "groupid");
                writeValue(sectionGroupDescriptor.feedName);
            }
            // sortOrder is skipped at zero and otherwise written under minVersion. An order of 0
            // and an order that was never set look the same to a reader.
            if (sectionGroupDescriptor.sortOrder != 0) {
                writeFieldName(propertyIndex1++, "minVersion");
                writeValue(sectionGroupDescriptor.sortOrder);
            }
            if (sectionGroupDescriptor.isPaged) {
                writeFieldName(propertyIndex1++, "showInline");
                writeValue(sectionGroupDescriptor.isPaged);
            }
            // feedItems is written as an array of section sources. A null element gives the null
            // literal in its slot, and an empty list gives [].
            if (sectionGroupDescriptor.feedItems != null) {
                writeFieldName(propertyIndex1++, "sections");
                {
                    List<SourceRef> elements = sectionGroupDescriptor.feedItems;
                    if (elements == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('[');
                        int i = 0;
                        for (SourceRef item: elements) {
                            if (i++ > 0) writeChar(',');
                            writeSectionService(item);
                        }
                        writeChar(']');
                    }
                }
            }
            if (sectionGroupDescriptor.nextPageUrl != null) {
                writeFieldName(propertyIndex1++, "language");
                writeValue(sectionGroupDescriptor.nextPageUrl);
            }
            if (sectionGroupDescriptor.refreshUrl != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeValue(sectionGroupDescriptor.refreshUrl);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeRule(Badge inlineAdRule) throws IOException {
        // Writes a Badge rule. Its rules field is written through writeRules, which calls
        // writeRule again for each element, so nested conditions are written depth first to any
        // depth. The rules must form a tree, since a cyclic graph would recurse until the stack
        // overflows.
        if (inlineAdRule == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (inlineAdRule.iconUrl != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(inlineAdRule.iconUrl);
            }
            if (inlineAdRule.label != null) {
                writeFieldName(propertyIndex1++, "action");
                writeValue(inlineAdRule.label);
            }
            if (inlineAdRule.color != null) {
                writeFieldName(propertyIndex1++, "comparison");
                writeValue(inlineAdRule.color);
            }
            // opacity is skipped only at exactly 0.0. A rule value of 0.0 is therefore absent in
            // the output, and a reader must treat the missing value key as zero.
            if (inlineAdRule.opacity != 0.0) {
                writeFieldName(propertyIndex1++, "value");
                writeValue(inlineAdRule.opacity);
            }
            if (inlineAdRule.rules != null) {
                writeFieldName(propertyIndex1++, "conditions");
                writeRules(inlineAdRule.rules);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeRules(List<Badge> elements) throws IOException {
        // A null list writes the null literal, an empty list writes [], and otherwise the rules
        // are written separated by commas. writeHint uses it too, for its inclusion and condition
        // lists.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (Badge item: elements) {
                if (i++ > 0) writeChar(',');
                writeRule(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeHint(Presentation adPlacement) throws IOException {
        // Writes a Presentation. Several fields skip a value other than zero. isAutoPlay is
        // written only when false. maxWidth and maxHeight are skipped at -1. fontSize is skipped
        // at 8.0, lineSpacing at 0.7, animationDuration at 90.0 and opacity at 40.0. All other
        // numbers are skipped at zero, and the other flags are written only when true.
        if (adPlacement == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (adPlacement.subtitle != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(adPlacement.subtitle);
            }
            // The test is inverted, so the flag is written only when false. A missing enabled key
            // therefore means true, the opposite of the other flags in this object.
            if (!adPlacement.isAutoPlay) {
                writeFieldName(propertyIndex1++, "enabled");
                writeValue(adPlacement.isAutoPlay);
            }
            // -1 is the skipped value for these two ints, so zero is written. maxWidth 0 gives
            // "minVersion":0, while -1 gives no key.
            if (adPlacement.maxWidth != -1) {
                writeFieldName(propertyIndex1++, "minVersion");
                writeValue(adPlacement.maxWidth);
            }
            if (adPlacement.maxHeight != -1) {
                writeFieldName(propertyIndex1++, "maxVersion");
                writeValue(adPlacement.maxHeight);
            }
            // The three string lists go through the base encoder's writeStrings. Each is omitted
            // when null and written as an array otherwise.
            if (adPlacement.items != null) {
                writeFieldName(propertyIndex1++, "idioms");
                writeStrings(adPlacement.items);
            }
            if (adPlacement.relatedItems != null) {
                writeFieldName(propertyIndex1++, "languages");
                writeStrings(adPlacement.relatedItems);
            }
            if (adPlacement.comments != null) {
                writeFieldName(propertyIndex1++, "locales");
                writeStrings(adPlacement.comments);
            }
            // images and thumbnails both hold Badge lists and are written through writeRules,
            // under inclusionConditions and conditions respectively.
            if (adPlacement.images != null) {
                writeFieldName(propertyIndex1++, "inclusionConditions");
                writeRules(adPlacement.images);
            }
            if (adPlacement.title != null) {
                writeFieldName(propertyIndex1++, "id");
                writeValue(adPlacement.title);
            }
            if (adPlacement.isLooping) {
                writeFieldName(propertyIndex1++, "modal");
                writeValue(adPlacement.isLooping);
            }
            // panX and panY are skipped at exactly 0.0 and written under the two delay keys
            // otherwise.
            if (adPlacement.panX != 0.0) {
                writeFieldName(propertyIndex1++, "presentationDelay");
                writeValue(adPlacement.panX);
            }
            if (adPlacement.panY != 0.0) {
                writeFieldName(propertyIndex1++, "postPresentationDelay");
                writeValue(adPlacement.panY);
            }
            if (adPlacement.isMuted) {
                writeFieldName(propertyIndex1++, "ignoresGlobalCaps");
                writeValue(adPlacement.isMuted);
            }
            if (adPlacement.coverUrl != null) {
                writeFieldName(propertyIndex1++, "url");
                writeValue(adPlacement.coverUrl);
            }
            if (adPlacement.labelHeadline != null) {
                writeFieldName(propertyIndex1++, "titleKey");
                writeValue(adPlacement.labelHeadline);
            }
            if (adPlacement.labelSubhead != null) {
                writeFieldName(propertyIndex1++, "subtitleKey");
                writeValue(adPlacement.labelSubhead);
            }
            if (adPlacement.labelFooter != null) {
                writeFieldName(propertyIndex1++, "actionTitleKey");
                writeValue(adPlacement.labelFooter);
            }
            if (adPlacement.labelCaption != null) {
                writeFieldName(propertyIndex1++, "cancelTitleKey");
                writeValue(adPlacement.labelCaption);
            }
            // fontSize is skipped only when it is exactly 8.0. 8.5 is written, and so is 0.0,
            // unlike the fields above that skip zero.
            if (adPlacement.fontSize != 8.0) {
                writeFieldName(propertyIndex1++, "duration");
                writeValue(adPlacement.fontSize);
            }
            // This is an exact double comparison with the literal 0.7. A value computed as 0.1 * 7
            // is 0.7000000000000001, so it is written, while an assigned 0.7 is skipped.
            if (adPlacement.lineSpacing != 0.7) {
                writeFieldName(propertyIndex1++, "pulseOpacity");
                writeValue(adPlacement.lineSpacing);
            }
            // animationDuration is skipped at 90.0 and opacity at 40.0. Any other value is
            // written, including zero, which then appears as 0.0.
            if (adPlacement.animationDuration != 90.0) {
                writeFieldName(propertyIndex1++, "pulseSize");
                writeValue(adPlacement.animationDuration);
            }
            if (adPlacement.opacity != 40.0) {
                writeFieldName(propertyIndex1++, "bubbleDistance");
                writeValue(adPlacement.opacity);
            }
            // zoom, unlike its neighbours, skips zero. A zoom of 0.0 is absent from the output and
            // a reader must assume it.
            if (adPlacement.zoom != 0.0) {
                writeFieldName(propertyIndex1++, "backgroundOpacity");
                writeValue(adPlacement.zoom);
            }
            if (adPlacement.isAnimated) {
                writeFieldName(propertyIndex1++, "hidePulse");
                writeValue(adPlacement.isAnimated);
            }
            if (adPlacement.captionText != null) {
                writeFieldName(propertyIndex1++, "tag");
                writeValue(adPlacement.captionText);
            }
            // slides is written with writeStrings under tags, and captionText under tag, so one
            // hint can carry both a single tag and a tag array.
            if (adPlacement.slides != null) {
                writeFieldName(propertyIndex1++, "tags");
                writeStrings(adPlacement.slides);
            }
            if (adPlacement.footerText != null) {
                writeFieldName(propertyIndex1++, "overlay");
                writeValue(adPlacement.footerText);
            }
            if (adPlacement.thumbnails != null) {
                writeFieldName(propertyIndex1++, "conditions");
                writeRules(adPlacement.thumbnails);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeTopic(Playlist topic) throws IOException {
        // Writes a Playlist as name under title and entries as a string array under examples. Each
        // part is omitted when null.
        if (topic == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (topic.name != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(topic.name);
            }
            if (topic.entries != null) {
                writeFieldName(propertyIndex1++, "examples");
                writeStrings(topic.entries);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSectionService(SourceRef sectionRef) throws IOException {
        // Writes a SourceRef as the fifteen section keys shared with writeSectionGroup and the
        // inline PhotoItem branch, followed by keywords, brick and device. Strings are skipped
        // when null, flags when false, and rank when zero.
        if (sectionRef == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (sectionRef.title != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(sectionRef.title);
            }
            if (sectionRef.description != null) {
                writeFieldName(propertyIndex1++, "description");
                writeValue(sectionRef.description);
            }
            if (sectionRef.icon != null) {
                writeFieldName(propertyIndex1++, "icon");
                writeValue(sectionRef.icon);
            }
            if (sectionRef.isFavicon) {
                writeFieldName(propertyIndex1++, "isFavicon");
                writeValue(sectionRef.isFavicon);
            }
            if (sectionRef.url != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(sectionRef.url);
            }
            // sectionId goes through writeAnyValue, as in the other section layouts, while every
            // other field here uses writeValue.
            if (sectionRef.sectionId != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeAnyValue(sectionRef.sectionId);
            }
            if (sectionRef.captionText != null) {
                writeFieldName(propertyIndex1++, "titleSuffix");
                writeValue(sectionRef.captionText);
            }
            if (sectionRef.sectionName != null) {
                writeFieldName(propertyIndex1++, "sectionTitle");
                writeValue(sectionRef.sectionName);
            }
            if (sectionRef.creditLine != null) {
                writeFieldName(propertyIndex1++, "unreadRemoteid");
                writeValue(sectionRef.creditLine);
            }
            if (sectionRef.descriptionText != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(sectionRef.descriptionText);
            }
            if (sectionRef.sponsored) {
                writeFieldName(propertyIndex1++, "verified");
                writeValue(sectionRef.sponsored);
            }
            // rank is skipped at zero and written under unreadCount otherwise, so a section with
            // no unread items carries no count key.
            if (sectionRef.rank != 0) {
                writeFieldName(propertyIndex1++, "unreadCount");
                writeValue(sectionRef.rank);
            }
            if (sectionRef.showLogotypeImage) {
                writeFieldName(propertyIndex1++, "showLogotypeImage");
                writeValue(sectionRef.showLogotypeImage);
            }
            if (sectionRef.enumerated) {
                writeFieldName(propertyIndex1++, "enumerated");
                writeValue(sectionRef.enumerated);
            }
            if (sectionRef.isCollapsed) {
                writeFieldName(propertyIndex1++, "private");
                writeValue(sectionRef.isCollapsed);
            }
            if (sectionRef.sourceName != null) {
                writeFieldName(propertyIndex1++, "keywords");
                writeValue(sectionRef.sourceName);
            }
            if (sectionRef.attachment != null) {
                writeFieldName(propertyIndex1++, "brick");
                writeValue(sectionRef.attachment);
            }
            if (sectionRef.sourceUrl != null) {
                writeFieldName(propertyIndex1++, "device");
                writeValue(sectionRef.sourceUrl);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeServiceDetails(Article serviceInfo) throws IOException {
        // Writes an Article with its many optional strings, string lists, flags, one number and a
        // nested settings array. Strings and lists are skipped when null, most flags when false,
        // and sortOrder at zero. isEnabled, isExpandable and hasHeader are written only when
        // false. Keys appear in the order of the statements below.
        if (serviceInfo == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (serviceInfo.title != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(serviceInfo.title);
            }
            if (serviceInfo.description != null) {
                writeFieldName(propertyIndex1++, "description");
                writeValue(serviceInfo.description);
            }
            if (serviceInfo.icon != null) {
                writeFieldName(propertyIndex1++, "icon");
                writeValue(serviceInfo.icon);
            }
            // isFavicon and the flags that follow are written only when true, so a service with
            // none of them set adds no flag keys here.
            if (serviceInfo.isFavicon) {
                writeFieldName(propertyIndex1++, "isFavicon");
                writeValue(serviceInfo.isFavicon);
            }
            if (serviceInfo.sourceName != null) {
                writeFieldName(propertyIndex1++, "id");
                writeValue(serviceInfo.sourceName);
            }
            if (serviceInfo.title5 != null) {
                writeFieldName(propertyIndex1++, "displayNameKey");
                writeValue(serviceInfo.title5);
            }
            if (serviceInfo.summary != null) {
                writeFieldName(propertyIndex1++, "authenticationMode");
                writeValue(serviceInfo.summary);
            }
            // images and links are string lists written through writeStrings. Each is omitted when
            // null and written as [] when empty.
            if (serviceInfo.images != null) {
                writeFieldName(propertyIndex1++, "authenticationDomainURLs");
                writeStrings(serviceInfo.images);
            }
            if (serviceInfo.links != null) {
                writeFieldName(propertyIndex1++, "authenticationExternalURLs");
                writeStrings(serviceInfo.links);
            }
            if (serviceInfo.isLiked) {
                writeFieldName(propertyIndex1++, "canCompose");
                writeValue(serviceInfo.isLiked);
            }
            if (serviceInfo.isShared) {
                writeFieldName(propertyIndex1++, "newestCommentsFirst");
                writeValue(serviceInfo.isShared);
            }
            if (serviceInfo.sourceUrl != null) {
                writeFieldName(propertyIndex1++, "likeIconStyle");
                writeValue(serviceInfo.sourceUrl);
            }
            if (serviceInfo.isLocal) {
                writeFieldName(propertyIndex1++, "treatSharesAsComments");
                writeValue(serviceInfo.isLocal);
            }
            if (serviceInfo.dateText != null) {
                writeFieldName(propertyIndex1++, "icon16URL");
                writeValue(serviceInfo.dateText);
            }
            if (serviceInfo.authorText != null) {
                writeFieldName(propertyIndex1++, "icon24URL");
                writeValue(serviceInfo.authorText);
            }
            if (serviceInfo.regionText != null) {
                writeFieldName(propertyIndex1++, "icon32URL");
                writeValue(serviceInfo.regionText);
            }
            if (serviceInfo.categoryText != null) {
                writeFieldName(propertyIndex1++, "icon48URL");
                writeValue(serviceInfo.categoryText);
            }
            if (serviceInfo.tagText != null) {
                writeFieldName(propertyIndex1++, "icon64URL");
                writeValue(serviceInfo.tagText);
            }
            if (serviceInfo.blurb != null) {
                writeFieldName(propertyIndex1++, "icon96URL");
                writeValue(serviceInfo.blurb);
            }
            if (serviceInfo.shortTitle != null) {
                writeFieldName(propertyIndex1++, "icon128URL");
                writeValue(serviceInfo.shortTitle);
            }
            if (serviceInfo.urlText != null) {
                writeFieldName(propertyIndex1++, "icon16OpaqueURL");
                writeValue(serviceInfo.urlText);
            }
            if (serviceInfo.feedUrl != null) {
                writeFieldName(propertyIndex1++, "icon24OpaqueURL");
                writeValue(serviceInfo.feedUrl);
            }
            if (serviceInfo.credit != null) {
                writeFieldName(propertyIndex1++, "icon32OpaqueURL");
                writeValue(serviceInfo.credit);
            }
            if (serviceInfo.copyright != null) {
                writeFieldName(propertyIndex1++, "icon48OpaqueURL");
                writeValue(serviceInfo.copyright);
            }
            if (serviceInfo.license != null) {
                writeFieldName(propertyIndex1++, "icon64OpaqueURL");
                writeValue(serviceInfo.license);
            }
            if (serviceInfo.pageNumber != null) {
                writeFieldName(propertyIndex1++, "icon96OpaqueURL");
                writeValue(serviceInfo.pageNumber);
            }
            if (serviceInfo.websiteText != null) {
                writeFieldName(propertyIndex1++, "icon128OpaqueURL");
                writeValue(serviceInfo.websiteText);
            }
            if (serviceInfo.metaText != null) {
                writeFieldName(propertyIndex1++, "subsectionMethodName");
                writeValue(serviceInfo.metaText);
            }
            if (serviceInfo.priceText != null) {
                writeFieldName(propertyIndex1++, "authenticationEndPoint");
                writeValue(serviceInfo.priceText);
            }
            if (serviceInfo.isVisible) {
                writeFieldName(propertyIndex1++, "canShare");
                writeValue(serviceInfo.isVisible);
            }
            if (serviceInfo.isFeatured) {
                writeFieldName(propertyIndex1++, "canShowAuthorSection");
                writeValue(serviceInfo.isFeatured);
            }
            if (serviceInfo.shareText != null) {
                writeFieldName(propertyIndex1++, "tocServiceTileColor");
                writeValue(serviceInfo.shareText);
            }
            if (serviceInfo.isPromoted) {
                writeFieldName(propertyIndex1++, "supportsUnreadCounts");
                writeValue(serviceInfo.isPromoted);
            }
            // sortOrder is the only number in this layout. It is skipped at zero and written under
            // minVersion otherwise.
            if (serviceInfo.sortOrder != 0) {
                writeFieldName(propertyIndex1++, "minVersion");
                writeValue(serviceInfo.sortOrder);
            }
            if (serviceInfo.isHidden) {
                writeFieldName(propertyIndex1++, "showUserNamesInLikeString");
                writeValue(serviceInfo.isHidden);
            }
            if (serviceInfo.isLocked) {
                writeFieldName(propertyIndex1++, "displayUserNameInAvatarPopOver");
                writeValue(serviceInfo.isLocked);
            }
            if (serviceInfo.titleTemplate != null) {
                writeFieldName(propertyIndex1++, "profilePopOverUserNameFormat");
                writeValue(serviceInfo.titleTemplate);
            }
            if (serviceInfo.subtitleText != null) {
                writeFieldName(propertyIndex1++, "likeAlertTitleKey");
                writeValue(serviceInfo.subtitleText);
            }
            if (serviceInfo.handleText != null) {
                writeFieldName(propertyIndex1++, "likeActionType");
                writeValue(serviceInfo.handleText);
            }
            if (serviceInfo.descriptionText != null) {
                writeFieldName(propertyIndex1++, "followAlertTitleKey");
                writeValue(serviceInfo.descriptionText);
            }
            if (serviceInfo.dateLabel != null) {
                writeFieldName(propertyIndex1++, "followActionType");
                writeValue(serviceInfo.dateLabel);
            }
            if (serviceInfo.timeLabel != null) {
                writeFieldName(propertyIndex1++, "shareActionType");
                writeValue(serviceInfo.timeLabel);
            }
            if (serviceInfo.sourceLabel != null) {
                writeFieldName(propertyIndex1++, "showAuthorSectionTitleKey");
                writeValue(serviceInfo.sourceLabel);
            }
            if (serviceInfo.authorLabel != null) {
                writeFieldName(propertyIndex1++, "authenticationDomainURL");
                writeValue(serviceInfo.authorLabel);
            }
            if (serviceInfo.categoryLabel != null) {
                writeFieldName(propertyIndex1++, "shareItemPlaceholderStringKey");
                writeValue(serviceInfo.categoryLabel);
            }
            // These three flags are inverted and are written only when false. If all three are
            // false, as an unassigned boolean field would be, the output gets showSignIn,
            // supportsLike and supportsUnlike, each with false.
            if (!serviceInfo.isEnabled) {
                writeFieldName(propertyIndex1++, "showSignIn");
                writeValue(serviceInfo.isEnabled);
            }
            if (!serviceInfo.isExpandable) {
                writeFieldName(propertyIndex1++, "supportsLike");
                writeValue(serviceInfo.isExpandable);
            }
            if (!serviceInfo.hasHeader) {
                writeFieldName(propertyIndex1++, "supportsUnlike");
                writeValue(serviceInfo.hasHeader);
            }
            // From here the flags return to the usual rule and are written only when true.
            if (serviceInfo.isVerified) {
                writeFieldName(propertyIndex1++, "supportsFollow");
                writeValue(serviceInfo.isVerified);
            }
            if (serviceInfo.isLive) {
                writeFieldName(propertyIndex1++, "supportsComposition");
                writeValue(serviceInfo.isLive);
            }
            if (serviceInfo.isSaved) {
                writeFieldName(propertyIndex1++, "supportsProfilePopOverShowAuthorSectionAction");
                writeValue(serviceInfo.isSaved);
            }
            if (serviceInfo.imageCaption != null) {
                writeFieldName(propertyIndex1++, "authenticationUserNameKey");
                writeValue(serviceInfo.imageCaption);
            }
            if (serviceInfo.imageCredit != null) {
                writeFieldName(propertyIndex1++, "serviceLoginDescription");
                writeValue(serviceInfo.imageCredit);
            }
            if (serviceInfo.headlineText != null) {
                writeFieldName(propertyIndex1++, "singularShareItemStringKey");
                writeValue(serviceInfo.headlineText);
            }
            if (serviceInfo.deckText != null) {
                writeFieldName(propertyIndex1++, "pluralShareItemStringKey");
                writeValue(serviceInfo.deckText);
            }
            if (serviceInfo.ctaText != null) {
                writeFieldName(propertyIndex1++, "shareIconStyle");
                writeValue(serviceInfo.ctaText);
            }
            if (serviceInfo.isBreaking) {
                writeFieldName(propertyIndex1++, "hideLikesInSocialCard");
                writeValue(serviceInfo.isBreaking);
            }
            if (serviceInfo.isEditorPick) {
                writeFieldName(propertyIndex1++, "hasCustomItemTerm");
                writeValue(serviceInfo.isEditorPick);
            }
            if (serviceInfo.isNew) {
                writeFieldName(propertyIndex1++, "scaleToFitLoginPage");
                writeValue(serviceInfo.isNew);
            }
            if (serviceInfo.isRecommended) {
                writeFieldName(propertyIndex1++, "hideTableSubTitlesInSocialCard");
                writeValue(serviceInfo.isRecommended);
            }
            if (serviceInfo.thumbUrl != null) {
                writeFieldName(propertyIndex1++, "singularGenericItemStringKey");
                writeValue(serviceInfo.thumbUrl);
            }
            if (serviceInfo.iconUrl != null) {
                writeFieldName(propertyIndex1++, "pluralGenericItemStringKey");
                writeValue(serviceInfo.iconUrl);
            }
            if (serviceInfo.shareUrl != null) {
                writeFieldName(propertyIndex1++, "primaryShareButtonTitleKey");
                writeValue(serviceInfo.shareUrl);
            }
            if (serviceInfo.canonicalUrl != null) {
                writeFieldName(propertyIndex1++, "secondaryShareButtonTitleKey");
                writeValue(serviceInfo.canonicalUrl);
            }
            if (serviceInfo.mediaUrl != null) {
                writeFieldName(propertyIndex1++, "pastTenseLikeAlertTitleKey");
                writeValue(serviceInfo.mediaUrl);
            }
            if (serviceInfo.verifiedIconUrl != null) {
                writeFieldName(propertyIndex1++, "verifiedImageURL");
                writeValue(serviceInfo.verifiedIconUrl);
            }
            // tags is written as an array of Discussion objects through writeServiceSetting, the
            // same writer used for a lone Discussion in the dispatcher.
            if (serviceInfo.tags != null) {
                writeFieldName(propertyIndex1++, "settings");
                {
                    // The cast is unchecked, so any element that is not a Discussion fails when
                    // the loop reads it.
                    List<Discussion> elements = (List<Discussion>) serviceInfo.tags;
                    if (elements == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('[');
                        int i = 0;
                        for (Discussion item: elements) {
                            if (i++ > 0) writeChar(',');
                            writeServiceSetting(item);
                        }
                        writeChar(']');
                    }
                }
            }
            if (serviceInfo.articleUrl != null) {
                writeFieldName(propertyIndex1++, "pastTenseShareAlertTitleKey");
                writeValue(serviceInfo.articleUrl);
            }
            if (serviceInfo.videoUrl != null) {
                writeFieldName(propertyIndex1++, "tocSignInTextKey");
                writeValue(serviceInfo.videoUrl);
            }
            if (serviceInfo.isAd) {
                writeFieldName(propertyIndex1++, "hideSharedByPrefix");
                writeValue(serviceInfo.isAd);
            }
            if (serviceInfo.isDraft) {
                writeFieldName(propertyIndex1++, "supportsShareTargets");
                writeValue(serviceInfo.isDraft);
            }
            if (serviceInfo.isExpired) {
                writeFieldName(propertyIndex1++, "supportsMultipleSelectedShareTargets");
                writeValue(serviceInfo.isExpired);
            }
            if (serviceInfo.photoUrl != null) {
                writeFieldName(propertyIndex1++, "pluralShareTargetDisplayNameKey");
                writeValue(serviceInfo.photoUrl);
            }
            if (serviceInfo.audioUrl != null) {
                writeFieldName(propertyIndex1++, "shareButtonTitleKey");
                writeValue(serviceInfo.audioUrl);
            }
            if (serviceInfo.isRead) {
                writeFieldName(propertyIndex1++, "resizeLoginPageToFitWhenKeyboardVisible");
                writeValue(serviceInfo.isRead);
            }
            if (serviceInfo.isDismissed) {
                writeFieldName(propertyIndex1++, "showMastheadDrillDownInSubsections");
                writeValue(serviceInfo.isDismissed);
            }
            if (serviceInfo.webUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionLeadPromptSignIn");
                writeValue(serviceInfo.webUrl);
            }
            if (serviceInfo.appUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionLeadPromptSignInBoldSubstring");
                writeValue(serviceInfo.appUrl);
            }
            if (serviceInfo.mapUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionLeadPromptWantFullAccess");
                writeValue(serviceInfo.mapUrl);
            }
            if (serviceInfo.feedbackUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionLeadPromptWantFullAccessBoldSubstring");
                writeValue(serviceInfo.feedbackUrl);
            }
            if (serviceInfo.reportUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionSignInButtonTitle");
                writeValue(serviceInfo.reportUrl);
            }
            if (serviceInfo.embedUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionSubscribePromptForTabletNonAuthenticated");
                writeValue(serviceInfo.embedUrl);
            }
            if (serviceInfo.ownerName != null) {
                writeFieldName(propertyIndex1++, "callToActionSubscribePromptForSmartphoneNonAuthenticated");
                writeValue(serviceInfo.ownerName);
            }
            if (serviceInfo.ownerUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionSubscribePromptForTabletAuthenticated");
                writeValue(serviceInfo.ownerUrl);
            }
            if (serviceInfo.profileImageUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionSubscribePromptForSmartphoneAuthenticated");
                writeValue(serviceInfo.profileImageUrl);
            }
            if (serviceInfo.backgroundUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionUpgradePromptForTablet");
                writeValue(serviceInfo.backgroundUrl);
            }
            if (serviceInfo.bannerUrl != null) {
                writeFieldName(propertyIndex1++, "callToActionUpgradePromptForSmartphone");
                writeValue(serviceInfo.bannerUrl);
            }
            if (serviceInfo.extraNote != null) {
                writeFieldName(propertyIndex1++, "stateNonAuthenticatedTabletHTML");
                writeValue(serviceInfo.extraNote);
            }
            if (serviceInfo.logoUrl != null) {
                writeFieldName(propertyIndex1++, "stateNonAuthenticatedSmartphoneHTML");
                writeValue(serviceInfo.logoUrl);
            }
            if (serviceInfo.badgeText != null) {
                writeFieldName(propertyIndex1++, "stateAuthenticatedNonSubscriberTabletHTML");
                writeValue(serviceInfo.badgeText);
            }
            if (serviceInfo.footerText != null) {
                writeFieldName(propertyIndex1++, "stateAuthenticatedNonSubscriberSmartphoneHTML");
                writeValue(serviceInfo.footerText);
            }
            if (serviceInfo.legalText != null) {
                writeFieldName(propertyIndex1++, "stateAuthenticatedNonEntitledTabletHTML");
                writeValue(serviceInfo.legalText);
            }
            if (serviceInfo.linkText != null) {
                writeFieldName(propertyIndex1++, "stateAuthenticatedNonEntitledSmartphoneHTML");
                writeValue(serviceInfo.linkText);
            }
            if (serviceInfo.trailerText != null) {
                writeFieldName(propertyIndex1++, "serviceLoginDescriptionKey");
                writeValue(serviceInfo.trailerText);
            }
            // The object is closed after the last optional key. An article with every field at its
            // skip value prints as {}.
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeServiceList(List<Article> elements) throws IOException {
        // A null list writes the null literal and an empty list writes []. Otherwise each Article
        // is written with its full layout, comma-separated, and a null element gives the null
        // literal in its slot.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (Article item: elements) {
                if (i++ > 0) writeChar(',');
                writeServiceDetails(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeServiceSetting(Discussion serviceSettingGroup) throws IOException {
        // Writes a Discussion as three strings, three string lists through writeStrings, two more
        // strings and one flag. isPinned is written only when true.
        if (serviceSettingGroup == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (serviceSettingGroup.body != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(serviceSettingGroup.body);
            }
            if (serviceSettingGroup.threadId != null) {
                writeFieldName(propertyIndex1++, "titleKey");
                writeValue(serviceSettingGroup.threadId);
            }
            if (serviceSettingGroup.authorName != null) {
                writeFieldName(propertyIndex1++, "key");
                writeValue(serviceSettingGroup.authorName);
            }
            // replies, likes and attachments are each written as a string array, or left out when
            // null.
            if (serviceSettingGroup.replies != null) {
                writeFieldName(propertyIndex1++, "valueTitleKeys");
                writeStrings(serviceSettingGroup.replies);
            }
            if (serviceSettingGroup.likes != null) {
                writeFieldName(propertyIndex1++, "idioms");
                writeStrings(serviceSettingGroup.likes);
            }
            if (serviceSettingGroup.attachments != null) {
                writeFieldName(propertyIndex1++, "values");
                writeStrings(serviceSettingGroup.attachments);
            }
            if (serviceSettingGroup.createdAt != null) {
                writeFieldName(propertyIndex1++, "pastTenseShareAlertTitle");
                writeValue(serviceSettingGroup.createdAt);
            }
            if (serviceSettingGroup.url != null) {
                writeFieldName(propertyIndex1++, "tocSignInText");
                writeValue(serviceSettingGroup.url);
            }
            if (serviceSettingGroup.isPinned) {
                writeFieldName(propertyIndex1++, "hideSharedByPrefix");
                writeValue(serviceSettingGroup.isPinned);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeAppConfig(AppConfig appconfig) throws IOException {
        // Writes an AppConfig. Strings are written when non-null, flags when true, and numbers
        // when nonzero. The one exception is notificationIdRefreshOnServerInterval, which is
        // skipped at 86400. idioms, variants and stores are maps of nested configs written through
        // writeMap, which calls this method again. geoCountryCode and vendorSections are maps of
        // Label objects and of Category lists.
        if (appconfig == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (appconfig.appLatestVersion != null) {
                writeFieldName(propertyIndex1++, "AppLatestVersion");
                writeValue(appconfig.appLatestVersion);
            }
            if (appconfig.appMinimumVersion != null) {
                writeFieldName(propertyIndex1++, "AppMinimumVersion");
                writeValue(appconfig.appMinimumVersion);
            }
            if (appconfig.appDownloadURL != null) {
                writeFieldName(propertyIndex1++, "AppDownloadURL");
                writeValue(appconfig.appDownloadURL);
            }
            if (appconfig.appDownloadURLChina != null) {
                writeFieldName(propertyIndex1++, "AppDownloadURLChina");
                writeValue(appconfig.appDownloadURLChina);
            }
            // The count and interval fields skip zero. For example, minLaunchesToDisplayUpdate 3
            // gives "MinLaunchesToDisplayUpdate":3, while 0 leaves the key out.
            if (appconfig.minLaunchesToDisplayUpdate != 0) {
                writeFieldName(propertyIndex1++, "MinLaunchesToDisplayUpdate");
                writeValue(appconfig.minLaunchesToDisplayUpdate);
            }
            if (appconfig.infoPageHTML != null) {
                writeFieldName(propertyIndex1++, "InfoPageHTML");
                writeValue(appconfig.infoPageHTML);
            }
            if (appconfig.infoPageLandscapeHTML != null) {
                writeFieldName(propertyIndex1++, "InfoPageLandscapeHTML");
                writeValue(appconfig.infoPageLandscapeHTML);
            }
            if (appconfig.infoPageVersion != 0) {
                writeFieldName(propertyIndex1++, "InfoPageVersion");
                writeValue(appconfig.infoPageVersion);
            }
            if (appconfig.infoPageMaxCount != 0) {
                writeFieldName(propertyIndex1++, "InfoPageMaxCount");
                writeValue(appconfig.infoPageMaxCount);
            }
            if (appconfig.refetchSectionsAndConfigJSONBackgroundDuration != 0) {
                writeFieldName(propertyIndex1++, "RefetchSectionsAndConfigJSONBackgroundDuration");
                writeValue(appconfig.refetchSectionsAndConfigJSONBackgroundDuration);
            }
            // The double intervals are skipped at exactly 0.0, so a zero interval cannot be sent
            // explicitly through this writer.
            if (appconfig.usageSessionRefreshInterval != 0.0) {
                writeFieldName(propertyIndex1++, "UsageSessionRefreshInterval");
                writeValue(appconfig.usageSessionRefreshInterval);
            }
            if (appconfig.inactiveAutomaticReloadInterval != 0.0) {
                writeFieldName(propertyIndex1++, "InactiveAutomaticReloadInterval");
                writeValue(appconfig.inactiveAutomaticReloadInterval);
            }
            if (appconfig.topLevelAccountSubsectionMaximumAge != 0) {
                writeFieldName(propertyIndex1++, "TopLevelAccountSubsectionMaximumAge");
                writeValue(appconfig.topLevelAccountSubsectionMaximumAge);
            }
            if (appconfig.minLaunchesToDisplayRateMe != 0) {
                writeFieldName(propertyIndex1++, "MinLaunchesToDisplayRateMe");
                writeValue(appconfig.minLaunchesToDisplayRateMe);
            }
            if (appconfig.minTimeToDisplayRateMe != 0.0) {
                writeFieldName(propertyIndex1++, "MinTimeToDisplayRateMe");
                writeValue(appconfig.minTimeToDisplayRateMe);
            }
            if (appconfig.minTimeToDisplayRateMeAfterRateLater != 0.0) {
                writeFieldName(propertyIndex1++, "MinTimeToDisplayRateMeAfterRateLater");
                writeValue(appconfig.minTimeToDisplayRateMeAfterRateLater);
            }
            if (appconfig.feedFetchInitialItemCount != 0) {
                writeFieldName(propertyIndex1++, "FeedFetchInitialItemCount");
                writeValue(appconfig.feedFetchInitialItemCount);
            }
            if (appconfig.feedFetchLoadMoreItemCount != 0) {
                writeFieldName(propertyIndex1++, "FeedFetchLoadMoreItemCount");
                writeValue(appconfig.feedFetchLoadMoreItemCount);
            }
            if (appconfig.feedFetchLoadMorePagesFromEndCount != 0) {
                writeFieldName(propertyIndex1++, "FeedFetchLoadMorePagesFromEndCount");
                writeValue(appconfig.feedFetchLoadMorePagesFromEndCount);
            }
            if (appconfig.feedFetchTimeoutInterval != 0.0) {
                writeFieldName(propertyIndex1++, "FeedFetchTimeoutInterval");
                writeValue(appconfig.feedFetchTimeoutInterval);
            }
            if (appconfig.forcedTOCReloadInterval != 0.0) {
                writeFieldName(propertyIndex1++, "ForcedTOCReloadInterval");
                writeValue(appconfig.forcedTOCReloadInterval);
            }
            if (appconfig.googleReaderMaxDisplayedUnreadCount != 0) {
                writeFieldName(propertyIndex1++, "GoogleReaderMaxDisplayedUnreadCount");
                writeValue(appconfig.googleReaderMaxDisplayedUnreadCount);
            }
            if (appconfig.usageSendFirstInterval != 0.0) {
                writeFieldName(propertyIndex1++, "UsageSendFirstInterval");
                writeValue(appconfig.usageSendFirstInterval);
            }
            if (appconfig.usageSendRepeatInterval != 0.0) {
                writeFieldName(propertyIndex1++, "UsageSendRepeatInterval");
                writeValue(appconfig.usageSendRepeatInterval);
            }
            // The configuration flags are written only when true. A config with all of them false
            // contains none of these keys.
            if (appconfig.advertiseUserAgent) {
                writeFieldName(propertyIndex1++, "AdvertiseUserAgent");
                writeValue(appconfig.advertiseUserAgent);
            }
            if (appconfig.advertiseReferer) {
                writeFieldName(propertyIndex1++, "AdvertiseReferer");
                writeValue(appconfig.advertiseReferer);
            }
            if (appconfig.webViewRefererString != null) {
                writeFieldName(propertyIndex1++, "WebViewRefererString");
                writeValue(appconfig.webViewRefererString);
            }
            if (appconfig.embeddedYoutubeHTMLFormatString != null) {
                writeFieldName(propertyIndex1++, "EmbeddedYoutubeHTMLFormatString");
                writeValue(appconfig.embeddedYoutubeHTMLFormatString);
            }
            if (appconfig.embeddedVimeoHTMLFormatString != null) {
                writeFieldName(propertyIndex1++, "EmbeddedVimeoHTMLFormatString");
                writeValue(appconfig.embeddedVimeoHTMLFormatString);
            }
            if (appconfig.embeddedHTML5VideoFormatString != null) {
                writeFieldName(propertyIndex1++, "EmbeddedHTML5VideoFormatString");
                writeValue(appconfig.embeddedHTML5VideoFormatString);
            }
            if (appconfig.sectionPickerFolderIconImageURLString != null) {
                writeFieldName(propertyIndex1++, "SectionPickerFolderIconImageURLString");
                writeValue(appconfig.sectionPickerFolderIconImageURLString);
            }
            if (appconfig.sectionPickerFlipboardIconImageURLString != null) {
                writeFieldName(propertyIndex1++, "SectionPickerFlipboardIconImageURLString");
                writeValue(appconfig.sectionPickerFlipboardIconImageURLString);
            }
            if (appconfig.feedTemplateHTMLURLString != null) {
                writeFieldName(propertyIndex1++, "FeedTemplateHTMLURLString");
                writeValue(appconfig.feedTemplateHTMLURLString);
            }
            if (appconfig.feedTemplateCSSURLString != null) {
                writeFieldName(propertyIndex1++, "FeedTemplateCSSURLString");
                writeValue(appconfig.feedTemplateCSSURLString);
            }
            if (appconfig.feedTemplateCSSURLStringLarge != null) {
                writeFieldName(propertyIndex1++, "FeedTemplateCSSURLStringLarge");
                writeValue(appconfig.feedTemplateCSSURLStringLarge);
            }
            if (appconfig.feedTemplateCSSURLStringXLarge != null) {
                writeFieldName(propertyIndex1++, "FeedTemplateCSSURLStringXLarge");
                writeValue(appconfig.feedTemplateCSSURLStringXLarge);
            }
            if (appconfig.helpURLString != null) {
                writeFieldName(propertyIndex1++, "HelpURLString");
                writeValue(appconfig.helpURLString);
            }
            if (appconfig.termsOfUseURLString != null) {
                writeFieldName(propertyIndex1++, "TermsOfUseURLString");
                writeValue(appconfig.termsOfUseURLString);
            }
            if (appconfig.privacyPolicyURLString != null) {
                writeFieldName(propertyIndex1++, "PrivacyPolicyURLString");
                writeValue(appconfig.privacyPolicyURLString);
            }
            if (appconfig.accountHelpURLString != null) {
                writeFieldName(propertyIndex1++, "AccountHelpURLString");
                writeValue(appconfig.accountHelpURLString);
            }
            if (appconfig.inStoreLightboxURL != null) {
                writeFieldName(propertyIndex1++, "InStoreLightboxURL");
                writeValue(appconfig.inStoreLightboxURL);
            }
            if (appconfig.topStoriesRequestCount != 0) {
                writeFieldName(propertyIndex1++, "TopStoriesRequestCount");
                writeValue(appconfig.topStoriesRequestCount);
            }
            if (appconfig.topStoriesLayoutFrequency != 0) {
                writeFieldName(propertyIndex1++, "TopStoriesLayoutFrequency");
                writeValue(appconfig.topStoriesLayoutFrequency);
            }
            if (appconfig.coverStoriesFeedIdentifier != null) {
                writeFieldName(propertyIndex1++, "CoverStoriesFeedIdentifier");
                writeValue(appconfig.coverStoriesFeedIdentifier);
            }
            if (appconfig.facebookSingleSignOnPermissions != null) {
                writeFieldName(propertyIndex1++, "FacebookSingleSignOnPermissions");
                writeValue(appconfig.facebookSingleSignOnPermissions);
            }
            if (appconfig.flipboardAccountPullInterval != 0) {
                writeFieldName(propertyIndex1++, "FlipboardAccountPullInterval");
                writeValue(appconfig.flipboardAccountPullInterval);
            }
            // domainBlacklist is written through writeStrings as an array. A null list omits the
            // key and an empty one gives [].
            if (appconfig.domainBlacklist != null) {
                writeFieldName(propertyIndex1++, "DomainBlacklist");
                writeStrings(appconfig.domainBlacklist);
            }
            if (appconfig.disableShareAddedSections) {
                writeFieldName(propertyIndex1++, "DisableShareAddedSections");
                writeValue(appconfig.disableShareAddedSections);
            }
            if (appconfig.usageHost != null) {
                writeFieldName(propertyIndex1++, "UsageHost");
                writeValue(appconfig.usageHost);
            }
            if (appconfig.nanoInlineAML) {
                writeFieldName(propertyIndex1++, "NanoInlineAML");
                writeValue(appconfig.nanoInlineAML);
            }
            if (appconfig.allowSingleCoreFlipmagRetinaSnapshots) {
                writeFieldName(propertyIndex1++, "AllowSingleCoreFlipmagRetinaSnapshots");
                writeValue(appconfig.allowSingleCoreFlipmagRetinaSnapshots);
            }
            // Each of the three config maps is written through writeMap, whose values are whole
            // AppConfig objects written by this same method. A map that reached back to its own
            // parent config would recurse without end.
            if (appconfig.idioms != null) {
                writeFieldName(propertyIndex1++, "idioms");
                writeMap(appconfig.idioms);
            }
            if (appconfig.variants != null) {
                writeFieldName(propertyIndex1++, "variants");
                writeMap(appconfig.variants);
            }
            if (appconfig.stores != null) {
                writeFieldName(propertyIndex1++, "stores");
                writeMap(appconfig.stores);
            }
            if (appconfig.markLastPageReadDelay != 0.0) {
                writeFieldName(propertyIndex1++, "MarkLastPageReadDelay");
                writeValue(appconfig.markLastPageReadDelay);
            }
            if (appconfig.adManagerJSURLString != null) {
                writeFieldName(propertyIndex1++, "AdManagerJSURLString");
                writeValue(appconfig.adManagerJSURLString);
            }
            if (appconfig.flipmagBaseURLMatchString != null) {
                writeFieldName(propertyIndex1++, "FlipmagBaseURLMatchString");
                writeValue(appconfig.flipmagBaseURLMatchString);
            }
            if (appconfig.flipItLaterFeedIdentifier != null) {
                writeFieldName(propertyIndex1++, "FlipItLaterFeedIdentifier");
                writeValue(appconfig.flipItLaterFeedIdentifier);
            }
            if (appconfig.allowMultiCoreRetinaSnapshots) {
                writeFieldName(propertyIndex1++, "AllowMultiCoreRetinaSnapshots");
                writeValue(appconfig.allowMultiCoreRetinaSnapshots);
            }
            if (appconfig.activityRequestMaxItemsCount != 0) {
                writeFieldName(propertyIndex1++, "ActivityRequestMaxItemsCount");
                writeValue(appconfig.activityRequestMaxItemsCount);
            }
            if (appconfig.trustedWebViewDomainPattern != null) {
                writeFieldName(propertyIndex1++, "TrustedWebViewDomainPattern");
                writeValue(appconfig.trustedWebViewDomainPattern);
            }
            if (appconfig.allowRetinaPadSnapshots) {
                writeFieldName(propertyIndex1++, "AllowRetinaPadSnapshots");
                writeValue(appconfig.allowRetinaPadSnapshots);
            }
            if (appconfig.allowRetinaPadFlipmagSnapshots) {
                writeFieldName(propertyIndex1++, "AllowRetinaPadFlipmagSnapshots");
                writeValue(appconfig.allowRetinaPadFlipmagSnapshots);
            }
            if (appconfig.allowRetinaPadFlipmagPreloadedSnapshots) {
                writeFieldName(propertyIndex1++, "AllowRetinaPadFlipmagPreloadedSnapshots");
                writeValue(appconfig.allowRetinaPadFlipmagPreloadedSnapshots);
            }
            if (appconfig.audioPlayerPlaybackButtonLifetime != 0.0) {
                writeFieldName(propertyIndex1++, "AudioPlayerPlaybackButtonLifetime");
                writeValue(appconfig.audioPlayerPlaybackButtonLifetime);
            }
            if (appconfig.flipboardCDNHost != null) {
                writeFieldName(propertyIndex1++, "FlipboardCDNHost");
                writeValue(appconfig.flipboardCDNHost);
            }
            if (appconfig.appUpdateAlertTitle != null) {
                writeFieldName(propertyIndex1++, "AppUpdateAlertTitle");
                writeValue(appconfig.appUpdateAlertTitle);
            }
            if (appconfig.appUpdateAlertMessage != null) {
                writeFieldName(propertyIndex1++, "AppUpdateAlertMessage");
                writeValue(appconfig.appUpdateAlertMessage);
            }
            if (appconfig.appUpdateRequiredAlertTitle != null) {
                writeFieldName(propertyIndex1++, "AppUpdateRequiredAlertTitle");
                writeValue(appconfig.appUpdateRequiredAlertTitle);
            }
            if (appconfig.appUpdateRequiredAlertMessage != null) {
                writeFieldName(propertyIndex1++, "AppUpdateRequiredAlertMessage");
                writeValue(appconfig.appUpdateRequiredAlertMessage);
            }
            if (appconfig.notificationsEnabled) {
                writeFieldName(propertyIndex1++, "NotificationsEnabled");
                writeValue(appconfig.notificationsEnabled);
            }
            // This field is skipped only when it is exactly 86400L. A value of 0 is therefore
            // written, unlike the zero-skipped counts above.
            if (appconfig.notificationIdRefreshOnServerInterval != 86400L) {
                writeFieldName(propertyIndex1++, "NotificationIdRefreshOnServerInterval");
                writeValue(appconfig.notificationIdRefreshOnServerInterval);
            }
            if (appconfig.googleNotificationSenderID != null) {
                writeFieldName(propertyIndex1++, "GoogleNotificationSenderID");
                writeValue(appconfig.googleNotificationSenderID);
            }
            if (appconfig.geoCountryCode != null) {
                writeFieldName(propertyIndex1++, "geoCountryCode");
                {
                    // geoCountryCode is written as a JSON object. Each key goes through
                    // writeValue, followed by a colon and the Label written by writeCdnPrefix. A
                    // null Label value appears as the null literal.
                    Map<String, Label> m = (Map<String, Label>) appconfig.geoCountryCode;
                    if (m == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('{');
                        int i = 0;
                        // Entries come out in entrySet order: insertion order for a LinkedHashMap,
                        // unspecified for a HashMap. Byte-for-byte output is therefore only
                        // repeatable when the map type keeps its order.
                        for (Map.Entry<String, Label> entry: m.entrySet()) {
                            if (i++ > 0) writeChar(',');
                            writeValue(entry.getKey());
                            writeChar(':');
                            writeCdnPrefix(entry.getValue());
                        }
                        writeChar('}');
                    }
                }
            }
            if (appconfig.vendorSections != null) {
                writeFieldName(propertyIndex1++, "VendorSections");
                {
                    // vendorSections maps each key to a Category list written through
                    // writeSectionOptions. An empty list gives "key":[] and a null list gives the
                    // null literal.
                    Map<String, List<Category>> m = (Map<String, List<Category>>) appconfig.vendorSections;
                    if (m == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('{');
                        int i = 0;
                        for (Map.Entry<String, List<Category>> entry: m.entrySet()) {
                            if (i++ > 0) writeChar(',');
                            writeValue(entry.getKey());
                            writeChar(':');
                            writeSectionOptions(entry.getValue());
                        }
                        writeChar('}');
                    }
                }
            }
            writeChar('}');
        }
    }

    /**
     * Writes a map of per-key app configurations.
     *
     * @throws IOException
     *             if the stream fails
     */
    private void writeMap(Map<String, AppConfig> m) throws IOException {
        // A null map writes the null literal. Otherwise the output is {key:config,...}, with each
        // key written by writeValue and each value by writeAppConfig, whose null branch covers a
        // null value.
        if (m == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int i = 0;
            for (Map.Entry<String, AppConfig> entry: m.entrySet()) {
                // The comma goes before every entry but the first, so an empty map comes out as
                // {}.
                if (i++ > 0) writeChar(',');
                writeValue(entry.getKey());
                writeChar(':');
                writeAppConfig(entry.getValue());
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeCdnPrefix(Label cdnPrefix) throws IOException {
        // A Label has a single optional text field written under FlipboardCDNPrefix, so a Label
        // with null text prints as {}.
        if (cdnPrefix == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (cdnPrefix.text != null) {
                writeFieldName(propertyIndex1++, "FlipboardCDNPrefix");
                writeValue(cdnPrefix.text);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeFeedSource(ItemMeta feedSource) throws IOException {
        // Writes an ItemMeta as up to four strings: name under url, url under sectionID, imageUrl
        // under templatePath and label under partnerID. Each is omitted when null.
        if (feedSource == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (feedSource.name != null) {
                writeFieldName(propertyIndex1++, "url");
                writeValue(feedSource.name);
            }
            if (feedSource.url != null) {
                writeFieldName(propertyIndex1++, "sectionID");
                writeValue(feedSource.url);
            }
            if (feedSource.imageUrl != null) {
                writeFieldName(propertyIndex1++, "templatePath");
                writeValue(feedSource.imageUrl);
            }
            if (feedSource.label != null) {
                writeFieldName(propertyIndex1++, "partnerID");
                writeValue(feedSource.label);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    public static byte[] serializeFeedItem(FeedItem feedItem) throws IOException {
        // Each call builds a fresh serializer over a ByteArrayOutputStream that starts at 600
        // bytes. The buffer grows as needed, so the number only affects copying. toByteArray
        // returns a new array with the buffer's contents.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(600);
        new JsonSerializer(outputStream).writeFeedItem(feedItem);
        return outputStream.toByteArray();
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    public static byte[] serializeFeedItems(List<FeedItem> items) throws IOException {
        // items must not be null, because its size is read to size the buffer before
        // writeFeedItems runs. With 3,579,140 or more items the product items.size() * 600
        // overflows int, and ByteArrayOutputStream rejects the negative size with
        // IllegalArgumentException.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(items.size() * 600);
        new JsonSerializer(outputStream).writeFeedItems(items);
        return outputStream.toByteArray();
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeFeedItem(FeedItem feedItem) throws IOException {
        // Writes a FeedItem, the largest layout here. Strings and lists are omitted when null,
        // numbers when zero, and flags when false. allowInline, allowHeader, allowComments,
        // allowShare, allowLike, allowRepost, canAddComments and isActive are inverted and written
        // only when false. albumItems, nestedItems and replies recurse through writeFeedItems, and
        // metaItems goes through writeSectionLinks.
        if (feedItem == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            // The keys come out in the order of these statements, starting with type and id when
            // present. Readers that rely on position instead of names would break if blocks were
            // reordered.
            if (feedItem.kind != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(feedItem.kind);
            }
            if (feedItem.identifier != null) {
                writeFieldName(propertyIndex1++, "id");
                writeValue(feedItem.identifier);
            }
            if (feedItem.contentUrl != null) {
                writeFieldName(propertyIndex1++, "nextPageKey");
                writeValue(feedItem.contentUrl);
            }
            if (feedItem.mediaUrl != null) {
                writeFieldName(propertyIndex1++, "sectionIDType");
                writeValue(feedItem.mediaUrl);
            }
            if (feedItem.hrefText != null) {
                writeFieldName(propertyIndex1++, "sectionID");
                writeValue(feedItem.hrefText);
            }
            if (feedItem.publisher != null) {
                writeFieldName(propertyIndex1++, "section");
                writeValue(feedItem.publisher);
            }
            if (feedItem.sourceId != null) {
                writeFieldName(propertyIndex1++, "version");
                writeValue(feedItem.sourceId);
            }
            if (feedItem.isDirty) {
                writeFieldName(propertyIndex1++, "private");
                writeValue(feedItem.isDirty);
            }
            if (feedItem.shareText != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(feedItem.shareText);
            }
            if (feedItem.likeText != null) {
                writeFieldName(propertyIndex1++, "alertMessage");
                writeValue(feedItem.likeText);
            }
            if (feedItem.commentText != null) {
                writeFieldName(propertyIndex1++, "alertLink");
                writeValue(feedItem.commentText);
            }
            // lineCount, maxLines, version and sequence are skipped at zero. A version of 0 and an
            // unset version therefore look alike in the output.
            if (feedItem.lineCount != 0) {
                writeFieldName(propertyIndex1++, "time");
                writeValue(feedItem.lineCount);
            }
            if (feedItem.maxLines != 0) {
                writeFieldName(propertyIndex1++, "count");
                writeValue(feedItem.maxLines);
            }
            if (feedItem.version != 0) {
                writeFieldName(propertyIndex1++, "hashCode");
                writeValue(feedItem.version);
            }
            if (feedItem.sequence != 0) {
                writeFieldName(propertyIndex1++, "sortValue");
                writeValue(feedItem.sequence);
            }
            if (feedItem.attributionText != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(feedItem.attributionText);
            }
            if (feedItem.rawUrl != null) {
                writeFieldName(propertyIndex1++, "text");
                writeValue(feedItem.rawUrl);
            }
            if (feedItem.host != null) {
                writeFieldName(propertyIndex1++, "rssText");
                writeValue(feedItem.host);
            }
            if (feedItem.headerText != null) {
                writeFieldName(propertyIndex1++, "rssBaseURL");
                writeValue(feedItem.headerText);
            }
            if (feedItem.bannerText != null) {
                writeFieldName(propertyIndex1++, "feedTitle");
                writeValue(feedItem.bannerText);
            }
            if (feedItem.badgeText != null) {
                writeFieldName(propertyIndex1++, "feedUrl");
                writeValue(feedItem.badgeText);
            }
            if (feedItem.altUrl != null) {
                writeFieldName(propertyIndex1++, "excerptText");
                writeValue(feedItem.altUrl);
            }
            if (feedItem.altSlug != null) {
                writeFieldName(propertyIndex1++, "strippedExcerptText");
                writeValue(feedItem.altSlug);
            }
            if (feedItem.legacyText != null) {
                writeFieldName(propertyIndex1++, "inlineXlargeURL");
                writeValue(feedItem.legacyText);
            }
            if (feedItem.plainText != null) {
                writeFieldName(propertyIndex1++, "inlineLargeURL");
                writeValue(feedItem.plainText);
            }
            if (feedItem.displayText != null) {
                writeFieldName(propertyIndex1++, "inlineMediumURL");
                writeValue(feedItem.displayText);
            }
            if (feedItem.captionText != null) {
                writeFieldName(propertyIndex1++, "inlineSmallURL");
                writeValue(feedItem.captionText);
            }
            if (feedItem.subtitle != null) {
                writeFieldName(propertyIndex1++, "xlargeURL");
                writeValue(feedItem.subtitle);
            }
            if (feedItem.bodyText != null) {
                writeFieldName(propertyIndex1++, "largeURL");
                writeValue(feedItem.bodyText);
            }
            if (feedItem.longText != null) {
                writeFieldName(propertyIndex1++, "mediumURL");
                writeValue(feedItem.longText);
            }
            if (feedItem.fallbackText != null) {
                writeFieldName(propertyIndex1++, "smallURL");
                writeValue(feedItem.fallbackText);
            }
            if (feedItem.footerText != null) {
                writeFieldName(propertyIndex1++, "albumArtXlargeURL");
                writeValue(feedItem.footerText);
            }
            if (feedItem.summaryText != null) {
                writeFieldName(propertyIndex1++, "albumArtLargeURL");
                writeValue(feedItem.summaryText);
            }
            if (feedItem.shortText != null) {
                writeFieldName(propertyIndex1++, "albumArtMediumURL");
                writeValue(feedItem.shortText);
            }
            if (feedItem.headlineText != null) {
                writeFieldName(propertyIndex1++, "albumArtSmallURL");
                writeValue(feedItem.headlineText);
            }
            // The four dimension fields are skipped at zero. An item with width 800 and height 0
            // gives "original_width":800 only, along with any other set fields.
            if (feedItem.recommendCount != 0) {
                writeFieldName(propertyIndex1++, "width");
                writeValue(feedItem.recommendCount);
            }
            if (feedItem.shareCount != 0) {
                writeFieldName(propertyIndex1++, "height");
                writeValue(feedItem.shareCount);
            }
            if (feedItem.width != 0) {
                writeFieldName(propertyIndex1++, "original_width");
                writeValue(feedItem.width);
            }
            if (feedItem.height != 0) {
                writeFieldName(propertyIndex1++, "original_height");
                writeValue(feedItem.height);
            }
            if (feedItem.nameText != null) {
                writeFieldName(propertyIndex1++, "original_hints");
                writeValue(feedItem.nameText);
            }
            if (feedItem.serviceId != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(feedItem.serviceId);
            }
            if (feedItem.pageUrl != null) {
                writeFieldName(propertyIndex1++, "remoteServiceItemID");
                writeValue(feedItem.pageUrl);
            }
            if (feedItem.originalUrl != null) {
                writeFieldName(propertyIndex1++, "readButtonCaption");
                writeValue(feedItem.originalUrl);
            }
            if (feedItem.sourceMagazineURL != null) {
                writeFieldName(propertyIndex1++, "sourceMagazineURL");
                writeValue(feedItem.sourceMagazineURL);
            }
            if (feedItem.videoUrl != null) {
                writeFieldName(propertyIndex1++, "posterFrameURL");
                writeValue(feedItem.videoUrl);
            }
            if (feedItem.authorName != null) {
                writeFieldName(propertyIndex1++, "language");
                writeValue(feedItem.authorName);
            }
            if (feedItem.createdTime != 0) {
                writeFieldName(propertyIndex1++, "dateCreated");
                writeValue(feedItem.createdTime);
            }
            if (feedItem.updatedTime != 0) {
                writeFieldName(propertyIndex1++, "ingestionTime");
                writeValue(feedItem.updatedTime);
            }
            if (feedItem.isRead) {
                writeFieldName(propertyIndex1++, "topStory");
                writeValue(feedItem.isRead);
            }
            // Inverted flags begin here and are written only when false. If all eight such flags
            // in this method are false, as an unassigned boolean field would be, each adds a key
            // with value false.
            if (!feedItem.allowInline) {
                writeFieldName(propertyIndex1++, "canLike");
                writeValue(feedItem.allowInline);
            }
            if (!feedItem.allowHeader) {
                writeFieldName(propertyIndex1++, "canUnlike");
                writeValue(feedItem.allowHeader);
            }
            // liked follows the usual rule and is written only when true, between two inverted
            // neighbours.
            if (feedItem.liked) {
                writeFieldName(propertyIndex1++, "isLiked");
                writeValue(feedItem.liked);
            }
            if (!feedItem.allowComments) {
                writeFieldName(propertyIndex1++, "canReply");
                writeValue(feedItem.allowComments);
            }
            if (!feedItem.allowShare) {
                writeFieldName(propertyIndex1++, "canShare");
                writeValue(feedItem.allowShare);
            }
            if (!feedItem.allowLike) {
                writeFieldName(propertyIndex1++, "canCompose");
                writeValue(feedItem.allowLike);
            }
            if (!feedItem.allowRepost) {
                writeFieldName(propertyIndex1++, "canShareLink");
                writeValue(feedItem.allowRepost);
            }
            // sortOrder is skipped at zero and otherwise written under nsfw.
            if (feedItem.sortOrder != 0) {
                writeFieldName(propertyIndex1++, "nsfw");
                writeValue(feedItem.sortOrder);
            }
            if (feedItem.domainUrl != null) {
                writeFieldName(propertyIndex1++, "sourceURL");
                writeValue(feedItem.domainUrl);
            }
            if (feedItem.isHidden) {
                writeFieldName(propertyIndex1++, "allowFullscreenImage");
                writeValue(feedItem.isHidden);
            }
            if (feedItem.isLocked) {
                writeFieldName(propertyIndex1++, "hideOnCover");
                writeValue(feedItem.isLocked);
            }
            if (feedItem.iconUrl != null) {
                writeFieldName(propertyIndex1++, "userid");
                writeValue(feedItem.iconUrl);
            }
            if (feedItem.defaultLabel != null) {
                writeFieldName(propertyIndex1++, "authorUsername");
                writeValue(feedItem.defaultLabel);
            }
            if (feedItem.customLabel != null) {
                writeFieldName(propertyIndex1++, "authorDisplayName");
                writeValue(feedItem.customLabel);
            }
            if (feedItem.labelText != null) {
                writeFieldName(propertyIndex1++, "authorURL");
                writeValue(feedItem.labelText);
            }
            if (feedItem.ctaText != null) {
                writeFieldName(propertyIndex1++, "authorImageURL");
                writeValue(feedItem.ctaText);
            }
            if (feedItem.ctaUrl != null) {
                writeFieldName(propertyIndex1++, "authorDescription");
                writeValue(feedItem.ctaUrl);
            }
            if (feedItem.ctaLabel != null) {
                writeFieldName(propertyIndex1++, "authorLocation");
                writeValue(feedItem.ctaLabel);
            }
            if (feedItem.primaryUrl != null) {
                writeFieldName(propertyIndex1++, "hostDisplayName");
                writeValue(feedItem.primaryUrl);
            }
            if (feedItem.depth != 0) {
                writeFieldName(propertyIndex1++, "totalCount");
                writeValue(feedItem.depth);
            }
            if (feedItem.isMultiPart) {
                writeFieldName(propertyIndex1++, "EOS");
                writeValue(feedItem.isMultiPart);
            }
            if (feedItem.isLoaded) {
                writeFieldName(propertyIndex1++, "neverLoadMore");
                writeValue(feedItem.isLoaded);
            }
            if (feedItem.isVerified) {
                writeFieldName(propertyIndex1++, "success");
                writeValue(feedItem.isVerified);
            }
            // relatedItems and images are string lists written through writeStrings, under urls
            // and categories.
            if (feedItem.relatedItems != null) {
                writeFieldName(propertyIndex1++, "urls");
                writeStrings(feedItem.relatedItems);
            }
            // albumItems, nestedItems and replies are lists of FeedItem, each written through
            // writeFeedItems and so back through this method. Output depth follows the data, and
            // the items must form a tree, because a cycle recurses until the stack overflows.
            if (feedItem.albumItems != null) {
                writeFieldName(propertyIndex1++, "referredByItems");
                writeFeedItems(feedItem.albumItems);
            }
            if (feedItem.nestedItems != null) {
                writeFieldName(propertyIndex1++, "items");
                writeFeedItems(feedItem.nestedItems);
            }
            // metadata is passed to writeValue rather than to a named writer. If its static type
            // is Object, the dispatcher above picks the writer from its runtime type.
            if (feedItem.metadata != null) {
                writeFieldName(propertyIndex1++, "article");
                writeValue(feedItem.metadata);
            }
            // metaItems is written through writeSectionLinks, the same link layout used by
            // writeCommentary and writeTextSection.
            if (feedItem.metaItems != null) {
                writeFieldName(propertyIndex1++, "sectionLinks");
                writeSectionLinks(feedItem.metaItems);
            }
            // parentItem is written with the base encoder's writeAnyValue under original.
            if (feedItem.parentItem != null) {
                writeFieldName(propertyIndex1++, "original");
                writeAnyValue(feedItem.parentItem);
            }
            if (feedItem.images != null) {
                writeFieldName(propertyIndex1++, "categories");
                writeStrings(feedItem.images);
            }
            if (feedItem.hasMore) {
                writeFieldName(propertyIndex1++, "displayNative");
                writeValue(feedItem.hasMore);
            }
            // canAddComments is inverted and written under canUnread only when false.
            if (!feedItem.canAddComments) {
                writeFieldName(propertyIndex1++, "canUnread");
                writeValue(feedItem.canAddComments);
            }
            if (feedItem.dateText != null) {
                writeFieldName(propertyIndex1++, "algorithm");
                writeValue(feedItem.dateText);
            }
            if (feedItem.position != 0) {
                writeFieldName(propertyIndex1++, "score");
                writeValue(feedItem.position);
            }
            if (feedItem.replies != null) {
                writeFieldName(propertyIndex1++, "crossPosts");
                writeFeedItems(feedItem.replies);
            }
            if (feedItem.isPromoted) {
                writeFieldName(propertyIndex1++, "canRead");
                writeValue(feedItem.isPromoted);
            }
            if (feedItem.sectionName != null) {
                writeFieldName(propertyIndex1++, "rssCustomClasses");
                writeValue(feedItem.sectionName);
            }
            // location2 also goes through writeValue, so a Location2 value reaches writeLocation
            // by way of the dispatcher when writeValue(Object) is the overload chosen.
            if (feedItem.location2 != null) {
                writeFieldName(propertyIndex1++, "location");
                writeValue(feedItem.location2);
            }
            if (feedItem.sourceName != null) {
                writeFieldName(propertyIndex1++, "noItemsText");
                writeValue(feedItem.sourceName);
            }
            if (feedItem.itemSource != null) {
                writeFieldName(propertyIndex1++, "magnetData");
                writeValue(feedItem.itemSource);
            }
            if (feedItem.tagText != null) {
                writeFieldName(propertyIndex1++, "inlineMediumPortraitURL");
                writeValue(feedItem.tagText);
            }
            if (feedItem.categoryText != null) {
                writeFieldName(propertyIndex1++, "inlineLargePortraitURL");
                writeValue(feedItem.categoryText);
            }
            // rank and priority are skipped at zero and written as the portrait width and height
            // keys otherwise.
            if (feedItem.rank != 0) {
                writeFieldName(propertyIndex1++, "portrait_width");
                writeValue(feedItem.rank);
            }
            if (feedItem.priority != 0) {
                writeFieldName(propertyIndex1++, "portrait_height");
                writeValue(feedItem.priority);
            }
            if (feedItem.subHeading != null) {
                writeFieldName(propertyIndex1++, "videoSiteURL");
                writeValue(feedItem.subHeading);
            }
            if (feedItem.sourceUrl != null) {
                writeFieldName(propertyIndex1++, "videoEmbedHTML");
                writeValue(feedItem.sourceUrl);
            }
            if (feedItem.mobileUrl != null) {
                writeFieldName(propertyIndex1++, "inReplyToID");
                writeValue(feedItem.mobileUrl);
            }
            if (feedItem.altText != null) {
                writeFieldName(propertyIndex1++, "license");
                writeValue(feedItem.altText);
            }
            if (feedItem.isSponsored) {
                writeFieldName(propertyIndex1++, "isTextHTML");
                writeValue(feedItem.isSponsored);
            }
            if (feedItem.cachedUrl != null) {
                writeFieldName(propertyIndex1++, "plainText");
                writeValue(feedItem.cachedUrl);
            }
            if (feedItem.shareUrl != null) {
                writeFieldName(propertyIndex1++, "viaService");
                writeValue(feedItem.shareUrl);
            }
            if (feedItem.isPinned) {
                writeFieldName(propertyIndex1++, "isRead");
                writeValue(feedItem.isPinned);
            }
            if (feedItem.section != null) {
                writeFieldName(propertyIndex1++, "reason");
                writeValue(feedItem.section);
            }
            if (feedItem.feedName != null) {
                writeFieldName(propertyIndex1++, "action");
                writeValue(feedItem.feedName);
            }
            if (feedItem.feedId != null) {
                writeFieldName(propertyIndex1++, "errormessage");
                writeValue(feedItem.feedId);
            }
            if (feedItem.container != null) {
                writeFieldName(propertyIndex1++, "user");
                writeValue(feedItem.container);
            }
            if (feedItem.bundleId != null) {
                writeFieldName(propertyIndex1++, "h264URL");
                writeValue(feedItem.bundleId);
            }
            if (feedItem.isEditable) {
                writeFieldName(propertyIndex1++, "hideTimelineDate");
                writeValue(feedItem.isEditable);
            }
            if (feedItem.isSelectable) {
                writeFieldName(propertyIndex1++, "disableFullBleed");
                writeValue(feedItem.isSelectable);
            }
            if (feedItem.isChecked) {
                writeFieldName(propertyIndex1++, "isStarred");
                writeValue(feedItem.isChecked);
            }
            if (feedItem.isExpanded) {
                writeFieldName(propertyIndex1++, "canFetchCommentary");
                writeValue(feedItem.isExpanded);
            }
            if (feedItem.imageAlt != null) {
                writeFieldName(propertyIndex1++, "visibilityDisplayName");
                writeValue(feedItem.imageAlt);
            }
            if (feedItem.subtitleText != null) {
                writeFieldName(propertyIndex1++, "contentService");
                writeValue(feedItem.subtitleText);
            }
            if (feedItem.authorBio != null) {
                writeFieldName(propertyIndex1++, "imageAttribution");
                writeValue(feedItem.authorBio);
            }
            if (feedItem.publisherName != null) {
                writeFieldName(propertyIndex1++, "itemPrice");
                writeValue(feedItem.publisherName);
            }
            if (feedItem.copyright != null) {
                writeFieldName(propertyIndex1++, "ecommerceCheckoutURL");
                writeValue(feedItem.copyright);
            }
            if (feedItem.keywords != null) {
                writeFieldName(propertyIndex1++, "album");
                writeValue(feedItem.keywords);
            }
            if (feedItem.language != null) {
                writeFieldName(propertyIndex1++, "artist");
                writeValue(feedItem.language);
            }
            if (feedItem.region != null) {
                writeFieldName(propertyIndex1++, "audioURL");
                writeValue(feedItem.region);
            }
            if (feedItem.contentType != null) {
                writeFieldName(propertyIndex1++, "audioType");
                writeValue(feedItem.contentType);
            }
            if (feedItem.categoryPath != null) {
                writeFieldName(propertyIndex1++, "postedBy");
                writeValue(feedItem.categoryPath);
            }
            if (feedItem.editorialNote != null) {
                writeFieldName(propertyIndex1++, "description");
                writeValue(feedItem.editorialNote);
            }
            // score is a double skipped at exactly 0.0 and written under duration otherwise.
            if (feedItem.score != 0.0) {
                writeFieldName(propertyIndex1++, "duration");
                writeValue(feedItem.score);
            }
            if (feedItem.expiresAt != 0) {
                writeFieldName(propertyIndex1++, "releaseDate");
                writeValue(feedItem.expiresAt);
            }
            if (feedItem.tokenText != null) {
                writeFieldName(propertyIndex1++, "releaseDateString");
                writeValue(feedItem.tokenText);
            }
            // The last key is inverted and is written only when isActive is false. After it the
            // object is closed.
            if (!feedItem.isActive) {
                writeFieldName(propertyIndex1++, "canAutoplay");
                writeValue(feedItem.isActive);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeFeedItems(List<FeedItem> elements) throws IOException {
        // A null list writes the null literal and an empty list writes []. Otherwise each item is
        // written in full, comma-separated, with a null element keeping its slot as the null
        // literal.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (FeedItem item: elements) {
                if (i++ > 0) writeChar(',');
                writeFeedItem(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeLocation(Location2 location) throws IOException {
        // Writes a Location2 as two strings and two coordinates. Each coordinate is skipped at
        // exactly 0.0, so a point on the equator omits lat and one on the zero meridian omits lon.
        // A reader must treat a missing coordinate as 0.
        if (location == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (location.name != null) {
                writeFieldName(propertyIndex1++, "name");
                writeValue(location.name);
            }
            if (location.address != null) {
                writeFieldName(propertyIndex1++, "locationType");
                writeValue(location.address);
            }
            if (location.latitude != 0.0) {
                writeFieldName(propertyIndex1++, "lat");
                writeValue(location.latitude);
            }
            if (location.longitude != 0.0) {
                writeFieldName(propertyIndex1++, "lon");
                writeValue(location.longitude);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeTextSection(Section textSection) throws IOException {
        // Writes a Section as label under text and its items under sectionLinks through
        // writeSectionLinks. Each part is omitted when null.
        if (textSection == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (textSection.label != null) {
                writeFieldName(propertyIndex1++, "text");
                writeValue(textSection.label);
            }
            if (textSection.items != null) {
                writeFieldName(propertyIndex1++, "sectionLinks");
                writeSectionLinks(textSection.items);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeAccountTile(AccountTile accountTile) throws IOException {
        // Writes an AccountTile as up to nine strings and one flag. isPrivate is written only when
        // true, and each string is omitted when null.
        if (accountTile == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (accountTile.type != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(accountTile.type);
            }
            if (accountTile.service != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(accountTile.service);
            }
            if (accountTile.sectionId != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeValue(accountTile.sectionId);
            }
            if (accountTile.fallbackTitle != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(accountTile.fallbackTitle);
            }
            if (accountTile.image != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(accountTile.image);
            }
            if (accountTile.isPrivate) {
                writeFieldName(propertyIndex1++, "private");
                writeValue(accountTile.isPrivate);
            }
            if (accountTile.unreadRemoteId != null) {
                writeFieldName(propertyIndex1++, "unreadRemoteid");
                writeValue(accountTile.unreadRemoteId);
            }
            if (accountTile.url != null) {
                writeFieldName(propertyIndex1++, "campaignTarget");
                writeValue(accountTile.url);
            }
            if (accountTile.title != null) {
                writeFieldName(propertyIndex1++, "partnerId");
                writeValue(accountTile.title);
            }
            if (accountTile.author != null) {
                writeFieldName(propertyIndex1++, "ecommerceCheckoutURL");
                writeValue(accountTile.author);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeLinkSource(ConfigFloatValue linkSource) throws IOException {
        // Writes a ConfigFloatValue link source as up to ten strings and one flag. This is the
        // element layout for every sectionLinks array in this class.
        if (linkSource == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (linkSource.type != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(linkSource.type);
            }
            if (linkSource.service != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(linkSource.service);
            }
            if (linkSource.sectionId != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeValue(linkSource.sectionId);
            }
            if (linkSource.title != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(linkSource.title);
            }
            if (linkSource.referringText != null) {
                writeFieldName(propertyIndex1++, "referringText");
                writeValue(linkSource.referringText);
            }
            if (linkSource.imageUrl != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(linkSource.imageUrl);
            }
            if (linkSource.sourceURL != null) {
                writeFieldName(propertyIndex1++, "sourceURL");
                writeValue(linkSource.sourceURL);
            }
            if (linkSource.role != null) {
                writeFieldName(propertyIndex1++, "linkType");
                writeValue(linkSource.role);
            }
            // isPrivate is written only when true, so public links carry no private key.
            if (linkSource.isPrivate) {
                writeFieldName(propertyIndex1++, "private");
                writeValue(linkSource.isPrivate);
            }
            if (linkSource.defaultLabel != null) {
                writeFieldName(propertyIndex1++, "username");
                writeValue(linkSource.defaultLabel);
            }
            if (linkSource.userID != null) {
                writeFieldName(propertyIndex1++, "userID");
                writeValue(linkSource.userID);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSectionLinks(List<ConfigFloatValue> elements) throws IOException {
        // A null list writes the null literal and an empty list writes []. Otherwise each link
        // source is written comma-separated, and a null element gives the null literal in its
        // place.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (ConfigFloatValue item: elements) {
                if (i++ > 0) writeChar(',');
                writeLinkSource(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSectionOption(Category sectionPickerOption) throws IOException {
        // Writes a Category picker option as up to twelve strings and the preselected flag. Each
        // string is omitted when null.
        if (sectionPickerOption == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (sectionPickerOption.remoteid != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeValue(sectionPickerOption.remoteid);
            }
            if (sectionPickerOption.title != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(sectionPickerOption.title);
            }
            if (sectionPickerOption.imageURL != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(sectionPickerOption.imageURL);
            }
            if (sectionPickerOption.defaultImage != null) {
                writeFieldName(propertyIndex1++, "unselectedImageName");
                writeValue(sectionPickerOption.defaultImage);
            }
            if (sectionPickerOption.activeImage != null) {
                writeFieldName(propertyIndex1++, "selectedImageName");
                writeValue(sectionPickerOption.activeImage);
            }
            if (sectionPickerOption.maskImageName != null) {
                writeFieldName(propertyIndex1++, "maskImageName");
                writeValue(sectionPickerOption.maskImageName);
            }
            if (sectionPickerOption.selectedBackgroundColor != null) {
                writeFieldName(propertyIndex1++, "selectedBackgroundColor");
                writeValue(sectionPickerOption.selectedBackgroundColor);
            }
            if (sectionPickerOption.selectedPhotoImageName != null) {
                writeFieldName(propertyIndex1++, "selectedPhotoImageName");
                writeValue(sectionPickerOption.selectedPhotoImageName);
            }
            if (sectionPickerOption.unselectedPhotoImageName != null) {
                writeFieldName(propertyIndex1++, "unselectedPhotoImageName");
                writeValue(sectionPickerOption.unselectedPhotoImageName);
            }
            // preselected is written only when true. Among the options of one picker list, only
            // the preselected ones carry the key.
            if (sectionPickerOption.preselected) {
                writeFieldName(propertyIndex1++, "preselected");
                writeValue(sectionPickerOption.preselected);
            }
            if (sectionPickerOption.description != null) {
                writeFieldName(propertyIndex1++, "description");
                writeValue(sectionPickerOption.description);
            }
            if (sectionPickerOption.sourceName != null) {
                writeFieldName(propertyIndex1++, "keywords");
                writeValue(sectionPickerOption.sourceName);
            }
            // position is tested for null rather than for zero, so a position of zero is still
            // written as long as the reference is set.
            if (sectionPickerOption.position != null) {
                writeFieldName(propertyIndex1++, "position");
                writeValue(sectionPickerOption.position);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSectionOptions(List<Category> elements) throws IOException {
        // A null list writes the null literal and an empty list writes []. Both the Pairs branch
        // and the vendorSections map in writeAppConfig use this writer.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (Category item: elements) {
                if (i++ > 0) writeChar(',');
                writeSectionOption(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSectionGroup(AlbumItem sectionGroup) throws IOException {
        // Writes an AlbumItem. title3 comes first under type, then the fifteen section keys shared
        // with writeSectionService, then its own paging, category and state keys. children are
        // written through writeSectionGroupList, which calls this method again for each child
        // group.
        if (sectionGroup == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (sectionGroup.title3 != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(sectionGroup.title3);
            }
            if (sectionGroup.title != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(sectionGroup.title);
            }
            if (sectionGroup.description != null) {
                writeFieldName(propertyIndex1++, "description");
                writeValue(sectionGroup.description);
            }
            if (sectionGroup.icon != null) {
                writeFieldName(propertyIndex1++, "icon");
                writeValue(sectionGroup.icon);
            }
            if (sectionGroup.isFavicon) {
                writeFieldName(propertyIndex1++, "isFavicon");
                writeValue(sectionGroup.isFavicon);
            }
            if (sectionGroup.url != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(sectionGroup.url);
            }
            if (sectionGroup.sectionId != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeAnyValue(sectionGroup.sectionId);
            }
            if (sectionGroup.captionText != null) {
                writeFieldName(propertyIndex1++, "titleSuffix");
                writeValue(sectionGroup.captionText);
            }
            if (sectionGroup.sectionName != null) {
                writeFieldName(propertyIndex1++, "sectionTitle");
                writeValue(sectionGroup.sectionName);
            }
            if (sectionGroup.creditLine != null) {
                writeFieldName(propertyIndex1++, "unreadRemoteid");
                writeValue(sectionGroup.creditLine);
            }
            if (sectionGroup.descriptionText != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(sectionGroup.descriptionText);
            }
            if (sectionGroup.sponsored) {
                writeFieldName(propertyIndex1++, "verified");
                writeValue(sectionGroup.sponsored);
            }
            if (sectionGroup.rank != 0) {
                writeFieldName(propertyIndex1++, "unreadCount");
                writeValue(sectionGroup.rank);
            }
            if (sectionGroup.showLogotypeImage) {
                writeFieldName(propertyIndex1++, "showLogotypeImage");
                writeValue(sectionGroup.showLogotypeImage);
            }
            if (sectionGroup.enumerated) {
                writeFieldName(propertyIndex1++, "enumerated");
                writeValue(sectionGroup.enumerated);
            }
            if (sectionGroup.isCollapsed) {
                writeFieldName(propertyIndex1++, "private");
                writeValue(sectionGroup.isCollapsed);
            }
            if (sectionGroup.link != null) {
                writeFieldName(propertyIndex1++, "pageKey");
                writeValue(sectionGroup.link);
            }
            if (sectionGroup.isExpanded) {
                writeFieldName(propertyIndex1++, "showInline");
                writeValue(sectionGroup.isExpanded);
            }
            if (sectionGroup.caption != null) {
                writeFieldName(propertyIndex1++, "categoryid");
                writeValue(sectionGroup.caption);
            }
            // children recurse one level per nested group, so the output depth equals the depth of
            // the group tree.
            if (sectionGroup.children != null) {
                writeFieldName(propertyIndex1++, "items");
                writeSectionGroupList(sectionGroup.children);
            }
            // hasHeader, hasFooter and isLocked are written only when true, under disabled,
            // imageURLHiddenInList and default.
            if (sectionGroup.hasHeader) {
                writeFieldName(propertyIndex1++, "disabled");
                writeValue(sectionGroup.hasHeader);
            }
            if (sectionGroup.hasFooter) {
                writeFieldName(propertyIndex1++, "imageURLHiddenInList");
                writeValue(sectionGroup.hasFooter);
            }
            if (sectionGroup.isLocked) {
                writeFieldName(propertyIndex1++, "default");
                writeValue(sectionGroup.isLocked);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSectionGroupList(List<AlbumItem> elements) throws IOException {
        // A null list writes the null literal and an empty list writes []. Otherwise each group is
        // written with writeSectionGroup, comma-separated.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (AlbumItem item: elements) {
                if (i++ > 0) writeChar(',');
                writeSectionGroup(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    public static byte[] serializeTocSection(ActionEntry nonCoverSections) throws IOException {
        // This helper follows the same pattern as serializeFeedItem: a fresh serializer over a
        // 600-byte initial buffer, one writer call, then a copy of the bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(600);
        new JsonSerializer(outputStream).writeTocSection(nonCoverSections);
        return outputStream.toByteArray();
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeTocSection(ActionEntry nonCoverSections) throws IOException {
        // Writes an ActionEntry. Strings are written when non-null, flags when true and numbers
        // when nonzero, except for the two keys written unconditionally. Because of those two
        // keys, even an all-default entry yields an object with feedFetchingDisabled and
        // unreadCount. Any extra properties follow them.
        if (nonCoverSections == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (nonCoverSections.type != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(nonCoverSections.type);
            }
            if (nonCoverSections.brick != null) {
                writeFieldName(propertyIndex1++, "brick");
                writeValue(nonCoverSections.brick);
            }
            if (nonCoverSections.campaignTarget != null) {
                writeFieldName(propertyIndex1++, "campaignTarget");
                writeValue(nonCoverSections.campaignTarget);
            }
            if (nonCoverSections.category != null) {
                writeFieldName(propertyIndex1++, "category");
                writeValue(nonCoverSections.category);
            }
            if (nonCoverSections.categoryList != null) {
                writeFieldName(propertyIndex1++, "categoryList");
                writeValue(nonCoverSections.categoryList);
            }
            if (nonCoverSections.categoryTitle != null) {
                writeFieldName(propertyIndex1++, "categoryTitle");
                writeValue(nonCoverSections.categoryTitle);
            }
            if (nonCoverSections.url != null) {
                writeFieldName(propertyIndex1++, "description");
                writeValue(nonCoverSections.url);
            }
            if (nonCoverSections.icon != null) {
                writeFieldName(propertyIndex1++, "icon");
                writeValue(nonCoverSections.icon);
            }
            if (nonCoverSections.image != null) {
                writeFieldName(propertyIndex1++, "imageURL");
                writeValue(nonCoverSections.image);
            }
            if (nonCoverSections.sourceName != null) {
                writeFieldName(propertyIndex1++, "keywords");
                writeValue(nonCoverSections.sourceName);
            }
            if (nonCoverSections.sectionId != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeValue(nonCoverSections.sectionId);
            }
            if (nonCoverSections.title != null) {
                writeFieldName(propertyIndex1++, "sectionTitle");
                writeValue(nonCoverSections.title);
            }
            if (nonCoverSections.service != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(nonCoverSections.service);
            }
            if (nonCoverSections.fallbackTitle != null) {
                writeFieldName(propertyIndex1++, "title");
                writeValue(nonCoverSections.fallbackTitle);
            }
            if (nonCoverSections.titleSuffix != null) {
                writeFieldName(propertyIndex1++, "titleSuffix");
                writeValue(nonCoverSections.titleSuffix);
            }
            if (nonCoverSections.unreadRemoteId != null) {
                writeFieldName(propertyIndex1++, "unreadRemoteid");
                writeValue(nonCoverSections.unreadRemoteId);
            }
            if (nonCoverSections.version != null) {
                writeFieldName(propertyIndex1++, "version");
                writeValue(nonCoverSections.version);
            }
            // isPrivate is written under _private, with an underscore, unlike the private key the
            // section writers use.
            if (nonCoverSections.isPrivate) {
                writeFieldName(propertyIndex1++, "_private");
                writeValue(nonCoverSections.isPrivate);
            }
            if (nonCoverSections.canFavorite) {
                writeFieldName(propertyIndex1++, "canFavorite");
                writeValue(nonCoverSections.canFavorite);
            }
            // always written, whatever its value
            writeFieldName(propertyIndex1++, "feedFetchingDisabled");
            writeValue(nonCoverSections.feedFetchingDisabled);
            if (nonCoverSections.isFavicon) {
                writeFieldName(propertyIndex1++, "isFavicon");
                writeValue(nonCoverSections.isFavicon);
            }
            if (nonCoverSections.verified) {
                writeFieldName(propertyIndex1++, "verified");
                writeValue(nonCoverSections.verified);
            }
            // The three weights are doubles skipped at exactly 0.0. A weight of 0.25 is written as
            // 0.25.
            if (nonCoverSections.categoryListWeight != 0.0) {
                writeFieldName(propertyIndex1++, "categoryListWeight");
                writeValue(nonCoverSections.categoryListWeight);
            }
            if (nonCoverSections.categoryWeight != 0.0) {
                writeFieldName(propertyIndex1++, "categoryWeight");
                writeValue(nonCoverSections.categoryWeight);
            }
            if (nonCoverSections.weight != 0.0) {
                writeFieldName(propertyIndex1++, "weight");
                writeValue(nonCoverSections.weight);
            }
            if (nonCoverSections.count != 0) {
                writeFieldName(propertyIndex1++, "count");
                writeValue(nonCoverSections.count);
            }
            // always written, whatever its value
            writeFieldName(propertyIndex1++, "unreadCount");
            // rank supplies unreadCount, so a rank of 0 is written as "unreadCount":0 here,
            // whereas writeSectionService leaves the key out for the same value.
            writeValue(nonCoverSections.rank);
            if (nonCoverSections.time != 0) {
                writeFieldName(propertyIndex1++, "time");
                writeValue(nonCoverSections.time);
            }
            if (nonCoverSections.showLogotypeImage) {
                writeFieldName(propertyIndex1++, "showLogotypeImage");
                writeValue(nonCoverSections.showLogotypeImage);
            }
            if (nonCoverSections.enumerated) {
                writeFieldName(propertyIndex1++, "enumerated");
                writeValue(nonCoverSections.enumerated);
            }
            // extra properties are written inline next to the known ones
            if (nonCoverSections.extras != null) {
                // At this point propertyIndex1 is at least 2 because of the two unconditional
                // keys, so every extra entry gets a leading comma. Extra keys are written as given
                // and are not checked against the names above, so an extra named type appears
                // twice in the object.
                for (Map.Entry<String, Object> entry : nonCoverSections.extras.entrySet()) {
                    if (propertyIndex1++ > 0) writeChar(',');
                    writeValue(entry.getKey());
                    writeChar(':');
                    writeAnyValue(entry.getValue());
                }
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeUserState(ItemBundle coverInfo) throws IOException {
        // Writes an ItemBundle as the seven-field envelope, userId and title4, then two
        // AccountInfo lists through writeUserInfos, the panels as revisions through writeRevision,
        // and parent through writeValue.
        if (coverInfo == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (coverInfo.success) {
                writeFieldName(propertyIndex1++, "success");
                writeValue(coverInfo.success);
            }
            if (coverInfo.code != 0) {
                writeFieldName(propertyIndex1++, "code");
                writeValue(coverInfo.code);
            }
            if (coverInfo.message != null) {
                writeFieldName(propertyIndex1++, "message");
                writeValue(coverInfo.message);
            }
            if (coverInfo.time != 0) {
                writeFieldName(propertyIndex1++, "time");
                writeValue(coverInfo.time);
            }
            if (coverInfo.errorcode != 0) {
                writeFieldName(propertyIndex1++, "errorcode");
                writeValue(coverInfo.errorcode);
            }
            if (coverInfo.errormessage != null) {
                writeFieldName(propertyIndex1++, "errormessage");
                writeValue(coverInfo.errormessage);
            }
            if (coverInfo.displaymessage != null) {
                writeFieldName(propertyIndex1++, "displaymessage");
                writeValue(coverInfo.displaymessage);
            }
            // userId is skipped at zero and written under userid otherwise.
            if (coverInfo.userId != 0) {
                writeFieldName(propertyIndex1++, "userid");
                writeValue(coverInfo.userId);
            }
            if (coverInfo.title4 != null) {
                writeFieldName(propertyIndex1++, "name");
                writeValue(coverInfo.title4);
            }
            // fields and pages share the writeUserInfos layout and are written under myServices
            // and myReadLaterServices.
            if (coverInfo.fields != null) {
                writeFieldName(propertyIndex1++, "myServices");
                writeUserInfos(coverInfo.fields);
            }
            if (coverInfo.pages != null) {
                writeFieldName(propertyIndex1++, "myReadLaterServices");
                writeUserInfos(coverInfo.pages);
            }
            if (coverInfo.panels != null) {
                writeFieldName(propertyIndex1++, "states");
                {
                    // Each Snapshot in panels goes through writeRevision, the same writer the
                    // dispatcher uses for a lone Snapshot.
                    List<Snapshot> elements = coverInfo.panels;
                    if (elements == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('[');
                        int i = 0;
                        for (Snapshot item: elements) {
                            if (i++ > 0) writeChar(',');
                            writeRevision(item);
                        }
                        writeChar(']');
                    }
                }
            }
            // parent is handed to writeValue. If its static type is Object, the dispatcher above
            // selects the writer from its runtime type.
            if (coverInfo.parent != null) {
                writeFieldName(propertyIndex1++, "userInfo");
                writeValue(coverInfo.parent);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    public static byte[] serializeUserInfo(AccountInfo userInfo) throws IOException {
        // This helper is another fresh-serializer wrapper. The 600-byte buffer is only a starting
        // size and grows with the output.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(600);
        new JsonSerializer(outputStream).writeUserInfo(userInfo);
        return outputStream.toByteArray();
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeUserInfo(AccountInfo userInfo) throws IOException {
        // Writes an AccountInfo as up to twelve strings, two flags that are written only when
        // true, and a cookie array through writeCookie.
        if (userInfo == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (userInfo.email != null) {
                writeFieldName(propertyIndex1++, "email");
                writeValue(userInfo.email);
            }
            if (userInfo.image != null) {
                writeFieldName(propertyIndex1++, "image");
                writeValue(userInfo.image);
            }
            if (userInfo.name != null) {
                writeFieldName(propertyIndex1++, "name");
                writeValue(userInfo.name);
            }
            if (userInfo.profileURL != null) {
                writeFieldName(propertyIndex1++, "profileURL");
                writeValue(userInfo.profileURL);
            }
            if (userInfo.remoteid != null) {
                writeFieldName(propertyIndex1++, "remoteid");
                writeValue(userInfo.remoteid);
            }
            if (userInfo.screenName != null) {
                writeFieldName(propertyIndex1++, "screenname");
                writeValue(userInfo.screenName);
            }
            if (userInfo.service != null) {
                writeFieldName(propertyIndex1++, "service");
                writeValue(userInfo.service);
            }
            if (userInfo.unreadRemoteid != null) {
                writeFieldName(propertyIndex1++, "unreadRemoteid");
                writeValue(userInfo.unreadRemoteid);
            }
            if (userInfo.serviceId != null) {
                writeFieldName(propertyIndex1++, "userid");
                writeValue(userInfo.serviceId);
            }
            if (userInfo.confirmedEmail) {
                writeFieldName(propertyIndex1++, "confirmedEmail");
                writeValue(userInfo.confirmedEmail);
            }
            if (userInfo.isNew) {
                writeFieldName(propertyIndex1++, "isNew");
                writeValue(userInfo.isNew);
            }
            if (userInfo.subscriptionLevel != null) {
                writeFieldName(propertyIndex1++, "subscriptionLevel");
                writeValue(userInfo.subscriptionLevel);
            }
            if (userInfo.subscriptionLevelDisplayName != null) {
                writeFieldName(propertyIndex1++, "subscriptionLevelDisplayName");
                writeValue(userInfo.subscriptionLevelDisplayName);
            }
            // Each cookie is written with writeCookie. A null cookie gives the null literal in its
            // slot, and an empty list gives [].
            if (userInfo.cookies != null) {
                writeFieldName(propertyIndex1++, "cookies");
                {
                    List<ItemKey> elements = userInfo.cookies;
                    if (elements == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('[');
                        int i = 0;
                        for (ItemKey item: elements) {
                            if (i++ > 0) writeChar(',');
                            writeCookie(item);
                        }
                        writeChar(']');
                    }
                }
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeUserInfos(List<AccountInfo> elements) throws IOException {
        // A null list writes the null literal and an empty list writes []. Otherwise each account
        // is written in full, comma-separated.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (AccountInfo item: elements) {
                if (i++ > 0) writeChar(',');
                writeUserInfo(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeCookie(ItemKey cookie) throws IOException {
        // Writes an ItemKey as up to three strings: key under name, value under domain and type
        // under value.
        if (cookie == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (cookie.key != null) {
                writeFieldName(propertyIndex1++, "name");
                writeValue(cookie.key);
            }
            if (cookie.value != null) {
                writeFieldName(propertyIndex1++, "domain");
                writeValue(cookie.value);
            }
            if (cookie.type != null) {
                writeFieldName(propertyIndex1++, "value");
                writeValue(cookie.type);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeUserServices(Container userServices) throws IOException {
        // Writes a Container as two AccountInfo lists, title, meta through writeValue, and count,
        // which is skipped at zero and written under userid.
        if (userServices == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (userServices.items != null) {
                writeFieldName(propertyIndex1++, "myServices");
                writeUserInfos(userServices.items);
            }
            if (userServices.children != null) {
                writeFieldName(propertyIndex1++, "myReadLaterServices");
                writeUserInfos(userServices.children);
            }
            if (userServices.title != null) {
                writeFieldName(propertyIndex1++, "name");
                writeValue(userServices.title);
            }
            if (userServices.meta != null) {
                writeFieldName(propertyIndex1++, "stateRevisions");
                writeValue(userServices.meta);
            }
            if (userServices.count != 0) {
                writeFieldName(propertyIndex1++, "userid");
                writeValue(userServices.count);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeCoverState(ItemInfo coverSection) throws IOException {
        // Writes an ItemInfo as up to four strings, each omitted when null.
        if (coverSection == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (coverSection.type != null) {
                writeFieldName(propertyIndex1++, "user");
                writeValue(coverSection.type);
            }
            if (coverSection.url != null) {
                writeFieldName(propertyIndex1++, "coverSections");
                writeValue(coverSection.url);
            }
            if (coverSection.name != null) {
                writeFieldName(propertyIndex1++, "flap_curation");
                writeValue(coverSection.name);
            }
            if (coverSection.imageUrl != null) {
                writeFieldName(propertyIndex1++, "flap_coverSections");
                writeValue(coverSection.imageUrl);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    public static byte[] serializeSyncState(UserItem userServiceList) throws IOException {
        // This helper is also a fresh-serializer wrapper. Each call produces an independent byte
        // array with nothing shared between calls.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(600);
        new JsonSerializer(outputStream).writeSyncState(userServiceList);
        return outputStream.toByteArray();
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeSyncState(UserItem userServiceList) throws IOException {
        // Writes a UserItem with type2 first, then the seven-field envelope, then version under
        // userid (skipped at zero), data under state and key under revision.
        if (userServiceList == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (userServiceList.type2 != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(userServiceList.type2);
            }
            if (userServiceList.success) {
                writeFieldName(propertyIndex1++, "success");
                writeValue(userServiceList.success);
            }
            if (userServiceList.code != 0) {
                writeFieldName(propertyIndex1++, "code");
                writeValue(userServiceList.code);
            }
            if (userServiceList.message != null) {
                writeFieldName(propertyIndex1++, "message");
                writeValue(userServiceList.message);
            }
            if (userServiceList.time != 0) {
                writeFieldName(propertyIndex1++, "time");
                writeValue(userServiceList.time);
            }
            if (userServiceList.errorcode != 0) {
                writeFieldName(propertyIndex1++, "errorcode");
                writeValue(userServiceList.errorcode);
            }
            if (userServiceList.errormessage != null) {
                writeFieldName(propertyIndex1++, "errormessage");
                writeValue(userServiceList.errormessage);
            }
            if (userServiceList.displaymessage != null) {
                writeFieldName(propertyIndex1++, "displaymessage");
                writeValue(userServiceList.displaymessage);
            }
            if (userServiceList.version != 0) {
                writeFieldName(propertyIndex1++, "userid");
                writeValue(userServiceList.version);
            }
            if (userServiceList.data != null) {
                writeFieldName(propertyIndex1++, "state");
                writeValue(userServiceList.data);
            }
            if (userServiceList.key != null) {
                writeFieldName(propertyIndex1++, "revision");
                writeValue(userServiceList.key);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeTocState(ItemState nonSectionState) throws IOException {
        // Writes an ItemState as the tags string list, items as muted authors, pending as
        // ActionEntry objects through writeTocSection, and indexed as a map of muted-author lists.
        // isFull follows, and then the extra properties.
        if (nonSectionState == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (nonSectionState.tags != null) {
                writeFieldName(propertyIndex1++, "hiddenURLStrings");
                writeStrings(nonSectionState.tags);
            }
            if (nonSectionState.items != null) {
                writeFieldName(propertyIndex1++, "mutedAuthors");
                writeMutedAuthors(nonSectionState.items);
            }
            if (nonSectionState.pending != null) {
                writeFieldName(propertyIndex1++, "tocSections");
                {
                    // Each pending entry is written with writeTocSection, so every element carries
                    // the two unconditional keys described there.
                    List<ActionEntry> elements = (List<ActionEntry>) nonSectionState.pending;
                    if (elements == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('[');
                        int i = 0;
                        for (ActionEntry item: elements) {
                            if (i++ > 0) writeChar(',');
                            writeTocSection(item);
                        }
                        writeChar(']');
                    }
                }
            }
            if (nonSectionState.indexed != null) {
                writeFieldName(propertyIndex1++, "mutedAuthorsForSectionIdentifiers");
                {
                    // Each map value is a muted-author list written through writeMutedAuthors.
                    // Keys are written by writeValue, in the map's entrySet order.
                    Map<String, List<ItemReference>> m = (Map<String, List<ItemReference>>) nonSectionState.indexed;
                    if (m == null) {
                        writeValue(NULL_LITERAL);
                    } else  {
                        writeChar('{');
                        int i = 0;
                        for (Map.Entry<String, List<ItemReference>> entry: m.entrySet()) {
                            if (i++ > 0) writeChar(',');
                            writeValue(entry.getKey());
                            writeChar(':');
                            writeMutedAuthors(entry.getValue());
                        }
                        writeChar('}');
                    }
                }
            }
            if (nonSectionState.isFull) {
                writeFieldName(propertyIndex1++, "coverStoriesHidden");
                writeValue(nonSectionState.isFull);
            }
            // extra properties are written inline next to the known ones
            if (nonSectionState.info != null) {
                // Unlike writeTocSection, nothing in this object is written unconditionally. If
                // every known field is skipped, the first extra entry sees propertyIndex1 at 0 and
                // gets no comma. An info map with keys a and b and nothing else gives a with no
                // comma before it and b with one.
                for (Map.Entry<String, Object> entry : nonSectionState.info.entrySet()) {
                    if (propertyIndex1++ > 0) writeChar(',');
                    writeValue(entry.getKey());
                    writeChar(':');
                    writeAnyValue(entry.getValue());
                }
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeMutedAuthor(ItemReference mutedAuthor) throws IOException {
        // Writes an ItemReference as up to four strings, then its info map inline as extra
        // properties.
        if (mutedAuthor == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (mutedAuthor.accountId != null) {
                writeFieldName(propertyIndex1++, "authorID");
                writeValue(mutedAuthor.accountId);
            }
            if (mutedAuthor.screenName != null) {
                writeFieldName(propertyIndex1++, "authorUsername");
                writeValue(mutedAuthor.screenName);
            }
            if (mutedAuthor.serviceUrl != null) {
                writeFieldName(propertyIndex1++, "serviceName");
                writeValue(mutedAuthor.serviceUrl);
            }
            if (mutedAuthor.displayName != null) {
                writeFieldName(propertyIndex1++, "authorDisplayName");
                writeValue(mutedAuthor.displayName);
            }
            // extra properties are written inline next to the known ones
            if (mutedAuthor.info != null) {
                // The separator rule is the same as in writeTocState: a comma goes before an extra
                // entry only when a key or an earlier extra has already been written. Extra keys
                // are not checked against the four names above.
                for (Map.Entry<String, Object> entry : mutedAuthor.info.entrySet()) {
                    if (propertyIndex1++ > 0) writeChar(',');
                    writeValue(entry.getKey());
                    writeChar(':');
                    writeAnyValue(entry.getValue());
                }
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeMutedAuthors(List<ItemReference> elements) throws IOException {
        // A null list writes the null literal and an empty list writes []. Otherwise each muted
        // author is written comma-separated.
        if (elements == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('[');
            int i = 0;
            for (ItemReference item: elements) {
                if (i++ > 0) writeChar(',');
                writeMutedAuthor(item);
            }
            writeChar(']');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeRevision(Snapshot revision) throws IOException {
        // Writes a Snapshot as key under type, timestamp under dateModified (skipped at zero),
        // label under revision, state under data, and active under unmodified, which is written
        // only when true.
        if (revision == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (revision.key != null) {
                writeFieldName(propertyIndex1++, "type");
                writeValue(revision.key);
            }
            if (revision.timestamp != 0) {
                writeFieldName(propertyIndex1++, "dateModified");
                writeValue(revision.timestamp);
            }
            if (revision.label != null) {
                writeFieldName(propertyIndex1++, "revision");
                writeValue(revision.label);
            }
            if (revision.state != null) {
                writeFieldName(propertyIndex1++, "data");
                writeValue(revision.state);
            }
            if (revision.active) {
                writeFieldName(propertyIndex1++, "unmodified");
                writeValue(revision.active);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    public static byte[] serializeShareState(ServiceAccount shareState) throws IOException {
        // This helper is another fresh-serializer wrapper around a single writer call, returning a
        // copy of the buffered bytes.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(600);
        new JsonSerializer(outputStream).writeShareState(shareState);
        return outputStream.toByteArray();
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writeShareState(ServiceAccount shareState) throws IOException {
        // Writes a ServiceAccount with two optional parts. enabled is written only when true, and
        // account is written through writeValue when non-null, so a disabled account with no
        // target list prints as {}.
        if (shareState == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (shareState.enabled) {
                writeFieldName(propertyIndex1++, "isReadLaterService");
                writeValue(shareState.enabled);
            }
            if (shareState.account != null) {
                writeFieldName(propertyIndex1++, "selectedShareTargets");
                writeValue(shareState.account);
            }
            writeChar('}');
        }
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    public static byte[] serializePlaceholderState(SectionMetaData placeholderState) throws IOException {
        // This helper is the last fresh-serializer wrapper and produces the same layout as the
        // SectionMetaData branch of writeValue.
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(600);
        new JsonSerializer(outputStream).writePlaceholderState(placeholderState);
        return outputStream.toByteArray();
    }

    /**
     * @throws IOException
     *             if the stream fails
     */
    private void writePlaceholderState(SectionMetaData placeholderState) throws IOException {
        // Writes a SectionMetaData as two flags, each written only when true, and four optional
        // strings. An instance with both flags false and all strings null prints as {}.
        if (placeholderState == null) {
            writeValue(NULL_LITERAL);
        } else  {
            writeChar('{');
            int propertyIndex1 = 0;
            if (placeholderState.placeholder) {
                writeFieldName(propertyIndex1++, "isPlaceHolder");
                writeValue(placeholderState.placeholder);
            }
            if (placeholderState.useUnreadId) {
                writeFieldName(propertyIndex1++, "isUnreadMode");
                writeValue(placeholderState.useUnreadId);
            }
            if (placeholderState.description != null) {
                writeFieldName(propertyIndex1++, "noItemsText");
                writeValue(placeholderState.description);
            }
            if (placeholderState.title != null) {
                writeFieldName(propertyIndex1++, "partnerId");
                writeValue(placeholderState.title);
            }
            if (placeholderState.author != null) {
                writeFieldName(propertyIndex1++, "ecommerceCheckoutURL");
                writeValue(placeholderState.author);
            }
            if (placeholderState.url != null) {
                writeFieldName(propertyIndex1++, "campaignTarget");
                writeValue(placeholderState.url);
            }
            writeChar('}');
        }
    }
}
