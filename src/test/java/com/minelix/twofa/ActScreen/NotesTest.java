/*
 * Covers the note flows across the notes tab of ManagePasswordScreen and NotesScreen: creating a
 * note, listing and opening it, editing, surviving recreation, and deleting from the menu or after
 * a long-press confirmation. NotesScreen reads its mode from the type extra, create or details,
 * plus an id in details mode. The tests take those intents from what the list started or build
 * them by hand in openDetails. The tests also use ManagePwdHelper directly to seed notes and to
 * check what the screens stored. Every step that posts work is followed by idle, so the looper
 * runs it before the asserts.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.minelix.twofa.Model.Note;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Reads and writes the same notes the screens show, which the tests rely on to seed rows and
     * check saves.
     */
    private final ManagePwdHelper helper = new ManagePwdHelper(context);

    @Test
    public void addThenListAndOpenTheNote() {
        ActivityController<ManagePasswordScreen> list = openNotesTab();
        // Each test starts with no notes, so the placeholder shows.
        assertEquals(View.VISIBLE, list.get().findViewById(R.id.rel_no_note).getVisibility());
        list.get().findViewById(R.id.img_fab_add_note).performClick();
        Intent create = shadowOf(list.get()).getNextStartedActivity();
        // The add button starts NotesScreen in create mode, and that captured intent is reused to
        // build the screen.
        assertEquals("create", create.getStringExtra("type"));

        ActivityController<NotesScreen> controller = Robolectric.buildActivity(NotesScreen.class, create).setup();
        idle();
        NotesScreen activity = controller.get();
        ((EditText) activity.findViewById(R.id.edt_note_header)).setText("Wifi");
        ((EditText) activity.findViewById(R.id.edt_note_description)).setText("code 1234");
        activity.findViewById(R.id.card_create_note).performClick();
        // Saving finishes the screen at once.
        assertTrue(activity.isFinishing());
        controller.pause().stop().destroy();

        // A pause and resume of the list is what brings the new note in, after which the
        // placeholder is gone.
        list.pause().resume();
        idle();
        assertEquals(View.GONE, list.get().findViewById(R.id.rel_no_note).getVisibility());
        View row = firstRow(list.get());
        assertEquals("Wifi", ((TextView) row.findViewById(R.id.txt_heading)).getText().toString());
        row.performClick();
        Intent details = shadowOf(list.get()).getNextStartedActivity();
        assertEquals("details", details.getStringExtra("type"));
        // The list is destroyed before details open, so that screen is built from the captured
        // intent alone.
        list.pause().stop().destroy();

        controller = Robolectric.buildActivity(NotesScreen.class, details).setup();
        idle();
        activity = controller.get();
        assertEquals("Wifi", ((TextView) activity.findViewById(R.id.txt_note_header)).getText().toString());
        assertEquals("code 1234", ((TextView) activity.findViewById(R.id.txt_note_description)).getText().toString());
        // Details mode shows the edit action and hides action_password.
        assertTrue(menu(activity).findItem(R.id.action_edit).isVisible());
        assertFalse(menu(activity).findItem(R.id.action_password).isVisible());
        controller.pause().stop().destroy();
    }

    @Test
    public void editSavesTheNote() {
        int id = seed();
        ActivityController<NotesScreen> controller = openDetails(id);
        NotesScreen activity = controller.get();
        // Edit shows the editor filled with the saved header and hides the edit action.
        menu(activity).performIdentifierAction(R.id.action_edit, 0);
        idle();
        assertFalse(menu(activity).findItem(R.id.action_edit).isVisible());
        EditText header = activity.findViewById(R.id.edt_note_header);
        assertEquals("Wifi", header.getText().toString());
        header.setText("Home wifi");
        activity.findViewById(R.id.btn_edit_note).performClick();
        assertTrue(activity.isFinishing());
        // Only the header changed, so the description is stored as it was.
        Note edited = helper.fetchNoteByID(id);
        assertEquals("Home wifi", edited.getHeader());
        assertEquals("code 1234", edited.getDescription());
        controller.pause().stop().destroy();
    }

    @Test
    public void detailsRecreatedKeepTheirMenu() {
        ActivityController<NotesScreen> controller = openDetails(seed());
        // recreate runs the lifecycle again from saved state, and the edit action and the header
        // must come back as in details mode.
        controller.recreate();
        idle();
        NotesScreen activity = controller.get();
        assertTrue(menu(activity).findItem(R.id.action_edit).isVisible());
        assertEquals("Wifi", ((TextView) activity.findViewById(R.id.txt_note_header)).getText().toString());
        controller.pause().stop().destroy();
    }

    @Test
    public void deleteFromDetailsMenuOrFromTheListAfterConfirming() {
        ActivityController<NotesScreen> controller = openDetails(seed());
        // Delete in the details menu removes the note and closes the screen with no confirmation
        // step.
        menu(controller.get()).performIdentifierAction(R.id.action_delete, 0);
        assertTrue(controller.get().isFinishing());
        assertTrue(helper.fetchAllNotesList().isEmpty());
        controller.pause().stop().destroy();

        seed();
        ActivityController<ManagePasswordScreen> list = openNotesTab();
        // A long press on a row asks first, and the positive button of the latest dialog confirms
        // the delete.
        firstRow(list.get()).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(helper.fetchAllNotesList().isEmpty());
        list.pause().stop().destroy();
    }

    private int seed() {
        // The note is created with id 0, and the stored id is read back from the first row, which
        // is the only one whenever seed is called.
        helper.createNewNote(new Note(0, "Wifi", "code 1234", null));
        return helper.fetchAllNotesList().get(0).getId();
    }

    private ActivityController<ManagePasswordScreen> openNotesTab() {
        ActivityController<ManagePasswordScreen> list = Robolectric.buildActivity(ManagePasswordScreen.class).setup();
        ((ViewPager) list.get().findViewById(R.id.viewPager)).setCurrentItem(1);
        idle();
        return list;
    }

    private ActivityController<NotesScreen> openDetails(int id) {
        Intent intent = new Intent(context, NotesScreen.class).putExtra("type", "details").putExtra("id", id);
        ActivityController<NotesScreen> controller = Robolectric.buildActivity(NotesScreen.class, intent).setup();
        idle();
        return controller;
    }

    private static View firstRow(ManagePasswordScreen activity) {
        RecyclerView recyclerView = activity.findViewById(R.id.rv_note_list);
        // Row 0 must already be laid out, since findViewHolderForAdapterPosition returns null
        // otherwise.
        return recyclerView.findViewHolderForAdapterPosition(0).itemView;
    }

    private static Menu menu(NotesScreen activity) {
        // The actions live on the Toolbar's menu, so visibility checks and performIdentifierAction
        // go through it.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
