/*
 * Fills timelapse rows from a list that it shares with ArrayAdapter, so sorting that list in place
 * and notifying reorders the rows. getView builds a view binding for each row, stores it in the
 * binding field, shows name, date, size and download progress, and tags the buttons with the row
 * position. onClick reads that tag to start a download through the presenter or to have it delete
 * the item by name. progressMap holds per-item progress; clearProgress and onClick update it and
 * post a redraw through the progress view of the last bound row.
 */
package app.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import chart.ChartInitRunnable;

import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;
import com.pnikosis.materialishprogress.ProgressWheel;

import sorting.SortOrders;

import app.ui.util.FormatUtils;
import app.util2.ViewShortcutUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import presenter.TimelapsePresenter;

import androidx.viewbinding.ViewBindings;

import timelapse.TimelapseItem;

import ordering.TimelapseOrder;

import bindings.CommandViewBinding;

public class TimelapseAdapter extends ArrayAdapter<TimelapseItem> implements View.OnClickListener {
    /**
     * Presenter that starts downloads and deletes; its view decides whether the delete button is
     * locked.
     */
    public final TimelapsePresenter listener;

    /**
     * Binding of the row most recently built in getView. postProgressUpdate posts through it, so
     * at least one row must have been shown first.
     */
    public CommandViewBinding binding;
    public List<TimelapseItem> timelapses;

    /**
     * Progress per timelapse. A missing item hides the wheel, a value from 0 up to just below 0.01
     * makes it spin, and larger values are passed to setProgress.
     */
    public final Map<TimelapseItem, Float> progressMap;
    /**
     * Row date pattern: abbreviated month, day, year, then 12-hour time with an AM/PM marker, in
     * the default locale.
     */
    public final DateFormat dateFormat;
    /**
     * 0 selects SortOrders.PRIMARY, 1 TimelapseOrder and 2 SortOrders.SECONDARY; sortItems leaves
     * the order unchanged for other values.
     */
    public int sortMode = DEFAULT_INDEX;

    public static final int DEFAULT_INDEX = 0;

    public TimelapseAdapter(Context context, ArrayList<TimelapseItem> files, TimelapsePresenter listener) {
        // The same list goes to ArrayAdapter and to timelapses, so both see in-place sorts.
        super(context, 0, files);
        timelapses = files;
        this.listener = listener;
        dateFormat = new SimpleDateFormat("MMM d yyyy, h:mm aa");
        progressMap = new HashMap<>();
    }

    public void clearProgress(TimelapseItem timelapseItem) {
        // The removed item's wheel is hidden at the redraw that postProgressUpdate triggers.
        progressMap.remove(timelapseItem);
        postProgressUpdate();
    }

    public final void postProgressUpdate() {
        // Posting to the progress view runs a ChartInitRunnable, given this adapter, on the UI
        // thread after pending view work.
        binding.downloadProgress.post(
                new ChartInitRunnable(this));
    }

