// Stand-in for the qapp ad SDK (com.qapp.appunion.sdk.newapi.g_2): holds a native loader for the icon
// dialog, and whether that dialog is showing.
package com.qapp.appunion.sdk.newapi;

public class g_2 {
    private e_2 loader;
    private boolean showing;

    public g_2() {
    }

    public void d(e_2 loader) {
        this.loader = loader;
    }

    public e_2 c() {
        return loader;
    }

    public void e(boolean showing) {
        this.showing = showing;
    }
}
