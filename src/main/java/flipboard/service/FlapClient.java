package flipboard.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import flipboard.activities.SettingsActivity;
import flipboard.app.FlipboardApplication;
import flipboard.tracking.HttpNetworkClient;
import flipboard.model.Article;
import flipboard.model.FeedItem;
import flipboard.model.UserItem;
import flipboard.util.Logger2;
import flipboard.util.MimeTypes;
import flipboard.util.StringUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * Builds flap request URLs and starts the flap request tasks.
 */
public class FlapClient {
	/**
	 * 	Logger for flap requests
	 */
	public final static Logger2 LOG = Logger2.getLogger("flap");

	/**
	 * List of flap file names
	 */
	static final List STATIC_JSON_FILES = Arrays.asList("contentGuide.json",
		"services.json",
		"config.json",
		"dynamicStrings.json",
		"popularSearches.json",
		"hints.json");

	/**
	 * Shared empty input stream
	 */
	static final ByteArrayInputStream EMPTY_INPUT_STREAM = new ByteArrayInputStream(new byte[0]);

	/**
	 * Version string of the flap protocol; nothing in this class reads or writes it.
	 */
	public String flapVersion;

	/**
	 * The set of active pending feed update tasks.
	 */
	final List pendingSessions = new ArrayList();

	/**
	 * The cookie store to be used for all flap HTTP requests.
	 */
	final CookieStore cookieStore;

	/**
	 * Shared by every request so that the cookie store set in the constructor applies to all flap
	 * calls.
	 */
	final HttpContext httpContext;

	/**
	 * This client as a FlipboardService.
	 */
	final FlipboardService flap = (FlipboardService) this;

	/**
	 *  A reference to the application context
	 */
	final Context context;

	/**
	 * Cached device info sent to flap
	 */
	private String cachedDeviceInfo;

	/**
	 * Cached version name including the version code
	 */
	private String cachedVersionName;

	/**
	 * Cached version name without the version code
	 */
	private String cachedShortVersionName;

	/**
	 * Flags for flap requests; this class never reads or sets them.
	 */
	int requestFlags;

	/**
	 *  Base URL for flap
	 */
	String serverBaseUrl;

	/**
	 * Constructs a new FlapClient.
	 * @param context the application context
	 * @param cookieStore the cookie store to use for all outgoing requests
	 */
	FlapClient(Context context, CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		this.context = context;

		// The listener is registered on this same preferences file, so a later change of
		// "server_baseurl" replaces serverBaseUrl for requests built after it.
		SharedPreferences prefs = context.getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
		serverBaseUrl = prefs.getString("server_baseurl", SettingsActivity.DEFAULT_BASE_URL);
		// SharedPreferences holds its listeners weakly, so this listener lives only as long as
		// something else references it.
		prefs.registerOnSharedPreferenceChangeListener(new ServerUrlListener(this));

		httpContext = new BasicHttpContext();
		// With a null cookie store the context carries no cookie store attribute, and which
		// cookies are used is left to the HTTP client.
		if (cookieStore != null) {
			httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
		}
	}

	/**
	 * Builds the flap URL of one of the static JSON files.
	 * @param client the client to build the URL with
	 * @param filename one of the valid flap file names
	 * @param user the user to use as the author of this request; may be null
	 * @param params additional name/value pairs for the query
	 * @return the complete request URL
	 */
	static String buildStaticFileUrl(FlapClient client, String filename, User user, Object[] params) {
		// Only the names in STATIC_JSON_FILES are accepted; the message text lists fewer names
		// than the list holds.
		if (!STATIC_JSON_FILES.contains(filename)) {
			throw new IllegalArgumentException("flap static files must be one of Flap.{SECTIONS,SERVICES,CONFIG,POPULAR_SEARCHES}_JSON");
		}
		StringBuilder b = new StringBuilder(128).append(client.serverBaseUrl).append("/v1/static/").append(filename);
		// A null user is sent as userid 0.
		String uid = String.valueOf(user == null ? 0 : user.uid);
		SharedPreferences prefs = client.flap.prefs;
		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		String locale = loc.toString();
		String langTag = localeLanguageTag(lang, locale);
		// This compares references, not contents, so the override applies only when the caller
		// passes the same interned literal, such as a compile-time constant.
		if (filename == "contentGuide.json") {
			// The content guide may use a language and locale chosen in the preferences in place
			// of the device defaults.
			langTag = prefs.getString("content_guide_language", langTag);
			locale = prefs.getString("content_guide_locale", locale);
		}
		// Only the device info is URL-encoded here; the language tag and locale are placed in the
		// query as they are.
		return client.appendParams(b.append(StringUtil.format("?ver=%s&userid=%s&udid=%s&tuuid=%s&device=%s&lang=%s&locale=%s&screensize=%.1f",
			client.getVersionName(),
			uid,
			client.flap.getUdid(),
			client.flap.getTuuid(),
			MimeTypes.urlEncode(client.getBuildInfo()),
			langTag,
			locale,
			FlipboardApplication.instance.getScreenInches())), params);
	}

