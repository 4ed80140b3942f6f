/*
 * Exposes one custom permission name as a constant in a nested class.
 */
package com.talmelor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.sytatro.handmadeideas.permission.C2D_MESSAGE";
    }
}
