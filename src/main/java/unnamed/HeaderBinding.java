/*
 * Binds the ad header block: a LinearLayout root holding a badge and its text, a brand icon and
 * name, a text column, an inner description, a spacer, a square image and a title. bind is the
 * only entry point and is given a header root that an outer binding found. It looks up each of
 * those views by id and returns one binding holding all of them, or throws an error naming the
 * first id it could not find.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltavan.sdk.R;

public final class HeaderBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;
   @NonNull
   public final FrameLayout velocityAdBadgeContainer;
   @NonNull
   public final TextView velocityAdBadgeText;
   @NonNull
   public final ImageView velocityAdBrandIcon;
   @NonNull
   public final TextView velocityAdBrandName;
   @NonNull
   public final LinearLayout velocityAdBrandTextColumn;
   @NonNull
   public final TextView velocityAdDescriptionInner;
   /**
    * Refers to the root itself, so it always equals rootView.
    */
   @NonNull
   public final LinearLayout velocityAdHeader;
   @NonNull
   public final View velocityAdSpacer;
   @NonNull
   public final ImageView velocityAdSquareImage;
   @NonNull
   public final TextView velocityAdTitle;

   private HeaderBinding(@NonNull LinearLayout rootView,
       @NonNull FrameLayout velocityAdBadgeContainer, @NonNull TextView velocityAdBadgeText,
       @NonNull ImageView velocityAdBrandIcon, @NonNull TextView velocityAdBrandName,
       @NonNull LinearLayout velocityAdBrandTextColumn,
       @NonNull TextView velocityAdDescriptionInner, @NonNull LinearLayout velocityAdHeader,
       @NonNull View velocityAdSpacer, @NonNull ImageView velocityAdSquareImage,
       @NonNull TextView velocityAdTitle) {
      this.rootView = rootView;
      this.velocityAdBadgeContainer = velocityAdBadgeContainer;
      this.velocityAdBadgeText = velocityAdBadgeText;
      this.velocityAdBrandIcon = velocityAdBrandIcon;
      this.velocityAdBrandName = velocityAdBrandName;
      this.velocityAdBrandTextColumn = velocityAdBrandTextColumn;
      this.velocityAdDescriptionInner = velocityAdDescriptionInner;
      this.velocityAdHeader = velocityAdHeader;
      this.velocityAdSpacer = velocityAdSpacer;
      this.velocityAdSquareImage = velocityAdSquareImage;
      this.velocityAdTitle = velocityAdTitle;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }

   /**
    * Nine ids are looked up and the header container is taken from the root. The binding is
    * therefore valid only for a LinearLayout root that contains every one of those nine views.
    */
   @NonNull
   public static HeaderBinding bind(@NonNull View rootView) {
      // The id being looked up is kept so a missing view can be named in the error.
      int id;
      // Each step assigns id before the search, so leaving this block through break leaves id on
      // the missing view. For example, with the badge container present but the badge text absent,
      // id holds velocity_ad_badge_text and the message names it.
      missingId: {
         id = R.id.velocity_ad_badge_container;
         FrameLayout velocityAdBadgeContainer = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdBadgeContainer == null) {
            break missingId;
         }

         id = R.id.velocity_ad_badge_text;
         TextView velocityAdBadgeText = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdBadgeText == null) {
            break missingId;
         }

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

         id = R.id.velocity_ad_brand_text_column;
         LinearLayout velocityAdBrandTextColumn = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdBrandTextColumn == null) {
            break missingId;
         }

         id = R.id.velocity_ad_description_inner;
         TextView velocityAdDescriptionInner = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdDescriptionInner == null) {
            break missingId;
         }

         // Taken from the root rather than searched for, which is why no id is set at this step.
         // If the root is not a LinearLayout, this cast throws ClassCastException before the
         // remaining lookups run.
         LinearLayout velocityAdHeader = (LinearLayout) rootView;

         id = R.id.velocity_ad_spacer;
         View velocityAdSpacer = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdSpacer == null) {
            break missingId;
         }

         id = R.id.velocity_ad_square_image;
         ImageView velocityAdSquareImage = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdSquareImage == null) {
            break missingId;
         }

         id = R.id.velocity_ad_title;
         TextView velocityAdTitle = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdTitle == null) {
            break missingId;
         }

         return new HeaderBinding((LinearLayout) rootView, velocityAdBadgeContainer,
             velocityAdBadgeText, velocityAdBrandIcon, velocityAdBrandName,
             velocityAdBrandTextColumn, velocityAdDescriptionInner, velocityAdHeader,
             velocityAdSpacer, velocityAdSquareImage, velocityAdTitle);
      }
      // Reached only by a break. The stored id is turned into its full resource name, and the
      // failure surfaces as a NullPointerException carrying that name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
