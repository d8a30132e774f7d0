/*
 * Application subclass kept in a static field as the one per-process instance: the constructor
 * throws on a second instance, creates the memory listener hub and registers a logging shutdown
 * hook. onCreate applies stored logging and locale settings, creates or reuses the
 * FlipboardService, clears the capable flag on CPU, screen or heap checks, records launch data,
 * and enqueues a launch UsageEvent built from the version, system and screen descriptions. The
 * helpers read /sys and /proc files and cache the version string, total memory and screen size.
 * Platform memory callbacks become numeric levels passed to listeners added through
 * addMemoryListener.
 */
package flipboard.app;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import flipboard.tracking.UsageEvent;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.AppListenerHub;
import flipboard.util.Callback;
import flipboard.util.ListenerHub;
import flipboard.util.Logger;
import flipboard.util.MathUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Calendar;
import java.util.Locale;

/**
 * The App's per-app singleton. In theory anyways. Careful when trying to access
 * stuff from here in unit tests.
 */
public class FlipboardApplication extends Application {

    /**
     * Set once by the constructor; the static helpers below read FlipboardService.instance, not
     * this field.
     */
    public static FlipboardApplication instance;

    /**
     * Starts true, and onCreate can only clear it; no code here sets it back.
     */
    private boolean capable = true;

    private int screenWidth;

    private String deviceId;

    /**
     * -1 means not yet read; a failed parse stores 0, which is not below zero, so it is never
     * retried.
     */
    private long memTotalBytes = -1;

    private ListenerHub memoryListenerHub;

    private String versionString;

    private FlipboardService appService;

    /**
     * 0 means not yet computed; getScreenInches fills it on first use.
     */
    private float screenInches;

    public FlipboardApplication() {
        // A second construction in the same process throws instead of replacing the instance.
        if (instance != null) {
            throw new IllegalStateException("More than one MainApp instance!");
        }
        instance = this;

        // Created in the constructor so listeners can be added before onCreate runs.
        this.memoryListenerHub = new AppListenerHub(this);

        // The hook only logs; it runs on normal JVM exit, including exitApp.
        Runtime.getRuntime().addShutdownHook(new ShutdownHookThread(this, "application shutdown"));
    }

    @Override
    public void onCreate() {
        final int i = Build.VERSION.SDK_INT;

        // read persisted settings
        SharedPreferences sharedPrefs = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);

        // apply all the logging enabling settings stored here
        for (String k : sharedPrefs.getAll().keySet()) {
            // Keys look like "log_<name>"; substring(4) drops the four-character prefix, so
            // "log_net" enables or disables the logger "net" by its stored boolean.
            if (k.startsWith("log_")) {
                Logger l = Logger.getLogger(k.substring(4));
                l.setEnabled(sharedPrefs.getBoolean(k, false));
            }
        }

        // The locale override is applied only on API level 14 and above.
        if (Build.VERSION.SDK_INT >= 14) {
            String localeOverride = sharedPrefs.getString("locale_override", null);
            if (localeOverride != null) {
                Logger.main.info("overriding locale: %s", localeOverride);

                // make sure it's lowercase_UPPERCASE, java.util.Locale is a
                // little picky
                int i2 = localeOverride.indexOf('_');
                // With no underscore the value is doubled: "fr" gives i2 = 2 and becomes "fr_FR",
                // so language "fr" and country "FR"; "pt_BR" keeps i2 = 2 and splits into "pt" and
                // "BR".
                if (i2 < 0) {
                    i2 = localeOverride.length();
                    localeOverride += "_" + localeOverride.toUpperCase();
                }

                // i2 + 1 skips the underscore itself.
                final Locale locale = new Locale(localeOverride.substring(0, i2), localeOverride.substring(i2 + 1));
                Locale.setDefault(locale);

                final Configuration conf = new Configuration();
                conf.locale = locale;

                // Pushes the locale into the base context's resources so resource lookups use the
                // override, not only Locale.getDefault.
                getBaseContext().getResources().updateConfiguration(conf, getBaseContext().getResources().getDisplayMetrics());
            }
        }

        // Written as 0 on every launch, whatever was stored before.
        sharedPrefs.edit().putInt("analytics_tracker", 0).commit();

        // Reuses an existing service if one is set. The later steps read
        // FlipboardService.instance, so the service must exist before them.
        this.appService = FlipboardService.instance == null ? new FlipboardService(FlipboardApplication.this) : FlipboardService.instance;

