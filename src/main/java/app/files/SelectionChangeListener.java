/*
 * Checkbox listener bound to one row: it stores each checked change in the adapter's checkedStates
 * at that position, where getView reads it to restore the box.
 */
package app.files;

import android.widget.CompoundButton;

public final class SelectionChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final ImportControlAdapter adapter;
    public final int position;

    public SelectionChangeListener(ImportControlAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        adapter.checkedStates.set(position, isChecked);
    }
}
