/*
 * Shared click listener instance whose handler reads a constant and changes no view or state.
 */
package app.ui;

import android.view.View;

public final class EmptyClickListener implements View.OnClickListener {

    public static final EmptyClickListener INSTANCE = new EmptyClickListener();

    @Override
    public final void onClick(View v) {
        int flag = SearchHeaderViewHolder.DEFAULT_FLAG;
    }
}
