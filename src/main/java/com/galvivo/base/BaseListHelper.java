/*
 * A host builds a ViewHolder from its view and constructs the helper. The constructor wires the
 * adapter, layout manager, scroll listener and swipe refresh. startRequest or requestData then
 * runs a GET on OkHttp's threads, and every outcome is posted to the main thread and checked
 * against mRequestSeq before onRequestSuccess or the host's onRequestFailed runs. mPage, mLoading,
 * mHasMore and mLoadedOnce are shared by these paths and decide whether scrolling near the end
 * asks for the next page. Local hosts skip the network and feed cards through notifyData or by
 * calling onRequestSuccess directly.
 */
package com.galvivo.base;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galvivo.adapter.RecyclerListAdapter;
import com.galvivo.adapter.core.AbsCardItemView;
import com.galvivo.adapter.core.CardItemData;
import com.galvivo.adapter.core.ICardItemFactory;
import com.galvivo.net.ApiClientCreator;
import com.galvivo.net.ApiDnsManager;
import com.galvivo.net.interceptor.NetAuthInterceptor;
import com.galvivo.views.StatefulLayout;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The engine behind the list screens: finds the RecyclerView, StatefulLayout and optional
 * SwipeRefreshLayout in the host's layout, GETs the host's URL page by page from the data host,
 * turns each reply into cards through the host's parseData, and keeps the states and the
 * pull-to-refresh / load-more gestures in step. Page 1 replaces the list, later pages append.
 */
public class BaseListHelper {

    /**
     * With REQUEST_LOCAL, startRequest and requestData send nothing; the host supplies data
     * through notifyData or onRequestSuccess.
     */
    public enum RequestType {
        REQUEST_NET, REQUEST_LOCAL
    }

    /**
     * What a list screen supplies to the helper. BaseListFragment, BaseListLayout,
     * BaseListFragmentActivity and PagerListFragment implement it.
     */
    public interface IListHost extends IBaseEventInterface, IBaseListInterface {
        String getRequestUrl();

        default Map<String, String> getRequestParams() {
            return null;
        }

        default RequestType getRequestType() {
            return RequestType.REQUEST_NET;
        }

        /**
         * names[0] receives the page number and names[1] the page size, so the array needs at
         * least two entries.
         */
        default String[] getPageParamsNames() {
            return new String[]{"page", "pagesize"};
        }

        /**
         * Sent only as a query value; paging stops when a page parses to no cards, not when it is
         * shorter than this.
         */
        default int getPageSize() {
            return 20;
        }

        RecyclerView.LayoutManager getLayoutManager();

        ICardItemFactory getCardFactory();

        List<CardItemData> parseData(String json);

        default View getHeaderView() {
            return null;
        }

        @Override
        default void onCardEvent(int eventCode, Object data, AbsCardItemView itemView) {
        }

        default boolean isLoadMoreEnable() {
            return true;
        }

        default boolean isRefreshEnable() {
            return true;
        }

        default boolean isStartRequest() {
            return true;
        }

        /**
         * type: 0 first load, 1 refresh, 2 load more.
         */
        void onRequestFailed(int type, Throwable e);

        default void onLoadFinished() {
        }
    }

    /**
     * The list views found in the host's layout.
     */
    public static class ViewHolder {
        public RecyclerView recyclerView;
        public StatefulLayout statefulLayout;
        public SwipeRefreshLayout refreshLayout;

        /**
         * Each view is the shallowest match found breadth-first. refreshLayout may be null, but
         * recyclerView and statefulLayout are used without checks, so the layout must contain
         * them.
         */
        public ViewHolder(View root) {
            recyclerView = findView(root, RecyclerView.class);
            statefulLayout = findView(root, StatefulLayout.class);
            refreshLayout = findView(root, SwipeRefreshLayout.class);
        }
    }

