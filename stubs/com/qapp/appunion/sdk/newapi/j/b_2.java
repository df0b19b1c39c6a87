// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.j.b_2): the icon (mini video) dialog.
// c(...) fills it with the item's title and description.
package com.qapp.appunion.sdk.newapi.j;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.qapp.appunion.sdk.newapi.e_2;
import com.qapp.appunion.sdk.newapi.f_2;

public class b_2 extends Dialog {

    public b_2(Context context, int themeResId) {
        super(context, themeResId);
    }

    public void c(f_2 item, e_2 loader, boolean flag) {
        TextView text = new TextView(getContext());
        text.setText(item.b0() + "\n" + item.d0());
        setContentView(text);
    }
}
