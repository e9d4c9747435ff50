/*
 * Lets the user pick the app's display language from a fixed list of fifteen entries shown in a
 * RecyclerView. onCreate first applies the saved language, then finds views, attaches the adapter
 * and fills the list, in that order, so the adapter is handed the list object before initList adds
 * entries to it. A tap records the index in the static LanguageSelectPos and in the "pos"
 * preference, switches the locale of the base context and saves the language code under "lang".
 * Leaving recreates the settings screen, if one is held, so it redraws in the new language.
 */
package com.minelix.twofa.ActScreen;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.AdpView.LanguageAdapter;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.Model.LanguageModel;
import com.minelix.twofa.R;

import java.util.ArrayList;
import java.util.Locale;

public class LanguageScreen extends AppCompatActivity implements LanguageAdapter.ItemClickListener {

    /**
     * Filled once by initList in display order, so a tapped adapter position is also the index of
     * its entry here.
     */
    ArrayList<LanguageModel> languageArrayList = new ArrayList<>();
    RecyclerView languageRecyclerView;
    LanguageAdapter languageAdapter;
    /**
     * Static, so it outlives this activity and is shared with any code reading
     * LanguageScreen.LanguageSelectPos; it stays 0 until the first tap.
     */
    public static int LanguageSelectPos;

    SettingScreen settingScreen;
    ImageView toolbar_back;

    Locale locale;
    /**
     * Set in setLanguage and reused by ChangeLanguage, so ChangeLanguage must not run before
     * onCreate has called setLanguage or config is still null.
     */
    Configuration config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppConstant.setLanguage(this);
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.activity_language);
        AuthApplication.getInstance().LogFirebaseEvent("18", LanguageScreen.this.getClass().getSimpleName());
        // May be null when no settings screen instance is held; back() checks for that before
        // recreating it.
        settingScreen = SettingScreen.getInstance();

        // Must come before any tap handling, because it is what assigns config for ChangeLanguage.
        setLanguage();
        // Must precede initData, which uses languageRecyclerView and toolbar_back found here.
        initFindViewById();
        initData();
        initList();

        // The back gesture and the toolbar arrow both end in back(), so both refresh the settings
        // screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void initData() {
        languageAdapter = new LanguageAdapter(LanguageScreen.this, languageArrayList);
        languageRecyclerView.setAdapter(languageAdapter);
        languageAdapter.setClickListener(this);
        toolbar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_0", getClass().getSimpleName(), getClass().getSimpleName()+"_backBtnClick");
                back();
            }
        });
    }

    private void initFindViewById() {
        languageRecyclerView = findViewById(R.id.languageRecyclerView);
        languageRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        toolbar_back = findViewById(R.id.toolbar_back);
    }

    private void initList() {
        // The third argument is the code passed to new Locale in ChangeLanguage and stored under
        // "lang".
        languageArrayList.add(new LanguageModel(R.drawable.flag_eng, "English (US)","en"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_french, "française (French)","fr"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_spanish, "Español (Spanish)","es"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_max_spanish, "Español (Spanish Mexico)","mx"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_portuese, "Português (Portuguese)","pt"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_russian, "Русский (Russian)","ru"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_japanese, "日本 (Japanese)","ja"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_chinese, "中国人 (Chinese)","zh"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_german, "Deutsch (German)","de"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_italian, "Italiana (Italian)","it"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_korean, "한국인 (Korean)","ko"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_sinhala, "සංහල (Sinhala)","si"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_hindi, "हिंदी (Hindi)","hi"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_bengali, "বাংলা (Bengali)","bn"));
        languageArrayList.add(new LanguageModel(R.drawable.flag_catalan, "català (Catalan)","ca"));
    }

    @Override
    public void onClick(View view, int position, ImageView ImgSelect, TextView txtView,ImageView imgFlag) {
        // Positions outside the list, such as -1, get a toast instead of an
        // IndexOutOfBoundsException from get().
        if (position >= 0 && position < languageArrayList.size()) {
            LanguageSelectPos = position;
            // Rebinds every row, not just the tapped one, so the previously selected row is
            // redrawn too.
            languageAdapter.notifyDataSetChanged();

            // Compares against the stored "pos", which still holds the previous selection because
            // it is written only at the end; LanguageSelectPos is the fallback when nothing is
            // stored yet.
            if (languageAdapter.getItemId(position) == PrefUtil.getInstance().getInt("pos", LanguageSelectPos)) {
                ImgSelect.setVisibility(View.VISIBLE);
            } else {
                ImgSelect.setVisibility(View.INVISIBLE);
            }
            ChangeLanguage(languageArrayList.get(position).getLanguageCode());

            // Saved last, so the next tap compares against this choice.
            PrefUtil.getInstance().putInt("pos", LanguageSelectPos);
        } else {
            Toast.makeText(getApplicationContext(), "Try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Recreating the settings screen makes it reload its text in the newly chosen locale before
     * this screen closes.
     */
    public void back() {
        if (settingScreen != null) {
            settingScreen.recreate();
        }
        finish();
    }

    /**
     * A null code is ignored; otherwise both the JVM default locale and the base context's
     * resources switch, and the code is saved so later screens apply it. Views already inflated
     * keep their old text.
     */
    public void ChangeLanguage(String lang) {
        if (lang != null) {
            Locale nLocale = new Locale(lang);
            Locale.setDefault(nLocale);
            config.locale = nLocale;
            getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
            PrefUtil.getInstance().putString("lang", lang);
        }
    }

    private void setLanguage() {
        config = getResources().getConfiguration();
        // Falls back to English when no language has been saved yet.
        String lang = PrefUtil.getInstance().getString("lang", "en");
        locale = new Locale(lang);
        Locale.setDefault(locale);
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
    }
}
