package databinding;

import android.view.View;

import com.google.android.material.card.MaterialCardView;

/**
 * A card of the temperature page and the one view inside it: the chart, or the layout of the
 * heater rows.
 */
public final class TemperatureCardBinding {
    public final MaterialCardView rootView;
    public final MaterialCardView card;
    public final View content;

    public TemperatureCardBinding(MaterialCardView rootView, MaterialCardView card, View content) {
        this.rootView = rootView;
        this.card = card;
        this.content = content;
    }
}
