/*
 * Robolectric tests for the guide screens: GuideScreen's list of services and GuideDetailsScreen's
 * numbered steps. They run against a local BackendServer whose URL reaches the app through the
 * twofa.guide.url system property. Each test builds an activity, lets its Retrofit request run on
 * another thread, and uses waitFor to idle the main looper until the callback has changed the
 * views. The tests check loaded rows, filtering and navigation, the steps and their full-screen
 * image, and the toast and hidden list that an offline, unreachable or failing backend leaves
 * behind.
 */
package com.minelix.twofa.TwoFAGuide.ActScreen;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.minelix.twofa.R;
import com.minelix.twofa.RetroFitApiCall.ApiClient;
import com.minelix.twofa.backend.BackendServer;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TwoFAGuideTest {

    /**
     * Started before every test and stopped after it. A test that replaces the server must store
     * the replacement here, so that stopBackend stops that one.
     */
    private BackendServer server;

    @Before
    public void startBackend() throws Exception {
        // Serves the files under stubs/backend-data. Tests that expect a failure either stop this
        // server or swap it for one without data.
        server = new BackendServer(0, new File("stubs/backend-data"));
        server.start();
        // ApiClient.retrofit is cleared here and again after each test, so no test starts with a
        // client made by another.
        System.setProperty("twofa.guide.url", server.getUrl());
        ApiClient.retrofit = null;
        // Android starts the manifest's providers with the app; Robolectric leaves that to the test.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void stopBackend() {
        server.stop();
        // Clears the property so the next test does not inherit this server's URL.
        System.clearProperty("twofa.guide.url");
        ApiClient.retrofit = null;
    }

    /** Idles the main looper until the Retrofit callback has done its work. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Gives the callback at most 500 rounds of 20 ms, about 10 s. On timeout it returns
        // quietly, and the test's own assertions report the failure. The sleep lets the network
        // thread finish, and idle runs whatever that thread posted to the main looper.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
    }

    private static String heading(GuideScreen activity, int row) {
        // findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
        // idle the looper or scroll first.
        View item = activity.rvSocialList.findViewHolderForAdapterPosition(row).itemView;
        return ((TextView) item.findViewById(R.id.HeadingTxt)).getText().toString();
    }

    @Test
    public void servicesLoadAndTypingFiltersThem() throws Exception {
        // setup() takes the activity through create, start and resume, which sends the request for
        // the services.
        ActivityController<GuideScreen> controller = Robolectric.buildActivity(GuideScreen.class).setup();
        GuideScreen activity = controller.get();
        waitFor(() -> activity.listLayout.getVisibility() == View.VISIBLE);
        // One more idle lets the RecyclerView lay out its rows once the list is shown.
        shadowOf(getMainLooper()).idle();

        assertFalse(activity.dialog.isShowing());
        assertEquals(4, activity.rvSocialList.getAdapter().getItemCount());
        // Each service row holds a name, an image URL and a website, and the image path is joined
        // onto the server's URL.
        assertEquals(Arrays.asList("Google", server.getUrl() + "img/google.png", "www.google.com"),
                activity.socialArrayList.get(0));
        View first = activity.rvSocialList.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Google", heading(activity, 0));
        assertEquals("www.google.com", ((TextView) first.findViewById(R.id.WebSiteTxt)).getText().toString());

        // A case-insensitive part of the name; deleting it shows every service again.
        activity.searchEditText.setText("HUB");
        // Idling lets the filtered adapter's change reach the view holders before they are
        // counted.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, activity.rvSocialList.getAdapter().getItemCount());
        assertEquals("GitHub", heading(activity, 0));

        // Clicking the filtered row opens GuideDetailsScreen with that service's name as the
        // heading extra.
        activity.rvSocialList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GuideDetailsScreen.class.getName(), next.getComponent().getClassName());
        assertEquals("GitHub", next.getStringExtra("heading"));

        activity.searchEditText.setText("");
        shadowOf(getMainLooper()).idle();
        assertEquals(4, activity.rvSocialList.getAdapter().getItemCount());
        controller.pause().stop().destroy();
    }

    @Test
    public void offlineOrUnreachableShowsTheMessage() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is saved first so it can be restored for the second half of the test.
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // With no active network the screen stops before any request, leaving only the toast: no
        // dialog, no visible list and no adapter.
        shadowOf(manager).setActiveNetworkInfo(null);
        ActivityController<GuideScreen> offline = Robolectric.buildActivity(GuideScreen.class).setup();
        assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.get().dialog.isShowing());
        assertEquals(View.GONE, offline.get().listLayout.getVisibility());
        assertNull(offline.get().rvSocialList.getAdapter());
        offline.pause().stop().destroy();

        // Online, but the backend is down: the request fails and its message is shown.
        shadowOf(manager).setActiveNetworkInfo(connected);
        // Strips the scheme and the slashes from the URL to leave the host and port, which the
        // failure toast is expected to end with.
        String address = server.getUrl().replace("http://", "").replace("/", "");
        // With the server stopped, the request fails at connection rather than with an HTTP
        // status.
        server.stop();
        ActivityController<GuideScreen> down = Robolectric.buildActivity(GuideScreen.class).setup();
        // The loading dialog closing shows that the failure callback has run.
        waitFor(() -> !down.get().dialog.isShowing());
        assertEquals(View.GONE, down.get().listLayout.getVisibility());
        assertNull(down.get().rvSocialList.getAdapter());
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith(address));
        down.pause().stop().destroy();
    }

    @Test
    public void serverErrorClosesTheDialogAndShowsTheMessage() throws Exception {
        // Without its data files the backend answers the list request with 500.
        server.stop();
        // The new server has a new URL, so the property is set again, and it is kept in the field
        // so that stopBackend stops it.
        server = new BackendServer(0, new File("stubs/no-backend-data"));
        server.start();
        System.setProperty("twofa.guide.url", server.getUrl());
        ActivityController<GuideScreen> controller = Robolectric.buildActivity(GuideScreen.class).setup();
        waitFor(() -> !controller.get().dialog.isShowing());
        assertFalse(controller.get().dialog.isShowing());
        // An HTTP error gives this fixed message, unlike the connection failure above, whose toast
        // carries the address.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, controller.get().listLayout.getVisibility());
        assertNull(controller.get().rvSocialList.getAdapter());
        controller.pause().stop().destroy();
    }

    private static ActivityController<GuideDetailsScreen> openGuide(String heading) {
        // The heading extra names the service whose steps are requested, under the same key
        // GuideScreen sends.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GuideDetailsScreen.class)
                .putExtra("heading", heading);
        return Robolectric.buildActivity(GuideDetailsScreen.class, intent).setup();
    }

    @Test
    public void stepsLoadNumberedAndTheImageOpensFullScreen() throws Exception {
        ActivityController<GuideDetailsScreen> controller = openGuide("Google");
        GuideDetailsScreen activity = controller.get();
        // The toolbar title comes from the extra and is set before any response arrives.
        assertEquals("Google", activity.toolbarTxt.getText().toString());
        // The adapter is set only once the steps arrive, so its presence marks success.
        waitFor(() -> activity.rvGuideList.getAdapter() != null);
        shadowOf(getMainLooper()).idle();

        assertEquals(4, activity.rvGuideList.getAdapter().getItemCount());
        assertFalse(activity._dialog.isShowing());
        // Step image paths, like the service logos, are joined onto the server's URL.
        assertEquals(server.getUrl() + "img/google_1.png", activity.guideArrayList.get(0).getImages());
        View first = activity.rvGuideList.findViewHolderForAdapterPosition(0).itemView;
        // Steps are numbered from 1, one more than the adapter position, as row 3 showing "4"
        // confirms.
        assertEquals("1", ((TextView) first.findViewById(R.id.txtGuideNumber)).getText().toString());
        assertEquals("Open your Google Account", ((TextView) first.findViewById(R.id.txtGuideHeader)).getText().toString());
        assertEquals("Go to myaccount.google.com and sign in.", ((TextView) first.findViewById(R.id.txtGuideDesc)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.linGuide).getVisibility());

        // The last step has no image: its image part is hidden.
        activity.rvGuideList.scrollToPosition(3);
        // Scrolling and idling are needed because row 3 may not be laid out on the test screen.
        shadowOf(getMainLooper()).idle();
        View last = activity.rvGuideList.findViewHolderForAdapterPosition(3).itemView;
        assertEquals("4", ((TextView) last.findViewById(R.id.txtGuideNumber)).getText().toString());
        assertEquals(View.GONE, last.findViewById(R.id.linGuide).getVisibility());

        // Returns to row 0, whose view holder may have been recycled while row 3 was shown.
        activity.rvGuideList.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        // Tapping a step image opens a dialog holding a zoomable PhotoView, and its close button
        // dismisses the dialog.
        activity.rvGuideList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgAuthGuide).performClick();
        Dialog image = ShadowDialog.getLatestDialog();
        assertTrue(image.isShowing());
        assertTrue(image.findViewById(R.id.photoView) instanceof PhotoView);
        image.findViewById(R.id.imgClose).performClick();
        assertFalse(image.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void unknownServiceOrServerErrorShowsTheMessage() throws Exception {
        ActivityController<GuideDetailsScreen> unknown = openGuide("Nowhere");
        // The unknown service ends in the error path, and the dialog closing shows that the
        // callback has run.
        waitFor(() -> !unknown.get()._dialog.isShowing());
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(unknown.get().rvGuideList.getAdapter());
        unknown.pause().stop().destroy();

        // The backend is down: the request fails.
        server.stop();
        ActivityController<GuideDetailsScreen> down = openGuide("Google");
        waitFor(() -> !down.get()._dialog.isShowing());
        // Robolectric resets the toasts between tests, so the count covers only this test's two
        // failures, one per screen, with no extra toast.
        assertEquals(2, ShadowToast.shownToastCount());
        // Unlike GuideScreen, the details screen shows the fixed message for a connection failure
        // too.
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast());
        assertNull(down.get().rvGuideList.getAdapter());
        down.pause().stop().destroy();
    }
}
