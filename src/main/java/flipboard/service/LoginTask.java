/*
 * Builds a login request on top of FlapRequestTask. A login overload stores the credentials and
 * callback, then calls start(). The overridden getUrl and getPostBody supply the request's URL and
 * body. When the three-argument constructor has set an Article, getUrl builds a service login URL
 * instead of the Flipboard login URL.
 */
package flipboard.service;

import flipboard.model.Article;
import flipboard.util.MimeTypes;

/**
 * Request that the user be logged in with a username and password.
 * Logs into a service with a user name and password.
 */
final class LoginTask extends FlapRequestTask {

    LoginTask(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    /**
     * Setting account here makes getUrl use getServiceLoginUrl; client and service then hold the
     * same FlapClient.
     */
    LoginTask(FlapClient service, User session, Article account) {
        this(service, session);
        this.service = service;
        this.account = account;
    }

    final LoginTask login(String username, String password, boolean forgetCurrentAccount, boolean migrateCurrentAccount, FlapCallback callback) {
        this.request = callback;
        this.username = username;
        this.password = password;
        this.forgetCurrentAccount = forgetCurrentAccount;
        this.migrateCurrentAccount = migrateCurrentAccount;

        start();
        return this;
    }

    /**
     * This overload leaves forgetCurrentAccount and migrateCurrentAccount at their current values,
     * which are false on a fresh task, so getUrl appends neither flag.
     */
    final LoginTask login(String username, String password, FlapCallback callback) {
        this.request = callback;
        this.username = username;
        this.password = password;
        start();
        return this;
    }

    @Override
    protected final String getUrl() {
        if (account != null)
            return getServiceLoginUrl();
        String requestUrl = client.buildStaticUrl("/v1/flipboard/login", user,
                "username", username);
        // Each flag is added only when true; with both set the URL ends with
        // &forgetCurrentAccount=true&migrateCurrentAccount=true.
        if (forgetCurrentAccount) {
            requestUrl += "&forgetCurrentAccount=true";
        }
        if (migrateCurrentAccount) {
            requestUrl += "&migrateCurrentAccount=true";
        }
        return requestUrl;
    }

    @Override
    protected final String getPostBody() {
        // The password goes in the request body, so it stays out of the URL and its logs.
        return "password=" + MimeTypes.urlEncode(password);
    }

    private String getServiceLoginUrl() {
        // imageCaption names the query parameter that carries username, falling back to "username"
        // when it is null.
        final String firstName = (account.imageCaption != null) ? account.imageCaption
                .toString() : "username";
        // A non-null priceText becomes the whole path; otherwise the xauthLogin path is used, with
        // loginService set to sourceName.
        if (account.priceText != null)
            return service.buildStaticUrl("/" + account.priceText.toString(), user, firstName,
                    username);
        else
            return service.buildStaticUrl("/v1/users/xauthLogin", user, firstName, username,
                    "loginService", account.sourceName);
    }

    String username;
    String password;
    boolean forgetCurrentAccount;
    boolean migrateCurrentAccount;
    final FlapClient client;
    FlapClient service;

    Article account;
}
