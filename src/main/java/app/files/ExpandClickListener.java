/*
 * Click handler for one row's expand button: it flips that position's flag in the adapter's
 * expandedStates and redraws the whole list, so that getView applies the new expanded state.
 */
package app.files;

import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {

    public final ImportControlAdapter adapter;
    public final int position;

    public ExpandClickListener(ImportControlAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.expandedStates.set(position, !adapter.expandedStates.get(position));
        adapter.notifyDataSetChanged();
    }
}
