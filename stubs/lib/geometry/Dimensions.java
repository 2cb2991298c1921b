/*
 * Stand-in for the camera library's preview size (see vision/CameraPreviewSource): a width and a
 * height in pixels.
 */
package geometry;

public class Dimensions {
    public final int width;
    public final int height;

    public Dimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
