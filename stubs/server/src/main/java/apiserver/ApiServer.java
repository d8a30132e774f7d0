/*
 * Local stand-in for the app's API server, which is not reachable here. It answers the calls of
 * flipboard.service.FlapClient and its tasks (static config files, updateFeed, user state,
 * social actions, search, subsections, sign-in and account calls, push and usage) in the formats
 * the client parses, from state it keeps in memory, seeded from a data folder (stubs/server/data).
 * Nothing is canned: every answer is computed from that state.
 *
 * Start it with "java -cp CLASSES apiserver.ApiServer PORT DATA_DIR", or from Java code with
 * ApiServer.start(dataDir, 0), then port() and stop(). It binds 127.0.0.1 only. The app is
 * pointed at it by the pref "server_baseurl" (file "flipboard_settings") = http://127.0.0.1:PORT.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public final class ApiServer implements HttpHandler {

    static final List<String> STATIC_FILES = List.of("config.json", "services.json", "dynamicStrings.json",
            "popularSearches.json", "hints.json", "contentGuide.json");

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final Catalog catalog;
    private final Store store;
    private final Set<String> readLaterServices = new HashSet<String>();
    /** Each request's method and URI, in the order they came, for whoever runs the server. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    /** While set, answers wait (for at most a second), as a real network's do, until it is cleared. */
    private final Object gate = new Object();
    private boolean held;

    private ApiServer(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        this.catalog = new Catalog(dataDir, Store.now());
        this.store = new Store(dataDir);
        Map<String, Object> services = Json.parseObject(readText(new File(dataDir, "static/services.json")));
        for (Object o : (List<?>) services.get("readLaterServices")) {
            readLaterServices.add((String) ((Map<?, ?>) o).get("id"));
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/", this);
    }

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java apiserver.ApiServer PORT DATA_DIR");
            System.exit(2);
        }
        ApiServer server = start(new File(args[1]), Integer.parseInt(args[0]));
        System.out.println("API server stand-in listening on " + server.baseUrl());
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static ApiServer start(File dataDir, int port) throws IOException {
        ApiServer server = new ApiServer(dataDir, port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    /** Holds back the answers to the requests that come meanwhile (true), or lets them go (false). */
    public void hold(boolean held) {
        synchronized (gate) {
            this.held = held;
            gate.notifyAll();
        }
    }

    private void waitWhileHeld() {
        synchronized (gate) {
            long end = System.currentTimeMillis() + 1000;
            try {
                while (held && System.currentTimeMillis() < end) {
                    gate.wait(Math.max(1, end - System.currentTimeMillis()));
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // ---------------------------------------------------------------------------------------
    // Requests

    /** One request: its path, lenient query, decoded body, caller uid and base URL. */
    static final class Request {
        final HttpExchange exchange;
        final String method;
        final String[] segments;
        final Map<String, List<String>> query;
        final byte[] body;
        final String base;
        final int uid;

        Request(HttpExchange exchange, String fallbackBase) throws IOException {
            this.exchange = exchange;
            method = exchange.getRequestMethod();
            segments = exchange.getRequestURI().getRawPath().split("/");
            // A second '?' (a query appended to a URL that had one) is read as '&'.
            String raw = exchange.getRequestURI().getRawQuery();
            query = parseForm(raw == null ? "" : raw.replace('?', '&'));
            byte[] bytes = readAll(exchange.getRequestBody());
            String encoding = exchange.getRequestHeaders().getFirst("Content-Encoding");
            body = encoding != null && encoding.toLowerCase().contains("deflate") ? inflate(bytes) : bytes;
            String host = exchange.getRequestHeaders().getFirst("Host");
            base = host != null ? "http://" + host : fallbackBase;
            // The uid is the path segment after the method, else the userid parameter.
            int id = 0;
            if (segments.length >= 5 && segments[4].matches("\\d+")) {
                id = Integer.parseInt(segments[4]);
            } else if (p("userid") != null && p("userid").matches("\\d+")) {
                id = Integer.parseInt(p("userid"));
            }
            uid = id;
        }

        String p(String name) {
            List<String> values = query.get(name);
            return values == null || values.isEmpty() ? null : values.get(0);
        }

        List<String> ps(String name) {
            List<String> values = query.get(name);
            return values == null ? new ArrayList<String>() : values;
        }

        Map<String, List<String>> form() {
            return parseForm(new String(body, StandardCharsets.UTF_8));
        }

        /** The password: from the form body, where the app sends it, else from the query. */
        String password() {
            String password = first(form(), "password");
            return password != null ? password : p("password");
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            if (Boolean.getBoolean("apiserver.log")) {
                System.out.println("apiserver: " + exchange.getRequestMethod() + " " + exchange.getRequestURI());
            }
            calls.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            waitWhileHeld();
            Request r = new Request(exchange, baseUrl());
            String[] s = r.segments;
            if (s.length >= 4 && s[1].equals("v1")) {
                synchronized (store) {
                    api(r, s[2], s[3]);
                }
            } else if (s.length == 3 && s[1].equals("articles")) {
                synchronized (store) {
                    itemPage(r, s[2], false);
                }
            } else if (s.length == 2 && s[1].equals("mag") && r.p("url") != null) {
                // The magazine engine's page of an article: /mag?url=<article URL>&formFactor=...
                synchronized (store) {
                    itemPage(r, r.p("url").substring(r.p("url").lastIndexOf('/') + 1), true);
                }
            } else if (s.length == 4 && s[1].equals("media") && s[2].equals("video")) {
                synchronized (store) {
                    itemPage(r, s[3], false);
                }
            } else if (s.length == 3 && s[1].equals("s")) {
                String url;
                synchronized (store) {
                    url = store.shortUrls.get(s[2]);
                }
                if (url == null) {
                    send(exchange, 404, "text/plain", "no such short URL\n");
                } else {
                    exchange.getResponseHeaders().set("Location", url);
                    send(exchange, 302, "text/plain", url + "\n");
                }
            } else if (s.length == 3 && s[1].equals("uploads")) {
                byte[] data;
                String type;
                synchronized (store) {
                    data = store.uploads.get(s[2]);
                    type = store.uploadTypes.get(s[2]);
                }
                if (data == null) {
                    send(exchange, 404, "text/plain", "no such upload\n");
                } else {
                    send(exchange, 200, type, data);
                }
            } else if (s.length == 3 && (s[1].equals("images") || s[1].equals("media") || s[1].equals("pages") || s[1].equals("templates"))) {
                file(r, new File(new File(dataDir, s[1]), s[2]));
            } else {
                send(exchange, 404, "text/plain", "not found\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", "server error: " + e + "\n");
        } finally {
            exchange.close();
        }
    }

    private void api(Request r, String group, String method) throws IOException {
        if (group.equals("static")) {
            staticFile(r, method);
            return;
        }
        if (method.equals("subsections")) {
            subsections(r, group);
            return;
        }
        switch (group + "/" + method) {
            case "users/updateFeed": updateFeed(r); break;
            case "social/getState": getState(r); break;
            case "social/putState": putState(r); break;
            case "flipboard/userInfo": lines(r, userInfo(r.base, store.user(r.uid), parseInt(r.p("revisions"), -1))); break;
            case "social/like": like(r, true); break;
            case "social/unlike": like(r, false); break;
            case "social/reply": reply(r); break;
            case "social/share": share(r); break;
            case "social/compose": compose(r); break;
            case "social/shareWithComment": shareWithComment(r); break;
            case "social/follow": follow(r); break;
            case "social/save": save(r); break;
            case "social/flagItem": flagItem(r); break;
            case "flipboard/reportIssue": reportIssue(r); break;
            case "flipboard/reportIssueScreenshot": reportIssueScreenshot(r); break;
            case "social/read": read(r, true); break;
            case "social/unread": read(r, false); break;
            case "social/commentary": commentary(r, true); break;
            case "social/activity": commentary(r, false); break;
            case "social/sectionSearch": search(r); break;
            case "social/getMyShareLists": shareLists(r); break;
            case "social/shortenURL": shortenUrl(r); break;
            case "social/reserveURL": reserveUrl(r); break;
            case "social/imageURL": imageUrl(r); break;
            case "users/sourceMagazineURL": sourceMagazineUrl(r); break;
            case "social/registerNotification": pushRegistration(r); break;
            case "social/unregisterNotification": pushRegistration(r); break;
            case "flipboard/login": login(r); break;
            case "flipboard/create": create(r); break;
            case "flipboard/checkUsername": checkUsername(r); break;
            case "flipboard/updateAccountProfile": updateProfile(r); break;
            case "flipboard/uploadImage": uploadAvatar(r); break;
            case "flipboard/removeService": removeService(r); break;
            case "users/xauthLogin": xauthLogin(r); break;
            case "users/services": loginPage(r); break;
            case "users/serviceLogin": serviceLogin(r); break;
            case "users/nytimesCallback": serviceCallback(r); break;
            case "usage/up": lines(r, ok()); break;
            default: send(r.exchange, 404, "text/plain", "unknown method " + group + "/" + method + "\n");
        }
    }

    // ---------------------------------------------------------------------------------------
    // Static files

    private void staticFile(Request r, String name) throws IOException {
        if (!STATIC_FILES.contains(name)) {
            send(r.exchange, 404, "text/plain", "no such static file\n");
            return;
        }
        String text = readText(new File(dataDir, "static/" + name)).replace("{base}", r.base);
        if (name.equals("contentGuide.json")) {
            text = Json.write(markEdition(Json.parseObject(text), r.p("lang"), r.p("locale")));
        }
        send(r.exchange, 200, "application/json; charset=utf-8", text);
    }

    /**
     * The content guide of the edition the caller asks for: its locale, else its language, else
     * the first edition is the current one.
     */
    @SuppressWarnings("unchecked")
    private static Map<String, Object> markEdition(Map<String, Object> guide, String lang, String locale) {
        List<Map<String, Object>> editions = (List<Map<String, Object>>) guide.get("editions");
        Map<String, Object> current = null;
        for (Map<String, Object> edition : editions) {
            if (current == null && edition.get("locale").equals(locale)) {
                current = edition;
            }
        }
        for (Map<String, Object> edition : editions) {
            if (current == null && edition.get("language").equals(lang)) {
                current = edition;
            }
        }
        if (current == null) {
            current = editions.get(0);
        }
        for (Map<String, Object> edition : editions) {
            edition.put("currentEdition", edition == current);
        }
        return guide;
    }

    private void file(Request r, File f) throws IOException {
        if (!f.getName().matches("[A-Za-z0-9._-]+") || !f.isFile()) {
            send(r.exchange, 404, "text/plain", "not found\n");
            return;
        }
        String name = f.getName();
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".wav") ? "audio/wav"
                : name.endsWith(".css") ? "text/css" : name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
        send(r.exchange, 200, type, Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------------------------------
    // Feeds

    /** A section as served: its title, service, picture and full item list for one user. */
    private static final class Feed {
        /** The section's own ids, which an unread view answers with; null for the id asked for. */
        String remoteid;
        String unreadId;
        String title;
        String service = "flipboard";
        String image;
        List<Catalog.Item> items = new ArrayList<Catalog.Item>();
    }

    private void updateFeed(Request r) throws IOException {
        List<Object> out = new ArrayList<Object>();
        Store.User user;
        if (r.uid == 0) {
            // An anonymous caller is given its uid here; it then pushes its state.
            user = store.newUser();
            out.add(Json.map("type", "userMetadata", "user", Json.map("userid", user.uid)));
        } else {
            user = store.user(r.uid);
            Map<String, Object> meta = accounts(r.base, user);
            meta.put("userid", user.uid);
            if (user.name != null) {
                meta.put("name", user.name);
            }
            meta.put("stateRevisions", Json.map("user", String.valueOf(user.revision)));
            out.add(Json.map("type", "userMetadata", "user", meta));
        }
        int limit = parseInt(r.p("limit"), 10);
        if (limit <= 0) {
            limit = 10;
        }
        String pageKey = r.p("pageKey");
        List<String> coverSections = split(r.p("coverSections"));
        if (!coverSections.isEmpty()) {
            user.coverSections = coverSections;
        }
        for (String id : split(r.p("sections"))) {
            Feed feed = feed(id, user);
            Map<String, Object> meta = Json.map("remoteid", feed.remoteid != null ? feed.remoteid : id, "title", feed.title, "service", feed.service,
                    "imageURL", feed.image == null ? null : r.base + "/images/" + feed.image, "private", false);
            if (feed.unreadId != null) {
                meta.put("unreadRemoteid", feed.unreadId);
            }
            out.add(Json.map("type", "metadata", "sectionID", id, "service", feed.service, "section", meta));
            // A section of a service whose sign-in expired ends at once, asking for a new login.
            String[] idParts = id.split("/");
            Store.Account account = user.account(idParts.length > 1 && idParts[0].equals("auth") ? idParts[1] : id);
            if (account != null && account.expired) {
                out.add(Json.map("type", "metadata", "sectionID", id, "EOS", true, "action", "relogin", "service", account.service));
                continue;
            }
            // A page key is the id of the last item the client holds; the page starts after it.
            int pos = 0;
            if (pageKey != null) {
                pos = feed.items.size();
                for (int i = 0; i < feed.items.size(); i++) {
                    if (feed.items.get(i).id.equals(pageKey)) {
                        pos = i + 1;
                        break;
                    }
                }
            }
            int sent = 0;
            while (pos < feed.items.size() && sent < limit) {
                Catalog.Item item = feed.items.get(pos++);
                if (user.flagged.contains(item.id)) {
                    continue;
                }
                Map<String, Object> line = catalog.itemJson(item, id, r.base);
                line.put("isLiked", store.isLiked(item.id, user.uid));
                line.put("isRead", user.read.contains(item.id));
                out.add(line);
                sent++;
            }
            boolean more = false;
            for (int i = pos; i < feed.items.size(); i++) {
                more |= !user.flagged.contains(feed.items.get(i).id);
            }
            Map<String, Object> end = Json.map("type", "metadata", "sectionID", id, "EOS", true);
            if (!more) {
                end.put("neverLoadMore", true);
            }
            out.add(end);
        }
        lines(r, out);
    }

    /**
     * The items of a section for one user. Besides the cover and the topics there are user
     * sections "auth/SERVICE/user/ID" (an author's items, or what a user composed and shared)
     * and the read-later lists "auth/SERVICE/saved".
     */
    private Feed feed(String id, Store.User user) {
        Feed feed = new Feed();
        Catalog.Section section = catalog.section(id);
        Catalog.Section unreadOf = catalog.unreadOf(id);
        String[] parts = id.split("/");
        if (Catalog.COVER.equals(id)) {
            feed.title = section.title;
            feed.image = section.image;
            Map<String, Catalog.Item> items = new LinkedHashMap<String, Catalog.Item>();
            for (Catalog.Item status : store.statuses) {
                if (status.authorId.equals(String.valueOf(user.uid)) || follows(user, status.service, status.authorId)) {
                    items.put(status.id, status);
                }
            }
            // The topics of the sections the user's state holds; before its first putState, those
            // the first run named.
            List<String> held = new ArrayList<String>(user.coverSections);
            if (user.stateData instanceof Map && !isEmptyList(((Map<?, ?>) user.stateData).get("tocSections"))) {
                held.clear();
                for (Object s : (List<?>) ((Map<?, ?>) user.stateData).get("tocSections")) {
                    held.add(String.valueOf(((Map<?, ?>) s).get("remoteid")));
                }
            }
            List<Catalog.Section> sources = new ArrayList<Catalog.Section>();
            for (String source : held) {
                if (catalog.topics.containsKey(source)) {
                    sources.add(catalog.topics.get(source));
                }
            }
            for (Catalog.Section source : sources) {
                for (Catalog.Item item : source.items.subList(0, Math.min(3, source.items.size()))) {
                    items.put(item.id, item);
                }
            }
            feed.items.addAll(items.values());
            sortNewestFirst(feed.items);
        } else if (section != null) {
            feed.title = section.title;
            feed.image = section.image;
            feed.service = section.service;
            feed.unreadId = section.unreadId;
            feed.items.addAll(section.items);
        } else if (unreadOf != null) {
            // the unread view: the section's items that this user has not read
            feed.remoteid = unreadOf.id;
            feed.unreadId = id;
            feed.title = unreadOf.title;
            feed.image = unreadOf.image;
            feed.service = unreadOf.service;
            for (Catalog.Item item : unreadOf.items) {
                if (!user.read.contains(item.id)) {
                    feed.items.add(item);
                }
            }
        } else if (parts.length == 4 && parts[0].equals("auth") && parts[2].equals("user")) {
            String service = parts[1];
            String who = parts[3];
            feed.service = service;
            feed.title = who;
            Map<String, Object> author = catalog.authors.get(who);
            if (author != null) {
                feed.title = (String) author.get("name");
                feed.image = (String) author.get("avatar");
                for (Catalog.Item item : catalog.items.values()) {
                    if (item.authorId.equals(who)) {
                        feed.items.add(item);
                    }
                }
            } else if (who.matches("\\d+") && store.users.containsKey(Integer.parseInt(who))) {
                Store.User owner = store.users.get(Integer.parseInt(who));
                Store.Account account = owner.account(service);
                feed.title = owner.name != null ? owner.name : account != null ? account.username : who;
                for (Catalog.Item status : store.statuses) {
                    if (status.authorId.equals(who) && status.service.equals(service)) {
                        feed.items.add(status);
                    }
                }
                for (Map.Entry<String, List<Store.Activity>> e : store.activity.entrySet()) {
                    for (Store.Activity a : e.getValue()) {
                        if (a.kind.equals("share") && a.uid == owner.uid && a.service.equals(service) && catalog.items.containsKey(e.getKey())) {
                            feed.items.add(catalog.items.get(e.getKey()));
                            break;
                        }
                    }
                }
            }
            sortNewestFirst(feed.items);
        } else if (parts.length == 3 && parts[0].equals("auth") && parts[2].equals("saved")) {
            feed.service = parts[1];
            feed.title = "Saved stories";
            for (Map<String, Object> saved : user.saved) {
                if (parts[1].equals(saved.get("service"))) {
                    feed.items.add((Catalog.Item) saved.get("item"));
                }
            }
            Collections.reverse(feed.items);
        } else {
            feed.title = id;
        }
        return feed;
    }

    private static void sortNewestFirst(List<Catalog.Item> items) {
        items.sort(Comparator.comparingLong((Catalog.Item i) -> i.dateCreated).reversed());
    }

    private static boolean follows(Store.User user, String service, String userid) {
        for (Map<String, Object> f : user.follows) {
            if (userid.equals(f.get("serviceUserid")) && service.equals(f.get("service"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------------------------------
    // User state and accounts

    private void getState(Request r) throws IOException {
        Store.User user = store.user(r.uid);
        lines(r, userState(user));
    }

    private void putState(Request r) throws IOException {
        Store.User user = store.user(r.uid);
        String data = first(r.form(), "data");
        if (data == null || data.isEmpty()) {
            lines(r, error(1100, "missing state data"));
            return;
        }
        Object state;
        try {
            state = Json.parse(data);
        } catch (IllegalArgumentException e) {
            lines(r, error(1100, "state is not JSON: " + e.getMessage()));
            return;
        }
        // The client sends a whole State object; its "data" member is what is kept.
        if (state instanceof Map && ((Map<?, ?>) state).get("data") instanceof Map) {
            state = ((Map<?, ?>) state).get("data");
        }
        user.stateData = state;
        user.revision = Math.max(user.revision, parseInt(r.p("revision"), 0)) + 1;
        user.dateModified = System.currentTimeMillis();
        lines(r, userState(user));
    }

    private Map<String, Object> userState(Store.User user) {
        Map<String, Object> m = Json.map("success", true, "type", "user", "userid", user.uid);
        m.put("revision", String.valueOf(user.revision));
        m.put("state", stateJson(user));
        return m;
    }

    /** The stored state; a user that never stored one has the empty state, at revision 0. */
    private static Map<String, Object> stateJson(Store.User user) {
        return Json.map("type", "user", "revision", String.valueOf(user.revision), "dateModified", user.dateModified,
                "data", user.stateData != null ? user.stateData
                        : Json.map("tocSections", new ArrayList<Object>(), "hiddenURLStrings", new ArrayList<Object>()));
    }

    /** The UserInfo answer: accounts, and the stored state when it is newer than the caller's. */
    private Map<String, Object> userInfo(String base, Store.User user, int knownRevision) {
        Map<String, Object> m = Json.map("success", true, "userid", user.uid);
        if (user.name != null) {
            m.put("name", user.name);
        }
        m.putAll(accounts(base, user));
        List<Object> states = new ArrayList<Object>();
        if (user.stateData != null && user.revision > knownRevision) {
            states.add(stateJson(user));
        }
        m.put("states", states);
        return m;
    }

    private Map<String, Object> accounts(String base, Store.User user) {
        List<Object> services = new ArrayList<Object>();
        List<Object> readLater = new ArrayList<Object>();
        for (Store.Account a : user.accounts) {
            Map<String, Object> m = Json.map("service", a.service, "userid", a.userid, "screenname", a.username,
                    "name", a.name != null ? a.name : a.username, "remoteid", "auth/" + a.service + "/user/" + a.userid);
            if (a.email != null) {
                m.put("email", a.email);
            }
            if (a.image != null) {
                m.put("image", a.image.startsWith("http") ? a.image : base + "/images/" + a.image);
            }
            if (a.info != null) {
                m.putAll(a.info);
            }
            (readLaterServices.contains(a.service) ? readLater : services).add(m);
        }
        return Json.map("myServices", services, "myReadLaterServices", readLater);
    }

    private void login(Request r) throws IOException {
        String username = r.p("username");
        String password = r.password();
        if (isEmpty(username) || isEmpty(password)) {
            lines(r, error(1102, "Please enter a username and a password."));
            return;
        }
        Store.User user = store.findAccount("flipboard", username);
        if (user == null || !password.equals(user.account("flipboard").password)) {
            lines(r, error(1101, "The username or password is incorrect."));
            return;
        }
        // An anonymous caller that keeps sections of its own is asked first whether to leave
        // them (forgetCurrentAccount) or hand them over (migrateCurrentAccount).
        Store.User caller = store.users.get(r.uid);
        if (caller != null && caller != user && caller.account("flipboard") == null && caller.stateData instanceof Map
                && !isEmptyList(((Map<?, ?>) caller.stateData).get("tocSections"))
                && !"true".equals(r.p("forgetCurrentAccount")) && !"true".equals(r.p("migrateCurrentAccount"))) {
            lines(r, error(1107, "This device has sections of its own."));
            return;
        }
        // Migrating hands the caller's state to an account that has none yet.
        if ("true".equals(r.p("migrateCurrentAccount")) && caller != null && caller != user
                && caller.stateData != null && user.stateData == null) {
            user.stateData = caller.stateData;
            user.revision = caller.revision;
            user.dateModified = System.currentTimeMillis();
        }
        lines(r, userInfo(r.base, user, -1));
    }

    private void create(Request r) throws IOException {
        String username = r.p("username");
        String password = r.password();
        String email = r.p("email");
        if (isEmpty(username) || isEmpty(password) || isEmpty(email)) {
            lines(r, error(1102, "Please fill in a username, a password and an email address."));
            return;
        }
        if (store.findAccount("flipboard", username) != null) {
            lines(r, error(1104, "That username is taken."));
            return;
        }
        // An anonymous caller keeps its uid, and so its state; anyone else gets a new user.
        Store.User user = store.users.get(r.uid);
        if (user == null || r.uid == 0 || user.account("flipboard") != null) {
            user = store.newUser();
        }
        Store.Account account = new Store.Account("flipboard", String.valueOf(user.uid), username);
        account.password = password;
        account.email = email;
        account.name = isEmpty(r.p("realName")) ? username : r.p("realName");
        account.image = r.p("image");
        account.shareLists.add(Json.map("remoteid", "list/" + user.uid + "/public", "title", "Public"));
        user.name = account.name;
        user.accounts.add(account);
        lines(r, userInfo(r.base, user, -1));
    }

    private void checkUsername(Request r) throws IOException {
        String username = r.p("username");
        if (isEmpty(username)) {
            lines(r, error(1102, "Please enter a username."));
            return;
        }
        Map<String, Object> m = ok();
        m.put("available", store.findAccount("flipboard", username) == null);
        lines(r, m);
    }

    private void updateProfile(Request r) throws IOException {
        Store.User user = store.users.get(r.uid);
        Store.Account account = user == null ? null : user.account("flipboard");
        if (account == null) {
            lines(r, error(1105, "Please sign in first."));
            return;
        }
        if (!isEmpty(r.p("realName"))) {
            account.name = r.p("realName");
            user.name = account.name;
        }
        if (!isEmpty(r.p("image"))) {
            account.image = r.p("image");
        }
        lines(r, userInfo(r.base, user, -1));
    }

    private void uploadAvatar(Request r) throws IOException {
        if (r.body.length == 0) {
            lines(r, error(1100, "No image was sent."));
            return;
        }
        String key = store.newId("avatar-") + extension(r);
        store.uploads.put(key, r.body);
        store.uploadTypes.put(key, contentType(r));
        Map<String, Object> m = ok();
        m.put("result", r.base + "/uploads/" + key);
        lines(r, m);
    }

    private void removeService(Request r) throws IOException {
        Store.User user = store.user(r.uid);
        Store.Account account = user.account(String.valueOf(r.p("service")));
        if (account == null) {
            lines(r, error(1100, "Not signed in to " + r.p("service") + "."));
            return;
        }
        user.accounts.remove(account);
        lines(r, ok());
    }

    /** Native sign-in to another service; the account joins the caller's user. */
    private void xauthLogin(Request r) throws IOException {
        lines(r, serviceSignIn(r, r.p("loginService"), r.p("username"), r.password()));
    }

    private Map<String, Object> serviceSignIn(Request r, String service, String username, String password) {
        if (isEmpty(service) || isEmpty(username) || isEmpty(password)) {
            return error(1102, "Please enter a username and a password.");
        }
        Map<String, Object> login = store.findServiceLogin(service, username);
        if (login == null || !password.equals(login.get("password"))) {
            return error(1101, "The username or password is incorrect.");
        }
        Store.User user = r.uid == 0 ? store.newUser() : store.user(r.uid);
        // The service grants one sign-in per login: one made for another user expires.
        for (Store.User other : store.users.values()) {
            Store.Account earlier = other.account(service);
            if (other != user && earlier != null && earlier.username.equals(login.get("username"))) {
                earlier.expired = true;
            }
        }
        Store.Account account = user.account(service);
        if (account == null) {
            account = new Store.Account(service, String.valueOf(user.uid), (String) login.get("username"));
            account.name = (String) login.get("name");
            account.image = (String) login.get("image");
            account.info = (Map<String, Object>) login.get("userInfo");
            user.accounts.add(account);
        }
        account.expired = false;
        return userInfo(r.base, user, -1);
    }

    /** The web sign-in page the app shows for services whose login is not native. */
    private void loginPage(Request r) throws IOException {
        String service = String.valueOf(r.p("loginService"));
        String action = "/v1/users/serviceLogin/" + r.uid;
        String cancel = action + "?loginService=" + encode(service) + "&cancel=1";
        send(r.exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>Sign in</title></head><body>\n"
                + "<h1>Sign in to " + Catalog.html(service) + "</h1>\n"
                + "<form method=\"get\" action=\"" + action + "\">\n"
                + "<input type=\"hidden\" name=\"loginService\" value=\"" + Catalog.html(service) + "\">\n"
                + "<p><label>Username <input type=\"text\" name=\"username\"></label></p>\n"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>\n"
                + "<p><input type=\"submit\" value=\"Sign in\"> <a href=\"" + Catalog.html(cancel) + "\">Cancel</a></p>\n"
                + "</form></body></html>\n");
    }

    /**
     * The sign-in form's target: ends by navigating to the result URL the app waits for. A service
     * with a success page goes there first with a right password; the app then ends the sign-in by
     * its callback.
     */
    private void serviceLogin(Request r) throws IOException {
        Map<String, Object> login = store.findServiceLogin(String.valueOf(r.p("loginService")), String.valueOf(r.p("username")));
        if (store.successPageServices.contains(r.p("loginService")) && !"1".equals(r.p("cancel")) && login != null
                && login.get("password").equals(r.p("password"))) {
            String token = store.newId("signin-");
            store.pendingLogins.put(token, Json.map("service", r.p("loginService"), "username", r.p("username"), "password", r.p("password")));
            goOn(r, r.base + "/pages/success.html?token=" + token);
            return;
        }
        Map<String, Object> result = "1".equals(r.p("cancel")) ? error(1103, "Sign-in was cancelled.")
                : serviceSignIn(r, r.p("loginService"), r.p("username"), r.p("password"));
        goOn(r, "flipboard://yoyo?json=" + encode(Json.write(result)));
    }

    /** The app's callback with the success page's query (url): ends the sign-in waiting there. */
    private void serviceCallback(Request r) throws IOException {
        Map<String, Object> pending = store.pendingLogins.remove(String.valueOf(first(parseForm(String.valueOf(r.p("url"))), "token")));
        Map<String, Object> result = pending == null ? error(1101, "This sign-in has expired. Please sign in again.")
                : serviceSignIn(r, (String) pending.get("service"), (String) pending.get("username"), (String) pending.get("password"));
        goOn(r, "flipboard://yoyo?json=" + encode(Json.write(result)));
    }

    /** A page that sends its browser on to url. */
    private static void goOn(Request r, String url) throws IOException {
        send(r.exchange, 200, "text/html; charset=utf-8", "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>Signing in</title></head><body>\n"
                + "<p><a id=\"done\" href=\"" + Catalog.html(url) + "\">Continue</a></p>\n"
                + "<script>location.href = document.getElementById('done').href;</script>\n</body></html>\n");
    }

    private void pushRegistration(Request r) throws IOException {
        if (isEmpty(r.p("registrationId"))) {
            lines(r, error(1100, "missing registrationId"));
            return;
        }
        lines(r, ok());
    }

    // ---------------------------------------------------------------------------------------
    // Social actions

    private void like(Request r, boolean liked) throws IOException {
        String oid = r.p("oid");
        if (isEmpty(oid)) {
            lines(r, error(1100, "missing oid"));
            return;
        }
        store.like(oid, store.user(r.uid).uid, liked);
        lines(r, ok());
    }

    private void reply(Request r) throws IOException {
        String oid = r.p("oid");
        String text = r.p("text");
        if (isEmpty(oid) || isEmpty(text)) {
            lines(r, error(1100, "A comment needs an item and some text."));
            return;
        }
        store.activity(oid).add(new Store.Activity("comment", store.user(r.uid).uid, "flipboard", text, Store.now()));
        lines(r, ok());
    }

    private void share(Request r) throws IOException {
        String oid = r.p("oid");
        if (isEmpty(oid)) {
            lines(r, error(1100, "missing oid"));
            return;
        }
        String service = isEmpty(r.p("service")) ? "flipboard" : r.p("service");
        store.activity(oid).add(new Store.Activity("share", store.user(r.uid).uid, service, null, Store.now()));
        lines(r, ok());
    }

    private void shareWithComment(Request r) throws IOException {
        String oid = r.p("oid");
        if (isEmpty(oid)) {
            lines(r, error(1100, "missing oid"));
            return;
        }
        String service = isEmpty(r.p("service")) ? "flipboard" : r.p("service");
        store.activity(oid).add(new Store.Activity("share", store.user(r.uid).uid, service, r.p("text"), Store.now()));
        lines(r, ok());
    }

    /** A new status by the caller; it shows in the caller's cover and user section. */
    private void compose(Request r) throws IOException {
        String message = r.p("message");
        if (isEmpty(message)) {
            lines(r, error(1100, "Please write a message."));
            return;
        }
        Store.User user = store.user(r.uid);
        String service = isEmpty(r.p("service")) ? "flipboard" : r.p("service");
        Store.Account account = user.account(service);
        String name = user.name != null ? user.name : "Anonymous reader";
        Catalog.Item status = new Catalog.Item(store.newId("status-"), "status", null, message, null, String.valueOf(user.uid),
                name, account != null ? account.username : "user" + user.uid, account != null ? account.image : null,
                service, r.p("url"), Store.now(), 0);
        store.statuses.add(status);
        catalog.items.put(status.id, status);
        Map<String, Object> m = ok();
        m.put("id", status.id);
        lines(r, m);
    }

    private void follow(Request r) throws IOException {
        String userid = r.p("serviceUserid");
        if (isEmpty(userid)) {
            lines(r, error(1100, "missing serviceUserid"));
            return;
        }
        Store.User user = store.user(r.uid);
        String service = isEmpty(r.p("service")) ? "flipboard" : r.p("service");
        if (!follows(user, service, userid)) {
            user.follows.add(Json.map("service", service, "serviceUserid", userid, "username", r.p("username")));
        }
        lines(r, ok());
    }

    private void save(Request r) throws IOException {
        String url = r.p("url");
        String oid = r.p("oid");
        if (isEmpty(url) && isEmpty(oid)) {
            lines(r, error(1100, "Nothing to save."));
            return;
        }
        Store.User user = store.user(r.uid);
        String service = isEmpty(r.p("service")) ? "flipboard" : r.p("service");
        Catalog.Item item = oid == null ? null : catalog.items.get(oid);
        if (item == null) {
            item = new Catalog.Item(store.newId("saved-"), "post", r.p("title") != null ? r.p("title") : url, url, null, "",
                    "", "", null, service, url, Store.now(), 0);
        }
        for (Map<String, Object> saved : user.saved) {
            if (saved.get("item") == item && service.equals(saved.get("service"))) {
                lines(r, ok());
                return;
            }
        }
        user.saved.add(Json.map("service", service, "item", item));
        lines(r, ok());
    }

    /** A flagged item is hidden from the flagging user's later feeds. */
    private void flagItem(Request r) throws IOException {
        String oid = r.p("oid");
        if (isEmpty(oid)) {
            lines(r, error(1100, "missing oid"));
            return;
        }
        store.user(r.uid).flagged.add(oid);
        lines(r, ok());
    }

    /** Files an issue report under a key numbered per project, e.g. "AND-1". */
    private void reportIssue(Request r) throws IOException {
        String project = r.p("project");
        String email = r.p("email");
        if (isEmpty(project) || isEmpty(email)) {
            lines(r, error(1100, "An issue needs a project and an email."));
            return;
        }
        int number = 1;
        for (Map<String, Object> issue : store.issues) {
            if (project.equals(issue.get("project"))) {
                number++;
            }
        }
        String key = project + "-" + number;
        store.issues.add(Json.map("key", key, "project", project));
        Map<String, Object> m = ok();
        m.put("key", key);
        lines(r, m);
    }

    private void reportIssueScreenshot(Request r) throws IOException {
        Map<String, Object> issue = null;
        for (Map<String, Object> i : store.issues) {
            if (i.get("key").equals(r.p("key"))) {
                issue = i;
            }
        }
        if (issue == null || r.body.length == 0) {
            lines(r, error(1100, issue == null ? "No issue " + r.p("key") + "." : "No screenshot was sent."));
            return;
        }
        String name = "issue-" + issue.get("key") + extension(r);
        store.uploads.put(name, r.body);
        store.uploadTypes.put(name, contentType(r));
        lines(r, ok());
    }

    private void read(Request r, boolean read) throws IOException {
        Map<String, List<String>> form = r.form();
        List<String> oids = form.containsKey("oid") ? form.get("oid") : r.ps("oid");
        Store.User user = store.user(r.uid);
        for (String oid : oids) {
            if (read) {
                user.read.add(oid);
            } else {
                user.read.remove(oid);
            }
        }
        lines(r, ok());
    }

    /** Commentary lists comments, likes and shares; activity only likes and shares. */
    private void commentary(Request r, boolean withComments) throws IOException {
        List<Object> items = new ArrayList<Object>();
        for (String oid : r.ps("oid")) {
            List<Object> entries = new ArrayList<Object>();
            for (Store.Activity a : store.activity(oid)) {
                if (!withComments && a.kind.equals("comment")) {
                    continue;
                }
                Store.User author = store.user(a.uid);
                Store.Account account = author.account("flipboard");
                Map<String, Object> e = Json.map("type", a.kind, "userid", String.valueOf(a.uid), "service", a.service,
                        "authorDisplayName", author.name != null ? author.name : "Anonymous reader",
                        "authorUsername", account != null ? account.username : "user" + a.uid, "dateCreated", a.date);
                if (account != null && account.image != null) {
                    e.put("authorImageURL", account.image.startsWith("http") ? account.image : r.base + "/images/" + account.image);
                }
                if (a.text != null) {
                    e.put("text", a.text);
                }
                entries.add(e);
            }
            items.add(Json.map("id", oid, "commentCount", store.count(oid, "comment"), "likeCount", store.count(oid, "like"),
                    "shareCount", store.count(oid, "share"), "commentary", entries));
        }
        Map<String, Object> m = ok();
        m.put("items", items);
        lines(r, m);
    }

    // ---------------------------------------------------------------------------------------
    // Search, subsections, share lists

    private void search(Request r) throws IOException {
        String q = r.p("q") == null ? "" : r.p("q").trim().toLowerCase();
        List<Object> out = new ArrayList<Object>();
        if (catalog.flipsterQueries.contains(q)) {
            out.add(Json.map("flipster", true, "remoteid", q, "title", q));
        }
        if (!q.isEmpty()) {
            List<Catalog.Section> sections = new ArrayList<Catalog.Section>();
            sections.add(catalog.cover);
            sections.addAll(catalog.topics.values());
            for (Catalog.Section s : sections) {
                double weight = score(q, s.title, s.description);
                if (weight > 0) {
                    out.add(Json.map("remoteid", s.id, "title", s.title, "service", s.service, "imageURL", r.base + "/images/" + s.image,
                            "description", s.description, "category", "sections", "categoryTitle", "Sections",
                            "categoryWeight", 1.0, "weight", weight));
                }
            }
            for (Map<String, Object> a : catalog.authors.values()) {
                double weight = score(q, (String) a.get("name"), (String) a.get("username"));
                if (weight > 0) {
                    out.add(Json.map("remoteid", "auth/flipboard/user/" + a.get("id"), "title", a.get("name"), "service", "flipboard",
                            "imageURL", r.base + "/images/" + a.get("avatar"), "description", "Stories by " + a.get("name"),
                            "category", "people", "categoryTitle", "People", "categoryWeight", 0.5, "weight", weight));
                }
            }
        }
        lines(r, out.toArray());
    }

    private static double score(String q, String title, String other) {
        String t = title.toLowerCase();
        if (t.startsWith(q)) {
            return 1.0;
        }
        if (t.contains(q)) {
            return 0.6;
        }
        return other != null && other.toLowerCase().contains(q) ? 0.3 : 0;
    }

    private void subsections(Request r, String service) throws IOException {
        Store.User user = store.user(r.uid);
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        if (readLaterServices.contains(service)) {
            all.add(sectionItem("auth/" + service + "/saved", "Saved stories", service, null));
        } else {
            for (Catalog.Section s : catalog.topics.values()) {
                if (s.service.equals(service)) {
                    all.add(sectionItem(s.id, s.title, service, r.base + "/images/" + s.image));
                }
            }
            if (user.account(service) != null) {
                all.add(sectionItem("auth/" + service + "/user/" + user.uid, "Your posts", service, null));
            }
            for (Map<String, Object> f : user.follows) {
                if (service.equals(f.get("service"))) {
                    String userid = (String) f.get("serviceUserid");
                    Map<String, Object> author = catalog.authors.get(userid);
                    Store.User followed = userid.matches("\\d+") ? store.users.get(Integer.parseInt(userid)) : null;
                    String title = author != null ? (String) author.get("name") : followed != null && followed.name != null ? followed.name
                            : f.get("username") != null ? (String) f.get("username") : userid;
                    all.add(sectionItem("auth/" + service + "/user/" + userid, title, service,
                            author != null ? r.base + "/images/" + author.get("avatar") : null));
                }
            }
        }
        lines(r, page(r, all));
    }

    private void shareLists(Request r) throws IOException {
        Store.User user = store.user(r.uid);
        String service = String.valueOf(r.p("service"));
        Store.Account account = user.account(service);
        if (account == null) {
            lines(r, error(1100, "Not signed in to " + service + "."));
            return;
        }
        List<Map<String, Object>> all = new ArrayList<Map<String, Object>>();
        for (Map<String, Object> list : account.shareLists) {
            Map<String, Object> m = sectionItem((String) list.get("remoteid"), (String) list.get("title"), service, null);
            m.put("type", "list");
            all.add(m);
        }
        // share lists come back under "results", the member the client reads them from
        Map<String, Object> m = page(r, all);
        m.put("results", m.remove("items"));
        lines(r, m);
    }

    private static Map<String, Object> sectionItem(String id, String title, String service, String image) {
        Map<String, Object> m = Json.map("title", title, "remoteid", id, "service", service, "type", "feed");
        if (image != null) {
            m.put("imageURL", image);
        }
        return m;
    }

    /** A SectionListResult of twenty entries from the pageKey offset on. */
    private static Map<String, Object> page(Request r, List<Map<String, Object>> all) {
        int from = Math.min(Math.max(parseInt(r.p("pageKey"), 0), 0), all.size());
        int to = Math.min(from + 20, all.size());
        Map<String, Object> m = ok();
        m.put("items", new ArrayList<Object>(all.subList(from, to)));
        if (to < all.size()) {
            m.put("pageKey", String.valueOf(to));
        }
        return m;
    }

    // ---------------------------------------------------------------------------------------
    // URLs and uploads

    private void shortenUrl(Request r) throws IOException {
        String url = r.p("url");
        if (isEmpty(url)) {
            lines(r, error(1100, "missing url"));
            return;
        }
        String code = null;
        for (Map.Entry<String, String> e : store.shortUrls.entrySet()) {
            if (e.getValue().equals(url)) {
                code = e.getKey();
            }
        }
        if (code == null) {
            code = Integer.toString(1000 + store.shortUrls.size(), 36);
            store.shortUrls.put(code, url);
        }
        Map<String, Object> m = ok();
        m.put("result", r.base + "/s/" + code);
        m.put("meta", Json.map("url", url));
        lines(r, m);
    }

    private void reserveUrl(Request r) throws IOException {
        String key = store.newId("image-") + ".jpg";
        store.reserved.add(key);
        Map<String, Object> m = ok();
        m.put("result", r.base + "/uploads/" + key);
        lines(r, m);
    }

    /** Stores an uploaded image under its reserved URL, or a new one. */
    private void imageUrl(Request r) throws IOException {
        String reserved = r.p("reserved");
        String key;
        if (isEmpty(reserved)) {
            key = store.newId("image-") + extension(r);
        } else {
            key = reserved.substring(reserved.lastIndexOf('/') + 1);
            if (!store.reserved.contains(key)) {
                lines(r, error(1100, "unknown reserved URL"));
                return;
            }
        }
        if (r.body.length == 0) {
            lines(r, error(1100, "No image was sent."));
            return;
        }
        store.uploads.put(key, r.body);
        store.uploadTypes.put(key, contentType(r));
        Map<String, Object> m = ok();
        m.put("result", isEmpty(reserved) ? r.base + "/uploads/" + key : reserved);
        m.put("width", parseInt(r.p("width"), 0));
        m.put("height", parseInt(r.p("height"), 0));
        lines(r, m);
    }

    private void sourceMagazineUrl(Request r) throws IOException {
        String url = r.p("url");
        if (isEmpty(url)) {
            lines(r, error(1100, "missing url"));
            return;
        }
        Map<String, Object> m = ok();
        int i = url.indexOf("/articles/");
        if (i >= 0 && catalog.items.containsKey(url.substring(i + "/articles/".length()))) {
            m.put("sourceMagazineURL", r.base + "/mag?url=" + encode(url));
        }
        lines(r, m);
    }

    /** The web page of an item: its article, magazine or video page. */
    private void itemPage(Request r, String id, boolean magazine) throws IOException {
        Catalog.Item item = catalog.items.get(id);
        if (item == null) {
            send(r.exchange, 404, "text/plain", "no such item\n");
            return;
        }
        StringBuilder b = new StringBuilder("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>");
        String title = item.title != null ? item.title : item.text;
        b.append(Catalog.html(title)).append("</title></head><body").append(magazine ? " class=\"magazine\"" : "").append(">\n");
        b.append("<h1>").append(Catalog.html(title)).append("</h1>\n");
        b.append("<p>By ").append(Catalog.html(item.authorName)).append("</p>\n");
        for (String image : item.images) {
            b.append("<p><img src=\"").append(r.base).append("/images/").append(image).append("\" width=\"100%\" alt=\"\"></p>\n");
        }
        if (item.type.equals("audio")) {
            b.append("<p><audio controls src=\"").append(r.base).append("/media/silence.wav\"></audio></p>\n");
        }
        b.append("<p>").append(Catalog.html(item.text)).append("</p>\n</body></html>\n");
        send(r.exchange, 200, "text/html; charset=utf-8", b.toString());
    }

    // ---------------------------------------------------------------------------------------
    // Helpers

    private static Map<String, Object> ok() {
        return Json.map("success", true);
    }

    private static Map<String, Object> error(int code, String message) {
        return Json.map("success", false, "errorcode", code, "errormessage", message);
    }

    /** Sends JSON objects one per line, each ending in "\n". */
    private static void lines(Request r, Object... objects) throws IOException {
        StringBuilder b = new StringBuilder();
        for (Object o : objects) {
            if (o instanceof List) {
                for (Object line : (List<?>) o) {
                    b.append(Json.write(line)).append('\n');
                }
            } else {
                b.append(Json.write(o)).append('\n');
            }
        }
        send(r.exchange, 200, "application/json; charset=utf-8", b.toString());
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        send(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
    }

    private static String contentType(Request r) {
        String type = r.exchange.getRequestHeaders().getFirst("Content-Type");
        return type != null && type.startsWith("image/") ? type : "image/jpeg";
    }

    private static String extension(Request r) {
        String type = contentType(r);
        return type.contains("png") ? ".png" : type.contains("gif") ? ".gif" : ".jpg";
    }

    /** Inflates a deflated body: zlib first, then raw deflate, else the bytes as they are. */
    static byte[] inflate(byte[] body) {
        for (boolean raw : new boolean[] {false, true}) {
            Inflater inflater = new Inflater(raw);
            try {
                inflater.setInput(raw ? java.util.Arrays.copyOf(body, body.length + 1) : body);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                while (!inflater.finished()) {
                    int n = inflater.inflate(buffer);
                    if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                        break;
                    }
                    out.write(buffer, 0, n);
                }
                if (inflater.finished()) {
                    return out.toByteArray();
                }
            } catch (DataFormatException e) {
                // try the next form
            } finally {
                inflater.end();
            }
        }
        return body;
    }

    static Map<String, List<String>> parseForm(String text) {
        Map<String, List<String>> map = new LinkedHashMap<String, List<String>>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            map.computeIfAbsent(name, k -> new ArrayList<String>()).add(value);
        }
        return map;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    private static String first(Map<String, List<String>> form, String name) {
        List<String> values = form.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    private static List<String> split(String list) {
        List<String> out = new ArrayList<String>();
        if (list != null) {
            for (String s : list.split(",")) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isEmptyList(Object o) {
        return !(o instanceof List) || ((List<?>) o).isEmpty();
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String readText(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
