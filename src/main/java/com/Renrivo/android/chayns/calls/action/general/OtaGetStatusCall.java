/*
 * Defines the get-status call as a BaseChaynsCall whose call method performs no action on the
 * request handler.
 */
package com.Renrivo.android.chayns.calls.action.general;

import com.Renrivo.android.chayns.calls.BaseCallsInterface;
import com.Renrivo.android.chayns.calls.action.base.BaseChaynsCall;

public class OtaGetStatusCall extends BaseChaynsCall {


    @Override
    public void call(BaseCallsInterface _requestHandler) {
    }
}
