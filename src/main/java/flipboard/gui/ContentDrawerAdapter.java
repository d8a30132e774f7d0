/*
 * Backs the content drawer's list. It keeps a list of Card items and draws each one with one of
 * five row layouts, chosen from the card's kind. Recycled rows are reused through a holder object
 * stored in each view's tag. getItemViewType and getView must choose the same layout for a
 * position, because ListView only hands back a convertView of the same type and the holder casts
 * rely on that. Every list change goes through a method that first requires the main thread and
 * then calls notifyDataSetChanged; showLoading and hideLoading add and remove one placeholder row
 * among the cards.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.model.AlbumItem;
import flipboard.model.Article;
import flipboard.model.Card;
import flipboard.model.SourceRef;
import flipboard.model.TextCard;
import flipboard.model.ValidatedItem;
import flipboard.service.FlipboardService;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class ContentDrawerAdapter extends BaseAdapter {

    Context                context;
    ContentDrawerView     drawerView;
    /**
     * The list given to the constructor is kept, not copied, so changes made here also show in the
     * caller's list. A null argument is replaced by a new empty ArrayList.
     */
    private List<Card>     items;
    /**
     * Placeholder row added by showLoading. It is null whenever no placeholder is in the list, and
     * that null is what lets showLoading add one again.
     */
    private Card           loadingItem;
    private LayoutInflater inflater;

    @Override
    public final Object getItem(int position) {
        return getItemAt(position);
    }

    public ContentDrawerAdapter(ContentDrawerView drawerView, List<Card> items) {
        this.drawerView = drawerView;
        this.context = drawerView.getContext();
        this.inflater = (LayoutInflater)this.context.getSystemService("layout_inflater");
        this.items = items;
        if (items == null) {
            this.items = new ArrayList<Card>();
        }

        // The package name is read once here; getView uses it to look up bundled drawables by
        // name.
        packageName = FlipboardService.instance.getAppContext().getPackageName();
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getCount()-1, unlike
     * getItemViewType and getView, which check the range first.
     */
    public final Card getItemAt(int position) {
        return items.get(position);
    }

    /**
     * Ids are plain positions, so they shift whenever items are inserted, removed or sorted.
     * hasStableIds returns false so the list does not rely on them.
     */
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final boolean hasStableIds() {
        return false;
    }

    /**
     * Must stay greater than every value getItemViewType returns, which is 0 through 4; adding a
     * row type means raising this count.
     */
    @Override
    public final int getViewTypeCount() {
        return 5;
    }

    /**
     * Maps kind 2 to type 1, kind 1 to type 2, kind 4 with an attachment to type 3 and kind 10 to
     * type 4. Everything else, including a kind 4 card whose attachment is null and any
     * out-of-range position, gets type 0 and is drawn by getView's last branch. Kind 4 cards are
     * cast to SourceRef, so they must be SourceRefs.
     */
    @Override
    public final int getItemViewType(int position) {
        int currentType = 0;
        if (position < items.size() && items.size() != 0) {
            Card item = items.get(position);
            int kind = item.getKind();
            if (kind == 2) {
                currentType = 1;
            } else if (kind == 1) {
                currentType = 2;
            } else {
                if (kind == 4) {
                    if (((SourceRef) item).attachment != null) {
                        currentType = 3;
                    }
                } else if (kind == 10) {
                    currentType = 4;
                }
            }
        }
        return currentType;
    }

    /**
     * Holds the views of the photo row: two images side by side inside a LinearLayout.
     */
    private final static class CellHolder
    {
        FLImageView leftImage;
        FLImageView rightImage;
        LinearLayout container;
    }

    /**
     * Holds the single text view of the label row.
     */
    private final static class LabelHolder
    {
        TextTarget label;
    }

    /**
     * Shared by the account, sign-in and general rows. Each layout fills only the fields it uses,
     * so the rest stay null for that row type.
     */
    private final static class ItemViewHolder
    {
        TextTarget   primaryLabel;
        TextTarget   secondaryLabel;
        TextTarget   tertiaryLabel;
        TextTarget   footerLabel;
        FLImageView  thumbnail;
        ImageButton  actionButton;
        ImageView    badge;
        FLImageView  icon;
        View         spacer;
        View         divider;
        ViewGroup    root;
        ViewGroup    leftPanel;
        ViewGroup    rightPanel;
    }

    public final static Logger2 log = Logger2.getLogger("bricks");
    private final String packageName;

    /**
     * Picks a branch by kind, in the same order as getItemViewType. It reuses convertView's holder
     * when one is given, binds the card's fields, and lastly sets the row's visibility from
     * isLoaded. For an out-of-range position, convertView is returned untouched, and it may be
     * null.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View retView = convertView;

        if (position < items.size() && items.size() != 0) {
            Card item = items.get(position);
            // Kind 1 cards are cast to TextCard, and their title is shown upper-cased using the
            // device's default locale.
            if (item.getKind() == 1) {
                LabelHolder holder;
                if (convertView != null) {
                    holder = (LabelHolder) convertView.getTag();
                } else {
                    retView = inflater.inflate(R.layout.content_drawer_label, null);
                    retView.setDrawingCacheEnabled(false);
                    holder = new LabelHolder();
                    retView.setTag(holder);
                    holder.label = (TextTarget)retView.findViewById(R.id.content_drawer_label);
                }
                holder.label.setText(((TextCard) item).title.toString().toUpperCase());
            } else if (item.getKind() == 2) {
                ItemViewHolder holder;
                if (convertView != null) {
                    holder = (ItemViewHolder) convertView.getTag();
                    // The recycled thumbnail is cleared before the new URL is set below.
                    holder.thumbnail.clearImage();
                } else {
                    retView = inflater.inflate(R.layout.content_drawer_account, null);
                    retView.setDrawingCacheEnabled(false);
                    holder = new ItemViewHolder();
                    retView.setTag(holder);
                    holder.thumbnail = (FLImageView)retView.findViewById(R.id.content_drawer_item_thumbnail);
                    holder.primaryLabel = (TextTarget)retView.findViewById(R.id.content_drawer_item_primary_text);
                    holder.tertiaryLabel = (TextTarget)retView.findViewById(R.id.content_drawer_item_tertiary_text);
                    holder.root = (ViewGroup) retView.findViewById(R.id.content_drawer_account_container);
                    holder.leftPanel = (ViewGroup) retView.findViewById(R.id.content_drawer_item_left_panel);
                    holder.rightPanel = (ViewGroup) retView.findViewById(R.id.content_drawer_item_right_panel);
                }

                FLImageView thumbnailView = holder.thumbnail;
                thumbnailView.setScaleType(ScaleType.FILL);
                AndroidUtil.setViewVisibility(thumbnailView, View.VISIBLE);

                ContentDrawer.log.d(item.getDescription());
                // The account image URL comes from the card's description and is drawn as a square
                // of account_thumbnail_size. The layout params object is edited in place.
                thumbnailView.setImageUrl(item.getDescription());
                ViewGroup.LayoutParams params = thumbnailView.getLayoutParams();
                params.width = context.getResources().getDimensionPixelSize(R.dimen.account_thumbnail_size);
                params.height = context.getResources().getDimensionPixelSize(R.dimen.account_thumbnail_size);

                holder.primaryLabel.setText(item.getDisplayTitle());
                holder.tertiaryLabel.setText(item.getAuthor());
                ((View)holder.root.getParent()).setOnTouchListener(new ConsumeTouchListener(this));
                final View rowView = retView;
                // On ACTION_DOWN it only raises the row background's level to 1; that case falls
                // through to ACTION_UP's break. It returns false, so the touch is not consumed and
                // the click listener set below still fires.
                holder.root.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN :
                                rowView.getBackground().setLevel(1);
                            case MotionEvent.ACTION_UP :
                                break;
                        }
                        return false;
                    }
                });
                holder.root.setOnClickListener(new AccountClickListener(this));
            } else if (item.getKind() == 4 && ((SourceRef) item).attachment != null) {
                CellHolder holder;
                if (convertView != null) {
                    holder = (CellHolder) convertView.getTag();
                } else {
                    retView = inflater.inflate(R.layout.content_drawer_photo, null);
                    retView.setDrawingCacheEnabled(false);
                    holder = new CellHolder();
                    retView.setTag(holder);
                    holder.leftImage = (FLImageView) retView.findViewById(R.id.left);
                    holder.rightImage = (FLImageView) retView.findViewById(R.id.right);
                    holder.container = (LinearLayout) retView.findViewById(R.id.layout);

                    // Scale types and one click listener, shared by both images, are set only at
                    // inflation, so recycled rows keep them.
                    holder.leftImage.setScaleType(ScaleType.FIT);
                    holder.rightImage.setScaleType(ScaleType.FIT);

                    ContentDrawerClickListener clickListener = new ContentDrawerClickListener(this);
                    holder.leftImage.setOnClickListener(clickListener);
                    holder.rightImage.setOnClickListener(clickListener);
                }
                SourceRef sourceRef = (SourceRef) item;
                holder.leftImage.setImageUrl(sourceRef.attachment.name.toString());

                // The left image is sized only when the list has a width and the attachment has a
                // positive width, which also keeps the division from using zero. The width is
                // scaled to fill the container's inner width, and the height by the same factor.
                // Example: a 1080 px list with 20 px padding on each side and a 520 × 390
                // attachment gives maxWidth 1040 and scale 2.0, so the image is 1040 × 780.
                if (parent.getWidth() > 0 && sourceRef.attachment.width > 0) {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.leftImage.getLayoutParams();
                    float maxWidth = parent.getWidth() - (holder.container.getPaddingLeft() + holder.container.getPaddingRight());
                    float width = sourceRef.attachment.width;
                    float height = sourceRef.attachment.height;
                    float scale = (maxWidth / width);
                    if (params == null) {
                        params = new LinearLayout.LayoutParams(Math.round(width * scale), Math.round(height * scale));
                    } else {
                        params.width = Math.round(width * scale);
                        params.height = Math.round(height * scale);
                    }
                    holder.leftImage.setLayoutParams(params);
                    // The item goes into the left image's tag only in this sized case.
                    holder.leftImage.setTag(item);
                }
                // A cached attachment is cast to ValidatedItem, so every cached attachment must be
                // one. When it has a target, that target's image fills the right cell and its
                // source becomes the right image's tag.
                if (sourceRef.attachment.isCached()) {
                    ValidatedItem ri = (ValidatedItem) sourceRef.attachment;
                    if (ri.target != null) {
                        holder.rightImage.setImageUrl(ri.target.name.toString());

                        int width = holder.leftImage.getLayoutParams().width;
                        int height = holder.leftImage.getLayoutParams().height;
                        // Width and height must both be positive, which skips the negative
                        // MATCH_PARENT and WRAP_CONTENT constants. Both images then get half of
                        // the left image's size, so 1040 × 780 becomes 520 × 390 each. The left
                        // image also gets right padding equal to the right image's left padding.
                        if (width > 0 && height > 0) {
                            holder.leftImage.getLayoutParams().width = width / 2;
                            holder.leftImage.getLayoutParams().height = height / 2;

                            ContentDrawerAdapter.log.d(holder.rightImage.getPaddingLeft());
                            holder.leftImage.setPadding(0, 0, holder.rightImage.getPaddingLeft(), 0);

                            holder.rightImage.getLayoutParams().width = width / 2;
                            holder.rightImage.getLayoutParams().height = height / 2;
                        }
                        AndroidUtil.setViewVisibility(holder.rightImage, View.VISIBLE);
                        holder.rightImage.setTag(ri.target.source);
                    } else {
                        AndroidUtil.setViewVisibility(holder.rightImage, View.GONE);
                    }
                } else {
                    // With no cached attachment, or no target, the right image is taken out of the
                    // layout.
                    AndroidUtil.setViewVisibility(holder.rightImage, View.GONE);
                }
            } else if (item.getKind() == 10) {
                ContentDrawerAdapter.log.d(retView, retView != null ? retView.getTag() : null);
                ItemViewHolder holder;
                if ((convertView == null || ((ItemViewHolder)convertView.getTag()).rightPanel.getWidth() <= 0 )) {
                    retView = inflater.inflate(R.layout.content_drawer_signin_item, parent, false);
                    retView.setDrawingCacheEnabled(false);
                    holder = new ItemViewHolder();
                    retView.setTag(holder);
                    holder.primaryLabel = (TextTarget) retView.findViewById(R.id.content_drawer_item_primary_text);
                    holder.tertiaryLabel = (TextTarget) retView.findViewById(R.id.content_drawer_item_tertiary_text);
                    holder.rightPanel = (ViewGroup) retView.findViewById(R.id.content_drawer_item_container);
                } else {
                    holder = (ItemViewHolder) convertView.getTag();
                }

                holder.primaryLabel.setText(item.getTitle2());
                holder.tertiaryLabel.setText(item.getAuthor());

                // A new SwitchContentClickListener is attached on every bind.
                holder.rightPanel.setOnClickListener(new SwitchContentClickListener(this));

                ContentDrawerAdapter.log.d(parent.getWidth(), holder.rightPanel.getWidth());
                // When the list has a width but the panel still measures 0, the panel gets the
                // list's full width and a wrap-content height, and a layout is requested. After
                // that layout the panel's width is positive, so a later bind can reuse the row.
                if (parent.getWidth() > 0 && holder.rightPanel.getWidth() == 0) {
                    AbsListView.LayoutParams params =  new AbsListView.LayoutParams(
                        parent.getWidth() , ViewGroup.LayoutParams.WRAP_CONTENT);
                    holder.rightPanel.setLayoutParams(params);
                    holder.rightPanel.requestLayout();
                }
            } else {
                // Every other card uses the general item layout, including kind 4 cards without an
                // attachment. The spacer and action-button listeners are attached once, at
                // inflation.
                ItemViewHolder holder;
                if (convertView != null) {
                    holder = (ItemViewHolder) convertView.getTag();
                    holder.thumbnail.clearImage();
                } else {
                    retView = inflater.inflate(R.layout.content_drawer_item, null);
                    retView.setDrawingCacheEnabled(false);
                    holder = new ItemViewHolder();
                    retView.setTag(holder);
                    holder.primaryLabel = (TextTarget)retView.findViewById(R.id.content_drawer_item_primary_text);
                    holder.secondaryLabel = (TextTarget)retView.findViewById(R.id.content_drawer_item_secondary_text);
                    holder.tertiaryLabel = (TextTarget)retView.findViewById(R.id.content_drawer_item_tertiary_text);
                    holder.icon = (FLImageView)retView.findViewById(R.id.content_drawer_item_status_icon);
                    holder.thumbnail = (FLImageView)retView.findViewById(R.id.content_drawer_item_thumbnail);
                    holder.divider = retView.findViewById(R.id.content_drawer_divider);
                    holder.spacer = retView.findViewById(R.id.content_drawer_item_spacer);
                    holder.actionButton = (ImageButton)retView.findViewById(R.id.content_drawer_action_button);
                    holder.badge = (ImageView) retView.findViewById(R.id.content_drawer_action_badge);
                    holder.footerLabel = (TextTarget)retView.findViewById(R.id.content_drawer_item_footer_text);
                    holder.leftPanel = (ViewGroup) retView.findViewById(R.id.content_drawer_item_left_panel);
                    holder.rightPanel = (ViewGroup) retView.findViewById(R.id.content_drawer_item_right_panel);

                    holder.spacer.setOnClickListener(new ContentDrawerClickListener2(this));
                    holder.actionButton.setOnClickListener(new ContentDrawerTagListener(this));
                }

                TextTarget primaryLabel = holder.primaryLabel;
                TextTarget tertiaryLabel = holder.tertiaryLabel;
                FLImageView thumbnailView = holder.thumbnail;
                thumbnailView.setScaleType(ScaleType.FILL);

                if (primaryLabel != null) {
                    primaryLabel.setText(item.getDisplayTitle());
                    // Locked items use the light text colour; all others use the medium one.
                    primaryLabel.setTextColor(context.getResources().getColor(item.isLocked()?R.color.sidebar_text_light:R.color.sidebar_text_medium));
                }
                if (tertiaryLabel != null) {
                    // The author line is hidden for a null or empty author, so it takes no space.
                    if (item.getAuthor() != null && item.getAuthor().equals("") == false) {
                        AndroidUtil.setViewVisibility(tertiaryLabel, View.VISIBLE);
                        tertiaryLabel.setText(item.getAuthor());
                    } else {
                        AndroidUtil.setViewVisibility(tertiaryLabel, View.GONE);
                    }
                }
                // A null description hides the thumbnail.
                if (thumbnailView != null && item.getDescription() != null) {
                    AndroidUtil.setViewVisibility(thumbnailView, View.VISIBLE);

                    // a bundled drawable of that name wins over loading the value as a URL
                    int resourceId =  context.getResources().getIdentifier(item.getDescription(), "drawable", packageName);
                    // getIdentifier returns 0 when no drawable has that name, and then the value
                    // is loaded with setImageUrl.
                    if (resourceId != 0) {
                        thumbnailView.setImageResource(resourceId);
                    } else {
                        thumbnailView.setImageUrl(item.getDescription());
                    }

                    ViewGroup.LayoutParams lp = thumbnailView.getLayoutParams();
                    // Selected items get the larger source_logo_big square and all others get
                    // source_logo. The params object is edited in place.
                    if (item.isSelected()) {
                        lp.width = context.getResources().getDimensionPixelSize(R.dimen.source_logo_big);
                        lp.height = context.getResources().getDimensionPixelSize(R.dimen.source_logo_big);
                    } else {
                        lp.width = context.getResources().getDimensionPixelSize(R.dimen.source_logo);
                        lp.height = context.getResources().getDimensionPixelSize(R.dimen.source_logo);
                    }
                } else {
                    AndroidUtil.setViewVisibility(thumbnailView, View.GONE);
                }
                TextTarget secondaryLabel = holder.secondaryLabel;
                if (secondaryLabel != null) {
                    // A null caption is set as null text, so a recycled row does not keep its old
                    // caption.
                    String secondaryString = item.getCaption();
                    if (secondaryString != null) {
                        secondaryLabel.setText(secondaryString);
                    } else {
                        secondaryLabel.setText(null);
                    }
                }

                // The service config is looked up by the link's string form. String.valueOf turns
                // a null link into the text "null".
                Article config = FlipboardService.instance.getServiceConfig(String.valueOf(item.getLink()));
                FLImageView iconView = holder.icon;
                if (iconView != null) {
                    // The verified icon shows only for sponsored items that have a link.
                    if (item.isSponsored() && item.getLink() != null) {
                        iconView.setImageUrl(config.getVerifiedIconUrl());
                        AndroidUtil.setViewVisibility(iconView, View.VISIBLE);
                    } else
                        AndroidUtil.setViewVisibility(iconView, View.GONE);
                }

                View spacerView = holder.spacer;
                TextTarget footerLabel = holder.footerLabel;
                // Promoted services show the rank in the footer and never show the spacer. A rank
                // of 1000 or more shows as "999+": 1500 gives "999+", 42 gives "42", and 0 or less
                // hides the footer.
                if (config.isPromoted) {
                    if (item.getRank() > 0) {
                        String count = item.getRank() >= 1000 ? "999+" : Integer.toString(item.getRank());
                        footerLabel.setText(count);
                        AndroidUtil.setViewVisibility(footerLabel, View.VISIBLE);
                    } else {
                        AndroidUtil.setViewVisibility(footerLabel, View.GONE);
                    }
                    AndroidUtil.setViewVisibility(spacerView, View.GONE);
                } else {
                    AndroidUtil.setViewVisibility(footerLabel, View.GONE);
                    // Other services hide the footer. They show the spacer only for items that
                    // ContentDrawerView.isUnsubscribed accepts; the spacer is then made
                    // non-focusable and carries the item in its tag.
                    if (item != null && ContentDrawerView.isUnsubscribed(item)) {
                        spacerView.setFocusable(false);
                        AndroidUtil.setViewVisibility(spacerView, View.VISIBLE);
                        spacerView.setTag(item);
                    } else {
                        AndroidUtil.setViewVisibility(spacerView, View.GONE);
                    }
                }
                // These two checks run last, so they override the choices above: locked items
                // never show the spacer, and items with hidden images never show the thumbnail.
                if (item.isLocked()) {
                    AndroidUtil.setViewVisibility(spacerView, View.GONE);
                }
                if (item.isImageHidden()) {
                    AndroidUtil.setViewVisibility(thumbnailView, View.GONE);
                }

                // The slide-in runs only while the action button is still GONE, so rebinding a row
                // that is already in edit mode does not animate it again. The button, the left
                // panel and, if there is a description, the thumbnail start shifted left by the
                // button drawable's width plus its left margin and slide to 0 over 200 ms. The
                // badge slides in from the right by its own width plus its right margin. Example:
                // a 48 px drawable with an 8 px margin starts at -56.
                if (drawerView.listView.isEditing()) {
                    if (holder.actionButton.getVisibility() == View.GONE) {
                        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.actionButton.getLayoutParams();
                        int width = holder.actionButton.getDrawable().getIntrinsicWidth();
                        TranslateAnimation animate = new TranslateAnimation(-width - marginParams.leftMargin, 0, 0, 0);
                        animate.setDuration(200);
                        animate.setInterpolator(interpolator);
                        holder.actionButton.startAnimation(animate);
                        holder.actionButton.setVisibility(View.VISIBLE);

                        ViewGroup.MarginLayoutParams badgeParams = (ViewGroup.MarginLayoutParams) holder.badge.getLayoutParams();
                        int badgeWidth = holder.badge.getDrawable().getIntrinsicWidth();
                        animate = new TranslateAnimation(badgeParams.rightMargin + badgeWidth, 0, 0, 0);
                        animate.setDuration(200);
                        animate.setInterpolator(interpolator);
                        holder.badge.startAnimation(animate);
                        holder.badge.setVisibility(View.VISIBLE);

                        animate = new TranslateAnimation(-width - marginParams.leftMargin, 0, 0, 0);
                        animate.setDuration(200);
                        animate.setInterpolator(interpolator);
                        holder.leftPanel.startAnimation(animate);

                        if (item.getDescription() != null) {
                            animate = new TranslateAnimation(-width - marginParams.leftMargin, 0, 0, 0);
                            animate.setDuration(200);
                            animate.setInterpolator(interpolator);
                            holder.thumbnail.startAnimation(animate);
                        }
                    }
                    // The tag is refreshed on every edit-mode bind, so a recycled row's button
                    // points at the item it now shows.
                    holder.actionButton.setTag(item);
                } else {
                    // Leaving edit mode reverses the animation, but only for rows whose button is
                    // still VISIBLE. The button and the badge slide out and become GONE. The left
                    // panel and the thumbnail start offset to the right by the same distance, 56
                    // px in the example above, and slide back to 0.
                    if (holder.actionButton.getVisibility() == View.VISIBLE) {
                        AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();

                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) holder.actionButton.getLayoutParams();
                        int width = holder.actionButton.getDrawable().getIntrinsicWidth();
                        TranslateAnimation animate = new TranslateAnimation(0, -width - marginParams.leftMargin, 0, 0);
                        animate.setDuration(200);
                        animate.setInterpolator(interpolator);
                        holder.actionButton.startAnimation(animate);
                        holder.actionButton.setVisibility(View.GONE);

                        ViewGroup.MarginLayoutParams badgeParams = (ViewGroup.MarginLayoutParams) holder.badge.getLayoutParams();
                        int badgeWidth = holder.badge.getDrawable().getIntrinsicWidth();
                        animate = new TranslateAnimation(0, badgeParams.rightMargin + badgeWidth, 0, 0);
                        animate.setDuration(200);
                        animate.setInterpolator(interpolator);
                        holder.badge.startAnimation(animate);
                        holder.badge.setVisibility(View.GONE);

                        animate = new TranslateAnimation(marginParams.leftMargin + width, 0, 0, 0);
                        animate.setDuration(200);
                        animate.setInterpolator(interpolator);
                        holder.leftPanel.startAnimation(animate);

                        if (item.getDescription() != null) {
                            animate = new TranslateAnimation(marginParams.leftMargin + width, 0, 0, 0);
                            animate.setDuration(200);
                            animate.setInterpolator(interpolator);
                            holder.thumbnail.startAnimation(animate);
                        }
                    }
                }
            }
            // This applies to every row type. When isLoaded returns true, the row keeps its space
            // but is INVISIBLE; otherwise it is set VISIBLE again, which undoes the hiding on a
            // recycled row.
            if (item.isLoaded()) {
                AndroidUtil.setViewVisibility(retView, View.INVISIBLE);
            } else {
                AndroidUtil.setViewVisibility(retView, View.VISIBLE);
            }
        }
        return retView;
    }

    /**
     * Appends one AlbumItem placeholder, titled with the loading message, to the end of the list.
     * Calling it again while the placeholder is present does nothing.
     */
    public final void showLoading() {
        checkUiThread();
        if (loadingItem == null) {
            loadingItem = new AlbumItem();
            loadingItem.setTitle(context.getString(R.string.content_drawer_item_loading_message));
            items.add(loadingItem);
            notifyDataSetChanged();
        }
    }

    /**
     * Removes the placeholder and clears loadingItem so that showLoading can add one later. It
     * does nothing when no placeholder is shown.
     */
    public final void hideLoading() {
        checkUiThread();
        if (loadingItem != null) {
            items.remove(loadingItem);
            loadingItem = null;
            notifyDataSetChanged();
        }
    }

    /**
     * A row is clickable unless it is the loading placeholder or a kind 1 card; out-of-range
     * positions are disabled.
     */
    @Override
    public final boolean isEnabled(int position) {
        boolean retVal = false;
        if (position < items.size() && items.size() != 0) {
            Card item = items.get(position);
            retVal = item == loadingItem ? false :  item.getKind() != 1;
        }
        return retVal;
    }

    public final void addItem(Card item) {
        checkUiThread();
        items.add(item);
        notifyDataSetChanged();
    }

    /**
     * Adds all the cards with a single notification, whereas repeated addItem calls notify once
     * per card.
     */
    public final void addItems(List<Card> arrayList) {
        checkUiThread();
        items.addAll(arrayList);
        notifyDataSetChanged();
    }

    public final void removeItem(Card item) {
        checkUiThread();
        items.remove(item);
        notifyDataSetChanged();
    }

    /**
     * index must be from 0 to getCount(); List.add throws for anything else.
     */
    public final void insertItem(int index, Card item) {
        checkUiThread();
        items.add(index, item);
        notifyDataSetChanged();
    }

    public final void clearItems() {
        checkUiThread();
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Collections.sort is stable, so cards the comparator treats as equal keep their order. The
     * loading placeholder, if present, is sorted along with the rest.
     */
    public final void sortItems(Comparator<Card> comparator) {
        checkUiThread();
        Collections.sort(items, comparator);
        notifyDataSetChanged();
    }

    /**
     * Each mutator calls this before touching items, so changes made through the adapter happen on
     * the main thread, where the ListView reads the list. A call from any other thread throws a
     * RuntimeException.
     */
    private static void checkUiThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread())
            throw new RuntimeException("Only the UI thread is allowed to do this");
    }
}
