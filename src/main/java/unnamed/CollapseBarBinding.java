/*
 * Binds the three child views of a collapse bar to typed fields. bind looks up each one by
 * resource id beneath the given root and returns a binding that holds all of them, or throws an
 * error naming the first id it did not find. The root itself must be a FrameLayout.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltavan.sdk.R;

public final class CollapseBarBinding implements ViewBinding {
   @NonNull
   public final FrameLayout rootView;
   @NonNull
   public final ImageView velocityCollapseChevron;
   @NonNull
   public final View velocityCollapseGradient;
   @NonNull
   public final TextView velocityCollapseSeeMoreText;

   private CollapseBarBinding(@NonNull FrameLayout rootView, @NonNull ImageView velocityCollapseChevron, @NonNull View velocityCollapseGradient, @NonNull TextView velocityCollapseSeeMoreText) {
      this.rootView = rootView;
      this.velocityCollapseChevron = velocityCollapseChevron;
      this.velocityCollapseGradient = velocityCollapseGradient;
      this.velocityCollapseSeeMoreText = velocityCollapseSeeMoreText;
   }

   @Override
   @NonNull
   public FrameLayout getRoot() {
      return this.rootView;
   }

   @NonNull
   public static CollapseBarBinding bind(@NonNull View rootView) {
      // The id being looked up is kept so a missing view can be named in the error.
      int id;
      // Each lookup stores its id before searching, so breaking out of this block leaves id on the
      // view that was not found. The lookups run in a fixed order: chevron, then gradient, then
      // text. When several are absent, only the first of them is reported.
      missingId: {
         id = R.id.velocity_collapse_chevron;
         ImageView velocityCollapseChevron = ViewBindings.findChildViewById(rootView, id);
         if (velocityCollapseChevron == null) {
            break missingId;
         }

         id = R.id.velocity_collapse_gradient;
         View velocityCollapseGradient = ViewBindings.findChildViewById(rootView, id);
         if (velocityCollapseGradient == null) {
            break missingId;
         }

         id = R.id.velocity_collapse_see_more_text;
         TextView velocityCollapseSeeMoreText = ViewBindings.findChildViewById(rootView, id);
         if (velocityCollapseSeeMoreText == null) {
            break missingId;
         }

         // The cast throws ClassCastException if rootView is not a FrameLayout, even when all
         // three children were found.
         return new CollapseBarBinding((FrameLayout) rootView, velocityCollapseChevron,
             velocityCollapseGradient, velocityCollapseSeeMoreText);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
