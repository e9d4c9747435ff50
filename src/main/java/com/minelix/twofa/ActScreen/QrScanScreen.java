/*
 * Runs the camera QR scanner used to add 2FA accounts and returns the scanned text to the calling
 * activity as a result extra. initializeScanner starts the camera and single-shot decoding, and
 * each result goes through the shared callback to handleQrResult. Codes that begin with "otpauth-"
 * or "otpauth:" finish the activity with RESULT_OK. Other codes of 8 or more characters open a
 * reusable dialog, and dismissing it restarts scanning. The camera is started again on every
 * resume and paused in onPause, onStop and onDestroy.
 */
package com.minelix.twofa.ActScreen;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;
import com.minelix.twofa.googleexport.GoogleAuthInfo;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

public class QrScanScreen extends AppCompatActivity {

    /**
     * Key under which the raw scanned string is put in the result Intent.
     */
    public static final String EXTRA_STR_QRCODE = "ExtraQr";
    DecoratedBarcodeView decoratedBarcodeView;
    ImageView BackImage;
    TextView GuideReadHereText;
    /**
     * This flag is static, so it keeps its value after this activity finishes; it is set when a
     * Google Authenticator export code is scanned.
     */
    public static boolean isGoogleExport = false;
    Dialog invalidQrDialog;
    String strAndroidDeviceId;

    /**
     * A single callback object serves every decode start, so every result, whether from startup,
     * resume or a dialog restart, reaches handleQrResult.
     */
    BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult barcodeResult) {
            handleQrResult(barcodeResult);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_qr_code_scan);
        AuthApplication.getInstance().LogFirebaseEvent("20", getClass().getSimpleName());
        decoratedBarcodeView = findViewById(R.id.camera_preview);
        GuideReadHereText = findViewById(R.id.guideReadHereTxt);
        BackImage = findViewById(R.id.imgBack);

        // If reading ANDROID_ID throws, the error is only printed and the field stays null.
        try {
            strAndroidDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // If permission is not yet granted, a request is made with code 1; onResume still calls
        // initializeScanner.
        if (ContextCompat.checkSelfPermission(QrScanScreen.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            initializeScanner();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }

        GuideReadHereText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(QrScanScreen.this, GuideScreen.class);
                startActivity(intent);
            }
        });

        BackImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // The dialog is built once here and reused for each invalid scan; its transparent window
        // background lets the layout's own shape show.
        invalidQrDialog = new Dialog(this);
        invalidQrDialog.setContentView(R.layout.dialog_envalid_scan);
        invalidQrDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        invalidQrDialog.setCancelable(true);
        // Calling dismiss after the restart also triggers the dismiss listener below, which calls
        // initializeScanner again.
        invalidQrDialog.findViewById(R.id.relContinueScanning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initializeScanner();
                invalidQrDialog.dismiss();
            }
        });
        invalidQrDialog.findViewById(R.id.relReadGuideScanning).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), GuideScreen.class);
                startActivity(intent);
                invalidQrDialog.dismiss();
            }
        });
        // Because the dialog is cancelable, a back press or outside tap also dismisses it, and
        // this listener restarts scanning in those cases too.
        invalidQrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                initializeScanner();
            }
        });

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Steps run in a fixed order: register decoding, read settings from the launch Intent, then
     * resume the camera. The focus listener pauses the preview while the view lacks focus. The
     * closing decodeSingle leaves single-shot mode in effect, so one result is delivered and then
     * decoding stops until something calls this method again.
     */
    private void initializeScanner() {
        decoratedBarcodeView.setStatusText(getString(R.string.place_qr));
        decoratedBarcodeView.decodeContinuous(callback);
        decoratedBarcodeView.initializeFromIntent(getIntent());
        decoratedBarcodeView.resume();
        decoratedBarcodeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    decoratedBarcodeView.resume();
                } else {
                    decoratedBarcodeView.pause();
                }
            }
        });
        decoratedBarcodeView.decodeSingle(callback);
    }

    /**
     * Codes shorter than 8 characters are ignored with no dialog, and decoding goes on. "otpauth-"
     * and "otpauth:" prefixes are accepted; anything else shows the invalid dialog.
     */
    public void handleQrResult(BarcodeResult barcodeResult) {
        // The decoded text of the barcode.
        String code = barcodeResult.toString();

        if (code.length() >= 8) {
            String compareCode = code.substring(0, 8);
            if (code.length() >= 8) {
                // Google Authenticator export QR
                if (compareCode.equals("otpauth-")) {
                    isGoogleExport = true;

                    try {
                        // The parse result is not kept, and a failure is only printed, so the raw
                        // code is still returned even when parsing fails.
                        GoogleAuthInfo.parseExportUri(code);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The caller gets the unmodified scanned string under EXTRA_STR_QRCODE along
                    // with RESULT_OK.
                    Intent intent = new Intent();
                    intent.putExtra(EXTRA_STR_QRCODE, code);
                    setResult(RESULT_OK, intent);
                    finish();

                } else if (compareCode.equals("otpauth:")) {
                    String compareSecondaryCode = code.substring(0, 7);
                    if (!compareSecondaryCode.equals("otpauth")) {
                        invalidQrDialog.show();
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_STR_QRCODE, code);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else {
                    invalidQrDialog.show();
                }
            }
        } else {
            // Single decoding stopped with this result, so it is started again.
            decoratedBarcodeView.decodeSingle(callback);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The scanner is restarted on every resume, which covers returning from the guide screen
        // or the permission prompt.
        initializeScanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing in onPause, onStop and onDestroy means the camera is released whenever the
        // screen is not in the foreground.
        decoratedBarcodeView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        decoratedBarcodeView.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        decoratedBarcodeView.pause();
    }

    /**
     * finish is called without setResult, so the caller gets RESULT_CANCELED and no extra.
     */
    public void back() {
        finish();
    }
}
