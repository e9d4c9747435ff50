/*
 * Robolectric tests of the help center: its accordion of six questions, its contact and guide
 * links, and the single-answer FAQ screen. QUESTIONS and ANSWERS are parallel arrays: the i-th
 * question toggles the i-th answer container.
 */
package com.minelix.twofa.ActScreen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.minelix.twofa.R;
import com.minelix.twofa.TwoFAGuide.ActScreen.GuideScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HelpCenterScreenTest {

    private static final int[] QUESTIONS = {R.id.layWhatAuthApp, R.id.layHowAddAccApp, R.id.layHowManyAccAddApp,
            R.id.layWhatIsTwoFAAcc, R.id.layBenefitsTwoFAAcc, R.id.layHowToEnableTwoFAAcc};
    private static final int[] ANSWERS = {R.id.llQue1, R.id.llQue2, R.id.llQue3, R.id.llQue4, R.id.llQue5, R.id.llQue6};

    /**
     * Clicks, then runs the main looper 600 ms ahead, so work the click posts within that time has
     * finished before the assertions.
     */
    private static void tapAndWait(HelpCenterScreen help, int id) {
        help.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void eachQuestionExpandsAndCollapsesItsOwnAnswer() {
        ActivityController<HelpCenterScreen> controller = Robolectric.buildActivity(HelpCenterScreen.class).setup();
        HelpCenterScreen help = controller.get();
        // Each round opens one question and checks that only its answer is visible and the others
        // are GONE. It then closes the question again, so every round starts with all answers
        // collapsed.
        for (int i = 0; i < QUESTIONS.length; i++) {
            tapAndWait(help, QUESTIONS[i]);
            for (int j = 0; j < ANSWERS.length; j++) {
                assertEquals("answer " + (j + 1) + " after opening " + (i + 1),
                        i == j ? View.VISIBLE : View.GONE, help.findViewById(ANSWERS[j]).getVisibility());
            }
            // A positive height shows the answer was actually laid out, not just marked visible.
            assertTrue(help.findViewById(ANSWERS[i]).getHeight() > 0);
            tapAndWait(help, QUESTIONS[i]);
            assertEquals(View.GONE, help.findViewById(ANSWERS[i]).getVisibility());
        }
        controller.pause().stop().destroy();
    }

    @Test
    public void contactUsBuildsTheSupportMailAndTheGuideLinkOpensTheGuide() {
        ActivityController<HelpCenterScreen> controller = Robolectric.buildActivity(HelpCenterScreen.class).setup();
        HelpCenterScreen help = controller.get();
        help.findViewById(R.id.cardContactUs).performClick();
        // Contact opens a chooser wrapping an ACTION_SEND mail with the support address, the
        // subject and a body naming the product.
        Intent chooser = shadowOf(help).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{"support@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("Security", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Product Name:  Security"));

        // The guide link sits inside answer six, so that answer is expanded before the link is
        // clicked.
        tapAndWait(help, R.id.layHowToEnableTwoFAAcc);
        help.findViewById(R.id.faq_que6_ans2Txt).performClick();
        assertEquals(GuideScreen.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();
    }

    @Test
    public void answerScreenShowsOnlyTheAskedAnswer() {
        // The extra "Que3" selects the third answer, index 2 in ANSWERS.
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("ShowQueAns", "Que3");
        ActivityController<FAQAnsScreen> controller = Robolectric.buildActivity(FAQAnsScreen.class, intent).setup();
        FAQAnsScreen answer = controller.get();
        for (int j = 0; j < ANSWERS.length; j++) {
            assertEquals(j == 2 ? View.VISIBLE : View.GONE, answer.findViewById(ANSWERS[j]).getVisibility());
        }
        answer.findViewById(R.id.toolbar_back).performClick();
        assertTrue(answer.isFinishing());
        controller.pause().stop().destroy();
    }
}
