/*
 * Framework Fragment that builds its view through an AsyncViewHelper, handing it the container's
 * context and the fragment arguments, then forwards the created view to it. When the view is
 * destroyed, any task the helper still holds is cancelled, its callback cleared and the reference
 * dropped before the superclass teardown runs.
 */
package app.fragment;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import helper.AsyncViewHelper;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class DelegateFragment extends Fragment {
    public AsyncViewHelper delegate = new AsyncViewHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // container must be non-null here, since its context is read directly.
        return delegate.createView(container.getContext(), inflater, container, DelegateFragment.this.getArguments());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        delegate.onViewCreated(view);
    }

    @Override
    public void onDestroyView() {
        AsyncViewHelper delegate = this.delegate;
        AsyncTask task = delegate.task;
        if (task != null) {
            // Stop the running task and detach it before the view goes away.
            task.cancel(true);
            delegate.task.callback = null;
            delegate.task = null;
        }
        super.onDestroyView();
    }
}