        // is this a processor we think will perform well enough?
        final File cpu1 = new File("/sys/devices/system/cpu/cpu1");
        // A missing cpu1 directory is taken to mean a single core; only then is the clock speed
        // checked.
        if (!cpu1.exists()) {
            // one processor
            try {
                final File cpu0speedFile = new File("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
                // The file holds kHz, so 780000 is 780 MHz, which the log shows after dividing by
                // 1000. If the read fails, "unknown" throws NumberFormatException, which is caught
                // and leaves capable unchanged.
                final long maxCpuSpeed = Long.parseLong(readFirstLine(cpu0speedFile.getAbsolutePath()));
                if (maxCpuSpeed <= 780000) {
                    Logger.main.info("processor too slow %dMhz", (maxCpuSpeed / 1000));
                    this.capable = false;
                }
            } catch (NumberFormatException e) {
                Logger.main.info("Exception in cpu speed check %s", e);
            }
        }

        // is this a screen we think looks good enough?
        switch (this.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        // reject old-style small screens, but filter out new 7" tablets
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            Logger.main.info("screen size too small");
            this.capable = false;
            break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            break;
        default:
            // The default branch covers xlarge and any other size class; normal and large pass at
            // any diagonal, while anything here over 7.5 inches is rejected.
            if (getScreenInches() > 7.5) {
                this.capable = false;
                Logger.main.info("screen size too large: %s inch", getScreenInches());
            }
        }

        // is there a hope for managing the memory we have?
        if (Runtime.getRuntime().maxMemory() < 0x02000000) { // 32Mb
            // 0x02000000 is 33,554,432 bytes, which is 32 × 1,048,576, so a 24 MB heap fails the
            // check and logs "24 mB".
            Logger.main.info("heap size too small: %d mB", Runtime.getRuntime().maxMemory() / 1048576);
            this.capable = false;
        }

        // opted into Flipster?
        if (sharedPrefs.getBoolean("flipster", false)) {
            // Only switches the flag on; this code never switches it off.
            this.appService.flipsterEnabled = true;
        }

        applyFontScale();

        // Must run before the first getVersionString call, because that string is cached with
        // whatever deviceId holds at the time.
        deviceId = AndroidUtil.getBuildDate(this);

        // record the first launch time
        if (FlipboardService.instance.prefs.getLong("firstLaunchTime", 0) == 0) {
            // Written only while the stored value is 0 or absent, so the first launch's time is
            // kept afterwards.
            FlipboardService.instance.prefs.edit().putLong("firstLaunchTime", System.currentTimeMillis()).commit();
        }

        final DisplayMetrics metrics = getResources().getDisplayMetrics();

        // Snapshot at startup; nothing here updates it when the display changes.
        this.screenWidth = metrics.widthPixels;

        // reset the per-version launch count when the version changes
        final String v = FlipboardService.instance.getVersionName();
        final SharedPreferences p = FlipboardService.instance.prefs;
        // A stored value of null, as on the very first launch, also counts as a change; the count
        // is reset to 1 here and is not incremented in this class.
        if (!v.equals(p.getString("lastLaunchedVersion", null))) {
            p.edit().putString("lastLaunchedVersion", v).putInt("currentVersionLaunchCount", 1).commit();
        }

        // report the launch
        final UsageEvent event = new UsageEvent("applaunch");
        event.put("appVersion", getVersionString());
        event.put("system", describeSystem());
        event.put("screen", describeScreen(metrics));
        event.setType("appLaunch");

        // The service or the operator name may be null, and then those fields are left out of the
        // event.
        TelephonyManager phoneInfo = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (phoneInfo != null) {
            String operator = phoneInfo.getNetworkOperatorName();
            if (operator != null) {
                event.put("operator", operator);
            }

            // Phone types other than GSM, CDMA and SIP add no "phone" field.
            switch (phoneInfo.getPhoneType()) {
            case TelephonyManager.PHONE_TYPE_GSM:
                event.put("phone", "gsm");
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                event.put("phone", "cdma");
                break;
            case TelephonyManager.PHONE_TYPE_SIP:
                event.put("phone", "sip");
                break;
            }
        }
        event.enqueue();

    }

    /**
     * Applies the saved font size to the display metrics' scaled density.
     */
    public final void applyFontScale() {
        // font_size is a percentage, and 100 means unscaled.
        final SharedPreferences sharedPrefs = getSharedPreferences("flipboard_settings", Context.MODE_PRIVATE);
        final float fontScale = sharedPrefs.getInt("font_size", 100) / 100f;
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Example: font_size 115 with density 2.0 gives 1.15 × 2.0 × 8 = 18.4, which rounds to 18,
        // and 18 × 0.125 = 2.25 for scaledDensity.
        final float t = 0.125f;
        // round to the nearest 1/8th of a pixel
        metrics.scaledDensity = (float) Math.round(fontScale * metrics.density * 8.0f) * t;
    }

