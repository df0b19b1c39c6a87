package evtevel.agent;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qapp.appunion.sdk.newapi.f_2;
import com.brilavan.ad.nat.NativeData;

import java.util.List;

class NativeViewBinder implements NativeData.d_2 {
    final MsgLoadCallback callback;
    final f_2 item;

    NativeViewBinder(MsgLoadCallback callback, f_2 item) {
        this.callback = callback;
        this.item = item;
    }

    @Override
    public void a(ViewGroup dialog, List<View> list, FrameLayout.LayoutParams layoutParams) {
        // Passes the container and view list to item.z0 with a NativeVideoListener; layoutParams
        // is ignored.
        item.z0(dialog, list, new NativeVideoListener(this));
    }
}
