package flipboard.json;
import flipboard.model.Media;
import flipboard.model.Transform;
import flipboard.model.Badge;
import flipboard.model.Presentation;
import flipboard.model.Collection2;
import flipboard.model.Playlist;
import flipboard.model.SourceRef;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JsonReader extends JsonScanner {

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
								sourceRef.imageUrl = readString();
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
							sourceRef.isPrivate = readBoolean();
						break;
					case 'r':
						if (matchKey("ConfigSection", "remoteid", 1))
							sourceRef.remoteId = readRemoteId();
						break;
					case 's':
						switch (next()) {
						case 'e':
							// "sectionTitle" and "service" share "se", so a third character is
							// read before matching.
							switch (next()) {
							case 'c':
								if (matchKey("ConfigSection", "sectionTitle", 3))
									sourceRef.sectionTitle = readString();
								break;
							case 'r':
								if (matchKey("ConfigSection", "service", 3))
									sourceRef.service = readString();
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
									sourceRef.titleSuffix = readString();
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
									sourceRef.unreadCount = readInt();
								break;
							case 'R':
								if (matchKey("ConfigSection", "unreadRemoteid", 7))
									sourceRef.unreadRemoteId = readString();
								break;
							default:
								unknownKey("ConfigSection", "unread");
								break;

							}
						}
						break;
					case 'v':
						if (matchKey("ConfigSection", "verified", 1))
							sourceRef.verified = readBoolean();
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

}
