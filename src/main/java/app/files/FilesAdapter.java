/*
 * Drives a RecyclerView that stacks a connection card, a print-state card, a search and sort
 * header, one row per file and a free-space footer. getItemCount and getItemViewType map adapter
 * positions to these five view types, and file rows start at position 3. onCreateViewHolder keeps
 * one cached holder for each of the four fixed cards, while file rows get fresh holders.
 * onBindViewHolder reads shared adapter state (selectedPosition, feedbackState, sortMode,
 * progressByFile, expanded, headerVisible) and the presenters, so callers change a field and then
 * notify the affected positions, as toggleSelection and handleFeedback do. Holders call back into
 * the adapter through the listener interfaces it implements.
 */
package app.files;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.res.Resources;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorberix.octoremote.App;
import com.dorberix.octoremote.R;

import app.control.StatusFragment;
import app.ui.ConnectionViewHolder;
import app.ui.FileViewHolder;
import app.ui.FreeSpaceViewHolder;
import app.ui.PrintJobViewHolder;
import app.ui.SearchFocusListener;
import app.ui.SearchHeaderViewHolder;
import app.ui.SearchTextWatcher;
import app.ui.SearchTouchListener;
import app.ui.util.FormatUtils;
import app.util2.DeviceUtils;

import presenter.ConnectionPresenter;
import presenter.FileBrowserPresenter;
import presenter.StatePresenter;

import swipe.SwipeInterpolator;

import task.DataLoader;
import app.util.ValueConverters;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.files.FileEntry2;
import app.model.FileListing;

