/*
 * Same delegate pattern as DelegateFragment but built on n_2. N builds the view through an
 * AsyncViewHelper with the field o as arguments, and Z forwards the created view to it. O cancels
 * and drops any task the helper still holds before setting L.
 */
package app.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.n_2;

import helper.AsyncViewHelper;

public class SupportDelegateFragment extends n_2 {
    public AsyncViewHelper delegate = new AsyncViewHelper();

    @Override
    public View N(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container must be non-null, as its context is read directly.
        return delegate.createView(container.getContext(), inflater, container, SupportDelegateFragment.this.o);
    }

    @Override
    public void Z(View view, Bundle savedInstanceState) {
        delegate.onViewCreated(view);
    }

    @Override
    public void O() {
        AsyncViewHelper delegate = this.delegate;
        AsyncTask task = delegate.task;
        if (task != null) {
            // Stop the running task and detach it before the view goes away.
            task.cancel(true);
            delegate.task.callback = null;
            delegate.task = null;
        }
        L = true;
    }
}
