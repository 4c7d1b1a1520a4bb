/*
 * A callback that hands a request's raw JSON response to the caller unparsed.
 */
package com.gartatec.hngh.viewModel;

import org.json.JSONObject;

public interface NetCallBack {
    void onNetCallBack(JSONObject jsonObject);
}
