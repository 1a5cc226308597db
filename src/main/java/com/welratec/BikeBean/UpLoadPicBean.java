package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

/**
 * Reply of an upload: data.content.picId, the ids of the stored pictures, comma separated.
 */
public class UpLoadPicBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private ContentBean content;

        public ContentBean getContent() {
            return content;
        }

        public static class ContentBean {
            private String picId;

            public String getPicId() {
                return picId;
            }
        }
    }
}
