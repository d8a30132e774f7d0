/*
 * Turns image download events into FLImageView state: each event first reports progress, then the
 * FetchResult chooses a status text or a final result. Only Ready yields a bitmap, and only if
 * this listener is still the view's observer and the content type and size pass.
 */
package flipboard.gui;

import flipboard.tracking.BitmapCache;
import flipboard.tracking.CacheJob;
import flipboard.tracking.Download;
import flipboard.tracking.FetchResult;
import flipboard.tracking.ImageObserver;
import flipboard.util.Logger2;

final class ImageLoadListener extends ImageObserver {
    final FLImageView view;
    
    ImageLoadListener(FLImageView fLImageView) {
        view = fLImageView;
    }
    
    @Override
    public final void onEvent(Object callbackObj, Object resultObj, Object downloadObj) {
        CacheJob callback = (CacheJob) callbackObj;
        Download download = (Download) downloadObj;

        FetchResult result = (FetchResult) resultObj;
        view.onProgressUpdate(result);

        switch (result) {
        // Timeout, Failed and NotFound also call onLoadError; Paused only updates the status.
        case Timeout:
            FLImageView.updateStateOf(view, "timeout", false, true);
            view.onLoadError();
            break;
            
        case Paused:
            FLImageView.updateStateOf(view, "paused", false, false);
            break;
            
        case Failed:
            FLImageView.updateStateOf(view, "failed", false, true);
            view.onLoadError();
            break;
            
        case Ready:
            // Detaching from the job and checking and clearing the view's observer happen in one
            // block locked on the view; a listener the view has already replaced returns without
            // touching it.
            synchronized (view) {
                callback.removeObserver(this);
                if (view.imageObserver == this) {
                    FLImageView.clearObserver(view);
                    FLImageView.markBusyAtEnd(view);
                    FLImageView.clearRetryRequest(view);
                } else {
                    return;
                }
            }

            String ctype = download.getContentType();
            // A missing content type is accepted; any type outside image/ ends with a bad ctype
            // result and no bitmap.
            if (ctype != null && !ctype.startsWith("image/")) {
                Logger2 log = FLBitmapView.LOG;
                Object[] args = {ctype, download};
                FLImageView.applyLoadResultOf(view, null, "bad ctype: " + ctype, true);
                break;
            }
            long mem = download.getContentLength();
            if (mem > 10485760L) {
                // 10 MB max
                FLImageView.applyLoadResultOf(view, null, "too big: " + mem, true);
                break;
            }

            // Views that keep full resolution do not let getBitmap scale the image to the screen.
            boolean allow = view.isDownsampleEnabled();
            FLImageView.applyLoadResultOf(view, BitmapCache.instance.getBitmap(callback, allow), "ready", false);
            break;
            
        case NotFound:
            FLImageView.applyLoadResultOf(view, null, "not found", true);
            view.onLoadError();
            break;

        case Loading:
            FLImageView.updateStateOf(view, "loading", true, false);
            break;

        default:
            // Any other result uses its enum name as the status text.
            FLImageView.updateStateOf(view, result.toString(), true, false);
            break;
        }
    }
}
