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
	
	public abstract void setAutoRefresh(boolean autoRefresh);

	@Override
	public void onRefresh () {
		setRefreshing(true);
	}

	@Override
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
	public boolean isControlsLocked() {
		MainActivity activity = (MainActivity)getActivity();
		return activity.controlsLocked;
	}
	
	public PrinterComponent getPrinterStatus() {
		return ((MainActivity) getActivity()).component;
	}

	public abstract void resetView();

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

	@Override
	public void onDestroyView () {
		super.onDestroyView();

		if (refreshLayout != null) {
			refreshLayout.removeAllViews();
		}
	}
}
