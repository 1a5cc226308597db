package com.yancy.imageselector;

import java.util.ArrayList;

/**
 * Stand-in for yancy imageselector (see ImageSelector): the picker's settings. Colours, the
 * camera, cropping and the photo folder belong to the real picker's screens and are accepted
 * without effect here.
 */
public class ImageConfig {

    final boolean mutiSelect;
    final int maxSize;
    final ArrayList<String> pathList;
    final int requestCode;

    private ImageConfig(Builder builder) {
        mutiSelect = builder.mutiSelect;
        maxSize = builder.maxSize;
        pathList = builder.pathList;
        requestCode = builder.requestCode;
    }

    public ArrayList<String> getPathList() {
        return pathList;
    }

    public static class Builder {
        private boolean mutiSelect = true;
        private int maxSize = 9;
        private ArrayList<String> pathList = new ArrayList<>();
        private int requestCode = ImageSelector.IMAGE_REQUEST_CODE;

        /**
         * The loader is ignored in this stub, whose picker lists image paths as plain text; in the
         * library the builder keeps the loader, and the picker draws its thumbnails through it.
         */
        public Builder(ImageLoader imageLoader) {
        }

        public Builder steepToolBarColor(int color) {
            return this;
        }

        public Builder titleBgColor(int color) {
            return this;
        }

        public Builder titleSubmitTextColor(int color) {
            return this;
        }

        public Builder titleTextColor(int color) {
            return this;
        }

        public Builder singleSelect() {
            mutiSelect = false;
            return this;
        }

        public Builder mutiSelect() {
            mutiSelect = true;
            return this;
        }

        public Builder mutiSelectMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder crop() {
            return this;
        }

        public Builder crop(int aspectX, int aspectY, int outputX, int outputY) {
            return this;
        }

        public Builder pathList(ArrayList<String> pathList) {
            this.pathList = pathList;
            return this;
        }

        public Builder filePath(String filePath) {
            return this;
        }

        public Builder showCamera() {
            return this;
        }

        public Builder requestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public ImageConfig build() {
            return new ImageConfig(this);
        }
    }
}
