/*
 * Shows a card of timelapse capture settings above a list of timelapse files, both bound by hand
 * in onCreateView and driven by a TimelapsePresenter taken from the app component. The presenter
 * holds the state that outlives the view: adapter, pending download, repositories and tasks. The
 * fragment registers itself as the presenter's view, marks it active, and wires the sort button,
 * save button, mode spinner and sort dialog. Refreshes, permission results and resets are
 * forwarded to the presenter, setAutoRefresh locks the controls while work runs, and onDestroy
 * cancels the presenter's background jobs.
 */
package app.control;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.component.FitHeightListView;

import java.util.ArrayList;

import app.component.ComponentImpl;
import androidx.viewbinding.ViewBindings;
import app.databinding.DialogFactoryModule;
import app.databinding.FeedbackBinding;
import app.databinding.FragmentGcodeBinding;
import app.files.TimelapseAdapter;
import task.CommandTask;
import task.DataLoader;
import app.util2.ViewShortcutUtils;
import presenter.TimelapsePresenter;
import ui.control.DialogClickListener;

public class TimelapseFragment extends RefreshFragment {
   /**
    * Assigned only in onCreateView after every view lookup succeeds, so it stays null if inflation
    * threw.
    */
   public TimelapsePresenter controller;
   /**
    * Null until onCreateView completes, which setAutoRefresh checks before touching any view.
    */
   public FeedbackBinding binding;
   /**
    * Built in each onCreateView from R.array.sort_modes; its item clicks go to a
    * DialogClickListener holding this fragment.
    */
   public androidx.appcompat.app.AlertDialog sortDialog;

   /**
    * Turns the refresh indicator on first, then asks the presenter to reload the list.
    */
   @Override
   public void startRefresh() {
      this.setRefreshing(true);
      this.controller.reload();
   }

   /**
    * Locks the controls that start changes while loading is true: the save button and every delete
    * button among the list's current rows.
    */
   @Override
   public void setAutoRefresh(boolean loading) {
      FeedbackBinding binding = this.binding;
      // May be called before the view exists, so it does nothing without a binding.
      if (binding == null) {
         return;
      }
      ((MaterialButton) ((FragmentGcodeBinding) binding.config).saveConfigButton).setEnabled(!loading);
      // No adapter means no rows yet, so there are no delete buttons to update.
      if (((FitHeightListView) ((DialogFactoryModule) this.binding.files).filesList).getAdapter() == null) {
         return;
      }
      // Only rows currently present as child views of the list are changed; rows the list builds
      // later are not touched here.
      for (int i = 0; i < ((FitHeightListView) ((DialogFactoryModule) this.binding.files).filesList).getChildCount(); i++) {
         ImageView deleteButton = (ImageView) ((FitHeightListView) ((DialogFactoryModule) this.binding.files).filesList)
                .getChildAt(i).findViewById(R.id.delete_button);
         // A row without a delete_button view is skipped.
         if (deleteButton != null) {
            deleteButton.setEnabled(!loading);
            // Disabled buttons are dimmed to 0.2 alpha; enabled ones return to 0.6, not fully
            // opaque.
            deleteButton.setAlpha(loading ? 0.2f : 0.6f);
         }
      }
   }

   /**
    * For request code 11 the outcome decides what happens to the presenter's pendingDownload; any
    * other code only gets the message on denial.
    */
   @Override
   public void onPermissionsResult(int reqCode, String[] perms, int[] grantResults) {
      // An empty result array counts as a denial, as Android returns one when the request is
      // interrupted; 0 is PERMISSION_GRANTED, and only the first result is checked.
      if ((grantResults.length <= 0 || grantResults[0] != 0)) {
         this.showMessage(R.string.requires_permission_storage, 0);
         if (reqCode == 11) {
            TimelapsePresenter presenter = this.controller;
            // Clears the progress shown for the pending item in the adapter, then drops the
            // reference.
            presenter.timelapseAdapter.clearProgress(presenter.pendingDownload);
            presenter.pendingDownload = null;
         }
      } else if (reqCode == 11) {
         TimelapsePresenter presenter = this.controller;
         // On a grant the pending item goes to startDownload; the reference is not cleared here.
         presenter.startDownload(presenter.pendingDownload);
      }
   }

   /**
    * Forces both the timelapse config and the file list to load again.
    */
   @Override
   public void resetView() {
      TimelapsePresenter presenter = this.controller;
      // Unlike onCreateView, which calls load with the loaded flag as it stands, this clears the
      // flag before loading with the same listener.
      presenter.configRepository.loaded = false;
      presenter.configRepository.load(presenter.timelapseListListener, null);
      presenter.reload();
   }

