/*
 * Runs the G-code viewer page: it builds its view binding by hand, wires the viewer's buttons,
 * seek bars, touch handling and overflow menu, and hands itself to a presenter as that presenter's
 * view. The presenter comes from the activity's component and keeps its fields across view
 * rebuilds. Its numeric `state` decides in onResume what the page shows: a status line, a download
 * prompt, a started visualization or the loaded model. The presenter calls back into the show*,
 * update* and set* methods here. The SeekListener inner class turns user moves of the two seek
 * bars into presenter calls. While a bar is dragged, it locks the activity's pager and this page's
 * scroll view.
 */
package app.control;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;
import com.dorberix.octoremote.view.component.GCodeView;
import com.dorberix.octoremote.view.component.LockingScrollView;
import com.dorberix.octoremote.view.component.SeekBarRotator;

import a9.GCodeTouchListener;
import app.component.ComponentImpl;
import chart.ChartInitRunnable;
import app.model.BuildVolume;
import presenter.GCodePresenter;
import app.repository2.SelectedFileRepository;
import databinding.FragmentGcodePageBinding;
import app.ui.util.FormatUtils;
import w1.OverflowMenuListener;
import app.db.GCodeFile;
import databinding.GcodeInfoBinding;
import databinding.GcodeViewerBinding;
import app.files.FileEntry2;

import java.util.Objects;

@SuppressLint("ClickableViewAccessibility")
public class GCodeFragment extends RefreshFragment implements LockingScrollView.ScrollLockListener {
	
	public static final int NO_FLAGS = 0x0;
	
