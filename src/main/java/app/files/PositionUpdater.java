/*
 * Runnable that asks a FilesAdapter to redraw the row of one file, found by indexOfFile and offset
 * by 3, so a file at index 0 redraws row 3; mode 0 and every other mode take the same path.
 */
package app.files;

import app.files.FileEntry2;

public final class PositionUpdater implements Runnable {
    public final int mode;
    public final FilesAdapter target;
    public final FileEntry2 item;

    public PositionUpdater(FilesAdapter target, FileEntry2 item, int mode) {
        this.mode = mode;
        this.target = target;
        this.item = item;
    }

    @Override
    public void run() {
        switch (this.mode) {
            case 0:
                FilesAdapter adapter = this.target;
                adapter.notifyItemChanged(adapter.indexOfFile(this.item) + 3);
                return;
            default:
                FilesAdapter adapter2 = this.target;
                adapter2.notifyItemChanged(adapter2.indexOfFile(this.item) + 3);
                return;
        }
    }
}
