/*
 * Two messages can arrive: BaseBean's top-level msg and the separate one in Content, which is
 * declared beside Data rather than inside it.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;

/**
 * Reply of Agent.Endorder: the message sits at data.content.msg.
 */
public class AgentListBean extends BaseBean {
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
        private String msg;

        public String getMsg() {
            return msg;
        }
    }
}
