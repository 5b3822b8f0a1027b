/*
 * The device function list reply: which functions this device may use (isavailable 1 or 0) and the
 * text to show when one is not (context), one FuncInfo per function code.
 */
package com.hpplay.sdk.sink.bean.cloud;

import java.util.List;

public class FunctionListBean {
    public int status;
    public FunctionDataEntity data;

    public static class FunctionDataEntity {
        public List<FuncInfo> list;

        public static class FuncInfo {
            public String code;
            public String name;
            public int isavailable;
            public String context;
        }
    }
}
