/*
 * Shows the stored two-factor tokens in a single-column list and keeps that list in step with the
 * token content provider. Rows come through a CursorLoader whose query depends on two things:
 * whether hidden tokens are shown and the search text. New or edited tokens arrive as TokenEvent
 * posts on the application bus, from the QR scanner result, the gallery result and other senders.
 * onTokenUriReceived parses each one, rejects duplicates, gives it a sort order and writes it
 * through cupboard, and the adapter's data observer then switches between the empty-state layout
 * and the list. Other flows here are the first-start copy of an old password database, QR sharing
 * behind the device credential prompt, camera and media permissions, rating prompt timing, the
 * paid-user check for ads, and Drive auto backup after a scan.
 */
package com.minelix.twofa.FragView;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResult;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.ActScreen.BetterActivityResult;
import com.minelix.twofa.ActScreen.ExitScreen;
import com.minelix.twofa.ActScreen.GenerateNewTokenScreen;
import com.minelix.twofa.ActScreen.LauncherScreen;
import com.minelix.twofa.ActScreen.PasswordGeneratorScreen;
import com.minelix.twofa.ActScreen.PurchaseScreen;
import com.minelix.twofa.ActScreen.QrScanScreen;
import com.minelix.twofa.ActScreen.ScreenGallery;
import com.minelix.twofa.ActScreen.SettingScreen;
import com.minelix.twofa.ActScreen.ShowScanQRCodeScreen;
import com.minelix.twofa.AppAds.Utils.AdMobSavedPref;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.AppAds.Utils.PrefUtil;
import com.minelix.twofa.AppAds.Utils.RatingDialog;
import com.minelix.twofa.AppBackupRestore.GoogleBackupRestoreScreen;
import com.minelix.twofa.AppBackupRestore.google.GoogleDriveScreen;
import com.minelix.twofa.AppBackupRestore.google.RepositoryGoogleDriveApiData;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.AuthTokenAdp;
import com.minelix.twofa.TokenData.AuthTokenHiddenHandler;
import com.minelix.twofa.TokenData.AuthTokenModifyListener;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.TokenData.ThrowableTokenException;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenEvent;
import com.minelix.twofa.TokenData.TokenProvider;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;
import com.minelix.twofa.Util.TokenItemTouchHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.ApiException;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.api.services.drive.Drive;
import com.squareup.otto.Subscribe;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The screen implements four roles: loader callbacks for the token query, the adapter's listener
 * for storing, removing and sharing tokens, the drag helper's reorder listener, and the handler
 * that toggles hidden tokens.
 */
