package flipboard.service;

import flipboard.model.Article;

/**
 * Logs into a service with a user name and password.
 */
public final class LoginTask extends FlapRequestTask {
    final FlapClient service;

    Article account;
    String username;
    String password;

    LoginTask(FlapClient service, User session, Article account) {
        super(service, session);
        this.service = service;
        this.account = account;
    }

    final LoginTask login(String username, String password, FlapCallback callback) {
        this.request = callback;
        this.username = username;
        this.password = password;
        start();
        return this;
    }

    @Override
    protected final String getUrl() {
        final String firstName = (account.imageCaption != null) ? account.imageCaption
                .toString() : "username";
        if (account.priceText != null)
            return service.buildStaticUrl("/" + account.priceText.toString(), session, firstName,
                    username, "password", password);
        else
            return service.buildStaticUrl("/v1/users/xauthLogin", session, firstName, username,
                    "password", password, "loginService", account.sourceName);
    }
}
