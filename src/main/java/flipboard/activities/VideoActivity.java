/*
 * Picks how to play a video on each start, using the uri extra, whose url query parameter names
 * the video. With an embed snippet, the snippet is sized from screen density and loaded into a
 * WebView. An h264 host streams into a VideoSurfaceView with a MediaController. YouTube links go
 * to the YouTube app when it is installed, and other links go to an ACTION_VIEW intent. Completion
 * or a playback error finishes the activity, and onDestroy enqueues the viewed event with the
 * total seconds.
 */
package flipboard.activities;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.MediaController;

import java.util.List;

import flipboard.app.R;
import flipboard.gui.dialog.MessageDialog;
import flipboard.tracking.UsageEvent;
import flipboard.json.AccountMap;
import flipboard.util.Logger2;

/**
 * Plays a video from an embed snippet or an h264 stream, or hands YouTube
 * and other links to another app.
 */
public class VideoActivity extends FlipboardActivity implements MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener {
    
    public static final Logger2 log = Logger2.getLogger("video");
    public static final Logger2 usageLog2 = Logger2.getLogger("usage");
    private VideoSurfaceView videoView;
    private MediaPlayer mediaPlayer;
    private UsageEvent viewTracker;
    MediaController mediaController;
    Uri videoUri;
    WebView webView;
    LinearLayout container;
    /**
     * Current video size, taken when prepared and updated on each size change.
     */
    int videoWidth, videoHeight;

    /**
     * YouTube app check cached across instances: 0 means not yet checked, 1 means installed and -1
     * means missing.
     */
    static int youtubeAvailability = 0;

    /**
     * Shared buffer filled with the display metrics before an embed is sized.
     */
    static DisplayMetrics displayMetrics = new DisplayMetrics(); 
    
    /**
     * Creation time in ms; onDestroy turns the time since then into totalDuration seconds.
     */
    long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        viewTracker = new UsageEvent("viewed");
        viewTracker.put("itemType", "video");
        // Timed before super.onCreate, so the total also covers setup.
        startTime = System.currentTimeMillis();

