/*
 * Handles the welcome screen buttons. Action 0 moves the pager forward one page, and any other
 * action asks the second page's fragment to save the printer.
 */
package app.ui.activity;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.dorberix.octoremote.view.activity.WelcomeActivity;

import app.control.AddPrinterFragment;

public final class WelcomeNavigationListener implements View.OnClickListener {
	public final int action;
	public final WelcomeActivity activity;

	public WelcomeNavigationListener(WelcomeActivity activity, int action) {
		this.action = action;
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		int action = this.action;
		switch (action) {
			case 0: {
				ViewPager2 pager = (ViewPager2) activity.binding.viewPager;
				pager.setCurrentItem(pager.getCurrentItem() + 1);
				return;
			}
			default: {
				AddPrinterFragment fragment = activity.secondPageFragment;
				// Does nothing while the second page's fragment has not been set on the activity.
				if (fragment != null) {
					fragment.savePrinter();
				}
			}
		}
	}
}
