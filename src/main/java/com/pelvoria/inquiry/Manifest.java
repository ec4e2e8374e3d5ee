/*
 * Declares the custom permission string used for push messages.
 */
package com.pelvoria.inquiry;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.pelvoria.inquiry.permission.JPUSH_MESSAGE";
  }
}
