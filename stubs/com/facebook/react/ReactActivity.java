// Stand-in for React Native, the host program (see README).
package com.facebook.react;

import android.app.Activity;

import com.facebook.react.modules.core.PermissionListener;

public class ReactActivity extends Activity {

    private PermissionListener mPermissionListener;

    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        mPermissionListener = listener;
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The listener runs at once here; React Native defers it until the Activity resumes.
        if (mPermissionListener != null
                && mPermissionListener.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            mPermissionListener = null;
        }
    }
}
