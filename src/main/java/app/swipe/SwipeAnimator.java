/*
 * Moves a target item aside while a selected item is dragged across it in a RecyclerView.
 * setTarget switches targets and resets the previous target's animation. On each frame, drawSwipe
 * measures how far the selected view has moved from initialX and initialY, relative to the
 * target's size, and smooths that into progress. applyOffset then translates the target by that
 * fraction of the snapshot's size along the list orientation.
 */
package app.swipe;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.RecyclerView;

import k0.t_2;
import k0.w_2;
import k0.x_2;

import app.recycler.RecyclerViewUtils;

public class SwipeAnimator extends SwipeAnimatorBase {

  /** Clears the listener and the translation of the view. */
  public static final x_2 RESET_LISTENER = new x_2() {
    @Override
    public void a(View view) {
      t_2.b(view).e(null);
      view.setTranslationX(0.0F);
      view.setTranslationY(0.0F);
    }

    @Override
    public void b(View view) {}

    @Override
    public void c(View view) {}
  };

  /** item decor rect of the target holder */
  public final Rect itemDecorRect = new Rect();
  public final Rect targetMargins = new Rect();
  /**
   * Decoration offsets of the selected item, captured once in the constructor and added to the
   * snapshot size in applyOffset.
   */
  public final Rect parentMargins = new Rect();
  /** item snapshot */
  public ItemSnapshot snapshot;

  /**
   * Reference left and top of the selected view; drawSwipe measures the drag from these values.
   */
  public int initialX;
  public int initialY;
  /**
   * Smoothed fraction between 0 and 1, passed to applyOffset on each frame.
   */
  public float progress;
  public Interpolator interpolator;

  /**
   * True until the first frame after the target changed
   */
  public boolean firstFrame;
  /**
   * Current target holder
   */
  public RecyclerView.ViewHolder targetHolder;
  public boolean hasStarted;

  public SwipeAnimator(
          RecyclerView recyclerView, RecyclerView.ViewHolder selectedHolder,
          ItemSnapshot snapshot) {
    super(recyclerView, selectedHolder);
    this.snapshot = snapshot;
    RecyclerViewUtils.getDecorationOffsets(recyclerView.getLayoutManager(), selected.itemView, parentMargins);
  }


  @Override
  public void drawSwipe(Canvas c, RecyclerView parent, RecyclerView.State state) {
    // Nothing is drawn until a target is set, or once the selected holder's e_4 no longer equals
    // the snapshot's itemId.
    if (selected == null || targetHolder == null || selected.e_4 != snapshot.itemId) {
      return;
    }

    final View targetView = targetHolder.itemView;
    final int selectedAdapterPosition = selected.y();
    final int targetAdapterPosition = targetHolder.y();

    RecyclerViewUtils.getDecorationOffsets(recyclerView.getLayoutManager(), targetView, itemDecorRect);
    RecyclerViewUtils.getLayoutMargins(targetView, targetMargins);

    // On each axis, the target's size plus its margins and decoration insets gives the span the
    // drag is measured against.
    final int hIncr = targetMargins.top + targetMargins.bottom + itemDecorRect.top + itemDecorRect.bottom;
    final int wIncr = targetMargins.left + targetMargins.right + itemDecorRect.left + itemDecorRect.right;
    final int ih = targetView.getHeight() + hIncr;
    final int iw = targetView.getWidth() + wIncr;

    float nextProgress;
    float lx = selected.itemView.getLeft() - initialX;
    float ty = selected.itemView.getTop() - initialY;
    // A zero span gives a displacement of 0 instead of a division by zero.
    lx = iw != 0 ? lx / (float) iw : 0;
    ty = ih != 0 ? ty / (float) ih : 0;

    int orientation = RecyclerViewUtils.getOrientation(recyclerView);
    switch (orientation) {
      case RecyclerView.HORIZONTAL:
        // When selectedAdapterPosition is greater the raw fraction is used; otherwise one is
        // added. For example, a vertical drag of -30 px against a 120 px span with the lower
        // selected position gives -0.25 + 1 = 0.75.
        nextProgress = selectedAdapterPosition > targetAdapterPosition ? lx : lx + 1;
        break;
      case RecyclerView.VERTICAL:
        nextProgress = selectedAdapterPosition > targetAdapterPosition ? ty : ty + 1;
        break;
      default:
        nextProgress = 0;
    }

    // Clamped into the range 0 to 1, so 1.4 becomes 1 and -0.2 becomes 0.
    nextProgress = Math.min(Math.max(nextProgress, 0), 1);
    if (firstFrame) {
      firstFrame = false;
      // skip smoothing first progress number
      progress = nextProgress;
    } else {
      // Moving from progress 0 toward 1 gives 0.3, then 0.51, then 0.657, and the value snaps to
      // the target once within 0.01 of it.
      float newProgress = 0.7f * progress + 0.3f * nextProgress;
      if (Math.abs(newProgress - nextProgress) < 0.01f) {
        // close enough, snap to the target progress
        newProgress = nextProgress;
      }
      progress = newProgress;
    }

    applyOffset(selected, targetHolder, progress);
  }

