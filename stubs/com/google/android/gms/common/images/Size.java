package com.google.android.gms.common.images;

// SKELETON: compile surface only; its issue replaces this body.
public final class Size {

    public Size(int width, int height) {
    }

    public int getWidth() {
        return 0;
    }

    public int getHeight() {
        return 0;
    }
}
