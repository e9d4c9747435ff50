/*
 * Lists the images in the device's external media store, newest first, in a grid, and lets the
 * user pick one to read a QR code from. onCreate queries MediaStore once, turns each row's ID into
 * a content URI, and hands the list to GalleryAdp, which reports taps back through onClick with
 * the grid position. onClick decodes the chosen file to a bitmap, and decodeBitmap shrinks or
 * enlarges it with downscaleBitmap before running ZXing. Text starting with "otpauth:" or
 * "otpauth-" is returned to the calling activity as the "ExtraQr" extra and the screen finishes.
 * Any other outcome counts as an invalid pick in inValidSelect, which persists across taps.
 */
package com.minelix.twofa.ActScreen;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.AdpView.GalleryAdp;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;
import com.minelix.twofa.googleexport.GoogleAuthInfo;
import com.google.android.material.snackbar.Snackbar;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.ArrayList;

public class ScreenGallery extends AppCompatActivity implements GalleryAdp.ItemClickListener {
    ContentResolver contentResolver;
    Cursor cursor;
    ImageView toolbar_back;
    RecyclerView rvGallery;

    /**
     * Columns requested from MediaStore; DATE_ADDED also drives the sort order in the query below.
     */
    String[] projection = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED};
    ArrayList<Uri> imageUris;
    GalleryAdp galleryAdapter;
    RelativeLayout relNoImage, relGalleryScreen;
    /**
     * Invalid-pick counter that only holds 0 or 1 between taps, because reaching 2 shows the help
     * dialog and resets it.
     */
    int inValidSelect = 0;
    /**
     * Built once in initInValidScan and reused for every second invalid pick.
     */
    Dialog inValidDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.screen_gallery);
        AuthApplication.getInstance().LogFirebaseEvent("9", "ScreenGallery");
        toolbar_back = findViewById(R.id.toolbar_back);
        rvGallery = findViewById(R.id.rvGallery);
        relNoImage = findViewById(R.id.relNoImage);

        relGalleryScreen = findViewById(R.id.relGalleryScreen);

        // Tablets get six grid columns and phones four.
        if (AppConstant.isTablet(getApplicationContext())) {
            rvGallery.setLayoutManager(new GridLayoutManager(this, 6));
        } else {
            rvGallery.setLayoutManager(new GridLayoutManager(this, 4));
        }
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        // Must run before any tap can reach onClick, which calls inValidDialog.show().
        initInValidScan();
        contentResolver = getContentResolver();
        // If the query throws, cursor stays null, imageUris stays empty, and the empty-state
        // layout is shown as if the gallery had no images.
        try {
            // Sorting by DATE_ADDED descending puts the newest image at position 0, and onClick
            // relies on the same order when it indexes imageUris.
            cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC");
        } catch (Exception e) {
            e.printStackTrace();
        }
        imageUris = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns._ID));
                // Each item is a content URI under the external images collection, and onClick
                // opens it through the content resolver.
                Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                imageUris.add(imageUri);
            }

            // Only the URIs are kept, so the cursor can be closed once every row has been copied.
            cursor.close();
        }
        // Chooses between the empty-state layout and the grid; with no rows, no adapter is created
        // and no taps can arrive.
        if (imageUris != null) {
            if (imageUris.isEmpty()) {
                relNoImage.setVisibility(View.VISIBLE);
                rvGallery.setVisibility(View.GONE);
            } else {
                galleryAdapter = new GalleryAdp(this, imageUris);
                rvGallery.setAdapter(galleryAdapter);
                // Routes item taps to onClick(View, int) below.
                galleryAdapter.setClickListener(this);
                relNoImage.setVisibility(View.GONE);
                rvGallery.setVisibility(View.VISIBLE);
            }
        }

        // System back and the toolbar arrow both go through back(), which sets no result, so the
        // caller receives RESULT_CANCELED.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    /**
     * Prepares the help dialog whose button opens GuideScreen and then dismisses the dialog. The
     * window background is made transparent so only the layout's own content is drawn.
     */
    private void initInValidScan() {
        inValidDialog = new Dialog(this);
        inValidDialog.setContentView(R.layout.dialog_help);
        inValidDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        RelativeLayout btn_read = inValidDialog.findViewById(R.id.btn_read);
        btn_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(ScreenGallery.this, GuideScreen.class);
                startActivity(in);
                inValidDialog.dismiss();
            }
        });
    }

    /**
     * The position indexes imageUris, which holds the same list the adapter was given.
     */
    @Override
    public void onClick(View view, int position) {
        try {

            Bitmap bitmap;
            Uri selectedImageUri;
            selectedImageUri = imageUris.get(position);
            // try-with-resources closes the stream even if decoding throws; decodeStream returns
            // null for data it cannot read as an image.
            try (InputStream imageStream = getContentResolver().openInputStream(selectedImageUri)) {
                bitmap = BitmapFactory.decodeStream(imageStream);
            }
            // Every second invalid pick shows the help dialog instead of the snackbar
            if (bitmap != null) {
                // Null means ZXing found no readable code, because decodeBitmap turns every
                // exception into null.
                String qrCodeData = decodeBitmap(bitmap);
                if (qrCodeData != null) {
                    // Requiring more than eight characters makes substring(0, 8) safe; a text of
                    // exactly "otpauth:" falls to the invalid branch.
                    if (qrCodeData.length() > 8) {
                        String strQr = qrCodeData.substring(0, 8);
                        if (strQr.equals("otpauth-")) {
                            // Sets a static flag on QrScanScreen before finishing. The result of
                            // parseExportUri is not kept and a parse failure is only logged, so
                            // the raw text is still returned.
                            QrScanScreen.isGoogleExport = true;
                            try {
                                GoogleAuthInfo.parseExportUri(qrCodeData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            Intent intent = new Intent();
                            intent.putExtra("ExtraQr", qrCodeData);
                            setResult(Activity.RESULT_OK, intent);
                            finish();

                        } else if (strQr.equals("otpauth:")) {
                            Intent intent = new Intent();
                            intent.putExtra("ExtraQr", qrCodeData);
                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        } else {
                            // Trace: first invalid tap 0→1 shows the snackbar, second 1→2 shows
                            // the dialog and resets to 0, third shows the snackbar again.
                            if (++inValidSelect == 2) {
                                inValidDialog.show();
                                inValidSelect = 0;
                            } else {
                                Snackbar.make(relGalleryScreen, "Invalid Qr code", Snackbar.LENGTH_LONG).show();

                            }

                        }
                    } else {

                        // Same counter logic, for decoded text of eight characters or fewer.
                        if (++inValidSelect == 2) {
                            inValidDialog.show();
                            inValidSelect = 0;
                        } else {
                            Snackbar.make(relGalleryScreen, "Invalid Qr code", Snackbar.LENGTH_LONG).show();

                        }

                    }

                } else {

                    // Same counter logic, for an image in which no code was found.
                    if (++inValidSelect == 2) {
                        inValidDialog.show();
                        inValidSelect = 0;
                    } else {
                        Snackbar.make(relGalleryScreen, "Invalid Qr code", Snackbar.LENGTH_LONG).show();

                    }

                }

            } else {

                // Same counter logic, for a file that could not be decoded as an image.
                if (++inValidSelect == 2) {
                    inValidDialog.show();
                    inValidSelect = 0;
                } else {
                    Snackbar.make(relGalleryScreen, "Invalid Qr code", Snackbar.LENGTH_LONG).show();

                }

            }
        } catch (Exception e) {
            // A failure such as openInputStream being unable to open the URI is only logged; the
            // counter is unchanged and no message is shown.
            e.printStackTrace();
        }
    }

    /**
     * Copies the pixels into an ARGB int array, converts them to luminance, thresholds them with
     * HybridBinarizer, and lets MultiFormatReader try every format it supports, so text from a
     * non-QR barcode is returned too. Any exception, including "no code found", yields null.
     */
    private String decodeBitmap(Bitmap originalBitmap) {
        try {
            Bitmap qrCodeBitmap = downscaleBitmap(originalBitmap);

            // After downscaling, the longer side is 1024 px, so this array holds at most 1024 ×
            // 1024 ints.
            int[] intArray = new int[qrCodeBitmap.getWidth() * qrCodeBitmap.getHeight()];
            qrCodeBitmap.getPixels(intArray, 0, qrCodeBitmap.getWidth(), 0, 0,
                    qrCodeBitmap.getWidth(), qrCodeBitmap.getHeight());

            RGBLuminanceSource source = new RGBLuminanceSource(qrCodeBitmap.getWidth(),
                    qrCodeBitmap.getHeight(), intArray);
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));

            MultiFormatReader reader = new MultiFormatReader();

            Result result = reader.decode(bitmap);
            return result.getText();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Scales the bitmap so its longer side becomes 1024 px, keeping the aspect ratio
    private Bitmap downscaleBitmap(Bitmap original) {

        // Smaller images are enlarged as well: 4000×3000 gives scale min(0.256, 0.341) = 0.256 and
        // becomes 1024×768, while 500×200 gives scale 2.048 and becomes 1024×410. The last
        // argument of createScaledBitmap turns on filtering.
        int width = original.getWidth();
        int height = original.getHeight();
        final float MAX_SIZE = 1024;


        float widthScale = MAX_SIZE / width;
        float heightScale = MAX_SIZE / height;
        float scale = Math.min(widthScale, heightScale);

        int scaledWidth = Math.round(width * scale);
        int scaledHeight = Math.round(height * scale);

        return Bitmap.createScaledBitmap(original, scaledWidth, scaledHeight, true);
    }

    /**
     * Finishes without setting a result.
     */
    public void back() {
        finish();
    }
}
