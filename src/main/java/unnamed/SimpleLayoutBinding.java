/*
 * Builds and binds the small ad layout: a LinearLayout root with a brand icon and name, a
 * sponsored label, a title, and a call-to-action button in its own container. inflate adds the
 * inflated root to a parent FrameLayout and hands it to bind. bind finds each child by id and
 * returns one binding, or throws an error naming the first id it cannot find.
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

public final class SimpleLayoutBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;
   @NonNull
   public final ImageView velocityAdBrandIcon;
   @NonNull
   public final TextView velocityAdBrandName;
   @NonNull
   public final TextView velocityAdCtaButton;
   /**
    * Unlike CtaBinding, where the container is its root, this container is a separate FrameLayout
    * found by its own id.
    */
   @NonNull
   public final FrameLayout velocityAdCtaContainer;
   @NonNull
   public final LinearLayout velocityAdLayoutContainer;
   @NonNull
   public final TextView velocityAdSponsoredLabel;
   @NonNull
   public final TextView velocityAdTitle;

   private SimpleLayoutBinding(@NonNull LinearLayout rootView,
       @NonNull ImageView velocityAdBrandIcon, @NonNull TextView velocityAdBrandName,
       @NonNull TextView velocityAdCtaButton, @NonNull FrameLayout velocityAdCtaContainer,
       @NonNull LinearLayout velocityAdLayoutContainer,
       @NonNull TextView velocityAdSponsoredLabel, @NonNull TextView velocityAdTitle) {
      this.rootView = rootView;
      this.velocityAdBrandIcon = velocityAdBrandIcon;
      this.velocityAdBrandName = velocityAdBrandName;
      this.velocityAdCtaButton = velocityAdCtaButton;
      this.velocityAdCtaContainer = velocityAdCtaContainer;
      this.velocityAdLayoutContainer = velocityAdLayoutContainer;
      this.velocityAdSponsoredLabel = velocityAdSponsoredLabel;
      this.velocityAdTitle = velocityAdTitle;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }

   @NonNull
   public static SimpleLayoutBinding inflate(@NonNull LayoutInflater inflater,
       @NonNull FrameLayout parent) {
      // attachToRoot is false so the returned view is the inflated root that bind expects, while
      // parent still supplies FrameLayout layout parameters. addView then attaches it.
      View root = inflater.inflate(R.layout.velocity_ad_small, parent, false);
      parent.addView(root);
      return bind(root);
   }

   @NonNull
   public static SimpleLayoutBinding bind(@NonNull View rootView) {
      // The id being looked up is kept so a missing view can be named in the error.
      int id;
      // Each lookup records its id before searching, so a break leaves id naming the view that was
      // absent. For example, with the icon, name and button present but no container, the error
      // names velocity_ad_cta_container.
      missingId: {
         id = R.id.velocity_ad_brand_icon;
         ImageView velocityAdBrandIcon = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdBrandIcon == null) {
            break missingId;
         }

         id = R.id.velocity_ad_brand_name;
         TextView velocityAdBrandName = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdBrandName == null) {
            break missingId;
         }

         id = R.id.velocity_ad_cta_button;
         TextView velocityAdCtaButton = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdCtaButton == null) {
            break missingId;
         }

         id = R.id.velocity_ad_cta_container;
         FrameLayout velocityAdCtaContainer = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdCtaContainer == null) {
            break missingId;
         }

         // The layout container is the root itself, so no id is recorded here. A root that is not
         // a LinearLayout throws ClassCastException at this cast, before the label and title are
         // looked up.
         LinearLayout velocityAdLayoutContainer = (LinearLayout) rootView;

         id = R.id.velocity_ad_sponsored_label;
         TextView velocityAdSponsoredLabel = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdSponsoredLabel == null) {
            break missingId;
         }

         id = R.id.velocity_ad_title;
         TextView velocityAdTitle = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdTitle == null) {
            break missingId;
         }

         return new SimpleLayoutBinding((LinearLayout) rootView, velocityAdBrandIcon,
             velocityAdBrandName, velocityAdCtaButton, velocityAdCtaContainer,
             velocityAdLayoutContainer, velocityAdSponsoredLabel, velocityAdTitle);
      }
      // Reached only through a break. The stored id is resolved to its resource name, so the
      // thrown NullPointerException says which view the layout lacks.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
