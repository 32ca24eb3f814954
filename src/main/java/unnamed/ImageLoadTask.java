/*
 * Loads a NativeAd's large image into an ImageView through Coil's shared loader, but only if the
 * view still carries the token this task captured.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import coil.Coil;
import coil.ImageLoader;
import coil.request.ImageRequest;

import io.meltavan.sdk.R;
import io.meltavan.sdk.models.NativeAd;

public final class ImageLoadTask implements Runnable {
    public final ImageView imageView;
    public final Object loadToken;
    public final NativeAd ad;

    public ImageLoadTask(View targetView, ImageView imageView, Object loadToken, NativeAd ad) {
        this.imageView = imageView;
        this.loadToken = loadToken;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // This is an identity check: a rebind that replaced the tag turns this task into a no-op,
        // and clearing the tag lets the load run only once.
        if (this.imageView.getTag(R.id.velocity_ad_hero_image_load_token) == this.loadToken) {
            this.imageView.setTag(R.id.velocity_ad_hero_image_load_token, null);
            // Width and height are read when the task runs, so the requested size reflects the
            // view's layout at that moment.
            String url = this.ad.getLargeImageUrl(this.imageView.getWidth(), this.imageView.getHeight());

            ImageLoader imageLoader = Coil.imageLoader(this.imageView.getContext());
            ImageRequest request = new ImageRequest.Builder(this.imageView.getContext())
                    .data(url)
                    .target(this.imageView)
                    .build();
            imageLoader.enqueue(request);
        }
    }
}
