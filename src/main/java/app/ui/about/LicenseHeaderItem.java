/*
 * Renders the top header row of an about list inside a RecyclerView from an AboutInfo plus the
 * version and icon fields. createViewHolder wraps the inflated layout in LicenseHeaderViewHolder,
 * which finds its child views once and themes them. bindView then fills the icon, app name, up to
 * three special buttons, the version line, the HTML description and the divider from info. The
 * icon and special listeners receive this item, and the special listeners reread info when tapped,
 * so info must be set before binding and stay set afterwards.
 */
package app.ui.about;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.CharacterStyle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config.AboutConfiguration;
import app.config.AboutInfo;
import app.icons.IconFont;
import app.styling.IconStyler;
import app.theme.ThemeUtils;
import app.ui.item.AbstractItem;

import com.dorberix.octoremote.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

/**
 * This defines the top header item
 */
public class LicenseHeaderItem extends AbstractItem {

    /**
     * our info object containing all information
     */
    public AboutInfo info;

    /**
     * the versionName of the app
     */
    public String versionName;

    /**
     * the versionCode of the app
     */
    public Integer versionCode;

    /**
     * the icon drawable
     */
    public Drawable icon;

    /**
     * Called with the view inflated from getLayoutRes; bindView later casts the holder it gets
     * back, so this must keep returning LicenseHeaderViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder createViewHolder(View v) {
        return new LicenseHeaderViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.header_item_id;
    }

    @Override
    public int getLayoutRes() {
        // The layout must contain the ids that LicenseHeaderViewHolder looks up: aboutIcon,
        // aboutName, the special container and buttons, aboutVersion, aboutDivider and
        // aboutDescription.
        return R.layout.listheader_opensource;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void bindView(RecyclerView.ViewHolder holder, List payloads) {
        // The cast throws ClassCastException if the holder was not made by createViewHolder.
        LicenseHeaderViewHolder viewHolder = (LicenseHeaderViewHolder) holder;

        //bind our data
        //set the selected state

        viewHolder.itemView.setSelected(selected);

        //set the tag
        viewHolder.itemView.setTag(this);

        // Context of the row view, used for the version label string, text styling and the
        // special-button listeners.
        Context ctx = viewHolder.itemView.getContext();

        //set the icon
        if (info.showIcon != null && info.showIcon && icon != null) {
            // The icon is shown only when showIcon is Boolean TRUE and a drawable is set; a null
            // showIcon counts as false and hides the icon.
            viewHolder.iconView.setImageDrawable(icon);
            // Tapping and long-pressing the icon each require the AboutConfiguration singleton.
            viewHolder.iconView.setOnClickListener(new IconClickListener(this));
            viewHolder.iconView.setOnLongClickListener(new IconLongClickListener(this));
        } else {
            //no icon to show -> hide it
            viewHolder.iconView.setVisibility(View.GONE);
        }

        //set the name
        if (!TextUtils.isEmpty(info.appName)) {
            viewHolder.nameView.setText(info.appName);
        } else {
            // A null or empty appName hides the name view rather than showing blank text.
            viewHolder.nameView.setVisibility(View.GONE);
        }

        //set info 1 button
        viewHolder.specialContainer.setVisibility(View.GONE);
        // All three buttons and their container start hidden. A button becomes visible only when
        // both its label and its description are non-empty.
        viewHolder.specialButton1.setVisibility(View.GONE);
        viewHolder.specialButton2.setVisibility(View.GONE);
        viewHolder.specialButton3.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(info.special1)) {
            if (TextUtils.isEmpty(info.special1Description)) {
                // A label without a description leaves its button hidden and only requires the
                // AboutConfiguration singleton.
                Objects.requireNonNull(AboutConfiguration.getInstance());
            } else {
                // Example: with special1 and special1Description both set, button 1 shows
                // special1, and tapping it opens a dialog with special1Description.
                viewHolder.specialButton1.setText(info.special1);

                //style the button text
                LinkedList<CharacterStyle> styles = new LinkedList<>();
                HashMap<String, List<CharacterStyle>> namedStyles = new HashMap<>();
                List<IconFont> fonts = new LinkedList<>();
                TextView textView = viewHolder.specialButton1;
                HashMap<String, IconFont> fontsByPrefix = new HashMap<>();
                for (IconFont font : fonts) {
                    fontsByPrefix.put(font.getPrefix(), font);
                }
                if (textView.getText() instanceof Spanned) {
                    // IconStyler.style takes a Spanned, so text that is already spanned is passed
                    // as is, and plain text is first wrapped in a SpannableString.
                    textView.setText(IconStyler.style(ctx, fontsByPrefix, (Spanned) textView.getText(), styles, namedStyles));
                } else {
                    textView.setText(IconStyler.style(ctx, fontsByPrefix, new SpannableString(textView.getText()), styles, namedStyles));
                }
                if (textView instanceof Button) {
                    // Turning off all-caps keeps the styled label in its own letter case instead
                    // of any upper-casing the button style applies.
                    textView.setAllCaps(false);
                }

                //add click listener to this button
                viewHolder.specialButton1.setVisibility(View.VISIBLE);
                viewHolder.specialButton1.setOnClickListener(new SpecialOneClickListener(this, ctx));
                // Whichever special button is shown makes the shared container visible, so it
                // stays hidden only when none of the three qualifies.
                viewHolder.specialContainer.setVisibility(View.VISIBLE);
            }
        }

        //set info 2 button
        if (!TextUtils.isEmpty(info.special2)) {
            // Same rules as button 1, applied to special2 and special2Description with
            // SpecialTwoClickListener.
            if (TextUtils.isEmpty(info.special2Description)) {
                Objects.requireNonNull(AboutConfiguration.getInstance());
            } else {
                viewHolder.specialButton2.setText(info.special2);

                //style the button text
                LinkedList<CharacterStyle> styles = new LinkedList<>();
                HashMap<String, List<CharacterStyle>> namedStyles = new HashMap<>();
                List<IconFont> fonts = new LinkedList<>();
                TextView textView = viewHolder.specialButton2;
                HashMap<String, IconFont> fontsByPrefix = new HashMap<>();
                for (IconFont font : fonts) {
                    fontsByPrefix.put(font.getPrefix(), font);
                }
                if (textView.getText() instanceof Spanned) {
                    textView.setText(IconStyler.style(ctx, fontsByPrefix, (Spanned) textView.getText(), styles, namedStyles));
                } else {
                    textView.setText(IconStyler.style(ctx, fontsByPrefix, new SpannableString(textView.getText()), styles, namedStyles));
                }
                if (textView instanceof Button) {
                    textView.setAllCaps(false);
                }

                //add click listener to this button
                viewHolder.specialButton2.setVisibility(View.VISIBLE);
                viewHolder.specialButton2.setOnClickListener(new SpecialTwoClickListener(this, ctx));
                viewHolder.specialContainer.setVisibility(View.VISIBLE);
            }
        }

        //set info 3 button
        if (!TextUtils.isEmpty(info.special3)) {
            // Same rules as button 1, applied to special3 and special3Description with
            // SpecialThreeClickListener.
            if (TextUtils.isEmpty(info.special3Description)) {
                Objects.requireNonNull(AboutConfiguration.getInstance());
            } else {
                viewHolder.specialButton3.setText(info.special3);

                //style the button text
                LinkedList<CharacterStyle> styles = new LinkedList<>();
                HashMap<String, List<CharacterStyle>> namedStyles = new HashMap<>();
                List<IconFont> fonts = new LinkedList<>();
                TextView textView = viewHolder.specialButton3;
                HashMap<String, IconFont> fontsByPrefix = new HashMap<>();
                for (IconFont font : fonts) {
                    fontsByPrefix.put(font.getPrefix(), font);
                }
                if (textView.getText() instanceof Spanned) {
                    textView.setText(IconStyler.style(ctx, fontsByPrefix, (Spanned) textView.getText(), styles, namedStyles));
                } else {
                    textView.setText(IconStyler.style(ctx, fontsByPrefix, new SpannableString(textView.getText()), styles, namedStyles));
                }
                if (textView instanceof Button) {
                    textView.setAllCaps(false);
                }

                //add click listener to this button
                viewHolder.specialButton3.setVisibility(View.VISIBLE);
                viewHolder.specialButton3.setOnClickListener(new SpecialThreeClickListener(this, ctx));
                viewHolder.specialContainer.setVisibility(View.VISIBLE);
            }
        }
        // The version line below takes the first true flag in the order showVersion,
        // showVersionName, showVersionCode, and a null flag counts as false. Example: versionName
        // "1.2" and versionCode 7 give the version label plus "1.2 (7)" under showVersion and plus
        // "1.2" under showVersionName. With no flag true the view is hidden.
        Objects.requireNonNull(info);

        //let's define the version
        if (info.showVersion != null && info.showVersion) {
            //if we have name and code show both
            viewHolder.versionView.setText(ctx.getString(R.string.version) + " " + versionName + " (" + versionCode + ")");
        } else if (info.showVersionName != null && info.showVersionName) {
            //if we have only a versionName show only it
            viewHolder.versionView.setText(ctx.getString(R.string.version) + " " + versionName);
        } else if (info.showVersionCode != null && info.showVersionCode) {
            //if we have only a versionCode show only it
            viewHolder.versionView.setText(ctx.getString(R.string.version) + " " + versionCode);
        } else {
            //we're not allowed to show any if this so hide this
            viewHolder.versionView.setVisibility(View.GONE);
        }

        //add the description
        if (!TextUtils.isEmpty(info.description)) {
            // Html.fromHtml turns the description markup into a Spanned, so the styling step takes
            // its Spanned branch and anchor tags become link spans.
            viewHolder.descriptionView.setText(Html.fromHtml(info.description));

            //style the description text
            LinkedList<CharacterStyle> styles = new LinkedList<>();
            // Empty style collections are passed, so the styling relies on what IconStyler.style
            // does with the text itself.
            HashMap<String, List<CharacterStyle>> namedStyles = new HashMap<>();
            List<IconFont> fonts = new LinkedList<>();
            TextView textView = viewHolder.descriptionView;
            HashMap<String, IconFont> fontsByPrefix = new HashMap<>();
            for (IconFont font : fonts) {
                fontsByPrefix.put(font.getPrefix(), font);
            }
            if (textView.getText() instanceof Spanned) {
                textView.setText(IconStyler.style(ctx, fontsByPrefix, (Spanned) textView.getText(), styles, namedStyles));
            } else {
                textView.setText(IconStyler.style(ctx, fontsByPrefix, new SpannableString(textView.getText()), styles, namedStyles));
            }
            if (textView instanceof Button) {
                textView.setAllCaps(false);
            }

            //make the links clickable
            viewHolder.descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
        } else {
            //we don't have a description so hide this
            viewHolder.descriptionView.setVisibility(View.GONE);
        }

        //define the show and hide of the divider
        if (!info.showIcon && !info.showVersion || TextUtils.isEmpty(info.description)) {
            // && binds tighter than ||, so the divider hides when showIcon and showVersion are
            // both false, or whenever the description is empty. Example: showIcon true,
            // showVersion false and a non-empty description keep it shown.
            viewHolder.divider.setVisibility(View.GONE);
        }

        Objects.requireNonNull(AboutConfiguration.getInstance());
    }

    /**
     * Caches the header's child views so bindView does no lookups, and applies the theme colors
     * once per holder rather than on every bind.
     */
    public static class LicenseHeaderViewHolder extends RecyclerView.ViewHolder {
        public TextView descriptionView;
        public View divider;
        public TextView versionView;
        public Button specialButton1;
        public Button specialButton2;
        public Button specialButton3;
        public View specialContainer;
        public TextView nameView;
        public ImageView iconView;

