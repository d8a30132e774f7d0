/*
 * Lets the user pick a logged-in service account and its share targets, then returns the choice to
 * the caller. Targets cross intents as a flat string list of key/value pairs, written by
 * putSelectedTargets and read by getSelectedTargets. finish() puts the chosen account key and its
 * targets in the result. onCreate builds the root account list inside a NavigationFlipper, and
 * createTargetListView builds a page for one service whose targets load asynchronously.
 * toggleTarget keeps a single target unless the service config allows several, and it never
 * removes the last selected target.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.json.AccountMap;
import flipboard.gui.TextTarget;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.model.AlbumItem;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.util.MathUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseAccountActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {

    /**
     * Flattens the map into alternating keys and values, in the map's iteration order; for
     * example, {a=Home, b=Work} becomes [a, Home, b, Work]. Nothing is put when the map is null or
     * empty.
     */
    public static void putSelectedTargets(Intent data, AccountMap targets) {
        if (targets != null && targets.size() > 0) {
            ArrayList<String> extraTargets = new ArrayList<String>(targets.size() * 2);
            for (Map.Entry<String, Object> entry : targets.entrySet()) {
                extraTargets.add(entry.getKey());
                extraTargets.add(entry.getValue().toString());
            }
            data.putStringArrayListExtra("flipboard.extra.selectedShareTargets", extraTargets);
        }
    }

    /**
     * Reads the list back two entries at a time; the loop bound drops a trailing key that has no
     * value, so a list of 5 yields 2 pairs. Returns null when the extra is missing or empty.
     */
    public static AccountMap getSelectedTargets(Intent data) {
        ArrayList<String> extraTargets = data.getStringArrayListExtra("flipboard.extra.selectedShareTargets");
        if (extraTargets != null && extraTargets.size() > 0) {
            AccountMap targets = new AccountMap();
            for (int i = 0; i < extraTargets.size() - 1; i += 2) {
                targets.put(extraTargets.get(i), extraTargets.get(i+1));
            }
            return targets;
        }
        return null;
    }

    /**
     * The account whose targets are being chosen; changing it through setLifecycleListener clears
     * selectedTargets.
     */
    Account selectedService;
    /**
     * Maps a target key to its display title; stays null until toggleTarget first adds a target.
     */
    AccountMap selectedTargets;
    /**
     * Holds a stack of pages; back pops to the previous page until the root is reached.
     */
    NavigationFlipper contentView;

    // Builds a page listing the share targets of the given service; targets are loaded asynchronously
    final View createTargetListView(Article config, String title) {
        View view = View.inflate(this, R.layout.chooseAccountPage, null);
        ((TextTarget) view.findViewById(R.id.pageTitle)).setText(title);
        ((FLActionBar) view.findViewById(R.id.action_bar)).setHomeButton(true, true);
        AccountListAdapter adapter = new AccountListAdapter(this, this, new ArrayList<NavEntry>());
        ListView targetList = (ListView) view.findViewById(R.id.accountList);
        targetList.setAdapter(adapter);
        targetList.setOnItemClickListener(this);
        // The loading container serves as the list's empty view, so the spinner and loading text
        // show until the callback fills the adapter.
        View emptyView = view.findViewById(R.id.loadingContainer);
        View loadingIndicator = emptyView.findViewById(R.id.loadingIndicator);
        TextTarget loadingText = (TextTarget) emptyView.findViewById(R.id.loadingText);
        loadingIndicator.setVisibility(View.VISIBLE);
        loadingText.setText(getResources().getString(R.string.loading));
        targetList.setEmptyView(emptyView);
        // The callback gets the adapter and the loading views so it can add the loaded targets and
        // update the loading state.
        service.loadShareTargets(service.getSession(), config,
            new AccountChooserCallback(this, adapter, config, loadingIndicator, loadingText));
        return view;
    }

    /**
     * True when the chosen account's service lets several share targets be chosen (its
     * supportsMultipleSelectedShareTargets flag, held in isExpired).
     */
    final boolean isMultiSelect() {
        return selectedService != null && service.getServiceConfig(selectedService.getAccountKey()).isExpired;
    }

    final boolean hasSelectedTargets() {
        return selectedTargets != null && selectedTargets.size() > 0;
    }

    final boolean isTargetSelected(String key) {
        return selectedTargets != null && selectedTargets.containsKey(key);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();
        String selectedAccountKey = intent.getStringExtra("flipboard.extra.selectedAccount");
        NavEntry selectedEntry = null;
        // This local hides the field of the same name; the field itself is filled only through
        // toggleTarget below.
        AccountMap selectedTargets = getSelectedTargets(intent);

        List<NavEntry> headers = new ArrayList<NavEntry>();
        for (Article header : service.getLoggedInServices()) {
            Account account = service.getSession().getAccountByService(header.sourceName.toString());
            // Only services that have an account in the session and whose isLiked flag is set are
            // listed.
            if (account != null && header.isLiked) {
                Article config = service.getServiceConfig(account.getAccountKey());
                NavEntry entry = new NavEntry(account, config);
                headers.add(entry);
                // The first entry whose account key matches the requested key is preselected.
                if (selectedEntry == null && account.getKey().equals(selectedAccountKey)) {
                    selectedEntry = entry;
                }
            }
        }
        // The list is reversed, so when no entry matches, the default is the last qualifying
        // service in getLoggedInServices order.
        Collections.reverse(headers);
        // With no qualifying service there is nothing to choose; finish() then returns
        // RESULT_CANCELED because selectedService is still null.
        if (headers.isEmpty()) {
            activityLog.error("No services logged in");
            this.finish();
        } else {
            if (selectedEntry == null) {
                selectedEntry = headers.get(0);
            }
            // Sets selectedService and clears the selectedTargets field before any targets are
            // restored.
            setLifecycleListener(selectedEntry.account);
            if (selectedTargets == null) {
                // When the caller passed no targets, the account's own share targets are used.
                selectedTargets = selectedService.getShareTargets();
            }
            if (selectedTargets != null) {
                for (Map.Entry<String, Object> entry : selectedTargets.entrySet()) {
                    // Targets are re-added through toggleTarget so that the config's single or
                    // multiple rule applies. For a single-select service, only the last entry in
                    // iteration order remains.
                    toggleTarget(entry.getKey(), entry.getValue().toString(),
                        selectedEntry.feed);
                }
            }

            contentView = new NavigationFlipper(this, this);
            // show the root view
            View rootView = View.inflate(this, R.layout.chooseAccountPage, null);
            ((TextTarget) rootView.findViewById(R.id.pageTitle)).setText(getResources().getString(R.string.chooseAccountTitle));
            ((FLActionBar) rootView.findViewById(R.id.action_bar)).setHomeButton(true, true);

            AccountListAdapter adapter = new AccountListAdapter(this, this, headers);
            ListView albumsList = (ListView) rootView.findViewById(R.id.accountList);
            albumsList.setAdapter(adapter);
            albumsList.setOnItemClickListener(this);
            contentView.pushView(rootView, adapter);
            setContentView(contentView);
        }
    }

    @Override
    public void finish() {
        // With no account chosen, the caller gets RESULT_CANCELED and no data.
        if (selectedService == null) {
            setResult(Activity.RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("flipboard.extra.selectedAccount", selectedService.getKey());
            putSelectedTargets(data, selectedTargets);
            setResult(Activity.RESULT_OK, data);
        }

        super.finish();
    }

    /**
     * Clicking anywhere in a row toggles that row's check box.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        ((CheckBox) view.findViewById(R.id.item_check)).toggle();
    }

    /**
     * Walks the album tree and removes from excludeAccountIds the key of every item that has a
     * sectionId. A child list is visited only when the item has no sectionId, and items with
     * neither are skipped.
     */
    final void excludeAccounts(List<AlbumItem> children, Set<String> excludeAccountIds) {
        for (AlbumItem item : children) {
            if (item.sectionId != null) {
                excludeAccountIds.remove(MathUtil.toKeyString(item.sectionId));
            } else if (item.children != null) {
                excludeAccounts(item.children, excludeAccountIds);
            }
        }
    }

    /**
     * Flattens the album tree into the adapter: a "folder" item with children becomes a header row
     * followed by its contents, and an item with a sectionId becomes a row. When parentLocked is
     * true, each locked item is toggled as it is added.
     */
    final void addItems(List<AlbumItem> items, AccountListAdapter result, Article config, boolean parentLocked) {
        for (AlbumItem item : items) {
            if (item.title3.equals("folder") && item.children != null) {
                String containerTitle = item.title;
                NavEntry containerSettingsItem = new NavEntry(SettingsItemType.header);
                containerSettingsItem.label = containerTitle;
                result.add(containerSettingsItem);
                addItems(item.children, result, config, parentLocked);
            } else if (item.sectionId != null) {
                if (parentLocked && item.isLocked) {
                    toggleItem(item, config);
                }
                result.add(new NavEntry(item, config));
            }
        }
    }

    /**
     * Returns true and clears the targets only when a different account is passed; passing the
     * current account keeps its targets.
     */
    final boolean setLifecycleListener(Account service) {
        if (service != selectedService) {
            selectedService = service;
            this.selectedTargets = null;
            return true;
        }
        return false;
    }

    final boolean toggleItem(AlbumItem source, Article config) {
        String key = MathUtil.toKeyString(source.sectionId);
        String value = source.getDisplayTitle();
        return toggleTarget(key, value, config);
    }

    /**
     * Returns whether the selection changed. A new key replaces the whole selection unless the
     * config allows several targets, in which case it is added. A key already present is removed
     * only if another target remains. Example: a single-select selection {a} becomes {b} when b is
     * toggled, and toggling b again returns false. A null key changes nothing.
     */
    final boolean toggleTarget(String key, String value, Article config) {
        boolean changed = true;
        if (key != null) {
            if (selectedTargets == null) {
                selectedTargets = new AccountMap();
            }
            if (!selectedTargets.containsKey(key)) {
                if (!config.isExpired) {
                    selectedTargets.clear();
                }
                selectedTargets.put(key, value);
            } else if (selectedTargets.size() > 1) {
                selectedTargets.remove(key);
            } else {
                changed = false;
            }
        } else {
            changed = false;
        }
        return changed;
    }

    @Override
    public void onBackPressed() {
        // While a deeper page is showing, back pops it; at the root, back leaves the activity,
        // which runs finish() and sets the result.
        if (contentView.getChildCount() > 0 && !contentView.isAtRoot()) {
            contentView.popView();
        } else {
            super.onBackPressed();
        }
    }
}