    /**
     * The header's view type; the card factory must not return this value, or that card would be
     * treated as the header.
     */
    private static final int TYPE_HEADER = -10001;
    /**
     * One client shared by every helper, created on first use in client().
     */
    private static OkHttpClient sClient;

    private final IListHost mHost;
    private final ViewHolder mViewHolder;
    private final ListAdapter mAdapter;
    /**
     * OkHttp runs its callbacks on background threads, so results are posted here before any view
     * or field is touched.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public RecyclerView mRecyclerView;
    /**
     * True while the list shows (or is loading) page 1 anew rather than an appended page.
     */
    public boolean isRefresh = true;

    /**
     * The last page shown: 0 before the first success, 1 after a refresh, then +1 per appended
     * page.
     */
    private int mPage = 0;
    /**
     * Each request takes the next number, and only a reply that carries the latest number is
     * applied. For example, if a load-more holds 3 and a pull-to-refresh takes 4, the reply for 3
     * is dropped.
     */
    private int mRequestSeq = 0;
    /**
     * While true, onLoadMore sends nothing. Only the latest request's success or failure clears
     * it.
     */
    private boolean mLoading = false;
    /**
     * Cleared when a page parses to zero cards, which stops further load-more until a refresh
     * returns cards.
     */
    private boolean mHasMore = true;
    /**
     * Becomes true on the first success. It gates load-more and separates failure type 0 from type
     * 1.
     */
    private boolean mLoadedOnce = false;

