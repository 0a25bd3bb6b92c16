/*
 * Feeds a RecyclerView grid from a shared list of VideoItem entries. Items whose type is "earning"
 * become clickable thumbnail cells, and every other item becomes a loading row. The constructor
 * installs a span lookup on the view's GridLayoutManager. Binding the last position fires the
 * load-more listener, guarded by the loading and hasMore flags. The caller then appends items and
 * calls resetLoading to refresh and re-arm it. Clicks reach the item listener through the position
 * stored as each cell's tag.
 */
package com.app.videoapplication.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.app.romantic.quotes.R;
import com.app.videoapplication.help.VideoItem;
import com.squareup.picasso.Picasso;

import java.util.List;

public class VideoGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final int VIEW_TYPE_EARNING = 0;
    public final int VIEW_TYPE_LOADING = 1;
    /**
     * Static and assigned by reference in the constructor, so every adapter shares the list given
     * to the most recently built one, and changes the caller makes to that list show up here.
     */
    public static List<VideoItem> items;
    /**
     * Static so the static VideoViewHolder.bind can reach it without an outer instance; each
     * constructor call overwrites it.
     */
    static Context context;
    int screenSize;
    boolean loading;
    boolean hasMore;
    private GridLayoutManager gridLayoutManager;
    OnLoadMoreListener loadMoreListener;
    private OnItemClickListener clickListener = null;

    private RecyclerView recyclerView;

    public VideoGridAdapter(Context context, List<VideoItem> product, RecyclerView recyclerView) {
        this.loading = false;
        this.hasMore = true;

        this.context = context;
        this.items = product;
        // Keeps only the screen-size bits, which onCreateViewHolder compares against SIZE_NORMAL
        // and SIZE_LARGE.
        this.screenSize = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        this.recyclerView = recyclerView;
        // The RecyclerView must already have a GridLayoutManager set; any other manager fails the
        // cast, and a null one fails at setSpanSizeLookup below.
        gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

        // Non-earning rows (the loading row) span the full grid width
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // With a span count of 3, a loading row returns 3 and takes a whole line, while a
                // video cell returns 1 and shares a line with two others.
                return (getItemViewType(position) == VIEW_TYPE_LOADING) ? gridLayoutManager.getSpanCount() : 1;
            }
        };
        gridLayoutManager.setSpanSizeLookup(spanSizeLookup);
    }

    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Any type other than "earning" is treated as a loading row; a null type throws here.
        return items.get(position).type.equals("earning") ? VIEW_TYPE_EARNING : VIEW_TYPE_LOADING;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        // Large screens get row_collection_large; normal, small, xlarge and undefined sizes all
        // use row_collection. Only video cells get the adapter as click listener.
        if (viewType == VIEW_TYPE_EARNING) {
            switch (screenSize) {
                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                    View normalView = inflater.inflate(R.layout.row_collection, parent, false);
                    normalView.setOnClickListener(this);
                    viewHolder = new VideoViewHolder(normalView);
                    break;
                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                    View largeView = inflater.inflate(R.layout.row_collection_large, parent, false);
                    largeView.setOnClickListener(this);
                    viewHolder = new VideoViewHolder(largeView);
                    break;
                default:
                    View defaultView = inflater.inflate(R.layout.row_collection, parent, false);
                    defaultView.setOnClickListener(this);
                    viewHolder = new VideoViewHolder(defaultView);
                    break;
            }
        } else {
            View loadView = inflater.inflate(R.layout.row_load, parent, false);
            viewHolder = new LoadingViewHolder(loadView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fires when the last item is bound, e.g. position 9 of 10 items. Setting loading first
        // stops later rebinds of that row from firing again until setLoading(false) or
        // resetLoading.
        if (position >= getItemCount() - 1 && this.hasMore && !loading && loadMoreListener != null) {
            this.loading = true;
            loadMoreListener.onLoadMore();
        }
        if (getItemViewType(position) == VIEW_TYPE_EARNING) {
            VideoViewHolder videoHolder = (VideoViewHolder) holder;
            videoHolder.bind(items.get(position));

            // onClick reads this Integer tag back as the clicked position.
            holder.itemView.setTag(position);

        }
    }


    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setOnItemClickListener(final OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setHasMoreData(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Notifies before clearing the flag, so the next bind of the new last row can trigger another
     * load.
     */
    public void resetLoading() {
        notifyDataSetChanged();
        loading = false;
    }


    public interface OnItemClickListener {
        public void onItemClick(View view, int position);
    }

    @Override
    public void onClick(View view) {
        // Unboxes the Integer tag set in onBindViewHolder; only video cells have this listener
        // attached.
        if (clickListener != null) clickListener.onItemClick(view, (int) view.getTag());
    }

    public interface OnLoadMoreListener {
        public void onLoadMore();
    }


    static class VideoViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        RelativeLayout background;

        public VideoViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.img_thumbnail);
            background = (RelativeLayout) view.findViewById(R.id.ll_background);
        }

        /**
         * Picasso shows the loading drawable while fetching and the novideo drawable if the load
         * fails.
         */
        void bind(VideoItem video) {

            Picasso
                    .with(context)
                    .load(video.getVideoThumb())
                    .placeholder(R.drawable.loading)
                    .error(R.drawable.novideo)
                    .into(thumbnail, new com.squareup.picasso.Callback() {

                        @Override
                        public void onSuccess() {

                            new Handler().postDelayed(new Runnable() {

                                @Override
                                public void run() {

                                }
                            }, 2000);

                        }

                        @Override
                        public void onError() {

                        }
                    });
        }
    }
    static class LoadingViewHolder extends RecyclerView.ViewHolder {
        public LoadingViewHolder(View view) {
            super(view);
        }
    }
}
