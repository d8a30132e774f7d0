/*
 * Wraps an Android HTTP client and tracks whether the network may be used. Four flags drive the
 * public queries, isAvailable, isPaused and isActive: connected, wifi, the mobile data preference
 * and paused. The connectivity receiver and pauseNetwork/resumeNetwork feed connected, wifi and
 * paused through updateStatus, which notifies status listeners. The same calls also start or
 * cancel an IdleTimerTask that reports idleness on the service timer. Requests go through
 * executeWithContext, which counts them and refuses them when the network is unavailable.
 * decodeResponse then unwraps compressed bodies.
 */
package flipboard.tracking;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.http.AndroidHttpClient;
import android.telephony.TelephonyManager;

import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.AppListenerHub;
import flipboard.util.Callback;
import flipboard.util.Logger2;
import flipboard.util.MathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

/**
 * Provides network connections implemented by AndroidHttpClient
 */
public final class HttpNetworkClient {
	/**
	 * Each construction overwrites this with the newest client.
	 */
	public static HttpNetworkClient instance;
    public static final Logger2 log = Logger2.getLogger("network");

    public final HttpClient httpClient;
	private final ExecutorService executor;

	/**
	 * Package-private so the connectivity receiver can fall back to the active network info.
	 */
	final ConnectivityManager connectivityManager;
	private final HttpParams httpParams;
	private final Context context;

	// connection state
	boolean connected;				// has full connectivity
	private boolean wifi;				// is wifi
	private String mobileDataSetting;	// mobile_data setting = {enabled, ondemand, disabled}
	/**
	 * Starts true in the constructor, so the client is not active until resumeNetwork is called.
	 */
	boolean paused;					// are connections paused
	boolean idle;					// are connections idle

	private final AppListenerHub statusNotifier;		// network state change
	/**
	 * Fired by IdleTimerTask on the service timer thread, not the caller's thread.
	 */
	final AppListenerHub idleNotifier; // network connections are idle (run on background timer thread)
	/**
	 * Non-null only while a task is scheduled; startIdleTimer checks it so at most one task runs
	 * at a time.
	 */
	private TimerTask idleTimerTask; // idle timer task

	// current requests and opened connections
	private AtomicInteger activeRequests;
	/**
	 * Together with activeRequests, it must be zero before the idle timer may start.
	 */
	AtomicInteger activeConnections;

	// statistics
	long bytesTransferred;

    // location override
    public String locationOverride;

	// network type
	private final TelephonyManager telephonyManager;

	/**
	 * The shared service instance and its prefs must exist before this runs, since both are read
	 * here. Construction also registers a connectivity receiver with the given context.
	 */
	public HttpNetworkClient(Context context) {
		instance = this;

		this.context = context;
		this.httpClient = AndroidHttpClient.newInstance(System.getProperty("user.agent") + " (AppProxy/1.1; +http://app.example/browserproxy)");

        SharedPreferences prefs = FlipboardService.instance.prefs;
        // A proxy is set only when the flag is on and a server string is stored. If the URI has no
        // port, getPort gives -1, which HttpHost treats as the scheme default.
        if (prefs.getBoolean("use_http_proxy", false)) {
            String httpProxyServer = prefs.getString("http_proxy_server", null);
            if (httpProxyServer != null) {
                try {
                    URI uri = new URI(httpProxyServer);
                    HttpHost proxyHost = new HttpHost(uri.getHost(), uri.getPort());
                    httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxyHost);
                } catch (URISyntaxException e) {
                    // A malformed proxy URI or host is only logged; the client continues without a
                    // proxy.
                    Logger2.main.warning(e);
                } catch (IllegalArgumentException e) {
                    Logger2.main.warning(e);
                }
            }
        }

		executor = Executors.newFixedThreadPool(10);
		activeConnections = new AtomicInteger();
		activeRequests = new AtomicInteger();
		bytesTransferred = 0;

		// read network state
		connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		// Uses isAvailable rather than isConnected for the initial connected flag.
		connected = info != null && info.isAvailable();
		paused = true;
		wifi = info != null && info.getType() == ConnectivityManager.TYPE_WIFI;

