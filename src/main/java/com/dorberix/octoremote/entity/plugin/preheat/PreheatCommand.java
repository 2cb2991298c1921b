/*
 * Request body that can only be created through preheat(), which fixes command to PREHEAT. The
 * field has no getter in this class.
 */
package com.dorberix.octoremote.entity.plugin.preheat;

import androidx.annotation.NonNull;

public class PreheatCommand {
    @NonNull
    private String command;

    private static final String PREHEAT = "preheat";

    private PreheatCommand(@NonNull String command) {
        this.command = command;
    }

    @NonNull
    public static PreheatCommand preheat() {
        return new PreheatCommand(PREHEAT);
    }
}
