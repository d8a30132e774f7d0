/*
 * Builds a settings screen for one account from intent extras: the header shows the account's
 * name, image and username, and the rows come from reflection. It looks up a settings class named
 * after the account id, then adds one row for each of its public fields except STRINGS. Boolean
 * fields get a checkbox, enum fields get a value label that can be clicked, and other types get a
 * label only. Labels come from the class's STRINGS map, keyed by account id and setting name.
 * Changes are written to the static fields and then reported through Settings.onChange.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.TextTarget;
import flipboard.settings.Settings;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.lang.reflect.Field;
import java.util.Map;

public class ServiceSettingsActivity extends FlipboardActivity {
	private ViewGroup container;
	private String accountId;
	SharedPreferences prefs;
	Class settingsClass;

	@Override protected void onCreate(Bundle state) {
		super.onCreate(state);
		if(this.isFinishing()) return;
		
		Intent intent = this.getIntent();
		Bundle extras = intent.getExtras();
		
		this.setContentView(R.layout.service_settings);
		
		this.getFLActionBar().setHomeButton(true, true);
		FLLabelTextView title = (FLLabelTextView) this.findViewById(R.id.account_name);
		title.setText(extras.getString("account_name"));
		FLImageView icon = (FLImageView) this.findViewById(R.id.account_image);
		icon.setImageUrl(extras.getString("account_image"));
		FLLabelTextView subtitle = (FLLabelTextView) this.findViewById(R.id.account_username);
		subtitle.setText(extras.getString("account_username"));
		
		accountId = extras.getString("account_id");
		
		container = (ViewGroup) this.findViewById(R.id.settings_container);
		
		// Settings class for this account, e.g. "flipboard.settings.<AccountId>"
		String settingsClassName = StringUtil.format("flipboard.settings.%s%s", accountId.substring(0, 1).toUpperCase(), accountId.substring(1));
		// The class name built above capitalizes only the first letter of the id: account id "abc"
		// gives flipboard.settings.Abc.
		try {
			this.settingsClass = Class.forName(settingsClassName);
			this.prefs = Settings.getPrefsFor(settingsClass);
			// getFields yields public fields, including inherited ones, and each is read with a
			// null instance, so the settings are expected to be static.
			for (Field field : this.settingsClass.getFields()) {
				String name = field.getName();
				Class<?> type = field.getType();
				// STRINGS holds the label map, not a setting, so it gets no row.
				if(!name.equals("STRINGS")) {
					// Inflate layout
					View view = this.getLayoutInflater().inflate(R.layout.service_setting_row, null);
					TextTarget label = (TextTarget) view.findViewById(R.id.setting_label);
					TextTarget value = (TextTarget) view.findViewById(R.id.setting_value);
					CheckBox checkbox = (CheckBox) view.findViewById(R.id.setting_checkbox);
					view.findViewById(R.id.setting_detail).setVisibility(View.GONE);
					label.setText(this.lookupLabel(field.getName()));

					// Change interface based on setting type
					if(type == boolean.class) {
						checkbox.setVisibility(View.VISIBLE);
						checkbox.setChecked(field.getBoolean(null));
						checkbox.setOnClickListener(new ServiceSettingsToggleListener(this, name, checkbox, field));
						
					} else if(type.isEnum()) {
						value.setText(this.getEnumLabel(type, field.get(null)));
						value.setVisibility(View.VISIBLE);
						view.setOnClickListener(new ServiceSettingsEnumClickListener(this, field, type, name, value));
					}
					
					// Rows for types other than boolean and enum are still added, showing only
					// their label.
					this.container.addView(view);
				}
			}
			
		} catch (ClassNotFoundException e) {
			// Any failure is logged and stops the loop; rows added before it stay on screen.
			Logger2.main.exception(e);

		} catch(Exception e) {
			Logger2.main.exception(e);
		}
	}

    final String lookupLabel(String key) {
        try {
            key = this.accountId + "_" + key;
            Field field = this.settingsClass.getDeclaredField("STRINGS");
            Map<String, Integer> mapping = (Map<String, Integer>) field.get(null);
            // A missing key unboxes null and throws, which ends in the fallback; for account "abc"
            // and key "mode", the label becomes "label: abc_mode".
            int id = mapping.get(key);
            return this.getString(id);
        } catch(Exception e) {
            Logger2.main.error("Error looking up label for %s", key);
            return "label: " + key;
        }
    }

    final String getEnumLabel(Class<?> type, Object value) {
        String name = type.getName();
        // Package and outer-class parts are removed, so "a.b.Outer$Mode" with value FAST becomes
        // key "Mode_FAST", which lookupLabel turns into "abc_Mode_FAST".
        name = name.substring(Math.max(name.lastIndexOf('.'), name.lastIndexOf('$')) + 1);
        String key = StringUtil.format("%s_%s", name, value);
        return this.lookupLabel(key);
    }
	
	static Object readSettingValue(Field field) {
		try {
			// Reads a static value; on failure it returns a placeholder string such as "value:
			// mode" rather than throwing.
			return field.get(null);
		} catch (Exception e) {
			Logger2.main.error("Failed to get setting value for %s", field);
			return "value: " + field.getName();
		}
	}

	final void applyEnumSetting(Field field, Object value) {
		try {
			// Settings.onChange runs only if the write succeeded, because a failed set jumps
			// straight to the log line.
			field.set(null, value);
			Settings.onChange(this.settingsClass, field.getName());
		} catch (Exception e) {
			Logger2.main.error("Failed to set setting %s to %s", field, value);
		}
	}

	final void setSettingBoolean(Field field, boolean value) {
		try {
			// Same order as the enum write: set the static boolean, then notify.
			field.setBoolean(null, value);
			Settings.onChange(this.settingsClass, field.getName());
		} catch (Exception e) {
			Logger2.main.error("Failed to set setting %s to %s", field, Boolean.valueOf(value));
		}
	}

	@Override public final void navigateUp() {
		// Up navigation opens the main settings screen and finishes this one, rather than
		// returning to the previous screen.
		this.startActivityAndFinish(SettingsActivity.class);
	}
}
