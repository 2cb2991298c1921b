package app.control;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.StringRes;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.component.PrinterComponent;
import com.google.android.material.snackbar.Snackbar;
import com.dorberix.octoremote.R;
import com.dorberix.octoremote.view.activity.MainActivity;

/**
 * Base for pages that offer swipe-to-refresh. refreshLayout stays null unless a subclass calls
 * initRefreshLayout.
 */
public abstract class RefreshFragment extends SnackbarFragment implements SwipeRefreshLayout.OnRefreshListener {

	public SwipeRefreshLayout refreshLayout;
	
	/**
	 * Called with the controls lock: while it is on, pages disable their controls and refresh
	 * by themselves.
	 */
	public void setAutoRefresh(boolean autoRefresh) {
		setControlsEnabled(autoRefresh);
	}

	public void setControlsEnabled(boolean locked) {
	}

	/**
	 * The toolbar's refresh, the same as pulling the page down.
	 */
	public void refresh() {
		onRefresh();
	}

	@Override
	public void onRefresh () {
		startRefresh();
	}

	/**
	 * Pages override this to load their data again; the default only shows the indicator.
	 */
	public void startRefresh() {
		setRefreshing(true);
	}

	/**
	 * Another printer was selected: the page drops what it shows and loads it for that printer.
	 */
	public void reload() {
		resetPresenter();
		resetView();
	}

	public void resetPresenter() {
	}

	public void showMessage(@StringRes int messageId, @Snackbar.Duration int duration, Object... formatArgs) {
		// After detach there is no activity, and the message is dropped.
		if (getActivity() != null) {
			((MainActivity) getActivity()).showSnackbar(messageId, duration, formatArgs);
		}
	}

	/**
	 * Requires the fragment to be attached to a MainActivity; otherwise the cast or the field read
	 * fails.
	 */
	public boolean isConnected() {
		MainActivity activity = (MainActivity)getActivity();
		return activity.controlsLocked;
	}
	
	public PrinterComponent getPrinterStatus() {
		return ((MainActivity) getActivity()).bindingHelper;
	}

	public void resetView() {
		reset();
	}

	public void reset() {
	}

	/**
	 * Default ignores results; pages that request permissions override this.
	 */
	public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

	}
	

	public void initRefreshLayout(View root) {
		refreshLayout = root.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		TypedValue typedValue = new TypedValue();
		Resources.Theme theme = getActivity().getTheme();
		// With resolveRefs true, data holds the final accent color rather than a reference.
		theme.resolveAttribute(R.attr.themeAccent, typedValue, true);
		refreshLayout.setColorSchemeColors(typedValue.data);
	}


	public void setRefreshing(boolean refreshing) {
		// A no-op for pages that never set up a refresh layout.
		if (refreshLayout != null) {
			refreshLayout.setRefreshing(refreshing);
		}
	}

	/**
	 * What the page presenters call while their lists load: the refresh indicator.
	 */
	public void setLoading(boolean loading) {
		setRefreshing(loading);
	}

	@Override
	public void onDestroyView () {
		super.onDestroyView();

		if (refreshLayout != null) {
			refreshLayout.removeAllViews();
		}
	}
}
