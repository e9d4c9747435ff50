/*
 * Shows one note in one of three fragments, for creating, editing or viewing it, swapped into a
 * single container according to the "type" extra. All three fragments are built on every onCreate
 * and report back through NotesListener, whose callbacks replace the container content.
 * str_action_type is the shared state: it picks the first fragment, decides which menu items show,
 * and is saved across recreation. Delete removes the note with the intent's "id" and closes the
 * screen.
 */
package com.minelix.twofa.ActScreen;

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
import com.minelix.twofa.FragView.InfoNoteFragment;
import com.minelix.twofa.FragView.ModifyNoteFragment;
import com.minelix.twofa.FragView.NewNoteFragment;
import com.minelix.twofa.Listener.NotesListener;
import com.minelix.twofa.Model.Note;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

public class NotesScreen extends AppCompatActivity implements NotesListener {
    NewNoteFragment newNoteFragment;
    ModifyNoteFragment modifyNoteFragment;
    InfoNoteFragment infoNoteFragment;

    /**
     * Expected values are "create", "edit" and "details"; it stays null when no "type" extra is
     * given.
     */
    String str_action_type;

    //xml view
    Toolbar toolbar;
    TextView txt_header_name;

    ManagePwdHelper service;
    FrameLayout adContainerView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(NotesScreen.this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.notes_screen);
        AuthApplication.getInstance().LogFirebaseEvent("13","NotesActivity");
        service = new ManagePwdHelper(getApplicationContext());
        adContainerView = findViewById(R.id.adContainerView);
        if (LauncherScreen.getAdsConstant() != null) {
            LauncherScreen.getAdsConstant().loadBanner(this, adContainerView);
        }

        // The keyboard stays hidden when the screen opens, even in create mode.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        baseFragments();
        initToolbar();
        // The first fragment is chosen only on a fresh start. After recreation the fragment
        // manager restores whatever was shown, and the type comes back from the saved state.
        if (savedInstanceState == null) {
            // Without a "type" extra no fragment is placed in the container.
            if(getIntent().getExtras().getString("type")!=null) {
                str_action_type = getIntent().getStringExtra("type");
                invalidateOptionsMenu();
                if (str_action_type.equals("create")) {
                    onNewNoteData();
                }else if (str_action_type.equals("edit")) {
                    onModifyNoteData();
                }else{
                    // Any other value, including "details", shows the read-only info fragment.
                    onNoteInfoData();
                }
            }
        } else {
            str_action_type = savedInstanceState.getString("type");
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void baseFragments() {
        newNoteFragment = new NewNoteFragment();
        newNoteFragment.setListener(this);

        modifyNoteFragment = new ModifyNoteFragment();
        modifyNoteFragment.setListener(this);

        infoNoteFragment = new InfoNoteFragment();
        infoNoteFragment.setListener(this);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.toolbar);
        txt_header_name = toolbar.findViewById(R.id.txt_header_name);

        txt_header_name.setText("Note");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    @Override
    public void onNewNoteData() {
        Bundle sendData = new Bundle();
        // The new-note fragment receives the current type, which is "create" on this path.
        sendData.putString("type", str_action_type);
        newNoteFragment.setArguments(sendData);
        txt_header_name.setText(getString(R.string.create));
        invalidateOptionsMenu();
        // commitAllowingStateLoss lets the swap happen even after state was saved, at the cost
        // that the swap may be lost if the activity is recreated.
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_create_edit_container, newNoteFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onNoteInfoData() {
        // Falls back to id 0 when the intent carries no "id".
        int InfoID = getIntent().getIntExtra("id", 0);
        Bundle eId = new Bundle();
        eId.putInt("id", InfoID);
        infoNoteFragment.setArguments(eId);

        invalidateOptionsMenu();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_create_edit_container, infoNoteFragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void onModifyNoteData() {
        // Uses the intent's id even when reached from the edit menu item, so edit always targets
        // the note this screen was opened for.
        int editID = getIntent().getIntExtra("id", 0);
        Bundle eId = new Bundle();
        eId.putInt("id", editID);
        modifyNoteFragment.setArguments(eId);

        invalidateOptionsMenu();
        getFragmentManager()
                .beginTransaction()
                .replace(R.id.fl_create_edit_container, modifyNoteFragment)
                .commitAllowingStateLoss();
    }

    /**
     * OPTION MENU
     */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_create_edit, menu);

        MenuItem delete = menu.findItem(R.id.action_delete);
        MenuItem edit = menu.findItem(R.id.action_edit);
        MenuItem password = menu.findItem(R.id.action_password);

        // details shows delete and edit; edit shows delete only; create shows nothing, because the
        // password item is hidden again below in every branch.
        if (str_action_type.equals("details")) {
            delete.setVisible(true);
            edit.setVisible(true);
            password.setVisible(false);
        } else if (str_action_type.equals("edit")) {
            delete.setVisible(true);
            password.setVisible(true);
            edit.setVisible(false);
        } else if (str_action_type.equals("create")) {
            delete.setVisible(false);
            password.setVisible(true);
            edit.setVisible(false);
        } else {
            delete.setVisible(false);
            edit.setVisible(false);
            password.setVisible(false);
        }
        // Overrides every branch above, so the password item is never shown.
        password.setVisible(false);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            back();
        } else if (id == R.id.action_delete) {
            removeNotes();
        } else if (id == R.id.action_edit) {
            // The type is changed before the swap so the menu, redrawn by onModifyNoteData, shows
            // the edit set.
            str_action_type = "edit";
            onModifyNoteData();
        }
        // Home is handled above, yet the call still falls through to the superclass.
        return super.onOptionsItemSelected(item);
    }

    private void removeNotes() {
        // Looks the note up by the intent's id; if none is found nothing is removed, but the
        // screen still closes.
        int editID = getIntent().getIntExtra("id", 0);
        service = new ManagePwdHelper(getApplicationContext());
        Note _note = service.fetchNoteByID(editID);
        if (_note != null) {
            service.removeNote(_note);
        }
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with the restore in onCreate so the menu keeps its mode after rotation.
        outState.putString("type", str_action_type);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu on every resume so it matches the current type.
        invalidateOptionsMenu();
    }

    public void back() {
        finish();
    }

}
