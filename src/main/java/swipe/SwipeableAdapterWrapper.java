/*
 * Wraps a RecyclerView adapter whose chain must contain a SwipeableItemAdapter, with a
 * SwipeManager driving the swipe. swipingItemId marks the swiped item. Binding tags each holder's
 * state flags from it and re-applies slide amounts through the manager. Recycling wipes a holder's
 * swipe state. Insert and remove notifications keep the manager's swipingItemPosition in step or
 * cancel the swipe.
 */
package swipe;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.WrapperAdapter;
import adapterutil.TypeCasts;
import k0.t_2;

public class SwipeableAdapterWrapper<VH extends RecyclerView.ViewHolder> extends WrapperAdapter<VH> {
    public boolean keepSwipeState;
    public SwipeableItemAdapter swipeableAdapter;
    public SwipeManager swipeManager;
    /**
     * -1 means no swipe is in progress; any other value is compared with a holder's e_4.
     */
    public long swipingItemId = -1;

    public SwipeableAdapterWrapper(SwipeManager swipeManager, RecyclerView.Adapter<VH> adapter) {
        super(adapter);
        // Searches the wrapped adapter chain; construction fails if no SwipeableItemAdapter is
        // found there.
        this.swipeableAdapter = TypeCasts.findWrappedAdapter(adapter, SwipeableItemAdapter.class);
        if (this.swipeableAdapter == null) {
            throw new IllegalArgumentException("adapter does not implement SwipeableItemAdapter");
        }
        this.swipeManager = swipeManager;
    }

    @Override
    public void onViewRecycled(VH holder, int viewType) {
        super.onViewRecycled(holder, viewType);
        long value = this.swipingItemId;
        // Recycling the holder whose e_4 equals swipingItemId cancels the swipe before the
        // holder's state is reset below.
        if (value != -1 && value == holder.e_4) {
            this.swipeManager.cancelSwipe(false);
        }
        // Swipeable holders first have any result animation for them ended. Then result, flags and
        // both slide amounts are zeroed, swipe is re-enabled and the container's translation is
        // cleared, so a reused holder starts unswiped.
        if (holder instanceof SwipeableItemViewHolder) {
            SwipeManager manager = this.swipeManager;
            if (manager != null) {
                SwipeResultManager swipeResultManager = manager.resultManager;
                if (swipeResultManager != null) {
                    swipeResultManager.endAnimation(holder);
                }
            }
            SwipeableItemViewHolder h = (SwipeableItemViewHolder) holder;
            h.setSwipeResult(0);
            h.setSwipeStateFlags(0);
            h.setSwipeItemHorizontalSlideAmount(0.0f);
            h.setSwipeItemVerticalSlideAmount(0.0f);
            h.setSwipeEnabled(true);
            View itemView = SwipeableItemUtils.getSwipeableContainerView2(h);
            if (itemView != null) {
                t_2.b(itemView).b();
                itemView.setTranslationX(0.0f);
                itemView.setTranslationY(0.0f);
            }
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
        float left;
        // left keeps the slide amount from before the wrapped bind. With swipeHorizontal the
        // proportional amount is read, otherwise the max-left amount; non-swipeable holders give
        // 0.
        SwipeableItemViewHolder h = holder instanceof SwipeableItemViewHolder ? (SwipeableItemViewHolder) holder : null;
        float amount = 0.0f;
        if (h != null) {
            if (this.swipeManager.swipeHorizontal) {
                left = h.getProportionalSwipeAmount();
            } else {
                left = h.getMaxLeftSwipeAmount();
            }
        } else {
            left = 0.0f;
        }
        long itemId = this.swipingItemId;
        // During a swipe, the swiped item's holder gets flags 3 and every other holder gets 1;
        // with no swipe, all get 0. The flags are set before the wrapped bind runs.
        if (itemId != -1) {
            updateSwipeStateFlags(holder, holder.e_4 == itemId ? 3 : 1);
            if (hasWrappedAdapter()) {
                wrappedAdapter.onBindViewHolder(holder, position, payloads);
            }
        } else {
            updateSwipeStateFlags(holder, 0);
            if (hasWrappedAdapter()) {
                wrappedAdapter.onBindViewHolder(holder, position, payloads);
            }
        }
        if (h == null) {
            return;
        }
        if (this.swipeManager.swipeHorizontal) {
            amount = h.getProportionalSwipeAmount();
        } else {
            amount = h.getMaxLeftSwipeAmount();
        }
        float swipeAmount = amount;
        boolean swipeEnabled = h.isSwipeEnabled();
        boolean isViewSwiped = this.swipeManager.isSwiping();
        boolean isViewInResult = false;
        SwipeResultManager swipeResultManager = this.swipeManager.resultManager;
        if (swipeResultManager != null && swipeResultManager.activeHolders.contains(holder)) {
            isViewInResult = true;
        }
        // The slide is re-applied when the wrapped bind changed the amount, or when no swipe is
        // running and the holder is not in the result manager's active set. For example, 0 before
        // and 0.5 after applies; an unchanged value during a swipe leaves the view alone.
        if (left != swipeAmount || (!isViewSwiped && !isViewInResult)) {
            SwipeManager swipeManager2 = this.swipeManager;
            swipeManager2.applySlideAmount(holder, position, left, swipeAmount, swipeEnabled, swipeManager2.swipeHorizontal, true, isViewSwiped);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        VH holder = super.onCreateViewHolder(parent, viewType);
        // -1 is also the previous value that updateSwipeStateFlags always counts as a change.
        if (holder instanceof SwipeableItemViewHolder) {
            ((SwipeableItemViewHolder) holder).setSwipeItemState(-1);
        }
        return holder;
    }

    @Override
    public void releaseSwipeState() {
        this.swipeableAdapter = null;
        this.swipeManager = null;
        this.swipingItemId = -1;
    }

    @Override
    public void onDataSetChanged() {
        // A full data change cancels an ongoing swipe unless keepSwipeState is true.
        if (hasSwipingItem() && !this.keepSwipeState) {
            SwipeManager swipeManager2 = this.swipeManager;
            if (swipeManager2 != null) {
                swipeManager2.cancelSwipe(false);
            }
        }
        a.b();
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount) {
        a.d(positionStart, itemCount, null);
    }

    @Override
    public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
        a.d(positionStart, itemCount, payload);
    }

    @Override
    public void onItemRangeInserted(int positionStart, int itemCount) {
        if (hasSwipingItem()) {
            SwipeManager swipeManager2 = this.swipeManager;
            int position = swipeManager2.swipingItemPosition;
            // Insertions at or before the swiped position move it down by itemCount. With the
            // swipe at 5, inserting 2 at 3 gives 7, and inserting at 6 leaves it at 5.
            if (position >= positionStart) {
                swipeManager2.setSwipingItemPosition(position + itemCount);
            }
        }
        M(positionStart, itemCount);
    }

    @Override
    public void onItemRangeRemoved(int positionStart, int itemCount) {
        if (hasSwipingItem()) {
            SwipeManager swipeManager2 = this.swipeManager;
            int position = swipeManager2.swipingItemPosition;
            // Removing the swiped item cancels the swipe, and removals before it move it up. With
            // the swipe at 5, removing 3 from 1 gives 2, while removing 2 from 4 covers 5 and
            // cancels.
            if (position >= positionStart && position < positionStart + itemCount) {
                swipeManager2.cancelSwipe(false);
            } else if (positionStart < position) {
                swipeManager2.setSwipingItemPosition(position - itemCount);
            }
        }
        a.f(positionStart, itemCount);
    }

    @Override
    public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
        if (hasSwipingItem()) {
            SwipeManager swipeManager2 = this.swipeManager;
            swipeManager2.setSwipingItemPosition(swipeManager2.swipingItemPosition);
        }
        super.onItemRangeMoved(fromPosition, toPosition, itemCount);
    }

