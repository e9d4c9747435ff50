/*
 * Sets up a barcode-scan screen that holds a CameraSurfaceView and an error-message text view;
 * createScanBarcodeScreen makes the camera view visible.
 */
package com.minelix.twofa.ActScreen;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.Util.CameraSurfaceView;

public class ScanBarcodeScreen extends AppCompatActivity {

    public static final String EXTRA_STR_QRCODE = "extra_qr";
    CameraSurfaceView cameraSurfaceView;
    TextView txt_err_message;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.scan_barcode_screen);
        AuthApplication.getInstance().LogFirebaseEvent("5", "BarcodeActivity");

        // This lookup runs after setContentView, since the views come from that layout.
        findID();
    }

    private void findID(){
        cameraSurfaceView = findViewById(R.id.cameraSurfaceView);
        txt_err_message = findViewById(R.id.txt_err_message);


    }

    /**
     * Only visibility is changed here; the view fields must already be set by findID, or this call
     * throws NullPointerException.
     */
    public void createScanBarcodeScreen(){
        cameraSurfaceView.setVisibility(View.VISIBLE);
    }
}
