// Stand-in for React Native, the host program (see README).
package com.facebook.react.modules.core;

public interface PermissionListener {

    /** Returns true when the result was handled, so the listener can be dropped. */
    boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
