/*
 * Launcher entry point that starts LockServiceBinder and finishes at once, so no screen stays
 * open.
 */
package org.taldarex.in;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.taldarex.in.service.LockServiceBinder;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startService(new Intent(this, LockServiceBinder.class));
        finish();
    }
}
