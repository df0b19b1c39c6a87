/*
 * Binds a loaded message item to its views. onRegisterView passes the holder's container and the
 * click views to item.z0 along with a NativeVideoListener, which forwards show and click events to
 * the ad that MsgLoadCallback loaded.
 */
package evtevel.agent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qapp.appunion.sdk.newapi.f_2;
import com.brilavan.ad.nat.NativeData;
import com.brilavan.ad.nat.NativeViewHolder;

import java.util.List;

class NativeViewBinder implements NativeData.DataCallback {
    final MsgLoadCallback callback;
    final f_2 item;

    NativeViewBinder(MsgLoadCallback callback, f_2 item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void onRegisterView(NativeViewHolder holder, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        item.z0(holder.getContainer(), clickViews, new NativeVideoListener(this));
    }
}
