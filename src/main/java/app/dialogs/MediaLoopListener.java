/*
 * Sets a prepared MediaPlayer to loop. INSTANCE is a shared, stateless instance that any player
 * can use.
 */
package app.dialogs;

import android.media.MediaPlayer;

public final class MediaLoopListener implements MediaPlayer.OnPreparedListener {
    public static final MediaLoopListener INSTANCE = new MediaLoopListener();

    public MediaLoopListener() {}

    @Override public final void onPrepared(MediaPlayer player) {
        player.setLooping(true);
    }
}
