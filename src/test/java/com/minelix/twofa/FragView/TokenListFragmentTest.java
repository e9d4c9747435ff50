/*
 * Drives the token list, the add and edit form, the icon sheet and the QR screen through their
 * full flows. Tokens arrive either from the form or as events posted on the application bus.
 * Because the list loads and updates on background threads, waitFor idles the main looper 10 ms
 * apart until a condition holds. names reads the title of each row as shown, and tokens reads the
 * stored tokens in sortOrder, so each check compares the screen with the provider. Codes and
 * countdowns are pinned by setting the Robolectric clock, and every opened activity is ended in
 * tearDown.
 */
package com.minelix.twofa.FragView;

import static nl.qbusict.cupboard.CupboardFactory.cupboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.minelix.twofa.ActScreen.GenerateNewTokenScreen;
import com.minelix.twofa.ActScreen.ShowScanQRCodeScreen;
import com.minelix.twofa.AppAds.Utils.AuthApplication;
import com.minelix.twofa.R;
import com.minelix.twofa.TokenData.AuthTokenAdp;
import com.minelix.twofa.TokenData.AuthTokenViewHolder;
import com.minelix.twofa.TokenData.SQLiteData.ManagePwdHelper;
import com.minelix.twofa.TokenData.Token;
import com.minelix.twofa.TokenData.TokenEvent;
import com.minelix.twofa.TokenData.TokenProvider;
import com.minelix.twofa.dialog.AppIconBottomSheetDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedMessageQueue;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

// The token classes are instrumented so that codes and countdowns read the Robolectric clock.
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.minelix.twofa.TokenData")
public class TokenListFragmentTest {

    /**
     * The Base32 secret used by the checks against fixed codes. The expected codes in those tests
     * hold only for this key.
     */
    static final String KEY = "GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ";
    /**
     * Every activity controller the helpers open, so tearDown can end all of them.
     */
    final List<ActivityController<?>> controllers = new ArrayList<>();

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void addByHandShowsItsCodeAndRefusesADuplicate() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        list.findViewById(R.id.fb_more_option).performClick();
        list.findViewById(R.id.lin_add_manual_token).performClick();
        GenerateNewTokenScreen form = open(GenerateNewTokenScreen.class, shadowOf(list).getNextStartedActivity());
        EditText label = form.findViewById(R.id.edt_label);
        EditText interval = form.findViewById(R.id.edt_interval_time);
        EditText secret = form.findViewById(R.id.edt_secret_key);

        // The form checks fields in order. It first rejects an empty label, then an interval under
        // 30 seconds (20 here), then a secret that is too short (7 characters here). Each fix
        // uncovers the next error.
        form.findViewById(R.id.lin_store).performClick();
        assertEquals("Please Enter Label.", label.getError().toString());
        label.setText("GitHub");
        interval.setText("20");
        form.findViewById(R.id.lin_store).performClick();
        assertEquals("Please enter token time 30 second or more than 30 seconds.", interval.getError().toString());
        interval.setText("30");
        secret.setText("JBSWY3D");
        form.findViewById(R.id.lin_store).performClick();
        assertEquals("Secret key Must be grater than 8 character.", secret.getError().toString());

