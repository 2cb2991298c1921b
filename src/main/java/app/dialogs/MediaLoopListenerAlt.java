/*
 * Sets a MediaPlayer to loop once it is prepared, with the same behaviour as MediaLoopListener,
 * and INSTANCE holds a shared instance.
 */
package app.dialogs;

import android.media.MediaPlayer;

public final class MediaLoopListenerAlt implements MediaPlayer.OnPreparedListener {
    public static final MediaLoopListenerAlt INSTANCE = new MediaLoopListenerAlt();

    public MediaLoopListenerAlt() {}

    @Override public final void onPrepared(MediaPlayer player) {
        player.setLooping(true);
    }
}
