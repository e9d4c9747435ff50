/*
 * Robolectric tests of PurchaseScreen, the screen that offers a yearly plan with a trial and a
 * lifetime plan. The first test opens it as the token list does after the splash interstitial,
 * then clicks the plan cards and checks that the plan label and the text colours follow the
 * selection. It also checks that start and restore both show the same snackbar when no products
 * are known. The second test records test purchases through BillingClient and checks which product
 * ids set the AppConstant paid flags, then checks that resuming the screen closes it once the user
 * has paid.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.minelix.twofa.AppAds.Utils.AppConstant;
import com.minelix.twofa.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PurchaseScreenTest {

    /**
     * The Robolectric application, used to build the intent and to resolve the colours and
     * product-id strings that the assertions compare against.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The snackbar's text once it is up, then waits until it is gone.
     */
    private static String takeSnackbar(PurchaseScreen screen) {
        // Runs the main-looper work queued by the click, so the snackbar is attached before its
        // text view is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = screen.findViewById(com.google.android.material.R.id.snackbar_text);
        // A missing snackbar yields null, so the caller's assertEquals fails with a message
        // instead of a NullPointerException here.
        String shown = text == null ? null : text.getText().toString();
        // Advancing the clock five seconds lets the snackbar time out and be removed. Without this
        // the next takeSnackbar could find the old snackbar and return its text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(screen.findViewById(com.google.android.material.R.id.snackbar_text));
        return shown;
    }

    @Test
    public void showsThePlansSwitchesBetweenThemAndWithNoProductsCanNotStartOrRestore() {
        // As the token list opens it after the splash interstitial.
        Intent intent = new Intent(app, PurchaseScreen.class).putExtra("isPurchaseSplashInter", "true");
        // setup() drives the activity through create, start, resume and visible, so its views are
        // laid out and clickable.
        ActivityController<PurchaseScreen> controller = Robolectric.buildActivity(PurchaseScreen.class, intent).setup();
        PurchaseScreen screen = controller.get();
        TextView plan = screen.findViewById(R.id.tv_plan);
        TextView trial = screen.findViewById(R.id.tv_trial);
        TextView lifetimePrice = screen.findViewById(R.id.txtPrice);
        // The trial plan is selected on opening: the button reads "Start free trial" and the trial
        // line is white.
        assertEquals("Start free trial", plan.getText().toString());
        assertEquals("0 Day Free Trial", trial.getText().toString());
        assertEquals(Color.WHITE, trial.getCurrentTextColor());

        // Starting the trial with no product loaded gives the failure snackbar rather than a
        // billing flow.
        screen.findViewById(R.id.ll_start_trial).performClick();
        assertEquals("Unable to initiate purchase", takeSnackbar(screen));

        // Selecting lifetime swaps the highlight: the button text changes, the lifetime price
        // turns white and the trial line drops to gray_color.
        screen.findViewById(R.id.ll_lifetime_purchase).performClick();
        assertEquals("Start plan", plan.getText().toString());
        assertEquals(Color.WHITE, lifetimePrice.getCurrentTextColor());
        assertEquals(app.getColor(R.color.gray_color), trial.getCurrentTextColor());
        // Restore reports the same failure text as start when there is nothing to query.
        screen.findViewById(R.id.tv_restore_purchase).performClick();
        assertEquals("Unable to initiate purchase", takeSnackbar(screen));

        // Going back to the yearly card resets the lifetime price to price_color.
        screen.findViewById(R.id.ll_yearly_purchase).performClick();
        assertEquals("Start free trial", plan.getText().toString());
        assertEquals(app.getColor(R.color.price_color), lifetimePrice.getCurrentTextColor());

        assertFalse(screen.isFinishing());
        // The close icon finishes the activity directly.
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyAPurchaseOfAPlanMakesTheUserPaidAndThenThePlansClose() {
        // Starting the app and connecting to a store that isn't there leaves the user unpaid.
        assertFalse(AppConstant.isSubScribe() || AppConstant.isLifeTimePurchase());
        // Opened without extras, unlike the first test, since only the paid state matters here.
        ActivityController<PurchaseScreen> controller = Robolectric.buildActivity(PurchaseScreen.class).setup();
        assertFalse(controller.get().isFinishing());

        // A product id that is neither plan leaves both paid flags false.
        BillingClient.recordTestPurchase("com.minelix.twofa.other");
        assertFalse(AppConstant.isSubScribe() || AppConstant.isLifeTimePurchase());

        // PURCHASE_ID sets only the lifetime flag, and YEARLY_PURCHASE_ID then sets the
        // subscription flag; the two are independent.
        BillingClient.recordTestPurchase(app.getString(R.string.PURCHASE_ID));
        assertTrue(AppConstant.isLifeTimePurchase());
        assertFalse(AppConstant.isSubScribe());
        BillingClient.recordTestPurchase(app.getString(R.string.YEARLY_PURCHASE_ID));
        assertTrue(AppConstant.isSubScribe());

        // Back from the purchase flow: the store can't be asked, so the purchases stay, and the
        // plans close.
        controller.pause().resume();
        // Runs whatever the resume posted, so the finish it triggers has happened before it is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        // Both flags survive the resume, because with no store to ask they are not cleared.
        assertTrue(AppConstant.isSubScribe() && AppConstant.isLifeTimePurchase());
        controller.pause().stop().destroy();
    }
}
