/*
 * Mutable holder whose two fields are set after construction; both read as null until their
 * setters run, and nothing here checks that the name matches the drawable.
 */
package com.minelix.twofa.Model;

import android.graphics.drawable.Drawable;

/**
 * One icon of the icon picker: its drawable's name and the drawable.
 */
public class ImageModel {

    private String imageName;
    private Drawable drawable;

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }
}
