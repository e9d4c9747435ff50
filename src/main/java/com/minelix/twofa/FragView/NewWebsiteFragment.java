/*
 * Form for saving a new website entry. onCreateView creates the ManagePwdHelper, binds the five
 * fields, masks the password field and wires two controls. The create card stores an entry only
 * when isValidForm passes, and an icon shows the password for one second. addWebsite encrypts the
 * typed password with EncDecCrypt and fills a new Website with the field values. It then stores
 * the entry through createNewWebsite and closes the form.
 */
package com.minelix.twofa.FragView;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.minelix.twofa.Listener.WebsiteListener;
import com.minelix.twofa.Model.Website;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.Util.EncDecCrypt;
import com.minelix.twofa.Util.WebsiteUtil;

public class NewWebsiteFragment extends Fragment {
    EditText edt_user_name, edt_login_name, edt_set_password, edt_login_url, edt_detail_description;
    ImageView img_hide_show_password;
    CardView card_new_create;
    WebsiteListener websiteListener;
    ManagePwdHelper managePwdHelper;
    EncDecCrypt encDecCrypt;

    public NewWebsiteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.new_website_fragment, container,
                false);
        // The helper is created when the view is built, so addWebsite can use it on the first tap.
        managePwdHelper = new ManagePwdHelper(getActivity());

        findID(view);
        setListener();
        return view;
    }


    private void findID(View view) {
        edt_user_name = view.findViewById(R.id.edt_user_name);
        edt_login_name = view.findViewById(R.id.edt_login_name);
        edt_set_password = view.findViewById(R.id.edt_set_password);
        // setInputType replaces the field's input type with just the no-suggestions flag. The next
        // line then draws the typed text as dots.
        edt_set_password.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        edt_set_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        edt_login_url = view.findViewById(R.id.edt_login_url);
        edt_detail_description = view.findViewById(R.id.edt_detail_description);
        img_hide_show_password = view.findViewById(R.id.img_hide_show_password);
        card_new_create = view.findViewById(R.id.card_new_create);
    }

    private void setListener() {
        card_new_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On a failed check the form stays open with the field errors visible.
                // addWebsite closes the form once the website is stored.
                if (isValidForm()) {
                    addWebsite();
                }
            }
        });
        img_hide_show_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPassword();
            }
        });


    }

    /**
     * Each check sets an error on its own field, so one tap marks every failing field, and the
     * return value repeats the same four checks. The description is not checked, so an empty
     * description passes.
     */
    public boolean isValidForm() {
        if (getName().length() < 1) {
            edt_user_name.setError(getString(R.string.name_err));
        }
        if (getLogin().length() < 1) {
            edt_login_name.setError(getString(R.string.login_err));
        }
        if (getPassword().length() < 1) {
            edt_set_password.setError(getString(R.string.password_err));
        }
        // The URL is judged by WebsiteUtil.isProperWebsiteUrl rather than by length, so text that
        // is not empty can still fail.
        if (!WebsiteUtil.isProperWebsiteUrl(getUrl())) {
            edt_login_url.setError(getString(R.string.url_err));
        }
        if (getName().length() <= 0 || getLogin().length() <= 0 || getPassword().length() <= 0 || !WebsiteUtil.isProperWebsiteUrl(getUrl())) {
            return false;
        }


        return true;
    }


    public void addWebsite() {
        try {
            encDecCrypt = new EncDecCrypt(getActivity());
            // Encryption runs before the Website is built. If it throws, nothing is stored, the
            // form stays open and the error is printed.
            String pwd = encDecCrypt.keyEncryption(getPassword());
            Website website = new Website();
            website.setName(getName());
            website.setLoginName(getLogin());
            website.setPassword(pwd);
            website.setLoginUrl(getUrl());
            website.setDescription(getDescription());
            managePwdHelper.createNewWebsite(website);
            // Reached only when createNewWebsite returns without throwing.
            getActivity().onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showPassword() {
        // Passing null removes the masking, so the typed password is drawn in plain text until the
        // posted task below masks it again.
        edt_set_password.setTransformationMethod(null);
        // Mask the password again after one second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                edt_set_password.setTransformationMethod(new PasswordTransformationMethod());
            }
        }, 1000);
    }

    private String getName() {
        return edt_user_name.getText().toString();
    }

    private String getLogin() {
        return edt_login_name.getText().toString();
    }

    private String getPassword() {
        return edt_set_password.getText().toString();
    }


    private String getUrl() {
        return edt_login_url.getText().toString();
    }

    private String getDescription() {
        return edt_detail_description.getText().toString();
    }


    public void setListener(WebsiteListener listener) {
        this.websiteListener = listener;
    }

}