	/**
	 * Builds the flap URL of one of the static JSON files, as sent for no particular user.
	 * @param filename one of the valid flap file names
	 * @return the complete request URL
	 */
	public final String getStaticFileUrl(String filename) {
		return buildStaticFileUrl(this, filename, null, new Object[0]);
	}

	/**
	 * Executes a request with the flap HTTP context.
	 * @param request the request to execute
	 * @return the response
	 */
	final HttpResponse executeRequest(HttpRequest request) throws IOException {
		// Every call shares the client's HTTP context and therefore its cookies.
		return HttpNetworkClient.instance.executeWithContext(request, httpContext, true);
	}

	/**
	 * Builds the device descriptor sent to flap.
	 * @return the device info string
	 */
	public final String getBuildInfo() {
		// The result is built once and cached; the build values do not change while the process
		// runs.
		String flipboardInfo = cachedDeviceInfo;
		if (flipboardInfo == null) {
			// Example: "aphone-samsung-SM-G900F-19". The parts are joined with '-', so a
			// manufacturer or model that contains '-' cannot be split back apart.
			cachedDeviceInfo = flipboardInfo = StringUtil.format("%s-%s-%s-%s",
					"aphone",
					Build.MANUFACTURER,
					Build.MODEL, Build.VERSION.SDK_INT);
		}
		return flipboardInfo;
	}

	/**
	 * Returns the app version name, cut at the first space, followed by the
	 * version code.
	 * @return the version string
	 */
	public final String getVersionName() {
		String flipboardVersionName;
		if (cachedVersionName == null) {
			PackageInfo pinfo = null;

			try {
				PackageManager pm = context.getPackageManager();
				pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Logger2.main.logException(e);
			}
			if (pinfo == null) {
				flipboardVersionName = "1.8.4.0";
				Logger2.main.logWarning("unable to build version number. defaulting to %s", "1.8.4.0");
				return flipboardVersionName;
			}
			String marketingName = pinfo.versionName;
			// Only text up to the first space is kept. An index of 0 means the name starts with a
			// space, and in that case the whole name is kept.
			int index = marketingName.indexOf(' ');
			// Example: versionName "2.1 beta" with versionCode 512 gives "2.1.512".
			cachedVersionName = (index > 0 ? marketingName.substring(0, index) : marketingName) + "." + pinfo.versionCode;
		}
		flipboardVersionName = cachedVersionName;
		return flipboardVersionName;
	}

	/**
	 * Returns the app version name, cut at the first space.
	 * @return the short version string
	 */
	public final String getShortVersionName() {
		String versionName;
		if (cachedShortVersionName == null) {
			PackageInfo pinfo;

			try {
				PackageManager pm = context.getPackageManager();
				pinfo = pm.getPackageInfo(context.getPackageName(), 0);
			} catch (PackageManager.NameNotFoundException e) {
				Logger2.main.logException(e);
				pinfo = null;
			}
			if (pinfo == null) {
				versionName = "1.8.4.0";
				Logger2.main.logWarning("unable to build version number. defaulting to %s", "1.8.4.0");
				return versionName;
			}
			String marketingName = pinfo.versionName;
			int index = marketingName.indexOf(' ');
			// The same cut as getVersionName, but without the version code. Example: "2.1 beta"
			// gives "2.1".
			cachedShortVersionName = "" + (index > 0 ? marketingName.substring(0, index) : marketingName);
		}
		versionName = cachedShortVersionName;
		return versionName;
	}

