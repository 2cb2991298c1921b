/*
 * Optional min and max bounds for x, y and z, stored as boxed Floats that may each be null.
 */
package com.dorberix.octoremote.entity.printer;

import androidx.annotation.Nullable;

public class ProfileCustomBoxEntity {
    @Nullable
    public Float xMin;

    @Nullable
    public Float xMax;

    @Nullable
    public Float yMin;

    @Nullable
    public Float yMax;

    @Nullable
    public Float zMin;

    @Nullable
    public Float zMax;
}