    /**
     * Redraws the rows, for the download progress that the presenter keeps in progressMap.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Sorts the timelapses for the current sort mode and refreshes the list
     */
    public final void sortItems() {
        if (sortMode == DEFAULT_INDEX) {
            Collections.sort(timelapses, SortOrders.PRIMARY);
        } else if (sortMode == 2) {
            Collections.sort(timelapses, SortOrders.SECONDARY);
        } else if (sortMode == 1) {
            Collections.sort(timelapses, TimelapseOrder.INSTANCE);
        }

        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // convertView is reused when given, but the binding is rebuilt on every call.
        if (view == null) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.timelapse_item, parent, false);
        }

        MaterialCardView cardView = (MaterialCardView) view;
        // missingId always names the next child to look up, so if a lookup returns null the
        // exception reports that view's resource name.
        int missingId = R.id.date_label;
        TextView dateLabel = (TextView) ViewBindings.findChildViewById(view, R.id.date_label);
        if (dateLabel != null) {
            missingId = R.id.delete_button;
            ImageView deleteButton = (ImageView) ViewBindings.findChildViewById(view, R.id.delete_button);
            if (deleteButton != null) {
                missingId = R.id.download_button;
                ImageView downloadButton = (ImageView) ViewBindings.findChildViewById(view, R.id.download_button);
                if (downloadButton != null) {
                    missingId = R.id.download_progress;
                    ProgressWheel downloadProgress = (ProgressWheel) ViewBindings.findChildViewById(view, R.id.download_progress);
                    if (downloadProgress != null) {
                        missingId = R.id.name_label;
                        TextView nameLabel = (TextView) ViewBindings.findChildViewById(view, R.id.name_label);
                        if (nameLabel != null) {
                            missingId = R.id.size_label;
                            TextView sizeLabel = (TextView) ViewBindings.findChildViewById(view, R.id.size_label);
                            if (sizeLabel != null) {
                                missingId = R.id.timelapse_button_container;
                                LinearLayout buttonContainer =
                                        (LinearLayout) ViewBindings.findChildViewById(view, R.id.timelapse_button_container);
                                if (buttonContainer != null) {
                                    binding = new CommandViewBinding(cardView, cardView, dateLabel, deleteButton,
                                            downloadButton, downloadProgress, nameLabel, sizeLabel, buttonContainer);
                                    TimelapseItem timelapseItem = timelapses.get(position);
                                    binding.nameLabel.setText(timelapseItem.getName());
                                    binding.dateLabel.setText(dateFormat.format(timelapseItem.getDate()));
                                    binding.sizeLabel.setText(FormatUtils.formatBytes(timelapseItem.getSize()));

                                    // Each button's tag holds the row position, which onClick
                                    // reads to find the item.
                                    binding.deleteButton.setTag(position);
                                    binding.deleteButton.setOnClickListener(this);
                                    // A row built while the controls are locked comes up locked, as
                                    // TimelapseFragment.setAutoRefresh leaves the rows shown then.
                                    boolean locked = listener.view.isConnected();
                                    binding.deleteButton.setEnabled(!locked);
                                    binding.deleteButton.setAlpha(locked ? 0.2f : 0.6f);

                                    binding.downloadButton.setTag(position);
                                    binding.downloadButton.setOnClickListener(this);

                                    // Items missing from progressMap get -1, which hides the
                                    // wheel.
                                    float progress = progressMap.containsKey(timelapseItem) ? progressMap.get(timelapseItem) : -1;
                                    if (progress < 0) {
                                        binding.downloadProgress.setVisibility(View.GONE);
                                    } else {
                                        binding.downloadProgress.setVisibility(View.VISIBLE);
                                        if (progress < 0.01) {
                                            if (!binding.downloadProgress.isSpinning()) {
                                                binding.downloadProgress.spin();
                                            }
                                        } else {
                                            binding.downloadProgress.setProgress(progress);
                                        }
                                    }

                                    // All corners use the small radius, except that the last row
                                    // passes the large radius as the second value.
                                    float smallRadius = view.getResources().getDimension(R.dimen.card_corner_radius_small);
                                    float largeRadius = view.getResources().getDimension(
                                            position == timelapses.size() - 1 ? R.dimen.card_corner_radius : R.dimen.card_corner_radius_small);
                                    ViewShortcutUtils.setCardCornerRadius(
                                            (MaterialCardView) binding.card, smallRadius, largeRadius);

                                    return view;
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onClick(View v) {
        // Views without a tag are ignored.
        if (v.getTag() == null) {
            return;
        }

        int position = (int) v.getTag();

        switch (v.getId()) {
            case R.id.download_button: {
                TimelapseItem item = timelapses.get(position);
                // A second tap while the item is in progressMap does nothing. The 0 entry makes
                // the wheel spin at the next redraw.
                if (!progressMap.containsKey(item)) {
                    progressMap.put(item, 0f);
                    listener.startDownload(item);
                    postProgressUpdate();
                }
                break;
            }

            case R.id.delete_button: {
                TimelapseItem item = timelapses.get(position);
                // Runs the presenter's settingsStore task with deleteListener and the item name;
                // timelapses and progressMap are not changed here.
                listener.settingsStore.execute(listener.deleteListener, item.getName());
            }
        }
    }
}
