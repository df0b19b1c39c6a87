package evtevel.agent;

import android.util.Log;

import com.qapp.appunion.sdk.newapi.e_2;

class NativeVideoListener implements e_2.i {
    final NativeViewBinder binder;

    NativeVideoListener(NativeViewBinder binder) {
        this.binder = binder;
    }

    @Override
    public void a() {
        Log.i("EvtevelNewAgent", "Msg video onShow");
        binder.callback.ad.tryShow();
    }

    @Override
    public void onClick() {
        Log.i("EvtevelNewAgent", "Msg video onClick");
        binder.callback.ad.onClick();
        // Opens the icon dialog only when ad.getOpenType() is "banner" and i0() is 1.
        // getOpenType() must not return null.
        if (binder.callback.ad.getOpenType().equals("banner") && binder.item.i0() == 1) {
            binder.callback.agent.showIconDialog(binder.item, binder.callback.holder);
        }
    }
}
