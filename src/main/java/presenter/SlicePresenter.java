/*
 * Connects the slicer screen to its loaders. The constructor creates the three listeners and
 * registers the profile and slicer-list listeners, refresh starts the profile and printer-list
 * loads, and loaded data reaches the view through those listeners. Every view update is guarded by
 * viewAttached, so results that arrive with no view are dropped, not queued. Slicing reports
 * through SliceCommandListener, which shows a snackbar for success, for a recoverable failure, or
 * for any other failure.
 */
package presenter;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.button.MaterialButton;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.slicer.SliceCommandEntity;

import java.util.ArrayList;
import java.util.List;

import task.CommandTask;
import task.DataLoader;
import app.databinding.SlicerLayoutBindings;
import app.error.RecoverableError;
import app.repository.RepositoryEvent;
import app.files.FileEntry2;
import app.control.SlicerFragment;
import app.loader.PrinterListLoader;
import app.loader.PrinterListRemoteLoader;
import app.model.PrinterProfile;
import app.slicer.SlicerLoader;
import app.slicer.SlicerQueryTask;
import app.slicer.SlicerCommandTask;
import app.slicer.SlicerGroup;

public class SlicePresenter {

    public SliceProfileListListener profileListListener;
    public SliceFileListListener fileListListener;
    public boolean viewAttached;
    public SliceCommandListener sliceCommandListener;
    public SlicerLoader sliceFileLoader;
    public PrinterListLoader printerListLoader;
    public SlicerQueryTask sliceProfileLoader;
    public PrinterListRemoteLoader printerListRemoteLoader;
    public SlicerFragment slicerView;
    public FileEntry2 sliceFile;
    public boolean sliceEnabled;
    /** Set by the first view, so the list is first shown as loading, and fetched, only once. */
    public boolean started;
    public SlicerCommandTask sliceStateLoader;


    public SlicePresenter(SlicerLoader sliceFileLoader, PrinterListLoader printerListLoader, SlicerQueryTask sliceProfileLoader, PrinterListRemoteLoader printerListUpdateLoader, SlicerCommandTask sliceStateLoader) {

        this.printerListLoader = printerListLoader;
        this.sliceFileLoader = sliceFileLoader;
        this.sliceProfileLoader = sliceProfileLoader;
        this.printerListRemoteLoader = printerListUpdateLoader;
        this.sliceStateLoader = sliceStateLoader;
        profileListListener = new SliceProfileListListener();
        fileListListener = new SliceFileListListener();
        sliceCommandListener = new SliceCommandListener();
        printerListLoader.addListener(profileListListener);
        sliceFileLoader.addListener(fileListListener);
    }

    /**
     * Shows one placeholder group labelled "Loading..." in the slicer list; with no view attached
     * it does nothing.
     */
    public final void initialize() {

        ArrayList<SlicerGroup> progressData = new ArrayList<>();
        progressData.add(new SlicerGroup("Loading...", "Loading..."));

        if(viewAttached) {
            slicerView.populateSlicers(progressData);
        }
    }

    /**
     * The file is stored even with no view, but the view is updated only when attached, so a view
     * attached later does not get the file from this call.
     */
    public void setSliceFile(FileEntry2 sliceFile) {

        this.sliceFile = sliceFile;

        if(viewAttached) {

            SlicerFragment view = slicerView;
            view.slicerFile = sliceFile;
            // An empty label and output name mean no file. The pattern is end-anchored and case
            // sensitive, so "part.stl" becomes "part.gco" while "part.STL" stays as it is.
            view.viewBinding.gen.fileLabel.setText(sliceFile == null ? "" : sliceFile.getName());
            // Suggest a GCODE output name derived from the STL file name
            view.viewBinding.gen.outputNameEditText.setText(sliceFile != null ? sliceFile.getName().replaceAll("stl$", "gco") : "");
            // The slice button appears only with a file, and the select button only without one.
            view.viewBinding.gen.sliceButton.setVisibility(view.slicerFile == null ? View.GONE : View.VISIBLE);
            view.viewBinding.gen.selectFileButton.setVisibility(view.slicerFile != null ? View.GONE : View.VISIBLE);
        }
    }

    public void refresh() {

        if(viewAttached) {
            // Loading is cleared when the slicer list listener receives data or an error.
            slicerView.setLoading(true);
        }

        // Both loads run with no callback.
        sliceProfileLoader.execute(null, null);

        printerListRemoteLoader.execute(null, null);
    }

    /**
     * Shows slicer groups from the first load and from later events alike, and clears the loading
     * state; an error also clears it and shows a generic snackbar.
     */
    public final class SliceFileListListener implements DataLoader.EventListener<List<SlicerGroup>> {

        @Override
        public void onError(Exception e) {

            if(viewAttached) {

                slicerView.setLoading(false);
                slicerView.showSnackbar(R.string.error, 0);
            }
        }

        @Override
        public void onLoaded(List<SlicerGroup> fileList) {

            if(viewAttached) {

                slicerView.populateSlicers(fileList);
                slicerView.setLoading(false);
            }
        }

        @Override
        public void onEvent(List<SlicerGroup> newValue, RepositoryEvent event) {

            if(viewAttached) {

                slicerView.populateSlicers(newValue);
                slicerView.setLoading(false);
            }
        }
    }

    public final class SliceCommandListener implements CommandTask.TaskCallback<SliceCommandEntity, SliceCommandEntity> {

        @Override
        public void onSuccess(SliceCommandEntity result) {

            if(!viewAttached) {
                return;
            }
            slicerView.showSnackbar(R.string.slicing_started, 0, result.getFileName());
        }

        @Override
        public void onFailure(Exception e, SliceCommandEntity failedOn) {

            if(!viewAttached) {
                return;
            }
            // A RecoverableError shows the can't-print-while-slicing message; any other failure
            // shows the slicer error.
            if(e instanceof RecoverableError) {

                slicerView.showSnackbar(R.string.cant_print_while_slicing, 0);
            }
            else {

                slicerView.showSnackbar(R.string.error_slicer, 0);
            }
        }
    }

    /**
     * Fills the printer profile spinner on the first load and on PROFILES_UPDATED events; errors
     * and other events change nothing.
     */
    public final class SliceProfileListListener implements DataLoader.EventListener<List<PrinterProfile>> {

        @Override
        public void onLoaded(List<PrinterProfile> profiles) {

            updateProfiles(profiles);
        }

        @Override
        public void onEvent(List<PrinterProfile> profiles, RepositoryEvent event) {

            if(RepositoryEvent.PROFILES_UPDATED.equals(event)) {

                updateProfiles(profiles);
            }
        }

        @Override
        public void onError(Exception e) {

        }

        public void updateProfiles(List<PrinterProfile> profiles) {

            if(viewAttached) {

                SlicerFragment view = slicerView;
                view.populateSpinner(view.viewBinding.gen.printerProfileSpinner, profiles);
            }
        }
    }
}
