/*
 * Binds a call-to-action layout whose FrameLayout root holds a text button. bind finds the button
 * by id beneath the root and returns a binding, or throws an error naming the button id if it is
 * absent.
 */
package unnamed;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltavan.sdk.R;

public final class CtaBinding implements ViewBinding {
   @NonNull
   public final FrameLayout rootView;
   @NonNull
   public final TextView velocityAdCtaButton;
   @NonNull
   public final FrameLayout velocityAdCtaContainer;

   private CtaBinding(@NonNull FrameLayout rootView, @NonNull TextView velocityAdCtaButton, @NonNull FrameLayout velocityAdCtaContainer) {
      this.rootView = rootView;
      this.velocityAdCtaButton = velocityAdCtaButton;
      this.velocityAdCtaContainer = velocityAdCtaContainer;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }

   @NonNull
   public static CtaBinding bind(@NonNull View rootView) {
      // The id being looked up is kept so a missing view can be named in the error.
      int id;
      missingId: {
         id = R.id.velocity_ad_cta_button;
         TextView velocityAdCtaButton = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdCtaButton == null) {
            break missingId;
         }

         // No separate lookup is made for the container. Both rootView and velocityAdCtaContainer
         // are the same root view cast to FrameLayout, so a root of any other type fails here with
         // ClassCastException.
         return new CtaBinding((FrameLayout) rootView, velocityAdCtaButton, (FrameLayout) rootView);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