	/**
	 * Sets the server base URL to use.
	 */
	public final void setServerBaseUrl(String baseUrl) {
		// This is called from ServerUrlListener on preference changes. The field is not volatile,
		// so other threads may briefly keep using the old URL.
		serverBaseUrl = baseUrl;
	}

	/**
	 * Builds the flap URL for the usage up request.
	 * @return the complete request URL
	 */
	public final String getUsageUrl() {
		// A null user is sent as uid 0 in both the path and the query.
		String url = buildStaticUrl("/v1/usage/up", null);
		return url;
	}

	/**
	 * Builds the flap URL for the services of a login service.
	 * @param user the user to use as the author of this request
	 * @param username the login service to pass
	 * @return the complete request URL
	 */
	public final String getLoginUrl(User user, String username) {
		String url = buildStaticUrl("/v1/users/services", user, "loginService", username);
		return url;
	}

	/**
	 * Starts an asynchronous login task.
	 * @param user the user to use as the author of this request
	 * @param item the provider to log in to
	 * @param username the username to log in with
	 * @param password the password to log in with
	 * @param callback the object to notify on progress
	 * @return the new login task
	 */
	public final LoginTask login(User user, Article item, String username, String password, FlapCallback callback) {
		return new LoginTask(this, user, item).login(username, password, callback);
	}

	/**
	 * Creates a feed update task for the user.
	 * @return the new feed update task
	 */
	public final FeedUpdateTask createUpdateTask(User user) {
		return createUpdateTask(user, false);
	}

	/**
	 * Creates a feed update task for the user.
	 * @param user the user on whose behalf to update the session
	 * @param create passed on to the task
	 * @return a new task
	 */
	public final FeedUpdateTask createUpdateTask(User user, boolean create) {
		if (user == null) {
			throw new IllegalArgumentException("null user is not supported!");
		}
		// A new task is created on every call; this method does not look in pendingSessions for an
		// existing one.
		return new FeedUpdateTask(this, user, create);
	}

	/**
	 * Creates a new account for {@code user}.
	 * @param user the user to create the account for
	 * @param username the desired username
	 * @param password the desired password
	 * @param email the email address to associate with the account
	 * @param firstname the first name
	 * @param lastname the last name
	 * @param callback callback object to notify of status and result
	 * @return the new task
	 */
	public CreateAccountTask createAccount(User user, String username, String password, String email, String firstname, String lastname, FlapCallback callback) {
		return new CreateAccountTask(this, user)
		.create(username, password, email, firstname, lastname, callback);
	}

	/**
	 * Fetches a user by server id.
	 * @param serverUid the server-side uid of the user to load
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final StateSyncTask fetchSocialItems(User user, int serverUid, ResultCallback2 callback) {
		return new UserFetchTask(this, user).fetchById(serverUid, callback);
	}

	/**
	 * Sends the given user state to the server.
	 * @param user the user on whose behalf to send
	 * @param toLookup the user state to send
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final StateSyncTask pushUserState(User user, UserItem toLookup, ResultCallback2 callback) {
		return new UserFetchTask(this, user).fetchUser(toLookup, callback);
	}

	/**
	 * Fetches user info for the given page.
	 * @param user the user on whose behalf to load
	 * @param page the page to fetch
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final UserInfoTask fetchSocialPage(User user, int page, ResultCallback2 callback) {
		return new UserInfoTask(this, user).fetch(page, callback);
	}

	/**
	 * Starts a search for the given query.
	 */
	public final SearchTask search(User user, String query, SearchListener callback) {
		return new SearchTask(this, user).search(query, callback);
	}

