/*
 * Holds the custom permission name string used for JPush message delivery.
 */
package com.gartatec.hngh;

public final class Manifest {
  public static final class permission {
    /** 允许一个程序接收到极光推送的消息 */
    public static final String JPUSH_MESSAGE = "com.gartatec.hngh.permission.JPUSH_MESSAGE";
  }
}
