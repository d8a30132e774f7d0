/*
 * Gives account screens an avatar that the user can replace. The avatar comes from the camera,
 * from the gallery or from the picture of another connected account. A picked picture is decoded,
 * possibly after downloading it, then centre-cropped, scaled to AVATAR_SIZE, compressed as JPEG
 * and uploaded. The upload callback receives the result. A single progress dialog, held in
 * progress, covers everything from the activity result until the picture is applied or fails.
 * Failure paths close that dialog through dismissProgress.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.dialog.MessageDialogFragment;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.tracking.DownloadCache;
import flipboard.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Base of the account screens that let the user pick an avatar: from the camera, the gallery or
 * the picture of a connected account. A picked picture is cropped and uploaded, and the uploaded
 * URL is what the screen sends with the account.
 */
public abstract class ChooseAvatarActivity extends FlipboardActivity {
    /**
     * This is the side length, in pixels, of the square avatar that is uploaded. It is also the
     * smallest side that decode lets a picture shrink to.
     */
    static final int AVATAR_SIZE = 200;

    final Logger avatarLog = Logger.getLogger("avatar");

    /**
     * The avatar URL the account gets; the only entry is replaced by each pick.
     */
    final String[] avatarUrls = new String[1];

    /**
     * At most one progress dialog exists at a time. showUploadProgress replaces any earlier
     * dialog, and dismissProgress clears this field.
     */
    private MessageDialogFragment progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        // An existing account keeps its avatar until the user picks another.
        Account account = service.getSession().getAccountByService("flipboard");
        if (account != null) {
            avatarUrls[0] = account.getImage();
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // The URL is applied here, after the layout has been built, because the avatar view has to
        // exist before it can be found.
        super.onPostCreate(savedInstanceState);
        FLImageView avatar = (FLImageView) findViewById(R.id.avatar);
        if (avatar != null && avatarUrls[0] != null) {
            avatar.setImageUrl(avatarUrls[0]);
        }
    }

    /**
     * Click handler of the avatar: offers the camera, the gallery and each connected account that
     * has a picture.
     */
    public void chooseAvatar(View view) {
        // labels and icons are parallel lists, and the dialog adapter reads them by the same
        // index. Every add must go to both lists.
        List labels = new ArrayList();
        List icons = new ArrayList();
        labels.add(getString(R.string.avatar_take_photo));
        icons.add(android.R.drawable.ic_menu_camera);
        labels.add(getString(R.string.avatar_choose_photo));
        icons.add(android.R.drawable.ic_menu_gallery);
        List services = new ArrayList();
        for (Article config : service.getLoggedInServices()) {
            Account account = service.getSession().getAccountByService(config.sourceName);
            // The flipboard account is left out, because its avatar is the one being chosen.
            // Accounts without a picture are left out because they have nothing to offer.
            if (!"flipboard".equals(config.sourceName) && account != null && account.getImage() != null) {
                services.add(config);
                labels.add(config.getDisplayTitle());
                icons.add(account.getImage());
            }
        }
        OptionsDialogFragment dialog = new OptionsDialogFragment();
        dialog.setTitleRes(R.string.avatar_choose_title);
        dialog.setAdapter(new AvatarGridAdapter(this, labels, icons));
        // The two fixed entries come before the accounts.
        dialog.setListener(new AvatarSourceChooser(this, services, 2));
        dialog.a(getFragmentManagerSafe(), "choose_avatar");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results for request codes 8281 and 8282 are handled. Cancelled results and results
        // without data are ignored, and no progress is shown for them.
        if ((requestCode != 8281 && requestCode != 8282) || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // The progress is shown before the path splits, so it covers both the download and the
        // local decode.
        showUploadProgress();
        Uri uri = data.getData();
        if (uri != null && ("http".equals(uri.getScheme()) || "https".equals(uri.getScheme()))) {
            // A picture on the web is downloaded first; the callback applies the file.
            DownloadCache.instance.get(uri.toString()).addObserver(new AvatarImageCallback(this, data, requestCode, resultCode));
        } else {
            applyAvatar(this, requestCode, resultCode, data);
        }
    }

    /**
     * Crops the picked picture to a square of AVATAR_SIZE and uploads it. The camera hands back
     * its picture in the extras, the gallery and a download as a URI.
     */
    static void applyAvatar(ChooseAvatarActivity activity, int requestCode, int resultCode, Intent intent) {
        // picture stays null when the result was not OK, when the intent carries no picture, or
        // when reading it throws. All three cases end in the failure message below.
        Bitmap picture = null;
        if (resultCode == Activity.RESULT_OK) {
            Uri uri = intent.getData();
            try {
                if (uri != null) {
                    picture = decode(activity, uri);
                } else if (requestCode == 8281 && intent.getExtras() != null) {
                    picture = (Bitmap) intent.getExtras().get("data");
                }
            } catch (IOException e) {
                activity.avatarLog.error(e);
            }
        }
        // Failure closes the progress itself, since no upload callback will ever run to close it.
        if (picture == null) {
            activity.dismissProgress();
            activity.getOverlayManager().showMessage(activity.getString(R.string.avatar_download_failed));
            return;
        }
        // This takes a centred square of the shorter side. For example, a 400×300 picture gives
        // side 300 and an x offset of (400-300)/2 = 50, so the crop covers x 50 to 350 over the
        // full height. The square is then scaled to 200×200.
        int side = Math.min(picture.getWidth(), picture.getHeight());
        Bitmap square = Bitmap.createBitmap(picture, (picture.getWidth() - side) / 2, (picture.getHeight() - side) / 2, side, side);
        Bitmap avatar = Bitmap.createScaledBitmap(square, AVATAR_SIZE, AVATAR_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        avatar.compress(Bitmap.CompressFormat.JPEG, 90, out);
        byte[] bytes = out.toByteArray();
        activity.service.uploadBytes(bytes, "image/jpeg", bytes.length, new AvatarUploadCallback(activity));
    }

    /**
     * Decodes the picture at uri, read at a reduced size when it is much larger than an avatar.
     */
    private static Bitmap decode(Activity activity, Uri uri) throws IOException {
        // The first pass reads only the picture's dimensions, so a large file is never decoded at
        // full size.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        InputStream in = activity.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
        // The sample size doubles while the shorter side would still be at least AVATAR_SIZE after
        // the next halving. For a 3000×2000 picture, 1000, 500 and 250 all pass, 125 does not, and
        // sampleSize ends at 8. The decoded short side is then 250, which stays above the crop
        // size.
        int sampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= AVATAR_SIZE) {
            sampleSize *= 2;
        }
        // New options are needed for the second pass, because the old ones still have
        // inJustDecodeBounds set and would produce no bitmap.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        in = activity.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    private void showUploadProgress() {
        // Any dialog still showing from an earlier pick is closed first, so repeated picks never
        // stack dialogs.
        dismissProgress();
        progress = new MessageDialogFragment();
        progress.setMessageRes(R.string.avatar_uploading);
        // Shows the new avatar once the progress closes.
        progress.setListener(new AvatarPickerListener(this));
        progress.a(getFragmentManagerSafe(), "avatar_progress");
    }

    /**
     * Setting the field to null makes a second call a no-op, so both the failure path and the
     * upload path can call this without checking.
     */
    final void dismissProgress() {
        if (progress != null) {
            progress.a();
            progress = null;
        }
    }
}