	/**
	 * Starts a like task for an item of a section.
	 * @param user the user on whose behalf to load
	 * @param section the section to use
	 * @param item the item to use
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final LikeTask likeItem(User user, boolean liked, Section section, FeedItem item, LoadCallback callback) {
		return new LikeTask(this, user, section, item)
		.like(liked, callback);
	}

	/**
	 * Starts a reply task for an item of a section.
	 * @param user the user on whose behalf to load
	 * @param section the section to use
	 * @param item the item to use
	 * @param page the text to pass
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final ReplyTask postComment(User user, Section section, FeedItem item, String page, LoadCallback callback) {
		return new ReplyTask(this, user, section, item)
		.reply(page, callback);
	}

	/**
	 * Fetches commentary on the objects with the given ids.
	 * @param user the user on whose behalf to load
	 * @param objectids the list of objectid strings to use
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final CommentaryTask fetchCommentary(User user, List objectids, ResultCallback callback) {
		return new CommentaryTask(this, user).start(objectids, callback);
	}

	/**
	 * Fetches social activity on the objects with the given ids.
	 * @param user the user on whose behalf to load
	 * @param objectids the list of objectid strings to use
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final SocialActivityTask fetchSocialActivity(User user, List objectids, ResultCallback callback) {
		return new SocialActivityTask(this, user).start(objectids, callback);
	}

	/**
	 * Starts a download task.
	 * @param user the user on whose behalf to load
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final DownloadTask downloadFile(User user, String file, File name, DownloadCallback callback, boolean sendRaw) {
		return new DownloadTask(this, user).download(file, name, callback, sendRaw);
	}

	/**
	 * Starts an image upload task.
	 * @param user the user on whose behalf to load
	 * @param mimeType the uploaded file type
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final ImageUploadTask uploadImage(User user, String file, File name, String mimeType, long offset, int length, int typeData, LoadCallback callback) {
		return new ImageUploadTask(this, user).upload(file, name, mimeType, offset, length, typeData, callback);
	}

	/**
	 * Starts a follow task for an item of a section.
	 * @param user the user on whose behalf to load
	 * @param item the item to use
	 * @param section the containing section
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final FollowTask fetchItemDetails(User user, FeedItem item, Section section, LoadCallback callback) {
		return new FollowTask(this, user, section, item).follow(callback);
	}

	/**
	 * Starts a compose task. Without an {@code objectid} a new message is
	 * composed, otherwise the object is shared with a comment.
	 * @return the new task
	 */
	public ComposeTask compose(User user, String objectid, String message, String service, List targets, String url, LoadCallback callback) {
		return new ComposeTask(this, user, objectid).compose(message, service, targets, url, callback);
	}

	/**
	 * Starts a share task for an item of a section.
	 * @param user the user on whose behalf to share
	 * @param section the containing section
	 * @param item the item to share
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final ShareTask fetchArticle(User user, Section section, FeedItem item, LoadCallback callback) {
		return new ShareTask(this, user, section, item)
		.share(callback);
	}

	/**
	 * Starts a source magazine lookup.
	 * @param user the user on whose behalf to load
	 * @param callback the callback object interface
	 * @return the new task
	 */
	public final SourceMagazineTask openUrl(User user, String magazineInfo, LoadCallback callback) {
		return new SourceMagazineTask(this, user).lookupSourceMagazine(magazineInfo, callback);
	}

	/**
	 * Starts a paged fetch for the given article.
	 * @param user the user on whose behalf to load
	 * @param pivot the article to page from
	 * @param callback the callback object to notify of completion
	 */
	public final void fetchFeed(User user, Article pivot, String page, ServiceCallback callback) {
		// pivot must not be null; only its metaText is sent.
		new PagedFetchTask(this, user).fetch(pivot.metaText, page, callback);
	}

	/**
	 * Starts a share lists fetch for the given article.
	 * @param user the requesting user
	 * @param callback the callback object interface
	 * @return the data task now in progress
	 */
	public final ShareListsTask loadShareTargets(User user, Article requestedUser, ServiceCallback callback) {
		return new ShareListsTask(this, user).fetch(requestedUser, callback);
	}

	/**
	 * Adds the article to the given collections. Does nothing if the
	 * collection is empty.
	 * @param user the requesting user
	 * @param callback the callback object
	 */
	public final void saveItems(User user, String articleID, Collection collectionID, LoadCallback callback) {
		// An empty collection starts no request; a null collection throws NullPointerException.
		if (collectionID.size() > 0) {
			new ButtonRunnable(this, user).read(articleID, collectionID, callback);
		}
	}

