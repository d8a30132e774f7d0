/*
 * Binds an album feed item: it shows up to four of the item's nested images and an image count
 * label, and hands both to the two custom containers that lay them out. onBindViews fills the
 * image views from item.nestedItems, passes the full image count to the images container and has
 * the title container cache its children. Both of those calls must happen before the containers
 * are measured. A click on the item's clickable view opens the album as a new section; other
 * clicks go to the base class.
 */
package flipboard.gui.item;

import android.content.Context;
import android.view.View;

import flipboard.activities.FeedActivity;
import flipboard.app.R;
import flipboard.gui.FLImageView;
import flipboard.gui.TextTarget;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardService;
import flipboard.service.Section;
import flipboard.util.StringUtil;

import java.util.Collections;
import java.util.List;

public final class AlbumItemView extends ItemViewBase {

    public AlbumItemView(Context context, FeedItem item) {
        super(context, item);
    }

    @Override
    protected final int getLayoutId(int styleIndex) {
        return R.layout.item_album;
    }

    @Override
    public final void onBindViews(int styleIndex, int viewType) {
        super.onBindViews(styleIndex, viewType);
        FLImageView imageView1 = (FLImageView) this.findViewById(R.id.album_image_1);
        FLImageView imageView2 = (FLImageView) this.findViewById(R.id.album_image_2);
        FLImageView imageView3 = (FLImageView) this.findViewById(R.id.album_image_3);
        FLImageView imageView4 = (FLImageView) this.findViewById(R.id.album_image_4);
        imageView1.setOverlay(getResources().getDrawable(R.drawable.image_overlay));
        imageView2.setOverlay(getResources().getDrawable(R.drawable.image_overlay));
        imageView3.setOverlay(getResources().getDrawable(R.drawable.image_overlay));
        imageView4.setOverlay(getResources().getDrawable(R.drawable.image_overlay));
        TextTarget contentView = (TextTarget) this.findViewById(R.id.album_count);
        // The label shows item.depth through the album_count_format string and is hidden when
        // depth is zero or negative.
        if (item.depth > 0) {
            contentView.setText(StringUtil.format(this.getContext().getString(R.string.album_count_format), item.depth));
        } else {
            contentView.setVisibility(GONE);
        }
        int count = 0;
        FeedItem firstImage = null;
        FeedItem secondImage = null;
        FeedItem thirdImage = null;
        FeedItem fourthImage = null;
        if (item.nestedItems != null) {
            List<FeedItem> images = item.nestedItems;
            // count is the full list size, which may exceed four; only the first four images are
            // shown, and the images container treats any count of four or more as a two-by-two
            // grid.
            count = images.size();
            if (count > 0) {
                firstImage = images.get(0);
                // set image from Image
                imageView1.setImageSource(firstImage);
                imageView1.setVisibility(View.VISIBLE);
            }
            if (count > 1) {
                secondImage = images.get(1);
                // set image from image
                imageView2.setImageSource(secondImage);
                imageView2.setVisibility(View.VISIBLE);
            }
            if (count > 2) {
                thirdImage = images.get(2);
                // set image from image
                imageView3.setImageSource(thirdImage);
                imageView3.setVisibility(View.VISIBLE);
            }
            if (count > 3) {
                fourthImage = images.get(3);
                // set image from image
                imageView4.setImageSource(fourthImage);
                imageView4.setVisibility(View.VISIBLE);
            }
        }
        // setImages caches the image views and records the count; without it the container's
        // onMeasure would dereference null views.
        AlbumItemView$ImagesContainer imageContainer = (AlbumItemView$ImagesContainer) this.findViewById(R.id.album_images);
        if (imageContainer != null) {
            imageContainer.setImages(count, firstImage, secondImage, thirdImage, fourthImage);
        }

        AlbumItemView$TitleContainer titleContainer = (AlbumItemView$TitleContainer) this.findViewById(R.id.album_title_container);
        if (titleContainer != null) {
            // Caches the title, count and icon views that the title container's measure and layout
            // read.
            titleContainer.findViews();
        }
    }

    @Override
    public final void onClick(View source) {
        // Clicks are handled whatever the connection type.
            boolean handled = false;
            // Only a click on the clickable view of an item whose content has no link metadata
            // opens the album here; any other click, including one on a link item, falls through
            // to super.onClick.
            if (source == this.getClickableView() && contentItem.getLinkMeta() == null) {
                handled = true;
                String itemKind = contentItem.kind;
                // A status item with a null nested list skips this loop.
                if (itemKind.equals("status") && item.nestedItems != null) {
                    for (FeedItem fi : item.nestedItems) {
                        if (fi.albumItems == null) {
                            // Each nested item without album items gets an immutable one-element
                            // list holding the content item; lists that are already set are kept.
                            fi.albumItems = Collections.singletonList(contentItem);
                        }
                    }
                }
                // The new section is added to the session before it is opened, and the context
                // must be a FeedActivity for the cast below to succeed.
                Section section = new Section(item, contentItem);
                FlipboardService.instance.getSession().addSection(section);
                ((FeedActivity) this.getContext()).openSection(section);
            }
            if (!handled) {
                super.onClick(source);
            }
    }
}
