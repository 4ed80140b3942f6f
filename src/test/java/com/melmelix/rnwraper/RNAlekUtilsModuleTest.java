/*
 * Checks that appExit ends the process with status 0 without stopping the test JVM. Around the
 * call, a security manager turns each exit request into an exception that carries the status. The
 * previous manager is put back in finally.
 */
package com.melmelix.rnwraper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.facebook.react.bridge.ReactApplicationContext;
import com.talmelor.AppReactPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class RNAlekUtilsModuleTest {

    @Test
    @SuppressWarnings("removal")
    public void appExitEndsTheProcessWithStatusZero() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        RNAlekUtilsModule module = (RNAlekUtilsModule) new AppReactPackage().createNativeModules(context).get(1);
        SecurityManager previous = System.getSecurityManager();
        // checkPermission is left empty so everything else the runtime does stays allowed; only
        // exiting is refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            module.appExit();
            // Reached only if appExit returns without trying to exit.
            fail("the process goes on");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(previous);
        }
    }
}
