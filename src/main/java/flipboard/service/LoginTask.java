package flipboard.service;

/**
 * Request that the user be logged in with a username and password.
 */
final class LoginTask extends FlapRequestTask {

    LoginTask(FlapClient client, User user) {
        super(client, user);
        this.client = client;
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

    @Override
    protected final String getUrl() {
        String requestUrl = client.buildStaticUrl("/v1/flipboard/login", user,
                "username", username,
                "password", password);
        if (forgetCurrentAccount) {
            requestUrl += "&forgetCurrentAccount=true";
        }
        if (migrateCurrentAccount) {
            requestUrl += "&migrateCurrentAccount=true";
        }
        return requestUrl;
    }

    String username;
    String password;
    boolean forgetCurrentAccount;
    boolean migrateCurrentAccount;
    final FlapClient client;
}
