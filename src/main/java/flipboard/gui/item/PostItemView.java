/*
 * Binds a feed item to a post card. It picks one of five post layouts from the item's text, image
 * size and group options and caches the choice, then fills the inflated views with image, caption,
 * attribution, publisher, time and excerpt text. The choice made by applyUnreadColor is stored in
 * layoutType and reused by getLayoutId, isSelectable, isCompactMode and isExpandable, so they all
 * agree. In onBindViews, the title, root, excerpt and enumerated containers get their bindViews or
 * setupViews calls only after the child views' content, scaling and visibility are set.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.app.R;
import flipboard.app.FlipboardApplication;
import flipboard.gui.FLImageView;
import flipboard.gui.ScaleType;
import flipboard.gui.TextTarget;
import flipboard.model.FeedItem;
import flipboard.util.AndroidUtil;
import flipboard.util.MathUtil;

public class PostItemView extends ItemViewBase {
    /**
     * Set to true in onBindViews for item indexes above 1. Nothing in this class sets it back to
     * false.
     */
    boolean isExpanded;
    /**
     * Length threshold compared against altUrl and attributionText in isSwipeEnabled.
     */
    private final int maxTextLength = 50;
    /**
     * Cached layout resource id. Zero means no layout has been chosen yet; once it is non-zero,
     * the value is returned unchanged on every later call.
     */
    int layoutType;


    public PostItemView(Context context, FeedItem feedItem) {
        super(context, feedItem);
    }

    @Override
    public final boolean isSwipeEnabled() {
        // Long-text groups always allow swiping. Otherwise the result is true when the item has
        // display text. On phones, an item without display text can still swipe if both altUrl and
        // attributionText are longer than 50 characters.
        if (itemGroup != null && itemGroup.getLayoutOptions().longText) {
            return true;
        }

        boolean isSwipeEnabled = subscribeLikeUpdates();
        if (FlipboardApplication.instance.isTablet() || isSwipeEnabled || item.altUrl == null || item.attributionText == null) {
            return isSwipeEnabled;
        } else {
            return item.altUrl.length() > maxTextLength && item.attributionText.length() > maxTextLength;
        }
    }

    @Override
    public final boolean isSelectable() {
        // True only for the big-graphic layout. The call also picks and caches the layout if it
        // has not been chosen yet.
        return applyUnreadColor() == R.layout.itemPostBigGraphic;
    }

    @Override
    public final boolean isCompactMode() {
        return isSelectable();
    }

    @Override
    public final boolean isExpandable() {
        return applyUnreadColor() == R.layout.itemPostGraphic;
    }

    /**
     * True when the item has display text. In onBindViews this decides whether the image view gets
     * the item as its source or is hidden.
     */
    private boolean subscribeLikeUpdates() {
        return item.getDisplayText() != null;
    }

    @Override
    protected final int getLayoutId(int width) {
        return applyUnreadColor();
    }

    /**
     * Picks the layout once and caches it in layoutType. Long-text groups come first. Items with
     * both display text and plain text get a graphic layout chosen by shape. Everything else falls
     * back to the text layout.
     */
    private int applyUnreadColor() {
        int layoutId;
        if (layoutType != 0) {
            return layoutType;
        }

        if (itemGroup != null && itemGroup.getLayoutOptions().longText) {
            layoutId = R.layout.itemPostLongText;
        } else if (subscribeLikeUpdates() && item.getPlainText() != null) {
            if (item.isWide()) {
                if (item.altUrl == null) {
                    layoutId = R.layout.itemPostGraphic;
                } else {
                    // On tablets, a wide item with altUrl gets the tablet graphic layout about
                    // half the time. The pick is cached in layoutType, so it stays the same on
                    // later calls.
                    layoutId = (FlipboardApplication.instance.isTablet() && Math.random() >= 0.5) ? R.layout.itemPostGraphicTablet : R.layout.itemPostGraphic;
                }
            } else {
                boolean bigGraphicType;

                if (!subscribeLikeUpdates()) {
                    bigGraphicType = false;
                } else if (item.width >= AndroidUtil.getScreenWidth() / 2 && item.height >= AndroidUtil.getScreenHeight() / 2) {
                    boolean showCaption = true;
                    if (item.nameText != null) {
                        // Any of these substrings in nameText rules out the big-graphic layout.
                        if (item.nameText.contains("graphic") || item.nameText.contains("nocrop") || item.nameText.contains("tall") || item.nameText.contains("tiny")) {
                            showCaption = false;
                        }
                    }
                    if (showCaption && item.authorBio == null) {
                        // if it's sufficiently close to square, show as big graphic
                        float screenRatio = (AndroidUtil.getScreenWidth() * 1.0f / AndroidUtil.getScreenHeight());
                        float imageRatio = item.getAspectRatio();
                        if (imageRatio > 1.0f) {
                            // don't allow for wide graphics
                            bigGraphicType = false;
                        } else {
                            // Example: on a 1080x1920 screen the ratio is 0.5625, so the image
                            // ratio must be above about 0.4625 and at most 1.0.
                            bigGraphicType = imageRatio > Math.max(screenRatio - 0.1, 0);
                        }
                    } else {
                        bigGraphicType = false;
                    }
                } else {
                    bigGraphicType = false;
                }

                // When the big-graphic test fails, an item without altUrl whose nameText exists
                // and lacks nocrop gets the graphic layout. Everything else uses the text layout.
                if (bigGraphicType) {
                    layoutId = R.layout.itemPostBigGraphic;
                } else if (item.altUrl == null && item.nameText != null && !item.nameText.contains("nocrop")) {
                    layoutId = R.layout.itemPostGraphic;
                } else {
                    layoutId = R.layout.itemPostText;
                }
            }
        } else {
            // text-only layout
            layoutId = R.layout.itemPostText;
        }
        layoutType = layoutId;
        return layoutId;
    }

    @Override
    public final void onBindViews(int width, int itemIndex) {
        super.onBindViews(width, itemIndex);
        // Items at index 2 and above are shown expanded, which hides the top divider further down.
        if (itemIndex > 1) {
            isExpanded = true;
        }

        FLImageView graphicImageView = (FLImageView) findViewById(R.id.postImage);
        if (graphicImageView != null) {
            graphicImageView.setPlaceholder(getResources().getDrawable(R.drawable.imagePlaceholder));
            if (graphicImageView != null) {
                // With display text, the image view takes the item as its source, and a nocrop
                // nameText switches it to FIT scaling. The landscape root containers read that
                // scaling in setupViews, which is called further down. Without display text, the
                // image view is hidden.
                if (subscribeLikeUpdates()) {
                    graphicImageView.setImageSource(item);
                    if (item.nameText != null) {
                        if (item.nameText.contains("nocrop")) {
                            graphicImageView.setScaleType(ScaleType.FIT);
                        }
                    }
                } else {
                    graphicImageView.setVisibility(GONE);
                }
            }
        }

        if (item.authorBio != null) {
            TextTarget authorBio = (TextTarget) findViewById(R.id.postImageCaption);
            if (authorBio != null) {
                String s = item.authorBio.toString();
                // The caption is uppercased and made visible only when the layout contains the
                // caption view.
                authorBio.setText(s.toUpperCase());
                authorBio.setVisibility(VISIBLE);
            }
        }

        TextTarget attributionView = (TextTarget) findViewById(R.id.postAttribution);
        StringBuilder sb = new StringBuilder();
        String sourceURL = item.getDomain();
        // The attribution is the domain, followed by " / " and the custom label when the label is
        // not already part of the domain and does not start with http:. With no domain, the label
        // alone is used.
        if (sourceURL != null) {
            sb.append(sourceURL);
            if (item.customLabel != null) {
                final String customLabel = item.customLabel.toString();
                if (!sourceURL.contains(customLabel) && !customLabel.startsWith("http:")) {
                    sb.append(" / ").append(customLabel);
                }
            }
        } else if (item.customLabel != null) {
            sb.append(item.customLabel.toString());
        }
        // An empty result hides the attribution view. attributionView is used without a null
        // check, so every post layout must contain it.
        if (sb.length() > 0) {
            attributionView.setText(sb);
        } else {
            attributionView.setVisibility(GONE);
        }

        if (item.publisherName != null) {
            TextTarget authorName = (TextTarget) findViewById(R.id.postPublisher);
            if (authorName != null) {
                authorName.setVisibility(VISIBLE);
                String s = item.publisherName.toString();
                authorName.setText(s);
            }
        }

        // When the footer is already visible, the CTA image and time-ago label are left alone. On
        // expanded items that are not on xlarge screens, the excerpt container is hidden further
        // down.
        boolean didSetFooterVisible = footerView != null && footerView.getVisibility() == VISIBLE;

        if (!didSetFooterVisible) {
            if (item.ctaText != null) {
                FLImageView ctaImageView = (FLImageView) findViewById(R.id.postCtaImage);
                if (ctaImageView != null) {
                    String imageUrl = item.ctaText.toString();
                    ctaImageView.setImageUrl(imageUrl);
                    ctaImageView.setVisibility(VISIBLE);
                }
            }

            if (!item.isEditable && item.createdTime > 0) {
                TextTarget timeAgo = (TextTarget) findViewById(R.id.postTimeAgo);
                if (timeAgo != null) {
                    // createdTime is in seconds and is multiplied by 1000 to give milliseconds for
                    // formatting.
                    timeAgo.setText(MathUtil.formatTimeAgo(getContext(), item.createdTime * 1000L));
                    timeAgo.setVisibility(VISIBLE);
                }
            }
        }

        // Container wiring comes after the child views' visibility and scaling are set, because
        // setupViews reads the image scaling and the root container's measuring skips gone views.
        PostItemView$TitleContainer titleContainer = (PostItemView$TitleContainer) findViewById(R.id.titleContainer);
        if (titleContainer != null) {
            titleContainer.bindViews();
        }

        PostItemView$RootContainer rootContainer = (PostItemView$RootContainer) findViewById(R.id.rootContainer);
        if (rootContainer != null) {
            rootContainer.setupViews(this);
        }

        PostItemView$ExcerptContainer excerptContainer = (PostItemView$ExcerptContainer) findViewById(R.id.excerptContainer);
        PostItemView$EnumeratedContainer enumeratedContainer = (PostItemView$EnumeratedContainer) findViewById(R.id.enumeratedContainer);

        if (isExpanded) {
            // postTopDivider is used without a null check, so expanded items need a layout that
            // contains it.
            findViewById(R.id.postTopDivider).setVisibility(INVISIBLE);
            if (didSetFooterVisible && excerptContainer != null && !FlipboardApplication.instance.isXlargeScreen()) {
                excerptContainer.setVisibility(GONE);
            }
        } else if (FlipboardApplication.instance.isTablet() && layoutType == R.layout.itemPostText && (!subscribeLikeUpdates() || FlipboardApplication.instance.isXlargeScreen())) {
            // text-only layout on tablets: set the title size
            titleView.applyTextSize(0, getResources().getDimensionPixelSize(R.dimen.postTitleTextSize));
        }

        View slugView = findViewById(R.id.postExcerpt);
        if (slugView != null) {
            String altSlug = item.getAltSlug();
            // With no alt slug, a visible description view hands over its role: its slug is taken
            // from contentItem and the description is hidden.
            if (altSlug == null && contentItem != null && descriptionView != null && ((View) descriptionView).getVisibility() == VISIBLE) {
                altSlug = contentItem.getUrlSlug();
                descriptionView.setVisibility(GONE);
            }

            // A null or blank slug hides the excerpt view.
            if (altSlug == null || altSlug.trim().length() <= 0) {
                slugView.setVisibility(GONE);
            } else {
                ((TextTarget) slugView).setText(altSlug);
            }
        }

        // These containers bind after the excerpt's visibility has been decided.
        if (excerptContainer != null) {
            excerptContainer.bindViews();
        }
        if (enumeratedContainer != null) {
            enumeratedContainer.bindViews();
        }

        TextTarget actionCountView = (TextTarget) findViewById(R.id.postActionCount);
        if (actionListener != null && actionCountView != null) {
            // The action count view shows the listener's page index as text.
            final String uniqueActionCount = String.valueOf(actionListener.getPageIndex());
            actionCountView.setText(uniqueActionCount);
        }
    }
}
