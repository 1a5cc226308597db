package com.welratec.atyshow;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.welratec.R;
import com.welratec.base.BaseActivity;
import com.welratec.util.ImageDisplayType;
import com.welratec.util.UtilFunction;

import java.util.ArrayList;

/**
 * 图片浏览：extras "dataArray"（本地路径或网络地址）和 "position"（先显示哪一张），左右滑动翻页
 */
public class GalleryActivity extends BaseActivity {

    private ArrayList<String> dataArray;
    private TextView tv_gallery_index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_gallery);
        setTitleWithBack("图片");
        dataArray = getIntent().getStringArrayListExtra("dataArray");
        // A missing extra becomes an empty list so getCount and showIndex never see null; the
        // label then reads 1/0.
        if (dataArray == null) {
            dataArray = new ArrayList<>();
        }
        tv_gallery_index = (TextView) findViewById(R.id.tv_gallery_index);
        ViewPager vp_gallery = (ViewPager) findViewById(R.id.vp_gallery);
        vp_gallery.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return dataArray.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView, so identity comparison suffices.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(GalleryActivity.this);
                String path = dataArray.get(position);
                ImageLoader.getInstance().displayImage(UtilFunction.getInstance().isNetWorkUrl(path) ? path : "file://" + path,
                        imageView, getDisplayOptions(ImageDisplayType.IMAGE_DISPLAY_TYPE_SQUARE));
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        vp_gallery.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        int position = getIntent().getIntExtra("position", 0);
        // setCurrentItem clamps an out-of-range position to the first or last page and fires
        // onPageSelected only when the page changes, so for position 0 no callback comes and the
        // label is set from getCurrentItem below.
        vp_gallery.setCurrentItem(position);
        showIndex(vp_gallery.getCurrentItem());
    }

    private void showIndex(int position) {
        // One-based index: position 2 of 5 images reads 3/5.
        tv_gallery_index.setText((position + 1) + "/" + dataArray.size());
    }
}
