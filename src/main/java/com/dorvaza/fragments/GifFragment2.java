/*
 * Shows a two-column grid of GIFs of one kind, chosen by the "pos" argument (0 latest, 1 most
 * viewed, 2 most rated), fetched page by page through ApiRequestHelper and GifFetchTask, or read
 * from the database cache when offline. The first load runs once, from whichever of onCreateView
 * and setUserVisibleHint sees both a created view and a visible page. Each non-empty page advances
 * page, is appended to gifs and reaches the grid through setupAdapter, which builds a new animated
 * adapter or, when isLoadMore is set, only notifies the existing one. Scrolling near the end
 * repeats loadGifs until an empty page sets loadedAll. A tap copies the whole list into
 * AppConfig.gifList before opening GIFsDetailsActivity.
 */
package com.dorvaza.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dorvaza.adapter.GifAdapter;
import com.dorvaza.asynctask.GifFetchTask;
import com.dorvaza.hdwallpaper.GIFsDetailsActivity;
import com.dorvaza.interfaces.GifResultListener;
import com.dorvaza.interfaces.ItemClickListener;
import com.dorvaza.interfaces.OnCategoryItemClickListener;
import com.dorvaza.items.GifItem;
import com.dorvaza.utils.ApiRequestHelper;
import com.dorvaza.utils.AppConfig;
import com.dorvaza.utils.DatabaseHelper;
import com.dorvaza.utils.EndlessScrollListener;
import com.wallpaper.hd.Assassins.Creed.R;

import jp.wasabeef.recyclerview.adapters.AnimationAdapter;
import jp.wasabeef.recyclerview.adapters.SlideInRightAnimationAdapter;

import java.util.ArrayList;

import okhttp3.Request;

public class GifFragment2 extends Fragment {

    /**
     * Next page number to request. It only advances after a non-empty page arrives, so an error or
     * failed reply asks for the same page again next time.
     */
    private int page = 1;
    private ApiRequestHelper apiClient;
    private DatabaseHelper database;
    private RecyclerView recyclerView;
    private GifAdapter gifAdapter;
    private ArrayList<GifItem> gifs;
    private ProgressBar progressBar;
    private GridLayoutManager layoutManager;
    /**
     * Copied from the "pos" argument in onCreateView; loadGifs switches on it to pick the API
     * action.
     */
    private int type;
    private TextView emptyView;
    private FloatingActionButton fab;
    /**
     * isLoaded makes the first load happen once. isVisibleToUser keeps the last hint given to setUserVisibleHint(),
     * which can arrive before the view exists.
     */
    private Boolean loadedAll = false, isLoadMore = false, isLoaded = false, isVisibleToUser = false;
    private RelativeLayout colorsLayout;

