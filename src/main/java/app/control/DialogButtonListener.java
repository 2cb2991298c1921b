/*
 * Confirms or dismisses two printer-settings dialogs, one for deleting the printer and one for
 * trusting self-signed certificates, by branching on the `which` code given at construction. It
 * reads and writes the fragment's dialogs, printer and repository directly. Codes 0 and 2 only
 * dismiss a dialog. Code 1 deletes the printer and leaves the screen. Any other code turns the
 * trust option on.
 */
package app.control;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import androidx.preference.TwoStatePreference;

import model.Printer;
import app.repository3.PrinterRepository;
import app.util2.ViewShortcutUtils;

public final class DialogButtonListener implements DialogInterface.OnClickListener {

    public final int which;
    public final PrinterSettingsFragment fragment;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (which) {
            case 0: {
                fragment.deleteDialog.dismiss();
            }
            break;
            case 1: {

                PrinterRepository printerRepository = fragment.printerRepository;
                Printer printer = fragment.printer;
                // Keeps selectedIndex on the same printer after removal. For example, with [A, B,
                // C] and C selected at 2, deleting B at index 1 gives 1, which is still C.
                // Deleting the selected A at 0 gives -1, and the clamp below resets it to 0.
                int index = printerRepository.printers.indexOf(printer);
                if (index <= printerRepository.selectedIndex) {
                    printerRepository.selectedIndex--;
                }

                printerRepository.printers.remove(printer);
                printerRepository.printerDao.deleteByKey(printer.id);

                if (printerRepository.selectedIndex < 0) {
                    printerRepository.selectedIndex = 0;
                }

                ViewShortcutUtils.updateShortcuts(printerRepository.context, printerRepository.printers);

                fragment.requireActivity().onBackPressed();
            }
            break;
            case 2: {
                fragment.selfSignedDialog.dismiss();
            }
            break;
            default: {

                // Checks the switch and writes the same key to the named preferences file, so the
                // shown option and the stored value agree.
                TwoStatePreference selfSignedOption = (TwoStatePreference) fragment.findPreference(fragment.trustSelfSignedKey);
                selfSignedOption.setChecked(true);

                SharedPreferences preferences = fragment.requireActivity().getSharedPreferences(fragment.sharedPrefsName, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean(selfSignedOption.getKey(), true);
                editor.apply();

                fragment.printer.trustSelfSigned = true;
                // Saved like every other printer setting, so the trust outlives the screen.
                fragment.printerRepository.update(fragment.printer);
            }
            break;
        }
    }

    public DialogButtonListener(PrinterSettingsFragment fragment, int which) {
        this.which = which;
        this.fragment = fragment;
    }
}
