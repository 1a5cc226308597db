/*
 * Maps the agent check reply down to one status value at data.content.status. The status is kept
 * as text, so callers compare it with equals, and it is null when missing.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * 是否代理：{"ret":10000,"data":{"content":{"status":"1"}}}
 */
public class ChargePackageIsAgentResultBean extends BaseBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Content content;

        public Content getContent() {
            return content;
        }
    }

    public static class Content {
        private String status;

        public String getStatus() {
            return status;
        }
    }
}