   /**
    * Shows only the config fields that apply to the selected mode, using View.VISIBLE (0) and
    * View.GONE (8). Mode 1 shows the interval row and post-roll box; mode 2 shows the retraction
    * row; any mode above 0 shows the frame rate row and enables the frame rate and retraction
    * edits; mode 0 hides all of them. For example, mode 2 hides the interval row but shows
    * retraction and frame rate.
    */
   public void setConfigMode(int newMode) {
      LinearLayout layout = (LinearLayout) ((FragmentGcodeBinding) binding.config).intervalLayout;
      int visibility = newMode == 1 ? 0 : 8;
      layout.setVisibility(visibility);
      // Next, the interval field's params are rebuilt with width 0 and WRAP_CONTENT (-2) height,
      // so its width comes from its weight in the parent: 6 in mode 1, 5 otherwise.
      binding.config.postRollCheckBox.setVisibility(newMode == 1 ? 0 : 8);
      ((TextInputLayout) ((FragmentGcodeBinding) binding.config).intervalTextLayout).setLayoutParams(
             new LinearLayout.LayoutParams(0, -2, newMode == 1 ? 6.0f : 5.0f)
      );
      ((LinearLayout) ((FragmentGcodeBinding) binding.config).retractionLayout).setVisibility(newMode == 2 ? 0 : 8);
      ((TextInputEditText) ((FragmentGcodeBinding) binding.config).frameRateEdit).setEnabled(newMode > 0);
      ((TextInputEditText) ((FragmentGcodeBinding) binding.config).retractionEdit).setEnabled(newMode > 0);
      ((LinearLayout) ((FragmentGcodeBinding) binding.config).frameRateLayout).setVisibility(newMode > 0 ? 0 : 8);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   /**
    * Inflates the page and resolves each required child by ID in a fixed order, throwing
    * NullPointerException naming the first one missing, then wires listeners and attaches the
    * presenter.
    */
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View root = inflater.inflate(R.layout.fragment_timelapse_page, container, false);
      // id, configId and fileId each hold the ID being looked up at their level, so whichever
      // lookup returns null leaves its ID there for the message.
      int id = R.id.config;
      View configView = ViewBindings.findChildViewById(root, R.id.config);
      if (configView != null) {
         MaterialCardView configCard = (MaterialCardView) configView;
         int configId = R.id.config_layout;
         LinearLayout configLayout = (LinearLayout) ViewBindings.findChildViewById(configView, R.id.config_layout);
         if (configLayout != null) {
            configId = R.id.frame_rate_edit_text;
            TextInputEditText frameRateEditText = (TextInputEditText) ViewBindings.findChildViewById(configView, R.id.frame_rate_edit_text);
            if (frameRateEditText != null) {
               configId = R.id.frame_rate_layout;
               LinearLayout frameRateLayout = (LinearLayout) ViewBindings.findChildViewById(configView, R.id.frame_rate_layout);
               if (frameRateLayout != null) {
                  configId = R.id.frame_rate_text_layout;
                  TextInputLayout frameRateTextLayout = (TextInputLayout) ViewBindings.findChildViewById(configView, R.id.frame_rate_text_layout);
                  if (frameRateTextLayout != null) {
                     configId = R.id.interval_edit_text;
                     TextInputEditText intervalEditText = (TextInputEditText) ViewBindings.findChildViewById(configView, R.id.interval_edit_text);
                     if (intervalEditText != null) {
                        configId = R.id.interval_layout;
                        LinearLayout intervalLayout = (LinearLayout) ViewBindings.findChildViewById(configView, R.id.interval_layout);
                        if (intervalLayout != null) {
                           configId = R.id.interval_text_layout;
                           TextInputLayout intervalTextLayout = (TextInputLayout) ViewBindings.findChildViewById(configView, R.id.interval_text_layout);
                           if (intervalTextLayout != null) {
                              configId = R.id.mode_spinner;
                              Spinner modeSpinner = (Spinner) ViewBindings.findChildViewById(configView, R.id.mode_spinner);
                              if (modeSpinner != null) {
                                 configId = R.id.post_roll_check_box;
                                 CheckBox postRollCheckBox = (CheckBox) ViewBindings.findChildViewById(configView, R.id.post_roll_check_box);
                                 if (postRollCheckBox != null) {
                                    configId = R.id.post_roll_edit_text;
                                    TextInputEditText postRollEditText = (TextInputEditText) ViewBindings.findChildViewById(configView, R.id.post_roll_edit_text);
                                    if (postRollEditText != null) {
                                       configId = R.id.post_roll_text_layout;
                                       TextInputLayout postRollTextLayout = (TextInputLayout) ViewBindings.findChildViewById(configView, R.id.post_roll_text_layout);
                                       if (postRollTextLayout != null) {
                                          configId = R.id.retraction_edit_text;
                                          TextInputEditText retractionEditText = (TextInputEditText) ViewBindings.findChildViewById(configView, R.id.retraction_edit_text);
                                          if (retractionEditText != null) {
                                             configId = R.id.retraction_layout;
                                             LinearLayout retractionLayout = (LinearLayout) ViewBindings.findChildViewById(configView, R.id.retraction_layout);
                                             if (retractionLayout != null) {
                                                configId = R.id.retraction_text_layout;
                                                TextInputLayout retractionTextLayout = (TextInputLayout) ViewBindings.findChildViewById(configView, R.id.retraction_text_layout);
                                                if (retractionTextLayout != null) {
                                                   configId = R.id.save_config_button;
                                                   MaterialButton saveConfigButton = (MaterialButton) ViewBindings.findChildViewById(configView, R.id.save_config_button);
                                                   if (saveConfigButton != null) {
                                                      configId = R.id.textView2;
                                                      TextView textView2 = (TextView) ViewBindings.findChildViewById(configView, R.id.textView2);
                                                      if (textView2 != null) {
                                                         FragmentGcodeBinding config = new FragmentGcodeBinding(configCard, configCard, configLayout,
                                                                frameRateEditText, frameRateLayout, frameRateTextLayout, intervalEditText, intervalLayout,
                                                                intervalTextLayout, modeSpinner, postRollCheckBox, postRollEditText, postRollTextLayout,
                                                                retractionEditText, retractionLayout, retractionTextLayout, saveConfigButton, textView2);
                                                         id = R.id.file;
                                                         View fileView = ViewBindings.findChildViewById(root, R.id.file);
                                                         if (fileView != null) {
                                                            int fileId = R.id.card_no_files;
                                                            MaterialCardView noFilesCard = (MaterialCardView) ViewBindings.findChildViewById(fileView, R.id.card_no_files);
                                                            if (noFilesCard != null) {
                                                               fileId = R.id.card_view_timelapse_files;
                                                               MaterialCardView filesCard = (MaterialCardView) ViewBindings.findChildViewById(fileView, R.id.card_view_timelapse_files);
                                                               if (filesCard != null) {
                                                                  fileId = R.id.files_list;
                                                                  FitHeightListView filesList = (FitHeightListView) ViewBindings.findChildViewById(fileView, R.id.files_list);
                                                                  if (filesList != null) {
                                                                     fileId = R.id.no_files_label;
                                                                     TextView noFilesLabel = (TextView) ViewBindings.findChildViewById(fileView, R.id.no_files_label);
                                                                     if (noFilesLabel != null) {
                                                                        fileId = R.id.sort_button;
                                                                        ImageView sortButton = (ImageView) ViewBindings.findChildViewById(fileView, R.id.sort_button);
                                                                        if (sortButton != null) {
                                                                           // The file section's root is cast to LinearLayout;
                                                                           // any other layout type would throw
                                                                           // ClassCastException.
                                                                           DialogFactoryModule files = new DialogFactoryModule((LinearLayout) fileView,
                                                                                  noFilesCard, filesCard, filesList, noFilesLabel, sortButton);
                                                                           id = R.id.main_layout;
                                                                           LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(root, R.id.main_layout);
                                                                           if (mainLayout != null) {
                                                                              // The inflated root must be a SwipeRefreshLayout; it
                                                                              // is also the layout handed to initRefreshLayout.
                                                                              SwipeRefreshLayout rootView = (SwipeRefreshLayout) root;
                                                                              binding = new FeedbackBinding(rootView, config, files, mainLayout, rootView);
                                                                              initRefreshLayout(rootView);
                                                                              // The presenter may already have been set up by an
                                                                              // earlier view of this fragment; the setup that must
                                                                              // run only once is guarded by initialized below.
                                                                              this.controller = ((ComponentImpl) getPrinterStatus()).iconProvider.get();
                                                                              ((ImageView) ((DialogFactoryModule) binding.files).sortButton)
                                                                                     .setOnClickListener(new TimelapseClickListener(this, 0));
                                                                              ((MaterialButton) ((FragmentGcodeBinding) binding.config).saveConfigButton)
                                                                                     .setOnClickListener(new TimelapseClickListener(this, 1));
                                                                              // The files card and the empty-list card receive the
                                                                              // same large and small radii, in opposite argument
                                                                              // order.
                                                                              float smallRadius = getResources().getDimension(R.dimen.card_corner_radius_small);
                                                                              float radius = getResources().getDimension(R.dimen.card_corner_radius);
                                                                              ViewShortcutUtils.setCardCornerRadius(binding.files.filesCard,
                                                                                     radius, smallRadius);
                                                                              ViewShortcutUtils.setCardCornerRadius(binding.files.noFilesCard,
                                                                                     smallRadius, radius);
                                                                              ((Spinner) ((FragmentGcodeBinding) binding.config).modeSpinner)
                                                                                     .setAdapter(new ArrayAdapter<>(getActivity(),
                                                                                     android.R.layout.simple_spinner_dropdown_item,
                                                                                     getResources().getStringArray(R.array.timelapse_modes)));
                                                                              ((Spinner) ((FragmentGcodeBinding) binding.config).modeSpinner)
                                                                                     .setOnItemSelectedListener(this.controller);
                                                                              // Built here but not shown; sortDialog keeps it for
                                                                              // later.
                                                                              androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                                                              builder.setTitle("Sort by");
                                                                              builder.setItems(R.array.sort_modes, new DialogClickListener(this));
                                                                              sortDialog = builder.create();
                                                                              // 4 = LayoutTransition.CHANGING
                                                                              binding.mainLayout.getLayoutTransition().enableTransitionType(4);
                                                                              ((LinearLayout) ((FragmentGcodeBinding) binding.config).configLayout)
                                                                                     .getLayoutTransition().setStartDelay(1, 0L);
                                                                              // Registers this fragment as the presenter's view
                                                                              // and marks it active; onDestroyView clears active
                                                                              // again.
                                                                              TimelapsePresenter presenter = this.controller;
                                                                              presenter.view = this;
                                                                              presenter.active = true;
                                                                              // First view only: creates an empty adapter, applies
                                                                              // the saved sort mode and starts the first list
                                                                              // load; later views reuse the adapter and its items.
                                                                              if (!presenter.initialized) {
                                                                                 presenter.initialized = true;
                                                                                 presenter.timelapseAdapter = new TimelapseAdapter(getActivity(), new ArrayList<>(), presenter);
                                                                                 // The sort mode is stored as a string preference; a
                                                                                 // stored value that isn't an integer makes parseInt
                                                                                 // throw NumberFormatException.
                                                                                 int sortMode = Integer.parseInt(PreferenceManager
                                                                                        .getDefaultSharedPreferences(getActivity().getApplicationContext())
                                                                                        .getString("pref_timelapse_sort_mode", "0"));
                                                                                 TimelapseAdapter adapter = presenter.timelapseAdapter;
                                                                                 adapter.sortMode = sortMode;
                                                                                 adapter.sortItems();
                                                                                 presenter.reload();
                                                                              }
                                                                              // The config is requested on every view creation,
                                                                              // while the list reloads here only on the first.
                                                                              presenter.configRepository.load(presenter.timelapseListListener, null);
                                                                              // The controls lock as it stands, as the other pages read it when created.
                                                                              setAutoRefresh(isConnected());
                                                                              return rootView;
                                                                           }
                                                                           // Reached when main_layout is missing; id holds
                                                                           // R.id.main_layout.
                                                                           throw new NullPointerException("Missing required view with ID: "
                                                                                  .concat(root.getResources().getResourceName(id)));
                                                                        }
                                                                     }
                                                                  }
                                                               }
                                                            }
                                                            // Reached when any file-section child is missing;
                                                            // fileId names it, resolved through the file view's
                                                            // resources.
                                                            throw new NullPointerException("Missing required view with ID: "
                                                                   .concat(fileView.getResources().getResourceName(fileId)));
                                                         }
                                                         // Reached when the file section itself is missing,
                                                         // with id set to R.id.file.
                                                         throw new NullPointerException("Missing required view with ID: "
                                                                .concat(root.getResources().getResourceName(id)));
                                                      }
                                                   }
                                                }
                                             }
                                          }
                                       }
                                    }
                                 }
                              }
                           }
                        }
                     }
                  }
               }
            }
         }
         // Any missing config-card child ends here, named by configId.
         throw new NullPointerException("Missing required view with ID: "
                .concat(configView.getResources().getResourceName(configId)));
      }
      // The config card itself was not found, so id still holds R.id.config.
      throw new NullPointerException("Missing required view with ID: "
             .concat(root.getResources().getResourceName(id)));
   }

   /**
    * Cancels the presenter's background jobs; controller is null if onCreateView never finished,
    * and each job may not exist yet, hence the null checks.
    */
   @Override
   public void onDestroy() {
      super.onDestroy();
      TimelapsePresenter presenter = this.controller;
      if (presenter != null) {
         DataLoader repo = presenter.configRepository;
         if (repo != null) {
            repo.cancel();
         }

         CommandTask task = presenter.downloadManager;
         if (task != null) {
            task.cancel();
         }

         task = presenter.fileStore;
         if (task != null) {
            task.cancel();
         }

         task = presenter.settingsStore;
         if (task != null) {
            task.cancel();
         }
      }
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Pairs with active = true in onCreateView; the presenter lives on until onDestroy cancels
      // its jobs.
      this.controller.active = false;
   }
}
