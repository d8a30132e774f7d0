/*
 * Part of the local stand-in for the app's API server (see ApiServer): everything it remembers,
 * in memory, seeded from accounts.json in the data folder. Callers hold the store's lock.
 */
package apiserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class Store {

    /** A signed-in service of a user. */
    static final class Account {
        final String service;
        final String userid;
        final String username;
        String password;
        String name;
        String email;
        String image;
        /** Further members of the service's account answer, e.g. its subscriptionLevel. */
        Map<String, Object> info;
        /** Set when the service took back this sign-in; the user has to log in again. */
        boolean expired;
        final List<Map<String, Object>> shareLists = new ArrayList<Map<String, Object>>();

        Account(String service, String userid, String username) {
            this.service = service;
            this.userid = userid;
            this.username = username;
        }
    }

    /** A user, anonymous until it holds accounts. */
    static final class User {
        final int uid;
        String name;
        final List<Account> accounts = new ArrayList<Account>();
        Object stateData;
        /** The cover's sections that the first run named, until the user stores a state. */
        List<String> coverSections = new ArrayList<String>();
        int revision;
        long dateModified;
        final Set<String> read = new HashSet<String>();
        final Set<String> flagged = new HashSet<String>();
        final List<Map<String, Object>> saved = new ArrayList<Map<String, Object>>();
        final List<Map<String, Object>> follows = new ArrayList<Map<String, Object>>();

        User(int uid) {
            this.uid = uid;
        }

        Account account(String service) {
            for (Account a : accounts) {
                if (a.service.equals(service)) {
                    return a;
                }
            }
            return null;
        }
    }

    /** One like, comment or share on an item. */
    static final class Activity {
        final String kind;
        final int uid;
        final String service;
        final String text;
        final long date;

        Activity(String kind, int uid, String service, String text, long date) {
            this.kind = kind;
            this.uid = uid;
            this.service = service;
            this.text = text;
            this.date = date;
        }
    }

    final Map<Integer, User> users = new LinkedHashMap<Integer, User>();
    final List<Map<String, Object>> serviceLogins = new ArrayList<Map<String, Object>>();
    /** Services whose web sign-in passes through their success page before the app ends it. */
    final List<Object> successPageServices;
    /** Sign-ins that passed the form and wait for the app's callback, by their token. */
    final Map<String, Map<String, Object>> pendingLogins = new HashMap<String, Map<String, Object>>();
    final Map<String, Set<Integer>> likes = new HashMap<String, Set<Integer>>();
    final Map<String, List<Activity>> activity = new HashMap<String, List<Activity>>();
    final List<Catalog.Item> statuses = new ArrayList<Catalog.Item>();
    final List<Map<String, Object>> issues = new ArrayList<Map<String, Object>>();
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final Map<String, String> uploadTypes = new HashMap<String, String>();
    final Set<String> reserved = new HashSet<String>();
    final Map<String, String> shortUrls = new LinkedHashMap<String, String>();
    int nextUid = 1001;
    int nextId = 1;

    @SuppressWarnings("unchecked")
    Store(File dataDir) throws IOException {
        Map<String, Object> data = Json.parseObject(new String(Files.readAllBytes(new File(dataDir, "accounts.json").toPath()), StandardCharsets.UTF_8));
        for (Object o : (List<Object>) data.get("users")) {
            Map<String, Object> um = (Map<String, Object>) o;
            User user = user(((Number) um.get("uid")).intValue());
            user.name = (String) um.get("name");
            // the state a device of the user stored: the sections it follows
            user.stateData = um.get("state");
            user.revision = user.stateData != null ? 1 : 0;
            for (Object a : (List<Object>) um.get("accounts")) {
                Map<String, Object> am = (Map<String, Object>) a;
                Account account = new Account((String) am.get("service"), String.valueOf(user.uid), (String) am.get("username"));
                account.password = (String) am.get("password");
                account.email = (String) am.get("email");
                account.image = (String) am.get("image");
                account.name = user.name;
                for (Object l : (List<Object>) am.get("shareLists")) {
                    account.shareLists.add((Map<String, Object>) l);
                }
                user.accounts.add(account);
            }
        }
        successPageServices = (List<Object>) data.get("successPageServices");
        for (Object o : (List<Object>) data.get("serviceLogins")) {
            serviceLogins.add((Map<String, Object>) o);
        }
    }

    /** The user with this uid; an unknown uid gets a new anonymous user. */
    User user(int uid) {
        User user = users.get(uid);
        if (user == null) {
            user = new User(uid);
            users.put(uid, user);
            nextUid = Math.max(nextUid, uid + 1);
        }
        return user;
    }

    User newUser() {
        return user(nextUid);
    }

    /** The user that holds the given account, or null. */
    User findAccount(String service, String username) {
        for (User user : users.values()) {
            Account a = user.account(service);
            if (a != null && a.username.equalsIgnoreCase(username)) {
                return user;
            }
        }
        return null;
    }

    Map<String, Object> findServiceLogin(String service, String username) {
        for (Map<String, Object> login : serviceLogins) {
            if (service.equals(login.get("service")) && username.equalsIgnoreCase((String) login.get("username"))) {
                return login;
            }
        }
        return null;
    }

    boolean isLiked(String oid, int uid) {
        Set<Integer> set = likes.get(oid);
        return set != null && set.contains(uid);
    }

    void like(String oid, int uid, boolean liked) {
        Set<Integer> set = likes.get(oid);
        if (set == null) {
            set = new LinkedHashSet<Integer>();
            likes.put(oid, set);
        }
        List<Activity> list = activity(oid);
        if (liked && set.add(uid)) {
            list.add(new Activity("like", uid, "flipboard", null, now()));
        } else if (!liked && set.remove(uid)) {
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i).kind.equals("like") && list.get(i).uid == uid) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    List<Activity> activity(String oid) {
        List<Activity> list = activity.get(oid);
        if (list == null) {
            list = new ArrayList<Activity>();
            activity.put(oid, list);
        }
        return list;
    }

    int count(String oid, String kind) {
        int n = 0;
        for (Activity a : activity(oid)) {
            if (a.kind.equals(kind)) {
                n++;
            }
        }
        return n;
    }

    String newId(String prefix) {
        return prefix + (nextId++);
    }

    static long now() {
        return System.currentTimeMillis() / 1000L;
    }
}
