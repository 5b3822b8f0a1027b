/*
 * IM company-rights message: the enterprise hid (ehid) the device now belongs to.
 */
package com.hpplay.sdk.sink.bean.cloud;

import com.hpplay.sdk.sink.json.JsonParser;

public class VipCompanyRightBean {
    public String ehid;

    public static VipCompanyRightBean parseJson(String json) {
        return JsonParser.parse(json, VipCompanyRightBean.class);
    }
}
