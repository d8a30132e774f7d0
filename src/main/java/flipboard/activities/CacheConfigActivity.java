/*
 * Shows the cache settings list and edits working copies of the cache location and size, which
 * start from the stored preferences. Clicking a row opens an option dialog whose listener class is
 * given this activity; the clear row marks the cache as cleared and asks for confirmation.
 * onBackPressed compares the working copies with the stored preferences. If either differs or a
 * clear was requested, it shows the same confirmation dialog instead of leaving.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.TextTarget;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.dialog.OptionsDialogFragment;

public class CacheConfigActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {

    CacheConfigAdapter settingsAdapter;
    /**
     * Working copies that start from the preferences, with "external" and "64MB" as defaults;
     * onBackPressed compares them with the stored values.
     */
    String cacheLocation;
    String cacheSize;
    /**
     * Set once a clear is requested, so that leaving also asks for confirmation when location and
     * size are unchanged.
     */
    boolean cacheCleared;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        cacheLocation = prefs.getString("cache_location", "external");
        cacheSize = prefs.getString("cache_size", "64MB");

        setContentView(R.layout.cacheSettings);
        ((FLActionBar) findViewById(R.id.action_bar)).setHomeButton(true, true);
        ((TextTarget) findViewById(R.id.cacheSettingsTitle)).setText(getText(R.string.cacheSettingsTitle));
        ListView listview = (ListView) findViewById(R.id.cacheSettingsList);
        settingsAdapter = new CacheConfigAdapter(this);
        listview.setAdapter(settingsAdapter);
        listview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        OptionsDialogFragment dialogFragment;
        // Position 0 has no case, so clicking it does nothing.
        switch (position) {
            // Configure cache location
            case 1: {
                dialogFragment = new OptionsDialogFragment();
                dialogFragment.setTitleRes(R.string.cacheLocationTitle);
                String[] choiceStrings = {
                    getResources().getString(R.string.cacheLocationInternal),
                    getResources().getString(R.string.cacheLocationExternal),
                };

                // Any location other than "internal" preselects the external choice at index 1.
                dialogFragment.setChoices(choiceStrings, cacheLocation.equals("internal") ? 0 : 1);
                dialogFragment.setListener(new CacheTypeListener(this));
                dialogFragment.show(getSupportFragmentManager(), "cache_location");
                break;
            }
            // Configure cache size
            case 2: {
                dialogFragment = new OptionsDialogFragment();
                dialogFragment.setTitleRes(R.string.cacheSizeTitle);
                String[] choiceStrings = {
                    "32MB", "64MB", "128MB", "256MB", "512MB",
                };
                // Stays -1 when the stored size is not one of the five listed strings, for example
                // "100MB", and -1 is then passed to the dialog as the selected index.
                int currentIndex = -1;
                // Find the correct selected index
                for (int i = 0; i < choiceStrings.length; i++) {
                    if (choiceStrings[i].equals(cacheSize)) {
                        currentIndex = i;
                        break;
                    }
                }

                dialogFragment.setChoices(choiceStrings, currentIndex);
                // The listener gets the same array so that it can map a chosen index back to its
                // size string.
                dialogFragment.setListener(new CacheConfigDialogListener(this, choiceStrings));
                dialogFragment.show(getSupportFragmentManager(), "cache_size");
                break;
            }
            // Clear the cache
            case 3: {
                this.cacheCleared = true;
                this.showConfirmDialog();
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Uses the same defaults as onCreate, so an unset preference compares equal to an
        // unchanged field.
        boolean hasChanged = cacheCleared
            || !cacheLocation.equals(prefs.getString("cache_location", "external"))
                || !cacheSize.equals(prefs.getString("cache_size", "64MB"));

        if (hasChanged) {
            this.showConfirmDialog();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * One confirmation dialog serves both the clear action and leaving with changes.
     */
    private void showConfirmDialog() {
        OptionsDialogFragment dialogFragment;

        dialogFragment = new OptionsDialogFragment();
        dialogFragment.setTitleRes(R.string.cacheSettingsTitle);
        dialogFragment.setMessageRes(R.string.cacheConfirmMessage);
        dialogFragment.setNegativeButtonRes(R.string.cancelButton);
        dialogFragment.setPositiveButtonRes(R.string.okButton);
        dialogFragment.setListener(new CacheConfirmDialogListener(this));
        dialogFragment.show(getSupportFragmentManager(), "cache_confirmation");
    }
}
