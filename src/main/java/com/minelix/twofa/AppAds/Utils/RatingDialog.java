/*
 * Dialog built in onCreate from dialog_rateus with a star bar, a send button and a later button.
 * The send click reads the bar once and routes by the rating to PlayStoreUtil.onClickRateUs or to
 * a prefilled feedback mail. The Activity passed to the constructor is kept because the toast,
 * store and mail intents are all started from it rather than from the dialog's own context.
 */
package com.minelix.twofa.AppAds.Utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.minelix.twofa.R;

/**
 * Star rating prompt. Four or five stars go to the store page to rate there, fewer stars open a
 * feedback mail to support, and "maybe later" only closes it.
 */
public class RatingDialog extends Dialog {

    /**
     * Host Activity that supplies strings and the toast, and starts the store and mail intents.
     */
    Activity activity;
    RatingBar bt_ratingBar;
    TextView bt_ratingSend, bt_maybeLater;

    public RatingDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since a window feature cannot be requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_rateus);
        // Transparent window background so only the layout's own shape shows, not the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        bt_ratingBar = findViewById(R.id.bt_ratingBar);
        bt_ratingSend = findViewById(R.id.bt_ratingSend);
        bt_maybeLater = findViewById(R.id.bt_maybeLater);

        bt_ratingSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                float rating = bt_ratingBar.getRating();
                // No star chosen yet: the dialog stays open and asks for one.
                if (rating == 0) {
                    Toast.makeText(activity, R.string.select_5_star_rating, Toast.LENGTH_SHORT).show();
                } else if (rating >= 4) {
                    PlayStoreUtil.onClickRateUs(activity);
                    dismiss();
                } else {
                    // The dialog is dismissed after this even if the mail could not be started.
                    sendFeedbackMail(rating);
                    dismiss();
                }
            }
        });

        bt_maybeLater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Same support mail as the help center's contact us, with the chosen stars in the body.
     */
    private void sendFeedbackMail(float rating) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
            // The cast truncates, so a 3.5 star rating is written as "Rating: 3/5".
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Rating: " + (int) rating + "/5\n" +
                    "\n" + "Product Name:  " + activity.getString(R.string.app_name) +
                    "\n" + "Operating System Version  : Android " + Build.VERSION.RELEASE +
                    "\n" + "Phone Model : " + Build.MODEL + "\n" + "\n" + "Write your feedback here.....");
            emailIntent.setType("text/html");
            // Restricts which app may receive the mail to this one package.
            emailIntent.setPackage("com.google.android.gm");
            activity.startActivity(Intent.createChooser(emailIntent, activity.getString(R.string.send_mail)));
        } catch (Exception e) {
            // Any failure while building or starting the mail is logged here, and the caller still
            // dismisses the dialog.
            Log.e("TAG", "sendFeedbackMail: " + e.getMessage());
        }
    }
}
