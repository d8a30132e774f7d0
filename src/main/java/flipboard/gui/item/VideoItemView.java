/*
 * Feed card for a video item. Binding loads the preview image, and a click on the play button
 * builds a custom flvideo URI from the item and starts VideoActivity with it. The URI is built
 * once and cached in videoUri, so later clicks reuse it. Clicks on other views go to the base item
 * view.
 */
package flipboard.gui.item;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.view.View;

import flipboard.activities.VideoActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;
import flipboard.model.FeedItem;
import flipboard.util.Logger2;

public final class VideoItemView extends ItemViewBase implements View.OnClickListener {
    public static final Logger2 usageLog = Logger2.create("usage");
    static final PointF centerPoint = new PointF(0.5f, 0.5f);
    final Context context;
    View playButton;
    Uri videoUri;

    public VideoItemView(Context context, FeedItem item) {
        super(context, item);
        this.context = context;
    }

    @Override protected final int getLayoutId(int flags) {
        return R.layout.item_flipcard_video;
    }

    @Override public final void onBindViews(int index, int flags) {
        super.onBindViews(index, flags);

        this.playButton = findViewById(R.id.video_play_button);

        VideoItemView$RootContainer rootContainer = (VideoItemView$RootContainer) findViewById(R.id.video_root_container);
        // The root container must look up its child views before it is measured or laid out.
        if (rootContainer != null) rootContainer.findChildViews();

        View loadingContainer = findViewById(R.id.video_media_container);
        FLImageView imageView = (FLImageView) findViewById(R.id.video_image_view);
        // Without a preview URL, the loading container is shown and no image listener is set.
        if (this.item.videoUrl != null) {
            imageView.setListener(new VideoItemLoadListener(this, loadingContainer));
            imageView.setImageUrlWithFocus(this.item.videoUrl, centerPoint);
            imageView.setScaleType(ScaleType.FILL);
            imageView.setOverlay(getResources().getDrawable(R.drawable.gallery_item_overlay));
        } else {
            loadingContainer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final View getClickableView() {
        return this.playButton;
    }

    @Override
    public final void onClick(View v) {
        Logger2 log = usageLog;
        if (v == this.playButton) {
            if (this.videoUri == null) {
                String url;
                // subHeading is preferred as the source URL, with domainUrl as the fallback.
                if (this.item.subHeading != null) {
                    url = this.item.subHeading;
                } else {
                    url = this.item.domainUrl;
                }
                // A player URL keeps only the id after video/, with any query dropped, and is
                // rebuilt as a plain page URL, e.g. video/123?autoplay=1 yields id 123. A URL
                // without video/ is left as is.
                if (url.contains("player.vimeo.com")) {
                    Logger2 logger2 = usageLog;
                    int index = url.indexOf("video/");
                    if (index != -1) {
                        String substring = url.substring(index + 6);
                        index = substring.indexOf('?');
                        if (index != -1) {
                            substring = substring.substring(0, index);
                        }
                        url = "http://vimeo.com/" + substring;
                    }
                }
                // The h264 host is used when a bundleId exists or the URL ends in .mp4, otherwise
                // video. The url parameter carries the encoded bundleId when present, else the
                // URL, e.g. clip.mp4 with no bundleId gives host h264 and url=clip.mp4.
                String scheme = (this.item.bundleId != null || url.endsWith(".mp4")) ? "h264" : "video";
                Logger2 logger2 = usageLog;
                this.videoUri = Uri.parse(new StringBuilder("flvideo://").append(scheme).append("?url=").append(Uri.encode(this.item.bundleId != null ? this.item.bundleId : url)).toString());
            }
            Logger2 logger2 = usageLog;
            Intent i = new Intent(this.context, VideoActivity.class);
            i.putExtra("uri", this.videoUri);
            // The embed extra is added only when sourceUrl exists and no bundleId is set.
            if (!(this.item.sourceUrl == null || this.item.bundleId != null)) {
                i.putExtra("videoEmbedHTML", this.item.sourceUrl);
            }
            getContext().startActivity(i);
            return;
        }
        super.onClick(v);
    }
}
