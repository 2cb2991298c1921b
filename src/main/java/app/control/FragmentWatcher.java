package app.control;

import android.text.Editable;

/**
 * Set on the webcam URL field: once that field changes, the host field no longer overwrites it
 * (FragmentTextWatcher resets the flag after its own update), and the field's error is cleared.
 */
public class FragmentWatcher extends AddPrinterFragment.ErrorClearingWatcher {
   public final AddPrinterFragment fragment;

   public FragmentWatcher(final AddPrinterFragment fragment) {
      super(fragment.binding.webcamPathLayout);
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable newText) {
      this.fragment.advancedOpen = true;
   }
}