    public boolean hasSwipingItem() {
        return this.swipingItemId != -1;
    }

    public static void updateSwipeStateFlags(RecyclerView.ViewHolder holder, int undraggableStateFlag) {
        if (holder instanceof SwipeableItemViewHolder) {
            SwipeableItemViewHolder h = (SwipeableItemViewHolder) holder;
            // For example, previous 1 and new 3 give 1 ^ 3 = 2, so 3 | MIN_VALUE is stored.
            // Previous 3 | MIN_VALUE and new 3 differ only in the sign bit, which is masked off,
            // so plain 3 is stored.
            int flagsOld = h.getSwipeStateFlags();
            // the high bit marks flags that differ from the previous state
            boolean changed = flagsOld == -1 || ((flagsOld ^ undraggableStateFlag) & 2147483647) != 0;
            h.setSwipeItemState(changed ? undraggableStateFlag | Integer.MIN_VALUE : undraggableStateFlag);
        }
    }

    public void updateSwipeItemOffset(RecyclerView.ViewHolder holder, float offset, boolean withAnimation, boolean readyToChangeInitialOffset, boolean stopFollwingSY) {
        SwipeableItemViewHolder h = (SwipeableItemViewHolder) holder;
        float x = SwipeManager.adaptSlideAmount(h, readyToChangeInitialOffset, offset, withAnimation, h.isSwipeEnabled());
        // readyToChangeInitialOffset picks the axis: true puts the adapted amount in the
        // horizontal slot with vertical 0, and false does the reverse.
        h.setSwipeItemSlideAmount(readyToChangeInitialOffset ? x : 0.0f, readyToChangeInitialOffset ? 0.0f : x, stopFollwingSY);
    }
}