	/**
	 * Removes the article from the given collections. Does nothing if the
	 * collection is empty.
	 * @param user the requesting user
	 * @param callback the callback object
	 */
	public final void removeFromCollection(User user, String articleID, Collection collectionID, LoadCallback callback) {
		if (collectionID.size() > 0) {
			new ButtonRunnable(this, user).unread(articleID, collectionID, callback);
		}
	}

	/**
	 * Reports an item of a section with the given message.
	 * @param user the reporting user
	 * @param section the containing section
	 * @param pivot the item to report
	 * @param message the report text
	 * @param callback the callback object interface
	 */
	public final void reportItem(User user, Section section, FeedItem pivot, String message, LoadCallback callback) {
		// pivot.identifier must not be null. The domain URL is optional and is passed as null when
		// it is absent.
		new FlagItemTask(this, user).flag(section.getActiveId(), pivot.identifier.toString(), pivot.domainUrl != null ? pivot.domainUrl.toString() : null, message, callback);
	}

	/**
	 * Posts an action on an item of a section.
	 * @param user the acting user
	 * @param section the section to use
	 * @param callback the callback object to notify
	 */
	public final void saveItem(User user, String flipSave, Section section, FeedItem sourceId, LoadCallback callback) {
		new SaveTask(this, user).save(flipSave, section, sourceId, callback);
	}

	/**
	 * Posts a task that cancels and removes the user's pending sessions.
	 * @param user the user whose sessions to clean up
	 */
	public final void refreshSession(User user) {
		// Cleanup runs on the main handler rather than the caller's thread.
		flap.postToMainHandler(new SessionCleanupTask(this, user));
	}

	/**
	 * Appends the common flap query parameters to a URL.
	 * @param url the URL to use as the prefix
	 * @param user the user whose uid to concatenate to the URL
	 * @return the complete request URL
	 */
	public final String buildUrl(String url, User user) {
		StringBuilder builder = new StringBuilder(128);
		builder.append(url);

		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		String locale = loc.toString();
		String langTag = localeLanguageTag(lang, locale);

		builder.append(StringUtil.format("?udid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f",
			flap.getUdid(),
			getVersionName(),
			MimeTypes.urlEncode(getBuildInfo()),
			langTag,
			locale,
			FlipboardApplication.instance.getScreenInches()));

		// user must not be null. Anonymous users get no userid parameter.
		if (user.hasUid()) {
			builder.append("&userid=").append(user.uid);
		}
		// Unlike buildStaticUrl, this adds no flipster flag and no extra parameters.
		if (FlipboardService.isChinaRelease) {
			builder.append("&variant=china");
		}
		return builder.toString();
	}

	/**
	 * Fetches a language tag to be used by flap:
	 * <ul>
	 * <li>{@code zh-Hans} (simple Chinese)</li>
	 * <li>{@code zh-Hant} (traditional Chinese, zh_TW and zh_HK)</li>
	 * <li>{@code pt} (Portuguese, except Portugal)</li>
	 * <li>{@code pt-PT} (Portuguese, Portugal)</li>
	 * <li>otherwise {@code lang}</li>
	 * </ul>
	 * @param lang language code
	 * @param locale locale, as given by Locale.toString()
	 * @return fetched languageTag
	 */
	public static String localeLanguageTag(String lang, String locale) {
		// Every locale that starts with "zh" other than zh_TW and zh_HK, including plain "zh",
		// maps to simplified Chinese.
		if (locale.startsWith("zh")) {
			if (!locale.equals("zh_TW") && !locale.equals("zh_HK")) {
				return "zh-Hans";
			}
			return "zh-Hant";
		// fix up portuguese
		} else if (locale.startsWith("pt")) {
			// Example: "pt_BR" gives "pt" and "pt_PT" gives "pt-PT".
			return locale.equals("pt_PT") ? "pt-PT" : "pt";
		} else {
			return lang;
		}
	}

