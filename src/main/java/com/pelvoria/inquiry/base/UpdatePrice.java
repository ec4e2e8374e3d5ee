/*
 * Callback with no arguments, run when the account amount changes.
 */
package com.pelvoria.inquiry.base;

/**
 * Function: 主要用来调整账户金额的
 */
public interface UpdatePrice {
    public void update();
}
