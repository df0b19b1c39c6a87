/*
 * Runs each store's real-name dialog activity under Robolectric and checks every one the same way.
 * open builds a fresh activity through setup, and check asserts the window shape, the texts in the
 * root layout, that Back leaves the dialog open and that the given button finishes it. The Mi test
 * calls check once per button, each time on a new activity, so each button is shown to close the
 * dialog by itself.
 */
package brilavan.pay.common.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brilavan.libPay.common.R;

@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {

    /**
     * Each call builds a new activity, so a check never sees a dialog that an earlier click
     * already finished.
     */
    private static Activity open(Class<? extends Activity> type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Shown as a centred, full-width floating dialog without an action bar, with its art, title, tips and a worded
     * button; Back keeps it; the button closes it.
     */
    private static void check(Class<? extends Activity> type, int buttonId) {
        Activity a = open(type);
        assertTrue(a.getWindow().isFloating());
        assertNull(a.getActionBar());
        WindowManager.LayoutParams lp = a.getWindow().getAttributes();
        assertEquals(WindowManager.LayoutParams.MATCH_PARENT, lp.width);
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, lp.height);
        assertEquals(Gravity.CENTER, lp.gravity);
        // This is the first child of the content frame, the layout the activity set. Every one of
        // its children is cast to TextView below, so a child of any other view type fails the test
        // with a ClassCastException.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertNotNull(root.getBackground());
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            assertTrue(v.isShown());
            texts.append(((TextView) v).getText()).append('|');
        }
        // Each text is followed by '|'. The check therefore passes only when the tips text comes
        // right after the title text and starts with these words. The joined texts serve as the
        // failure message.
        assertTrue(texts.toString(), texts.indexOf("实名认证|根据国家规定") >= 0);
        TextView button = a.findViewById(buttonId);
        assertTrue(button.isShown() && button.getText().length() > 0);
        // Back must not finish the activity, so the button is the only way out.
        a.onBackPressed();
        assertFalse(a.isFinishing());
        // performClick returns true only when a click listener was set and ran.
        assertTrue(button.performClick());
        assertTrue(a.isFinishing());
    }

    @Test
    public void huaweiDialog() {
        check(HuaweiAuthDialogActivity.class, R.id.huawei_auth_confirm);
    }

    @Test
    public void miDialogClosesByConfirmOrClose() {
        // Two separate activities, so each button is checked as the only action that closes its
        // dialog.
        check(MiAuthDialogActivity.class, R.id.mi_auth_confirm);
        check(MiAuthDialogActivity.class, R.id.mi_auth_dialog_close_btn);
    }

    @Test
    public void vivoDialog() {
        check(VivoAuthDialogActivity.class, R.id.vivo_auth_confirm);
    }
}
