/*
 * Shows a generated password and builds a new one whenever the user moves the length slider, flips
 * one of the four character-class switches or taps the img_dialog_copy icon. The fields
 * is_lower_case, is_upper_case, is_numbers, is_special_char and int_length hold the current
 * settings. Every listener updates one of them, passes all five to
 * StaticPasswordCreator.createPassword, and then refreshes the password, length and strength
 * labels from the result. str_password is written just before the password label each time, so the
 * copy icon copies what is on screen.
 */
package com.minelix.twofa.ActScreen;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.Util.PasswordLength;
import com.minelix.twofa.Util.StaticPasswordCreator;
import com.google.android.material.snackbar.Snackbar;

public class CreatePasswordScreen extends AppCompatActivity {
    FrameLayout adContainerView;
    ImageView img_copy, img_dialog_copy;
    RelativeLayout relCreatePasswordScreen;
    SeekBar sb_length;
    SwitchCompat swh_lower_case, swh_number, swh_special_character, swh_upper_case;
    TextView txt_lentgh, txt_show_password, txt_show_pwd_length;
    /**
     * These defaults match the switch states set in findID: only the lower-case flag is on, so the
     * first password is built with that flag alone.
     */
    boolean is_lower_case = true;
    boolean is_upper_case = false;
    boolean is_numbers = false;
    boolean is_special_char = false;
    /**
     * Starts at 8 and afterwards takes whatever progress value the seek bar reports, so its range
     * comes from the slider rather than from any check here.
     */
    int int_length = 8;
    String str_password;
    /**
     * One generator instance is reused for the first password and for every regeneration.
     */
    private StaticPasswordCreator staticPasswordCreator = new StaticPasswordCreator();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setScreenShotFlag(CreatePasswordScreen.this);
        AppConstant.setLanguage(this);
        setContentView(R.layout.create_password_screen);
        AuthApplication.getInstance().LogFirebaseEvent("14", "PasswordGeneratorActivity");
        adContainerView = findViewById(R.id.adContainerView);
        // Banner loading is skipped when LauncherScreen returns no ads helper.
        if (LauncherScreen.getAdsConstant() != null) {
            LauncherScreen.getAdsConstant().loadBanner(CreatePasswordScreen.this, adContainerView);
        }
        // findID has to run before the first generation below, because the labels it binds are
        // written straight away.
        findID();
        str_password = staticPasswordCreator.createPassword(int_length, is_lower_case, is_upper_case, is_numbers, is_special_char);
        txt_lentgh.setText(getString(R.string.length) + ": " + String.valueOf(str_password.length()));
        txt_show_password.setText(str_password);
        txt_show_pwd_length.setText(PasswordLength.measurePasswordStrength(getApplicationContext(), str_password));
        // Listeners are attached only after findID has set the initial switch states, so those
        // setChecked calls do not trigger a regeneration.
        baseSeekBarListener(getApplicationContext());
        baseSwitchListeners(getApplicationContext());
        baseCopy(getApplicationContext());

        // Routes the system back action to back(), the same method the toolbar back icon calls.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Handle the back button event
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    public void findID() {
        txt_lentgh = findViewById(R.id.txt_lentgh);
        txt_show_password = findViewById(R.id.txt_show_password);
        txt_show_pwd_length = findViewById(R.id.txt_show_pwd_length);
        img_copy = findViewById(R.id.img_copy);
        img_dialog_copy = findViewById(R.id.img_dialog_copy);
        sb_length = findViewById(R.id.sb_length);
        swh_lower_case = findViewById(R.id.swh_lower_case);
        swh_upper_case = findViewById(R.id.swh_upper_case);
        swh_number = findViewById(R.id.swh_number);
        swh_special_character = findViewById(R.id.swh_special_character);
        relCreatePasswordScreen = findViewById(R.id.relCreatePasswordScreen);
        // The switch states set here must stay in step with the field defaults, or the first
        // password would not match the switches shown.
        swh_lower_case.setChecked(true);
        swh_upper_case.setChecked(false);
        swh_number.setChecked(false);
        swh_special_character.setChecked(false);
    }


