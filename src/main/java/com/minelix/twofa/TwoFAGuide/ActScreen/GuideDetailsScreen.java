/*
 * Shows the guide steps for one item whose title arrives in the "heading" intent extra. onCreate
 * applies the language and screenshot settings, logs an analytics event, shows a cancelable
 * loading dialog and prepares a vertical list. Only when connected does it start an asynchronous
 * Retrofit request. The callbacks either fill guideArrayList and attach a new AppGuideListAdapter,
 * or dismiss the dialog and show a toast. The toolbar arrow and the system back action both end
 * the activity through back().
 */
package com.minelix.twofa.TwoFAGuide.ActScreen;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.ConnectivityReceiver;
import com.minelix.twofa.R;
import com.minelix.twofa.RetroFitApiCall.ApiClient;
import com.minelix.twofa.RetroFitApiCall.ApiInterface;
import com.minelix.twofa.TwoFAGuide.AdpView.AppGuideListAdapter;
import com.minelix.twofa.TwoFAGuide.Model.GudeDetailsModel.ModelDataItem;
import com.minelix.twofa.TwoFAGuide.Model.GudeDetailsModel.ModelRootGuide;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideDetailsScreen extends AppCompatActivity {
    RecyclerView rvGuideList;
    Intent intent;
    ArrayList<ModelDataItem> guideArrayList;
    String strHeaderText;
    AppGuideListAdapter appGuideListAdapter;
    ImageView imgViewBack;
    TextView toolbarTxt;
    LinearLayoutManager linearLayoutManager;
    /**
     * Loading dialog shared by onCreate, the request callbacks and the adapter; on success this
     * class never dismisses it but hands it to the adapter.
     */
    Dialog _dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);

        setContentView(R.layout.guide_details_screen);

        AuthApplication.getInstance().LogFirebaseEvent( "16", getClass().getSimpleName() );

        guideArrayList = new ArrayList<>();

        intent = getIntent();
        // The heading is both the toolbar title and the first query value for the guide request,
        // and it is null when the extra is missing.
        strHeaderText = intent.getStringExtra("heading");

        rvGuideList = findViewById(R.id.rvGuideList);

        toolbarTxt = findViewById(R.id.txtToolbar);
        imgViewBack = findViewById(R.id.imgBack);

        _dialog = new Dialog( this );
        _dialog.setContentView(R.layout.dialog_loding);
        _dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        _dialog.setCancelable(true);
        // The dialog is shown before the connectivity check, so every branch below must dismiss
        // it; because it is cancelable, the user can also close it.
        _dialog.show();
        toolbarTxt.setText(strHeaderText);
        linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGuideList.setLayoutManager(linearLayoutManager);

        if (ConnectivityReceiver.isConnected()) {
            GuideListDataGet();
        } else {
            // When offline, no request is made and the list stays empty.
            _dialog.dismiss();
            Toast.makeText(GuideDetailsScreen.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        imgViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                back();
            }
        });

        // Routes the system back action through the same back() as the toolbar arrow; passing true
        // enables it from the start.
        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);
    }

    private void GuideListDataGet() {
        ApiInterface apiInterface = ApiClient.getGuideClient().create(ApiInterface.class);
        Call<ModelRootGuide> call = apiInterface.get2FAGuideList(strHeaderText, "digitronomy");
        call.enqueue(new Callback<ModelRootGuide>() {
            @Override
            public void onResponse(Call<ModelRootGuide> call, Response<ModelRootGuide> response) {
                // Cleared first so that a later response replaces earlier data rather than
                // appending to it.
                guideArrayList.clear();
                try {
                    // For a non-2xx status body() is null, so this line throws and the catch
                    // handles it like any other bad response.
                    guideArrayList.addAll(response.body().getData());
                    appGuideListAdapter = new AppGuideListAdapter(GuideDetailsScreen.this, guideArrayList, _dialog);
                    rvGuideList.setAdapter(appGuideListAdapter);
                } catch (Exception exception) {
                    _dialog.dismiss();
                    Toast.makeText(GuideDetailsScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelRootGuide> call, Throwable t) {
                // Reached on network errors or when the response cannot be processed.
                _dialog.dismiss();
                Toast.makeText(GuideDetailsScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void back() {
        // Closes this screen without setting a result.
        this.finish();
    }
}
