/*
 * Stateless Android UI helpers: building a service PendingIntent, reshaping a Material card's
 * corners, and publishing one launcher shortcut per printer. Each shortcut opens MainActivity with
 * the printer id as its data.
 */
package app.util2;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;

import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import model.Printer;

import com.google.android.material.shape.AbsoluteCornerSize;
import com.google.android.material.shape.CornerFamily;
import com.google.android.material.shape.ShapeAppearanceModel;

public class ViewShortcutUtils {

    /**
     * Creates an intent to start a service
     * @param context     app context
     * @param requestCode intent request code
     * @param intent      intent
     * @return the pending intent
     */
    public static PendingIntent createServiceIntent(Context context, int requestCode, Intent intent) {
        // FLAG_IMMUTABLE is added from API 23 on; below that no flags are passed.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getService(context, requestCode, intent, flags);
    }

    /**
     * Copies the card's current shape and rounds all four corners: top sizes both top corners,
     * bottom sizes both bottom corners. For example, top 16 and bottom 0 rounds only the upper
     * edge.
     */
    public static void setCardCornerRadius(MaterialCardView card, float top, float bottom) {
        ShapeAppearanceModel shapeAppearanceModel = card.getShapeAppearanceModel();
        // Throws NullPointerException if the card has no shape model.
        Objects.requireNonNull(shapeAppearanceModel);

        ShapeAppearanceModel.Builder shapeAppearance = new ShapeAppearanceModel.Builder(shapeAppearanceModel);
        AbsoluteCornerSize topSize = new AbsoluteCornerSize(top);
        AbsoluteCornerSize bottomSize = new AbsoluteCornerSize(bottom);

        shapeAppearance.setTopLeftCorner(CornerFamily.ROUNDED, topSize);
        shapeAppearance.setTopRightCorner(CornerFamily.ROUNDED, topSize);
        shapeAppearance.setBottomRightCorner(CornerFamily.ROUNDED, bottomSize);
        shapeAppearance.setBottomLeftCorner(CornerFamily.ROUNDED, bottomSize);

        card.setShapeAppearanceModel( shapeAppearance.build());
    }

    public static void updateShortcuts(Context c, List<Printer> printers) {
        // ShortcutManager exists only from API 25, so on older devices nothing happens.
        if (Build.VERSION.SDK_INT >= 25) // Nougat and up
        {
            ShortcutManager shortcutManager = c.getSystemService(ShortcutManager.class);
            ArrayList<ShortcutInfo> shortcutInfoList = new ArrayList<>();
            if (shortcutManager == null) {
                return;
            }
            for (Printer p : printers) {
                // Stops at the launcher's per-activity limit. With a limit of 4 and 6 printers,
                // only the first 4 in list order get shortcuts.
                if (shortcutInfoList.size() >= shortcutManager.getMaxShortcutCountPerActivity()) {
                    break;
                }

                Intent shortcutIntent = new Intent(c, MainActivity.class);
                // The printer id is both the intent data and the shortcut id.
                shortcutIntent.setData(Uri.parse(String.valueOf(p.id)));
                shortcutIntent.setAction(Intent.ACTION_VIEW);
                // A null or empty name is shown as '-', since setShortLabel rejects empty text.
                String label = p.name == null || p.name.isEmpty() ? "-" : p.name;
                ShortcutInfo shortcutInfo = new ShortcutInfo.Builder(c, String.valueOf(p.id))
                        .setShortLabel(label)
                        .setLongLabel(label)
                        .setIcon(Icon.createWithResource(c, R.mipmap.ic_launcher))
                        .setIntent(shortcutIntent)
                        .build();
                shortcutInfoList.add(shortcutInfo);
            }

            // Replaces the whole dynamic set: printers missing from the list lose their shortcuts,
            // and an empty list clears them all.
            shortcutManager.setDynamicShortcuts(shortcutInfoList);
        }
    }
}
