// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.icon.a_2): the icon ad. A load answers on
// the main thread with a plain coloured View (an empty code fails) of the size it is given, a 64 dp
// square where its size is left open; the show is reported once the view is first attached to a
// window, and a click on it reports its item (type "icon"; a code containing "mini" gives a
// "miniVideo" item whose click opens the icon dialog).
package com.qapp.appunion.sdk.newapi.icon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.qapp.appunion.sdk.newapi.f_2;
import com.qapp.appunion.sdk.newapi.g_2;

public class a_2 {
    private final Context context;
    private final String code;
    private final g_2 holder = new g_2();

    public a_2(Context context, String code) {
        this.context = context;
        this.code = code;
        holder.d(new com.qapp.appunion.sdk.newapi.e_2(context, code));
    }

    /** The holder the icon dialog uses. */
    public g_2 q() {
        return holder;
    }

    public void r(final e_2 listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.a("ad code is empty");
                    return;
                }
                boolean mini = code.toLowerCase().contains("mini");
                final f_2 item = new f_2(mini ? "miniVideo" : "icon", mini ? 1 : 0, code, null);
                View view = new View(context) {
                    @Override
                    protected void onMeasure(int widthSpec, int heightSpec) {
                        int side = (int) (64 * getResources().getDisplayMetrics().density);
                        setMeasuredDimension(resolveSize(side, widthSpec), resolveSize(side, heightSpec));
                    }
                };
                view.setBackgroundColor(0xFFF57C00);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.d(item);
                    }
                });
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.c();
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.e(view);
            }
        });
    }

    /** a load failed, c shown, d clicked (with the item), e loaded (with the view). */
    public interface e_2 {
        void a(String error);

        void c();

        void d(f_2 item);

        void e(View adView);
    }
}
