/*
 * A base RecyclerView list item that keeps an identifier and a selection flag. It inflates a view,
 * and each subclass wraps that view in its own holder. Binding copies the selection flag and the
 * item itself onto the holder's view. The setters return the item so calls can be chained.
 * Equality and hash depend only on the runtime class and the identifier.
 */
package app.ui.item;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import i9.b_2;
import i9.d_2;
import i9.g_2;

import java.util.List;

public abstract class AbstractItem<Item extends g_2 & d_2, VH extends RecyclerView.b0_2> implements g_2, d_2<Item> {
    /**
     * The identifier starts at -1 until l sets it, so two unset items of the same class compare
     * equal.
     */
    public long identifier = -1L;
    public boolean selected = false;

    @Override
    public VH e(ViewGroup parent) {
        // attachToRoot is false, so the parent supplies layout params while RecyclerView attaches
        // the view itself.
        VH holder = createViewHolder(LayoutInflater.from(parent.getContext()).inflate(a(), parent, false));

        return holder;
    }

    public abstract VH createViewHolder(View view);

    @Override
    public long f() {
        return identifier;
    }

    @Override
    public b_2.f_2<Item> b() {
        return null;
    }

    @Override
    public b_2.f_2<Item> c() {
        return null;
    }

    @Override
    public void d(RecyclerView.b0_2 holder) {

    }

    @Override
    public void g(RecyclerView.b0_2 holder, List payloads) {
        holder.a.setSelected(selected);
        // Tagging the view with this item lets code holding only the view find its item again.
        holder.a.setTag(this);
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public Object m(boolean selected) {
        this.selected = selected;

        return this;
    }

    @Override
    public boolean k() {
        return selected;
    }

    @Override
    public Object l(long identifier) {
        this.identifier = identifier;
        return this;
    }

    @Override
    public void i(RecyclerView.b0_2 holder) {

    }

    @Override
    public void j(RecyclerView.b0_2 holder) {

    }

    @Override
    public boolean equals(Object other) {
        if(this == other) {
            return true;
        }
        else if(other == null || getClass() != other.getClass()) {
            return false;
        }

        AbstractItem<?, ?> that = (AbstractItem<?, ?>)other;

        return identifier == that.identifier;
    }

    @Override
    public int hashCode() {
        // The hash uses only the identifier, which keeps it consistent with equals.
        return Long.valueOf(identifier).hashCode();
    }
}
