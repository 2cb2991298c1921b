/*
 * Reply carrying the power-supply state as a boxed Boolean marked non-null.
 */
package com.dorberix.octoremote.entity.plugin.psucontrol;

import androidx.annotation.NonNull;

public class PSUControlResponse {
    @NonNull
    public Boolean isPSUOn;
}
