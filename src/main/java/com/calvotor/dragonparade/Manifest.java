/*
 * Exposes the package's C2D_MESSAGE permission name as a string constant.
 */
package com.calvotor.dragonparade;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.calvotor.dragonparade.permission.C2D_MESSAGE";
    }
}
