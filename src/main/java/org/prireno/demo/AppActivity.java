/*
 * Adds nothing to UniWbActivity; onCreate only forwards to the superclass.
 */
package org.prireno.demo;

import android.os.Bundle;

import com.brilavan.unitybridge.UniWbActivity;

public class AppActivity extends UniWbActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
