/*
 * Runs one runtime-permission request for a caller activity and reports the answer.
 * startActivityForResult packs the names into the intent, and onCreate asks for them.
 * onRequestPermissionsResult then sets result 0 or 1 and finishes, so the caller reads it in
 * onActivityResult under its own requestCode.
 */
package com.wk.zsplat.big_portal.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

/**
 * Asks for the given runtime permissions and reports back: result 0 = all granted,
 * 1 = refused.
 */
public class PermissionsActivity extends Activity {
    private static final int PERMISSIONS_GRANTED = 0;
    private static final int PERMISSIONS_DENIED = 1;
    private static final String EXTRA_PERMISSIONS = "permissions";
    private static final int REQUEST = 0;

    public static void startActivityForResult(Activity activity, int requestCode, String... permissions) {
        Intent intent = new Intent(activity, PermissionsActivity.class);
        intent.putExtra(EXTRA_PERMISSIONS, permissions);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions == null || permissions.length == 0) {
            setResult(PERMISSIONS_GRANTED);
            finish();
            return;
        }
        // The request is sent only on first creation, not when restored from saved state, so a
        // recreated activity does not send it twice.
        if (savedInstanceState == null) {
            ActivityCompat.requestPermissions(this, permissions, REQUEST);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This starts false when grantResults is empty (an interrupted request), so that case
        // reports denied; any single entry that is not granted also makes it denied.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        setResult(granted ? PERMISSIONS_GRANTED : PERMISSIONS_DENIED);
        finish();
    }
}