    public final String getBuildDate() {
        // Returns the value stored by onCreate from AndroidUtil.getBuildDate, or null before that.
        return deviceId;
    }

    /**
     * Get a human-readable description of this device and build.
     * 
     * @return a human-readable description of this device and build
     */
    public final String getVersionString() {
        // Built once per process; later changes to the service's build info or suffix are not
        // picked up.
        if (versionString == null) {
            PackageInfo info = null;
            try {
                info = getPackageManager().getPackageInfo(getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package leaves info null, and the string then starts with "null".
                Logger.main.error(e);
            }
            final StringBuilder buffer = new StringBuilder();
            // Shape: "versionName/versionCode,buildInfo,deviceId", then optionally ", china" and
            // ", <suffix>".
            buffer.append(info == null ? "null" : (info.versionName + '/' + info.versionCode)).append(',').append(FlipboardService.instance.getBuildInfo()).append(',').append(deviceId);
            if (FlipboardService.isChinaRelease) {
                buffer.append(", china");
            }
            if (FlipboardService.instance.versionSuffix != null) {
                buffer.append(", ").append(FlipboardService.instance.versionSuffix);
            }
            versionString = buffer.toString();
        }
        return versionString;
    }

    public static String getOsVersion() {
        // Example shape: "4.0.3/15".
        return Build.VERSION.RELEASE + '/' + Build.VERSION.SDK;
    }

    public static String getDeviceModel() {
        return Build.MANUFACTURER + ',' + Build.MODEL;
    }

    /**
     * Get a description of the system in terms of resource utilization.
     * 
     * @return a description of system resource utilization.
     */
    public final String describeSystem() {
        // blockSize is a long, so both products are computed in 64 bits.
        final StatFs stat = new StatFs("/data");
        final long blockSize = stat.getBlockSize();
        final long totalBytes = blockSize * stat.getBlockCount();
        final long freeBytes = blockSize * stat.getFreeBlocks();
        final long usedBytes = totalBytes - freeBytes;
        final Runtime runtime = Runtime.getRuntime();
        // Any cpufreq file that cannot be read appears as "unknown" in the string.
        return "cpus=" + runtime.availableProcessors() + ",mem=" + MathUtil.b(runtime.totalMemory() - runtime.freeMemory()) + '/'
                + MathUtil.b(runtime.maxMemory()) + ",disk=" + MathUtil.b(usedBytes) + '/' + MathUtil.b(totalBytes) + ",cpufreq(min,max,cur)=" + readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_min_freq")
                + ',' + readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq") + ',' + readFirstLine("/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq")
                + ",MemTotal=" + getTotalMemory();
    }

    /**
     * Total memory in bytes, cached after the first call.
     */
    public final long getTotalMemory() {
        if (memTotalBytes < 0) {
            // Only the first line of /proc/meminfo is parsed. Example: "MemTotal:  2048000 kB"
            // becomes "memtotal:2048000kb", the digits between the tag and "kb" give 2048000, and
            // × 1024 gives 2,097,152,000 bytes.
            final String line = readFirstLine("/proc/meminfo");
            final String cleaned = line.replaceAll(" ", "").toLowerCase();
            final String tag = "memtotal:";
            final int tagEnd = cleaned.indexOf(tag);
            final int kbAfterNum = cleaned.indexOf("kb");
            memTotalBytes = tagEnd >= 0 && kbAfterNum >= 0 ? Long.parseLong(cleaned.substring(tagEnd + tag.length(), kbAfterNum)) * 1024 : 0;
        }
        return memTotalBytes;
    }

    private static String readFirstLine(final String fileName) {
        // Any exception is swallowed and "unknown" is returned; an empty file gives the null that
        // readLine returns.
        String r = "unknown";
        try {
            final FileReader fr = new FileReader(fileName);
            final BufferedReader br = new BufferedReader(fr);
            r = br.readLine();
            br.close();
            fr.close();
        } catch (Exception e) {
        }
        return r;
    }

    public final String getScreenDescription() {
        // Uses the current metrics, so the scaledDensity shown reflects applyFontScale.
        return describeScreen(this.getResources().getDisplayMetrics());
    }

    private String describeScreen(final DisplayMetrics metrics) {
        // Recomputed from the given metrics, not taken from the cached screenInches.
        final float inches = computeScreenInches(metrics);
        final String size;
        switch (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
        case Configuration.SCREENLAYOUT_SIZE_SMALL:
            size = "small";
            break;
        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
            size = "normal";
            break;
        case Configuration.SCREENLAYOUT_SIZE_LARGE:
            size = "large";
            break;
        case Configuration.SCREENLAYOUT_SIZE_XLARGE:
            size = "xlarge";
            break;
        default:
            // Size classes not listed appear as their raw number.
            size = String.valueOf(getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        }
        final String density;
        switch (metrics.densityDpi) {
        case DisplayMetrics.DENSITY_LOW:
            density = "low";
            break;
        case DisplayMetrics.DENSITY_MEDIUM:
            density = "medium";
            break;
        case DisplayMetrics.DENSITY_HIGH:
            density = "high";
            break;
        case DisplayMetrics.DENSITY_TV:
            density = "tv";
            break;
        case DisplayMetrics.DENSITY_XHIGH:
            density = "xhigh";
            break;
        default:
            // Densities not listed appear as their dpi number.
            density = String.valueOf(metrics.densityDpi);
        }
        final StringBuilder buffer = new StringBuilder();
        // Example:
        // "size=normal,4.589,720x1280,density=xhigh,320.0x320.0,densityDpi=320,density=2.0,scaledDensity=2.0".
        buffer.append("size=").append(size).append(',').append(inches).append(',').append(metrics.widthPixels).append('x').append(metrics.heightPixels).append(",density=").append(density).append(',').append(metrics.xdpi)
                .append('x').append(metrics.ydpi).append(",densityDpi=").append(metrics.densityDpi).append(",density=").append(metrics.density).append(",scaledDensity=").append(metrics.scaledDensity);
        return buffer.toString();
    }

    public final float getScreenInches() {
        // Computed on first use from the metrics current then, and not recomputed afterwards.
        if (screenInches == 0) {
            screenInches = computeScreenInches(this.getResources().getDisplayMetrics());
        }
        return this.screenInches;
    }

    private static float computeScreenInches(final DisplayMetrics metrics) {
        // Diagonal from pixels over physical dpi: 720×1280 at 320 dpi gives 2.25 and 4.0 inches,
        // and sqrt(5.0625 + 16) ≈ 4.59, just under the 4.6 tablet threshold.
        final float widthInches = metrics.widthPixels / metrics.xdpi;
        final float heightInches = metrics.heightPixels / metrics.ydpi;
        return (float) Math.sqrt(widthInches * widthInches + heightInches * heightInches);
    }

    public final int getScreenWidth() {
        return this.screenWidth;
    }

    public static int getLaunchCount() {
        // Defaults to 1 when the key is absent; this class never writes it.
        return FlipboardService.instance.prefs.getInt("launchCount", 1);
    }

    public static int getCurrentVersionLaunchCount() {
        return FlipboardService.instance.prefs.getInt("currentVersionLaunchCount", 1);
    }

    public static long getFirstLaunchTime() {
        return FlipboardService.instance.prefs.getLong("firstLaunchTime", System.currentTimeMillis() / 1000);
    }

    /**
     * Is the platform CPU, memory, and display capable of visually interesting
     * stuff?
     */
    public final boolean isCapable() {
        // False once any onCreate check failed; before onCreate runs it reads true.
        return this.capable;
    }

    public static boolean isDateSet() {
        // Depends on the device clock, so a clock that has not been set yet makes this false.
        return Calendar.getInstance().get(Calendar.YEAR) >= 2012;
    }

    public final boolean isTablet() {
        // The thresholds overlap: a 6.8-inch screen is tablet, xlarge and small at once.
        return getScreenInches() >= 4.6f;
    }

    public final boolean isXlargeScreen() {
        return getScreenInches() >= 6.5f;
    }

    public final void addMemoryListener(final Callback listener) {
        // The listener receives the levels sent by onLowMemory and onTrimMemory: 0, 25, 50 or 90.
        this.memoryListenerHub.addListener(listener);
    }

    public final boolean isSmallScreen() {
        return getScreenInches() < 7;
    }

    @Override
    public void onLowMemory() {
        Logger.main.info("holy cow, onLowMemory called !!!!!!!!!!!!!!!!!!!");
        // Sends the same level as TRIM_MEMORY_COMPLETE.
        this.memoryListenerHub.notifyListeners(90, null);
    }

    @Override
    public void onTrimMemory(int level) {
        // Levels not listed, such as the TRIM_MEMORY_RUNNING ones, notify no listener.
        switch (level) {
        case TRIM_MEMORY_UI_HIDDEN:
            this.memoryListenerHub.notifyListeners(0, null);
            break;
        case TRIM_MEMORY_BACKGROUND:
            this.memoryListenerHub.notifyListeners(25, null);
            break;
        case TRIM_MEMORY_MODERATE:
            this.memoryListenerHub.notifyListeners(50, null);
            break;
        case TRIM_MEMORY_COMPLETE:
            this.memoryListenerHub.notifyListeners(90, null);
            break;
        }
    }

    public static void exitApp() {
        // Exits with status 2; System.exit runs the shutdown hook registered in the constructor.
        System.exit(2);
    }

}