	/**
	 * Returns {@code true} if the given file name is a valid flap static JSON
	 * file.
	 * @param path the file name to check
	 * @return true if {@code path} is one of the flap file names
	 */
	public static boolean isStaticJsonFile(String path) {
		return STATIC_JSON_FILES.contains(path);
	}

	/**
	 * Returns the key for one of the JSON files, made of the file name, the
	 * language tag, the locale and the version name.
	 * @param filename one of the valid flap file names
	 * @return the cache key for the object + locale + versions; not null
	 */
	public final String getStaticFileKey(String filename) {
		if (!isStaticJsonFile(filename)) {
			throw new IllegalArgumentException("flap static files must be one of Flap." + STATIC_JSON_FILES);
		}

		SharedPreferences prefs = flap.prefs;
		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		String locale = loc.toString();
		String langTag = localeLanguageTag(lang, locale);
		// Reference comparison, as in buildStaticFileUrl. The key and the URL must pick the same
		// language and locale, or cached files would not match what was fetched.
		if (filename == "contentGuide.json") {
			langTag = prefs.getString("content_guide_language", langTag);
			locale = prefs.getString("content_guide_locale", locale);
		}

		// Example: "hints.json-en-en_US-2.1.512". The key changes whenever the locale or the app
		// version changes.
		return filename + '-' + langTag + '-' + locale + '-' +
				getVersionName();
	}

	/**
	 * Builds a complete flap URL for the given path, adding the user id, the
	 * device parameters and the given name/value pairs.
	 * @param url the path on the flap server
	 * @param user the user to use as the author of this request
	 * @return the complete request URL
	 */
	public final String buildStaticUrl(String url, User user, Object... params) {
		Locale loc = Locale.getDefault();
		String lang = loc.getLanguage();
		String locale = loc.toString();
		String langTag = localeLanguageTag(lang, locale);

		// The uid is appended to the path as well as to the query. Example: base +
		// "/v1/users/services/42?userid=42&...".
		StringBuilder b = new StringBuilder(128).append(serverBaseUrl).append(url).append('/');
		String uid = String.valueOf(user == null ? 0 : user.uid);
		return appendParams(b.append(uid).append(StringUtil.format("?userid=%s&udid=%s&tuuid=%s&ver=%s&device=%s&lang=%s&locale=%s&screensize=%.1f",
			uid,
			flap.getUdid(),
			flap.getTuuid(),
			getVersionName(),
			MimeTypes.urlEncode(getBuildInfo()),
			langTag,
			locale,
			FlipboardApplication.instance.getScreenInches())), params);
	}

	/**
	 * params is read as name/value pairs. A Boolean in the name slot acts as a guard: true means
	 * the pair after it is used, and false skips three slots in total, the flag's own slot plus
	 * two more. An odd count, or a true guard at the end, throws ArrayIndexOutOfBoundsException.
	 */
	private String appendParams(StringBuilder b, Object... params) {
		int i = 0;
		while (i < params.length) {
			Object name = params[i++];
			if (name instanceof Boolean) {
				if (Boolean.FALSE.equals(name)) {
					// skip this parameter
					i += 2;
					continue;
				}
				// use the next parameter
				name = params[i++];
			}
			Object value = params[i++];
			// A null value drops the parameter entirely, so optional arguments can be passed as
			// null.
			if (value == null) {
				// do nothing
			} else if (value instanceof Object[]) {
				// An array or List value repeats the name once per element. Example: oid=[a,b]
				// gives "&oid=a&oid=b". A null element throws NullPointerException.
				for (Object val : (Object[]) value) {
					b.append("&").append(name).append('=').append(MimeTypes.urlEncode(val.toString()));
				}
			} else if (value instanceof List) {
				for (Object val : (List) value) {
					b.append("&").append(name).append('=').append(MimeTypes.urlEncode(val.toString()));
				}
			} else {
				// The name is not URL-encoded, so names must already be safe to use in a query.
				b.append("&").append(name).append('=').append(MimeTypes.urlEncode(value.toString()));
			}
		}

		if (flap.flipsterEnabled) {
			b.append("&flipster=1");
		}

		if (FlipboardService.isChinaRelease) {
			b.append("&variant=china");
		}

		return b.toString();
	}
}
