/*
 * Handles clicks for the two buttons of the slicer fragment, with the branch chosen by mode. Mode
 * 0 checks that a file and a slicer, slicing profile and printer profile are all selected, then
 * builds a slice command and runs it through the presenter's slice loader. Any other mode tells
 * the fragment's listener so it can pick a file.
 */
package app.control;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.slicer.SliceCommandEntity;
import app.databinding.SlicerLayoutBindings;
import app.model.PrinterProfile;
import app.slicer.SlicerGroup;
import app.slicer.SlicerProfile;

public final class SlicerClickListener
		implements View.OnClickListener {
			/**
			 * SlicerFragment passes 0 for the slice button and 1 for the select file button; any
			 * value other than 0 takes the select file branch.
			 */
			public final int mode ; //mode

			public final SlicerFragment fragment ; //fragment
	@Override
		public final void onClick (View view ) {
				switch(mode ) {
				case 0:
//Clicked the slice button
					//sanity check just making sure that a file was selected...
					if (fragment.slicerFile != null ) {
						//validate inputs...
						SlicerGroup slicerGroup = null;
						// The instanceof test also fails when nothing is selected, such as when
						// the adapter is empty, so a null selection leads to the message below.
						if (fragment.viewBinding.gen.slicerSpinner.getSelectedItem() instanceof SlicerGroup ) {
								slicerGroup = (SlicerGroup) fragment.viewBinding.gen.slicerSpinner.getSelectedItem();
						}
						// Each missing selection shows a message, refreshes the fragment and
						// breaks out of the switch, so no command is sent.
						if (slicerGroup == null ) {
							fragment.showMessage(R .string .no_slicer , 0 );
							fragment.refresh ();
							break;
						}
						SlicerProfile slicerProfile = null;
						if (fragment.viewBinding.gen.slicingProfileSpinner.getSelectedItem() instanceof SlicerProfile ) {
								slicerProfile = (SlicerProfile) fragment.viewBinding.gen.slicingProfileSpinner.getSelectedItem();
						}
						if (slicerProfile == null ) {
							fragment.showMessage(R .string .no_slicer_profiles , 0 );
							fragment.refresh ();
							break;
						}
						PrinterProfile printerProfile = null;
						if (fragment.viewBinding.gen.printerProfileSpinner.getSelectedItem() instanceof PrinterProfile ) {
								printerProfile = (PrinterProfile) fragment.viewBinding.gen.printerProfileSpinner.getSelectedItem();
						}
						if (printerProfile == null ) {
							fragment.showMessage(R .string .no_printer_profiles , 0 );
							fragment.refresh ();
							break;
						}
						//otherwise we're good to run
						String outputName = fragment.viewBinding.gen.outputNameEditText.getText().toString();
						// An empty output name is passed on as null.
						if (outputName.isEmpty()) {
								outputName = null ;
					}
						SliceCommandEntity.Builder b = new SliceCommandEntity.Builder(slicerGroup .key , slicerProfile .key , printerProfile .toString());
						//position at the center of the build volume
						float x = (printerProfile.volume.minX + printerProfile.volume.maxX) / 2f;
						float y = (printerProfile.volume.minY + printerProfile.volume.maxY) / 2f;
						// After-slicing position 1 sets only the first option to true and position
						// 2 only the second; position 0 leaves both null.
						SliceCommandEntity entity = b.file(fragment.slicerFile .getName (), fragment.slicerFile .getOrigin (), fragment.slicerFile .getPath (), outputName ).
								options(fragment.viewBinding.gen.afterSlicingSpinner .getSelectedItemPosition () == 1 ? true : null , fragment.viewBinding.gen.afterSlicingSpinner .getSelectedItemPosition () == 2 ? true : null ).
								position(x , y ).build ();
						//start slicing
						fragment.slicerPresenter .sliceStateLoader .execute (fragment.slicerPresenter .sliceCommandListener , entity );
					}
					break;
				default:
					//Clicked the select file button
					//send a message to the activity that this button was pressed so it can launch the intent to select the file
					if (fragment.listener != null ) {
						// The listener is null after the fragment detaches, and then the click
						// does nothing.
						fragment.listener .onAction ();
					}
					break;
			}
		}  //onClick
		public SlicerClickListener (SlicerFragment fragment , int mode ) {
			this.mode = mode ;
			this.fragment = fragment ;
		}  //SlicerClickListener
}  //class SlicerClickListener
