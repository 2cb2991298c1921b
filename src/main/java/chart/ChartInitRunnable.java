package chart;

import android.app.Fragment;
import android.view.View;
import android.widget.BaseAdapter;

import com.dorberix.octoremote.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import app.files.EditControlAdapter;
import app.ui.CommandViewHolder;

/**
 * A view step run after a delay or at the end of an animation, chosen by constructor: kind 0
 * takes a faded-out view out of the layout, kind 1 shows a speed-dial button, kind 2 sizes the
 * terminal page's line list (or its empty label) so that the terminal card fills the page, kind 3
 * redraws a list's rows (the timelapse list's download progress), kind 4 (the G-code page) makes
 * the G-code view as tall as it is wide, so that the bed keeps its shape, kind 5 (a swiped custom
 * control's row, some seconds later) deletes the control for good unless undo was pressed.
 */
public final class ChartInitRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final View view;

    public ChartInitRunnable(View view) {
        this.kind = 0;
        this.target = view;
        this.view = null;
    }

    public ChartInitRunnable(FloatingActionButton fab) {
        this.kind = 1;
        this.target = fab;
        this.view = null;
    }

    public ChartInitRunnable(Fragment page, View view) {
        this.kind = 2;
        this.target = page;
        this.view = view;
    }

    public ChartInitRunnable(BaseAdapter adapter) {
        this.kind = 3;
        this.target = adapter;
        this.view = null;
    }

    public ChartInitRunnable(Fragment page) {
        this.kind = 4;
        this.target = page;
        this.view = null;
    }

    public ChartInitRunnable(CommandViewHolder row) {
        this.kind = 5;
        this.target = row;
        this.view = null;
    }

    @Override
    public void run() {
        switch (kind) {
            case 1:
                ((FloatingActionButton) target).show();
                return;
            case 2:
                // The page's height, less the card's margins and the command bar below the frame
                // that the list and the label share, so that both get the same height.
                View frame = (View) view.getParent();
                View card = (View) frame.getParent().getParent();
                int rest = card.getTop() * 2 + card.getHeight() - frame.getHeight();
                view.getLayoutParams().height = Math.max(((Fragment) target).getView().getHeight() - rest, 0);
                view.requestLayout();
                return;
            case 3:
                ((BaseAdapter) target).notifyDataSetChanged();
                return;
            case 4:
                View gcodeView = ((Fragment) target).getView().findViewById(R.id.gcode_surface_view);
                gcodeView.getLayoutParams().height = gcodeView.getWidth();
                gcodeView.requestLayout();
                return;
            case 5:
                CommandViewHolder row = (CommandViewHolder) target;
                EditControlAdapter adapter = (EditControlAdapter) row.callbacks;
                // Undo takes the control out of the pending list; so does leaving the editor,
                // which deletes them all at once.
                if (adapter.pendingCommands.remove(row.item)) {
                    row.deleted = false;
                    row.undoVisible = false;
                    adapter.controller.removeControl(row.item);
                }
                return;
            default:
                ((View) target).setVisibility(View.GONE);
        }
    }
}
