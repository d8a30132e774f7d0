/*
 * Builds an ACTION_SEND intent for the share target tapped in the dialog's list, starts it, then
 * dismisses the dialog. The subject comes from the reference type and title in dialog.shareExtras.
 * The body depends on whether the target's activity class name contains "mail": mail targets get a
 * cover image attachment or an HTML excerpt plus a footer, others get the plain title. A reference
 * link is appended when the text carries none.
 */
package flipboard.gui.dialog;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;

import flipboard.gui.flip.CoverImage;
import flipboard.gui.flip.ScreenshotPool;
import flipboard.util.MathUtil;
import flipboard.util.StringUtil;

import java.io.File;
import java.util.List;

final class ShareItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Share targets, indexed like the dialog's list positions.
     */
    final List resolveInfos;
    final ShareDialog dialog;
    ShareItemClickListener(ShareDialog dialog, List resolveInfos) {
        this.dialog = dialog;
        this.resolveInfos = resolveInfos;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        final Intent share = new Intent("android.intent.action.SEND");
        // The started activity is cleared from the task when the task is next reset.
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        String subject = null;
        // A subject is set only for the listed reference types, compared case-insensitively; any
        // other type leaves it out. A missing title becomes empty, giving just the label followed
        // by ": ".
        if (dialog.shareExtras.containsKey("flipboard.extra.reference.type")) {
            String refType = dialog.shareExtras.getString("flipboard.extra.reference.type");
            String refTitle = dialog.shareExtras.getString("flipboard.extra.reference.title");
            if (refTitle == null) {
                refTitle = "";
            }
            if (refType.equalsIgnoreCase("post")) {
                subject = StringUtil.format("%s: %s", dialog.getContext().getString(flipboard.app.R.string.ST_pronouncement), refTitle);
            } else if (refType.equalsIgnoreCase("video")) {
                subject = StringUtil.format("%s: %s", dialog.getContext().getString(flipboard.app.R.string.ST_share_video), refTitle);
            } else if (refType.equalsIgnoreCase("image")) {
                subject = StringUtil.format("%s: %s", dialog.getContext().getString(flipboard.app.R.string.ST_image), refTitle);
            } else if (refType.equalsIgnoreCase("album")) {
                subject = StringUtil.format("%s: %s", dialog.getContext().getString(flipboard.app.R.string.ST_album), refTitle);
            } else if (refType.equalsIgnoreCase("audio")) {
                subject = StringUtil.format("%s: %s", dialog.getContext().getString(flipboard.app.R.string.share_audio), refTitle);
            } else if (refType.equalsIgnoreCase("status")) {
                // The status format receives the verb, author and normalized service name, in that
                // order.
                String format = dialog.getContext().getString(flipboard.app.R.string.service_posted);
                String refAuthor = dialog.shareExtras.getString("flipboard.extra.reference.author");
                String refService = MathUtil.normalizeService(dialog.shareExtras.getString("flipboard.extra.reference.service"));
                // Twitter statuses use their own verb
                String verb;
                if ("twitter".equalsIgnoreCase(refService)) {
                    verb = dialog.getContext().getString(flipboard.app.R.string.tweeted);
                } else {
                    verb = dialog.getContext().getString(flipboard.app.R.string.posted);
                }
                subject = StringUtil.format(format, verb, refAuthor, refService);
            }
        }

        if (subject != null) {
            share.putExtra(Intent.EXTRA_SUBJECT, subject);
        }

        boolean isEmail = false;

        String text = null;
        // Targets whose activity class name contains "mail" in any case are treated as email.
        String name = ((ResolveInfo) resolveInfos.get(position)).activityInfo.name;
        if (name != null && name.toLowerCase().contains("mail")) {
            isEmail = true;
            boolean hasAttachment = false;
            /*
             * Attach the current cover image as a JPEG.
             */
            CoverImage image = dialog.activity.getCoverImage();
            // The cover image is written as a JPEG to a fixed file name in the external cache,
            // replacing any earlier one, then handed back to the screenshot pool; with no image or
            // no external cache there is no attachment.
            if (image != null) {
                File externalDir = dialog.activity.getExternalCacheDir();
                if (externalDir != null) {
                    File flippedFile = new File(externalDir.toString() + "/front page.jpg");
                    ScreenshotPool.saveJpeg(image.bitmap, flippedFile);
                    ScreenshotPool.instance.recycle(image);
                    Uri flippedUri = Uri.fromFile(flippedFile);
                    share.putExtra(Intent.EXTRA_STREAM, flippedUri);
                    hasAttachment = true;
                }
            }
            // The excerpt is used only when nothing was attached; an attachment or a missing
            // excerpt key leaves the text empty, while a key mapped to null leaves it null.
            if (!hasAttachment && dialog.shareExtras.containsKey("flipboard.extra.reference.excerpt")) {
                text = dialog.shareExtras.getString("flipboard.extra.reference.excerpt");
                if (text != null) {
                    share.setType("text/html");
                    // Remove soft hyphens
                    text = text.replaceAll(String.valueOf((char) 173), "");
                    // Longer excerpts are cut to 297 characters plus "...", so a 450-character
                    // excerpt becomes exactly 300.
                    if (text.length() > 300) {
                        text = StringUtil.format("%s...", text.substring(0, 297));
                    }
                }
            } else {
                text = "";
            }
        } else {
            // Non-mail targets get the title as text
            share.setType("text/plain");
            text = dialog.shareExtras.getString("flipboard.extra.reference.title");
        }

        String refLink = null;
        // The link is appended only when the text has none of its own, as an HTML anchor after two
        // breaks for email or after a blank line otherwise; empty or null text becomes just the
        // link.
        if (dialog.shareExtras.containsKey("flipboard.extra.reference.link")) {
            refLink = dialog.shareExtras.getString("flipboard.extra.reference.link");
            if (text != null && text.length() != 0) {
                List links = MathUtil.findLinks(text, 0);
                if (links.isEmpty()) {
                    if (isEmail) {
                        text = StringUtil.format("%s<BR/><BR/><a href=%s>%s</a>", text, refLink, refLink);
                    } else {
                        text = StringUtil.format("%s\n\n%s", text, refLink);
                    }
                }
            } else {
                if (isEmail) {
                    text = StringUtil.format("<a href=%s>%s</a>", refLink, refLink);
                } else {
                    text = refLink;
                }
            }
        }
        if (isEmail) {
            // For email, the text and formatted footer are joined as HTML and converted with
            // Html.fromHtml, so EXTRA_TEXT carries styled text rather than a plain string.
            String flippadFooter = StringUtil.format(dialog.getContext().getString(flipboard.app.R.string.share_email_footer_format), "http://www.flipboard.com");
            share.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(StringUtil.format("%s<BR/><BR/>%s", text, flippadFooter)));
        } else {
            share.putExtra(Intent.EXTRA_TEXT, text);
        }

        // The explicit component from the chosen ResolveInfo means only that activity receives the
        // intent.
        share.setClassName(((ResolveInfo) resolveInfos.get(position)).activityInfo.packageName, ((ResolveInfo) resolveInfos.get(position)).activityInfo.name);
        dialog.getContext().startActivity(share);
        dialog.dismiss();
    }
}
