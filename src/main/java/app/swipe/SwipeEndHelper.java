/*
 * Maps a RecyclerView orientation to the end-side direction code, 1 for horizontal and 3 for
 * vertical; any other value throws IllegalArgumentException.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeEndHelper extends SwipeDirectionHelper {
  public SwipeEndHelper(RecyclerView recyclerView) {
    super(recyclerView);
  }

  @Override
  public int mapDirection(int direction) {
    switch (direction) {
      case RecyclerView.HORIZONTAL:
        return 1;
      case RecyclerView.VERTICAL:
        return 3;
      default:
        throw new IllegalArgumentException();
    }
  }
}
