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
    public final ImageView cta;
    public final Object hero;
    public final NativeAd icon;

    public ImageLoadTask(View targetView, ImageView imageView, Object resultWrapperTag, NativeAd currentResultWrapper) {
        this.cta = imageView;
        this.hero = resultWrapperTag;
        this.icon = currentResultWrapper;
    }

    @Override
    public final void run() {
        // This is an identity check: a rebind that replaced the tag turns this task into a no-op,
        // and clearing the tag lets the load run only once.
        if (this.cta.getTag(R.id.velocity_ad_hero_image_load_token) == this.hero) {
            this.cta.setTag(R.id.velocity_ad_hero_image_load_token, null);
            ImageView heroImage = this.cta;
            // Width and height are read when the task runs, so the requested size reflects the
            // view's layout at that moment.
            String url = this.icon.getLargeImageUrl(heroImage.getWidth(), this.cta.getHeight());

            ImageLoader imageLoader = Coil.imageLoader(heroImage.getContext());
            ImageRequest request = new ImageRequest.Builder(heroImage.getContext())
                    .data(url)
                    .target(heroImage)
                    .build();
            imageLoader.enqueue(request);
        }
    }
}