  /**
   * Switches the item that moves aside for the selected one.
   * @param target the new target item
   */
  public void setTarget(RecyclerView.ViewHolder target) {

    // Setting the same target again leaves firstFrame unchanged.
    if (targetHolder == target) {
      return;
    }

    if (targetHolder != null) {
      w_2 prev = t_2.b(targetHolder.itemView);
      prev.b();
      prev.c(10L);
      prev.i(0);
      prev.j(0);
      View view = prev.a.get();
      if (view != null) {
        prev.f(view, RESET_LISTENER);
      }
      prev.h();
    }

    targetHolder = target;

    if (targetHolder != null) {
      w_2 newTarget = t_2.b(targetHolder.itemView);
      newTarget.b();
    }

    // The next drawSwipe then takes its measured progress directly, instead of smoothing from the
    // old target's value.
    firstFrame = true;
  }

  /**
   * Uses the snapshot's size with its margins and the parent decoration offsets, not the target's
   * current size. The shift therefore equals the space the selected item occupies.
   */
  public final void applyOffset(
          RecyclerView.ViewHolder selected, RecyclerView.ViewHolder target,
          float fraction) {

    final View targetView = target.itemView;
    final int selectedAdapterPosition = selected.y();
    final int targetAdapterPosition = target.y();

    int hIncr = snapshot.bounds.top
            + snapshot.bounds.bottom
            + parentMargins.top
            + parentMargins.bottom;
    int wIncr = snapshot.bounds.left
            + snapshot.bounds.right
            + parentMargins.left
            + parentMargins.right;
    final int ih = snapshot.height + hIncr;
    final int iw = snapshot.width + wIncr;

    // When an interpolator is set, it reshapes the fraction only for the translation; progress
    // itself is unchanged.
    if (interpolator != null) {
      fraction = interpolator.getInterpolation(fraction);
    }
    int orientation = RecyclerViewUtils.getOrientation(recyclerView);

    switch (orientation) {
      case RecyclerView.HORIZONTAL:
        // With a greater selectedAdapterPosition, the target moves from 0 toward +size; otherwise
        // it moves from -size toward 0, so 0.75 of 120 px gives -30 px.
        if (selectedAdapterPosition > targetAdapterPosition) {
          targetView.setTranslationX(iw * fraction);
        } else {
          targetView.setTranslationX(iw * (fraction - 1));
        }
        break;
      case RecyclerView.VERTICAL:
        if (selectedAdapterPosition > targetAdapterPosition) {
          targetView.setTranslationY(ih * fraction);
        } else {
          targetView.setTranslationY(ih * (fraction - 1));
        }
        break;
    }
  }
}
