/*
 * Holds six strings: source and destination location and path, the slicer, and progress as text.
 */
package com.dorberix.octoremote.entity.websocket;

public class SlicingProgressEntity {

    public String source_location;
    public String progress;
    public String source_path;
    public String slicer;
    public String dest_location;
    public String dest_path;
}
