/*
 * Inflates a layout and hands its title bar to BaseFragment's status-bar padding helper, with no
 * data loading and an empty click handler.
 */
package com.welratec.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welratec.R;
import com.welratec.base.BaseFragment;

/**
 * 测试
 */
public class TestFragment extends BaseFragment implements View.OnClickListener  {
    private View contentView;
    private RelativeLayout actionBar;
    private RelativeLayout common_title;
    private LinearLayout ll_common_information;
    private LinearLayout ll_common_search;
    //搜索
    private TextView mSearchTextView;
    private EditText mEtSearch = null;
    private Button mBtnClearSearchText = null;

    public TestFragment(){}
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        contentView = inflater.inflate(R.layout.activity_mall_test, container, false);
        initView();
        return contentView;
    }
    /**
     * Of the declared views, only the title bar is looked up here.
     */
    private void initView() {
        actionBar = (RelativeLayout) contentView.findViewById(R.id.rl_common_title);
        setActionBarPaddingForTransParentStatusBar(actionBar);
    }

    @Override
    public void onClick(View v) {

    }
}
