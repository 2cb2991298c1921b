package databinding;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Views of layout fragment_temperature_page, looked up by TemperatureFragment: the chart card and
 * the card holding the heater rows.
 */
public final class FragmentTemperaturePageBinding {
    public final SwipeRefreshLayout rootView;
    public final TemperatureCardBinding temperatureChart;
    public final TemperatureCardBinding controls;
    public final SwipeRefreshLayout refreshLayout;

    public FragmentTemperaturePageBinding(SwipeRefreshLayout rootView, TemperatureCardBinding temperatureChart,
            TemperatureCardBinding controls, SwipeRefreshLayout refreshLayout) {
        this.rootView = rootView;
        this.temperatureChart = temperatureChart;
        this.controls = controls;
        this.refreshLayout = refreshLayout;
    }
}
