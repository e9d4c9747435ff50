/*
 * Edit form for an existing saved website. onCreateView loads the entry by the "id" argument,
 * fills five fields with its values (the password decrypted with EncDecCrypt), and binds the save
 * card to editWebsite. On save, isValidForm marks every empty or invalid field. Only when all
 * checks pass is the password re-encrypted, the loaded Website updated in place and stored through
 * modifyWebsiteData, and the screen closed with onBackPressed. The website and managePwdHelper
 * fields set during loading are shared with editWebsite.
 */
package com.minelix.twofa.FragView;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.cardview.widget.CardView;

import com.minelix.twofa.Listener.WebsiteListener;
import com.minelix.twofa.Model.Website;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.Util.EncDecCrypt;
import com.minelix.twofa.Util.WebsiteUtil;

public class ModifyWebsiteFragment extends Fragment {
    EditText edt_user_name, edt_login_name, edt_set_password, edt_login_url, edt_detail_description;
    CardView card_new_create;
    WebsiteListener websiteListener;
    ManagePwdHelper managePwdHelper;
    Website website;
    int int_id;

    public ModifyWebsiteFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.modify_website_fragment, container,
                false);

        findID(view);
        // This must run before putWebsiteData, which reads website, and before the card can be
        // tapped.
        website = fetchWebsiteData();
        putWebsiteData();
        card_new_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editWebsite();
            }
        });
        return view;

    }

    private Website fetchWebsiteData() {
        // Bundle.getInt returns 0 when the "id" key is absent, so a missing argument looks up id
        // 0.
        int_id = getArguments().getInt("id");
        managePwdHelper = new ManagePwdHelper(getActivity());
        return managePwdHelper.fetchWebsiteByID(int_id);

    }

    public void editWebsite() {
        if (isValidForm()) {
            try {
                // The password is encrypted before any setter runs. If encryption throws, the
                // loaded Website is left untouched, nothing is saved and the form stays open.
                String pwd = new EncDecCrypt(getActivity()).keyEncryption(getPassword());
                website.setName(getName());
                website.setLoginName(getLogin());
                website.setPassword(pwd);
                website.setLoginUrl(getUrl());
                website.setDescription(getDescription());
                managePwdHelper.modifyWebsiteData(website);
                getActivity().onBackPressed();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void putWebsiteData() {
        try {
            // Decryption comes first, so if it throws, no field is filled and the error is
            // printed.
            String pwd = new EncDecCrypt(getActivity()).keyDecryption(website.getPassword());
            edt_user_name.setText(website.getName());
            edt_login_name.setText(website.getLoginName());
            edt_set_password.setText(pwd);
            edt_login_url.setText(website.getLoginUrl());
            edt_detail_description.setText(website.getDescription());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Every check runs and sets the error on its own field, so one tap marks all failing fields at
     * once rather than stopping at the first. The last condition repeats the same five checks to
     * give the result. For example, a blank description with everything else valid marks only the
     * description field and returns false.
     */
    private boolean isValidForm() {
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
        if (getDescription().length() < 1) {
            edt_detail_description.setError(getString(R.string.desc_err));
        }
        if (getName().length() <= 0 || getLogin().length() <= 0 || getPassword().length() <= 0 || !WebsiteUtil.isProperWebsiteUrl(getUrl()) || getDescription().length() <= 0) {
            return false;
        }
        return true;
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

    private void findID(View view) {
        edt_detail_description = view.findViewById(R.id.edt_detail_description);
        edt_login_name = view.findViewById(R.id.edt_login_name);
        edt_user_name = view.findViewById(R.id.edt_user_name);
        edt_set_password = view.findViewById(R.id.edt_set_password);
        edt_login_url = view.findViewById(R.id.edt_login_url);
        card_new_create = view.findViewById(R.id.card_new_create);
    }

    public void setListener(WebsiteListener listener) {
        this.websiteListener = listener;
    }

}
