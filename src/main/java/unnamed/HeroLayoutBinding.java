/*
 * Builds and binds the large ad layout: a FrameLayout root that nests a collapse bar, a
 * call-to-action block and a header, alongside a content layout, a description and a hero image.
 * Each nested block is bound through its own binding class. inflate adds the inflated root to a
 * parent and passes it to bind. bind checks each child by id, binds the nested blocks as it goes,
 * and returns one binding or throws.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltavan.sdk.R;

public final class HeroLayoutBinding implements ViewBinding {
   @NonNull
   public final FrameLayout rootView;
   @NonNull
   public final CollapseBarBinding velocityAdCollapseBar;
   @NonNull
   public final LinearLayout velocityAdContentLayout;
   @NonNull
   public final CtaBinding velocityAdCta;
   @NonNull
   public final TextView velocityAdDescription;
   @NonNull
   public final HeaderBinding velocityAdHeader;
   @NonNull
   public final ImageView velocityAdHeroImage;
   @NonNull
   public final FrameLayout velocityAdLayoutContainer;

   private HeroLayoutBinding(@NonNull FrameLayout rootView,
       @NonNull CollapseBarBinding velocityAdCollapseBar,
       @NonNull LinearLayout velocityAdContentLayout, @NonNull CtaBinding velocityAdCta,
       @NonNull TextView velocityAdDescription, @NonNull HeaderBinding velocityAdHeader,
       @NonNull ImageView velocityAdHeroImage, @NonNull FrameLayout velocityAdLayoutContainer) {
      this.rootView = rootView;
      this.velocityAdCollapseBar = velocityAdCollapseBar;
      this.velocityAdContentLayout = velocityAdContentLayout;
      this.velocityAdCta = velocityAdCta;
      this.velocityAdDescription = velocityAdDescription;
      this.velocityAdHeader = velocityAdHeader;
      this.velocityAdHeroImage = velocityAdHeroImage;
      this.velocityAdLayoutContainer = velocityAdLayoutContainer;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }

   @NonNull
   public static HeroLayoutBinding inflate(@NonNull LayoutInflater inflater,
       @NonNull FrameLayout parent) {
      // attachToRoot is false so the inflated root, not the parent, is returned and bound. The
      // explicit addView then attaches it, one new child per call.
      View root = inflater.inflate(R.layout.velocity_ad_large, parent, false);
      parent.addView(root);
      return bind(root);
   }

   @NonNull
   public static HeroLayoutBinding bind(@NonNull View rootView) {
      // The id being looked up is kept so a missing view can be named in the error.
      int id;
      missingId: {
         id = R.id.velocity_ad_collapse_bar;
         View velocityAdCollapseBar = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdCollapseBar == null) {
            break missingId;
         }
         // The nested bind runs only after the outer lookup succeeds. If a view inside the
         // collapse bar is absent, that inner bind throws naming the inner id, and the remaining
         // outer lookups never run.
         CollapseBarBinding binding_velocityAdCollapseBar = CollapseBarBinding.bind(velocityAdCollapseBar);

         id = R.id.velocity_ad_content_layout;
         LinearLayout velocityAdContentLayout = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdContentLayout == null) {
            break missingId;
         }

         id = R.id.velocity_ad_cta;
         View velocityAdCta = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdCta == null) {
            break missingId;
         }
         // CtaBinding.bind also casts this view to FrameLayout, so the view found under
         // velocity_ad_cta must be a FrameLayout or binding fails with ClassCastException.
         CtaBinding binding_velocityAdCta = CtaBinding.bind(velocityAdCta);

         id = R.id.velocity_ad_description;
         TextView velocityAdDescription = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdDescription == null) {
            break missingId;
         }

         id = R.id.velocity_ad_header;
         View velocityAdHeader = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdHeader == null) {
            break missingId;
         }
         HeaderBinding binding_velocityAdHeader = HeaderBinding.bind(velocityAdHeader);

         id = R.id.velocity_ad_hero_image;
         ImageView velocityAdHeroImage = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdHeroImage == null) {
            break missingId;
         }

         // The root fills two fields, rootView and velocityAdLayoutContainer. Its FrameLayout cast
         // happens only here, after every lookup has passed, so a missing view is always reported
         // before a wrong root type.
         return new HeroLayoutBinding((FrameLayout) rootView, binding_velocityAdCollapseBar,
             velocityAdContentLayout, binding_velocityAdCta, velocityAdDescription,
             binding_velocityAdHeader, velocityAdHeroImage, (FrameLayout) rootView);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
