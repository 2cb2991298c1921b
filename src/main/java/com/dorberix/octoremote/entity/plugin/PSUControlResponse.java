/*
 * Reply saying whether the power supply is on; the boxed Boolean can be null.
 */
package com.dorberix.octoremote.entity.plugin;

public class PSUControlResponse {
    public Boolean isPSUOn;
}
