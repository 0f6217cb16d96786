/*
 * Exposes the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.obrovel.makererehotspots;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.obrovel.makererehotspots.permission.C2D_MESSAGE";
  }
}