        public LicenseHeaderViewHolder(View view) {
            super(view);
            // Only nameView, versionView, divider and descriptionView are dereferenced here, so a
            // missing id among those fails at construction, while a missing icon or special id
            // fails later in bindView.
            iconView = view.findViewById(R.id.aboutIcon);
            nameView = view.findViewById(R.id.aboutName);
            // Each text or divider color comes from ThemeUtils.getThemeColor, given a theme
            // attribute and a color resource.
            nameView.setTextColor(ThemeUtils.getThemeColor(view.getContext(), R.attr.about_libraries_title_description, R.color.about_libraries_title_description));
            specialContainer = view.findViewById(R.id.aboutSpecialContainer);
            specialButton1 = view.findViewById(R.id.aboutSpecial1);
            specialButton2 = view.findViewById(R.id.aboutSpecial2);
            specialButton3 = view.findViewById(R.id.aboutSpecial3);
            versionView = view.findViewById(R.id.aboutVersion);
            versionView.setTextColor(ThemeUtils.getThemeColor(view.getContext(), R.attr.about_libraries_text_description, R.color.about_libraries_text_description));
            divider = view.findViewById(R.id.aboutDivider);
            divider.setBackgroundColor(ThemeUtils.getThemeColor(view.getContext(), R.attr.about_libraries_divider_description, R.color.about_libraries_divider_description));
            descriptionView = view.findViewById(R.id.aboutDescription);
            descriptionView.setTextColor(ThemeUtils.getThemeColor(view.getContext(), R.attr.about_libraries_text_description, R.color.about_libraries_text_description));
        }
    }
}
