/*
 * Shows a two-pane category browser: a left list of top-level categories, and a right list of
 * sub-category rows that each hold a grid of image cells for their children. Both lists are parsed
 * with Gson from bundled asset files when the view is created. The left list loads first because
 * building the right list reads the selected left entry. Tapping a left entry moves the shared
 * index selectPoistion, updates the breadcrumb text and rebuilds the right list; the same index
 * also drives the right list's optional header row. Tapping the header, a sub-category name or a
 * grid cell opens MallSearchActivity with a cat_id extra.
 */
package com.welratec.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.welratec.R;
import com.welratec.atymall.MallSearchActivity;
import com.welratec.base.BaseFragment;
import com.welratec.bean.ClassifyListResult;
import com.welratec.util.LogUtils;
import com.welratec.util.ResponseCode;
import com.welratec.view.MaxHGridView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 分类
 */
public class NewMallFragment extends BaseFragment implements View.OnClickListener {
    private View contentView;
    private RecyclerView leftRecyclerView;
    private RecyclerView rightRecyclerView;
    private LeftAdapter leftAdapter;
    private RightAdapter rightAdapter;
    private List<ClassifyListResult.ContentBean> leftList = new ArrayList<>();
    private List<ClassifyListResult.ContentBean> rigthList = new ArrayList<>();
    private RelativeLayout actionBar;
    /**
     * 右侧分类面包屑
     */
    private TextView cat_type;

    public NewMallFragment() {

    }

