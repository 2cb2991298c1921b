/*
 * Shows a section when a checkbox is checked and removes it from layout when unchecked. Kind 0
 * targets the add-printer auth layout, kind 1 its webcam layout, and any other kind, such as the 2
 * set by the LinearLayout constructor, the input_slider_layout child of the given layout.
 */
package app.control;

import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.dorberix.octoremote.R;

public final class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
   public final int kind;
   public final Object target;

   public VisibilityToggleListener(final AddPrinterFragment target, final int kind) {
      this.kind = kind;
      this.target = target;
   }

   public VisibilityToggleListener(final LinearLayout target) {
      this.kind = 2;
      this.target = target;
   }

   @Override
   public final void onCheckedChanged(final CompoundButton button, final boolean checked) {
      // 8 is View.GONE, so an unchecked section takes no space; 0 is View.VISIBLE.
      int visibility = 8;
      switch (this.kind) {
         case 0:
            ((AddPrinterFragment) this.target).binding.authLayout.setVisibility(checked ? 0 : visibility);
            return;
         case 1:
            ((AddPrinterFragment) this.target).binding.webcamLayout.setVisibility(checked ? 0 : visibility);
            return;
         default:
            ((LinearLayout) this.target).findViewById(R.id.input_slider_layout).setVisibility(checked ? 0 : visibility);
            return;
      }
   }
}
