/*
 * Wraps one service account's profile (an AccountInfo) and its changeable state (a
 * ServiceAccount), and presents the pair as a Card kept in the "accounts" table. The database
 * constructor reads the profile from one of two row layouts: a JSON "descriptor" blob, or separate
 * columns plus a metadata blob. setShareTargets, the read-later constructor and the column-layout
 * load mark the state dirty through syncState. syncState hands the account to a syncer created on
 * first use. Most getters read straight from info, so they need info to be non-null.
 */
package flipboard.service;

import flipboard.app.FlipboardApplication;
import flipboard.json.AccountMap;
import flipboard.json.JsonReader;
import flipboard.model.AccountInfo;
import flipboard.model.Card;
import flipboard.util.AccountSyncer;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.io.IOException;
import java.util.List;

/** A class that describes a service account on flipboard */
public class Account implements Card, Labeled {
	/** the db key of this account */
	private int accountId;
	/**
	 * Profile fields shown by the getters. A null value here makes every getter that reads it
	 * throw NullPointerException.
	 */
	private AccountInfo info;

	/** the current state of this account */
	ServiceAccount state = new ServiceAccount();

	/**
	 * Created on the first syncState call and reused by every later call.
	 */
	private AccountSyncer syncer;

	public Account(AccountInfo info) {
		this.info = info;
	}
	
	/**
	 * Sets the read-later flag (state.enabled) and syncs, unless the new state already has it set.
	 */
	public Account(AccountInfo info, byte turnOnReadLater) {
		this(info);
		if (!state.enabled) {
			state.enabled = true;
			syncState();
		}
	}

	/** parse the info from the storage DatabaseTable entry */
	public Account(DatabaseTable cursor) {	
		// info starts out null and is always replaced below, unless reading the row throws.
		this((AccountInfo) null);
		accountId = cursor.getInt("id");
		
		// A non-null descriptor blob selects the JSON layout for both the profile and the metaData
		// blob. A null blob selects the column-by-column layout.
		byte[] serviceEntry = cursor.getBlob("descriptor");
		try {
			boolean useJsonCursor = serviceEntry != null;
			if (useJsonCursor) {
				info = new JsonReader(serviceEntry).readUserService();
			} else {
				info = new AccountInfo();
				info.service = cursor.getString("service");
				info.serviceId = cursor.getString("serviceId");
				info.name = cursor.getString("name");
				info.screenName = cursor.getString("screenName");
				info.email = cursor.getString("email");
				info.image = cursor.getString("image");
				info.profileURL = cursor.getString("profile");
			}
			
			byte[] metaData = cursor.getBlob("metaData");
			if (useJsonCursor) {
				if (metaData != null) {
					// In the JSON layout a null metaData blob keeps the ServiceAccount from the
					// field initializer, and nothing is synced.
					state = new JsonReader(metaData).readAccountMeta();
				}				
			} else {
				// The column layout converts its metadata into a ServiceAccount. Read-later
				// becomes true whenever the key is present, whatever its value. The converted
				// state is then marked dirty and synced.
				MetaDataCache meta = new MetaDataCache(this);
				meta.parseMetaData(metaData);
				
				state.enabled = meta.contains("isReadLaterService");
				state.account = meta.getValue("selectedShareTargets");
				
				syncState();
			}
			
		} catch (IOException e) {
			// The checked IOException from JSON reading is rethrown unchecked, so no Account is
			// built from an unreadable row.
			throw new RuntimeException("failed to load account: %-E", e);
		}
	}

	public final AccountInfo getInfo() {
		return info;
	}

	public final ServiceAccount getState() {
		return state;
	}

	public final int getAccountId() {
		return accountId;
	}

	public final void setAccountId(int account_id) {
		this.accountId = account_id;
	}

	public final void setState(ServiceAccount state) {
		this.state = state;
	}

	public final String getServiceId() {
		return info.serviceId;
	}
	
	public final String getScreenName() {
		return info.screenName;
	}

	public final String getEmail() {
		return info.email;
	}

	public final String getImage() {
		return info.image;
	}

	public final String getProfile() {
		return info.profileURL;
	}
	
	public final String getSubtitle() {
		return info.subscriptionLevelDisplayName;
	}

	public final List getSections() {
		return info.cookies;
	}

	/** The db key of this account. */
	@Override
	public final int getRecordId() {
		return accountId;
	}

	@Override
	public final String getTableName() {
		return "accounts";
	}

