package com.minelix.twofa.ActScreen;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.minelix.twofa.FragView.TokenListFragment;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenProvider;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;
import com.minelix.twofa.googleexport.GoogleAuthInfoTest;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Native graphics, so that images are written and read back pixel for pixel.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenGalleryTest {

    static final String KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        QrScanScreen.isGoogleExport = false;
    }

    /** The device's media store as the gallery reads it: its image rows and their files. */
    public static class MediaStoreImages extends ContentProvider {
        final List<File> images = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // Newest first, as the gallery asks.
            for (int id = images.size(); id >= 1; id--) {
                File image = images.get(id - 1);
                cursor.newRow().add(MediaStore.Images.ImageColumns._ID, id)
                        .add(MediaStore.Images.ImageColumns.DATA, image.getPath())
                        .add(MediaStore.Images.ImageColumns.DISPLAY_NAME, image.getName())
                        .add(MediaStore.Images.ImageColumns.DATE_ADDED, 1700000000L + id);
            }
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return ParcelFileDescriptor.open(images.get((int) ContentUris.parseId(uri) - 1), ParcelFileDescriptor.MODE_READ_ONLY);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void pickedQrImageAddsTheTokenAndOtherImagesAreRefused() throws Exception {
        // Oldest first: a photo without a code, then a QR code of an account.
        ScreenGallery gallery = openGallery(blank(), qr("otpauth://totp/Git:alice?secret=" + KEY));
        assertEquals(View.GONE, gallery.findViewById(R.id.relNoImage).getVisibility());

        pick(gallery, 1);
        assertEquals("Invalid Qr code", snackbar(gallery));
        pick(gallery, 1);
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btn_read).performClick();
        assertFalse(help.isShowing());
        assertEquals(GuideScreen.class.getName(), shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());
        // The count starts again after the help.
        pick(gallery, 1);
        assertEquals("Invalid Qr code", snackbar(gallery));
        assertFalse(gallery.isFinishing());

        pick(gallery, 0);
        returnToList(gallery);
        assertEquals(1, tokens().size());
        assertEquals("otpauth://totp/Git%3Aalice?secret=" + KEY + "&algorithm=SHA1&digits=6&period=30", tokens().get(0).toString());
    }

    @Test
    public void googleExportImageAddsEveryAccount() throws Exception {
        ScreenGallery gallery = openGallery(qr("otpauth-migration://offline?data=" + GoogleAuthInfoTest.exportData()));
        pick(gallery, 0);
        returnToList(gallery);
        assertEquals(2, tokens().size());
    }

    private TokenListFragment list;

    /** The token list's upload-photo button opens the gallery over these images. */
    private ScreenGallery openGallery(File... images) {
        MediaStoreImages media = Robolectric.setupContentProvider(MediaStoreImages.class, MediaStore.AUTHORITY);
        for (File image : images) {
            media.images.add(image);
        }
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        list = open(TokenListFragment.class, null);
        list.findViewById(R.id.fb_more_option).performClick();
        list.findViewById(R.id.rl_uploadPhoto).performClick();
        return open(ScreenGallery.class, shadowOf(list).getNextStartedActivityForResult().intent);
    }

    private void returnToList(ScreenGallery gallery) {
        assertTrue(gallery.isFinishing());
        shadowOf(list).receiveResult(gallery.getIntent(), shadowOf(gallery).getResultCode(), shadowOf(gallery).getResultIntent());
        idle();
    }

    private List<Token> tokens() {
        return cupboard().withContext(list).query(TokenProvider.PARSE, Token.class).orderBy("sortOrder").list();
    }

    private static void pick(ScreenGallery gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.rvGallery);
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /** The snackbar's text once it is up; then waits until it is gone. */
    private static String snackbar(Activity activity) {
        TextView text = activity.findViewById(com.google.android.material.R.id.snackbar_text);
        String shown = text == null ? null : text.getText().toString();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));
        return shown;
    }

    /**
     * A QR code image 1024 px wide, the size the gallery decodes at, so that no scaling blurs it.
     */
    private File qr(String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 1024, 1024);
        int[] pixels = new int[1024 * 1024];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = matrix.get(i % 1024, i / 1024) ? Color.BLACK : Color.WHITE;
        }
        return png(Bitmap.createBitmap(pixels, 1024, 1024, Bitmap.Config.ARGB_8888));
    }

    private File blank() throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(120, 170, 220));
        return png(bitmap);
    }

    private File png(Bitmap bitmap) throws IOException {
        File file = folder.newFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
