/*
 * Shows the saved website logins as a one-column list, with an empty-state panel when there are
 * none and a button that opens the website editor in create mode. onCreateView inflates and wires
 * the views and loads the list once, only to set the empty panel and the "Login" preference.
 * onResume then reloads from the database and attaches a new adapter, so each return from the
 * editor shows the current rows. Both load paths write "Login" as true when at least one website
 * exists and false when the list is empty.
 */
package com.minelix.twofa.FragView;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.ActScreen.WebsiteScreen;
import com.minelix.twofa.AdpView.WebsiteAdp;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.Model.Website;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.List;

public class WebsiteFragment extends Fragment {
    /**
     * Replaced by a new WebsiteAdp on every resume rather than updated in place.
     */
    RecyclerView.Adapter adapter;
    ManagePwdHelper managePwdHelper;
    FloatingActionButton fab_add_new_website;
    RecyclerView rv_website_list;
    RelativeLayout rel_no_website;

    List<Website> websiteList = new ArrayList<>();

    AdMobSavedPref adMobSavedPref;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.website_fragment, container, false);

        adMobSavedPref = new AdMobSavedPref(getContext());

        findID(rootView);
        managePwdHelper = new ManagePwdHelper(getActivity());
        // No adapter is attached here; the list is only used for the empty panel and the flag
        // until onResume runs.
        websiteList = managePwdHelper.fetchAllWebsiteList();
        if (websiteList.size() == 0) {
            adMobSavedPref.savedBooleanSharedPreferences("Login", false);
            rel_no_website.setVisibility(View.VISIBLE);
        } else {
            adMobSavedPref.savedBooleanSharedPreferences("Login", true);
            rel_no_website.setVisibility(View.GONE);
        }
        // A GridLayoutManager with a span count of 1 lays the rows out as a single column.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 1);
        rv_website_list.setLayoutManager(mLayoutManager);
        rv_website_list.setHasFixedSize(true);
        fab_add_new_website.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                AuthApplication.getInstance().clickLogFirebaseEvent("Click1", "WebsiteScreen", "WebsiteScreen_AddWebsiteBtnClick");
                openWebsiteCreateData();
            }
        });
        return rootView;
    }

    private void findID(View rootView) {
        fab_add_new_website = rootView.findViewById(R.id.fab);
        rv_website_list =
                rootView.findViewById(R.id.rv_list);
        rel_no_website = rootView.findViewById(R.id.rl_no_passwords);
    }

    private void fetchWebsitesDataFromDb() {
        // Empties the previous list object before the field is pointed at the freshly fetched one.
        websiteList.clear();
        websiteList = managePwdHelper.fetchAllWebsiteList();
        if (websiteList.size() == 0) {
            rel_no_website.setVisibility(View.VISIBLE);
            adMobSavedPref.savedBooleanSharedPreferences("Login", false);
        } else {
            rel_no_website.setVisibility(View.GONE);
            adMobSavedPref.savedBooleanSharedPreferences("Login", true);
        }
        // A new adapter is built on each reload.
        adapter = new WebsiteAdp(getActivity(), websiteList, managePwdHelper);
        rv_website_list.setAdapter(adapter);
    }

    public void openWebsiteCreateData() {
        Intent intent = new Intent(getActivity(), WebsiteScreen.class);
        // The "type" extra with value "create" is the only data this screen passes to the editor.
        intent.putExtra("type", "create");
        startActivity(intent);
    }

    /**
     * An instance method, so it needs an existing fragment to call it on; it returns a different
     * fragment with an empty arguments bundle and leaves this one untouched.
     */
    public WebsiteFragment init() {
        WebsiteFragment fragment = new WebsiteFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public void onResume() {
        super.onResume();
        // Reloading on every resume is what brings edits made in WebsiteScreen into the list.
        fetchWebsitesDataFromDb();
    }
}
