/*
 * Handles the search header's buttons, choosing behavior by an action code fixed at construction:
 * 0 opens the sort dialog, 1 toggles the header and file rows, 2 clears the search, and any other
 * code opens the overflow popup.
 */
package app.ui;

import android.view.View;

import app.files.FilesAdapter;

public final class FileActionClickListener implements View.OnClickListener {
    public final int action;
    public final SearchHeaderViewHolder holder;

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                this.holder.sortDialog.show();
                return;
            case 1: {
                this.holder.searchVisible = !this.holder.searchVisible;
                FilesAdapter adapter = (FilesAdapter) this.holder.presenter;
                adapter.headerVisible ^= true;
                // After redrawing position 2, the file rows are inserted or removed as one range;
                // with 5 files that is positions 3 to 7, and with no files no range call is made.
                adapter.notifyItemChanged(2);
                // File rows start at position 3, after the header rows.
                if (adapter.headerVisible && adapter.files.size() > 0) {
                    int size = adapter.files.size();
                    adapter.notifyItemRangeInserted(3, size);
                } else if (!adapter.headerVisible && adapter.files.size() > 0) {
                    int size = adapter.files.size();
                    adapter.notifyItemRangeRemoved(3, size);
                }
                this.holder.animateExpand(this.holder.binding.expandButton, this.holder.binding.collapsingLayout, this.holder.searchVisible);
                return;
            }
            case 2: {
                this.holder.binding.searchEditText.getText().clear();
                this.holder.binding.searchEditText.clearFocus();
                FilesAdapter adapter = (FilesAdapter) this.holder.presenter;
                adapter.hideKeyboard();
                // Minus one clears the adapter's selection after the search text is emptied.
                adapter.selectedPosition = -1;
                return;
            }
            default: {
                this.holder.popupMenu.show();
                return;
            }
        }
    }

    public FileActionClickListener(SearchHeaderViewHolder holder, int action) {
        this.action = action;
        this.holder = holder;
    }
}