    public void baseCopy(final Context context) {
        this.img_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Copies str_password rather than reading the TextView; the two always agree
                // because each regeneration writes both.
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("label", str_password));
                Snackbar.make(relCreatePasswordScreen, "Copy Text", Snackbar.LENGTH_LONG).show();
            }
        });
        img_dialog_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reapplies the lower-case flag to its switch, then builds a fresh password from
                // the current settings without changing any of them.
                swh_lower_case.setChecked(is_lower_case);
                str_password = staticPasswordCreator.createPassword(int_length, is_lower_case, is_upper_case, is_numbers, is_special_char);
                txt_lentgh.setText(context.getString(R.string.length) + ": " + String.valueOf(str_password.length()));
                txt_show_password.setText(str_password);
                txt_show_pwd_length.setText(PasswordLength.measurePasswordStrength(context, str_password));
            }
        });
    }

    public void baseSwitchListeners(final Context context) {
        // All four switch listeners follow the same order: store the new flag, generate, then
        // refresh the three labels, so the generator always sees the flag just chosen together
        // with the three stored ones.
        this.swh_lower_case.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                is_lower_case = isChecked;
                // Setting the switch to the value it already has does not re-enter this listener,
                // because CompoundButton only notifies on an actual change.
                swh_lower_case.setChecked(is_lower_case);
                str_password = staticPasswordCreator.createPassword(int_length, is_lower_case, is_upper_case, is_numbers, is_special_char);
                // Here the length label is built from the generated string's length, while the
                // seek bar listener shows the raw progress value instead.
                txt_lentgh.setText(context.getString(R.string.length) + ": " + String.valueOf(str_password.length()));
                txt_show_password.setText(str_password);
                txt_show_pwd_length.setText(PasswordLength.measurePasswordStrength(context, str_password));
            }
        });
        this.swh_upper_case.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                is_upper_case = isChecked;
                swh_upper_case.setChecked(is_upper_case);
                str_password = staticPasswordCreator.createPassword(int_length, is_lower_case, is_upper_case, is_numbers, is_special_char);
                txt_lentgh.setText(context.getString(R.string.length) + ": " + String.valueOf(str_password.length()));
                txt_show_password.setText(str_password);
                txt_show_pwd_length.setText(PasswordLength.measurePasswordStrength(context, str_password));
            }
        });
        this.swh_number.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                is_numbers = isChecked;
                swh_number.setChecked(is_numbers);
                str_password = staticPasswordCreator.createPassword(int_length, is_lower_case, is_upper_case, is_numbers, is_special_char);
                txt_lentgh.setText(context.getString(R.string.length) + ": " + String.valueOf(str_password.length()));
                txt_show_password.setText(str_password);
                txt_show_pwd_length.setText(PasswordLength.measurePasswordStrength(context, str_password));
            }
        });
        // The toolbar back icon is wired here together with the switches, and it goes through the
        // same back() as the system back action.
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                back();
            }
        });
        swh_special_character.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                is_special_char = isChecked;
                swh_special_character.setChecked(is_special_char);
                str_password = staticPasswordCreator.createPassword(int_length, is_lower_case, is_upper_case, is_numbers, is_special_char);
                txt_lentgh.setText(context.getString(R.string.length) + ": " + String.valueOf(str_password.length()));
                txt_show_password.setText(str_password);
                txt_show_pwd_length.setText(PasswordLength.measurePasswordStrength(context, str_password));
            }
        });
    }

    public void baseSeekBarListener(final Context context) {
        sb_length.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Takes progress as the new length; for example, dragging to 12 sets int_length to
                // 12 and the label shows the length string followed by ": 12". fromUser is
                // ignored, so programmatic progress changes regenerate too.
                int_length = progress;
                txt_lentgh.setText(context.getString(R.string.length) + ": " + String.valueOf(progress));
                str_password = staticPasswordCreator.createPassword(int_length, is_lower_case, is_upper_case, is_numbers, is_special_char);
                txt_show_password.setText(str_password);
                txt_show_pwd_length.setText(PasswordLength.measurePasswordStrength(context, str_password));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Only finishes this activity, returning to whatever screen started it.
     */
    public void back() {
        finish();
    }
}
