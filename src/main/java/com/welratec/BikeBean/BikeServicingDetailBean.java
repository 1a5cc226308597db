/*
 * Nests a single ContentBean under DataBean, with ret and msg from BaseBean. The content gathers
 * what the user filed (product, title, detail, pictures, contact), who handles it (employee name
 * and phone), a second time and text pair (mtime, mcontent) and the user's rating (grade,
 * evaluation), all as Strings apart from the picture list.
 */
package com.welratec.BikeBean;

import com.welratec.base.BaseBean;

import java.util.List;

/**
 * One repair order: data.content; stat "1" submitted .. "4" repaired, "5" rated, "6" cancelled.
 */
public class BikeServicingDetailBean extends BaseBean {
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
            private String productTitle;
            private String title;
            private String detail;
            private List<String> picPaths;
            /**
             * Contact details the order was filed with, kept apart from the employee fields below.
             */
            private String personName;
            private String phoneNumber;
            private String createTime;
            private String employeeName;
            private String employeeTel;
            private String mtime;
            private String mcontent;
            /**
             * grade is a String, not a number, so comparisons or star counts need parsing first.
             */
            private String grade;
            private String evaluation;
            /**
             * Status code as a String, so compare it with equals, not ==.
             */
            private String stat;

            public String getProductTitle() {
                return productTitle;
            }

            public String getTitle() {
                return title;
            }

            public String getDetail() {
                return detail;
            }

            public List<String> getPicPaths() {
                return picPaths;
            }

            public String getPersonName() {
                return personName;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getEmployeeName() {
                return employeeName;
            }

            public String getEmployeeTel() {
                return employeeTel;
            }

            public String getMtime() {
                return mtime;
            }

            public String getMcontent() {
                return mcontent;
            }

            public String getGrade() {
                return grade;
            }

            public String getEvaluation() {
                return evaluation;
            }

            public String getStat() {
                return stat;
            }
        }
    }
}
