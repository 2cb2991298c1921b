/*
 * Reacts to each edit of the search text: it fades the clear button in or out, then clears the
 * adapter's selection and either searches for the text or reloads the current path.
 */
package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

import app.files.FilesAdapter;
import chart.ChartInitRunnable;
import presenter.FileBrowserPresenter;

public class SearchTextWatcher implements TextWatcher {
    public final SearchHeaderViewHolder holder;

    public SearchTextWatcher(SearchHeaderViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        boolean hasText = editable.length() != 0;
        SearchHeaderViewHolder holder = this.holder;
        // The button fades to half opacity when text appears; it fades out only when the field is
        // empty and alpha is above 0.49, so at 0.5 it fades while at 0 repeated empty edits start
        // nothing.
        if (hasText && holder.binding.clearSearchButton.getVisibility() != 0) {
            holder.binding.clearSearchButton.setVisibility(0);
            holder.binding.clearSearchButton.animate().alpha(0.5F);
        } else if (!hasText && holder.binding.clearSearchButton.getAlpha() > 0.49) {
            holder.binding.clearSearchButton.animate().alpha(0.0F).withEndAction(new ChartInitRunnable(holder.binding.clearSearchButton));
        }
        SearchHeaderViewHolder.FilePresenter holder2 = this.holder.presenter;
        String text = editable.toString();
        FilesAdapter adapter = (FilesAdapter) holder2;
        adapter.resetGridLayout();
        adapter.selectedPosition = -1;
        FileBrowserPresenter browserPresenter = adapter.sortBinder;
        // Non-empty text turns autoRefresh on and runs a search; empty text turns it off and
        // reloads the listing for the stored path segments.
        if (text != null && text.length() != 0) {
            browserPresenter.autoRefresh = true;
            browserPresenter.fileListLoader.executeWithSearch(browserPresenter.fileListListener, text);
        } else {
            browserPresenter.autoRefresh = false;
            browserPresenter.fileListLoader.executeWithPath(browserPresenter.fileListListener, browserPresenter.pathSegments);
        }
    }
}
