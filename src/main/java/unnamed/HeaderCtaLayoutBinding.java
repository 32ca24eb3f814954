/*
 * Builds and binds the medium ad layout: a LinearLayout root holding a call-to-action block, a
 * header block and a description. inflate attaches the inflated layout to a parent and binds it.
 * bind finds the three children by id, binds the two nested blocks through CtaBinding and
 * HeaderBinding, and returns them together with the root.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import io.meltavan.sdk.R;

public final class HeaderCtaLayoutBinding implements ViewBinding {
   @NonNull
   public final LinearLayout rootView;
   @NonNull
   public final CtaBinding velocityAdCta;
   @NonNull
   public final TextView velocityAdDescription;
   @NonNull
   public final HeaderBinding velocityAdHeader;
   @NonNull
   public final LinearLayout velocityAdLayoutContainer;

   private HeaderCtaLayoutBinding(@NonNull LinearLayout rootView,
       @NonNull CtaBinding velocityAdCta, @NonNull TextView velocityAdDescription,
       @NonNull HeaderBinding velocityAdHeader,
       @NonNull LinearLayout velocityAdLayoutContainer) {
      this.rootView = rootView;
      this.velocityAdCta = velocityAdCta;
      this.velocityAdDescription = velocityAdDescription;
      this.velocityAdHeader = velocityAdHeader;
      this.velocityAdLayoutContainer = velocityAdLayoutContainer;
   }

   @Override
   @NonNull
   public View getRoot() {
      return this.rootView;
   }

   @NonNull
   public static HeaderCtaLayoutBinding inflate(@NonNull LayoutInflater inflater,
       @NonNull FrameLayout parent) {
      // Inflated with attachToRoot false so the inflated root is returned for binding, then added
      // to the parent explicitly.
      View root = inflater.inflate(R.layout.velocity_ad_medium, parent, false);
      parent.addView(root);
      return bind(root);
   }

   @NonNull
   public static HeaderCtaLayoutBinding bind(@NonNull View rootView) {
      // The id being looked up is kept so a missing view can be named in the error.
      int id;
      // Lookups run in the order call-to-action, description, header. This method reports a
      // missing outer view. A view missing inside the call-to-action or header block is reported
      // by the nested bind, which throws before the later outer lookups run.
      missingId: {
         id = R.id.velocity_ad_cta;
         View velocityAdCta = ViewBindings.findChildViewById(rootView, id);
         if (velocityAdCta == null) {
            break missingId;
         }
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

         // rootView and velocityAdLayoutContainer are the same LinearLayout. The cast is applied
         // last, so it can fail only after all three children were found.
         return new HeaderCtaLayoutBinding((LinearLayout) rootView, binding_velocityAdCta,
             velocityAdDescription, binding_velocityAdHeader, (LinearLayout) rootView);
      }
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }
}
