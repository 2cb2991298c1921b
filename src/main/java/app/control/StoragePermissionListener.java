package app.control;

import android.Manifest;
import android.app.Activity;

import androidx.preference.Preference;

import java.util.ArrayList;
import java.util.List;

import androidx.core.app.ActivityCompat;

/**
 * Handles storage permission processing when necessary for operations.
 */
public final class StoragePermissionListener implements Preference.OnPreferenceClickListener {

    /**
     * Both permission states are fixed at construction and not rechecked on click.
     */
    public final boolean hasReadPermission;
    public final boolean hasWritePermission;
    public final SettingsFragment fragment;

    public StoragePermissionListener(SettingsFragment fragment, boolean hasReadPermission, boolean hasWritePermission) {
        this.fragment = fragment;
        this.hasReadPermission = hasReadPermission;
        this.hasWritePermission = hasWritePermission;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // If we already have both read and write permissions
        if (hasReadPermission && hasWritePermission) {
            // Show the confirmation dialog
            if (fragment.clearStorageDialog != null) {
                // With no dialog created, the click is still reported as handled.
                fragment.clearStorageDialog.show();
            }
            return true;
        }

        // We don't have storage permission. Add the permissions we don't already have and request them
        List<String> permissions = new ArrayList<>();
        if (!hasReadPermission) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (!hasWritePermission) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        // Only the missing permissions are requested, under request code 20. The click is then
        // reported as not handled.
        ActivityCompat.requestPermissions((Activity)fragment.context, permissions.toArray(new String[0]), 20);
        return false;
    }
}
