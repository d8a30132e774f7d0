package flipboard.service;

import flipboard.util.MimeTypes;

/**
 * Request that a new account be created.
 */
public final class CreateAccountTask extends FlapRequestTask {

    CreateAccountTask(FlapClient client, User user) {
        super(client, user);
        this.client = client;
    }

    final CreateAccountTask create(String username, String password, String email, String realName, String image,
            FlapCallback callback) {
        this.request = callback;
        this.username = username;
        this.password = password;
        this.email = email;
        this.realName = realName;
        this.image = image;

        start();
        return this;
    }

    @Override
    protected final String getUrl() {
        return client.buildStaticUrl("/v1/flipboard/create", user,
                "username", username,
                "email", email,
                "realName", realName,
                "image", image
        );
    }

    @Override
    protected final String getPostBody() {
        // The password goes in the request body, so it stays out of the URL and its logs.
        return "password=" + MimeTypes.urlEncode(password);
    }

    String username;
    String password;
    String email;
    String realName;
    String image;

    final FlapClient client;

}
