// Stand-in for Play services' Size (com.google.android.gms.common.images), which isn't served
// here: an immutable width and height in pixels, as the camera view reads its preview size.
package com.google.android.gms.common.images;

public final class Size {

    private final int width;
    private final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
