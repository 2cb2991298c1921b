/*
 * When run, sets the connection card's arrow rotation and settings visibility to the one state
 * given at construction.
 */
package ui;

import android.view.View;

import app.ui.ConnectionViewHolder;

/**
 * Expands or collapses the connection card's settings, turning its arrow to match.
 */
public final class StateUpdateRunnable implements Runnable {
    public final ConnectionViewHolder holder;
    public final boolean expanded;

    public StateUpdateRunnable(ConnectionViewHolder holder, boolean expanded) {
        this.holder = holder;
        this.expanded = expanded;
    }

    @Override
    public void run() {
        // Expanded leaves the arrow at 0 degrees, while collapsed turns it to -180 so it points
        // the other way.
        holder.binding.cardExpandButton.animate().rotation(expanded ? 0f : -180f);
        holder.binding.collapsingLayout.setVisibility(expanded ? View.VISIBLE : View.GONE);
    }
}