    /**
     * Online, the request runs asynchronously and the listener updates the list later. Offline,
     * the cache is read at once and loading ends there.
     */
    private void loadGifs() {

        if (apiClient.isNetworkAvailable()) {

            Request call = null;
            // Only the action name differs between the cases; each passes the current page with
            // every other parameter empty.
            switch (type) {
                case 0:
                    call = apiClient.getAPIRequest("get_latest_gif", page, "", "", "", "", "", "", "", "", "", "",
                            "", "");
                    break;
                case 1:
                    call = apiClient.getAPIRequest("get_gif_wallpaper_most_viewed", page, "", "",
                            "", "", "", "", "", "", "", "", "", "");
                    break;
                case 2:
                    call = apiClient.getAPIRequest("get_gif_wallpaper_most_rated", page, "", "",
                            "", "", "", "", "", "", "", "", "", "");
                    break;
            }
            new GifFetchTask(new GifResultListener() {
                @Override
                public void onStart() {
                    // The spinner appears only for the first page; on load-more pages it stays
                    // hidden so the grid is not covered.
                    if (gifs.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onResult(String success, String flag, String message, ArrayList<GifItem> gifs) {
                    // A result that arrives while getActivity() returns null is dropped, and the spinner is
                    // left as it was.
                    if (getActivity() != null) {
                        // success "1" with flag "-1" is an error: it shows a dialog and leaves the
                        // list and page unchanged.
                        if (success.equals("1")) {
                            if (flag.equals("-1")) {
                                apiClient.showError(getString(R.string.error_unauth_access), message);
                            } else {
                                // Example: page 1 returns 20 GIFs, so page becomes 2, gifs grows
                                // from 0 to 20 and setupAdapter shows them.
                                if (gifs.size() != 0) {
                                    page = page + 1;
                                    // The qualified name is needed because the parameter gifs
                                    // hides the field.
                                    GifFragment2.this.gifs.addAll(gifs);
                                    setupAdapter();
                                } else {
                                    // An empty page means nothing is left. If the very first page
                                    // is empty, setupAdapter has never run and gifAdapter is still
                                    // null, which the catch absorbs.
                                    loadedAll = true;
                                    try {
                                        gifAdapter.hideFooter();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    updateEmptyState();
                                }
                            }
                        } else {
                            // Any success value other than "1" keeps the list as it is and only
                            // refreshes the empty view.
                            updateEmptyState();
                        }
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }, call).execute();
        } else {
            // Offline, the list is replaced with every cached GIF at once, shown by a new adapter,
            // and loadedAll stops scrolling from asking for more.
            gifs = database.getGifs();
            isLoadMore = false;
            setupAdapter();
            loadedAll = true;
            progressBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Shows either the empty text or the grid, never both, by the current size of gifs.
     */
    private void updateEmptyState() {
        if (gifs.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * The position is stored under "pos", the key onCreateView reads into type.
     */
    static GifFragment2 newInstance(int pos) {
        GifFragment2 f = new GifFragment2();
        Bundle args = new Bundle();
        args.putInt("pos", pos);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        // Instances built by newInstance always carry this argument.
        type = getArguments().getInt("pos");

        // Handed to ApiRequestHelper below; it opens the details screen at the clicked position.
        ItemClickListener clickListener = new ItemClickListener() {

            @Override
            public void onClick(int pos, String from) {
                Intent intent = new Intent(getActivity(), GIFsDetailsActivity.class);
                intent.putExtra("pos", pos);
                // The details screen gets only pos as an extra; the list reaches it through the
                // static AppConfig.gifList, replaced by a copy of the current gifs.
                AppConfig.gifList.clear();
                AppConfig.gifList.addAll(gifs);
                startActivity(intent);
            }
        };

        database = new DatabaseHelper(getActivity());
        apiClient = new ApiRequestHelper(getActivity(), clickListener);
        gifs = new ArrayList<>();

        colorsLayout = rootView.findViewById(R.id.layout_colors);
        // The colour filter row is never used for GIFs.
        colorsLayout.setVisibility(View.GONE);

        progressBar = rootView.findViewById(R.id.pb_wall);
        emptyView = rootView.findViewById(R.id.tv_empty_wall);

        fab = rootView.findViewById(R.id.fab);
        recyclerView = rootView.findViewById(R.id.rv_wall);

        recyclerView.setHasFixedSize(true);

        layoutManager = new GridLayoutManager(getActivity(), 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The footer row spans both columns, every other cell one. gifAdapter is set in
                // the same call that attaches an adapter, so it exists whenever the grid lays out
                // items.
                return gifAdapter.isFooter(position) ? layoutManager.getSpanCount() : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!loadedAll) {
                    // A zero delay still moves the load into a later message on this thread,
                    // outside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Set before loading so setupAdapter notifies the existing adapter
                            // instead of replacing it.
                            isLoadMore = true;
                            loadGifs();
                        }
                    }, 0);
                } else {
                    gifAdapter.hideFooter();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The button to jump to the top shows once position 7, the eighth item, is the
                // first one visible.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        // Covers a visibility hint that arrived before the view was created. setUserVisibleHint() covers the
        // opposite order, and isLoaded keeps the two paths from both loading.
        if (isVisibleToUser && !isLoaded) {
            loadGifs();
            isLoaded = true;
        }
        return rootView;
    }

    public void setupAdapter() {
        // False for the first page and for the offline path, so those get a fresh adapter over the
        // current gifs list.
        if (!isLoadMore) {
            gifAdapter = new GifAdapter(getActivity(), gifs, new OnCategoryItemClickListener() {
                @Override
                public void onClick(int pos) {
                    apiClient.handleClick(pos, "");
                }
            });

            AnimationAdapter animationAdapter = new SlideInRightAnimationAdapter(gifAdapter);
            // Items slide in only the first time they appear, over 500 ms, with a slight
            // overshoot.
            animationAdapter.setFirstOnly(true);
            animationAdapter.setDuration(500);
            animationAdapter.setInterpolator(new OvershootInterpolator(0.9f));
            recyclerView.setAdapter(animationAdapter);
            updateEmptyState();
        } else {
            gifAdapter.notifyDataSetChanged();
        }
    }

    // loads the list the first time the page becomes visible
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        this.isVisibleToUser = isVisibleToUser;
        // Before the view exists isResumed() is false, so the hint is only stored and onCreateView
        // does the load.
        if (this.isVisibleToUser && isResumed() && !isLoaded) {
            loadGifs();
            isLoaded = true;
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
