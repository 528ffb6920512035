/*
 * Binds an XRefreshView, a RecyclerView and its common adapter into a paged pull-to-refresh list.
 * Callers chain the setters, call build() to push that configuration into the views, then pass
 * each page result to onSuccess or onBussinessException, followed by onFinish. onSuccess stores
 * the page request and may derive noMoreData from a TotalCountData tag. Half a second after
 * onFinish, both values decide whether refresh or load-more is stopped or marked complete. While
 * isOpenEmptyBox is true, the DynamicBox from setEmptyView is shown from the adapter's item count,
 * so setEmptyView has to run before any result arrives.
 */
package com.beldetor.library.helper.xrefresh;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.beldetor.library.entity.PageRequest;
import com.beldetor.library.entity.TotalCountData;
import com.beldetor.library.service.BussinessCallBack;
import com.beldetor.library.util.DisplayUtil;
import com.beldetor.library.util.Utils;
import com.beldetor.library.view.DynamicBox;
import com.beldetor.library.view.xrefreshrecylerview.XRefreshView;
import com.beldetor.library.view.xrefreshrecylerview.XRefreshViewFooter;
import com.beldetor.library.view.xrefreshrecylerview.callback.IFooterCallBack;
import com.beldetor.library.view.xrefreshrecylerview.recyclerview.RecyclerViewCommonAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

@SuppressWarnings(value = "all")
public class XRefreshRecyclerHelper<T> {

