/*
 * Builds and binds the extra-small ad layout, whose LinearLayout root carries a brand icon, brand
 * name, separator, chevron, sponsored label and title. inflate creates that layout inside a parent
 * FrameLayout and hands the new root to bind. bind looks up each child by id and wraps them in one
 * binding object, or throws an error naming the first id it cannot find.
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

public final class BrandLayoutBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;
   @NonNull
   public final ImageView velocityAdBrandIcon;
   @NonNull
   public final TextView velocityAdBrandName;
   @NonNull
   public final TextView velocityAdBrandSeparator;
   @NonNull
   public final ImageView velocityAdChevron;
   /**
    * Not a child: this field and rootView are the same LinearLayout.
    */
   @NonNull
   public final LinearLayout velocityAdContainer;
   @NonNull
   public final TextView velocityAdSponsoredLabel;
   @NonNull
   public final TextView velocityAdTitle;

   private BrandLayoutBinding(@NonNull LinearLayout rootView, @NonNull ImageView velocityAdBrandIcon,
       @NonNull TextView velocityAdBrandName, @NonNull TextView velocityAdBrandSeparator,
       @NonNull ImageView velocityAdChevron, @NonNull LinearLayout velocityAdContainer,
       @NonNull TextView velocityAdSponsoredLabel, @NonNull TextView velocityAdTitle) {
      this.rootView = rootView;
      this.velocityAdBrandIcon = velocityAdBrandIcon;
      this.velocityAdBrandName = velocityAdBrandName;
      this.velocityAdBrandSeparator = velocityAdBrandSeparator;
      this.velocityAdChevron = velocityAdChevron;
      this.velocityAdContainer = velocityAdContainer;
      this.velocityAdSponsoredLabel = velocityAdSponsoredLabel;
      this.velocityAdTitle = velocityAdTitle;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }

   @NonNull
   public static BrandLayoutBinding inflate(@NonNull LayoutInflater inflater,
       @NonNull FrameLayout parent) {
      // Passing parent with attachToRoot false lets the inflater build layout parameters suited to
      // a FrameLayout while still returning the inflated root. With true, the returned view would
      // be the parent, and bind would receive the parent instead of the ad layout.
      View root = inflater.inflate(R.layout.velocity_ad_extra_small, parent, false);
      // The view is added by hand after inflation, so each call adds exactly one new child;
      // calling inflate twice puts two ad views in the same parent.
      parent.addView(root);
      return bind(root);
   }

   @NonNull
   public static BrandLayoutBinding bind(@NonNull View rootView) {
      // The id being looked up is kept so a missing view can be named in the error.
      int id;
      // Lookups run in field order and each one sets id first. When several views are absent, the
      // error names the earliest of them, for example the brand icon ahead of the title.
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

         id = R.id.velocity_ad_brand_separator;
         TextView velocityAdBrandSeparator = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdBrandSeparator == null) {
            break missingId;
         }

         id = R.id.velocity_ad_chevron;
         ImageView velocityAdChevron = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdChevron == null) {
            break missingId;
         }

         // The container is the root itself rather than a lookup, so it can never cause the
         // missing-view error. The cast fails with ClassCastException if the root is not a
         // LinearLayout.
         LinearLayout velocityAdContainer = (LinearLayout) rootView;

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

         return new BrandLayoutBinding((LinearLayout) rootView, velocityAdBrandIcon,
             velocityAdBrandName, velocityAdBrandSeparator, velocityAdChevron, velocityAdContainer,
             velocityAdSponsoredLabel, velocityAdTitle);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
