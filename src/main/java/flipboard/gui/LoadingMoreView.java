/*
 * The page shown at the end of a section while more content loads: a section header on top of a
 * no-content view, both filling the page. An atomic flag records whether the placeholder is in the
 * section. Every change to the section's views is posted to the main thread through the Runnable
 * classes, while the flag flips on the calling thread, so repeated show or finish calls add or
 * remove the view only once.
 */
package flipboard.gui;

import android.view.View;

import flipboard.app.R;
import flipboard.util.Logger2;

import java.util.concurrent.atomic.AtomicBoolean;

final class LoadingMoreView extends ContainerView implements StateListener {
    private SectionView$Header header;
    final SectionView section;
    NoContentView noContentView;
    /**
     * True from the moment the placeholder is added until finishLoadingMore or hideLoadingMore
     * clears it.
     */
    AtomicBoolean loadingMore;

    static void addToSection(LoadingMoreView view) {
        // Only the call that flips false to true adds the view, so repeated show calls never add
        // it twice.
        if (view.loadingMore.compareAndSet(false, true)) {
            view.section.addLoadingView(view);
        }
    }

    LoadingMoreView(SectionView s) {
        super(s.context);
        this.section = s;
        setBackgroundColor(getResources().getColor(R.color.sectionBackground));
        View.inflate(this.section.context, R.layout.sectionHeader, this);
        this.header = (SectionView$Header) getChildAt(0);
        this.header.sectionView = this.section;
        // Binds the header like a plain page header: the normal header color, -1, and all three
        // flags false.
        this.header.bindSection(this.section.section, getResources().getColor(R.color.headerText), -1, false, false, false);
        View.inflate(this.section.context, R.layout.noContent, this);
        this.noContentView = (NoContentView) findViewById(R.id.noContentView);
        this.noContentView.setSection(this.section.section);
        this.loadingMore = new AtomicBoolean();
    }

    final boolean isLoadingMore() {
        return this.loadingMore.get();
    }

    final void hideLoadingMore() {
        // Clears the flag without posting a removal, for when ItemsAddRunnable has already
        // replaced the placeholder with a real page. If the flag was already false, only a warning
        // is logged.
        if (!this.loadingMore.compareAndSet(true, false)) {
            Logger2.instance.w("LoadingMore was swapped out but was also already hidden!", new Object[0]);
        }
    }

    /**
     * The network is back: a placeholder on show says it is loading again.
     */
    final void onConnected() {
        if (isLoadingMore()) {
            noContentView.setNoContentVisible(false);
        }
    }

    final void updateHeader() {
        this.header.updateAddButton();
    }

    /**
     * Removal is posted only if this call is the one that cleared the flag; a second call returns
     * without doing anything.
     */
    final void finishLoadingMore() {
        if (!this.loadingMore.compareAndSet(true, false)) {
            return;
        }
        this.section.service.runOnMainThread(new RemoveLoadingRunnable(this));
    }

    final void showLoadingMore() {
        this.section.service.runOnMainThread(new LoadingShowRunnable(this));
    }

    final void hideLoadingMoreView() {
        this.section.service.runOnMainThread(new LoadingHideRunnable(this));
    }

    @Override
    public final void onStateChanged(boolean enabled, int state) {
        // The action buttons are tagged only when enabled and state is 0; any other state change
        // is ignored.
        if (enabled && state == 0) {
            this.header.tagActionButtons();
        }
    }

    @Override
    public final String getName2() {
        return toString();
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = View.MeasureSpec.getSize(widthMeasureSpec);
        int h = View.MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
        // The header is measured with a height spec of 0, which in Android is UNSPECIFIED mode, so
        // it takes its own natural height.
        this.header.measure(widthMeasureSpec, 0);
        // The no-content view is forced to the full page height, and onLayout places it from the
        // top so it lies under the header.
        this.noContentView.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        this.header.layout(0, 0, right - left, this.header.getMeasuredHeight());
        this.noContentView.layout(0, 0, right - left, bottom);
    }
}
