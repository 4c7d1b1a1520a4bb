/*
 * A callback that delivers one boolean from an asynchronous request; the value is not necessarily
 * a success flag.
 */
package com.gartatec.hngh.viewModel;

public interface NetBackBoolean {
    void onNetCallBack(boolean isSuccess);
}
