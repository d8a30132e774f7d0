/*
 * Flattens the activity's list of SettingsSection objects into one list for the settings screen,
 * where each section contributes its header entry followed by its items. getItemAt maps a flat
 * position to an item by walking the sections. getView then chooses the header or item layout and
 * binds the title, subtitle, preference-backed checkbox and optional image. The adapter reads
 * activity.sections on every call, so changes to the sections show up after a data-change
 * notification.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.ScaleType;
import flipboard.gui.TextTarget;
import flipboard.util.AndroidUtil;

import java.util.Iterator;

final class SettingsAdapter extends BaseAdapter {
    final SettingsActivity activity;

    SettingsAdapter(SettingsActivity settingsActivity) {
        this.activity = settingsActivity;
    }

    /**
     * The byte argument is ignored, and this constructor behaves exactly like the one above.
     */
    SettingsAdapter(SettingsActivity settingsActivity, byte b) {
        this(settingsActivity);
    }

    public final Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * The count includes each section's header entry, because that entry sits in the section's own
     * item list.
     */
    public final int getCount() {
        int i = 0;
        Iterator it = this.activity.sections.iterator();
        while (it.hasNext()) {
            i = ((SettingsSection) it.next()).items.size() + i;
        }
        return i;
    }

    /**
     * Positions are taken section by section. For example, with sections of sizes 3 and 4,
     * position 5 skips the first section (5 - 3 = 2) and returns index 2 of the second. A position
     * at or beyond the total returns null.
     */
    public final SettingsItem getItemAt(int i) {
        boolean z = false;
        SettingsItem settingsItem = null;
        int i2 = i;
        for (int i3 = 0; i3 < this.activity.sections.size() && !z; i3++) {
            SettingsSection settingsSection = (SettingsSection) this.activity.sections.get(i3);
            if (settingsSection.items.size() > i2) {
                settingsItem = (SettingsItem) settingsSection.items.get(i2);
                z = true;
            } else {
                i2 -= settingsSection.items.size();
            }
        }
        return settingsItem;
    }

    public final int getItemViewType(int i) {
        return getItemAt(i).isHeader ? 0 : 1;
    }

    public final int getViewTypeCount() {
        return 2;
    }

    public final long getItemId(int i) {
        return (long) i;
    }

    /**
     * Header rows are reported as enabled too, so the list treats every row as clickable.
     */
    public final boolean areAllItemsEnabled() {
        return true;
    }

    public final View getView(int i, View view, ViewGroup viewGroup) {
        SettingsItem itemAt = getItemAt(i);
        // Headers are drawn in the nav drawer header layout with the title in upper case.
        if (itemAt.isHeader) {
            if (view == null) {
                view = this.activity.getLayoutInflater().inflate(R.layout.nav_drawer_header, null);
            }
            FLLabelTextView fLLabelTextView = (FLLabelTextView) view.findViewById(R.id.header_title);
            if (fLLabelTextView != null) {
                fLLabelTextView.setText(itemAt.title.toUpperCase());
            }
        } else {
            if (view == null) {
                view = this.activity.getLayoutInflater().inflate(R.layout.settings_item, null);
            }
            TextTarget textTarget = (TextTarget) view.findViewById(R.id.settings_title);
            // When the title view is missing, nothing else on the row is bound.
            if (textTarget != null) {
                textTarget.setText(itemAt.title);
                textTarget = (TextTarget) view.findViewById(R.id.settings_subtitle);
                if (textTarget != null) {
                    String subtitle = itemAt.getSubtitle();
                    // A null subtitle hides the line, and a recycled row shows it again when the
                    // next item has one.
                    if (subtitle != null) {
                        textTarget.setText(subtitle);
                        textTarget.setVisibility(0);
                    } else {
                        textTarget.setVisibility(8);
                    }
                }
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.settings_checkbox);
                // A checkable item reads its state from the preference, falling back to the item's
                // defaultValue when unset. A non-checkable item clears the listener so a recycled
                // row cannot write a stale preference, and it hides the box with INVISIBLE (4) so
                // the layout keeps its space.
                if (itemAt.checkable) {
                    checkBox.setVisibility(0);
                    checkBox.setChecked(this.activity.prefs.getBoolean(itemAt.prefKey, itemAt.defaultValue));
                    checkBox.setOnClickListener(new SettingsCheckBoxListener(this, itemAt, checkBox));
                } else {
                    checkBox.setOnClickListener(null);
                    checkBox.setVisibility(4);
                }
                FLImageView fLImageView = (FLImageView) view.findViewById(R.id.settings_image);
                // The image shows only when the item has an imageUrl, and otherwise it is hidden
                // with GONE.
                if (itemAt.imageUrl != null) {
                    fLImageView.setScaleType(ScaleType.FIT);
                    fLImageView.setImageUrl(itemAt.imageUrl);
                    AndroidUtil.setViewVisibility(fLImageView, 0);
                } else {
                    AndroidUtil.setViewVisibility(fLImageView, 8);
                }
            }
        }
        return view;
    }
}
