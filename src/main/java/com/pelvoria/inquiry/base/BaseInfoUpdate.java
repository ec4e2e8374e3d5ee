/*
 * Callback that takes an object when user information changes.
 */
package com.pelvoria.inquiry.base;

/**
 * Function: 主体信息刷新接口, 当用户信息更新之后,向所有注册了的事件刷新按钮通知消息
 */
public  interface BaseInfoUpdate {
  public  void update(Object obj) ;
}
