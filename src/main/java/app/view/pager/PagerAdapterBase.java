/*
 * Abstract pager adapter base. Subclasses supply the page count and the update and destroy
 * callbacks, while dataSetObservable holds registered observers and dataSetObserver keeps one
 * further observer reference.
 */
package app.view.pager;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.ViewGroup;

public abstract class PagerAdapterBase {
    public final DataSetObservable dataSetObservable = new DataSetObservable();
    public DataSetObserver dataSetObserver;

    public abstract int getCount();
    public abstract void destroyItem(ViewGroup container, int position, Object object);
    public abstract void startUpdate(ViewGroup container);
    public abstract void finishUpdate(ViewGroup container);
}
