package app.databinding;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

/**
 * Views of the slicer card (the include gen of layout fragment_slicer_page), looked up by
 * SlicerFragment: the file, the slicer, slicing profile and printer profile choices, the output
 * name, what to do after slicing, and the two buttons.
 */
public final class SlicerLayoutBindings {
    public final MaterialCardView rootView;
    public final Spinner afterSlicingSpinner;
    public final MaterialCardView gen;
    public final TextView fileLabel;
    public final EditText outputNameEditText;
    public final Spinner printerProfileSpinner;
    public final MaterialButton selectFileButton;
    public final MaterialButton sliceButton;
    public final Spinner slicerSpinner;
    public final Spinner slicingProfileSpinner;

    public SlicerLayoutBindings(MaterialCardView rootView, Spinner afterSlicingSpinner, MaterialCardView gen,
            TextView fileLabel, EditText outputNameEditText, Spinner printerProfileSpinner,
            MaterialButton selectFileButton, MaterialButton sliceButton, Spinner slicerSpinner,
            Spinner slicingProfileSpinner) {
        this.rootView = rootView;
        this.afterSlicingSpinner = afterSlicingSpinner;
        this.gen = gen;
        this.fileLabel = fileLabel;
        this.outputNameEditText = outputNameEditText;
        this.printerProfileSpinner = printerProfileSpinner;
        this.selectFileButton = selectFileButton;
        this.sliceButton = sliceButton;
        this.slicerSpinner = slicerSpinner;
        this.slicingProfileSpinner = slicingProfileSpinner;
    }
}
