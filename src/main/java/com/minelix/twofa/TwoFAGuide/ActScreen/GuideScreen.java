/*
 * Shows a list of entries fetched once from the guide API and lets the user narrow it by typing in
 * a search box. onCreate shows a loading dialog, hides the list card, starts the request only when
 * connected and attaches the text watcher. On a successful response the full list is stored in
 * socialArrayList, bound to a new AppSocialListAdapter, and the card is shown. Each keystroke
 * afterwards builds a fresh filtered copy from that full list and passes it to the adapter's
 * filter method. Both the arrow and the system back action finish the activity.
 */
package com.minelix.twofa.TwoFAGuide.ActScreen;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.ConnectivityReceiver;
import com.minelix.twofa.R;
import com.minelix.twofa.RetroFitApiCall.ApiClient;
import com.minelix.twofa.RetroFitApiCall.ApiInterface;
import com.minelix.twofa.TwoFAGuide.AdpView.AppSocialListAdapter;
import com.minelix.twofa.TwoFAGuide.Model.GudeModel.ModelSocialList;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GuideScreen extends AppCompatActivity {

    RecyclerView rvSocialList;
    /**
     * Full result set from the API; each inner list is one entry whose first string is the text
     * the search matches.
     */
    ArrayList<ArrayList<String>> socialArrayList;
    EditText searchEditText;
    AppSocialListAdapter appSocialListAdapter;
    Dialog dialog;
    CardView listLayout;
    ImageView imgBack;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.guide_screen);

        AuthApplication.getInstance().LogFirebaseEvent( "17", getClass().getSimpleName() );

        socialArrayList = new ArrayList<>();

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_loding);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.show();

        rvSocialList = findViewById(R.id.rvSocialList);
        searchEditText = findViewById(R.id.searchEditText);
        imgBack = findViewById(R.id.imgBack);

        listLayout = findViewById(R.id.listLayout);
        // Kept hidden until a successful response fills the list, and hidden again on errors.
        listLayout.setVisibility(View.GONE);

        // Tells RecyclerView that content changes do not alter its own size, which lets it skip a
        // full layout pass.
        rvSocialList.setHasFixedSize(true);
        rvSocialList.setLayoutManager(new LinearLayoutManager(GuideScreen.this));


        if (ConnectivityReceiver.isConnected()) {
            SocialListDataGet();
        } else {
            dialog.dismiss();
            Toast.makeText(GuideScreen.this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });

        // The watcher is attached before data arrives; until an adapter is set, the null check
        // inside the watcher makes typing do nothing.
        searchEditTextMethod();

        OnBackPressedCallback onBackPressedCallback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

    }

    private void searchEditTextMethod() {

        searchEditText.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {
                // The filtered list is rebuilt from the full list on every change, so deleting
                // characters widens the result again; an empty query matches everything because
                // every string contains "".
                final ArrayList<ArrayList<String>> filteredList = new ArrayList<>();
                for (int i = 0; i < socialArrayList.size(); i++) {

                    final String text = socialArrayList.get(i).get(0).toLowerCase();
                    // Case-insensitive substring match: typing "GO" keeps an entry named "Google",
                    // since "google" contains "go".
                    if (text.contains(s.toString().toLowerCase())) {

                        filteredList.add(socialArrayList.get(i));
                    }
                }
                // socialArrayList itself is not modified here; only the filtered copy goes to the
                // adapter.
                if (rvSocialList.getAdapter() != null) {
                    ((AppSocialListAdapter) rvSocialList.getAdapter()).filter(filteredList);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }


    private void SocialListDataGet() {
        ApiInterface apiInterface = ApiClient.getGuideClient().create(ApiInterface.class);
        Call<ModelSocialList> call = apiInterface.getAllSocialList();
        call.enqueue(new Callback<ModelSocialList>() {
            @Override
            public void onResponse(Call<ModelSocialList> call, Response<ModelSocialList> response) {
                try {
                    // Only a 2xx response fills the list and shows the layout; any other status
                    // dismisses the dialog and shows the generic message.
                    if (response.isSuccessful()) {
                        ModelSocialList list = response.body();
                        socialArrayList.clear();
                        // A null data field makes addAll throw, which lands in the catch below.
                        socialArrayList.addAll(list.getData());
                        appSocialListAdapter = new AppSocialListAdapter(GuideScreen.this, socialArrayList);
                        rvSocialList.setAdapter(appSocialListAdapter);
                        // The dialog is dismissed only after the adapter is attached, and then the
                        // card is revealed.
                        dialog.dismiss();
                        listLayout.setVisibility(View.VISIBLE);
                    } else {
                        dialog.dismiss();
                        Toast.makeText(GuideScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception exception) {
                    // This path shows two toasts: the exception message first, then the generic
                    // one.
                    Log.e("TAG", "onResponse: " + exception.getMessage());
                    Toast.makeText(GuideScreen.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    listLayout.setVisibility(View.GONE);
                    Toast.makeText(GuideScreen.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ModelSocialList> call, Throwable t) {
                // Unlike the catch above, only the throwable's own message is shown here.
                dialog.dismiss();
                listLayout.setVisibility(View.GONE);
                Toast.makeText(GuideScreen.this, t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });

    }

    public void back() {
        // Closes this screen without setting a result.
        this.finish();
    }
}
