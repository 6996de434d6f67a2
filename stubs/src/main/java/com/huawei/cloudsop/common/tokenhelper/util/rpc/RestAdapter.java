package com.huawei.cloudsop.common.tokenhelper.util.rpc;

import com.huawei.bsp.biz.rest.RestfulBackendProxy;

/**
 * Stand-in for the host platform's token-carrying REST adapter: the same adapter as
 * com.huawei.bsp.biz.rest.RestAdapter under another name.
 */
public class RestAdapter extends com.huawei.bsp.biz.rest.RestAdapter {
    public RestAdapter(RestfulBackendProxy restful) {
        super(restful);
    }
}
