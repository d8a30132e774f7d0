package flipboard.gui.item;

import flipboard.service.JsMethodEvent;
import flipboard.util.Callback;
import flipboard.util.Logger2;
import flipboard.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Ad manager listener that sends one JavaScript method result back to the page. On a result event
 * that names this call, it runs callbackName(decoded value) in the owner's web view. After any
 * result event, matching or not, it removes itself from the ad manager.
 */
final class JsonpCallback implements Callback {
    final FlipMagWebViewClient owner;
    final String objectName;
    final String expectedName;
    final String callbackName;

    JsonpCallback(FlipMagWebViewClient owner, String objectName, String methodName, String callback) {
        this.owner = owner;
        this.objectName = objectName;
        this.expectedName = methodName;
        this.callbackName = callback;
    }

    @Override
    public final void onEvent(Object sender, Object event, Object results) {
        JsMethodEvent ev = (JsMethodEvent) event;
        String[] args = (String[]) results;
        if (ev == JsMethodEvent.METHOD_RESULT_RECEIVED) {
            // A match needs objectName, a dot and args[0] to equal expectedName, e.g. object ad
            // and args[0] load match ad.load.
            if ((this.objectName + "." + args[0]).equals(this.expectedName)) {
                try {
                    String js = StringUtil.format("javascript:%s(%s);", this.callbackName, URLDecoder.decode(args[1], "UTF-8"));
                    this.owner.owner.webView.loadUrl(js);
                } catch (UnsupportedEncodingException ex) {
                    Logger2.main.logException(ex);
                }
            }
            this.owner.owner.adManager.removeListener(this);
        }
    }
}
