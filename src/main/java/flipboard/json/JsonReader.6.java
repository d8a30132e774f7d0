package flipboard.json;

import flipboard.model.ItemMeta;
import flipboard.model.Label;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * JSON reader for the model types.
 */
public final class JsonReader extends JsonScanner {

	private Map readMap() throws IOException {
		if (isObjectStart()) {
			Map map = new HashMap();
			while (true) {
				switch (current) {
				case '"':
					nextChar();
					String key = readStringAt(position - 1);
					// skip whitespace and the colon between key and value
					while (current == ' ' || current == '\t' || current == '\r' || current == '\n' || current == ':') {
						nextChar();
					}
					// Each value is parsed recursively by readConfig; a repeated key replaces the
					// earlier value.
					map.put(key, readConfig());
					break;
				case ' ': case '\t': case '\r': case '\n': case ',':
					nextChar();
					break;
				case '}':
					nextChar();
					return map;
				default:
					// Any other character is skipped as a value, so the loop ends only on a
					// closing brace.
					skipValue();
					break;
				}
			}
		}
		// Null means the input was not at an object start, which differs from an empty map.
		return null;
	}

	private Label readCdnPrefixSetting() throws IOException {
		if (isArrayStart()) {
			Label setting = new Label();
			while (true) {
				switch (current) {
					case '"':
						// Matching starts at offset 0 because the opening quote has not been
						// consumed here.
						if (checkField("ConfigSetting$GeoCountryCode", "FlipboardCDNPrefix", 0)) {
							setting.cdnPrefix = readString();
						}
                        break;

					case ' ': case '\t': case '\r': case '\n': case ',':
						nextChar();
						break;

					case '}':
						nextChar();
						return setting;

					default:
						skipValue();
						break;
				}
			}
		}
		return null;
	}

	private Map readCdnPrefixSettingMap() throws IOException {
		if (isObjectStart()) {
			Map map = new HashMap();
			while (true) {
				switch (current) {
					case '"':
						nextChar();
						String key = readStringAt(position - 1);
						// skip whitespace and the colon between key and value
						while (current == ' ' || current == '\t' || current == '\r' || current == '\n' || current == ':') {
							nextChar();
						}
						// A repeated key replaces the earlier setting.
						map.put(key, readCdnPrefixSetting());
						break;
					case ' ':
					case '\t':
					case '\r':
					case '\n':
					case ',':
						nextChar();
						break;
					case '}':
						nextChar();
						return map;
					default:
						skipValue();
						break;
				}
			}
		}
		return null;
	}

	private ItemMeta readFeedArticle() throws IOException {
		if (isArrayStart()) {
			ItemMeta meta = new ItemMeta();
			while (true) {
				switch (current) {
					case '"':
						// dispatch on the first character of the field name
						switch (nextChar()) {
							case 'p':
								// Every branch leaves the value unread when the name does not
								// match, and the loop then hands it to skipValue.
								if (checkField("FeedArticle", "partnerID", 1)) {
									meta.partnerID = readString();
								}
								break;
							case 's':
								if (checkField("FeedArticle", "sectionID", 1)) {
									meta.sectionID = readString();
								}
								break;
							case 't':
								if (checkField("FeedArticle", "templatePath", 1)) {
									meta.templatePath = readString();
								}
								break;
							case 'u':
								if (checkField("FeedArticle", "url", 1)) {
									meta.url = readString();
								}
								break;
							default:
								// A name starting with any other letter is reported but not
								// consumed, so the loop continues from the current character.
								reportUnexpected("FeedArticle", "");
								break;
						}
						break;

					case ' ': case '\t': case '\r': case '\n':
					case ',':
						nextChar();
						break;

					case '}':
						nextChar();
						return meta;

					default:
						skipValue();
						break;
				}
			}
		}
		return null;
	}
}
