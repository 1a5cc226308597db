/*
 * Holds a parsed response whose data nests two levels: a YNNameBeanContent, which extends
 * BaseDataBean, wraps a YNNameDetailedBean holding two int flags and two strings. Both nested
 * classes are non-static inner classes, so building one in code needs an enclosing YNNameBean
 * instance.
 */
package com.welratec.bean;

import com.welratec.base.BaseBean;
import com.welratec.base.BaseDataBean;

import java.io.Serializable;

public class YNNameBean extends BaseBean implements Serializable{
    /**
     * Stays null until setData is called; getData hands back the same reference without a copy.
     */
    private YNNameBeanContent data;

    public YNNameBeanContent getData() {
        return data;
    }

    public void setData(YNNameBeanContent data) {
        this.data = data;
    }

    public class YNNameDetailedBean implements Serializable{
        private int    is_realname;

        private int    is_paypasswd;

        private String real_name;

        private String card_number;

        public void setIs_realname(int is_realname) {
            this.is_realname = is_realname;
        }

        public int getIs_realname() {
            return is_realname;
        }

        public void setIs_paypasswd(int is_paypasswd) {
            this.is_paypasswd = is_paypasswd;
        }

        public int getIs_paypasswd() {
            return is_paypasswd;
        }

        public void setReal_name(String real_name) {
            this.real_name = real_name;
        }

        public String getReal_name() {
            return real_name;
        }

        public void setCard_number(String card_number) {
            this.card_number = card_number;
        }

        public String getCard_number() {
            return card_number;
        }
    }
    /**
     * Adds only the content field to what BaseDataBean already carries.
     */
    public class YNNameBeanContent extends BaseDataBean{
        private YNNameDetailedBean content;

        public YNNameDetailedBean getContent() {
            return content;
        }

        public void setContent(YNNameDetailedBean content) {
            this.content = content;
        }
    }

}