        this.statusNotifier = new AppListenerHub(this);
        this.idleNotifier = new AppListenerHub(this);

		this.locationOverride = prefs.getString("location_override", null);
		this.telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// The default is "enabled" because setMobileDataSetting stores that value by removing the
		// key.
		this.mobileDataSetting = prefs.getString("mobile_data", "enabled");

		if (locationOverride != null) {
			Logger2.main.info("location override: %s", locationOverride);
		}
		final HttpParams params = this.httpClient.getParams();
		// 20 second limits for both connecting and waiting on socket reads.
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpClientParams.setRedirecting(params, true);
		// The copy is taken after the timeouts are set, so it inherits them. Only the copy allows
		// circular redirects, and it is used only when executeWithContext is asked for request
		// logging.
		this.httpParams = params.copy();
		this.httpParams.setParameter("http.protocol.allow-circular-redirects", true);

		// register to receive connectivity change Intent
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		context.registerReceiver(new ConnectivityChangeReceiver(this), intentFilter);

		if (log.isEnabled())
			logState("started");
	}

	public static void init() {
	}

    public final int getActiveConnections() {
        return activeConnections.get();
    }

    public final long getBytesTransferred() {
        return bytesTransferred;
    }

	// has connection
    public final boolean isAvailable() {
        // The mobile setting only matters off wifi. For example, connected on mobile with
        // "disabled" gives false, while "ondemand" gives true.
        return connected && (wifi || !"disabled".equals(mobileDataSetting));
    }

	// connected by wifi
    public final boolean isConnectedWifi() {
        return connected && wifi;
	}

	// paused, or the screen is off
    public final boolean isPaused() {
        // True when the paused flag is set or the screen is off.
        return paused || (!paused && AndroidUtil.isScreenOff(context));
	}

	// connected and not paused
    public final boolean isActive() {
        return isAvailable() && !isPaused();
	}

    public final boolean isOnDemand() {
        // Only a mobile (non-wifi) connection with the "ondemand" setting counts as on-demand.
        return isAvailable() && !isConnectedWifi() && "ondemand".equals(mobileDataSetting);
	}

    public final String getMobileDataSetting() {
        return mobileDataSetting;
	}

    /**
     * Acts only when the value changes; then it persists the value and notifies status listeners.
     * "enabled" is stored by removing the key, so the logged message for it reads "mobile null".
     */
    public final synchronized void setMobileDataSetting(String selection) {
		if (!mobileDataSetting.equals(selection)) {
			mobileDataSetting = selection;

			SharedPreferences prefs = FlipboardService.instance.prefs;
			if (selection.equals("enabled"))
				selection = null;
			if (selection == null)
				prefs.edit().remove("mobile_data").commit();
			else
				prefs.edit().putString("mobile_data", selection).commit();

			logState("mobile " + selection);
			statusNotifier.notifyObservers(isActive(), isConnectedWifi());
		}
	}

    final public String getNetworkTypeName() {
		String name = "unknown";

		// Checks run in order: no network, then wifi, then a missing telephony service; radio
		// types not listed below keep "unknown".
		if (!isAvailable()) {
			name = "none";
		}
		else if (isConnectedWifi()) {
			name = "wifi";
		}
		else if (telephonyManager == null) {
			name = "unknown";
		}
		else {
			switch (telephonyManager.getNetworkType()) {
				case TelephonyManager.NETWORK_TYPE_1xRTT: name = "1xRTT"; break;
				case TelephonyManager.NETWORK_TYPE_CDMA:  name = "cdma"; break;
				case TelephonyManager.NETWORK_TYPE_EDGE:  name = "edge"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_0:name = "evdo_0"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_A:name = "evdo_a"; break;
				case TelephonyManager.NETWORK_TYPE_EVDO_B:name = "evdo_b"; break;
				case TelephonyManager.NETWORK_TYPE_GPRS:  name = "gprs"; break;
				case TelephonyManager.NETWORK_TYPE_HSDPA: name = "hsdpa"; break;
				case TelephonyManager.NETWORK_TYPE_HSPA:  name = "hspa"; break;
				case TelephonyManager.NETWORK_TYPE_HSUPA: name = "hudpa"; break;
				case TelephonyManager.NETWORK_TYPE_IDEN:  name = "iden"; break;
				case TelephonyManager.NETWORK_TYPE_UMTS:  name = "umts"; break;

				// Numeric codes are matched for the radio types named in the inline comments.
				case 13 /* TelephonyManager.NETWORK_TYPE_LTE */:    name = "lte"; break;
				case 14 /* TelephonyManager.NETWORK_TYPE_EHRPD */:   name = "ehrpd"; break;
				case 15 /* TelephonyManager.NETWORK_TYPE_HSPAP */:   name = "hspap"; break;
			}
		}

		return name;
	}
	
	// starts the idle timer when active with no requests or connections
	final synchronized void startIdleTimer() {
		// All four conditions must hold. The task first runs 10 seconds after scheduling, then
		// every 60 seconds until cancelled.
		if (idleTimerTask == null && isActive() && activeRequests.get() == 0 && activeConnections.get() == 0) {

			this.idleTimerTask = new IdleTimerTask(this);
            if (log.isEnabled())
				logState("start idle timer");

			FlipboardService.instance.timer.schedule(idleTimerTask, 10*1000L, 60*1000L);
		}
	}
	
	// stops the idle timer and clears the idle state
	final synchronized void cancelIdleTimer() {
		if (idleTimerTask != null) {
			idleTimerTask.cancel();
			idleTimerTask = null;
			idle = false;
            if (log.isEnabled())
				logState("cancel idle timer");
		}
		else if (idle) {
			idle = false;
            if (log.isEnabled() && !isPaused())
				logState("network no longer idle");
		}
	}
	
	public final void resumeNetwork() {
		// Changes only the paused flag; updateStatus does nothing if the client is already
		// resumed.
		updateStatus(connected, false, wifi);
	}

	public final void pauseNetwork() {
		updateStatus(connected, true, wifi);
	}
	
	/**
	 * Dropping the timer lets a later startIdleTimer call schedule a fresh one.
	 */
	public final void resetIdle() {
		cancelIdleTimer();
	}
	
	/**
	 * Does nothing unless at least one flag changes. Otherwise it stores the flags, may start the
	 * idle timer, logs, notifies listeners with (isActive, wifi), then cancels the timer if
	 * paused. Example: resuming while connected with no connections schedules the timer, and
	 * listeners get true unless the screen is off.
	 */
	final synchronized void updateStatus(boolean connected, boolean paused, boolean wifi) {
		if (this.connected != connected || this.paused != paused || this.wifi != wifi) {
			this.connected = connected;
			this.paused = paused;
			this.wifi = wifi;

			// startIdleTimer rechecks activity and request counts, so this is only a first filter.
			if (connected && activeConnections.get() == 0 && paused == false)
				startIdleTimer();

            if (log.isEnabled())
				logState("network status");
			statusNotifier.notifyObservers(isActive(), wifi);

			// The timer is never started while paused, so this cancels one started before the
			// pause.
			if (paused)
				cancelIdleTimer();
		}
	}

	// observers of active and wifi changes
    public final void addStatusListener(Callback listener) {
	    statusNotifier.addObserver(listener);
	}

    public final void removeStatusListener(Callback listener) {
	    statusNotifier.removeObserver(listener);
	}

	// observer of idle
    public final void addIdleListener(Callback listener) {
	    idleNotifier.addObserver(listener);
	}
	
	public final void addRequestOverhead(String url) {
		// Adds a flat 10 KiB (10240 bytes) per request, except for URLs under the beacon host
		// prefix.
		if (!url.startsWith("https://beacon.app.example/")) {
			bytesTransferred += 10*1024;
		}
	}

	/**
	 * Uses no HTTP context and the client's default params.
	 */
	public final HttpResponse execute(HttpRequest request) throws IOException {
		return executeWithContext(request, null, false);
	}

	public final HttpResponse executeSimple(HttpRequest request) throws IOException {
		return executeWithContext(request, null, false);
	}
	
	/**
	 * The request must be an HttpUriRequest, or the cast below fails. The request count is raised
	 * before any check and lowered in finally, so it stays balanced when the call throws.
	 * IOExceptions become NetworkUnavailableException when the client is disconnected.
	 */
	public final HttpResponse executeWithContext(HttpRequest request, HttpContext context, boolean httpRequestLogging) throws IOException {
		HttpResponse response = null;
		this.activeRequests.incrementAndGet();

		try {
			// when set, use the params that allow circular redirects
			if (httpRequestLogging)
				request.setParams(this.httpParams);

			// The headers are added before the availability check, so a refused request still
			// carries them.
			request.addHeader("Accept-Encoding", "gzip, deflate");
			if (locationOverride != null)
				request.addHeader("X-Forwarded-For", locationOverride);
			
			if (!isAvailable()) {
				throw new NetworkUnavailableException();
			}
	
			response = this.httpClient.execute((HttpUriRequest)request, context);
			int responseCode = response.getStatusLine().getStatusCode();
			// Only successful POSTs add their request body's declared length to the byte total.
			if (responseCode == 200 && (request instanceof HttpPost)) {
				HttpEntity entity = ((HttpPost) request).getEntity();
				if (entity != null) {
					this.bytesTransferred += entity.getContentLength();
				}
			}
		}
		catch (IllegalStateException ex) {
			// Rewrapped as an IOException naming the request URI, so callers only handle IO
			// failures.
			throw new IOException("invalid url: " + request.getRequestLine().getUri());
		}
		catch (IOException ex) {
			// map io exceptions to network exception when the network is unavailable
            throw (!this.connected) ? new NetworkUnavailableException() : ex;
		}
		finally {
			this.activeRequests.decrementAndGet();
		}
		
		return response;
	}
	
    /**
     * Checks availability before it checks the response. A Content-Encoding of gzip or deflate
     * (any case) wraps the stream, no header leaves it raw, and any other value throws. The result
     * is handed to ConnectionInputStream with this client, the request and the response.
     */
    public final InputStream decodeResponse(HttpRequest request, HttpResponse response) throws IOException {
		if (!isAvailable()) {
			throw new NetworkUnavailableException();
		}
		if (response == null) {
            throw new IOException("null response");
		}
		
		HttpEntity entity = response.getEntity();
		if (entity == null) {
            throw new IOException("null response entity");
		}

		InputStream istream;
		istream = entity.getContent();

		// decode
		Header header = response.getFirstHeader("Content-Encoding");
		if (header != null) {
			String encoding = header.getValue();
			if (encoding.equalsIgnoreCase("gzip"))
				istream = new GZIPInputStream(istream);
			else if (encoding.equalsIgnoreCase("deflate"))
				istream = new InflaterInputStream(istream);
			else
				throw new IOException("unknown content encoding: " + encoding);
		}

		return new ConnectionInputStream(this, request, response, istream);
	}
	
	// describe the current state
    public final void logState(String message) {
		// Builds a one-line summary. For example, connected on mobile with "ondemand", paused and
		// 2 requests gives "connected, mobile=ondemand, paused, requests=2". Idle is shown only
		// when connected.
		StringBuilder buf = new StringBuilder();

        buf.append(connected ? "connected" : "disconnected");
		if (connected && wifi)
			buf.append(", wifi");
		if (connected && !wifi) {
			buf.append(", mobile");
			if (!mobileDataSetting.equals("enabled"))
				buf.append("=").append(mobileDataSetting);
		}
        if (connected && idle)
			buf.append(", idle");
        if (paused)
			buf.append(", paused");

        if (AndroidUtil.isScreenOff(context))
			buf.append(", screenlocked");
        if (!FlipboardService.instance.hasUser())
            buf.append(", nouser");

        if (activeRequests.get() > 0)
            buf.append(", requests=" + activeRequests.get());
        if (activeConnections.get() > 0)
            buf.append(", connections=" + activeConnections.get());
        if (bytesTransferred > 0L)
            buf.append(", total=" + MathUtil.formatBytes(bytesTransferred));
    }

    public final void logNetworkInfo() {
		logState("network info");
	}
}
