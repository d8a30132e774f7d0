/*
 * Runs the compose editor. onActivityCreated picks a default account, or tells the user that no
 * account can post. selectService shows the chosen account and its share targets and refreshes the
 * counter and the link preview, and loadShareTargets fetches targets from the server when none are
 * chosen. Picking an image copies it to a cache file and reserves its short URL. On send, that
 * image is uploaded first and submit then posts the text with the targets, the reference and the
 * shared link. One progress dialog, tagged "uploading", spans both steps.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.MessageDialogFragment;
import flipboard.gui.dialog.OptionsDialogFragment;
import flipboard.json.AccountMap;
import flipboard.model.Article;
import flipboard.service.Account;
import flipboard.service.FlipboardService;
import flipboard.service.MaintenanceCallback;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

/**
 * The editor of the compose screen: the text, the account it goes out on with that account's
 * share targets, the shared link or attached image, and the send.
 */
public class ComposeFragment extends Fragment implements View.OnClickListener, ActivityResultHandler {
    static final Logger2 log = Logger2.create("compose");
    /**
     * These request codes separate the account chooser result from the image picker result in
     * handleActivityResult.
     */
    static final int CHOOSE_ACCOUNT = 7001;
    static final int CHOOSE_IMAGE = 7002;

    final FlipboardService service = FlipboardService.instance;
    Account selectedService;
    String currentServiceId;
    /**
     * This maps target ids to display names. Its values become the names shown in the editor, and
     * its keys are what submit sends. When it is null, no targets are chosen, and loadShareTargets
     * is allowed to fetch them.
     */
    AccountMap shareTargets;
    /**
     * The item shared with a comment, or null for a new post.
     */
    String referenceId;
    String referenceTitle;
    /**
     * This link is shown below the text, or placed inside the text on Twitter. It is also sent
     * with the post and included when links are shortened.
     */
    String shareLink;
    /**
     * Set once the text holds something, so a suggestion does not replace it.
     */
    boolean textEntered;
    /**
     * Reserved short URL of the attached image, mapped to the image's file.
     */
    Map<String, String> imagePaths;
    /**
     * The progress dialog for sending a post is created in showProgress.
     */
    MessageDialogFragment progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compose, container, false);
        Intent intent = getActivity().getIntent();
        // The reference extras are read each time the view is created. Without them, this is a new
        // post with no title suggestion and no link.
        referenceId = intent.getStringExtra("flipboard.extra.reference");
        referenceTitle = intent.getStringExtra("flipboard.extra.reference.title");
        shareLink = intent.getStringExtra("flipboard.extra.reference.link");
        ((TextView) view.findViewById(R.id.compose_text)).addTextChangedListener(new InputWatcher(this));
        view.findViewById(R.id.compose_account).setOnClickListener(new ShareClickListener(this));
        view.findViewById(R.id.compose_send).setOnClickListener(this);
        view.findViewById(R.id.compose_shorten).setOnClickListener(this);
        view.findViewById(R.id.compose_image).setOnClickListener(this);
        view.findViewById(R.id.link_clear).setOnClickListener(this);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A fragment that already has an account keeps that account and its targets instead of
        // taking the default again.
        if (selectedService != null) {
            return;
        }
        Account account = defaultAccount(getActivity().getIntent().getStringExtra("flipboard.extra.reference.service"));
        // With no account able to post, the only option is a dialog whose button closes the
        // screen.
        if (account == null) {
            ComposeActivity activity = (ComposeActivity) k();
            OptionsDialogFragment dialog = new OptionsDialogFragment();
            dialog.setTitleRes(R.string.compose_no_accounts_title);
            dialog.setMessageRes(R.string.compose_no_accounts_message);
            dialog.setPositiveButtonRes(R.string.ok);
            dialog.setListener(new RunnableDialogListener(activity, new ComposeFinishRunnable(activity)));
            dialog.a(m(), "no_accounts");
        } else {
            // Default accounts pass their stored share targets. If those are null, the
            // loadShareTargets call that follows asks the server for them.
            selectService(t(), account, account.getShareTargets());
            loadShareTargets();
        }
    }

    /**
     * The account of the referenced item's service when the user can post there, else the first
     * account that can post.
     */
    private Account defaultAccount(String serviceId) {
        // An exact match returns at once. Otherwise the first account that can post is kept as the
        // fallback. For example, if twitter and facebook both can post and the reference service
        // is "facebook", facebook is returned even though twitter came first.
        Account first = null;
        for (Article config : service.getLoggedInServices()) {
            Account account = service.getSession().getAccountByService(config.sourceName);
            // isLiked holds the service's canCompose flag.
            if (account != null && config.isLiked) {
                if (config.sourceName.equals(serviceId)) {
                    return account;
                }
                if (first == null) {
                    first = account;
                }
            }
        }
        return first;
    }

    final boolean hasText() {
        View view = t();
        return view != null && ((TextView) view.findViewById(R.id.compose_text)).getText().length() > 0;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.compose_send) {
            send();
        } else if (v.getId() == R.id.compose_shorten) {
            shortenLinks();
        } else if (v.getId() == R.id.compose_image) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            ((FlipboardActivity) k()).startActivityWithCallback(intent, CHOOSE_IMAGE, this);
        } else if (v.getId() == R.id.link_clear) {
            new ClearTextRunnable(this, (TextView) t().findViewById(R.id.link_text)).run();
        }
    }

    final void openAccountChooser() {
        Intent intent = new Intent(k(), ChooseAccountActivity.class);
        if (selectedService != null) {
            intent.putExtra("flipboard.extra.selectedAccount", selectedService.getKey());
        }
        ChooseAccountActivity.putSelectedTargets(intent, shareTargets);
        ((FlipboardActivity) k()).startActivityWithCallback(intent, CHOOSE_ACCOUNT, this);
    }

    @Override
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The view is checked because the result can arrive after the fragment's view is gone, and
        // selectService and attachImage both write into it.
        if (resultCode != Activity.RESULT_OK || data == null || t() == null) {
            return;
        }
        if (requestCode == CHOOSE_ACCOUNT) {
            // The chosen account is looked up by its key among the logged-in services. The targets
            // picked in the chooser come with it, so loadShareTargets leaves them alone.
            String key = data.getStringExtra("flipboard.extra.selectedAccount");
            for (Article config : service.getLoggedInServices()) {
                Account account = service.getSession().getAccountByService(config.sourceName);
                if (account != null && account.getKey().equals(key)) {
                    selectService(t(), account, ChooseAccountActivity.getSelectedTargets(data));
                    loadShareTargets();
                }
            }
        } else if (requestCode == CHOOSE_IMAGE && data.getData() != null) {
            attachImage(data.getData());
        }
    }

    /**
     * Shows the account the post goes out on and its share targets, fading the targets in.
     */
    final void selectService(View view, Account account, AccountMap targets) {
        selectedService = account;
        currentServiceId = account.getAccountKey();
        // The targets are replaced together with the account. A null here means targets will be
        // fetched for the new account.
        shareTargets = targets;
        ((FLImageView) view.findViewById(R.id.compose_account_icon)).setImageUrl(account.getImage());
        ((TextView) view.findViewById(R.id.compose_account_name)).setText(account.getScreenName());
        StringBuilder names = new StringBuilder();
        if (targets != null) {
            // The target names are joined with ", ". For two targets named A and B, the text
            // becomes "A, B", and with no targets it is empty.
            for (Object name : targets.values()) {
                if (names.length() > 0) {
                    names.append(", ");
                }
                names.append(name);
            }
        }
        FLTextView targetsView = (FLTextView) view.findViewById(R.id.compose_targets);
        // The old names fade out over 300 ms. The listener then sets the new text, so the old text
        // does not change abruptly mid-fade.
        Animation fadeOut = new AlphaAnimation(1.0F, 0.0F);
        fadeOut.setDuration(300L);
        fadeOut.setAnimationListener(new FadeInTextListener(this, targetsView, names.toString()));
        targetsView.startAnimation(fadeOut);
        // The counter and the link preview depend on the service, because Twitter counts
        // characters and carries the link in the text. Both are refreshed whenever the account
        // changes.
        updateCounter(view);
        updateLinkPreview(view);
        view.post(new RefreshRunnable(this));
    }

    /**
     * Asks the server for the share targets of the selected account, when its service has them
     * and none is chosen yet.
     */
    final void loadShareTargets() {
        // This returns early when no account is selected yet or when targets are already set, so a
        // choice made by the user is never overwritten by a fetch.
        if (selectedService == null || shareTargets != null) {
            return;
        }
        Article config = service.getServiceConfig(currentServiceId);
        if (config != null && canShareArticle(this, config)) {
            // The progress is shown only for a real request. hideShareProgress removes it and
            // tolerates a view that is already gone.
            t().findViewById(R.id.targets_progress).setVisibility(View.VISIBLE);
            service.loadShareTargets(service.getSession(), config, new ShareTargetsCallback(this, selectedService, config));
        }
    }

    /**
     * True when the service posts to chosen share targets (its supportsShareTargets flag, held in
     * isDraft).
     */
    static boolean canShareArticle(ComposeFragment fragment, Article config) {
        return config.isDraft;
    }

    static void hideShareProgress(ComposeFragment fragment) {
        View view = fragment.t();
        if (view != null) {
            view.findViewById(R.id.targets_progress).setVisibility(View.GONE);
        }
    }

    static void showShareError(ComposeFragment fragment) {
        FlipboardActivity activity = (FlipboardActivity) fragment.k();
        if (activity != null) {
            activity.getOverlayManager().showWarning(fragment.b(R.string.share_targets_failed));
        }
    }

    /**
     * Fills an untouched editor with the referenced item's title; on Twitter the link goes into the
     * text too.
     */
    final void loadSuggestions() {
        View view = t();
        // textEntered and the null title both stop the suggestion, so text the user typed is never
        // replaced.
        if (view != null && !textEntered && referenceTitle != null) {
            TextView text = (TextView) view.findViewById(R.id.compose_text);
            if ("twitter".equals(currentServiceId) && shareLink != null) {
                text.setText(referenceTitle + ' ' + shareLink);
            } else {
                text.setText(referenceTitle);
            }
        }
    }

    /**
     * Twitter shows the characters left of 140; the send button is on while there is text that
     * fits.
     */
    final void updateCounter(View view) {
        int length = ((TextView) view.findViewById(R.id.compose_text)).getText().length();
        TextView counter = (TextView) view.findViewById(R.id.compose_counter);
        // Send requires some text and a selected account. Services other than Twitter have no
        // length limit in this check.
        boolean canSend = length > 0 && selectedService != null;
        if ("twitter".equals(currentServiceId)) {
            // For Twitter, the counter shows 140 minus the length. For example, 150 characters
            // shows -10 in the exceeded colour and turns the send button off.
            int left = 140 - length;
            counter.setVisibility(View.VISIBLE);
            counter.setText(String.valueOf(left));
            counter.setTextColor(getResources().getColor(left >= 0 ? R.color.char_count_normal : R.color.char_count_exceeded));
            canSend &= left >= 0;
        } else {
            counter.setVisibility(View.GONE);
        }
        view.findViewById(R.id.compose_send).setEnabled(canSend);
    }

    /**
     * Shows the shared link below the text; Twitter carries it in the text itself.
     */
    final void updateLinkPreview(View view) {
        View preview = view.findViewById(R.id.link_preview);
        // Twitter hides the preview because loadSuggestions already placed the link in the text.
        if (shareLink != null && !"twitter".equals(currentServiceId)) {
            preview.setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.link_text)).setText(shareLink);
        } else {
            preview.setVisibility(View.GONE);
        }
    }

    /**
     * Drops the attached image.
     */
    static void dropImage(ComposeFragment fragment) {
        fragment.imagePaths = null;
    }

    /**
     * Copies the picked image to a file and reserves the short URL it will have once uploaded.
     */
    private void attachImage(Uri uri) {
        // The picked image is always copied to the same cache file, so a newer pick overwrites the
        // older copy.
        File file = new File(getActivity().getCacheDir(), "compose_image");
        try {
            InputStream in = getActivity().getContentResolver().openInputStream(uri);
            OutputStream out = new FileOutputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int count;
                // The copy stops on a read of zero or less. On a read failure the method returns
                // before any earlier image is dropped, so the earlier attachment stays.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
                out.close();
            }
        } catch (IOException e) {
            log.warning("reading the picked image failed: %s", e);
            return;
        }
        // One image at a time: a new one replaces the earlier.
        dropImage(this);
        t().findViewById(R.id.link_progress).setVisibility(View.VISIBLE);
        // The short URL is reserved before the upload. The callback receives the file path and the
        // text view, so it can record the image and place its URL in the text.
        service.fetchDefault(new UrlReserveCallback(this, file.getPath(), (TextView) t().findViewById(R.id.compose_text)));
    }

    /**
     * Replaces each link in the text, and the shared link, by its short form.
     */
    private void shortenLinks() {
        TextView text = (TextView) t().findViewById(R.id.compose_text);
        List urls = new ArrayList();
        Matcher matcher = AndroidUtil.URL_PATTERN.matcher(text.getText());
        // Every URL found in the text is collected, and the shared link is added only if it is not
        // already there, so it is never shortened twice.
        while (matcher.find()) {
            urls.add(matcher.group());
        }
        if (shareLink != null && !urls.contains(shareLink)) {
            urls.add(shareLink);
        }
        if (urls.isEmpty()) {
            return;
        }
        // The callback is told how many results to expect. For example, two links in the text plus
        // a separate shared link make three fetches and a count of 3.
        ShortenCallback callback = new ShortenCallback(this, text, urls.size());
        service.runOnMainThread(new ShowShorteningRunnable(this, callback));
        for (Iterator it = urls.iterator(); it.hasNext(); ) {
            service.fetchWithCallback((String) it.next(), callback);
        }
    }

    /**
     * Sends the post; an attached image is uploaded first, and the post follows once the server
     * confirms the image's URL.
     */
    private void send() {
        SendMessageCallback sendCallback = new SendMessageCallback(this);
        if (imagePaths != null && !imagePaths.isEmpty()) {
            UploadImageCallback uploadCallback = new UploadImageCallback(this, sendCallback);
            showProgress(uploadCallback, sendCallback);
            // Only the first entry is used, which is consistent with attachImage keeping one image
            // at a time. Its key is the reserved URL and its value is the file path.
            Map.Entry<String, String> image = imagePaths.entrySet().iterator().next();
            File file = new File(image.getValue());
            // A bounds-only decode gives the MIME type and the size that the upload needs, without
            // loading the image's pixels.
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), bounds);
            service.uploadImage(service.getSession(), image.getKey(), file, bounds.outMimeType, file.length(), bounds.outWidth, bounds.outHeight, uploadCallback);
        } else {
            // With no image, the send callback is passed both as the pending step and as the
            // result callback, so a cancel reaches the post itself.
            submit(this, sendCallback, sendCallback);
        }
    }

    private void showProgress(MaintenanceCallback first, MaintenanceCallback second) {
        MessageDialogFragment progress = new MessageDialogFragment();
        progress.setMessageRes(R.string.compose_sending);
        // A cancel reaches both steps, so neither result arrives late.
        progress.setListener(new ProgressDialogListener(this, first, second));
        progress.a(m(), "uploading");
    }

    /**
     * Posts the text; callback gets the result. pending is an earlier step that a cancel of the
     * progress must reach too.
     */
    static void submit(ComposeFragment fragment, MaintenanceCallback pending, MaintenanceCallback callback) {
        // showProgress is skipped when m().a("uploading") is not null. This happens after an image
        // upload that already showed the dialog under that tag, so the post reuses that dialog.
        if (fragment.m().a("uploading") == null) {
            fragment.showProgress(pending, callback);
        }
        String message = String.valueOf(((TextView) fragment.t().findViewById(R.id.compose_text)).getText());
        // The keys of the target map are what is sent. When no targets were chosen, null is sent
        // in place of a list.
        List targets = fragment.shareTargets != null ? new ArrayList(fragment.shareTargets.keySet()) : null;
        fragment.service.compose(fragment.service.getSession(), fragment.referenceId, message, fragment.currentServiceId, targets, fragment.shareLink, callback);
    }
}
