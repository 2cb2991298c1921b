package app.control;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewbinding.ViewBindings;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;

import databinding.FragmentSlicerPageBinding;
import app.component.ComponentImpl;
import app.databinding.SlicerLayoutBindings;
import app.files.FileEntry2;
import app.slicer.SlicerGroup;
import presenter.SlicePresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The hosting activity must implement SlicerListener. The presenter outlives the view and is told
 * whether a view is attached.
 */
public class SlicerFragment
	extends RefreshFragment
	implements AdapterView.OnItemSelectedListener
{

	/** Controls the data and view. */
	public SlicePresenter slicerPresenter;

	/** The binding of the fragment's layout. */
	public FragmentSlicerPageBinding viewBinding;

	public SlicerFragment.SlicerListener listener;

	public FileEntry2 slicerFile;

	/**
	 * Must implement this interface in the activity that contains this fragment.
	 */
	public interface SlicerListener
	{

		/**
		 * Fired when a user interacts with this fragment.
		 */
		void onAction();
	}

	/**
	 * Tells this fragment to refresh.
	 */
	@Override
	public void startRefresh()
	{
		// The refresh indicator is turned on before the presenter refreshes.
		setRefreshing(true);
		slicerPresenter.refresh();
	}

	/**
	 * Called when auto refresh changes. The slice button is disabled while it is enabled.
	 *
	 * @param enabled Whether auto refresh is enabled.
	 */
	@Override
	public void setAutoRefresh(boolean enabled)
	{
		// disable slice button
		viewBinding.gen.sliceButton.setEnabled(!enabled);
	}

	/**
	 * Resets the presenter's data and runs its tasks again.
	 */
	@Override
	public void resetView()
	{
		// The loaded flags are reset before the tasks run again, so both lists are fetched anew
		// for the printer now selected. The file is cleared before initialize runs.
		slicerPresenter.sliceFileLoader.loaded = false;
		slicerPresenter.printerListLoader.loaded = false;
		slicerPresenter.sliceFileLoader.execute(slicerPresenter.fileListListener, null);
		slicerPresenter.printerListLoader.execute(slicerPresenter.profileListListener, null);
		slicerPresenter.setSliceFile(null);

		slicerPresenter.initialize();
	}

	/**
	 * Wraps the given list of items with an ArrayAdapter, and assigns to the given spinner.
	 */
	public final <T> void populateSpinner(Spinner spinner, List<T> items)
	{
		//if list is NULL, make an empty list so the adapter doesn't have issues with a NULL
		if (items == null ) {
			// A null list becomes an empty one, leaving the spinner with no items.
			items = new ArrayList<T>();
		}
		ArrayAdapter<T> arrayAdapter = new ArrayAdapter<T>(getActivity(), android.R.layout.simple_spinner_dropdown_item, items );
		arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(arrayAdapter);
	}

	/**
	 * Populate the choice of slicers.  Doesn't populate the slicer profiles, because the selected slicer changing triggers an update to them.
	 */
	public void populateSlicers (List<SlicerGroup > slicers ) {
		this.populateSpinner(viewBinding.gen .slicerSpinner , slicers );
		// SlicerClickListener reads positions 1 and 2 of this spinner, so the order of the
		// slicer_actions array matters.
		this.populateSpinner(viewBinding.gen .afterSlicingSpinner , Arrays .asList (getResources () .getStringArray (R.array .slicer_actions )));
	}  //populateSlicers

	/**
	 * Make sure we can communicate directly with the activity that is attached.
	 */
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// A host that does not implement SlicerListener fails at attach instead of at the first
		// select-file click.
		if (context instanceof SlicerFragment.SlicerListener)
		{
			listener = (SlicerFragment.SlicerListener) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement OnFragmentInteractionListener");
		}
	}

	/**
	 * Called when the fragment is created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}


	/**
	 * Initialize the view.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// inject dependencies
		slicerPresenter = ((ComponentImpl) getPrinterStatus()).tileProvider.get();
		// inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_slicer_page, container, false);
		// bind the views of the layout
		View gen = ViewBindings.findChildViewById(view, R.id.gen);
		if (gen == null)
		{
			String resourceName = view.getResources().getResourceName(R.id.gen);
			throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
		}
		// missingId follows the view currently being looked up, so the exception thrown at the end
		// names the first view that is absent. All these views are required.
		int missingId = R.id.after_slicing_spinner;
		Spinner afterSlicingSpinner = (Spinner) ViewBindings.findChildViewById(gen, R.id.after_slicing_spinner);
		if (afterSlicingSpinner != null)
		{
			// gen must be a MaterialCardView. It fills two slots of the bindings.
			MaterialCardView card = (MaterialCardView) gen;
			missingId = R.id.file_label;
			TextView fileLabel = (TextView) ViewBindings.findChildViewById(gen, R.id.file_label);
			if (fileLabel != null)
			{
				missingId = R.id.output_name_edit_text;
				EditText outputNameEditText = (EditText) ViewBindings.findChildViewById(gen, R.id.output_name_edit_text);
				if (outputNameEditText != null)
				{
					missingId = R.id.printer_profile_spinner;
					Spinner printerProfileSpinner = (Spinner) ViewBindings.findChildViewById(gen, R.id.printer_profile_spinner);
					if (printerProfileSpinner != null)
					{
						missingId = R.id.select_file_button;
						MaterialButton selectFileButton = (MaterialButton) ViewBindings.findChildViewById(gen, R.id.select_file_button);
						if (selectFileButton != null)
						{
							missingId = R.id.slice_button;
							MaterialButton sliceButton = (MaterialButton) ViewBindings.findChildViewById(gen, R.id.slice_button);
							if (sliceButton != null)
							{
								missingId = R.id.slicer_spinner;
								Spinner slicerSpinner = (Spinner) ViewBindings.findChildViewById(gen, R.id.slicer_spinner);
								if (slicerSpinner != null)
								{
									missingId = R.id.slicing_profile_spinner;
									Spinner slicingProfileSpinner = (Spinner) ViewBindings.findChildViewById(gen, R.id.slicing_profile_spinner);
									if (slicingProfileSpinner != null)
									{
										SlicerLayoutBindings bindings = new SlicerLayoutBindings(card, afterSlicingSpinner, card,
											fileLabel, outputNameEditText, printerProfileSpinner, selectFileButton, sliceButton,
											slicerSpinner, slicingProfileSpinner);
										// The layout's root view must be a SwipeRefreshLayout.
										SwipeRefreshLayout layout = (SwipeRefreshLayout) view;
										viewBinding = new FragmentSlicerPageBinding(layout, bindings, layout);
										SwipeRefreshLayout root = viewBinding.rootView;

										//add on click handlers
										viewBinding.gen.sliceButton.setOnClickListener(new SlicerClickListener(this, 0));
										viewBinding.gen.selectFileButton.setOnClickListener(new SlicerClickListener(this, 1));

										//set up the refresh layout
										initRefreshLayout(root);

										//when the selected slicer changes, the slicer profile spinner will be updated
										viewBinding.gen .slicerSpinner.setOnItemSelectedListener (this );
										//set button enabled state
										boolean started = isConnected();
										viewBinding.gen .sliceButton .setEnabled(!started );
										//attach this view to the presenter
										SlicePresenter presenter = slicerPresenter;
										Log.d("SlicerPresenter",
											String.format("setView %s, started = %b", this, presenter.started));
										// viewAttached and view are set before the tasks run, so
										// their callbacks can reach this view. started makes
										// initialize and refresh run once per presenter. A
										// recreated view only reruns the two list tasks and
										// setFile.
										presenter.viewAttached = true;
										presenter.slicerView = this;
										presenter.sliceFileLoader.execute(presenter.fileListListener, null);
										presenter.printerListLoader.execute(presenter.profileListListener, null);
										if (!presenter.started)
										{
											presenter.started = true;
											presenter.initialize();
											presenter.refresh();
										}
										// Reapplies the file chosen before the view was recreated.
										presenter.setSliceFile(presenter.sliceFile);
										//return the root view
										return root;
									}
								}
							}
						}
					}
				}
			}
		}
		// Reached only when one of the lookups above returned null.
		String resourceName = gen.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}

	/**
	 * On destroy, call the cleanup functions for the presenter.
	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The presenter is only set in onCreateView, which may not have run.
		if(slicerPresenter != null) {
			if (slicerPresenter .sliceFileLoader != null ) {
				slicerPresenter.sliceFileLoader.cancel();
			}
			if (slicerPresenter .printerListLoader != null ) {
				slicerPresenter.printerListLoader.cancel();
			}
		}
	}

	/**
	 * On destroy view, remove the view from the presenter so it knows it can't be used anymore.
	 */
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The presenter keeps running after the view is gone. This flag marks the view as
		// unusable.
		slicerPresenter .viewAttached = false;
		slicerPresenter.slicerView = null;
	}

	/**
	 * Make sure we dereference the activity.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		// SlicerClickListener checks for null, so a click after detach does not reach the old
		// activity.
		listener = null;
	}

	/**
	 * Set up a listener for the slicer selection.
	 * When the selected slicer is changed, repopulate the slicer profiles spinner with the selected slicer's profiles.
	 */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// Selecting an item that is not a SlicerGroup leaves the profile spinner unchanged.
		if (parent == null ) {
			return;
		}
		Object erm = parent .getSelectedItem ();
		if (erm instanceof SlicerGroup ) {
			SlicerGroup slicerProfiles = (SlicerGroup) parent.getSelectedItem();
			this.populateSpinner(viewBinding.gen.slicingProfileSpinner, slicerProfiles.profiles);
		}
	}  //onItemSelected

	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{

	}
}  //SlicerFragment
