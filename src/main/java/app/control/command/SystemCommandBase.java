/*
 * Parcelable contract for commands, exposing action, name and source through abstract getters.
 */
package app.control.command;

import android.os.Parcelable;

public abstract class SystemCommandBase implements Parcelable {

    public abstract String getAction();
    public abstract String getName();
    public abstract String getSource();

}
