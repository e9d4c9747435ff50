/*
 * Robolectric tests of ScreenGallery, run with native graphics so PNG files round-trip pixel for
 * pixel. MediaStoreImages stands in for the media store: it lists image files from a temporary
 * folder, newest first, and opens them by row id. Each test writes PNGs, either a plain colour or
 * a QR code drawn with zxing. It then opens the gallery through the token list's upload-photo
 * button and taps rows by adapter position. A non-QR pick gives an "Invalid Qr code" snackbar, and
 * the next failed pick shows a help dialog whose read button opens GuideScreen and restarts that
 * count. A QR pick adds the token, or every account of a Google export, to the stored list.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;
import com.minelix.twofa.googleexport.GoogleAuthInfoTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// Native graphics, so that images are written and read back pixel for pixel.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenGalleryTest extends OpenedScreens {

    /**
     * Each test gets a fresh folder, and its files are removed when the test ends.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by openGallery, so that tests can hand the gallery's result back to the list that opened
     * it.
     */
    TokenListFragment list;

    /** The device's media store as the gallery reads it: image rows and their files. */
    public static class MediaStoreImages extends ContentProvider {
        /**
         * Row id n maps to images.get(n - 1); query and openFile both rely on this one-based
         * mapping.
         */
        final List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection. RowBuilder.add by name drops any column
            // not in that projection, so one row builder serves every query.
            MatrixCursor cursor = new MatrixCursor(projection);
            // Newest first, as the gallery asks.
            for (int id = images.size(); id >= 1; id--) {
                // DATE_ADDED grows with id, so ordering by date and ordering by id agree.
                cursor.newRow().add(ImageColumns._ID, id).add(ImageColumns.DATA, images.get(id - 1).getPath())
                        .add(ImageColumns.DISPLAY_NAME, images.get(id - 1).getName()).add(ImageColumns.DATE_ADDED, 1700000000 + id);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // parseId takes the trailing id of the content URI. An id outside 1..size throws
            // IndexOutOfBoundsException rather than FileNotFoundException.
            return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        /**
         * Returning true lets the provider attach; the write methods below change nothing.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void pickedQrImageAddsTheTokenAndOtherImagesAreRefused() throws Exception {
        // Oldest first: a photo without a code, then a QR code of an account.
        Bitmap photo = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        // A solid colour holds no code, so decoding it must fail.
        photo.eraseColor(Color.rgb(120, 170, 220));
        // The photo is added first, so it shows at position 1 and the QR at position 0.
        ScreenGallery gallery = openGallery(png(photo), qr("otpauth://totp/Git:alice?secret=" + KEY));

        // The first failed pick only shows the snackbar.
        pick(gallery, 1);
        assertEquals("Invalid Qr code", snackbar(gallery));
        // The next failed pick shows the help dialog instead of a snackbar.
        pick(gallery, 1);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        // The read button closes the help and opens GuideScreen.
        help.findViewById(R.id.btn_read).performClick();
        assertFalse(help.isShowing());
        assertEquals(GuideScreen.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // The count starts again after the help.
        pick(gallery, 1);
        assertEquals("Invalid Qr code", snackbar(gallery));

        // Position 0 is the QR code, which adds the token.
        pick(gallery, 0);
        returnTo(list, gallery);
        // Stored in the same normalised form as a camera scan, with the label colon encoded and
        // default parameters added.
        assertEquals(Arrays.asList("otpauth://totp/Git%3Aalice?secret=" + KEY + "&algorithm=SHA1&digits=6&period=30"), stored());
    }

    @Test
    public void googleExportImageAddsEveryAccount() throws Exception {
        // The only image, so it sits at position 0.
        ScreenGallery gallery = openGallery(qr("otpauth-migration://offline?data=" + GoogleAuthInfoTest.exportData()));
        pick(gallery, 0);
        returnTo(list, gallery);
        assertEquals(2, stored().size());
    }

    /** The token list's upload-photo button opens the gallery over these images. */
    private ScreenGallery openGallery(File... images) {
        // Registered under MediaStore.AUTHORITY, so the gallery's media queries reach this
        // provider. The returned instance is filled before the gallery opens and queries it.
        Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY).images.addAll(Arrays.asList(images));
        // READ_MEDIA_IMAGES is granted so the upload button goes straight to the gallery.
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        list = open(TokenListFragment.class, null);
        // The upload-photo row is inside the options that fb_more_option opens.
        list.findViewById(R.id.fb_more_option).performClick();
        list.findViewById(R.id.rl_uploadPhoto).performClick();
        return open(ScreenGallery.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    private static void pick(ScreenGallery gallery, int position) {
        ((RecyclerView) gallery.findViewById(R.id.rvGallery)).findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets decoding and any snackbar, dialog or result run before the caller asserts.
        idle();
    }

    /** A QR code image 1024 px wide, the size the gallery decodes at, so that no scaling blurs it. */
    private File qr(String text) throws Exception {
        // The writer scales the modules to fill the full 1024 by 1024 matrix.
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 1024, 1024);
        int[] pixels = new int[1024 * 1024];
        for (int i = 0; i < pixels.length; i++) {
            // Row-major order: i % 1024 is x and i / 1024 is y, so i = 1025 is pixel (1, 1).
            pixels[i] = matrix.get(i % 1024, i / 1024) ? Color.BLACK : Color.WHITE;
        }
        return png(Bitmap.createBitmap(pixels, 1024, 1024, Bitmap.Config.ARGB_8888));
    }

    private File png(Bitmap bitmap) throws Exception {
        // newFile creates a new, uniquely named empty file in the temporary folder.
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