	/**
	 * Set in onCreateView, so it is null until the view has been built once; onDestroy checks for
	 * that.
	 */
	public GCodePresenter presenter;
	public FragmentGcodePageBinding binding;
	public SeekListener seekListener;
    public PopupMenu overflowMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_gcode_page, container, false);

		View infoView = ViewBindings.findChildViewById(root, R.id.info);
		if (infoView == null) {
			String resourceName = root.getResources().getResourceName(R.id.info);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		MaterialCardView infoCard = (MaterialCardView) infoView;

		// On a missing view, missingId holds the ID that was not found
		int missingId;
		GcodeInfoBinding infoBinding = null;
		// Each failed lookup leaves the block with infoBinding still null and missingId on the ID
		// that failed. If layer_count were missing, the message below would name layer_count.
		bindInfo: {
			missingId = R.id.est_layer_height;
			TextView estLayerHeight = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (estLayerHeight == null) {
				break bindInfo;
			}
			missingId = R.id.est_total_time;
			TextView estTotalTime = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (estTotalTime == null) {
				break bindInfo;
			}
			missingId = R.id.layer_count;
			TextView layerCount = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (layerCount == null) {
				break bindInfo;
			}
			missingId = R.id.layer_height;
			TextView layerHeight = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (layerHeight == null) {
				break bindInfo;
			}
			missingId = R.id.layer_number;
			TextView layerNumber = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (layerNumber == null) {
				break bindInfo;
			}
			missingId = R.id.model_size;
			TextView modelSize = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (modelSize == null) {
				break bindInfo;
			}
			missingId = R.id.num_commands;
			TextView numCommands = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (numCommands == null) {
				break bindInfo;
			}
			missingId = R.id.slicer_text;
			TextView slicerText = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (slicerText == null) {
				break bindInfo;
			}
			missingId = R.id.textView_gcode_estimated_time;
			TextView estimatedTimeText = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (estimatedTimeText == null) {
				break bindInfo;
			}
			missingId = R.id.textView_gcode_filament;
			TextView filamentText = (TextView) ViewBindings.findChildViewById(infoView, missingId);
			if (filamentText == null) {
				break bindInfo;
			}
			// The card is passed twice, as the binding's root and as its own card view.
			infoBinding = new GcodeInfoBinding(infoCard, infoCard, estLayerHeight, estTotalTime, layerCount,
				layerHeight, layerNumber, modelSize, numCommands, slicerText, estimatedTimeText, filamentText);
		}
		if (infoBinding == null) {
			String resourceName = infoView.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		// The layout's root must itself be a LockingScrollView. It serves as the binding's root
		// and as the view onCreateView returns.
		LockingScrollView scrollView = (LockingScrollView) root;
		View viewerView = ViewBindings.findChildViewById(root, R.id.view);
		if (viewerView == null) {
			String resourceName = root.getResources().getResourceName(R.id.view);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		GcodeViewerBinding viewerBinding = null;
		// Same pattern as bindInfo, for the viewer card's eighteen views.
		bindViewer: {
			missingId = R.id.auto_download_checkbox;
			CheckBox autoDownloadCheckbox = (CheckBox) ViewBindings.findChildViewById(viewerView, missingId);
			if (autoDownloadCheckbox == null) {
				break bindViewer;
			}
			MaterialCardView viewerCard = (MaterialCardView) viewerView;
			missingId = R.id.download_file_button;
			Button downloadFileButton = (Button) ViewBindings.findChildViewById(viewerView, missingId);
			if (downloadFileButton == null) {
				break bindViewer;
			}
			missingId = R.id.gcode_auto_download_text;
			TextView gcodeAutoDownloadText = (TextView) ViewBindings.findChildViewById(viewerView, missingId);
			if (gcodeAutoDownloadText == null) {
				break bindViewer;
			}
			missingId = R.id.gcode_layer_down;
			Button gcodeLayerDown = (Button) ViewBindings.findChildViewById(viewerView, missingId);
			if (gcodeLayerDown == null) {
				break bindViewer;
			}
			missingId = R.id.gcode_layer_up;
			Button gcodeLayerUp = (Button) ViewBindings.findChildViewById(viewerView, missingId);
			if (gcodeLayerUp == null) {
				break bindViewer;
			}
			missingId = R.id.gcode_surface_view;
			GCodeView gcodeSurfaceView = (GCodeView) ViewBindings.findChildViewById(viewerView, missingId);
			if (gcodeSurfaceView == null) {
				break bindViewer;
			}
			missingId = R.id.info_text;
			TextView infoText = (TextView) ViewBindings.findChildViewById(viewerView, missingId);
			if (infoText == null) {
				break bindViewer;
			}
			missingId = R.id.layer_indicator;
			TextView layerIndicator = (TextView) ViewBindings.findChildViewById(viewerView, missingId);
			if (layerIndicator == null) {
				break bindViewer;
			}
			missingId = R.id.layer_progress_seek_bar;
			SeekBar layerProgressSeekBar = (SeekBar) ViewBindings.findChildViewById(viewerView, missingId);
			if (layerProgressSeekBar == null) {
				break bindViewer;
			}
			missingId = R.id.layer_seek_bar;
			SeekBar layerSeekBar = (SeekBar) ViewBindings.findChildViewById(viewerView, missingId);
			if (layerSeekBar == null) {
				break bindViewer;
			}
			missingId = R.id.layer_seek_bar_layout;
			SeekBarRotator layerSeekBarLayout = (SeekBarRotator) ViewBindings.findChildViewById(viewerView, missingId);
			if (layerSeekBarLayout == null) {
				break bindViewer;
			}
			missingId = R.id.load_file_progress;
			ProgressBar loadFileProgress = (ProgressBar) ViewBindings.findChildViewById(viewerView, missingId);
			if (loadFileProgress == null) {
				break bindViewer;
			}
			missingId = R.id.overflow_button;
			ImageView overflowButton = (ImageView) ViewBindings.findChildViewById(viewerView, missingId);
			if (overflowButton == null) {
				break bindViewer;
			}
			missingId = R.id.recenter_button;
			ImageView recenterButton = (ImageView) ViewBindings.findChildViewById(viewerView, missingId);
			if (recenterButton == null) {
				break bindViewer;
			}
			missingId = R.id.sync_button;
			AppCompatImageButton syncButton = (AppCompatImageButton) ViewBindings.findChildViewById(viewerView, missingId);
			if (syncButton == null) {
				break bindViewer;
			}
			missingId = R.id.visualize_file_button;
			Button visualizeFileButton = (Button) ViewBindings.findChildViewById(viewerView, missingId);
			if (visualizeFileButton == null) {
				break bindViewer;
			}
			viewerBinding = new GcodeViewerBinding(viewerCard, autoDownloadCheckbox, viewerCard, downloadFileButton,
				gcodeAutoDownloadText, gcodeLayerDown, gcodeLayerUp, gcodeSurfaceView, infoText, layerIndicator,
				layerProgressSeekBar, layerSeekBar, layerSeekBarLayout, loadFileProgress, overflowButton,
				recenterButton, syncButton, visualizeFileButton);
		}
		if (viewerBinding == null) {
			String resourceName = viewerView.getResources().getResourceName(missingId);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}

		binding = new FragmentGcodePageBinding(scrollView, infoBinding, scrollView, viewerBinding);
		// The presenter is taken from the component that getPrinterStatus returns (the activity's
		// bindingHelper), through its themeProvider, and is not created here.
		presenter = ((ComponentImpl) getPrinterStatus()).themeProvider.get();

		((Button) ((GcodeViewerBinding) binding.viewer).downloadFileButton).setOnClickListener(new ControlClickListener(this, 0));
		((Button) ((GcodeViewerBinding) binding.viewer).visualizeFileButton).setOnClickListener(new ControlClickListener(this, 1));
		((ImageView) ((GcodeViewerBinding) binding.viewer).recenterButton).setOnClickListener(new ControlClickListener(this, 2));
		((AppCompatImageButton) ((GcodeViewerBinding) binding.viewer).syncButton).setOnClickListener(new ControlClickListener(this, 3));
		((Button) ((GcodeViewerBinding) binding.viewer).gcodeLayerUp).setOnClickListener(new ControlClickListener(this, 4));
		((Button) ((GcodeViewerBinding) binding.viewer).gcodeLayerDown).setOnClickListener(new ControlClickListener(this, 5));
		((ImageView) ((GcodeViewerBinding) binding.viewer).overflowButton).setOnClickListener(new ControlClickListener(this, 6));

		// A single listener serves both seek bars and tells them apart by identity. Only
		// layerSeekBar also gets the touch handler that locks scrolling.
		seekListener = new SeekListener();

		((SeekBar) ((GcodeViewerBinding) binding.viewer).layerProgressSeekBar).setOnSeekBarChangeListener(seekListener);
		((SeekBar) ((GcodeViewerBinding) binding.viewer).layerSeekBar).setOnSeekBarChangeListener(seekListener);
		((SeekBar) ((GcodeViewerBinding) binding.viewer).layerSeekBar).setOnTouchListener(seekListener);
		
		GCodeView gcodeView = (GCodeView) ((GcodeViewerBinding) binding.viewer).gcodeSurfaceView;
		// post defers ChartInitRunnable to the UI thread's queue, so it runs after this method has
		// returned the view.
		gcodeView.setOnTouchListener(new GCodeTouchListener(gcodeView, (MainActivity) getActivity(), this));
		((GCodeView) ((GcodeViewerBinding) binding.viewer).gcodeSurfaceView).post(new ChartInitRunnable(this));

		// Anchored on the overflow button. Its first three items are later checked from the
		// show-previous, show-current and show-next preferences, in that order.
		overflowMenu = new PopupMenu(getActivity(), (ImageView) ((GcodeViewerBinding) binding.viewer).overflowButton, 0);
        overflowMenu.getMenuInflater().inflate(R.menu.popup_menu_gcode_overflow, overflowMenu.getMenu());
		overflowMenu.setOnMenuItemClickListener(new OverflowMenuListener(this));
		
		// This must come before the lines below that reach the activity and menu through
		// presenter.view.
		presenter.view = this;
		// The default preferences are read once per presenter, with a default of true. Later
		// rebuilt views keep the in-memory value, including a false set by a seek-bar move.
		if (!presenter.syncPrefLoaded) {
			presenter.syncPrefLoaded = true;
			presenter.syncProgress = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
				.getBoolean("PREF_KEY_SYNC_PROGRESS", true);
		}

		updateSyncButton(presenter.syncProgress);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(presenter.view.getActivity().getApplicationContext());
		boolean showPrevious = preferences.getBoolean(presenter.view.getActivity().getString(R.string.pref_key_gcode_show_previous), false);
		boolean showCurrent = preferences.getBoolean(presenter.view.getActivity().getString(R.string.pref_key_gcode_show_current), false);
		boolean showNext = preferences.getBoolean(presenter.view.getActivity().getString(R.string.pref_key_gcode_show_next), false);
		GCodeFragment presenterView = presenter.view;
		presenterView.overflowMenu.getMenu().getItem(0).setChecked(showPrevious);
		presenterView.overflowMenu.getMenu().getItem(1).setChecked(showCurrent);
		presenterView.overflowMenu.getMenu().getItem(2).setChecked(showNext);
		// Fetches the printer profiles again, whose bed and nozzle the new view is drawn with.
		presenter.profileObservable.execute(null, null);
		return scrollView;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Paired with onResume, which sets it back to true.
		presenter.visualizeRequested = false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The profile loader observes the profiles the whole app shares; a destroyed page stops
		// listening, as the other pages' loaders do. onCreateView may not have run.
		if (presenter != null) {
			presenter.profileLoader.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		Log.d("GCodeFragment", "Page resumed");
		
		presenter.visualizeRequested = true;
		// Maps the presenter's state to what the page shows. States 0, 1, 2 and 6 redraw a status,
		// the download prompt or the model. State 4 starts a visualization and moves to 5 only if
		// shouldAutoVisualize accepts the downloaded file's size. Any other state leaves the view
		// as it is.
		switch (presenter.state) {
			case 0:
				presenter.showNoFileLoaded();
				break;
			case 1:
				presenter.state = 1;
				presenter.view.showGettingFile();
				presenter.view.showStatus(R.string.gcode_getting_file);
				break;
			case 2:
				presenter.view.showDownloadPrompt(presenter.printer.getPrinter(), presenter.networkMonitor.mobile);
				break;
			case 4:
				if (presenter.shouldAutoVisualize(((SelectedFileRepository) presenter.fileController.repository).downloadedFile.size)) {
					presenter.fileController.startVisualization();
					presenter.state = 5;
				}
				break;
			case 6:
				presenter.showFile(presenter.printer.getModel());
				presenter.updateBounds();
				break;
		}

		// The page counts as selected when the pager currently shows this fragment
		final MainActivity mainActivity = (MainActivity)getActivity();
		boolean visible = false;
		// Only page index 3 is true outright. The other cases test this fragment against other
		// page classes, and an index outside 0–6 leaves visible false.
		switch (mainActivity.mainPresenter.currentPage) {
			case 0:
				visible = (Object) this instanceof StatusFragment;
				break;
			case 1:
				visible = (Object) this instanceof TemperatureFragment;
				break;
			case 2:
				visible = (Object) this instanceof ControlFragment;
				break;
			case 3:
				visible = true;
				break;
			case 4:
				visible = (Object) this instanceof ControlPanel;
				break;
			case 5:
				visible = (Object) this instanceof TimelapseFragment;
				break;
			case 6:
				visible = (Object) this instanceof SlicerFragment;
				break;
		}

		// Only selection is applied here; setPageSelected(false) is never called from onResume.
		if (visible) {
			setPageSelected(true);
		}
	}

	@Override
	public void setAutoRefresh(boolean autoRefresh) {
		// nothing to do
	}

	@Override
	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the first result is read. Once permission is granted, the presenter gets the
		// auto-download checkbox's current state.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			presenter.rememberFileSize(((GcodeViewerBinding) binding.viewer).autoDownloadCheckbox.isChecked());
		} else {
			showMessage(R.string.requires_permission_storage, Snackbar.LENGTH_LONG);
		}
	}

	public void updateSyncButton(boolean syncProgress) {
		// When on, the button has the accent background, full opacity and a round background. When
		// off, its background resource is cleared and it is drawn at half opacity.
		binding.viewer.syncButton.setBackgroundTintList(ContextCompat.getColorStateList(getActivity(), syncProgress ? R.color.accent_text_color : R.color.card_background_color));
		binding.viewer.syncButton.setImageTintList(ContextCompat.getColorStateList(getActivity(), syncProgress ? R.color.button_drawable_color : R.color.text_color));
		((AppCompatImageButton) ((GcodeViewerBinding) binding.viewer).syncButton).setAlpha(syncProgress ? 1f : .5f);
		((AppCompatImageButton) ((GcodeViewerBinding) binding.viewer).syncButton).setBackgroundResource(syncProgress ? R.drawable.bg_button_round : 0);
	}
	
	public void setPageSelected (boolean selected) {
		Log.d("GCodeFragment", "Page " + (selected ? "" : "de") + "selected");
		// Auto-download is judged only while the page is selected. It starts only in state 2
		// (download prompt) and only if shouldAutoDownload accepts the file's size.
		presenter.downloadOnWifi = selected;
		if (selected && presenter.state == 2
				&& presenter.shouldAutoDownload(presenter.printer.getPrinter().getSize())) {
			presenter.startDownload();
		}
	}
	
	@Override
	public void resetView() {
		showGettingFile();
		presenter.state = 1;
		SelectedFileRepository loadState = (SelectedFileRepository) presenter.fileController.repository;
		loadState.data = null;
		loadState.downloadedFile = null;
	}
	
	public void showDownloadPrompt(GCodeFile fileInfo, boolean warnAboutMobileData) {
		
		// A null file returns before any view is touched. The layer, though, is cleared before the
		// isAdded check.
		if (fileInfo == null) {
			return;
		}
		
		((GCodeView) ((GcodeViewerBinding) binding.viewer).gcodeSurfaceView).clearLayer();
		
		FileEntry2 fileItem = (FileEntry2) fileInfo;
		// Names of 60 or more characters become their first 60 plus an ellipsis. A 75-character
		// name shows as 60 characters followed by the ellipsis.
		String fileNamePrint = fileItem.name.length() < 60 ? fileItem.name : fileItem.name.substring(0, 60) + "\u2026";
		
		if (!isAdded()) {
			return;
		}
		
		((TextView) ((GcodeViewerBinding) binding.viewer).infoText).setText(getString(R.string.gcode_prompt_for_download, fileNamePrint));
		((TextView) ((GcodeViewerBinding) binding.viewer).infoText).setVisibility(View.VISIBLE);
		
		// Bytes to megabytes, as a float. For example, 5,242,880 bytes gives 5.0, which is used in
		// the button text and the checkbox text.
		float fileSizeMb = fileItem.size / 1024f / 1024f;
		
		((ProgressBar) ((GcodeViewerBinding) binding.viewer).loadFileProgress).setVisibility(View.GONE);
		
		((Button) ((GcodeViewerBinding) binding.viewer).downloadFileButton).setText(getString(R.string.action_download_with_size_in_mb, fileSizeMb));
		((Button) ((GcodeViewerBinding) binding.viewer).downloadFileButton).setVisibility(View.VISIBLE);
		((GcodeViewerBinding) binding.viewer).gcodeAutoDownloadText.setVisibility(View.GONE);
		
		((GcodeViewerBinding) binding.viewer).autoDownloadCheckbox.setVisibility(View.VISIBLE);
		((GcodeViewerBinding) binding.viewer).autoDownloadCheckbox.setChecked(false);
		((GcodeViewerBinding) binding.viewer).autoDownloadCheckbox.setText(getString(R.string.gcode_auto_download_checkbox, fileSizeMb, getString(warnAboutMobileData ?
			R.string.gcode_on_mobile : R.string.gcode_on_wifi)));
	}

	/**
	 * Clears the drawing and hides the download controls. The progress bar is hidden for "no file
	 * loaded", indeterminate for "getting file" and determinate for any other status. The
	 * auto-download note shows only while downloading.
	 */
	public void showStatus(@StringRes int statusText) {
		
		((GCodeView) ((GcodeViewerBinding) binding.viewer).gcodeSurfaceView).clearLayer();
		((TextView) ((GcodeViewerBinding) binding.viewer).infoText).setText(statusText);
		((TextView) ((GcodeViewerBinding) binding.viewer).infoText).setVisibility(View.VISIBLE);
		
		((Button) ((GcodeViewerBinding) binding.viewer).downloadFileButton).setVisibility(View.GONE);
		((Button) ((GcodeViewerBinding) binding.viewer).visualizeFileButton).setVisibility(View.GONE);
		((ProgressBar) ((GcodeViewerBinding) binding.viewer).loadFileProgress).setVisibility(statusText == R.string.gcode_no_file_loaded ? View.GONE : View.VISIBLE);
		((ProgressBar) ((GcodeViewerBinding) binding.viewer).loadFileProgress).setIndeterminate(statusText == R.string.gcode_getting_file);
		((GcodeViewerBinding) binding.viewer).autoDownloadCheckbox.setVisibility(View.GONE);
		((GcodeViewerBinding) binding.viewer).gcodeAutoDownloadText.setVisibility(statusText == R.string.gcode_downloading ? View.VISIBLE : View.GONE);
	}
	
	public void showGettingFile() {
		// Skips the view update once the fragment is detached.
		if (isDetached()) {
			return;
		}

		showStatus(R.string.gcode_getting_file);
	}
	
	public void updateBedSize(BuildVolume buildVolume) {
		// Bed type 100 takes the four bounds, every other type a circular bed
		if (buildVolume.bedType == 100) {
			GCodeView gcodeView = (GCodeView) ((GcodeViewerBinding) this.binding.viewer).gcodeSurfaceView;
			float minX = buildVolume.minX;
			float maxX = buildVolume.maxX;
			float minY = buildVolume.minY;
			float maxY = buildVolume.maxY;
			gcodeView.bedShape = 100;
			gcodeView.minBedX = minX;
			gcodeView.maxBedX = maxX;
			gcodeView.minBedY = minY;
			gcodeView.maxBedY = maxY;
		} else {
			((GCodeView) ((GcodeViewerBinding) this.binding.viewer).gcodeSurfaceView).setCircularBedSize(buildVolume.circularBedSize);
		}
	}
	
	/**
	 * Values below 5 show an indeterminate bar; for example, 3 shows only motion, while 40 fills
	 * 40 of 100. API 24 and later animate the change. The closing requireNonNull throws only after
	 * the bar has been updated.
	 */
	public void setLoadProgress(int progress) {
		((ProgressBar) ((GcodeViewerBinding) binding.viewer).loadFileProgress).setIndeterminate(progress < 5);
		((ProgressBar) ((GcodeViewerBinding) binding.viewer).loadFileProgress).setMax(100);
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			((ProgressBar) ((GcodeViewerBinding) binding.viewer).loadFileProgress).setProgress(progress, true);
		} else {
			((ProgressBar) ((GcodeViewerBinding) binding.viewer).loadFileProgress).setProgress(progress);
		}

		Objects.requireNonNull(presenter);
	}
	
	public void setFloatInfo(float floatInfo) {
		// A negative value shows a dash, and zero or more is formatted as a relative time.
		if (floatInfo < 0) {
			binding.info.estTotalTime.setText(R.string.dash);
		} else {
			binding.info.estTotalTime.setText(FormatUtils.formatRelativeTime(floatInfo));
		}
	}

	/**
	 * Reads the enclosing fragment's binding and presenter, so it works only while onCreateView's
	 * binding is in place.
	 */
	public class SeekListener implements SeekBar.OnSeekBarChangeListener, View.OnTouchListener {

		@Override
		public void onProgressChanged (SeekBar seekBar, int progress, boolean fromUser) {
			
			// Only user moves made while the presenter is not updatingLayers are acted on, so
			// values set by the presenter itself are not sent back to it.
			if (seekBar == (SeekBar) ((GcodeViewerBinding) binding.viewer).layerProgressSeekBar) {
				if (fromUser && !presenter.updatingLayers) {
					presenter.showProgress(presenter.printer.getModel(), progress);
				}
			} else if (seekBar == (SeekBar) ((GcodeViewerBinding) binding.viewer).layerSeekBar) {
				if (fromUser && !presenter.updatingLayers) {
					Log.v("GCodePresenter", "User set layer to " + progress);
					// Values outside 0 to layerCount-1 are ignored. With 120 layers, 0–119 set
					// currentLayer and redraw the model.
					if (progress >= 0 && progress < presenter.printer.getLayerCount()) {
						presenter.currentLayer = progress;
						presenter.showFile(presenter.printer.getModel());
					}
				}
			}

			// Any user move on either bar turns progress syncing off.
			if (fromUser) {
				presenter.setSyncProgress(false);
			}
		}

		/**
		 * Locks the pager and the scroll view for the whole drag, so neither takes the gesture
		 * away from the bar.
		 */
		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			((MainActivity)getActivity()).lockPager();
			((LockingScrollView) binding.scrollView).locked = true;
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			((MainActivity)getActivity()).unlockPager();
			((LockingScrollView) binding.scrollView).locked = false;
		}

		@Override
		public boolean onTouch(View view, MotionEvent motionEvent) {
			// Down locks and up unlocks, covering touches on layerSeekBar outside a tracked drag.
			// Every other action calls performClick. Returning false lets the SeekBar handle the
			// event as well.
			switch (motionEvent.getActionMasked()) {
				case MotionEvent.ACTION_UP:
					((MainActivity) getActivity()).unlockPager();
					((LockingScrollView) binding.scrollView).locked = false;
					break;
				case MotionEvent.ACTION_DOWN:
					((MainActivity) getActivity()).lockPager();
					((LockingScrollView) binding.scrollView).locked = true;
					break;
				default:
					view.performClick();
					break;
			}

			return false;
		}
	}
}
