/*
 * Turns a share-target lookup result into a map from section keys to titles and applies it to the
 * compose screen, but only if the account it was fetched for is still selected. An empty map is
 * still applied, after the error is logged and shown.
 */
package flipboard.activities;

import java.util.List;

import flipboard.json.AccountMap;
import flipboard.model.AlbumItem;
import flipboard.model.ItemList;
import flipboard.util.MathUtil;

final class ShareTargetsSuccessRunnable implements Runnable {
    final ShareTargetsCallback owner;
    final ItemList response;

    ShareTargetsSuccessRunnable(ShareTargetsCallback owner, ItemList response) {
        this.owner = owner;
        this.response = response;
    }

    @Override
    public void run() {
        if (this.owner.targetService == this.owner.activity.selectedService) {
            ComposeFragment.hideShareProgress(this.owner.activity);

            AccountMap shareTargets = new AccountMap();
            // Targets are collected only when the list is non-empty and canShareArticle allows the
            // article; otherwise the map stays empty.
            if (this.response.items != null && this.response.items.size() > 0 && ComposeFragment.canShareArticle(this.owner.activity, this.owner.request)) {
                for (AlbumItem albumItem : (List<AlbumItem>) this.response.items) {
                    // Only items with isLocked set are added. When request.isExpired is false, the
                    // loop stops after the first item it adds; when it is true, every locked item
                    // is added.
                    if (!albumItem.isLocked)
                        continue;

                    shareTargets.put(MathUtil.toKeyString(albumItem.sectionId), albumItem.getDisplayTitle());
                    if (!this.owner.request.isExpired)
                        break;
                }

                // If no item was locked, the first item is used instead, so a non-empty, allowed
                // list always gives at least one target.
                if (shareTargets.size() == 0) {

                    AlbumItem authorItem = (AlbumItem) this.response.items.get(0);
                    shareTargets.put(MathUtil.toKeyString(authorItem.sectionId), authorItem.getDisplayTitle());
                }
            }

            if (shareTargets.isEmpty()) {
                ComposeFragment.log.warning("unable to fetch share targets for %s: %s", this.owner.request.getDisplayTitle(), this.response);
                ComposeFragment.showShareError(this.owner.activity);
            }

            this.owner.activity.selectService(this.owner.activity.t(), this.owner.activity.selectedService, shareTargets);
        }
    }
}
