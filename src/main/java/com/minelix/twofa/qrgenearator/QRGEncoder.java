package com.minelix.twofa.qrgenearator;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.google.zxing.WriterException;

// SKELETON: compile surface only; its issue replaces this body.
public class QRGEncoder {

    public QRGEncoder(String data, Bundle bundle, String type, int dimension) {
    }

    public Bitmap encodeAsBitmap() throws WriterException {
        return null;
    }
}