	/**
	 * Compares service, remoteid, name, screenName, email, image, profileURL and state. serviceId
	 * is not part of this comparison, although matches and getKey both use it.
	 */
	public final boolean isSameAs(Account account) {
		return MathUtil.equal(info.service, account.info.service)
				&& MathUtil.equal(info.remoteid, account.info.remoteid)
				&& MathUtil.equal(info.name, account.info.name)
				&& MathUtil.equal(info.screenName, account.info.screenName)
				&& MathUtil.equal(info.email, account.info.email)
				&& MathUtil.equal(info.image, account.info.image)
				&& MathUtil.equal(info.profileURL, account.info.profileURL)
				&& MathUtil.equal(state, account.state);
	}

	/**
	 * Return true if the account matches the specified service and serviceId
	 * combination
	 */
	public final boolean matches(String service, String serviceId) {
		// A null argument gives false without touching info. Null fields in info also give false,
		// because equals is called on the non-null arguments.
		return (service != null && serviceId != null
				&& service.equals(info.service) && serviceId
				.equals(info.serviceId));
	}
	
	/** The service this account belongs to, e.g. "twitter". */
	public final String getAccountKey() {
		return info.service;
	}

	public final String getKey() {
		// For example, service "twitter" and serviceId "42" give "twitter:42". A null serviceId
		// gives "twitter:null" through string concatenation.
		return info.service + ":" + info.serviceId;
	}

	@Override
	public String toString() {
		return StringUtil.format("Account[%s:%s: %s: meta=%s]", info.service,
				info.serviceId, info.screenName, state);
	}

	@Override
	public final String getTitle2() {
		return info.name;
	}

	@Override
	public final String getAuthor() {
		return info.screenName;
	}

	@Override
	public final String getDescription() {
		return info.image;
	}

	public final boolean isReadLater() {
		return state.enabled;
	}

	public final AccountMap getShareTargets() {
		return state.account;
	}

	public final void setShareTargets(AccountMap shareTargets) {
		state.account = shareTargets;
		// The new targets are stored first, so the sync that follows sees them.
		syncState();
	}

	@Override
	public final int getKind() {
		return 2;
	}
	
	public final boolean isNoneMode() {
		assert "nytimes".equals(info.service);
		// Assertions are checked only when enabled at runtime. The result is true for any level
		// other than "none", including a null level.
		return !"none".equals(info.subscriptionLevel);
	}
	
	/** Whether the account is tied to a user of its service. */
	public final boolean isValid() {
		return info.serviceId != null;
	}

	/** Whether the account has a subscription, that is any shareMode other than "none". */
	public final boolean isSubscribed() {
		// Returns the same value as isNoneMode, so it carries the same service assertion.
		return isNoneMode();
	}

	public final boolean isSmartphoneMode() {
		assert "nytimes".equals(info.service);
		// True only on small screens, and only when the level is "all" or "smartphone".
		return FlipboardApplication.instance.isSmallScreen() && ("all".equals(info.subscriptionLevel) || "smartphone".equals(info.subscriptionLevel));
	}

	@Override
	public final List getItems() {
		return null;
	}

	@Override
	public final int getRank() {
		return 0;
	}

	@Override
	public final boolean isClickable() {
		return false;
	}

	@Override
	public final boolean isLocked() {
		return false;
	}

	@Override
	public final boolean isImageHidden() {
		return false;
	}

	@Override
	public final boolean hasItems() {
		return false;
	}

	@Override
	public final boolean isLoaded() {
		return false;
	}

	@Override
	public final void setLoaded(boolean value) {
	}

	@Override
	public final String getCaption() {
		return null;
	}

	@Override
	public final void setTitle(String value) {
		// Always throws; the title shown comes from info.name through getDisplayTitle.
		throw new RuntimeException("Cannot set title on an account!");
	}

	@Override
	public final String getDisplayTitle() {
		return info.name;
	}

	@Override
	public final boolean isSponsored() {
		return false;
	}

	@Override
	public final boolean isSelected() {
		return false;
	}

	@Override
	public final String getLink() {
		return info.service;
	}
	
	/**
	 * Marks the state dirty before sync runs. The first call creates a ServiceTask as the syncer,
	 * and later calls reuse it.
	 */
	private void syncState() {
		state.dirty = true;
		if (syncer == null) {
			syncer = new ServiceTask(this);
		}
		syncer.sync();
	}
}
