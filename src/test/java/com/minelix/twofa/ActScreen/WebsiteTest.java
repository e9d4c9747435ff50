/*
 * Robolectric tests of the saved-website screens: the ManagePasswordScreen list and WebsiteScreen,
 * whose "type" extra selects "create" or "details" mode, with "id" naming the row. The tests use
 * ManagePwdHelper to seed and read the same website table the screens write, and EncDecCrypt to
 * check that passwords are stored encrypted. They cover form validation, creating, listing and
 * opening a site, the details view with reveal, copy and browser actions, editing, rebuilding
 * after recreation, upgrading a version-5 database, and deleting from the details menu or from a
 * confirmed long press.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.Menu;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.minelix.twofa.Model.Website;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.Util.EncDecCrypt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WebsiteTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same database file, ManagePwdHelper.DBNAME, that the screens use, so
     * assertions see what they saved.
     */
    private final ManagePwdHelper helper = new ManagePwdHelper(context);

    @Test
    public void addChecksTheFormThenListsAndOpensTheWebsite() throws Exception {
        ActivityController<ManagePasswordScreen> list = Robolectric.buildActivity(ManagePasswordScreen.class).setup();
        // Lets the list finish loading before the empty-state view is checked.
        idle();
        // With an empty table, the no-passwords placeholder shows.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.rl_no_passwords).getVisibility());
        list.get().findViewById(R.id.fab).performClick();
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        // The add button opens WebsiteScreen in create mode.
        assertEquals("create", create.getStringExtra("type"));

        ActivityController<WebsiteScreen> controller = Robolectric.buildActivity(WebsiteScreen.class, create).setup();
        idle();
        WebsiteScreen activity = controller.get();
        // The edit action is hidden while creating.
        assertFalse(menu(activity).findItem(R.id.action_edit).isVisible());
        // Submitting the empty form sets an error on all four required fields at once.
        activity.findViewById(R.id.card_new_create).performClick();
        assertEquals(activity.getString(R.string.name_err), error(activity, R.id.edt_user_name));
        assertEquals(activity.getString(R.string.login_err), error(activity, R.id.edt_login_name));
        assertEquals(activity.getString(R.string.password_err), error(activity, R.id.edt_set_password));
        assertEquals(activity.getString(R.string.url_err), error(activity, R.id.edt_login_url));

        type(activity, R.id.edt_user_name, "Example");
        type(activity, R.id.edt_login_name, "me@example.com");
        type(activity, R.id.edt_set_password, "s3cret");
        type(activity, R.id.edt_login_url, "not a url");
        // "not a url" is refused: the screen stays open and nothing is written.
        activity.findViewById(R.id.card_new_create).performClick();
        assertFalse(activity.isFinishing());
        assertTrue(helper.fetchAllWebsiteList().isEmpty());

        // A bare domain without a scheme is accepted.
        type(activity, R.id.edt_login_url, "example.com");
        activity.findViewById(R.id.card_new_create).performClick();
        assertTrue(activity.isFinishing());
        Website saved = helper.fetchAllWebsiteList().get(0);
        // The stored password is ciphertext, and EncDecCrypt decrypts it back to the typed text.
        assertNotEquals("s3cret", saved.getPassword());
        assertEquals("s3cret", new EncDecCrypt(context).keyDecryption(saved.getPassword()));
        controller.pause().stop().destroy();

        // Back on the list, the new row shows and opens the website's details.
        list.pause().resume();
        // Resuming the list reloads it; idling lets the reload finish before the rows are checked.
        idle();
        assertEquals(View.GONE, list.get().findViewById(R.id.rl_no_passwords).getVisibility());
        View row = firstRow(list.get());
        assertEquals("Example", ((TextView) row.findViewById(R.id.txt_website_name)).getText().toString());
        row.performClick();
        Intent details = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(WebsiteScreen.class.getName(), details.getComponent().getClassName());
        assertEquals("details", details.getStringExtra("type"));
        // The details intent carries the database id of the row, not its list position.
        assertEquals(saved.getId(), details.getIntExtra("id", 0));
        list.pause().stop().destroy();
    }

    @Test
    public void detailsShowCopyAndOpenTheWebsite() throws Exception {
        ActivityController<WebsiteScreen> controller = openDetails(seed());
        WebsiteScreen activity = controller.get();
        assertEquals("Example", ((TextView) activity.findViewById(R.id.txt_header_name)).getText().toString());
        // Details mode shows edit and hides the password action; edit mode reverses this.
        assertTrue(menu(activity).findItem(R.id.action_edit).isVisible());
        assertFalse(menu(activity).findItem(R.id.action_password).isVisible());

        TextView password = activity.findViewById(R.id.txt_set_password);
        // The decrypted password is shown, but masked.
        assertEquals("s3cret", password.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        // The eye button unmasks the password, and within one second it is masked again by itself.
        activity.findViewById(R.id.img_hide_show_pwd).performClick();
        assertNull(password.getTransformationMethod());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        // Copy puts the plain value on the clipboard; copying the username also shows a "Copy
        // UserName" toast.
        activity.findViewById(R.id.rl_copy_username).performClick();
        assertEquals("me@example.com", clip(activity));
        assertEquals("Copy UserName", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.rl_copy_password).performClick();
        assertEquals("s3cret", clip(activity));

        activity.findViewById(R.id.rl_browser).performClick();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://example.com", browser.getDataString());
        controller.pause().stop().destroy();
    }

    @Test
    public void editSavesTheChangedWebsite() throws Exception {
        int id = seed();
        ActivityController<WebsiteScreen> controller = openDetails(id);
        WebsiteScreen activity = controller.get();
        // Edit is triggered through the toolbar menu, the same path as a tap on the action.
        menu(activity).performIdentifierAction(R.id.action_edit, 0);
        idle();
        // The editor is filled with the decrypted password, not the ciphertext.
        assertEquals("s3cret", ((EditText) activity.findViewById(R.id.edt_set_password)).getText().toString());
        assertFalse(menu(activity).findItem(R.id.action_edit).isVisible());
        assertTrue(menu(activity).findItem(R.id.action_password).isVisible());

        type(activity, R.id.edt_user_name, "Example 2");
        // The description is required when editing; clearing it blocks the save.
        type(activity, R.id.edt_detail_description, "");
        activity.findViewById(R.id.card_new_create).performClick();
        assertEquals(activity.getString(R.string.desc_err), error(activity, R.id.edt_detail_description));
        // The refused save left the stored row unchanged.
        assertEquals("Example", helper.fetchWebsiteByID(id).getName());

        type(activity, R.id.edt_detail_description, "home");
        activity.findViewById(R.id.card_new_create).performClick();
        assertTrue(activity.isFinishing());
        Website edited = helper.fetchWebsiteByID(id);
        assertEquals("Example 2", edited.getName());
        assertEquals("home", edited.getDescription());
        // The password was not retyped, so after saving it still decrypts to the same value.
        assertEquals("s3cret", new EncDecCrypt(context).keyDecryption(edited.getPassword()));
        controller.pause().stop().destroy();
    }

    @Test
    public void detailsRecreatedKeepTheirMenuAndOpenTheEditor() throws Exception {
        ActivityController<WebsiteScreen> controller = openDetails(seed());
        // recreate rebuilds the activity from the same intent; the details menu and the editor
        // must come back with it.
        controller.recreate();
        idle();
        WebsiteScreen activity = controller.get();
        assertTrue(menu(activity).findItem(R.id.action_edit).isVisible());
        assertFalse(menu(activity).findItem(R.id.action_password).isVisible());
        menu(activity).performIdentifierAction(R.id.action_edit, 0);
        idle();
        assertEquals("s3cret", ((EditText) activity.findViewById(R.id.edt_set_password)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void upgradeOfAVersionFiveDatabaseWhoseTokensHaveIconsCreatesTheWebsiteTable() {
        // The helper is closed first, so the database file is not held open while it is deleted.
        helper.close();
        context.deleteDatabase(ManagePwdHelper.DBNAME);
        SQLiteDatabase old = context.openOrCreateDatabase(ManagePwdHelper.DBNAME, 0, null);
        // The old file has only a Token table with an icon column, and is marked version 5.
        old.execSQL("CREATE TABLE Token (_id INTEGER PRIMARY KEY AUTOINCREMENT, icon TEXT)");
        old.setVersion(5);
        old.close();
        // Opening it through a new helper runs the upgrade; an empty list, rather than an error,
        // shows the website table now exists.
        assertTrue(new ManagePwdHelper(context).fetchAllWebsiteList().isEmpty());
    }

    @Test
    public void deleteFromDetailsMenuOrFromTheListAfterConfirming() throws Exception {
        ActivityController<WebsiteScreen> controller = openDetails(seed());
        // Delete from the details menu removes the row and finishes the screen without asking.
        menu(controller.get()).performIdentifierAction(R.id.action_delete, 0);
        assertTrue(controller.get().isFinishing());
        assertTrue(helper.fetchAllWebsiteList().isEmpty());
        controller.pause().stop().destroy();

        seed();
        ActivityController<ManagePasswordScreen> list = Robolectric.buildActivity(ManagePasswordScreen.class).setup();
        idle();
        // A long press asks for confirmation: the negative button keeps the row and the positive
        // button deletes it.
        firstRow(list.get()).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, helper.fetchAllWebsiteList().size());
        firstRow(list.get()).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(helper.fetchAllWebsiteList().isEmpty());
        list.pause().stop().destroy();
    }

    /**
     * Inserts with id 0, then reads back the id the database assigned. It returns the new row's id
     * only while the table was empty before the call.
     */
    private int seed() throws Exception {
        Website website = new Website(0, "Example", "me@example.com",
                new EncDecCrypt(context).keyEncryption("s3cret"), "example.com", "work");
        helper.createNewWebsite(website);
        return helper.fetchAllWebsiteList().get(0).getId();
    }

    private ActivityController<WebsiteScreen> openDetails(int id) {
        Intent intent = new Intent(context, WebsiteScreen.class).putExtra("type", "details").putExtra("id", id);
        ActivityController<WebsiteScreen> controller = Robolectric.buildActivity(WebsiteScreen.class, intent).setup();
        idle();
        return controller;
    }

    private static View firstRow(ManagePasswordScreen activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.rv_list);
        // Row 0 must already be laid out, or findViewHolderForAdapterPosition returns null and
        // this throws.
        return recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    private static Menu menu(WebsiteScreen activity) {
        // The menu is taken from the screen's Toolbar, where the edit, password and delete actions
        // live.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * setText fills the field directly, without focus or key events.
     */
    private static void type(WebsiteScreen activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Returns null when the field has no error, so an assertEquals against a message fails
     * cleanly.
     */
    private static String error(WebsiteScreen activity, int id) {
        CharSequence error = ((EditText) activity.findViewById(id)).getError();
        return error == null ? null : error.toString();
    }

    private static String clip(WebsiteScreen activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Reads the text of the first item of the primary clip, the value the last copy placed
        // there.
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    private static void idle() {
        // Runs everything queued on the main looper, so work posted by the screens completes
        // before assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