public class FilesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements
    ConnectionViewHolder.ConnectionListener,
    PrintJobViewHolder.PrintJobListener,
    SearchHeaderViewHolder.FilePresenter,
    FileViewHolder.FileComponent {

  /**
   * Cached holders for the fixed cards. onCreateViewHolder fills and reuses them, so the instances
   * that onBindViewHolder binds from these fields are the same objects it receives for those view
   * types.
   */
  public ConnectionViewHolder connectionHolder;
  public PrintJobViewHolder stateHolder;
  public SearchHeaderViewHolder headerHolder;
  public FreeSpaceViewHolder footerHolder;

  /**
   * Presenters used by the connection, state, header and footer binds; they must be set before
   * those cards are first bound.
   */
  public ConnectionPresenter connectionBinder;
  public StatePresenter stateBinder;
  public FileBrowserPresenter sortBinder;

  public StatusFragment fragment;
  public boolean initialized;
  public boolean headerVisible = true;
  public boolean expanded = true;
  public List<FileEntry2> files;
  /**
   * Adapter position of the expanded file row, or -1 when none; file rows compare it with their
   * adapter position, not with their index in files.
   */
  public int selectedPosition = -1;
  public FileEntry2 pendingFile;
  public FileEntry2 lastFile;
  /**
   * Download progress per file. A missing key makes the row show no progress; the map must be
   * non-null before any file row binds.
   */
  public Map<FileEntry2, Float> progressByFile;
  /**
   * 0 hides the feedback prompt on the state card, 1 asks the first question, and 2 and 3 show the
   * follow-up after a yes or a no; handleFeedback moves between these states.
   */
  public int feedbackState = 0;
  /**
   * Index into R.array.sort_modes for the header label, so it must stay below that array's length.
   */
  public int sortMode = 0;
  /**
   * Watcher currently attached to the header's search field, kept so the next bind can remove it
   * before adding a new one.
   */
  public SearchTextWatcher searchTextWatcher;

  @Override
  public int getItemCount() {
    if (!headerVisible) {
      return 4;
    }

    return files != null ? files.size() + 4 : 4;
  }

  @Override
  public int getItemViewType(int position) {
    // Positions 0, 1 and 2 map directly to types 0 (connection), 1 (state) and 2 (header).
    if (position < 3) {
      return position;
    }

    // The footer (type 4) sits after the last file, at files.size() + 3, or at position 3 when the
    // file rows are hidden; every other position is a file row (type 3). With 5 files shown,
    // positions 3 to 7 are files and 8 is the footer.
    if (position != files.size() + 3 &&
        (headerVisible || position != 3)) {
      return 3;
    }

    return 4;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // expanded drives the arrow rotation and whether the details section shows; setConnectedState
    // gets the collapsed flag together with the connection state.
    if (holder instanceof ConnectionViewHolder) {
      ConnectionViewHolder connectionHolder = this.connectionHolder;
      ConnectionPresenter connectionBinder = this.connectionBinder;
      boolean expanded = this.expanded;
      boolean isConnected = fragment.isConnected();
      connectionHolder.listener = this;
      connectionHolder.presenter = connectionBinder;
      connectionBinder.initialize(connectionHolder, null, false, isConnected);
      ImageView expandIcon = connectionHolder.binding.cardExpandButton;
      View detailsView = connectionHolder.binding.collapsingLayout;
      expandIcon.animate().rotation(expanded ? 0f : -180f);
      detailsView.setVisibility(expanded ? View.VISIBLE : View.GONE);
      connectionHolder.setConnectedState(!expanded, isConnected);
    } else if (holder instanceof PrintJobViewHolder) {
      PrintJobViewHolder stateHolder = this.stateHolder;
      StatePresenter stateBinder = this.stateBinder;
      boolean isConnected = fragment.isConnected();
      Log.v("StateViewHolder", "State view initialized");
      stateHolder.listener = this;
      stateHolder.jobController = stateBinder;
      stateBinder.bind(stateHolder, null, isConnected);
      stateHolder.updateControls(isConnected);

      // pending feedback prompt
      stateHolder.binding.feedbackLayout.setVisibility(feedbackState > 0 ? View.VISIBLE : View.GONE);
      // State 1 keeps the yes/no buttons; states 2 and 3 switch them to cancel and OK and show the
      // positive or negative follow-up text.
      if (feedbackState != 0) {
        stateHolder.binding.feedbackNegative.setText(feedbackState <= 1 ? R.string.action_no : R.string.feedback_cancel);
        stateHolder.binding.feedbackPositive.setText(feedbackState <= 1 ? R.string.action_yes : R.string.action_ok);
        if (feedbackState == 1) stateHolder.binding.feedbackLabel.setText(R.string.feedback_q1);
        else if (feedbackState == 2) stateHolder.binding.feedbackLabel.setText(R.string.feedback_q2_pos);
        else if (feedbackState == 3) stateHolder.binding.feedbackLabel.setText(R.string.feedback_q2_neg);
      }
    } else if (holder instanceof SearchHeaderViewHolder) {
      SearchHeaderViewHolder headerView = headerHolder;
      FileBrowserPresenter headerBinder = sortBinder;
      boolean filesVisible = headerVisible;
      int sortModeSelected = sortMode;
      headerView.presenter = this;
      headerView.searchVisible = filesVisible;
      headerView.animateExpand(headerHolder.binding.expandButton, headerHolder.binding.collapsingLayout, filesVisible);
      // An out-of-range sortMode throws here, because the label is read from R.array.sort_modes at
      // that index.
      headerView.binding.sortLabel.setText(
          headerView.view
              .getResources()
              .getStringArray(R.array.sort_modes)[sortModeSelected]
      );
      headerView.binding.searchEditText.setOnFocusChangeListener(
          new SearchFocusListener(headerView)
      );
      // The header holder is reused, so without removing the previous watcher each bind would add
      // another one to the same search field and every edit would be handled several times.
      if (searchTextWatcher != null) {
        headerView.binding.searchEditText.removeTextChangedListener(searchTextWatcher);
      }
      headerView.binding.searchEditText.addTextChangedListener(
          searchTextWatcher = new SearchTextWatcher(headerView)
      );
      headerView.binding.searchEditText.setOnTouchListener(
          new SearchTouchListener(headerView)
      );
      // Hands this header to the presenter as sdCardView and starts sdStateSource with
      // sdStateListener, so the task's result can update the header.
      headerBinder.sdCardView = headerView;
      headerBinder.sdStateSource.execute(
          headerBinder.sdStateListener, null);
      // files must be non-null here; an empty list tells the header that no files are shown.
      headerView.setFilesVisible(files.size() > 0 ? true : false);
    } else if (holder instanceof FileViewHolder) {
      FileViewHolder fileHolder = (FileViewHolder)holder;
      // File rows start at adapter position 3, so position 3 is files.get(0).
      FileEntry2 file = files.get(position - 3);
      boolean selected = selectedPosition == position;
      boolean isConnected = fragment.isConnected();
      fileHolder.file = file;
      fileHolder.fileComponent = this;
      // Reset so the thumbnail load started below treats this reused holder as not yet loaded for
      // the new file.
      fileHolder.thumbnailLoader.loaded = false;

      // Size changes of the collapsing layout animate over 250 ms with the swipe interpolator.
      // Models get a new transition on the card, and other types tune the existing one on the
      // expanded layout.
      SwipeInterpolator interpolator = new SwipeInterpolator(0.333f, 1);
      LayoutTransition layoutTransition = fileHolder.binding.collapsingLayout.getLayoutTransition();
      layoutTransition.enableTransitionType(LayoutTransition.CHANGING);
      layoutTransition.setInterpolator(LayoutTransition.CHANGING, interpolator);
      layoutTransition.setDuration(250L);
      layoutTransition.setStartDelay(LayoutTransition.DISAPPEARING, 0L);
      FileEntry2 boundFile = fileHolder.file;
      if (boundFile != null) {
        if ("model".equals(boundFile.getType())) {
          LayoutTransition transition = new LayoutTransition();
          fileHolder.binding.card.setLayoutTransition(transition);
          transition.setInterpolator(LayoutTransition.CHANGE_APPEARING, interpolator);
          transition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, interpolator);
          transition.setDuration(250L);
          transition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L);
          transition.setStartDelay(LayoutTransition.CHANGE_APPEARING, 0L);
        } else {
          LayoutTransition detailsTransition = fileHolder.binding.expandedLayout.getLayoutTransition();
          detailsTransition.setInterpolator(LayoutTransition.CHANGE_APPEARING, interpolator);
          detailsTransition.setInterpolator(LayoutTransition.CHANGE_DISAPPEARING, interpolator);
          detailsTransition.setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0L);
        }
      }

      // A selected row gets expandedMargin above and below, and other rows collapsedMargin, with
      // cardPadding on both sides. The corner radius and elevation (8dp versus 2dp) follow the
      // same flag.
      LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(
          LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      int verticalMargin = selected ? fileHolder.expandedMargin : fileHolder.collapsedMargin;
      int horizontalMargin = fileHolder.cardPadding;
      cardParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
      fileHolder.binding.card.setLayoutParams(cardParams);
      fileHolder.binding.card.setRadius(fileHolder.view.getResources()
          .getDimension(selected ? R.dimen.card_corner_radius : R.dimen.card_corner_radius_small));
      // Entries without a type hide size, upload date, the collapsed section and all action
      // buttons; typed entries pick each section by their type string.
      if (fileHolder.file.getType() == null) {
        fileHolder.setSizeVisibility(false);
        fileHolder.setUploadedVisibility(false);
        fileHolder.setCollapsedVisibility(false);
        fileHolder.binding.fileButtonContainer.setVisibility(View.GONE);
        fileHolder.binding.sliceButton.setVisibility(View.GONE);
      } else {
        // Size shows for folder and Back entries, the upload date only for machinecode, the
        // collapsed section only for Back, the file buttons only for a selected machinecode entry,
        // and the slice button only for models. Any type other than folder gets the back arrow
        // icon.
        fileHolder.setSizeVisibility(fileHolder.file.getType().equals("folder") || fileHolder.file.getType().equals("Back"));
        fileHolder.setUploadedVisibility(fileHolder.file.getType().equals("machinecode"));
        fileHolder.setCollapsedVisibility(fileHolder.file.getType().equals("Back"));
        fileHolder.binding.fileButtonContainer.setVisibility(
            selected && fileHolder.file.getType().equals("machinecode") ? View.VISIBLE : View.GONE);
        fileHolder.binding.sliceButton.setVisibility(
            fileHolder.file.getType().equals("model") ? View.VISIBLE : View.GONE);
        fileHolder.binding.folderIcon.setImageResource(fileHolder.file.getType().equals("folder")
            ? R.drawable.ic_outline_folder_24 : R.drawable.ic_arrow_back_black_24dp);
      }
      fileHolder.binding.expandButton.animate().rotation(selected ? 180f : 0f);
      fileHolder.binding.card.setElevation(selected ? fileHolder.dpToPx(8) : fileHolder.dpToPx(2));
      fileHolder.binding.thumbnail.setVisibility(
          fileHolder.file.hasThumbnail() && fileHolder.thumbnailsEnabled ? View.VISIBLE : View.GONE);
      // The thumbnail load starts on every bind, whether or not the thumbnail view is visible.
      fileHolder.thumbnailLoader.execute(fileHolder.thumbnailCallback, fileHolder.file);

      // name color: default text color, or green / error after the last print
      TypedValue value = new TypedValue();
      Resources.Theme theme = fileHolder.context.getTheme();
      // value starts as the theme text color. It is overwritten with green or error only for a
      // machinecode entry that has a last print, and the name color set after this block uses
      // whichever was resolved last.
      theme.resolveAttribute(R.attr.themeTextColor, value, true);
      fileHolder.binding.nameLabel.setText(fileHolder.file.getName());
      fileHolder.binding.size.setText(FormatUtils.formatBytes(fileHolder.file.getSize()));
      if ("model".equals(fileHolder.file.getType()) || "machinecode".equals(fileHolder.file.getType())) {
        // Ages are in seconds: now is epoch milliseconds divided by 1000, so an entry dated 3600
        // seconds earlier passes 3600 to formatRelativeTime.
        long now = new Date().getTime() / 1000L;
        float age = now - fileHolder.file.getDate();
        fileHolder.binding.uploaded.setText(String.format("%s ago", FormatUtils.formatRelativeTime(age)));
        if (fileHolder.file.getType().equals("machinecode")) {
          // Machinecode entries need non-null getAnalysis() and getPrints(), which supply model
          // size, filament, estimated time and last print fields.
          fileHolder.binding.modelSize.setText(FormatUtils.formatSize3d(
              fileHolder.file.getAnalysis().getWidth(),
              fileHolder.file.getAnalysis().getDepth(),
              fileHolder.file.getAnalysis().getHeight()));
          TextView filamentLabel = fileHolder.binding.filament;
          float filamentLength = fileHolder.file.getAnalysis().getFilamentLength();
          float filamentVolume = fileHolder.file.getAnalysis().getFilamentVolume();
          String filament;
          // Under 1mm shows a dash. 2500mm with 6.1cm³ becomes "2.50m / 6.10cm³", and 450mm
          // becomes "450mm / …".
          if (filamentLength < 1f) {
            filament = "-";
          } else {
            StringBuilder builder = new StringBuilder();
            if (filamentLength > 1000f) {
              builder.append(String.format("%.2f", filamentLength / 1000f));
              builder.append("m / ");
            } else {
              builder.append(String.format("%.0f", filamentLength));
              builder.append("mm / ");
            }
            filament = builder.append(String.format("%.2f", filamentVolume)).append("cm\u00b3").toString();
          }
          filamentLabel.setText(filament);
          fileHolder.binding.estimatedPrintTime.setText(
              FormatUtils.formatDuration((long) fileHolder.file.getAnalysis().getEstimatedPrintTime()));
          // A last print date of 0 means never printed: both fields show a dash and the name keeps
          // the default color.
          if (fileHolder.file.getPrints().getLastDate() != 0L) {
            float sinceLastPrint = now - fileHolder.file.getPrints().getLastDate();
            fileHolder.binding.lastPrinted.setText(
                String.format("%s ago", FormatUtils.formatRelativeTime(sinceLastPrint)));
            fileHolder.binding.lastPrintTime.setText(
                FormatUtils.formatDuration(fileHolder.file.getPrints().getLastPrintTime()));
            theme.resolveAttribute(fileHolder.file.getPrints().isLastSuccess()
                ? R.attr.themeGreen : R.attr.themeError, value, true);
          } else {
            fileHolder.binding.lastPrinted.setText("-");
            fileHolder.binding.lastPrintTime.setText("-");
          }
        }
      }
      fileHolder.binding.nameLabel.setTextColor(value.data);

      ImageView deleteButton = fileHolder.binding.deleteButton;
      // Action buttons are enabled only when fragment.isConnected() returns false, at 0.8 alpha;
      // otherwise they are disabled and dimmed to 0.2.
      boolean actionsEnabled = !isConnected;
      deleteButton.setEnabled(actionsEnabled);
      fileHolder.binding.deleteButton.setAlpha(isConnected ? 0.2f : 0.8f);
      fileHolder.binding.loadAndPrintButton.setEnabled(actionsEnabled);
      fileHolder.binding.loadAndPrintButton.setAlpha(isConnected ? 0.2f : 0.8f);
      fileHolder.binding.loadButton.setEnabled(actionsEnabled);
      fileHolder.binding.loadButton.setAlpha(isConnected ? 0.2f : 0.8f);
      fileHolder.binding.downloadButton.setEnabled(actionsEnabled);
      fileHolder.binding.downloadButton.setAlpha(isConnected ? 0.2f : 0.8f);

      LinearLayout.LayoutParams nameParams = (LinearLayout.LayoutParams) fileHolder.binding.nameLabel.getLayoutParams();
      // A collapsed row with a visible thumbnail keeps 56dp free at the end of the name for the
      // 40dp thumbnail.
      nameParams.setMarginEnd(fileHolder.file.hasThumbnail() && !selected && fileHolder.thumbnailsEnabled
          ? (int) fileHolder.dpToPx(56) : 0);
      fileHolder.binding.nameLabel.setLayoutParams(nameParams);
      if (fileHolder.file.hasThumbnail()) {
        // full-width thumbnail when selected, small icon beside the name otherwise
        RelativeLayout.LayoutParams thumbnailParams =
            (RelativeLayout.LayoutParams) fileHolder.binding.thumbnail.getLayoutParams();
        // Collapsed, the thumbnail is 40dp square with a 48dp end margin and a -40dp bottom margin
        // that pulls it up into the name row. Selected, it fills the width at thumbnail_height
        // with no margins.
        thumbnailParams.width = selected ? RelativeLayout.LayoutParams.MATCH_PARENT : (int) fileHolder.dpToPx(40);
        thumbnailParams.height = (int) (selected
            ? fileHolder.context.getResources().getDimension(R.dimen.thumbnail_height)
            : fileHolder.dpToPx(40));
        thumbnailParams.setMarginEnd(selected ? 0 : (int) fileHolder.dpToPx(48));
        thumbnailParams.bottomMargin = selected ? 0 : (int) fileHolder.dpToPx(-40);
        fileHolder.binding.thumbnail.setLayoutParams(thumbnailParams);
      }
      // -1 tells the row that no download is in progress for this file.
      if (progressByFile.containsKey(file)) {
        fileHolder.setDownloadProgress(ValueConverters.toFloat(progressByFile.get(file)));
      } else {
        fileHolder.setDownloadProgress(-1f);
      }
    } else if (holder instanceof FreeSpaceViewHolder) {
      FreeSpaceViewHolder footerHolder = this.footerHolder;
      FileBrowserPresenter footerBinder = sortBinder;
      DataLoader freeLoader = footerBinder.fileListLoader;
      // Free and total bytes come from the listing loaded by fileListLoader; before data arrives,
      // both count as 0.
      Long free = freeLoader.repository.data != null
          ? ((FileListing) freeLoader.repository.data).free : 0L;
      DataLoader totalLoader = sortBinder.fileListLoader;
      String spaceUsage = FormatUtils.formatBytesRatio(free, totalLoader.repository.data != null
          ? ((FileListing) totalLoader.repository.data).total : 0L);
      footerHolder.binding.freeSpaceValue.setText(spaceUsage);
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    // Types 0, 1, 2 and 4 each create their holder on first request and return it again
    // afterwards, so the fixed cards keep their views and listeners. File rows get a new holder
    // each time, built with the fragment's printer status.
    if (viewType == 0) {
      if (connectionHolder != null) {
        return connectionHolder;
      }

      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.card_connection, parent, false);
      connectionHolder = new ConnectionViewHolder(view);
      return connectionHolder;
    }
    else if (viewType == 1) {
      if (stateHolder != null) {
        return stateHolder;
      }

      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.card_state, parent, false);
      stateHolder = new PrintJobViewHolder(view);
      return stateHolder;
    }
    else if (viewType == 2) {
      if (headerHolder != null) {
        return headerHolder;
      }

      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.card_files_header, parent, false);
      headerHolder = new SearchHeaderViewHolder(view);
      return headerHolder;
    }
    else if (viewType == 3) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.file_item, parent, false);
      return new FileViewHolder(view, fragment.getPrinterStatus());
    }
    else if (viewType == 4) {
      if (footerHolder != null) {
        return footerHolder;
      }

      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.card_files_footer, parent, false);
      footerHolder = new FreeSpaceViewHolder(view);
      return footerHolder;
    }
    // Unknown view types return null.
    return null;
  }

  /**
   * Drops the progress entry first, so later binds show no progress, then posts a PositionUpdater
   * to the UI thread. If the fragment has no activity, only the map changes.
   */
  public void clearFileProgress(FileEntry2 file) {
    progressByFile.remove(file);
    if (fragment.getActivity() == null) {
      return;
    }

    fragment.getActivity().runOnUiThread(new PositionUpdater(
        this,
        file,
        1));
  }

  public void handleFeedback(boolean yes) {
    // From state 1, a yes moves to 2 and a no to 3, and the prompt stays open. From any other
    // state, a no only marks the prompt shown, a yes in state 2 opens the app rating, and any
    // other yes opens a feedback email. Each of these marks the prompt shown and resets the state
    // to 0, which hides the prompt.
    if (feedbackState == 1) feedbackState = yes ? 2 : 3;
    else {
      if (!yes) fragment.markFeedbackShown();
      else if (feedbackState == 2) {
        fragment.markFeedbackShown();
        // give positive feedback
        App.from(fragment.getActivity()).appComponent.intentHelper().rateApp(fragment.getActivity());
      }
      else {
        fragment.markFeedbackShown();
        // give feedback
        App.from(fragment.getActivity()).appComponent.intentHelper().sendFeedbackEmail(
            fragment.getActivity(), fragment.getActivity().getString(R.string.email_subject_feedback));
      }
      feedbackState = 0;
    }
    // Position 1 is the state card, which renders the prompt from feedbackState.
    notifyItemChanged(1);
  }

  /**
   * Returns the index in files, not the adapter position (add 3 for that), or -1 when absent.
   * equals is called on fileEntry, so it must be non-null.
   */
  public final int indexOfFile(FileEntry2 fileEntry) {
    for (int i = 0; i < files.size(); i++) {
      if (fileEntry.equals(files.get(i))) {
        return i;
      }
    }

    return -1;
  }

  public final void hideKeyboard() {
    // Needs the fragment attached to an activity, since getActivity() is used without a null
    // check.
    InputMethodManager imm = (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    // only when a view has focus
    if (fragment.getActivity().getCurrentFocus() != null) {
      imm.hideSoftInputFromWindow(fragment.getActivity().getCurrentFocus().getWindowToken(), 0);
    }
  }

  /**
   * position is an adapter position; toggling the selected row again clears the selection to -1.
   * The old and new rows and the row after each are redrawn, so moving the selection from 4 to 6
   * refreshes 4, 5, 6 and 7.
   */
  public void toggleSelection(int position) {
    int original = selectedPosition;
    this.selectedPosition = original == position ? -1 : position;
    notifyItemChanged(original);
    notifyItemChanged(original + 1);
    notifyItemRangeChanged(position, 1, null);
    notifyItemChanged(position + 1);

    // footer corners depend on whether the last file is selected
    if (footerHolder != null) {
      // With 5 files, the last file sits at 5 + 3 - 1 = 7.
      footerHolder.applyCornerRadius(selectedPosition == files.size() + 3 - 1);
    }

    // Selecting a row closes the soft keyboard; clearing the selection leaves it as it is.
    if (this.selectedPosition != -1) {
      hideKeyboard();
    }
  }

  public void resetGridLayout() {
    StatusFragment fragment = this.fragment;
    // spanCount holds 4dp converted to pixels and is used as an offset: position 2, the header
    // card, is scrolled to sit that far from the top. The recycler must use a LinearLayoutManager
    // for the cast.
    int spanCount = (int) DeviceUtils.dpToPx(fragment.getActivity(), 4);
    LinearLayoutManager layoutManager = (LinearLayoutManager)
        fragment.binding.recycler.getLayoutManager();
    layoutManager.scrollToPositionWithOffset(2, spanCount);
  }
}