        ((Spinner) form.findViewById(R.id.spn_algo_type)).setSelection(1);
        store(form, "GitHub", "me@x.com");
        assertTrue(form.isFinishing());
        waitFor(() -> names(list).equals(Arrays.asList("GitHub")));
        // The user name is percent-encoded in the URI, and the issuer is taken from the label.
        Token expected = new Token("otpauth://totp/GitHub:me%40x.com?secret=JBFHX9CSUMMI2IFV&algorithm=SHA256&issuer=GitHub");
        assertEquals(expected.getTokenCurrentCode(), text(row(list, 0), R.id.txt_token_code));
        assertEquals("(me@x.com)", text(row(list, 0), R.id.txtUserName));
        // Without a picked icon the row shows the title's letter in its place.
        assertEquals("G", text(row(list, 0), R.id.txt_icon_char));
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.txt_icon_char).getVisibility());

        // Posting the same token again must produce the duplicate toast and leave a single stored
        // token.
        post(expected.toString());
        assertEquals(list.getString(R.string.toast_duplicate), ShadowToast.getTextOfLatestToast());
        assertEquals(1, tokens(list).size());
    }

    @Test
    public void listShowsLiveTotpCodesAdvancesHotpAndSearches() throws Exception {
        // Sets the clock to 1111111109000 ms, which leaves 1000 ms of the 30 s step that ends at
        // 1111111110000 ms. The counter therefore shows 1 after a 200 ms idle.
        SystemClock.setCurrentTimeMillis(1111111109000L);
        TokenListFragment list = open(TokenListFragment.class, null);
        post("otpauth://totp/Git:alice?secret=" + KEY + "&issuer=GitCorp&digits=8");
        post("otpauth://hotp/Mail:bob?secret=" + KEY + "&counter=0");
        waitFor(() -> names(list).equals(Arrays.asList("Git", "Mail")));
        View totp = row(list, 0);
        View hotp = row(list, 1);

        // RFC 6238: 07081804 one second before the step ends, then 14050471 with 30 s left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals("07081804", text(totp, R.id.txt_token_code));
        assertEquals("1", text(totp, R.id.txt_counter));
        // After 1200 ms in total, the clock is 200 ms into the next step. The remaining 29.8 s
        // shows as 30, so the counter rounds up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("14050471", text(totp, R.id.txt_token_code));
        assertEquals("30", text(totp, R.id.txt_counter));

        // The HOTP row first shows the code for counter 0. A refresh moves it to the next code,
        // and the stored token advances too, so the change survives a reload.
        assertEquals("755224", text(hotp, R.id.txt_token_code));
        hotp.findViewById(R.id.img_refresh).performClick();
        assertEquals("287082", text(hotp, R.id.txt_token_code));
        assertEquals("287082", tokens(list).get(1).getTokenCurrentCode());

        SearchView search = list.findViewById(R.id.search_view);
        // The search matches the issuer, here "corp" against GitCorp, as well as the account name
        // bob.
        search.setQuery("corp", false);
        waitFor(() -> names(list).equals(Arrays.asList("Git")));
        search.setQuery("bob", false);
        waitFor(() -> names(list).equals(Arrays.asList("Mail")));
    }

    @Test
    public void iconPickedInTheSheetIsStoredAndShown() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        GenerateNewTokenScreen form = open(GenerateNewTokenScreen.class, new Intent(list, GenerateNewTokenScreen.class));
        form.findViewById(R.id.rl_icons).performClick();
        idle();
        AppIconBottomSheetDialog sheet = (AppIconBottomSheetDialog) form.getSupportFragmentManager().findFragmentByTag("IconImage");
        EditText search = sheet.getView().findViewById(R.id.edt_search);
        RecyclerView icons = sheet.getView().findViewById(R.id.recycle_icon);
        // Every logo_ drawable is listed. They load on a background thread, so the search is
        // typed again until all are there.
        long all = Arrays.stream(R.drawable.class.getFields()).filter(f -> f.getName().startsWith("logo_")).count();
        waitFor(() -> {
            search.setText("logo_");
            return icons.getAdapter().getItemCount() == all;
        });
        search.setText("GitHub");
        idle();
        assertEquals(1, icons.getChildCount());
        icons.getChildAt(0).findViewById(R.id.iv_app_icons).performClick();
        idle();
        // Picking an icon must also dismiss the sheet.
        assertFalse(sheet.isAdded());

        store(form, "GitHub", "me");
        waitFor(() -> names(list).size() == 1);
        assertEquals("logo_github", tokens(list).get(0).getStrIcon());
        Bitmap shown = bitmap(row(list, 0).findViewById(R.id.imgTokenIcon));
        // sameAs compares pixels, so the row must show exactly the drawable that was picked, not
        // just some icon.
        assertTrue(shown.sameAs(((BitmapDrawable) list.getDrawable(R.drawable.logo_github)).getBitmap()));
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.txt_icon_char).getVisibility());
    }

    @Test
    public void copyPutsTheCodeOnTheClipboard() throws Exception {
        // Sets the clock to 1111111100000 ms, which is 10 s before the step ends, so the copy
        // takes the current code.
        SystemClock.setCurrentTimeMillis(1111111100000L);
        TokenListFragment list = open(TokenListFragment.class, null);
        post("otpauth://totp/Git:alice?secret=" + KEY + "&digits=8");
        waitFor(() -> names(list).size() == 1);
        ClipboardManager clipboard = list.getSystemService(ClipboardManager.class);

        row(list, 0).findViewById(R.id.img_copy_token).performClick();
        assertEquals("07081804", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // With under 4 s left in the step, the next code is copied.
        SystemClock.setCurrentTimeMillis(1111111107000L);
        row(list, 0).findViewById(R.id.img_copy_token).performClick();
        assertEquals("14050471", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void editFromTheLongPressMenuReplacesTheRowInItsPlace() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        for (String name : new String[]{"Alpha", "Beta", "Gamma"}) {
            // Tokens are posted one at a time and each one is awaited, so they are stored in the
            // order Alpha, Beta, Gamma.
            post("otpauth://totp/" + name + ":alice?secret=" + KEY + "&issuer=" + name);
            waitFor(() -> names(list).contains(name));
        }

        menu(list, 2, R.id.action_edit);
        GenerateNewTokenScreen form = open(GenerateNewTokenScreen.class, shadowOf(list).getNextStartedActivity());
        assertEquals("Gamma", ((EditText) form.findViewById(R.id.edt_label)).getText().toString());
        ((EditText) form.findViewById(R.id.edt_user_name)).setText("carol");
        form.findViewById(R.id.lin_store).performClick();

        // The edit must update the third row in place. The order and the count stay the same, and
        // only the user name changes.
        waitFor(() -> "(carol)".equals(text(row(list, 2), R.id.txtUserName)));
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), names(list));
        assertEquals(new Token("otpauth://totp/Gamma:carol?secret=" + KEY + "&issuer=Gamma"), tokens(list).get(2));
        assertEquals(3, tokens(list).size());
    }

    @Test
    public void editThatChangesOnlyTheIconIsStored() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        post("otpauth://totp/Git:alice?secret=" + KEY + "&issuer=Git&icon=logo_github");
        waitFor(() -> names(list).size() == 1);

        menu(list, R.id.action_edit);
        GenerateNewTokenScreen form = open(GenerateNewTokenScreen.class, shadowOf(list).getNextStartedActivity());
        form.findViewById(R.id.rl_icons).performClick();
        idle();
        AppIconBottomSheetDialog sheet = (AppIconBottomSheetDialog) form.getSupportFragmentManager().findFragmentByTag("IconImage");
        RecyclerView icons = sheet.getView().findViewById(R.id.recycle_icon);
        waitFor(() -> {
            ((EditText) sheet.getView().findViewById(R.id.edt_search)).setText("dropbox");
            idle();
            return icons.getChildCount() == 1;
        });
        icons.getChildAt(0).findViewById(R.id.iv_app_icons).performClick();
        idle();
        form.findViewById(R.id.lin_store).performClick();

        // A change limited to the icon must still be stored and must replace the existing token
        // rather than add one.
        waitFor(() -> "logo_dropbox".equals(tokens(list).get(0).getStrIcon()));
        assertEquals(list.getString(R.string.token_added), ShadowToast.getTextOfLatestToast());
        waitFor(() -> bitmap(row(list, 0).findViewById(R.id.imgTokenIcon)).sameAs(((BitmapDrawable) list.getDrawable(R.drawable.logo_dropbox)).getBitmap()));
        assertEquals(1, tokens(list).size());
    }

    @Test
    public void deleteAsksFirst() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        post("otpauth://totp/Git:alice?secret=" + KEY);
        waitFor(() -> names(list).size() == 1);

        menu(list, R.id.action_delete);
        // Answering no closes the dialog and keeps the token. Only the later yes deletes it and
        // shows the empty-list layout.
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, tokens(list).size());

        menu(list, R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.lin_yes).performClick();
        RecyclerView rv = list.findViewById(R.id.rv_token_list);
        waitFor(() -> rv.getAdapter().getItemCount() == 0 && list.findViewById(R.id.no_tokenlayout).getVisibility() == View.VISIBLE);
        assertTrue(tokens(list).isEmpty());
    }

    @Test
    public void qrCodeIsShownAfterTheDeviceCredential() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        post("otpauth://totp/Git:alice?secret=" + KEY + "&issuer=Git&icon=logo_github");
        waitFor(() -> names(list).size() == 1);

        // Without a screen lock the QR code opens at once.
        menu(list, R.id.action_show_qr);
        assertEquals(ShowScanQRCodeScreen.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        // With a secure lock screen, showing the QR code first asks for the device credential. A
        // cancelled answer starts nothing.
        shadowOf(list.getSystemService(KeyguardManager.class)).setIsDeviceSecure(true);
        menu(list, R.id.action_show_qr);
        Intent confirm = shadowOf(list).getNextStartedActivity();
        assertEquals("android.app.action.CONFIRM_DEVICE_CREDENTIAL", confirm.getAction());
        shadowOf(list).receiveResult(confirm, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(list).getNextStartedActivity());

        menu(list, R.id.action_show_qr);
        // After a successful confirmation the QR screen is started. Its intent is read and then
        // used to open that screen.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivity(), Activity.RESULT_OK, null);
        ShowScanQRCodeScreen screen = open(ShowScanQRCodeScreen.class, shadowOf(list).getNextStartedActivity());
        // The shown URI writes out the default algorithm, digits and period, and encodes the colon
        // in the label.
        String uri = "otpauth://totp/Git%3Aalice?secret=" + KEY + "&issuer=Git&algorithm=SHA1&digits=6&period=30";
        assertEquals(uri, ((TextView) screen.findViewById(R.id.txt_qr_url)).getText().toString());
        Bitmap qr = bitmap(screen.findViewById(R.id.img_qr_code));
        // The bitmap's ARGB pixels are passed to ZXing. The QR image must decode to the same URI
        // that the screen shows as text.
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        assertEquals(uri, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText());

        screen.findViewById(R.id.lin_copy_qr).performClick();
        assertEquals(uri, screen.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        screen.findViewById(R.id.lin_share_qr).performClick();
        // Sharing starts a chooser, and the URI is the text of the intent it wraps.
        Intent send = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(uri, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    @Config(qualifiers = "h800dp")
    public void dragReorderSurvivesAReload() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        for (String name : new String[]{"A", "B", "C"}) {
            post("otpauth://totp/" + name + ":x?secret=" + KEY);
            waitFor(() -> names(list).contains(name));
        }

        // A long-press drag of A down past C, one row per move, then the drop.
        RecyclerView rv = list.findViewById(R.id.rv_token_list);
        View first = rv.getChildAt(0);
        // The drag starts from the centre of the first row. For a row height h, the target point
        // h/2 + 2h + 8 lies 8 px past the centre of the third row.
        float x = first.getWidth() / 2f;
        float y = first.getHeight() / 2f;
        touch(rv, MotionEvent.ACTION_DOWN, x, y);
        ((ItemTouchHelper) rv.getItemDecorationAt(0)).startDrag(rv.getChildViewHolder(first));
        // Three move events with idles in between let the helper move the row one place per move
        // until A is past C.
        for (int step = 0; step < 3; step++) {
            touch(rv, MotionEvent.ACTION_MOVE, x, y + 2 * first.getHeight() + 8);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        touch(rv, MotionEvent.ACTION_UP, x, y + 2 * first.getHeight() + 8);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> names(list).equals(Arrays.asList("B", "C", "A")));

        // A new list reads the stored order, and a token added later goes to its end.
        TokenListFragment reloaded = open(TokenListFragment.class, null);
        waitFor(() -> names(reloaded).equals(Arrays.asList("B", "C", "A")));
        post("otpauth://totp/D:x?secret=" + KEY);
        waitFor(() -> names(reloaded).equals(Arrays.asList("B", "C", "A", "D")));
    }

    @Test
    public void editKeepsTheDigitsAndCounterOfTheToken() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        String uri = "otpauth://hotp/Git:alice?secret=" + KEY + "&issuer=Git&digits=8&counter=3";
        post(uri);
        waitFor(() -> names(list).size() == 1);

        menu(list, R.id.action_edit);
        GenerateNewTokenScreen form = open(GenerateNewTokenScreen.class, shadowOf(list).getNextStartedActivity());
        // Saving the edit form unchanged must keep the digits and counter, leaving a token
        // identical to the one first posted.
        form.findViewById(R.id.lin_store).performClick();
        assertTrue(form.isFinishing());
        assertEquals(new Token(uri).toString(), tokens(list).get(0).toString());
    }

    @Test
    public void rebindingARowKeepsOneCountdown() throws Exception {
        TokenListFragment list = open(TokenListFragment.class, null);
        post("otpauth://totp/Git:alice?secret=" + KEY);
        waitFor(() -> names(list).size() == 1);
        RecyclerView rv = list.findViewById(R.id.rv_token_list);
        AuthTokenAdp adapter = (AuthTokenAdp) rv.getAdapter();
        AuthTokenViewHolder row = (AuthTokenViewHolder) rv.getChildViewHolder(row(list, 0));
        // Binding the row again, as scrolling and data changes do, queues no further countdown.
        ShadowPausedMessageQueue queue = Shadow.extract(Looper.getMainLooper().getQueue());
        // The first bind sets the baseline size of the main queue. Ten more binds must leave it
        // the same, so no countdown is duplicated.
        adapter.bindViewHolder(row, 0);
        int queued = queue.internalGetSize();
        for (int i = 0; i < 10; i++) {
            adapter.bindViewHolder(row, 0);
        }
        assertEquals(queued, queue.internalGetSize());
    }

    @Test
    public void anOldDatabaseCopiedPartWayIsCopiedWholeOnTheNextStart() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Creates the old database with only its website table, so the copy on first start fails
        // when it reaches the missing notes table.
        SQLiteDatabase old = app.openOrCreateDatabase("PasswordManagerDatabase", 0, null);
        old.execSQL("CREATE TABLE website (id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, login TEXT, password TEXT, url TEXT, description TEXT, date TEXT)");
        old.execSQL("INSERT INTO website (name, date) VALUES ('mail', '2024-05-01 10:00:00')");
        // Without its notes table the first start stops part-way.
        ActivityController<TokenListFragment> failed = Robolectric.buildActivity(TokenListFragment.class);
        assertThrows(SQLiteException.class, failed::create);
        // The activity that failed still holds its bus registration, so it is removed here to keep
        // it from getting later events.
        AuthApplication.getBus().unregister(failed.get());
        old.execSQL("CREATE TABLE notes (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, text TEXT, date TEXT)");
        old.close();

        open(TokenListFragment.class, null);
        // After a full copy the old database file is deleted, and its one website row is found in
        // the new helper.
        assertFalse(app.getDatabasePath("PasswordManagerDatabase").exists());
        assertEquals(1, new ManagePwdHelper(app).fetchAllWebsiteList().size());
    }

    /**
     * Builds the activity through its full lifecycle, records the controller, and idles so that
     * work posted during creation has run.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        idle();
        return controller.get();
    }

    /**
     * Fills the three fields the form requires and presses store. The secret is long enough to
     * pass the form's length check.
     */
    private static void store(GenerateNewTokenScreen form, String label, String user) {
        ((EditText) form.findViewById(R.id.edt_label)).setText(label);
        ((EditText) form.findViewById(R.id.edt_user_name)).setText(user);
        ((EditText) form.findViewById(R.id.edt_secret_key)).setText("JBFHX9CSUMMI2IFV");
        form.findViewById(R.id.lin_store).performClick();
    }

    /**
     * Unlike the other test class, this does not idle. Callers wait with waitFor, because the list
     * handles the event on a background thread.
     */
    private static void post(String uri) {
        AuthApplication.getBus().post(new TokenEvent(uri));
    }

    /** Long-presses the first row and taps a row of its popup menu. */
    private static void menu(TokenListFragment list, int action) {
        menu(list, 0, action);
    }

    /**
     * The popup is read from the application's latest popup window. The idle afterwards lets the
     * chosen action run.
     */
    private static void menu(TokenListFragment list, int index, int action) {
        row(list, index).findViewById(R.id.main).performLongClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(action).performClick();
        idle();
    }

    private static void touch(View view, int action, float x, float y) {
        // The down and event times are both set to the current uptime, matching the clock that the
        // touch handling reads.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private static List<Token> tokens(Activity activity) {
        return cupboard().withContext(activity).query(TokenProvider.CONTENT_URI, Token.class).orderBy("sortOrder").list();
    }

    private static View row(TokenListFragment list, int index) {
        return ((RecyclerView) list.findViewById(R.id.rv_token_list)).getChildAt(index);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Bitmap bitmap(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    /**
     * Reads the titles of the rows that are currently laid out. Only child views are counted, so
     * rows off screen are missing.
     */
    private static List<String> names(TokenListFragment list) {
        RecyclerView rv = list.findViewById(R.id.rv_token_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(text(rv.getChildAt(i), R.id.txt_name));
        }
        return names;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Tries up to 1500 times, idling the main looper 10 ms apart, for about 15 s. It then asserts
     * the condition once more, so a timeout fails with an assertion rather than passing silently.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }
}
