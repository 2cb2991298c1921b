/*
 * Reports whether the SD card is ready, as a boxed Boolean marked non-null.
 */
package com.dorberix.octoremote.entity.printer;

import androidx.annotation.NonNull;

public class SdEntity {
    @NonNull
    public Boolean ready;
}
