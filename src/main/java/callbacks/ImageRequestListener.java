/*
 * Coil request listener that only logs the throwable of a failed flag image; its other callbacks
 * keep the interface defaults.
 */
package callbacks;

import coil.request.ErrorResult;
import coil.request.ImageRequest;

import com.pelderio.v2ray.app.utils.AppUtils;

public final class ImageRequestListener implements ImageRequest.Listener {
    public final int type;

    public ImageRequestListener(int type) {
        this.type = type;
    }

    @Override
    public final void onError(ImageRequest request, ErrorResult result) {
        AppUtils.logDebug("ImageRequest", "flag not loaded: " + result.getThrowable());
    }
}
