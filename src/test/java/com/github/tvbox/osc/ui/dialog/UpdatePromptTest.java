/*
 * Drives the update prompt on a HomeActivity built by Robolectric and checks the schedule it keeps
 * in Hawk. First it schedules the first prompt and checks that the next due time is exactly 30
 * days after the stored first-open time. Then a closable dialog is closed through its dismiss
 * button, which must clear the helper's promptDialog field, count one dismissal and push the next
 * due time at least 30 days past the click. Last, a non-closable dialog hides its dismiss button
 * and stays registered in the helper after verifying, both with an empty field and with a typed
 * code.
 */
package com.github.tvbox.osc.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.github.tvbox.osc.R;
import com.github.tvbox.osc.ui.activity.HomeActivity;
import com.github.tvbox.osc.util.UpdatePromptHelper;
import com.orhanobut.hawk.Hawk;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The update prompt over the home screen: the closable one closes and puts the next prompt 30 days
 * off; the forced one has no close button and stays open without the update channel's code.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdatePromptTest {
    /**
     * 30 × 24 × 60 × 60 × 1000 = 2,592,000,000, which is above the int maximum of 2,147,483,647,
     * so the leading 30L makes the whole product long.
     */
    private static final long DAYS_30 = 30L * 24 * 60 * 60 * 1000;

    @Test
    public void closableOnePostponesForcedOneNeedsTheCode() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UpdatePromptHelper.scheduleFirstPrompt();
        // If neither key had been written, both defaults are -1, and -1 + DAYS_30 ≠ -1, so the
        // assertion below still fails.
        long first = Hawk.get("update_prompt_first_open_ms", -1L);
        assertEquals(first + DAYS_30, (long) Hawk.get("update_prompt_next_due_ms", -1L));

        UpdatePromptDialog closable = new UpdatePromptDialog(home, true);
        closable.t();
        // Idling runs the work posted while the dialog opened, so the visibilities read below are
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(closable, UpdatePromptHelper.promptDialog);
        assertEquals(View.GONE, closable.findViewById(R.id.et_code).getVisibility());
        assertEquals(View.VISIBLE, closable.findViewById(R.id.iv_qrcode).getVisibility());
        // Taken before the click, so a due time the click computes a few milliseconds later still
        // satisfies the >= bound below.
        long before = System.currentTimeMillis();
        closable.findViewById(R.id.btn_dismiss).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(closable.n());
        assertNull(UpdatePromptHelper.promptDialog);
        assertEquals(1, (int) Hawk.get("update_prompt_dismiss_count", 0));
        assertTrue(Hawk.get("update_prompt_next_due_ms", 0L) >= before + DAYS_30);

        UpdatePromptDialog forced = new UpdatePromptDialog(home, false);
        forced.t();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, forced.findViewById(R.id.btn_dismiss).getVisibility());
        forced.findViewById(R.id.btn_verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced.n());
        ((EditText) forced.findViewById(R.id.et_code)).setText("123456");
        forced.findViewById(R.id.btn_verify).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(forced.n());
        assertSame(forced, UpdatePromptHelper.promptDialog);
    }
}
