/*
 * Reacts to focus on the search field: gaining focus resets the adapter's grid layout and shows
 * the search hint, losing it removes the hint.
 */
package app.ui;

import android.view.View;

import app.files.FilesAdapter;
import com.dorberix.octoremote.R;

public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final SearchHeaderViewHolder holder;

    public SearchFocusListener(SearchHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void onFocusChange(View view, boolean hasFocus) {
        if (hasFocus) {
            ((FilesAdapter) this.holder.presenter).resetGridLayout();
            this.holder.binding.searchEditText.setHint(R.string.file_search);
        } else {
            this.holder.binding.searchEditText.setHint((CharSequence) null);
        }
    }
}