public class TokenListFragment extends GoogleDriveScreen implements
        LoaderManager.LoaderCallbacks<Cursor>,AuthTokenModifyListener,
        TokenItemTouchHelper.ReorderListener,AuthTokenHiddenHandler {

    /**
     * File path of the old password database; DataBaseOldTransfer sets it just before attaching
     * that file.
     */
    private static String FIRST_DB_PATH ;
    /**
     * The live list screen. onCreate sets it, onDestroy clears it, and getInstance hands it out,
     * so it is null before the first onCreate and after the last onDestroy.
     */
    public static TokenListFragment instance;
    SearchView search_view;
    FloatingActionButton fb_more_option;
    ImageView img_2FA_guide,img_toolbar_menu;
    ImageView img_purchase_pro;
    RelativeLayout img_barcode_scan,img_password_generator,lin_add_manual_token,btnBackupRestore,rl_uploadPhoto;
    LinearLayout lin_bottom,rel_add_manual_token, view_tokenlayout,no_tokenlayout,iv_bottom_guide,iv_readGuide,ll_bottom_guide;
    boolean isDbExisting;
    AdMobSavedPref adMobSavedPref;
    /**
     * Fallback value for the "isSwitchAutoBackupKey" preference when that key has not been stored.
     */
    public  static boolean isSwitchAutoBackup=false;
    /**
     * Time of the last "cancel" in the like-app dialog, or 0 if it was never cancelled;
     * showRatingDialog reloads it from preferences on every call.
     */
    public  static Long date_firstLaunch_rate;
    FrameLayout adContainerView;
    ManagePwdHelper managePwdHelper;
    RepositoryGoogleDriveApiData repository;
    GoogleBackupRestoreScreen googleBackupActivity;
    Token tokenParcelable;
    /**
     * Null until restored or toggled; fetchHiddenID and onSaveInstanceState both treat null as
     * false.
     */
    Boolean is_show_hidden;
    /**
     * This activity, used as the context for intents, cupboard calls and permission requests;
     * several callbacks do nothing while it is null.
     */
    Activity updateContext;
    /**
     * True while the add-options panel (lin_bottom and rel_add_manual_token) is open; each handler
     * that opens or closes it updates this together with the views and the button rotation.
     */
    Boolean isOpen = false;
    Animation fb_open_animation, fb_anticlock_animation, fb_clock_animation, fb_close_animation;
    /**
     * Becomes true after the credential prompt returns RESULT_OK for request code 284 or 285.
     * Later shares in this instance then skip the prompt, and the flag is not saved in the
     * instance state.
     */
    boolean is_user_authorized;
    /**
     * Registered as a field initializer, that is, while the activity is being built, so the
     * gallery launch can pass its result handler at any later time.
     */
    public final BetterActivityResult<Intent, ActivityResult> activityLauncher =BetterActivityResult.registerActivityForResult(this);
    /**
     * Round-trips through the saved state under "perm_for"; restoreActivityState reads it only
     * while it is still 0.
     */
    int int_permission_ask;
    /**
     * Static flag that stays true from the first search keystroke until the next onCreate or
     * onResume. While it is set, an empty result keeps the list layout instead of the no-token
     * layout.
     */
    public static boolean isSearch ;
    RecyclerView rv_token_list;
    RatingDialog ratingDialog;
    Dialog dialog;
    TextView txtBackupRestore;
    TextView tv_guide_under_txt,tv_guide_under_top;

    // Floor Add Manually Token
    int int_count_floor = 0;
    /**
     * Counter for the interstitial on manual add. Taps 1 and 2 raise int_count_floor to 1 and 2,
     * and tap 3 finds it equal to int_navigation (2), shows the ad and resets it to 0, so the ad
     * comes on every third tap.
     */
    int int_navigation = 2;
    /**
     * Order matters here: every view is bound before any listener can use it, restoreActivityState
     * runs before initData so the first loader ID reflects the restored hidden flag, and the
     * layout manager and drag helper are attached before initData starts loading rows.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConstant.setLanguage(this);
        AppConstant.setScreenShotFlag(this);
        setContentView(R.layout.token_list_fragment);
        // Registering with the bus is what routes TokenEvent posts to onTokenUriReceived;
        // onDestroy unregisters it.
        AuthApplication.getBus().register(this);
        instance=this;
        AuthApplication.getInstance().LogFirebaseEvent("1", getClass().getSimpleName());
        img_purchase_pro = findViewById(R.id.img_purchase_pro);
        img_password_generator = findViewById(R.id.img_password_generator);
        search_view = findViewById(R.id.search_view);
        img_toolbar_menu = findViewById(R.id.img_toolbar_menu);
        rel_add_manual_token = findViewById(R.id.rel_add_manual_token);
        adContainerView = findViewById(R.id.adContainerView);
        lin_bottom = findViewById(R.id.lin_bottom);
        fb_more_option = findViewById(R.id.fb_more_option);
        img_barcode_scan=findViewById(R.id.img_barcode_scan);
        lin_add_manual_token=findViewById(R.id.lin_add_manual_token);
        btnBackupRestore=findViewById(R.id.btnBackupRestore);
        img_2FA_guide = findViewById(R.id.img_2FA_guide);
        rl_uploadPhoto = findViewById(R.id.rl_uploadPhoto);
        view_tokenlayout= findViewById(R.id.view_tokenlayout);
        no_tokenlayout = findViewById(R.id.no_tokenlayout);
        rv_token_list= findViewById(R.id.rv_token_list);
        iv_readGuide= findViewById(R.id.iv_readGuide);
        ll_bottom_guide= findViewById(R.id.ll_bottom_guide);
        iv_bottom_guide= findViewById(R.id.iv_bottom_guide);
        tv_guide_under_txt= findViewById(R.id.tv_guide_under_txt);
        tv_guide_under_top= findViewById(R.id.tv_guide_under_top);
        txtBackupRestore= findViewById(R.id.txtBackupRestore);
        updateContext=TokenListFragment.this;
        // The banner is loaded only when the launcher's ads helper exists; the paid-user check
        // below may still hide its container.
        if (LauncherScreen.getAdsConstant() != null) {
            LauncherScreen.getAdsConstant().loadBanner(TokenListFragment.this, adContainerView);
        }

        //Backup and restore from oldTable to newDatabase
        managePwdHelper=new ManagePwdHelper(this);
        // The copy runs only while the old file exists, and DataBaseOldTransfer deletes that file
        // on success, so later starts skip it.
        isDbExisting = isDatabaseExists(getApplicationContext(), "PasswordManagerDatabase");
        if (isDbExisting) {
            DataBaseOldTransfer();
        }

        //GoogleDrive BackupRestore Class
        googleBackupActivity = new GoogleBackupRestoreScreen();

        //AdMob Saver
        adMobSavedPref = new AdMobSavedPref(getApplicationContext());


        //Animation FloatingActionButton
        fb_close_animation = AnimationUtils.loadAnimation(this, R.anim.fab_close);
        fb_open_animation = AnimationUtils.loadAnimation(this, R.anim.fab_open);
        fb_clock_animation = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_clock);
        fb_anticlock_animation = AnimationUtils.loadAnimation(this, R.anim.fab_rotate_anticlock);
        isSearch =false;
        tv_guide_under_txt.setPaintFlags(tv_guide_under_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        tv_guide_under_top.setPaintFlags(tv_guide_under_txt.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        //Pro
        if (AppConstant.isSubScribe()) {
            img_purchase_pro.setVisibility(View.GONE);
            adContainerView.setVisibility(View.GONE);
        } else {
        if (AppConstant.isLifeTimePurchase()) {
            img_purchase_pro.setVisibility(View.GONE);
            adContainerView.setVisibility(View.GONE);
        } else {
            img_purchase_pro.setVisibility(View.VISIBLE);
            adContainerView.setVisibility(View.VISIBLE);
            }
        }

        //Event
        img_toolbar_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_1", "HomeScreen", "HomeScreen_SettingBtnClick");
                startActivity(new Intent(getApplicationContext(), SettingScreen.class));
            }
        });

        search_view.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Every keystroke restarts the current loader under the same ID. onCreateLoader
                // reads the SearchView's query again, so the new text becomes the LIKE filter, and
                // returning false leaves the default SearchView handling in place.
                isSearch=true;
                getSupportLoaderManager().restartLoader(fetchHiddenID(), null, getInstance());
                return false;
            }
        });
        fb_more_option.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_2", getClass().getSimpleName(), getClass().getSimpleName() + "_btnAddClick");
                // Toggles the add-options panel. Every action that launches something from the
                // panel closes it with the same four steps: hide both views, rotate the button
                // back and clear isOpen.
                if (isOpen) {

                    lin_bottom.setVisibility(View.GONE);
                    rel_add_manual_token.setVisibility(View.GONE);
                    fb_more_option.startAnimation(fb_anticlock_animation);
                    isOpen = false;

                } else {

                    lin_bottom.setVisibility(View.VISIBLE);
                    rel_add_manual_token.setVisibility(View.VISIBLE);
                    fb_more_option.startAnimation(fb_clock_animation);
                    isOpen = true;

                }
            }
        });
        img_barcode_scan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_3", getClass().getSimpleName(), getClass().getSimpleName() + "_btnScanClick");
                // Without camera permission this tap only asks for it with request code 1.
                // onRequestPermissionsResult then starts the scanner on a grant, so in both paths
                // the scan result comes back with code 283.
                if (!verifyPermission()) {
                    askPermission();
                } else {
                    Intent i = new Intent(updateContext, QrScanScreen.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivityForResult(i, 283);
                    lin_bottom.setVisibility(View.GONE);
                    rel_add_manual_token.setVisibility(View.GONE);
                    fb_more_option.startAnimation(fb_anticlock_animation);
                    isOpen = false;
                }
            }
        });
        lin_add_manual_token.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_4", getClass().getSimpleName(), getClass().getSimpleName() + "_btnAddManuallyClick");
                Intent i = new Intent(updateContext, GenerateNewTokenScreen.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                //Inter Ad
                if (int_navigation == int_count_floor) {
                    if (LauncherScreen.getAdsConstant() != null) {
                        LauncherScreen.getAdsConstant().Show_Inter(updateContext);
                    }
                    int_count_floor = 0;
                } else {
                    int_count_floor++;
                }

                lin_bottom.setVisibility(View.GONE);
                rel_add_manual_token.setVisibility(View.GONE);
                fb_more_option.startAnimation(fb_anticlock_animation);
                isOpen = false;

            }
        });
        img_2FA_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_5", getClass().getSimpleName(), getClass().getSimpleName() + "_btn2faGuideClick");
                Intent intent = new Intent(getApplicationContext(), GuideScreen.class);
                startActivity(intent);
            }
        });
        img_password_generator.setOnClickListener(view -> startActivity(new Intent(getApplicationContext(), PasswordGeneratorScreen.class)));
        iv_bottom_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_6", getClass().getSimpleName(), getClass().getSimpleName() + "_btnbottom2faGuideClick");
                Intent intent = new Intent(getApplicationContext(), GuideScreen.class);
                startActivity(intent);
            }
        });
        iv_readGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_7", getClass().getSimpleName(), getClass().getSimpleName() + "_btn2faGuideClick");
                Intent intent = new Intent(getApplicationContext(), GuideScreen.class);
                startActivity(intent);
            }
        });
        // rel_add_manual_token covers the screen while the panel is open, so a tap on it outside
        // the options closes the panel.
        rel_add_manual_token.setOnClickListener(view -> {
            if (isOpen) {
                lin_bottom.setVisibility(View.GONE);
                rel_add_manual_token.setVisibility(View.GONE);
                fb_more_option.startAnimation(fb_anticlock_animation);
                isOpen = false;
            }
        });
        rl_uploadPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_8", getClass().getSimpleName(), getClass().getSimpleName() + "_btnUploadPhotoClick");
                // Without media permission the tap only requests it with code 20, and
                // onRequestPermissionsResult opens the gallery on a grant.
                boolean isPermissionGranted = checkMediaPermission();
                if (!isPermissionGranted)
                    requestMediaPermission();
                else {
                    Intent intent = new Intent(updateContext, ScreenGallery.class);
                    // The gallery returns the QR text under "ExtraQr", which is posted as a
                    // TokenEvent and handled by onTokenUriReceived exactly like a camera scan; a
                    // result without data is ignored.
                    activityLauncher.launch(intent, result -> {
                        if (result.getData() != null) {
                            AuthApplication.getBus().post(new TokenEvent(result.getData().getStringExtra("ExtraQr")));
                        }
                    });
                    lin_bottom.setVisibility(View.GONE);
                    rel_add_manual_token.setVisibility(View.GONE);
                    fb_more_option.startAnimation(fb_anticlock_animation);
                    isOpen = false;
                }
            }
        });

        btnBackupRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(updateContext, GoogleBackupRestoreScreen.class);
                startActivity(intent);
            }
        });


        restoreActivityState(savedInstanceState);
        setGridColumns();
        // Drag and swipe gestures on the list are reported back through onItemTransfer,
        // onItemTransferFinish and onItemRemove.
        new ItemTouchHelper(new TokenItemTouchHelper(this)).attachToRecyclerView(rv_token_list);
        initData();
        img_purchase_pro.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AuthApplication.getInstance().clickLogFirebaseEvent("Click_9", "HomeScreen", "HomeScreen_PurchaseProBtnClick");
                Intent intent = new Intent(getApplicationContext(), PurchaseScreen.class);
                startActivity(intent);
            }
        });

        txtBackupRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), GoogleBackupRestoreScreen.class);
                startActivity(intent);
            }
        });

        // The callback is created enabled, so back always opens the exit screen in place of the
        // default finish.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                back();
            }
        };
        getOnBackPressedDispatcher().addCallback(this,callback);
    }

    // Check data Exists or Not
    public boolean isDatabaseExists(Context context, String databaseName){
        // Looks only for the file in the app's database directory; nothing is opened or created.
        File dbFile =context.getDatabasePath(databaseName);
        return dbFile.exists();
    }

    //Backup and restore from oldTable to newDatabase
    public void DataBaseOldTransfer()
    {
        // Copies the website and notes rows from the old database file into managePwdHelper's
        // database. The two target tables are created first with a fixed column layout. INSERT ...
        // SELECT * matches columns by position, so the old tables must have the same column count
        // and order. If the copy throws, the transaction rolls back and the exception leaves
        // before DETACH and the delete, so the old file stays and the next start tries again. A
        // row whose id already exists in the new table also makes the copy fail.
        FIRST_DB_PATH = getDatabasePath("PasswordManagerDatabase").getPath();
        SQLiteDatabase db = managePwdHelper.getWritableDatabase();
        String CREATE_WEBSITE_TABLE = "CREATE TABLE IF NOT EXISTS website "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, login TEXT, password TEXT,"
                + " url TEXT, description TEXT, date TEXT)";
        db.execSQL(CREATE_WEBSITE_TABLE);
        String CREATE_NOTES_TABLE = "CREATE TABLE IF NOT EXISTS notes "
                + "(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, text TEXT, date TEXT)";
        db.execSQL(CREATE_NOTES_TABLE);
        db.execSQL("ATTACH DATABASE '" + FIRST_DB_PATH + "' AS tempDb");
        // Both copies commit together, so a copy that stops part-way leaves no rows behind.
        db.beginTransaction();
        try {
            db.execSQL("INSERT INTO main. website SELECT * FROM tempDb. website");
            db.execSQL("INSERT INTO main. notes SELECT * FROM tempDb. notes");
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        db.execSQL("DETACH tempDb");
        deleteDatabase("PasswordManagerDatabase");
    }

    /**
     * Runs from onCreate and from every onResume, and builds a fresh data observer each time
     * before restarting the loader, so rows changed on other screens are reloaded when this screen
     * comes back.
     */
    public void initData() {
        dataObserver = new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                // With no rows, a search that matched nothing keeps the list layout, while a truly
                // empty store shows the no-token layout, records "Token" as false and hides the
                // bottom guide.
                if (authTokenAdp.getTokenCount() == 0) {
                    if (isSearch) {
                        no_tokenlayout.setVisibility(View.GONE);
                        view_tokenlayout.setVisibility(View.VISIBLE);
                    } else {
                        if (authTokenAdp.getTokenCount()>3)
                        {
                            ll_bottom_guide.setVisibility(View.GONE);
                        }
                        adMobSavedPref.savedBooleanSharedPreferences("Token", false);
                        no_tokenlayout.setVisibility(View.VISIBLE);
                        view_tokenlayout.setVisibility(View.GONE);
                        ll_bottom_guide.setVisibility(View.GONE);
                    }
                } else {
                    // With rows present, "Token" is recorded as true and the bottom guide shows
                    // only for one to three tokens; for example, 3 tokens keep it and 4 hide it.
                    adMobSavedPref.savedBooleanSharedPreferences("Token", true);
                    no_tokenlayout.setVisibility(View.GONE);
                    view_tokenlayout.setVisibility(View.VISIBLE);
                    ll_bottom_guide.setVisibility(View.VISIBLE);
                    if (authTokenAdp.getTokenCount()>3)
                    {
                        ll_bottom_guide.setVisibility(View.GONE);
                    }
                }
            }
        };
        // While QrScanScreen.isGoogleExport is set, onTokenUriReceived does not prompt for a
        // rating per token. The prompt is offered once here instead and the flag is cleared.
        if (QrScanScreen.isGoogleExport) {
            showRatingDialog();
            QrScanScreen.isGoogleExport = false;
        }
        // The loader ID doubles as the filter choice: 1 includes hidden tokens and 0 excludes them
        // (see fetchHiddenID).
        getSupportLoaderManager().restartLoader(fetchHiddenID(), null, this);
    }
    private void restoreActivityState(Bundle savedInstanceState) {
        // A fresh start passes null, which leaves is_show_hidden null (read as false). Saved
        // values fill only fields still at their defaults.
        if (savedInstanceState != null) {
            if (is_show_hidden == null) {
                is_show_hidden = savedInstanceState.getBoolean("arg_hidden", false);
            }

            if (int_permission_ask == 0) {
                int_permission_ask = savedInstanceState.getInt("perm_for", 0);
            }
        }
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setGridColumns();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null flag is saved as false so the bundle always holds a plain boolean.
        outState.putBoolean("arg_hidden", is_show_hidden != null ? is_show_hidden : false);
        outState.putInt("perm_for", int_permission_ask);
    }

    AuthTokenAdp authTokenAdp;
    RecyclerView.AdapterDataObserver dataObserver;
    private void setGridColumns() {
        // Always one column; onConfigurationChanged calls this again after a rotation or resize.
        rv_token_list.setLayoutManager(new GridLayoutManager(this, 1));
    }

    @Override
    public void onToggleHiddenItemsRequested(Boolean isHiddenShow) {
        toggleHidden(isHiddenShow);
    }

    private List<Token> fetchAllManualTokenListFromDB() {
        // Reads every provider row, hidden ones included, with no selection, and maps the cursor
        // to Token objects; onTokenUriReceived uses the result for its duplicate check.
        Cursor tokenCursor = cupboard().withContext(updateContext).query(TokenProvider.CONTENT_URI, Token.class).getCursor();
        return cupboard().withCursor(tokenCursor).list(Token.class);
    }

    /**
     * Token(event.uri) throws ThrowableTokenException on text it cannot parse; then only the
     * invalid-token toast shows and nothing is stored. An event.long_id above -1 updates that row
     * and keeps its sort order. Any other value adds a new row at the end of the order.
     */
    @Subscribe
    public void onTokenUriReceived(TokenEvent event) {
        if (updateContext != null) {
            try {
                Token token = new Token(event.uri);
                List<Token> tokens = fetchAllManualTokenListFromDB();
                // An edit keeps the stored row's place in the list and is not compared with that row.
                for (Token stored : new ArrayList<>(tokens)) {
                    if (stored.getDatabaseTokenId() == event.long_id) {
                        token.setTokenSortOrder(stored.int_sort_order);
                        tokens.remove(stored);
                    }
                }
                // Duplicates are judged by Token.equals against the other stored tokens, hidden ones
                // included. A duplicate is scrolled to and reported, and nothing is written.
                if (tokens.contains(token)) {
                    scrollToToken(token, tokens);
                    Toast toast = Toast.makeText(updateContext, R.string.toast_duplicate, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return;
                }
                // Read before the branch, but only the new-token path consumes it and bumps the
                // counter. For example, a stored value of 5 gives the new token sort order 5 and
                // leaves 6 for the next one. The counter only grows here, so removed tokens leave
                // gaps, which the ascending sort tolerates.
                int next = getPrefs().getInt("next_token_orders", 0);

                if (event.long_id > -1) {
                    token.setDatabaseTokenId(event.long_id);
                    cupboard().withContext(this).put(TokenProvider.CONTENT_URI, token);
                } else {
                    getPrefs().edit().putInt("next_token_orders", next + 1).apply();
                    token.setTokenSortOrder(next);
                    cupboard().withContext(this).put(TokenProvider.CONTENT_URI, token);
                }

                // No adapter exists before the first load finishes; in that case the write is
                // stored but no refresh, rating prompt or guide change happens here.
                if (authTokenAdp != null) {
                    authTokenAdp.notifyDataSetChanged();
                    if (!QrScanScreen.isGoogleExport) {
                        showRatingDialog();
                    }
                    if (authTokenAdp.getTokenCount()>3)
                    {
                        ll_bottom_guide.setVisibility(View.GONE);
                    }
                }
                Toast toast = Toast.makeText(updateContext, R.string.token_added, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            } catch (ThrowableTokenException e) {
                e.printStackTrace();
                Toast toast = Toast.makeText(updateContext, R.string.invalid_token, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();
            }
        }
    }

    /**
     * The caller has already checked contains(token), so index is at least 0. With hidden tokens
     * shown, the list scrolls to that index. If the match is hidden while hidden tokens are not
     * shown, the view switches to show them without scrolling. Otherwise the position is looked up
     * among the rows the adapter currently holds, after rewinding its cursor to the first row. A
     * match filtered out by the search gives -1, and then nothing scrolls.
     */
    private void scrollToToken(Token token, List<Token> tokens) {
        int index = tokens.indexOf(token);
        Token current = tokens.get(index);
        final boolean isUserHidden = current.isTokenHidden();
        if (is_show_hidden != null && is_show_hidden) {
            rv_token_list.scrollToPosition(index);
        } else if (isUserHidden) {
            toggleHidden(true);
        } else {
            Cursor newCursor = authTokenAdp.getDataCursor();
            newCursor.moveToFirst();
            List<Token> current_tokens = cupboard().withCursor(newCursor).list(Token.class);
            int current_index_of_token = current_tokens.indexOf(token);
            if (current_index_of_token >= 0) {
                rv_token_list.scrollToPosition(current_index_of_token);
            }
        }
    }

    private SharedPreferences getPrefs() {
        // The "auths" preferences file holds the "next_token_orders" counter used for new tokens.
        return getSharedPreferences("auths", Context.MODE_PRIVATE);
    }

    // toggle hidden/visible state of records
    private void toggleHidden(boolean showHidden) {
        // Because the flag changes the ID from fetchHiddenID, the restart switches the loader
        // between the two filters (see onCreateLoader).
        is_show_hidden = showHidden;
        getSupportLoaderManager().restartLoader(fetchHiddenID(), null, this);
    }


    /**
     * ID 1 applies no hidden filter and any other ID adds "hidden=0". For example, ID 0 with the
     * query "git" gives "hidden=0 AND (label LIKE ? OR issuer_ext LIKE ? OR issuer_int LIKE ?)"
     * with "%git%" bound three times, and ID 1 gives the bracketed part alone. An empty query
     * binds "%%". The text is bound as arguments, so % and _ typed by the user still act as LIKE
     * wildcards. Rows come back in ascending sortOrder.
     */
    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        String selection = null;
        String[] args_list = null;
        CharSequence qfilter = search_view.getQuery();

        switch (id) {
            case 1:
                break;
            default:
                selection = "hidden=0";
        }
        if (qfilter != null) {
            if (selection == null) {
                selection = "";
            } else {
                selection += " AND ";
            }

            args_list = new String[]{
                    "%" + qfilter + "%",
                    "%" + qfilter + "%",
                    "%" + qfilter + "%",

            };

            selection += "(label LIKE ? OR issuer_ext LIKE ? OR issuer_int LIKE ?)";

        }

        return new CursorLoader(
                updateContext,
                TokenProvider.CONTENT_URI,
                null, //get all columns
                selection,
                args_list,
                "sortOrder ASC"

        );
    }

    /**
     * The first finished load creates the adapter, attaches it and registers the observer.
     * onChanged is then called by hand because setting an adapter does not notify observers, and
     * that call picks the first layout. Later loads swap the cursor and notify, which fires the
     * observer.
     */
    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        if (authTokenAdp == null) {
            authTokenAdp = new AuthTokenAdp(updateContext, this, data);
            rv_token_list.setAdapter(authTokenAdp);
            authTokenAdp.registerAdapterDataObserver(dataObserver);
            dataObserver.onChanged();
        } else {
            authTokenAdp.alternateCursor(data);
            authTokenAdp.notifyDataSetChanged();
        }
    }

    /**
     * Drops the adapter's cursor so it stops reading from one the loader is releasing; nothing
     * happens if no adapter was ever created.
     */
    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (authTokenAdp != null && updateContext != null) {
            authTokenAdp.alternateCursor(null);
            updateContext.invalidateOptionsMenu();
        }
    }

    @Override
    public void onItemTransferStarted(int position) {

    }
    /**
     * Each drag step has only moved the adapter's in-memory order; the new order is stored once,
     * at the drop.
     */
    @Override
    public void onItemTransferFinish(int position, int dropPosition){
        authTokenAdp.storeNewArrangeOrder();
    }

    /**
     * Called on every step of a drag; a step that lands on the same position is skipped.
     */
    @Override
    public void onItemTransfer(int dragedPosition, int targetPosition){
        if (dragedPosition != targetPosition){
            authTokenAdp.reArrangeItem(dragedPosition, targetPosition);
        }
    }

    /**
     * Called by the adapter to write a changed token back through the provider; skipped while
     * there is no context.
     */
    @Override
    public void onTokenStore(Token token) {
        if (updateContext != null) {
            cupboard().withContext(updateContext).put(TokenProvider.CONTENT_URI, token);
        }
    }

    /**
     * Deletes the token's provider row; the loader then brings the list up to date.
     */
    @Override
    public void onTokenRemove(Token token) {
        if (updateContext != null) {
            cupboard().withContext(updateContext).delete(TokenProvider.CONTENT_URI, token);
        }
    }

    /**
     * The token is kept in tokenParcelable so a successful return with request code 285 can show
     * it. Without earlier authorization this asks for the device credential.
     * createConfirmDeviceCredentialIntent returns null when the device has no secure lock, and
     * then the QR shows straight away.
     */
    @Override
    public void onTokenShare(Token token) {
        this.tokenParcelable = token;
        if (!is_user_authorized) {
            Activity act = updateContext;
            if (act != null) {
                KeyguardManager keyguardManager = (KeyguardManager) act.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null) {
                    Intent auth_intent = keyguardManager.createConfirmDeviceCredentialIntent(getString(R.string.app_name), getString(R.string.dialog_keyguard_share));

                    if (auth_intent != null) {
                        startActivityForResult(auth_intent, 285);
                        return;
                    }
                }
            }
        }
        displayQRCode(token);
    }


    /**
     * A swipe does not delete here: the token at that position goes to the adapter's
     * setOnHideState with true; a position with no token is ignored.
     */
    @Override
    public void onItemRemove(int position) {
        Token token = authTokenAdp.getTokenItem(position);
        if (token != null) {
            authTokenAdp.setOnHideState(token, position, true);
        }
    }

    public int fetchHiddenID() {
        // Maps the nullable flag to the loader ID: true gives 1, while false and null give 0.
        return ((is_show_hidden != null) && is_show_hidden) ? 1 : 0;
    }

    private void displayQRCode(Token token) {
        if (updateContext != null) {
            Intent qrcode = new Intent(updateContext, ShowScanQRCodeScreen.class);
            // The token travels as the Parcelable extra "qr_token" for ShowScanQRCodeScreen.
            qrcode.putExtra("qr_token", (Parcelable) token);
            updateContext.startActivity(qrcode);
        }
    }

    /**
     * Any result other than RESULT_OK is dropped, so a cancelled credential prompt leaves
     * is_user_authorized false and shows no QR code. Code 285 authorizes and shows the saved
     * token, 284 only authorizes, and 283 carries a scan result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == 284) {
            is_user_authorized = true;
        } else if (requestCode == 285) {
            is_user_authorized = true;
            displayQRCode(tokenParcelable);
        }

        if (requestCode == 283) {
            // The scan result is posted through a Handler on the main looper, so the TokenEvent is
            // handled after onActivityResult has returned and not inside it.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    AuthApplication.getBus().post(new TokenEvent(intent.getStringExtra("ExtraQr")));

                    // Auto backup after a scan runs only when the stored switch is on, once the
                    // scanned token is stored. It uses the repository set in
                    // onGoogleDriveSignedInSuccess.
                    boolean status = PrefUtil.getInstance().getBoolean("isSwitchAutoBackupKey", isSwitchAutoBackup);
                    if (status) {
                        onGoogleSignedInSuccess(GoogleSignIn.getLastSignedInAccount(updateContext));
                        googleBackupActivity.BackupProcessMethod(updateContext,repository,adMobSavedPref);
                    }
                }
            });
        }
    }

    private boolean verifyPermission() {
        // Checks only CAMERA; askPermission requests it with code 1, which
        // onRequestPermissionsResult answers.
        int result = ContextCompat.checkSelfPermission(updateContext, Manifest.permission.CAMERA);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    private void askPermission() {
        ActivityCompat.requestPermissions(updateContext, new String[]{Manifest.permission.CAMERA}, 1);
    }


    private boolean checkMediaPermission() {
        // On API 33 (TIRAMISU) and above the image permission is READ_MEDIA_IMAGES, and below it
        // READ_EXTERNAL_STORAGE; requestMediaPermission asks for the same one with code 20.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    private void requestMediaPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, 20);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 20);
        }
    }

    /**
     * A grant for code 1 does the same as a scan tap and a grant for code 20 does the same as a
     * gallery tap, closing the options panel in both cases. A denial or an empty grant array does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent i = new Intent(updateContext, QrScanScreen.class);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivityForResult(i, 283);
            lin_bottom.setVisibility(View.GONE);
            rel_add_manual_token.setVisibility(View.GONE);
            fb_more_option.startAnimation(fb_anticlock_animation);
            isOpen = false;
        }
        else if (requestCode == 20 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(this, ScreenGallery.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activityLauncher.launch(intent, result -> {
                if (result.getData() != null) {
                    AuthApplication.getBus().post(new TokenEvent(result.getData().getStringExtra("ExtraQr")));
                }
            });
                lin_bottom.setVisibility(View.GONE);
                rel_add_manual_token.setVisibility(View.GONE);
                fb_more_option.startAnimation(fb_anticlock_animation);
                isOpen = false;
        }
    }


    /**
     * Keeps the Drive repository that the auto backup after a scan passes to BackupProcessMethod.
     */
    @Override
    protected void onGoogleDriveSignedInSuccess(Drive mDriveHelper) {
            repository = new RepositoryGoogleDriveApiData(mDriveHelper);
    }

    /**
     * A failed sign-in is ignored, so repository keeps whatever it held before.
     */
    @Override
    protected void onGoogleDriveSignedInFailed(ApiException e) {

    }

    /**
     * Unregistering from the bus stops TokenEvents reaching a destroyed screen. Any exception from
     * removing the data observer is swallowed so teardown goes on.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AuthApplication.getBus().unregister(this);
        // Lets go of this activity, unless a newer list has already taken its place.
        if (instance == this) {
            instance = null;
        }
        if (authTokenAdp != null) {
            try {
                authTokenAdp.unregisterAdapterDataObserver(dataObserver);
            } catch (Exception e) {

            }
        }
    }

    /**
     * Opens the exit screen but does not finish this one itself.
     */
    public void back()
    {
        startActivity(new Intent(updateContext, ExitScreen.class));

    }

    /**
     * initData restarts the loader and isSearch is cleared on every return to the screen. The
     * like-app dialog is offered again only once "isRateDialogShowKey" is true, which either
     * button of that dialog sets, and only within showRatingDialog's date window.
     */
    @Override
    public void onResume() {
        super.onResume();
        initData();
        isSearch =false;
        if (PrefUtil.getInstance().getBoolean("isRateDialogShowKey")) {
            showRatingDialog();
        }
        if (AppConstant.isSubScribe()) {
            img_purchase_pro.setVisibility(View.GONE);
            adContainerView.setVisibility(View.GONE);
        } else {
            if (AppConstant.isLifeTimePurchase()) {
                img_purchase_pro.setVisibility(View.GONE);
                adContainerView.setVisibility(View.GONE);
            } else {
                img_purchase_pro.setVisibility(View.VISIBLE);
                adContainerView.setVisibility(View.VISIBLE);
            }
        }
        // The "Premium" label stands beside the icon in the same column and goes with it.
        ((View) img_purchase_pro.getParent()).setVisibility(img_purchase_pro.getVisibility());
        // After a 500 ms delay, unpaid users see the purchase screen and the launcher's AdsClose
        // flag is cleared. For paid users the flag is left set and nothing opens.
        if (LauncherScreen.AdsClose) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!AppConstant.isLifeTimePurchase() && !AppConstant.isSubScribe()) {
                        Intent intent = new Intent(TokenListFragment.this, PurchaseScreen.class);
                        intent.putExtra("isPurchaseSplashInter", "true");
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_up, R.anim.slide_no);
                        LauncherScreen.AdsClose = false;
                    }
                }
            }, 500);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * "current_date" is stamped on the first call and never moved again. The dialog can only
     * appear within 15 days of it (15*24*60*60*1000 = 1,296,000,000 ms) and more than 2 days
     * (172,800,000 ms) after the last cancel. With no cancel recorded the stored value is 0, so
     * only the 15-day limit applies. Example: first call at day 0 and a cancel on day 3 allow the
     * dialog again from day 5 until day 15, and never after.
     */
    private void showRatingDialog() {
        date_firstLaunch_rate = PrefUtil.getInstance().getLong("date_first_launch_rate", 0);
        if (PrefUtil.getInstance().getLong("current_date") == 0) {
            PrefUtil.getInstance().putLong("current_date", System.currentTimeMillis());
        }
        if (System.currentTimeMillis() < (PrefUtil.getInstance().getLong("current_date")
                + (15 * 24 * 60 * 60 * 1000))) {

            if (System.currentTimeMillis() > (date_firstLaunch_rate + (2 * 24 * 60 * 60 * 1000))) {
                showDoYouLikeAppDialog();
            }
        }
    }
    public void showDoYouLikeAppDialog() {
        // The dialog cannot be cancelled, so only its two buttons close it. Both set
        // "isRateDialogShowKey", but only cancel records the time that showRatingDialog waits 2
        // days after.
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_app_like);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(false);

        LinearLayout lin_cancel = dialog.findViewById(R.id.lin_cancel);
        LinearLayout lin_yes = dialog.findViewById(R.id.lin_yes);

        lin_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                PrefUtil.getInstance().putBoolean("isRateDialogShowKey", true);
                date_firstLaunch_rate = System.currentTimeMillis();
                PrefUtil.getInstance().putLong("date_first_launch_rate", date_firstLaunch_rate);
            }
        });
        lin_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                ratingDialog = new RatingDialog(TokenListFragment.this);
                ratingDialog.show();
                ratingDialog.setCancelable(false);
                PrefUtil.getInstance().putBoolean("isRateDialogShowKey", true);
            }

        });
        dialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both dialogs are dismissed when the screen pauses, so none stays open in the background;
        // onResume may offer the like dialog again.
        if (ratingDialog != null) {
            ratingDialog.dismiss();
        } if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Returns null before the first onCreate and after the matching onDestroy; the search listener
     * passes this value to the loader as its callbacks.
     */
    public static TokenListFragment getInstance() {
        return instance;
    }
}