    @IntDef(flag = false, value = {
            REFRESH,
            LOAD_MORE,
            NONE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface FreshActionType {
    }

    /**
     * REFRESH and NONE make onSuccess clear the adapter before adding the page, while LOAD_MORE
     * appends to the current items.
     */
    public static final int REFRESH = 0x01;
    public static final int LOAD_MORE = 0x02;
    public static final int NONE = 0x03;

    private Context mContext;
    private XRefreshView mXRefreshView;
    private RecyclerView mRecyclerView;
    private RecyclerViewCommonAdapter mAdapter;

    // 显示空布局
    private DynamicBox emptyBox;

    private PageRequest mPageRequest;
    private int dividerColor = Color.parseColor("#efeff4");
    private int dividerHeight = 20;
    private int totalCount = 0;
    private boolean isOpenEmptyBox = true;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private XRefreshView.SimpleXRefreshListener mXRefreshListener;
    private int defualtType = 0;
    private boolean enablePullLoad = true;

    public XRefreshRecyclerHelper(Context context, XRefreshView XRefreshView, RecyclerView recyclerView, RecyclerViewCommonAdapter adapter) {
        mContext = context;
        mXRefreshView = XRefreshView;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
    }

    public DynamicBox getEmptyBox() {
        return emptyBox;
    }

    /**
     * Set by setNoMoreData or worked out in onSuccess; onFinish reads it to pick setLoadComplete
     * over stopLoadMore.
     */
    private boolean noMoreData;

    public void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    //设置 分割线	有默认，当然你也可以自己设置参数
    public XRefreshRecyclerHelper setDividerColor(int dividerColor) {
        // The argument is a color resource id, resolved here at once, not a color value.
        this.dividerColor = mContext.getResources().getColor(dividerColor);
        return this;
    }

    /**
     * Given in dp; build converts it with dip2px, and a value of 0 or less adds no divider.
     */
    public XRefreshRecyclerHelper setDivideHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
        return this;
    }

    public XRefreshRecyclerHelper setOnItemClickListener(AdapterView.OnItemClickListener onItemClick) {
        this.mOnItemClickListener = onItemClick;
        return this;
    }

    public XRefreshRecyclerHelper setOnRefreshListener(XRefreshView.SimpleXRefreshListener mXRefreshListener) {
        this.mXRefreshListener = mXRefreshListener;
        return this;
    }

    private View footView;

    public XRefreshRecyclerHelper setLoadMoreView(IFooterCallBack loadMoreView) {
        // The footer callback is cast to View, so it must be a View subclass.
        footView = (View) loadMoreView;
        return this;
    }

    public XRefreshRecyclerHelper setEmptyView(View.OnClickListener onClickListener) {
        this.emptyBox = new DynamicBox(mContext, mXRefreshView, onClickListener);
        return this;
    }

    public XRefreshRecyclerHelper setOpenEmptyBox(boolean openEmptyBox) {
        isOpenEmptyBox = openEmptyBox;
        return this;
    }

    /**
     * Reads the configured fields once, so setters called after build do not reach the views; each
     * call also adds another divider decoration.
     */
    public XRefreshRecyclerHelper build() {

        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        if (this.dividerHeight > 0) {
            mRecyclerView.addItemDecoration(new RecyclerViewDivider(mContext, LinearLayoutManager.HORIZONTAL, DisplayUtil.dip2px(mContext, this.dividerHeight), this.dividerColor));
        }

        mXRefreshView.setPinnedTime(1000);
        mXRefreshView.setMoveForHorizontal(true);
        mXRefreshView.setPullLoadEnable(this.enablePullLoad);
        mXRefreshView.setAutoLoadMore(false);//是否自动加载更多

        mXRefreshView.enableReleaseToLoadMore(true);
        mXRefreshView.enableRecyclerViewPullUp(true);
        mXRefreshView.enablePullUpWhenLoadCompleted(true);//设置是否可以在刷新完成时上拉

        if (this.mXRefreshListener != null) {
            mXRefreshView.setXRefreshViewListener(this.mXRefreshListener);
        }

        // Falls back to a default XRefreshViewFooter when no custom load-more view was given.
        if (this.footView != null) {
            mAdapter.setCustomLoadMoreView(this.footView);
        } else {
            mAdapter.setCustomLoadMoreView(new XRefreshViewFooter(mContext));
        }

        if (this.mOnItemClickListener != null) {
            mAdapter.setOnItemClick(this.mOnItemClickListener);
        }

        mRecyclerView.setAdapter(mAdapter);
        return this;
    }

    /**
     * If the callback's user tag is not a TotalCountData, noMoreData keeps its earlier value.
     */
    public void onSuccess(BussinessCallBack callBack, List<T> data, PageRequest pageRequest, @FreshActionType int defualtType) {
        mPageRequest = pageRequest;

        if (callBack.getUserTag() != null) {
            if (callBack.getUserTag() instanceof TotalCountData) {
                int totalCount = ((TotalCountData) callBack.getUserTag()).getTotalCount();

                // Ceiling division: totalCount 45 with pageSize 20 gives 45 % 20 = 5 > 0, so 45 /
                // 20 + 1 = 3 pages, while 40 gives exactly 2; pageSize must be nonzero.
                int pageCount = totalCount % this.mPageRequest.getPageSize() > 0 ? (totalCount / this.mPageRequest.getPageSize() + 1) : (totalCount / this.mPageRequest.getPageSize());
                // With 3 pages, pageNo 3 or more sets noMoreData to true and pageNo 2 sets it to
                // false.
                noMoreData = this.mPageRequest.getPageNo() >= pageCount ? true : false;
            }
        }

        if (defualtType == NONE || defualtType == REFRESH) {
            mAdapter.clear();
        }

        if (Utils.listIsValid(data)) {
            mAdapter.addAllData(data);
        }
        // Notifies even when data is empty or invalid, so a cleared list still redraws.
        mAdapter.notifyDataSetChanged();

        if (isOpenEmptyBox) {
            getEmptyBox().show(mAdapter.size(), false, false);
        }
    }

    public void onBussinessException(String errorMsg) {
        Utils.toast(mContext, errorMsg);
        if (isOpenEmptyBox) {
            // Unlike the success paths, the third argument here is true.
            getEmptyBox().show(mAdapter.size(), false, true);
        }
    }

    public void onFinish() {
        if (isOpenEmptyBox) {
            getEmptyBox().show(mAdapter.size(), false, false);
        }

        // Before any onSuccess there is no page request, so the refresh and load states are left
        // as they are.
        if (mPageRequest == null) return;
        // new Handler() binds to the calling thread's looper, so onFinish must run on a thread
        // that has one, such as the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Page 1 counts as a refresh: the refresh stops, and the footer is then set
                // complete or not according to noMoreData.
                if (mPageRequest.getPageNo() == 1) {
                    // 刷新操作
                    mXRefreshView.stopRefresh();
                    mXRefreshView.setLoadComplete(noMoreData);
                } else {
                    // 加载操作
                    if (noMoreData) {
                        mXRefreshView.setLoadComplete(true);
                    } else {
                        mXRefreshView.stopLoadMore();
                    }
                }
            }
        }, 500);
    }

    /**
     * Only applied inside build, so it has to be called before build.
     */
    public XRefreshRecyclerHelper setPullLoadEnable(boolean pullLoadEnable) {
        enablePullLoad = pullLoadEnable;
        return this;
    }

    public XRefreshRecyclerHelper setType() {
        defualtType = 0;
        return this;
    }

    public XRefreshRecyclerHelper setType(int type) {
        defualtType = type;
        return this;
    }
}
