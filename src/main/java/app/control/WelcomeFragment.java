/*
 * Inflates the welcome layout and resolves its two text views and three images into a
 * FragmentWelcomeBinding, kept in the binding field.
 */
package app.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.octoremote.R;

import androidx.viewbinding.ViewBindings;
import databinding.FragmentWelcomeBinding;

public class WelcomeFragment extends androidx.fragment.app.Fragment {
   public FragmentWelcomeBinding binding;

   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_welcome, container, false);
      // id always holds the ID of the lookup in progress, so the exception names the first missing
      // view; for example, if only welcome_image_1 is absent, the message ends with its resource
      // name.
      int id = R.id.textView3;
      TextView binding1 = (TextView) ViewBindings.findChildViewById(root, R.id.textView3);
      if (binding1 != null) {
         id = R.id.title;
         TextView binding2 = (TextView) ViewBindings.findChildViewById(root, R.id.title);
         if (binding2 != null) {
            id = R.id.welcome_image_1;
            ImageView binding3 = (ImageView) ViewBindings.findChildViewById(root, R.id.welcome_image_1);
            if (binding3 != null) {
               id = R.id.welcome_image_2;
               ImageView binding4 = (ImageView) ViewBindings.findChildViewById(root, R.id.welcome_image_2);
               if (binding4 != null) {
                  id = R.id.welcome_image_3;
                  ImageView binding5 = (ImageView) ViewBindings.findChildViewById(root, R.id.welcome_image_3);
                  if (binding5 != null) {
                     // The layout root must be a RelativeLayout; any other type throws
                     // ClassCastException.
                     RelativeLayout rootView = (RelativeLayout) root;
                     this.binding = new FragmentWelcomeBinding(rootView, binding1, binding2, binding3, binding4, binding5);
                     return rootView;
                  }
               }
            }
         }
      }

      // Reached only when a lookup returned null.
      String missingId = "Missing required view with ID: ";
      String resourceName = root.getResources().getResourceName(id);
      missingId = missingId.concat(resourceName);
      throw new NullPointerException(missingId);
   }
}
