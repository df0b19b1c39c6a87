// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.i.a_2): the banner ad. k(...) loads and
// shows: on the main thread it hands over a plain coloured FrameLayout whose layout params make it a
// full-width strip 50 dp high at the bottom of its parent (an empty code fails), reports the show
// once the view is first attached to a window, and reports clicks on it. Its only child is a close
// button, whose click reports the close.
package com.qapp.appunion.sdk.newapi.i;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class a_2 {
    private final Context context;
    private final String code;

    public a_2(Context context, String code) {
        this.context = context;
        this.code = code;
    }

    public void k(final b_2 listener) {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(code)) {
                    listener.c("ad code is empty");
                    return;
                }
                FrameLayout view = new FrameLayout(context);
                view.setBackgroundColor(0xFF3949AB);
                view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        (int) (50 * context.getResources().getDisplayMetrics().density), Gravity.BOTTOM));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.d();
                    }
                });
                View close = new View(context);
                close.setBackgroundColor(0xFF9E9E9E);
                close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.b();
                    }
                });
                view.addView(close, new FrameLayout.LayoutParams(40, 40, Gravity.TOP | Gravity.END));
                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                    @Override
                    public void onViewAttachedToWindow(View v) {
                        v.removeOnAttachStateChangeListener(this);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.e();
                            }
                        });
                    }

                    @Override
                    public void onViewDetachedFromWindow(View v) {
                    }
                });
                listener.a(view);
            }
        });
    }

    /** a loaded (with the view), b closed, c failed, d clicked, e shown. */
    public interface b_2 {
        void a(View adView);

        void b();

        void c(String error);

        void d();

        void e();
    }
}
