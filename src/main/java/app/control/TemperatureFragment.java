/*
 * Shows a temperature chart and a column of per-heater control rows, backed by a
 * TemperaturePresenter taken from the app component. onCreateView builds the page binding by hand
 * and sets up the chart. It then attaches the presenter, starts its profile and temperature
 * loaders, and refreshes only on the first creation without saved state. The `tools` list mirrors
 * the rows inside the controls layout and is what lookups, error display, presets and button
 * enabling walk. onDestroyView detaches the presenter and drops the rows, and onDestroy cancels
 * the presenter's three tasks.
 */
package app.control;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.preference.PreferenceManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.entity.temperature.ToolCommandEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import databinding.FragmentTemperaturePageBinding;
import databinding.TemperatureCardBinding;
import app.component.ComponentImpl;
import app.temperature.TemperaturePreset;
import chart.ChartState;
import presenter.TemperaturePresenter;
import task.CommandTask;
import task.DataLoader;
import ui.control.RelativeTimeFormatter;
import ui.control.TemperatureControlView;

public class TemperatureFragment extends RefreshFragment implements TemperatureControlView.TemperatureListener {
    public FragmentTemperaturePageBinding binding;
    /**
     * Rows in the same order as in the controls layout; addToolRow and rebuildTools change both
     * together. It is null until onCreateView first runs.
     */
    public List<TemperatureControlView> tools;
    public TemperaturePresenter presenter;

    @Override
    public void onRefresh() {
        // The spinner is shown before the presenter starts loading.
        setRefreshing(true);
        presenter.refresh();
    }

    @Override
    public void setControlsEnabled(boolean connected) {
        // Each row's preset, target and offset buttons get the negation of the argument.
        for (TemperatureControlView view : tools) {
            view.binding.targetPresetButton.setEnabled(!connected);
            view.binding.targetSetButton.setEnabled(!connected);
            view.binding.offsetSetButton.setEnabled(!connected);
        }
    }

    @Override
    public void reset() {
        TemperaturePresenter presenter = this.presenter;
        // Clearing the loaded flags makes both loaders fetch again on the next refresh.
        presenter.profileSource.loaded = false;
        presenter.tempSource.loaded = false;
        // The repository's series list and the chart data's own sets are both cleared, so no old
        // lines survive the redraw.
        presenter.tempSource.repository.data.dataSets.clear();
        presenter.tempSource.repository.data.data.getDataSets().clear();
        // With every heater flag false, the next data decides again which rows rebuildTools needs.
        presenter.hasTool1 = false;
        presenter.hasBed = false;
        presenter.hasTool2 = false;
        presenter.showTemperatures(new ChartState(), false);
        presenter.refresh();
    }

    public final void addToolRow(boolean hasTool1) {
        TemperatureControlView view = new TemperatureControlView(getActivity());
        // Labelled "tool0" when a second tool exists, otherwise with the generic tool label; the
        // row's tool number is 0.
        view.showPresetMenu(this, hasTool1 ? R.string.tool0 : R.string.tool, 0);
        tools.add(view);
        ((LinearLayout) binding.controls.content).addView(view);
    }

