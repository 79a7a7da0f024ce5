/*
 * Holds a single permission name string, reachable as Manifest.permission.C2D_MESSAGE.
 */
package com.velrevel.sounds;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.velrevel.sounds.permission.C2D_MESSAGE";
    }
}
