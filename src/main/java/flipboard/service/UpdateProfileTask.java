/*
 * Sends the user's real name and image to flap's account-profile update call. update() stores the
 * callback in request and both values before start(), and getUrl builds the request URL from them.
 */
package flipboard.service;

/**
 * Sends the user's real name and image to the server.
 */
public final class UpdateProfileTask extends FlapRequestTask {
    final FlapClient service;

    String realName;
    String image;

    UpdateProfileTask(FlapClient service, User session) {
        super(service, session);
        this.service = service;
    }

    final UpdateProfileTask update(String realName, String image, FlapCallback callback) {
        this.request = callback;
        this.realName = realName;
        this.image = image;
        start();
        return this;
    }

    @Override
    protected final String getUrl() {
        return service.buildStaticUrl("/v1/flipboard/updateAccountProfile", user, "realName",
                realName, "image", image);
    }
}
