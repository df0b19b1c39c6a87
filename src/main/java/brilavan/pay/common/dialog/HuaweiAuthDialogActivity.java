/*
 * Shows a confirmation dialog as an activity. onCreate applies the shared display settings,
 * inflates the layout, wires the confirm button, and centres a full-width window whose height fits
 * its content. The confirm button is the only way out.
 */
package brilavan.pay.common.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;

import androidx.fragment.app.FragmentActivity;

import com.brilavan.core.kinetic.config.DisplayConfig;

import brilavan.libPay.common.R;

public class HuaweiAuthDialogActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // Only the confirm button is registered with this listener, so any other id does nothing.
        int id = v.getId();
        if (id == R.id.huawei_auth_confirm) {
            this.finish();
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The orientation and screen settings are applied before super.onCreate and
        // setContentView.
        this.setRequestedOrientation(DisplayConfig.getInstance().getScreenOrientation());
        DisplayConfig.getInstance().applyScreenSettings(this);
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_huawei_auth_dialog);
        this.findViewById(R.id.huawei_auth_confirm).setOnClickListener(this);
        final Window window = this.getWindow();
        // A full-width window with wrap-content height, centred, shows the layout as a band across
        // the screen.
        window.setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    /**
     * The empty body skips the superclass, so the back key never closes the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Returning false without calling super skips Activity's default handling, which can finish a
     * dialog-styled activity on a touch outside its window.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        return false;
    }
}
