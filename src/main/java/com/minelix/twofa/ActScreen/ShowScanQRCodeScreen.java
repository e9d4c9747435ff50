/*
 * Shows one token as a QR code and as text, with copy and share actions. onCreate reads a Token
 * parcelable from the "qr_token" extra, builds its URI string with toTokenUri(false), draws it
 * with QRGEncoder at a size derived from the screen, and shows the same string below the image.
 * The copy and share buttons rebuild that string from tokenParcelable on each click. findID must
 * run before the extra is read, because rendering writes into the views it looks up.
 */
package com.minelix.twofa.ActScreen;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.qrgenearator.QRGEncoder;
import com.google.zxing.WriterException;

public class ShowScanQRCodeScreen extends AppCompatActivity {

    ImageView img_qr_code,imgBack;
    LinearLayout lin_copy_qr,lin_share_qr;
    TextView txt_qr_url;
    Toolbar toolbar;
    Token tokenParcelable;
    Activity activity = ShowScanQRCodeScreen.this;
    FrameLayout adContainerView;


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.show_scan_qr_code_screen);
        AuthApplication.getInstance().LogFirebaseEvent("6", "DisplayQrActivity");
        adContainerView = findViewById(R.id.adContainerView);
        imgBack = findViewById(R.id.imgBack);

        imgBack.setOnClickListener(v -> back());
        // The banner loads only when LauncherScreen supplies its ads helper; otherwise the
        // container stays empty.
        if (LauncherScreen.getAdsConstant() != null) {
            LauncherScreen.getAdsConstant().loadBanner(ShowScanQRCodeScreen.this, adContainerView);
        }

        // Replaces the process-wide StrictMode VM policy with one built with no checks enabled.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        findID();

        Intent data = getIntent();
        // Without the "qr_token" extra, the image and the text stay empty.
        if (data.hasExtra("qr_token")) {
            tokenParcelable = data.getParcelableExtra("qr_token");
            String tokenUri = tokenParcelable.toTokenUri(false).toString();

            // getSize reports the display size in pixels, for example 1080×2340 on a portrait
            // phone.
            WindowManager manager = (WindowManager) getSystemService(Activity.WINDOW_SERVICE);
            Display display = manager.getDefaultDisplay();
            Point point = new Point();
            display.getSize(point);

            // QR code size is three quarters of the smaller screen side
            int width = point.x;
            int height = point.y;
            int smallerDimension = width < height ? width : height;
            // Example: min(1080, 2340) = 1080, and 1080 × 3 / 4 = 810 px; integer division drops
            // any fraction.
            smallerDimension = smallerDimension * 3 / 4;

            // Passes the URI as text content together with the computed size.
            QRGEncoder qrEncoder = new QRGEncoder(tokenUri, null, "TEXT_TYPE", smallerDimension);
            try {
                Bitmap bitmap = qrEncoder.encodeAsBitmap();
                img_qr_code.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();

            }
            txt_qr_url.setText(tokenUri);

        }

        lin_copy_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the same URI string that is displayed on screen.
                ClipData clip = ClipData.newPlainText("text", tokenParcelable.toTokenUri(false).toString());
                clipboard.setPrimaryClip(clip);
                Toast toast = Toast.makeText(getApplicationContext(), "Text Copied", Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }

        });
        lin_share_qr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the URI as plain text through the system chooser, so the user picks the
                // receiving app.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                String shareBody = tokenParcelable.toTokenUri(false).toString();
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share"));
            }
        });

        // System back and the toolbar arrow both simply finish.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    /**
     * Looks up the views that onCreate fills and attaches listeners to.
     */
    private void findID() {

        img_qr_code = findViewById(R.id.img_qr_code);
        lin_copy_qr = findViewById(R.id.lin_copy_qr);
        txt_qr_url = findViewById(R.id.txt_qr_url);
        lin_share_qr = findViewById(R.id.lin_share_qr);
    }

    public void back() {
        finish();
    }
}
