/*
 * Collects what goes onto a shared image as two lists: QR codes with their size and top-left
 * position, and texts with their size, baseline start and color. Both lists start empty, and the
 * setters replace them outright, so passing null to a setter makes the matching getter return
 * null. Entries cannot change once built, since every field is public final and set only by the
 * constructor.
 */
package com.welratec.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享图片的内容：二维码和文字，各带位置
 */
public class ShareBitmapBean {
    private List<QRCodeBean> qrCodeList = new ArrayList<>();
    private List<TextBean> textList = new ArrayList<>();

    public List<QRCodeBean> getQrCodeList() {
        return qrCodeList;
    }

    public void setQrCodeList(List<QRCodeBean> qrCodeList) {
        this.qrCodeList = qrCodeList;
    }

    public List<TextBean> getTextList() {
        return textList;
    }

    public void setTextList(List<TextBean> textList) {
        this.textList = textList;
    }

    /** 二维码：内容、宽、高、左上角坐标 */
    public static class QRCodeBean {
        public final String content;
        public final int width;
        public final int height;
        public final int left;
        public final int top;

        public QRCodeBean(String content, int width, int height, int left, int top) {
            this.content = content;
            this.width = width;
            this.height = height;
            this.left = left;
            this.top = top;
        }

        /**
         * Wraps this one entry in a new mutable ArrayList; for example, new QRCodeBean("u", 200,
         * 200, 10, 20).toList() gives a list of size 1 that can go straight to setQrCodeList and
         * later grow with add.
         */
        public List<QRCodeBean> toList() {
            List<QRCodeBean> list = new ArrayList<>();
            list.add(this);
            return list;
        }
    }

    /** 文字：内容、字号、基线起点坐标、颜色 */
    public static class TextBean {
        public final String text;
        public final int textSize;
        public final int x;
        public final int y;
        public final int color;

        public TextBean(String text, int textSize, int x, int y, int color) {
            this.text = text;
            this.textSize = textSize;
            this.x = x;
            this.y = y;
            this.color = color;
        }

        /**
         * Works the same way as QRCodeBean.toList: each call returns a new list holding only this
         * entry.
         */
        public List<TextBean> toList() {
            List<TextBean> list = new ArrayList<>();
            list.add(this);
            return list;
        }
    }
}
