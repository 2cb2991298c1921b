/*
 * Watches a text field of the add-printer form and, while the fragment's advancedOpen flag is
 * false, rewrites the webcam path field as the trimmed typed text followed by the default_webcam
 * string.
 */
package app.control;

import android.text.Editable;

import com.google.android.material.textfield.TextInputLayout;
import com.dorberix.octoremote.R;

public class FragmentTextWatcher extends AddPrinterFragment.ErrorClearingWatcher {
   public final AddPrinterFragment fragment;

   public FragmentTextWatcher(final AddPrinterFragment fragment, final TextInputLayout layout) {
      super(layout);
      this.fragment = fragment;
   }

   @Override
   public void afterTextChanged(Editable newText) {
      AddPrinterFragment fragment = this.fragment;
      if (!fragment.advancedOpen) {
         fragment.binding.webcamPathEditText.setText(String.format("%s%s", newText.toString().trim(), this.fragment.getString(R.string.default_webcam)));
         this.fragment.advancedOpen = false;
      }
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
   }
}
