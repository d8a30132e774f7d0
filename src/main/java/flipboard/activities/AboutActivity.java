/*
 * Shows the app's about screen: a version label, a description, a build line and the device
 * identifier, plus handlers that open the terms and privacy pages in DetailActivity when the app
 * config supplies their URLs. createBugReportEmail gathers device facts, version facts,
 * preferences, sections and, when permitted, logcat output into a map. It writes each map entry to
 * its own .txt file in the external cache directory and attaches those files to a multi-send
 * intent offered through a chooser. The version name and code read in onCreate are kept in fields
 * so the bug report can reuse them. dispatchTouchEvent counts touch-downs to recognise a
 * three-stroke gesture, and it consumes events once the gesture is past its first stroke.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.TextTarget;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends FlipboardActivity {

    /**
     * Filled in onCreate from the package info; if the lookup fails they stay an empty string and
     * zero, and createBugReportEmail reports whatever is held here.
     */
    private String appVersionName;
    private int appVersionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The superclass may already have finished this activity, so the layout is not inflated in
        // that case.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.about);
        // Defaults are set before the lookup so that a NameNotFoundException leaves known values
        // rather than the field defaults, which would be null for the name.
        appVersionName = "";
        appVersionCode = 0;
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The failure is only logged; the screen is still filled in using the defaults.
            activityLog.warning(e);
        }
        ((TextTarget) findViewById(R.id.aboutVersion)).setText(
                StringUtil.format("%s %s", getString(R.string.aboutVersionLabel), appVersionName));
        ((TextTarget) findViewById(R.id.aboutDescription)).setText(
                StringUtil.format("%s", getString(R.string.aboutDescription)));
        TextTarget versionText = (TextTarget) findViewById(R.id.aboutBuildInfo);
        StringBuilder version = new StringBuilder();
        // The build line reads "buildDate, versionCode, release[, extra]", for example
        // "2013-01-02 10:00, 412, release" when no extra build info is set.
        version.append(FlipboardApplication.instance.getBuildDate());
        version.append(", ");
        version.append(appVersionCode);
        version.append(", ");
        version.append("release");
        if (FlipboardService.instance.versionSuffix != null) {
            version.append(", ");
            version.append(FlipboardService.instance.versionSuffix);
        }
        versionText.setText(version.toString());
        ((TextTarget) findViewById(R.id.aboutUdid)).setText(service.getUdid());
    }

    /**
     * Takes the tapped view, which is not used; when the config has no terms URL nothing opens.
     * The detail page is asked not to use a wide viewport.
     */
    public void openTermsOfUse(View view) {
        String termsURL = service.getAppConfig().termsOfUseURLString;
        if (termsURL != null) {
            startActivity(new Intent(this, DetailActivity.class)
                .putExtra("detail_open_url", termsURL.toString())
                .putExtra("use_wide_viewport", false));
        }
    }

    /**
     * Works the same way as openTermsOfUse, but uses the privacy policy URL from the app config.
     */
    public void openPrivacy(View view) {
        String privacyURL = service.getAppConfig().privacyPolicyURLString;
        if (privacyURL != null) {
            startActivity(new Intent(this, DetailActivity.class)
                .putExtra("detail_open_url", privacyURL.toString())
                .putExtra("use_wide_viewport", false));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void createBugReportEmail(View view) {
        // SEND_MULTIPLE is used because several files may be attached as a list under
        // EXTRA_STREAM.
        final Intent sendIntent = new Intent("android.intent.action.SEND_MULTIPLE");
        sendIntent.setType("text/xml");
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"external-android-bugs@bugs.example"});

        File cacheDirectory = getExternalCacheDir();
        // Without an external cache directory no files are written, and the intent carries only
        // the recipient and the body text.
        if (cacheDirectory != null) {
            String cacheDir = cacheDirectory.getAbsolutePath();
            // Ensures a trailing slash so that the paths built below as cacheDir + key + ".txt"
            // form a file inside the directory.
            if (!cacheDir.endsWith("/")) {
                cacheDir += "/";
            }

            Map<String, String> values = new HashMap<String, String>();
            int sdkInt = Build.VERSION.SDK_INT;
            String versionName = Build.VERSION.RELEASE;
            String deviceName = Build.MODEL;
            String brand = Build.BRAND;
            String versionGooey = FlipboardApplication.instance.getVersionString();
            String versionMarketing = appVersionName;
            int versionCode = appVersionCode;
            // The "Build date" entry is the same value that leads the build line on screen.
            String buildDate = FlipboardApplication.instance.getBuildDate();
            String udid = service.getUdid();
            String screenDescription = FlipboardApplication.instance.getScreenDescription();
            String systemDescription = FlipboardApplication.instance.describeSystem();
            String launchCount = String.valueOf(FlipboardApplication.getLaunchCount());
            // All device and build facts go into a single "appData" entry, one "Label: value" pair
            // per line, which later becomes appData.txt.
            values.put("appData", "Android sdk int: " + sdkInt + "\nAndroid version name: "
                + versionName + "\nDevice name: " + deviceName + "\nBrand: " + brand
                + "\nVersion: " + versionGooey + "\nVersion name: " + versionMarketing + "\nVersion code: "
                + versionCode + "\nBuild date: " + buildDate + "\nDevice Identifier: " + udid
                + "\nScreen info: " + screenDescription + "\nSystem info: " + systemDescription
                + "\nLaunch count: " + launchCount
                + "\nScreen size: " + FlipboardApplication.instance.getScreenInches()
                + "\nIs compatible: " + FlipboardApplication.instance.isCapable());

            // Every key of the main preferences is dumped with the string form of its value, in
            // the map's iteration order; the widget_state preferences follow under their own
            // heading.
            Map<String, ?> mapvalues = prefs.getAll();
            StringBuilder stateDumpBuilder = new StringBuilder();
            stateDumpBuilder.append("-- preferences --\n");
            for (String key : mapvalues.keySet()) {
                stateDumpBuilder.append(StringUtil.format("%s: %s\n", key, mapvalues.get(key)));
            }

            stateDumpBuilder.append("\n-- widget --\n");
            SharedPreferences widgetState = getSharedPreferences("widget_state", Context.MODE_PRIVATE);
            mapvalues = widgetState.getAll();
            for (String key : mapvalues.keySet()) {
                stateDumpBuilder.append(StringUtil.format("%s: %s\n", key, mapvalues.get(key)));
            }

            values.put("preferences", stateDumpBuilder.toString());

            StringBuilder sections = new StringBuilder();
            // Each section's string form is appended with no separator between sections.
            for (Section section : service.getSectionList()) {
                sections.append(section);
            }
            values.put("sections", sections.toString());

            // Logcat is read only when READ_LOGS is granted; otherwise there is no "logcat" entry
            // and no logcat file is attached.
            if (checkCallingOrSelfPermission("android.permission.READ_LOGS") == PackageManager.PERMISSION_GRANTED) {
                // Extract logcat
                final int MAX_LOGCAT_LINES = 400;
                Process process = null;
                BufferedReader reader = null;
                try {
                    process = Runtime.getRuntime().exec(new String[] { "logcat", "-t " + MAX_LOGCAT_LINES });
                    reader = new BufferedReader(new InputStreamReader(process.getInputStream()), 8192);
                    String line;
                    StringBuilder logcatBuilder = new StringBuilder();
                    // Reads until the process output ends; the entry is put only after the loop,
                    // so an IOException partway through leaves "logcat" unset.
                    while ((line = reader.readLine()) != null) {
                        logcatBuilder.append(line).append("\n");
                    }
                    values.put("logcat", logcatBuilder.toString());
                } catch (IOException e) {
                    activityLog.warning(e);
                } finally {
                    // Runs on success and on failure alike, so the reader is closed and the child
                    // process is ended either way.
                    try {
                        if (reader != null) {
                            reader.close();
                        }
                        if (process != null) {
                            process.destroy();
                        }
                    } catch (IOException e) {
                        activityLog.warning(e);
                    }
                }
            }

            ArrayList<Uri> attachments = new ArrayList<Uri>();
            for (String key : values.keySet()) {
                // Each map key names its file; for example, "preferences" becomes preferences.txt
                // in the cache directory. An earlier file with that name is deleted first so that
                // stale contents do not remain.
                File file = new File(StringUtil.format("%s%s.txt", cacheDir, key));
                file.delete();
                BufferedWriter bw = null;
                try {
                    bw = new BufferedWriter(new FileWriter(file));
                    bw.write(values.get(key));
                    // The URI is added only after the write succeeds, so a file whose write throws
                    // is left out of the attachments.
                    attachments.add(Uri.fromFile(file));
                } catch (IOException e) {
                    activityLog.error(e);
                } finally {
                    try {
                        if (bw != null) {
                            bw.close();
                        }
                    } catch (IOException e) {
                        activityLog.error(e);
                    }
                }
            }

            sendIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments);
        }

        sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.bugReportText));
        // A chooser lets the user pick the sending app; its title is empty.
        startActivity(Intent.createChooser(sendIntent, ""));
    }

    /**
     * Counts touch-downs while a gesture is in progress. An ACTION_UP that matches the expected
     * stroke keeps the count, and any other ACTION_UP resets it to zero.
     */
    private int touchStage;

    private float touchDownX;
    private float touchDownY;

    // Hidden gesture: swipe down, then swipe right twice, opens the about page
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking drops the pointer-index bits, so only the action type is compared.
        switch(event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                touchStage++;
                touchDownX = event.getX();
                touchDownY = event.getY();
                break;
            }
            case MotionEvent.ACTION_UP: {
                // First stroke: sideways drift under 50 px and a downward move of more than 400
                // px. For example, down at (100,200) and up at (120,700) matches. Returning here
                // skips the reset below, so the count stays 1 and the views still receive the
                // event.
                if (touchStage == 1 && Math.abs(event.getX() - touchDownX) < 50 &&
                        event.getY() > touchDownY + 400) {
                    return super.dispatchTouchEvent(event);
                } else if (touchStage == 2 && Math.abs(event.getY() - touchDownY) < 50 &&
                        event.getX() > touchDownX + 100) {
                    // Second stroke: vertical drift under 50 px and a rightward move of more than
                    // 100 px. Returning true consumes the event and keeps the count at 2, so the
                    // next down makes it 3.
                    return true;
                } else if (touchStage == 3 && Math.abs(event.getY() - touchDownY) < 50 &&
                        event.getX() > touchDownX + 100) {
                    // A matching third stroke opens the detail page with a wide viewport, then
                    // falls through to the reset below.
                    startActivity(new Intent(this, DetailActivity.class)
                        .putExtra("detail_open_url", "http://links.example/about-android")
                        .putExtra("use_wide_viewport", true));
                }
                // Any ACTION_UP that reaches this point ends the attempt. The event is consumed
                // when more than one touch-down was counted, so the views never see an up without
                // its down.
                if (touchStage > 1) {
                    touchStage = 0;
                    return true;
                } else {
                    touchStage = 0;
                }
                break;
            }
        }

        // Events reach the views only while at most one touch-down has been counted; from the
        // second stroke on they are consumed so the gesture does not also tap or scroll.
        if (touchStage <= 1) {
            return super.dispatchTouchEvent(event);
        } else {
            return true;
        }
    }
}