    public BaseListHelper(IListHost host, ViewHolder viewHolder) {
        mHost = host;
        mViewHolder = viewHolder;
        mRecyclerView = viewHolder.recyclerView;

        mAdapter = new ListAdapter(mRecyclerView.getContext());
        mAdapter.setFactory(host.getCardFactory());
        mAdapter.setBaseEventImpl(host);
        mAdapter.setBaseListImpl(host);
        mAdapter.mHeaderView = host.getHeaderView();

        final RecyclerView.LayoutManager manager = host.getLayoutManager();
        if (mAdapter.mHeaderView != null) {
            // The header fills the width in vertical lists and wraps in horizontal ones; a null
            // manager counts as vertical because the fallback linear manager is vertical.
            boolean vertical = manager == null || manager.canScrollVertically();
            mAdapter.mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(
                    vertical ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (manager instanceof GridLayoutManager) {
                final GridLayoutManager grid = (GridLayoutManager) manager;
                grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                    @Override
                    public int getSpanSize(int position) {
                        // The header at position 0 spans the whole row and every card takes one
                        // column, so with 3 columns the header uses 3 and cards sit three to a
                        // row. This replaces any span lookup the host had set.
                        return position == 0 ? grid.getSpanCount() : 1;
                    }
                });
            }
        }
        mRecyclerView.setLayoutManager(manager != null ? manager : new LinearLayoutManager(mRecyclerView.getContext()));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                // GridLayoutManager extends LinearLayoutManager, so grids also load more; other
                // managers never trigger it from here.
                if (!(lm instanceof LinearLayoutManager) || !mHost.isLoadMoreEnable()) {
                    return;
                }
                int last = ((LinearLayoutManager) lm).findLastVisibleItemPosition();
                // Fires once the last visible position is within the final three items. With a
                // header and 20 cards there are 21 items, so it fires at position 18 or later. It
                // fires on every such scroll, and onLoadMore's guards keep that to one request.
                if (last >= mAdapter.getItemCount() - 3) {
                    onLoadMore();
                }
            }
        });

        if (mViewHolder.refreshLayout != null) {
            mViewHolder.refreshLayout.setEnabled(host.isRefreshEnable());
            mViewHolder.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull always reloads page 1, even while a load-more is out; the new
                    // sequence number makes that reply stale.
                    requestData(1, true);
                }
            });
        }
    }

    /**
     * The first load: shows the loading state and requests page 1.
     */
    public void startRequest() {
        if (mHost.getRequestUrl() == null || mHost.getRequestType() == RequestType.REQUEST_LOCAL) {
            return;
        }
        mViewHolder.statefulLayout.showLoading();
        requestData(1, true);
    }

    /**
     * GETs one page. refresh: the reply replaces the list (page 1) instead of being appended. A
     * null URL or a local request type makes no request.
     */
    public void requestData(int page, final boolean refresh) {
        String url = mHost.getRequestUrl();
        if (url == null || mHost.getRequestType() == RequestType.REQUEST_LOCAL) {
            // Stops the spinner so a pull on a screen with nothing to request does not keep
            // spinning.
            stopRefreshing();
            return;
        }
        isRefresh = refresh;
        mLoading = true;
        final int seq = ++mRequestSeq;
        Request request;
        try {
            // URLs starting with "http" (https included) are used as given; any other URL is
            // resolved against the API host with standard relative-URL rules. A malformed URL
            // makes HttpUrl.get throw, which the catch below turns into an ordinary failure on the
            // main thread.
            HttpUrl.Builder builder = (url.startsWith("http") ? HttpUrl.get(url)
                    : HttpUrl.get(ApiDnsManager.getApiHost()).resolve(url)).newBuilder();
            Map<String, String> params = mHost.getRequestParams();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // setQueryParameter replaces any value the URL already has for that name.
                    // Because the host's params are applied first, the page values set next
                    // override a page or pagesize the host supplied.
                    builder.setQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            String[] names = mHost.getPageParamsNames();
            // For page 2 with the default names and size, the query gets page=2&pagesize=20.
            builder.setQueryParameter(names[0], String.valueOf(page));
            builder.setQueryParameter(names[1], String.valueOf(mHost.getPageSize()));
            request = new Request.Builder().url(builder.build()).get().build();
        } catch (RuntimeException e) {
            deliverFailure(seq, refresh, e);
            return;
        }
        client().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                deliverFailure(seq, refresh, e);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // A non-2xx status goes down the same failure path as a network error.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // The body is read on the OkHttp thread, and only the finished string is
                    // posted; the finally block closes the response on every path.
                    final String body = response.body().string();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A stale reply is discarded without touching mLoading, which belongs
                            // to the newer request.
                            if (seq == mRequestSeq) {
                                onRequestSuccess(body, refresh);
                            }
                        }
                    });
                } catch (IOException e) {
                    deliverFailure(seq, refresh, e);
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverFailure(final int seq, final boolean refresh, final Throwable e) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (seq != mRequestSeq) {
                    return;
                }
                mLoading = false;
                stopRefreshing();
                // A load-more failure gives 2, a refresh after an earlier success gives 1, and a
                // refresh with no success yet gives 0.
                mHost.onRequestFailed(!refresh ? 2 : (mLoadedOnce ? 1 : 0), e);
            }
        });
    }

    /**
     * Takes a reply (from the network or handed in by a local source), parses it through the
     * host and shows it: page 1 replaces the list, a later page is appended.
     */
    public void onRequestSuccess(String json, boolean refresh) {
        List<CardItemData> list = mHost.parseData(json);
        if (list == null) {
            list = Collections.emptyList();
        }
        isRefresh = refresh;
        mLoading = false;
        mLoadedOnce = true;
        // Any non-empty page keeps paging on. An empty page, including an empty refresh, turns
        // load-more off.
        mHasMore = !list.isEmpty();
        mPage = refresh ? 1 : mPage + 1;
        putData(list, refresh);
        stopRefreshing();
        // The empty state appears only when there are no cards and no header; with a header,
        // content stays so the header remains visible.
        if (mAdapter.getData().isEmpty() && mAdapter.mHeaderView == null) {
            mViewHolder.statefulLayout.showEmpty();
        } else {
            mViewHolder.statefulLayout.showContent();
        }
        mHost.onLoadFinished();
    }

    /**
     * Requests the next page unless a request is running or the last page came back empty.
     */
    public void onLoadMore() {
        // All four guards must pass: nothing in flight, the last page was not empty, at least one
        // success, and the host allows paging.
        if (mLoading || !mHasMore || !mLoadedOnce || !mHost.isLoadMoreEnable()) {
            return;
        }
        requestData(mPage + 1, false);
    }

    public List<CardItemData> getData() {
        return mAdapter.getData();
    }

    /**
     * Fills the list from the host's parseData(null), for hosts that hold their data locally.
     */
    public void notifyData(boolean refresh) {
        // The host's parseData must accept null here. Unlike onRequestSuccess, this changes
        // neither the stateful layout nor the paging fields.
        List<CardItemData> list = mHost.parseData(null);
        isRefresh = refresh;
        putData(list == null ? Collections.<CardItemData>emptyList() : list, refresh);
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The host's default failure handling: a failed first load or refresh of an empty list shows
     * the error state, whose retry reloads page 1.
     */
    public void showDefaultError(int type) {
        // A load-more failure, or any failure while cards are shown, leaves the list as it is.
        if (type == 2 || !getData().isEmpty()) {
            return;
        }
        mViewHolder.statefulLayout.showError(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewHolder.statefulLayout.showLoading();
                requestData(1, true);
            }
        });
    }

    private void putData(List<CardItemData> list, boolean refresh) {
        List<CardItemData> data = mAdapter.getData();
        if (refresh) {
            // The adapter's own list is changed in place, so getData callers see the same list
            // object.
            data.clear();
            data.addAll(list);
            mAdapter.notifyDataSetChanged();
        } else {
            // The insert position is offset by the header. With a header and 20 cards, appending
            // 20 inserts at 21 with count 20.
            int start = data.size() + mAdapter.headerCount();
            data.addAll(list);
            mAdapter.notifyItemRangeInserted(start, list.size());
        }
    }

    private void stopRefreshing() {
        if (mViewHolder.refreshLayout != null) {
            mViewHolder.refreshLayout.setRefreshing(false);
        }
    }

    /**
     * Synchronized so the first callers on different threads cannot build two clients.
     */
    private static synchronized OkHttpClient client() {
        if (sClient == null) {
            sClient = ApiClientCreator.createClientBuilder(0,
                    Collections.singletonList(new NetAuthInterceptor()), null).build();
        }
        return sClient;
    }

    /**
     * Breadth-first search for the first view of the given type, root included.
     */
    static <T extends View> T findView(View root, Class<T> type) {
        // Breadth-first, so a view nearer the root wins over a deeper one of the same type.
        ArrayDeque<View> queue = new ArrayDeque<>();
        queue.add(root);
        while (!queue.isEmpty()) {
            View view = queue.poll();
            if (type.isInstance(view)) {
                return type.cast(view);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    queue.add(group.getChildAt(i));
                }
            }
        }
        return null;
    }

    /**
     * Card adapter with the optional header view as item 0.
     */
    private static class ListAdapter extends RecyclerListAdapter {
        /**
         * Set once by the helper's constructor; headerCount() and every position shift below
         * depend on it.
         */
        View mHeaderView;

        ListAdapter(android.content.Context context) {
            super(context);
        }

        int headerCount() {
            return mHeaderView == null ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return super.getItemCount() + headerCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (mHeaderView != null && position == 0) {
                return TYPE_HEADER;
            }
            // Card positions are shifted past the header, so with a header, adapter position 1 is
            // card 0.
            return super.getItemViewType(position - headerCount());
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                return new RecyclerView.ViewHolder(mHeaderView) {
                };
            }
            return super.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The header view is built by the host and has nothing to bind.
            if (holder.getItemViewType() == TYPE_HEADER) {
                return;
            }
            super.onBindViewHolder(holder, position - headerCount());
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            if (holder.getItemViewType() == TYPE_HEADER) {
                return;
            }
            super.onBindViewHolder(holder, position - headerCount(), payloads);
        }
    }
}
