/*
 * Exposes, as a nested constant, the permission string this package declares for cloud-to-device
 * messages.
 */
package com.obsatec.android_movie_night_party;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.obsatec.android_movie_night_party.permission.C2D_MESSAGE";
    }
}
