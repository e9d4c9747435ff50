/*
 * Displays one saved website entry and offers actions on it. onCreateView binds the views and
 * loads the entry named by the "id" argument. It fills the views from the entry, decrypting the
 * stored password through EncDecCrypt, and then wires the buttons. The buttons open the login URL
 * in a browser, copy the login name or the password to the clipboard, and reveal the password for
 * one second. The website field loaded at creation is shared by the display and by openBrowser, so
 * edits made elsewhere are not seen until the view is created again.
 */
package com.minelix.twofa.FragView;

import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.minelix.twofa.Listener.WebsiteListener;
import com.minelix.twofa.Model.Website;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.Util.DateUtil;
import com.minelix.twofa.Util.EncDecCrypt;

public class InfoWebsiteFragment extends Fragment {

    TextView txt_set_password, txt_date, txt_login_url, txt_website_name, txt_detail_description;
    ImageView img_hide_show_pwd;
    RelativeLayout rl_browser, rl_copy_username, rl_copy_password;
    WebsiteListener websiteListener;
    ManagePwdHelper managePwdHelper;
    EncDecCrypt encDecCrypt;
    Website website;
    int int_id;

    public InfoWebsiteFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_website_fragment, container,
                false);
        findID(view);

        // The website field must be loaded before putWebsiteData and before rl_browser can be
        // tapped, because openBrowser reads this field.
        website = fetchWebsite();
        putWebsiteData(website);
        findListeners();
        rl_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBrowser();
            }
        });
        rl_copy_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyUsername();
            }
        });
        rl_copy_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                copyPassword();
            }
        });


        return view;
    }

    public void openBrowser() {
        openWebsiteUrl(website);
    }

    public void copyUsername() {
        // txt_login_url holds the login name, since putWebsiteData sets it from getLoginName. So
        // this copies the user name, not the URL.
        copyWebsiteInfo(txt_login_url.getText().toString());
        Toast.makeText(getActivity(), "Copy UserName", Toast.LENGTH_SHORT).show();
    }

    public void copyPassword() {
        // Copies the decrypted text even while the view masks it, because a transformation method
        // changes only how the text is drawn, not what getText returns.
        copyWebsiteInfo(txt_set_password.getText().toString());
        Toast.makeText(getActivity(), "Copy Password", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the primary clipboard clip with a plain-text clip labelled "label". getActivity()
     * must be non-null, so this works only while the fragment is attached.
     */
    public void copyWebsiteInfo(String info) {
        ((ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("label", info));
    }

    private Website fetchWebsite() {
        // Bundle.getInt returns 0 when the "id" key is absent, so a missing argument looks up id
        // 0.
        int_id = getArguments().getInt("id");
        managePwdHelper = new ManagePwdHelper(getActivity());
        return managePwdHelper.fetchWebsiteByID(int_id);
    }

    private void findListeners() {
        img_hide_show_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                displayPassword();
            }
        });
    }

    private void openWebsiteUrl(Website website) {
        String url = website.getLoginUrl();
        // Add a scheme only when the stored URL has none; the scheme is matched in lower case.
        if (!url.toLowerCase().startsWith("http://") && !url.toLowerCase().startsWith("https://")) {
            url = "http://" + url;
        }
        Uri launchUri = Uri.parse(url).normalizeScheme();
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, launchUri);
        startActivity(browserIntent);
    }

    public void displayPassword() {
        // Passing null removes the masking, so the plain password is drawn. Each tap posts its own
        // one-second re-mask on the handler of the thread that handles the click.
        txt_set_password.setTransformationMethod(null);
        // Mask the password again after one second
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                txt_set_password.setTransformationMethod(new PasswordTransformationMethod());
            }
        }, 1000);
    }

    private void putWebsiteData(Website website) {
        try {
            // All five setText calls share one try. If decryption throws, the name and login name
            // are already shown, but the password, description and date keep their layout defaults
            // and the error is only printed.
            encDecCrypt = new EncDecCrypt(getActivity());
            txt_website_name.setText(website.getName());
            txt_login_url.setText(website.getLoginName());
            txt_set_password.setText(encDecCrypt.keyDecryption(website.getPassword()));
            txt_detail_description.setText(website.getDescription());
            // The date line is the R.string.date text, then two spaces, then the stored date
            // formatted by DateUtil.fetchProperDate.
            txt_date.setText(getString(R.string.date) + "  " + DateUtil.fetchProperDate(website.getDate()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private void findID(View view) {
        txt_date = view.findViewById(R.id.txt_date);
        img_hide_show_pwd = view.findViewById(R.id.img_hide_show_pwd);
        txt_detail_description = view.findViewById(R.id.txt_detail_description);
        txt_login_url = view.findViewById(R.id.txt_login_url);
        txt_set_password = view.findViewById(R.id.txt_set_password);
        txt_website_name = view.findViewById(R.id.txt_website_name);
        rl_browser = view.findViewById(R.id.rl_browser);
        rl_copy_username = view.findViewById(R.id.rl_copy_username);
        rl_copy_password = view.findViewById(R.id.rl_copy_password);
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    public void setListener(WebsiteListener listener) {
        this.websiteListener = listener;
    }

}
