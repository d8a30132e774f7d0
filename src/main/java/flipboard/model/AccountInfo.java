/*
 * Holds one account of the user at a service, such as its name, email, profile address,
 * subscription level and cookies. It has only public fields and no behaviour of its own.
 */
package flipboard.model;

import java.util.List;

/**
 * An account of the user at one service.
 */
public final class AccountInfo extends ModelBase {
    public boolean confirmedEmail;
    public List<ItemKey> cookies;
    public String email;
    public String image;
    public boolean isNew;
    public String name;
    public String profileURL;
    public String remoteid;
    public String screenName;
    public String service;
    public String subscriptionLevel;
    public String subscriptionLevelDisplayName;
    public String unreadRemoteid;
    public String serviceId;
}
