/*
 * Hosts one of three website fragments (create, edit, details) in a single container, choosing the
 * first from the intent's "type" extra and switching to the editor when the edit menu item is
 * tapped. The type string kept in str_action_type drives both which fragment is shown and which
 * toolbar items are visible, and every switch calls invalidateOptionsMenu so onCreateOptionsMenu
 * re-reads it. The three fragments are built in baseFragments on each onCreate and get the record
 * id or type as arguments just before each replace. The record id comes from the intent's "id"
 * extra and is also used to delete that record through ManagePwdHelper.
 */
package com.minelix.twofa.ActScreen;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.FragView.InfoWebsiteFragment;
import com.minelix.twofa.FragView.ModifyWebsiteFragment;
import com.minelix.twofa.FragView.NewWebsiteFragment;
import com.minelix.twofa.Listener.WebsiteListener;
import com.minelix.twofa.Model.Website;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

public class WebsiteScreen extends AppCompatActivity implements WebsiteListener {
    Activity activity = this;
    FrameLayout adContainerView;
    /**
     * Current mode, such as "create", "edit" or "details"; while it is null, onCreateOptionsMenu
     * leaves every item at its inflated visibility.
     */
    String str_action_type;
    TextView txt_header_name;
    Toolbar toolbar;
    InfoWebsiteFragment infoWebsiteFragment;
    NewWebsiteFragment newWebsiteFragment;
    ModifyWebsiteFragment modifyWebsiteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.website_screen);
        AuthApplication.getInstance().LogFirebaseEvent("15","WebsiteActivity");

        adContainerView = findViewById(R.id.adContainerView);

        // The banner loads only when LauncherScreen holds an ads object; with null the container
        // stays empty.
        if (LauncherScreen.getAdsConstant() != null) {
            LauncherScreen.getAdsConstant().loadBanner(this, adContainerView);
        }

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // The toolbar and fragments must exist before openValidWebsiteFragment, because the set-up
        // methods write txt_header_name and set arguments on these fragment fields.
        initToolbar();
        baseFragments();
        // The first view is chosen only on a fresh start. After recreation the fragment manager
        // restores whatever was shown, and the type comes back from the saved state.
        if (savedInstanceState == null) {
            openValidWebsiteFragment();
        } else {
            // The restored type lets the menu match the fragment the manager brought back.
            str_action_type = savedInstanceState.getString("type");
        }
        // Back press goes through back(), the same path as the toolbar home arrow, and finishes
        // the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
               back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * Requires the intent to carry extras. "create" opens the new-record form, "edit" the editor,
     * and any other non-null value, such as "details", the info view; with no type nothing is
     * shown.
     */
    private void openValidWebsiteFragment() {
        if (getIntent().getExtras().getString("type") != null) {
            str_action_type = getIntent().getStringExtra("type");
            invalidateOptionsMenu();
            if (str_action_type != null) {
                if (str_action_type.equals("create")) {
                    onNewWebsiteData();
                } else if (str_action_type.equals("edit")) {
                    onModifyWebsiteData();
                } else {
                    onWebsiteInfoData();
                }
            }
        }
    }

    private void baseFragments() {
        newWebsiteFragment = new NewWebsiteFragment();
        infoWebsiteFragment = new InfoWebsiteFragment();
        modifyWebsiteFragment = new ModifyWebsiteFragment();

        newWebsiteFragment.setListener(this);
        infoWebsiteFragment.setListener(this);
        modifyWebsiteFragment.setListener(this);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        txt_header_name = toolbar.findViewById(R.id.txt_header_name);
        txt_header_name.setText(getResources().getString(R.string.app_name));
        setSupportActionBar(toolbar);
        // Shows the up arrow; its tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_edit, menu);
        MenuItem item_edit = menu.findItem(R.id.action_edit);
        MenuItem item_delete = menu.findItem(R.id.action_delete);
        MenuItem item_password = menu.findItem(R.id.action_password);

        // Visibility by mode: details shows delete and edit, edit shows delete and password,
        // create shows only password, and any other value hides all three.
        if (str_action_type != null) {
            if (str_action_type.equals("details")) {
                item_delete.setVisible(true);
                item_edit.setVisible(true);
                item_password.setVisible(false);
            } else if (str_action_type.equals("edit")) {
                item_delete.setVisible(true);
                item_password.setVisible(true);
                item_edit.setVisible(false);
            } else if (str_action_type.equals("create")) {
                item_delete.setVisible(false);
                item_password.setVisible(true);
                item_edit.setVisible(false);
            } else {
                item_delete.setVisible(false);
                item_edit.setVisible(false);
                item_password.setVisible(false);
            }
        }
        // Returning true makes the menu show.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
                back();
        } else if (id == R.id.action_delete) {
                removeWebsiteFromDb();
        } else if (id == R.id.action_edit) {
                // Editing is offered only once a mode is known; it switches to the editor and sets
                // the mode to "edit".
                if (str_action_type != null) {
                    onModifyWebsiteData();
                }
        }

        // Every id still reaches super; action_password has no branch here.
        return super.onOptionsItemSelected(item);
    }

    private void removeWebsiteFromDb() {
        // Id 0, the default when the extra is absent, means no record: nothing is deleted and the
        // activity stays open. Otherwise the record is fetched, removed and the screen closes.
        int id = getIntent().getIntExtra("id",0);
        Website website;
        if (id != 0) {
            ManagePwdHelper managePwdHelper = new ManagePwdHelper(getApplicationContext());
            website = managePwdHelper.fetchWebsiteByID(id);
            managePwdHelper.removeWebsite(website);
            finish();
        }

    }

    @Override
    public void onNewWebsiteData() {
        // Passes the current mode ("create" from the intent) to the form as its "type" argument.
        setInstanceForCreate();
        txt_header_name.setText(getString(R.string.create));
        invalidateOptionsMenu();
        // Uses the platform fragment manager; commit runs the replace asynchronously.
        getFragmentManager().beginTransaction().replace(R.id.fl_create_edit_container, newWebsiteFragment).commit();
    }

    private void setInstanceForCreate() {
        Bundle args = new Bundle();
        args.putString("type", str_action_type);
        newWebsiteFragment.setArguments(args);
    }

    @Override
    public void onModifyWebsiteData() {
        // The editor's menu follows the "edit" type, whichever view asked for it.
        str_action_type = "edit";
        // Sets the "id" argument and shows the record's name in the header before the editor
        // appears.
        setBundleForEdit();
        invalidateOptionsMenu();
        getFragmentManager().beginTransaction().replace(R.id.fl_create_edit_container, modifyWebsiteFragment).commit();

    }

    private void setBundleForEdit() {
        int id = getIntent().getIntExtra("id",0);
        Bundle args = new Bundle();
        args.putInt("id", id);
        modifyWebsiteFragment.setArguments(args);
        ManagePwdHelper managePwdHelper = new ManagePwdHelper(getApplicationContext());
        Website website = managePwdHelper.fetchWebsiteByID(id);
        txt_header_name.setText(website.getName());
    }

    @Override
    public void onWebsiteInfoData() {
        // Passes the id and shows the record's name; the menu was already refreshed by
        // openValidWebsiteFragment.
        setInstanceForInfo();
        getFragmentManager().beginTransaction().replace(R.id.fl_create_edit_container, infoWebsiteFragment).commit();

    }

    private void setInstanceForInfo() {
        int id = getIntent().getIntExtra("id",0);
        Bundle args = new Bundle();
        args.putInt("id", id);
        infoWebsiteFragment.setArguments(args);
        ManagePwdHelper managePwdHelper = new ManagePwdHelper(getApplicationContext());
        Website website = managePwdHelper.fetchWebsiteByID(id);
        txt_header_name.setText(website.getName());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that after recreation onCreate restores the mode without reopening a fragment.
        outState.putString("type", str_action_type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the menu each time the screen returns, so it follows str_action_type.
        invalidateOptionsMenu();
    }


    public void back() {
        finish();
    }
}
