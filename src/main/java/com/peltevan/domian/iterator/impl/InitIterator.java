/*
 * Starts a run through the base execute when iterRequest is called, ignoring the request argument.
 * It ends the run when a response arrives, after logging it under the "init" label.
 */
package com.peltevan.domian.iterator.impl;

import com.peltevan.domian.repository.net.passport.InitDataRequest;
import com.peltevan.storage.util.LogUtil;

public class InitIterator extends BaseIterator{

    private InitDataRequest mRequest;

    public InitIterator(InitDataRequest mRequest) {
        this.mRequest = mRequest;
    }

    public void iterInitResponse(String response) {
        LogUtil.netResult("init", response);
        iterResponse(response);
    }

    public void iterRequest(InitDataRequest request) {

        execute();
    }

}
