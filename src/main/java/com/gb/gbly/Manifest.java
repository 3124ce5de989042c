/*
 * Holds a custom permission name as a string constant.
 */
package com.gb.gbly;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.gb.gbly.permission.JPUSH_MESSAGE";
  }
}
