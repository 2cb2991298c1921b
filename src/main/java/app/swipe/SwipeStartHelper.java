/*
 * Maps a RecyclerView orientation to the start-side direction code, 0 for horizontal and 2 for
 * vertical; any other value throws IllegalArgumentException.
 */
package app.swipe;

import androidx.recyclerview.widget.RecyclerView;

public class SwipeStartHelper extends SwipeDirectionHelper {
  public SwipeStartHelper(RecyclerView recyclerView) {
    super(recyclerView);
  }

  @Override
  public int mapDirection(int direction) {
    switch (direction) {
      case RecyclerView.HORIZONTAL:
        return 0;
      case RecyclerView.VERTICAL:
        return 2;
      default:
        throw new IllegalArgumentException();
    }
  }
}