    public void rebuildTools(boolean hasTool1, boolean hasBed, boolean hasChamber) {
        // Current rows are compared by tool number: 1 is the second tool, -1 the bed, -2 the
        // chamber. Example: only a tool 0 row exists and hasTool1 is true, so the rows are
        // rebuilt. With no change it returns early, so the existing rows and their entries are
        // kept.
        boolean changed = hasTool1 != hasToolNumber(1) ||
                hasBed != hasToolNumber(-1) ||
                hasChamber != hasToolNumber(-2);
        if (!changed) {
            return;
        }

        // Without the controls layout there is nothing to rebuild.
        if ((LinearLayout) binding.controls.content == null) {
            return;
        }

        // List and layout are emptied together so that they stay index for index in step.
        tools.clear();
        ((LinearLayout) binding.controls.content).removeAllViews();

        // Rows are always rebuilt in the order tool 0, tool 1, bed, chamber.
        addToolRow(hasTool1);
        if (hasTool1) {
            TemperatureControlView view = new TemperatureControlView(getActivity());
            view.showPresetMenu(this, R.string.tool1, 1);
            tools.add(view);
            ((LinearLayout) binding.controls.content).addView(view);
        }
        if (hasBed) {
            TemperatureControlView view = new TemperatureControlView(getActivity());
            view.showPresetMenu(this, R.string.bed, -1);
            tools.add(view);
            ((LinearLayout) binding.controls.content).addView(view);
        }
        if (hasChamber) {
            TemperatureControlView view = new TemperatureControlView(getActivity());
            view.showPresetMenu(this, R.string.chamber, -2);
            tools.add(view);
            ((LinearLayout) binding.controls.content).addView(view);
        }
        // The new rows take the page's lock.
        setControlsEnabled(isConnected());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter is fetched again each time the view is created.
        this.presenter = ((ComponentImpl) getPrinterStatus()).reportProvider.get();
        View root = inflater.inflate(R.layout.fragment_temperature_page, container, false);
        // Names the first required card that is not found, for the exception at the end of this
        // method.
        int missingId = R.id.chart;
        View chartCard = ViewBindings.findChildViewById(root, R.id.chart);
        if (chartCard != null) {
            MaterialCardView chartCardView = (MaterialCardView) chartCard;
            LineChart chart = (LineChart) ViewBindings.findChildViewById(chartCard, R.id.temp_chart);
            if (chart == null) {
                String resourceName = chartCard.getResources().getResourceName(R.id.temp_chart);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            // The card view fills both the root and the card slot of the binding; its content is
            // the chart.
            TemperatureCardBinding chartBinding = new TemperatureCardBinding(chartCardView, chartCardView, chart);
            missingId = R.id.control;
            View controlCard = ViewBindings.findChildViewById(root, R.id.control);
            if (controlCard != null) {
                MaterialCardView controlCardView = (MaterialCardView) controlCard;
                LinearLayout controlsLayout = (LinearLayout) ViewBindings.findChildViewById(controlCard, R.id.temp_controls_layout);
                if (controlsLayout == null) {
                    String resourceName = controlCard.getResources().getResourceName(R.id.temp_controls_layout);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
                TemperatureCardBinding controlsBinding = new TemperatureCardBinding(controlCardView, controlCardView, controlsLayout);
                // The inflated root must be the SwipeRefreshLayout, and it fills both the root and
                // the refresh slots of the page binding.
                SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) root;
                binding = new FragmentTemperaturePageBinding(refreshLayout, chartBinding, controlsBinding, refreshLayout);
                // The list object outlives view recreation; onDestroyView only clears it.
                if (tools == null) {
                    tools = new ArrayList<>();
                }
                addToolRow(false); // tool zero is always shown

                initRefreshLayout(refreshLayout);

                ((LineChart) binding.temperatureChart.content).setTouchEnabled(false);
                ((LineChart) binding.temperatureChart.content).getLegend().setWordWrapEnabled(true);

                ((LineChart) binding.temperatureChart.content).getDescription().setEnabled(false);
                ((LineChart) binding.temperatureChart.content).getAxisRight().setEnabled(false);

                // With resolveRefs true, `data` holds the resolved colour, which is applied to the
                // left axis, the X axis and the legend.
                TypedValue typedValue = new TypedValue();
                getActivity().getTheme().resolveAttribute(
                        R.attr.themeTextColor, typedValue, true);
                int themeTextColor = typedValue.data;
                ((LineChart) binding.temperatureChart.content).getAxisLeft().setTextColor(themeTextColor);
                ((LineChart) binding.temperatureChart.content).getXAxis().setTextColor(themeTextColor);
                ((LineChart) binding.temperatureChart.content).getLegend().setTextColor(themeTextColor);

                ((LineChart) binding.temperatureChart.content).post(((LineChart) binding.temperatureChart.content)::invalidate);

                // The Y range stays fixed at 0–300 whatever the data holds.
                YAxis yAxis = ((LineChart) binding.temperatureChart.content).getAxisLeft();
                yAxis.setAxisMinimum(0.0F);
                yAxis.setAxisMaximum(300.0F);

                // The X range is fixed here, and RelativeTimeFormatter turns the axis values into
                // labels.
                XAxis xAxis = ((LineChart) binding.temperatureChart.content).getXAxis();
                xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
                xAxis.setAxisMinimum(4.957742E08F);
                xAxis.setAxisMaximum(4.957756E08F);
                xAxis.setValueFormatter(new RelativeTimeFormatter());

                TemperaturePresenter presenter = this.presenter;
                // The presenter is marked attached and given this view before its loaders run, so
                // their listeners find a view to update.
                presenter.attached = true;
                presenter.visible = true;
                presenter.view = this;
                presenter.profileSource.execute(presenter.profileListener, null);
                presenter.tempSource.execute(presenter.temperatureListener, null);
                setControlsEnabled(isConnected());
                // `initialized` stays on the presenter, so a recreated view does not refresh
                // again. Saved state carrying TEMPERATURE_KEY also skips the first refresh.
                if (!presenter.initialized) {
                    presenter.initialized = true;
                    if (savedInstanceState == null || !savedInstanceState.containsKey("TEMPERATURE_KEY")) {
                        presenter.refresh();
                    }
                }
                return refreshLayout;
            }
        }
        // Reached when either card is absent; `missingId` is then R.id.chart or R.id.control.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TemperaturePresenter presenter = this.presenter;
        // Each task is null-checked on its own, so a presenter that is only partly set up still
        // has its other tasks cancelled.
        if (presenter != null) {
            DataLoader temperatureTask = presenter.tempSource;
            if (temperatureTask != null) {
                temperatureTask.cancel();
            }
            DataLoader settingsTask = presenter.profileSource;
            if (settingsTask != null) {
                settingsTask.cancel();
            }
            CommandTask commandTask = presenter.settingsSource;
            if (commandTask != null) {
                commandTask.cancel();
            }
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TemperaturePresenter presenter = this.presenter;
        if (presenter != null) {
            // The presenter keeps its state but is marked detached and hidden while no view
            // exists.
            presenter.attached = false;
            presenter.visible = false;
        }
        // The rows belonged to the destroyed layout; the next onCreateView adds fresh ones to the
        // now empty list.
        if (tools != null) {
            tools.clear();
        }
    }

    public void showOffsetError(int tool, String error) {
        // Before the view exists nothing is shown. Every row with a matching tool number gets the
        // error.
        if ((LinearLayout) binding.controls.content == null) {
            return;
        }
        if (tools != null) {
            for (TemperatureControlView view : tools) {
                if (view.getToolNumber() == tool) {
                    view.setOffsetError(error);
                }
            }
        }
    }

    public void showTargetError(int tool, String error) {
        if ((LinearLayout) binding.controls.content == null) {
            return;
        }
        if (tools != null) {
            for (TemperatureControlView view : tools) {
                if (view.getToolNumber() == tool) {
                    view.setTargetError(error);
                }
            }
        }
    }

    /**
     * Non-numeric input shows "Enter target". Limits are read from preferences as strings on each
     * call, with defaults of 120 for bed and chamber and 300 for tools. Example: tool 0 with "310"
     * shows "Max 300℃". The maximum checks come first, so a negative value that passes them shows
     * "Min 0℃". A number below -2 is checked only against zero.
     */
    public void setTarget(int toolNumber, String temperature) {
        TemperaturePresenter presenter = this.presenter;
        Objects.requireNonNull(presenter);
        int target;
        try {
            target = Integer.parseInt(temperature);
        } catch (NumberFormatException e) {
            presenter.view.showTargetError(toolNumber, "Enter target");
            return;
        }
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(
                presenter.view.getActivity().getApplicationContext());
        int maxBed = Integer.parseInt(preferences.getString("pref_key_max_temp_bed", "120"));
        int maxChamber = Integer.parseInt(preferences.getString("pref_key_max_temp_chamber", "120"));
        int maxTool = Integer.parseInt(preferences.getString("pref_key_max_temp_tool", "300"));
        if (toolNumber == -1 && target > maxBed) {
            presenter.view.showTargetError(toolNumber, "Max " + maxBed + "\u2103");
        } else if (toolNumber == -2 && target > maxChamber) {
            presenter.view.showTargetError(toolNumber, "Max " + maxChamber + "\u2103");
        } else if (toolNumber >= 0 && target > maxTool) {
            presenter.view.showTargetError(toolNumber, "Max " + maxTool + "\u2103");
        } else if (target < 0) {
            presenter.view.showTargetError(toolNumber, "Min 0\u2103");
        } else {
            // A valid target goes out as a tool command through settingsSource, and the result is
            // reported to commandListener.
            presenter.settingsSource.execute(presenter.commandListener, ToolCommandEntity.target(toolNumber, target));
        }
    }

    /**
     * A linear scan of the current rows by tool number.
     */
    public final boolean hasToolNumber(int toolNumber) {
        for (TemperatureControlView toolControl : tools) {
            if (toolControl.getToolNumber() == toolNumber) {
                return true;
            }
        }
        return false;
    }


    public void setPresets(List<TemperaturePreset> presets) {
        // Every row gets the same preset list.
        for (TemperatureControlView view : tools) {
            view.setPresets(presets);
        }
    }
}
