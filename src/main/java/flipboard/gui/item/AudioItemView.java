/*
 * Item view for audio feed items. It is always compact and selectable, and it inflates the same
 * layout for every variation. onBindViews passes the header to the container and either loads the
 * item's image or builds a faded reflection of the image already shown for the thumbnail. It also
 * sets fit scaling and click listeners and fills in duration, language and category. Each value
 * that is absent is marked GONE, so the container neither measures nor places it.
 */
package flipboard.gui.item;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;
import flipboard.gui.TextTarget;
import flipboard.model.FeedItem;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

/** Item view for audio content */
public final class AudioItemView extends ItemViewBase implements View.OnClickListener {
    public AudioItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    public final boolean isSelectable() {
        return true;
    }

    @Override
    public final boolean isCompactMode() {
        return true;
    }

    @Override
    protected final int getLayoutId(int variation) {
        return R.layout.audioItem;
    }

    /**
     * Returns a BitmapDrawable's own bitmap rather than a copy. Any other drawable is drawn into a
     * new bitmap at its intrinsic size, so it needs a positive intrinsic width and height or
     * createBitmap throws.
     */
    static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /** Returns a vertically flipped copy of the image that fades out towards the bottom */
    public static Bitmap createReflection(Bitmap originalImage) {
        Matrix matrix = new Matrix();
        // A vertical scale of -1 turns the image upside down when createBitmap applies the matrix.
        matrix.preScale(1, -1);
        Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0, 0, originalImage.getWidth(), originalImage.getHeight(), matrix, false);
        Canvas canvas = new Canvas(reflectionImage);
        canvas.drawBitmap(reflectionImage, 0, 0, null);
        Paint paint = new Paint();

        // With DST_IN only the gradient's alpha counts. The flipped image keeps about 35% opacity
        // at its top (0x59 is 89 of 255) and fades to fully transparent at its bottom.
        paint.setShader(new LinearGradient(0, 0, 0, reflectionImage.getHeight(), 0x59ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        canvas.drawRect(0, 0, reflectionImage.getWidth(), reflectionImage.getHeight(), paint);
        return reflectionImage;
    }

    @Override
    public final void onBindViews(int variation, int align) {
        super.onBindViews(variation, align);
        // The item's actionListener becomes the container's header, and the container reserves its
        // height above the image. This call also binds the container's image, thumbnail and
        // footer, which must happen before the container's first measure.
        AudioItemView$Container window = (AudioItemView$Container)findViewById(R.id.audioContainer);
        window.setHeader(super.actionListener);
        FLImageView audioThumbnail = (FLImageView)findViewById(R.id.audioThumbnail);
        FLImageView image = (FLImageView)findViewById(R.id.audioImage);
        // With display text, the image loads from the item. Otherwise the thumbnail shows a
        // reflection of whatever drawable the image already holds, and it keeps its layout
        // visibility when there is none.
        if (item.getDisplayText() != null) {
            image.setImageSource(item);
        } else {
            Drawable d = image.getImageDrawable();
            if (d != null) {
                audioThumbnail.setVisibility(View.VISIBLE);
                audioThumbnail.setImageBitmap(createReflection(drawableToBitmap(d)));
            }
        }
        image.setScaleType(ScaleType.FIT);
        audioThumbnail.setScaleType(ScaleType.FIT);
        image.setListener(new AudioItemListener(this, audioThumbnail, image));
        // One listener instance serves both the duration text and the audio button.
        OpenFeedClickListener openFeedClickListener = new OpenFeedClickListener(this);
        findViewById(R.id.audioDuration).setOnClickListener(openFeedClickListener);
        findViewById(R.id.audioButton).setOnClickListener(openFeedClickListener);

        TextTarget durationTextView = (TextTarget)findViewById(R.id.audioDuration);
        // Only a positive score is shown as a duration; it is truncated to int before being
        // widened to long for formatting.
        if (item.score > 0) {
            getContext();
            durationTextView.setText(MathUtil.formatDuration((long)(int)item.score));
        } else {
            durationTextView.setVisibility(View.GONE);
        }

        TextTarget languageTextView = (TextTarget)findViewById(R.id.audioLanguage);
        if (item.language != null) {
            languageTextView.setText(item.language.toString());
        } else {
            languageTextView.setVisibility(View.GONE);
        }
        TextTarget categoryView = (TextTarget)findViewById(R.id.audioCategory);
        if (item.categoryPath != null) {
            categoryView.setText(StringUtil.format(getContext().getResources().getString(R.string.categoryFormat), item.categoryPath));
        } else {
            categoryView.setVisibility(View.GONE);
        }
    }
}