    /**
     * 选中的分类id
     */
    private String cat_id = "0";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(R.layout.activity_mall_new, container, false);
        // initView must run before initData because loading calls notifyDataSetChanged on both
        // adapters, and initView is what creates them.
        initView();
        initData();
        return contentView;
    }

    private void initView() {
        actionBar = (RelativeLayout) contentView.findViewById(R.id.rl_common_title);
        setActionBarPaddingForTransParentStatusBar(actionBar);
        setTitleWithBack(actionBar, "购物车", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Side length of one square grid image: 60% of the screen width, minus the dpValue20
        // dimension, split three ways. The multiply and first divide are integer math, and the
        // result is truncated. For example, at 1080 px wide with the dimension resolving to 60 px:
        // 1080*6/10 = 648, then (648 - 60) / 3 = 196.
        cateImageWidth = (int) ((getResources().getDisplayMetrics().widthPixels * 6 / 10
                - getResources().getDimension(R.dimen.dpValue20)) / 3);
        cat_type = (TextView) contentView.findViewById(R.id.cat_type);
        leftRecyclerView = (RecyclerView) contentView.findViewById(R.id.leftRecyclerView);
        leftRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        leftAdapter = new LeftAdapter(getActivity());
        leftRecyclerView.setAdapter(leftAdapter);

        rightRecyclerView = (RecyclerView) contentView.findViewById(R.id.rightRecyclerView);
        rightRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));
        rightAdapter = new RightAdapter(getActivity());
        rightRecyclerView.setAdapter(rightAdapter);
    }


    /**
     * 初始化右侧分类数据
     */
    private void initRightList() {
        // Reads the whole info.txt asset into one buffer sized by available() and decodes it with
        // the platform default charset. The right rows come from this same asset whichever left
        // entry is selected; only the leading header row depends on the selection.
        try {
            InputStream is = getActivity().getAssets().open("info.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String txt = new String(buffer);
            ClassifyListResult bean = new Gson().fromJson(txt, ClassifyListResult.class);
            // Lists change only when ret matches REQUEST_SUCESS; any other ret leaves the current
            // rows in place.
            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                getRigthList().clear();
                // An empty ContentBean has no cat_id, so RightAdapter renders it as the "enter
                // all" header. It is added only when the selected left entry's click flag is not
                // "1".
                if (!TextUtils.equals("1", getLeftList().get(selectPoistion).getClick()))
                    getRigthList().add(new ClassifyListResult.ContentBean());
                getRigthList().addAll(bean.getData().getContent());
                rightAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any failure is only logged and the adapter is not notified: a missing asset, bad
            // JSON, null data, or an empty left list making get(selectPoistion) fail.
            LogUtils.e("Assert", e);
        }
    }

    @Override
    public void onClick(View v) {

    }

    /** 左边列表的数据*/
    private void initData() {
        try {
            // Loads the left list from the infonb.txt asset using the same whole-buffer read and
            // ret check as initRightList.
            InputStream is = getActivity().getAssets().open("infonb.txt");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String txt = new String(buffer);
            ClassifyListResult bean = new Gson().fromJson(txt, ClassifyListResult.class);
            if (bean.getRet() == ResponseCode.REQUEST_SUCESS) {
                getLeftList().clear();
                getLeftList().addAll(bean.getData().getContent());
                // The right list is built only after the left list is filled, since it reads the
                // left entry at selectPoistion.
                initRightList();
                leftAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            LogUtils.e("Assert", e);
        }

    }
    /**
     * Both getters replace a null field with a new empty list, so adapters and loaders never
     * receive null.
     */
    public List<ClassifyListResult.ContentBean> getLeftList() {
        if (leftList == null) {
            leftList = new ArrayList<>();
        }
        return leftList;
    }
    public List<ClassifyListResult.ContentBean> getRigthList() {
        if (rigthList == null) {
            rigthList = new ArrayList<>();
        }
        return rigthList;
    }
    /**
     * Binds top-level categories; the row whose layout position equals selectPoistion is drawn as
     * selected.
     */
    private class LeftAdapter extends RecyclerView.Adapter<LeftAdapter.LeftListHolder> {
        private Context context;

        public LeftAdapter(Context context) {
            this.context = context;
        }

        @Override
        public LeftListHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new LeftListHolder(LayoutInflater.from(context).inflate(R.layout.item_classifylist_left, parent, false));
        }

        @Override
        public void onBindViewHolder(LeftListHolder holder, final int position) {
            // Only the selected row gets the red text, the fixed background and a visible left
            // border; every other row is reset, so recycled holders never keep a stale highlight.
            if (holder.getLayoutPosition() == selectPoistion) {
                holder.cat_name.setTextColor(getActivity().getResources().getColor(R.color.red));
                holder.cat_name.setBackgroundColor(0xFFF6F6F6);
                holder.leftborder.setVisibility(View.VISIBLE);
            } else {
                holder.cat_name.setTextColor(getActivity().getResources().getColor(R.color.text_black));
                holder.cat_name.setBackgroundColor(getActivity().getResources().getColor(R.color.text_white));
                holder.leftborder.setVisibility(View.INVISIBLE);
            }
            final ClassifyListResult.ContentBean classifyBean = getLeftList().get(position);
            holder.cat_name.setText(classifyBean.getCat_name());
            // The listener captures this row's bean and position at bind time; these are what the
            // click stores as the new selection.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    cat_id = classifyBean.getCat_id();
                    cat_type.setText(classifyBean.getCat_name());
                    // The rebind runs on a later layout pass, after this handler returns, so
                    // setting selectPoistion after the notify still takes effect. The right list is
                    // rebuilt for the new entry, which needs selectPoistion set first.
                    leftAdapter.notifyDataSetChanged();
                    selectPoistion = position;
                    initRightList();
                }
            });
        }

        @Override
        public int getItemCount() {
            return getLeftList().size();
        }

        public class LeftListHolder extends RecyclerView.ViewHolder {
            private LinearLayout layout;
            private TextView cat_name;
            private View leftborder;

            public LeftListHolder(View itemView) {
                super(itemView);
                layout = (LinearLayout) itemView.findViewById(R.id.layout);
                cat_name = (TextView) itemView.findViewById(R.id.cat_name);
                leftborder = (View) itemView.findViewById(R.id.leftborder);
            }
        }
    }

    /**
     * Index into the left list of the selected entry. Starting at 0 makes the first entry selected
     * on load; initRightList and the right header both read the left entry at this index.
     */
    private int selectPoistion = 0;

    /**
     * Builds the right pane with two view types: a header row (type 0) and sub-category rows (type
     * 1) that each own a child grid.
     */
    private class RightAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private Context context;

        public RightAdapter(Context context) {
            this.context = context;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder mHolder;
            if (viewType == 0) {
                mHolder = new RightListHeaderHolder(LayoutInflater.from(context).inflate(R.layout.item_classify_right_list_header, parent, false));
            } else {
                mHolder = new RightListHolder(LayoutInflater.from(context).inflate(R.layout.item_classifylist_right_list, parent, false));
            }
            return mHolder;
        }

        @Override
        public int getItemViewType(int position) {
            // Any entry whose cat_id is null or empty is treated as the header, not only the
            // placeholder inserted by initRightList.
            return TextUtils.isEmpty(getRigthList().get(position).getCat_id()) ? 0 : 1;

        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ClassifyListResult.ContentBean classifyBean = getRigthList().get(position);
            if (getItemViewType(position) == 0) {
                RightListHeaderHolder headerHolder = (RightListHeaderHolder) holder;
                // The placeholder row holds no data, so the header label and its search launch
                // both read the left entry at selectPoistion.
                headerHolder.enterAllView.setText(getString(R.string.enter_all_cate, parseString(getLeftList().get(selectPoistion).getCat_name(),"")));
                headerHolder.enterAllView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(getActivity(), MallSearchActivity.class)
                                .putExtra("cat_id", parseString(getLeftList().get(selectPoistion).getCat_id(),"")));
                    }
                });
            } else {
                final RightListHolder rowHolder = (RightListHolder) holder;
                rowHolder.cat_name.setText(parseString(classifyBean.getCat_name(),""));
                ThirdListAdapter adapter;
                // A recycled row keeps its grid adapter, which is reused and simply given the new
                // child list instead of being rebuilt.
                if (rowHolder.gridView.getAdapter() == null) {
                    adapter = new ThirdListAdapter(context);
                } else {
                    adapter = (ThirdListAdapter) rowHolder.gridView.getAdapter();
                }
                // A null child list makes getChildList return an empty list, so that row shows an
                // empty grid.
                adapter.setChildList(classifyBean.getChild());
                rowHolder.gridView.setAdapter(adapter);
                rowHolder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        startActivity(new Intent(getActivity(), MallSearchActivity.class)
                                .putExtra("cat_id", classifyBean.getChild().get(position).getCat_id()));
                    }
                });
                rowHolder.cat_name.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click flag is read from the right list at click time; a sub-category
                        // flagged "1" does not open the search screen.
                        if (!TextUtils.equals("1", getRigthList().get(position).getClick()))
                            startActivity(new Intent(getActivity(), MallSearchActivity.class)
                                    .putExtra("cat_id", classifyBean.getCat_id()));
                    }
                });
            }
        }


        @Override
        public int getItemCount() {
            return getRigthList().size();
        }

        public class RightListHolder extends RecyclerView.ViewHolder {
            private MaxHGridView gridView;
            private TextView cat_name;

            public RightListHolder(View itemView) {
                super(itemView);
                gridView = (MaxHGridView) itemView.findViewById(R.id.mhlv_class_grid_list);
                cat_name = (TextView) itemView.findViewById(R.id.tv_category_name);
            }
        }

        public class RightListHeaderHolder extends RecyclerView.ViewHolder {
            private TextView enterAllView;

            public RightListHeaderHolder(View itemView) {
                super(itemView);
                enterAllView = (TextView) itemView.findViewById(R.id.tv_category_enter_all);
            }
        }
    }

    /**
     * Supplies grid cells for one sub-category's children: a name plus an image loaded through the
     * shared ImageLoader.
     */
    private class ThirdListAdapter extends BaseAdapter {
        private List<ClassifyListResult.ChildBean> childList;
        private Context context;

        public ThirdListAdapter(Context context) {
            this.context = context;
        }

        public List<ClassifyListResult.ChildBean> getChildList() {
            if (childList == null) {
                childList = new ArrayList<>();
            }
            return childList;
        }

        /**
         * Stores the given list reference rather than a copy and refreshes the grid immediately.
         */
        public void setChildList(List<ClassifyListResult.ChildBean> childList) {
            this.childList = childList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return getChildList().size();
        }

        @Override
        public Object getItem(int position) {
            return getChildList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ThirdHolder holder;
            // A new cell is inflated only when there is no view to recycle; the holder travels in
            // the view's tag so recycled cells skip the findViewById lookups.
            if (convertView == null) {
                holder = new ThirdHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_classifylist_right, null, false);
                holder.cateImage = (ImageView) convertView.findViewById(R.id.image);
                holder.cateName = (TextView) convertView.findViewById(R.id.cat_name);
                holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
                convertView.setTag(holder);
            } else {
                holder = (ThirdHolder) convertView.getTag();
            }
            // Every bind forces the image to a cateImageWidth square, so all cells match whatever
            // the image's own size.
            holder.cateImage.setLayoutParams(new LinearLayout.LayoutParams(cateImageWidth, cateImageWidth));
            holder.cateName.setText(parseString(getChildList().get(position).getCat_name(), ""));
            ImageLoader.getInstance().displayImage(getChildList().get(position).getImage(), holder.cateImage, options);
            return convertView;
        }

        private class ThirdHolder {
            public ImageView cateImage;
            public TextView cateName;
            public LinearLayout layout;
        }
    }

    /**
     * One option set is shared by every grid cell, so loaded images are cached in memory and on
     * disk.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).build();
    /**
     * Computed in initView from the display width, before any adapter binds a cell.
     */
    private int cateImageWidth;

}