        // requestWindowFeature has to precede any setContentView, so it runs before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void applyOrientation() {
        // no orientation handling for this activity
    }

    @Override
    public void onClick(View v) {
        // The controller is shown for 5000 ms on a tap.
        if (mediaController != null) {
            mediaController.show(5000);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        closeVideo();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        log.error("Error playing video: %d, %d", what, extra);
        closeVideo();
        // Returning false tells the player the error was not handled, which for MediaPlayer also
        // leads to onCompletion.
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Removes the loading dialog with id 0 now that the stream is ready.
        removeDialog(0);

        this.mediaPlayer = mediaPlayer;
        videoHeight = mediaPlayer.getVideoHeight();
        videoWidth = mediaPlayer.getVideoWidth();
        mediaPlayer.setOnVideoSizeChangedListener(this);
        // The controller is enabled only once the player is prepared.
        mediaController.setEnabled(true);
        mediaPlayer.setScreenOnWhilePlaying(true);
        videoView.start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        videoHeight = height;
        videoWidth = width;
    }

    private void closeVideo() {
        Logger2 usage = usageLog2;
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the activity reads the same extras again.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            Uri uri = (Uri) bundle.get("uri");
            String videoEmbedHTML = (String) bundle.get("videoEmbedHTML");
            if (uri != null) {
                // The url query parameter is decoded and parsed into the video URI.
                Uri tempUri = Uri.parse(Uri.decode(uri.getQueryParameter("url")));
                /*
                 * If we are already playing this video, finish activity.
                 */
                String host = uri.getHost();
                // videoUri is only set in the branch below, so the first start never matches.
                if (tempUri.equals(videoUri)) {
                    finish();
                } else {
                    /*
                     * Play new video
                     */
                    videoUri = tempUri;
                    AccountMap sourceAttributes = new AccountMap();
                    sourceAttributes.put("sourceURL", videoUri.toString());
                    if (videoEmbedHTML != null) {
                        UsageEvent.logEvent("Video Play", sourceAttributes);

                        try {
                            // Metrics are read into the shared static object before the embed size
                            // is computed.
                            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                            showDialog(0);
                            webView = new WebView(this);
                            webView.getSettings().setJavaScriptEnabled(true);
                            webView.getSettings().setPluginsEnabled(true);
                            webView.setWebViewClient(new VideoWebViewClient(this));
                            webView.setWebChromeClient(new VideoChromeClient(this));

                            setContentView(R.layout.video_player);
                            container = (LinearLayout) findViewById(R.id.video_container);
                            int expectedWidth = 640;
                            int expectedHeight = 480;
                            // Size scales with density: width is densityDpi * 640 / 640 and height
                            // is densityDpi * 480 / 640. At 320 dpi this gives 320 by 240.
                            int width = displayMetrics.densityDpi * expectedWidth / 640;
                            int height = displayMetrics.densityDpi * expectedHeight / 640;

                            // The snippet's {width} and {height} placeholders take those values.
                            videoEmbedHTML = videoEmbedHTML.replace("{width}", Integer.toString(width));
                            videoEmbedHTML = videoEmbedHTML.replace("{height}", Integer.toString(height));
                            String baseUrl = videoUri.toString();
                            // The video URI is the base URL, so relative references in the snippet
                            // resolve against it.
                            webView.loadDataWithBaseURL(baseUrl, videoEmbedHTML, "text/html", "utf-8", null);
                        } catch (Exception e) {
                            log.error(e);
                        }
                    } else if ("h264".equals(host)) {
                        sourceAttributes.put("video type", "h264");
                        UsageEvent.logEvent("Video Play", sourceAttributes);
                        showDialog(0);
                        try {
                            setContentView(R.layout.video_player);
                            container = (LinearLayout) findViewById(R.id.video_container);

                            videoView = new VideoSurfaceView(this, this);
                            container.addView(videoView);
                            videoView.setOnCompletionListener(this);
                            videoView.setOnErrorListener(this);
                            videoView.setOnPreparedListener(this);
                            videoView.setOnClickListener(this);
                            mediaController = new MediaController(this);
                            mediaController.setAnchorView(videoView);
                            mediaController.setMediaPlayer(videoView);
                            videoView.setMediaController(mediaController);
                            // Setting the URI starts loading; onPrepared later removes the loading
                            // dialog and starts playback.
                            videoView.setVideoURI(videoUri);
                        } catch (Exception e) {
                            log.error(e);
                        }
                    } else if (videoUri.getHost().indexOf("youtube.com") != -1) {
                        sourceAttributes.put("video type", "youtube");
                        UsageEvent.logEvent("Video Play", sourceAttributes);

                        String videoId = null;
                        // The first v value is the video id; without one, the web URL is opened
                        // instead.
                        List<String> vParamValues = videoUri.getQueryParameters("v");
                        if (vParamValues != null && !vParamValues.isEmpty()) {
                            videoId = vParamValues.get(0);
                        }

                        // The package lookup runs once per process, and the result stays in the
                        // static field.
                        if (youtubeAvailability == 0) {
                            PackageManager pm = getPackageManager();
                            try {
                                pm.getPackageInfo("com.google.android.youtube", PackageManager.GET_ACTIVITIES);
                                youtubeAvailability = 1;
                            } catch (PackageManager.NameNotFoundException e) {
                                youtubeAvailability = -1;
                            }
                        }
                        try {
                            // With the app installed and an id, a vnd.youtube URI goes to the app.
                            // If no activity handles it, control falls to the plain URL below.
                            if (youtubeAvailability == 1 && videoId != null) {
                                try {
                                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId)));
                                    // Returning here skips the fallback intent once the app has
                                    // been started.
                                    return;
                                } catch (ActivityNotFoundException e) {
                                    // fall through to open web page
                                }
                            }
                            startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
                        } catch (Exception e) {
                            log.error(e);
                        }
                    } else {
                        // Any other host is handed to whichever app handles ACTION_VIEW for the
                        // URL.
                        sourceAttributes.put("video type", "web view");
                        UsageEvent.logEvent("Video Play", sourceAttributes);
                        startActivity(new Intent(Intent.ACTION_VIEW, videoUri));
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        // The WebView is destroyed on every stop and is only rebuilt if a later start loads a new
        // embed.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onStop();
    }

    @Override
    protected void onResume() {
        Logger2 usage = usageLog2;
        super.onResume();
        // Fullscreen is applied again on each resume after the forced non-fullscreen flag is
        // cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        MessageDialog d = null;
        switch (id) {
        case 0:
            // Id 0 is the only dialog, and cancelling it goes to VideoDialogCancelListener. Any
            // other id returns null.
            d = new MessageDialog(this, R.string.video_loading_message);
            d.setOnCancelListener(new VideoDialogCancelListener(this));
            break;
        }
        return d;
    }

    @Override
    protected void onPause() {
        Logger2 usage = usageLog2;
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        Logger2 usage = usageLog2;
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        mediaPlayer = null;
        // Seconds as a float; for example, 90500 ms since creation gives 90.5.
        float totalPlayTime = (System.currentTimeMillis() - startTime) / 1000f;
        Logger2 usage = usageLog2;
        (new Object[1])[0] = totalPlayTime;
        Logger2 usage1 = usageLog2;
        (new Object[1])[0] = sessionDuration / 1000.0;
        Logger2 usage2 = usageLog2;
        (new Object[1])[0] = (System.currentTimeMillis() - lastActiveTime) / 1000.0;
        if (viewTracker != null) {
            // sourceURL is only added once a video URL was chosen in onStart.
            if (videoUri != null) {
                viewTracker.put("sourceURL", videoUri.toString());
            }
            viewTracker.put("totalDuration", totalPlayTime);
            viewTracker.enqueue();
        }
        super.onDestroy();
    }
}
