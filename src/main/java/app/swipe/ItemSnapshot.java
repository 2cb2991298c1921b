package app.swipe;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.RecyclerViewUtils;

/**
 * This class contains everything we need to know about the selected item, so it won't change if the
 * data set or the view holder changes.
 */
public class ItemSnapshot {
  /** width of the selected item */
  public final int width;
  /** height of the selected item */
  public final int height;
  /** Id of the item. */
  final public long itemId;
  /** left position of the selected item */
  public final int left;
  /** top position of the selected item */
  public final int top;
  /** horizontal position of the grab point within the item */
  public final int offsetX;
  /** vertical position of the grab point within the item */
  public final int offsetY;
  /** layout margins of the selected item */
  public final Rect bounds;

  /**
   * Captures the item's size, position and grab point at drag start. x and y must be in the same
   * coordinates as getLeft()/getTop(); with x=130 and left=100, offsetX is 30.
   */
  public ItemSnapshot(RecyclerView.ViewHolder selectedHolder, int x, int y) {
    final View itemView = selectedHolder.itemView;
    width = itemView.getWidth();
    height = itemView.getHeight();
    itemId = selectedHolder.e_4;
    left = itemView.getLeft();
    top = itemView.getTop();
    offsetX = x - left;
    offsetY = y - top;

    bounds = new Rect();
    RecyclerViewUtils.getLayoutMargins(itemView, bounds);
    RecyclerViewUtils.inspectViewHolder(selectedHolder);
  }

  public ItemSnapshot(ItemSnapshot other, RecyclerView.ViewHolder targetHolder) {
    itemId = other.itemId;
    width = targetHolder.itemView.getWidth();
    height = targetHolder.itemView.getHeight();
    // Copied into a new Rect so this snapshot never shares its margins with the other one.
    bounds = new Rect(other.bounds);
    RecyclerViewUtils.inspectViewHolder(targetHolder);
    left = other.left;
    top = other.top;

    // keep the grab point at the same distance from the item center; use the center if it falls outside
    final float hpsw = other.width * 0.5f;
    final float hpsh = other.height * 0.5f;
    final float hpw = width * 0.5f;
    final float hph = height * 0.5f;

    // Grab point relative to the old center, moved onto the new center. With old width 200,
    // offsetX 150 and new width 120, this gives 110; a new width of 80 would give 90, which falls
    // outside, so the center 40 is used instead.
    final float wpos = other.offsetX - hpsw;
    final float hpos = other.offsetY - hpsh;

    float wpd = wpos + hpw;
    float hpd = hpos + hph;

    if (wpd < 0 || wpd >= width) {
      wpd = hpw;
    }

    if (hpd < 0 || hpd >= height) {
      hpd = hph;
    }

    offsetX = (int) wpd;
    offsetY = (int) hpd;
  }
}
