/*
 * Sends an OLAP query to a backend REST service and maps the reply back to a response object.
 * queryOLAP serializes the request to JSON under the request parameter, issues a GET through a
 * RestAdapter built per call, then parses the response body into MapDataResp.
 */
package com.misara.cbb.olap.util;

import com.huawei.bsp.biz.rest.RestAdapter;
import com.huawei.bsp.biz.rest.RestfulBackendProxy;
import com.huawei.bsp.remoteservice.exception.ServiceException;
import com.huawei.bsp.roa.util.restclient.RestfulParametes;
import com.huawei.bsp.roa.util.restclient.RestfulResponse;
import com.misara.cbb.common.util.JsonUtil;
import com.misara.cbb.olap.model.MapDataReq;
import com.misara.cbb.olap.model.MapDataResp;

public class OLAPUtil {
    /**
     * Created eagerly at class load; getInstance always returns this one object.
     */
    private static OLAPUtil instance = new OLAPUtil();
    public static OLAPUtil getInstance(){
        return instance;
    }
    public MapDataResp queryOLAP(MapDataReq request) throws ServiceException {
        RestfulParametes parameters = new RestfulParametes();
        parameters.put("request",JsonUtil.toJson(request));

        RestAdapter restAdapter = new RestAdapter(RestfulBackendProxy.getRestful());
        //invoke service
        RestfulResponse response =  restAdapter.get("/rest/misara/svc-history/v1/datas/olap",parameters);

        return JsonUtil.fromJson(response.getResponseContent(),MapDataResp.class);
    }

}
