/*
 * Single-method callback that hands a ResultData result to whoever implements it.
 */
package app.callbacks2;

import app.campaign.data.ResultData;

public interface ResultListener {
    void onResult(ResultData result);
}
