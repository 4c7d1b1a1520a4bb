/*
 * Builds the book home screen: a rounded banner, a fixed four-entry grid and a container with one
 * section per parsed column. init sets up the grid and banner, then getSktIndexData loads the
 * index JSON from cache or network. resoleData turns it into section entries through
 * addColumnItem, and refreshDada rebuilds the sections and the banner. All click handlers read the
 * shared indexInfo by section position, so the sections built in initContainerUI must stay in the
 * same order as indexInfo's item list.
 */
package com.gartatec.hngh.activity.zgsw;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.ZgswGvAdapter;
import com.gartatec.hngh.adapter.book.BookListAdapter;
import com.gartatec.hngh.adapter.book.SktListAdapter;
import com.gartatec.hngh.base.BaseActivity;
import com.gartatec.hngh.base.BaseQuickAdapter;
import com.gartatec.hngh.base.listener.OnItemClickListener;
import com.gartatec.hngh.callback.MyCacheCallBack;
import com.gartatec.hngh.callback.RequestCallBack;
import com.gartatec.hngh.model.BannerInfo;
import com.gartatec.hngh.model.BookIndexInfo;
import com.gartatec.hngh.model.BookInfo;
import com.gartatec.hngh.model.Information;
import com.gartatec.hngh.model.UtilityItem;
import com.gartatec.hngh.utils.BannerImageLoader;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.StatusBarUtil;
import com.gartatec.hngh.utils.http.HttpUtils;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.MyGridView;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerClickListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_zgsw)
public class ZgswActivity extends BaseActivity {

    @ViewInject(R.id.banner_main)
    private Banner banner;
    @ViewInject(R.id.skt_container)
    LinearLayout container;
    @ViewInject(R.id.skt_gv)
    private MyGridView sktGv;

    /**
     * Set only when a section with resType 2 is built; doChangeBook pushes refreshed books into
     * it.
     */
    private SktListAdapter jsAdapter;
    private ZgswGvAdapter adapter;

    LayoutInflater inflater;

    /**
     * Reused across parses: resoleData clears it and hands the same list to indexInfo, so
     * indexInfo sees every later clear and add.
     */
    private List<BookIndexInfo.BookIndexItemInfo> itemInfoList;
    private BookIndexInfo indexInfo;
    private List<UtilityItem> items;

    /**
     * The grid adapter and banner attributes are set before the request starts, so cached data
     * that arrives quickly finds the views ready.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        setTitle("职工书屋");
        StatusBarUtil.setTransparentForImageViewInFragment(ZgswActivity.this, null);
        inflater = LayoutInflater.from(mContext);
        indexInfo = new BookIndexInfo();
        itemInfoList = new ArrayList<>();
        items = UtilityItem.getSktGridViewList();
        adapter = new ZgswGvAdapter(mContext, items, R.layout.skt_gv_item);
        sktGv.setAdapter(adapter);
        sktGv.setOnItemClickListener(new SktOnItemClickListener());
        setBannerAttribute(mContext, banner);
        // Gives the banner a rounded-rectangle background whose corner radius comes from the x12
        // dimension.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.RECTANGLE);
        gradientDrawable.setCornerRadius(mContext.getResources().getDimension(R.dimen.x12));
        banner.setBackground(gradientDrawable);
        getSktIndexData();
    }


    /**
     * Runs after every parse, cache or network; clearing first keeps a second parse from stacking
     * duplicate sections.
     */
    private void initContainerUI() {
        container.removeAllViews();
        for (int i = 0; i < indexInfo.getItemInfo().size(); i++) {
            final BookIndexInfo.BookIndexItemInfo itemInfo = indexInfo.getItemInfo().get(i);
            View view = inflater.inflate(R.layout.skt_item_1, null);
            TextView textView = view.findViewById(R.id.skt_item_title);
            textView.setText(itemInfo.getTitle());
            ImageView leftView = view.findViewById(R.id.left_view);
            // The loop index drives the layout: the first section gets its own icon and the second
            // a 3-column grid. With magazines parsed before books, section 0 (magazines, up to 4)
            // uses 4 columns and section 1 (books, up to 3) uses 3.
            if (i == 0) {
                leftView.setImageResource(R.mipmap.ic_left_xlzs);
            } else {
                leftView.setImageResource(R.mipmap.ic_ts_left);
            }
            RecyclerView listView = view.findViewById(R.id.skt_item_list);
            listView.setHasFixedSize(true);
            listView.setNestedScrollingEnabled(false);
            // resType 1 is a plain grid, 2 is a grid with a visible change button, and 3 is a
            // vertical list of Information items; any other value gets no layout manager or
            // adapter.
            if (1 == itemInfo.getResType()) {
                int colSize = 4;
                if (i == 1) {
                    colSize = 3;
                }
                listView.setLayoutManager(new GridLayoutManager(mContext, colSize));
                listView.setPadding(CommonUtils.dipToPix(mContext, 10), 0, CommonUtils.dipToPix(mContext, 10), 0);
                listView.setAdapter(new SktListAdapter(R.layout.skt_list_item_gv, itemInfo.getBookList()));
            } else if (2 == itemInfo.getResType()) {
                View changeView = view.findViewById(R.id.skt_item_change);
                changeView.setVisibility(View.VISIBLE);
                changeView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doChangeBook();
                    }
                });
                int colSize = 4;
                if (i == 1) {
                    colSize = 3;
                }
                listView.setLayoutManager(new GridLayoutManager(mContext, colSize));
                listView.setNestedScrollingEnabled(false);
                listView.setPadding(CommonUtils.dipToPix(mContext, 10), 0, CommonUtils.dipToPix(mContext, 10), 0);
                jsAdapter = new SktListAdapter(R.layout.skt_list_item_gv, itemInfo.getBookList());
                listView.setAdapter(jsAdapter);
            } else if (3 == itemInfo.getResType()) {
                listView.setLayoutManager(new LinearLayoutManager(mContext));
                listView.setNestedScrollingEnabled(false);
                listView.setAdapter(new BookListAdapter(itemInfo.getBookInformationList()));
            }
            // Hides the gray divider under the last section only.
            if (i == indexInfo.getItemInfo().size() - 1) {
                View grayView = view.findViewById(R.id.skt_item_gray);
                grayView.setVisibility(View.GONE);
            }
            // Passes the section index, not its id, so taps are resolved against indexInfo's list
            // at that position.
            listView.addOnItemTouchListener(new MyOnItemClickListener(i));
            TextView tvMore = view.findViewById(R.id.skt_index_tv_more);
            // The tag holds the section id: id 2 opens the second screen on its book list, id 3
            // opens ZzActivity, and other ids do nothing on "more".
            tvMore.setTag(itemInfo.getId());
            tvMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = (int) v.getTag();
                    if (2 == id) {
                        Intent intent = new Intent(mContext, ZgswSecondActivity.class);
                        intent.putExtra("position", 0);
                        startActivity(intent);
                    } else if (3 == id) {
                        startActivity(new Intent(mContext, ZzActivity.class));
                    }
                }
            });
            container.addView(view);
        }
    }

    /**
     * Fetches 3 entries of catalog 5 and stores them as the books of indexInfo's item at index 2.
     */
    private void doChangeBook() {
        String url = Urls.getBookRequestUrl("api2/ConsultingInfoApi/QueryListNew");
        RequestParams params = new RequestParams(url);
        params.addQueryStringParameter("catalog", "5");
        params.addQueryStringParameter("PageSize", "3");
        HttpUtils.get(params, new RequestCallBack() {
            @Override
            public void onSuccessBack(JSONObject object) {
                try {
                    if (object.getInt("code") == STATUS_SUCCESS) {
                        JSONArray array = object.getJSONArray("list");
                        List<BookInfo> bookList = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            bookList.add(BookInfo.getBookAsJson(jsonObject));
                        }
                        indexInfo.getItemInfo().get(2).setBookList(bookList);
                        // The adapter is refreshed only for a non-empty result and only if a
                        // resType 2 section created jsAdapter; failure callbacks are empty, so the
                        // current books stay on screen.
                        if (bookList.size() > 0 && jsAdapter != null) {
                            jsAdapter.setNewData(bookList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailBack(JSONObject object) {

            }

            @Override
            public void onRequestError(Throwable e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 获取索引列表数据
     */
    private void getSktIndexData() {
        // The loading indicator is dismissed on every callback path, including cache, network and
        // error.
        showLoading();
        String url = Urls.getBookRequestUrl("api2/ConsultingInfoApi/GetBookIndexInfoListNew");
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("column_id", "02");
        params.addBodyParameter("column_code", "0200");
        params.addParameter("order", "asc");
        params.addParameter("page", page);
        params.addParameter("page_size", 10);
        // Cached data is rendered at once, and network data is parsed again only when it is
        // non-null and not equal to what getResultData() returns.
        HttpUtils.onlyGetCache(params, new MyCacheCallBack<JSONObject>() {
            @Override
            public void onCacheData(JSONObject result) {
                dismissLoading();
                resoleData(result);
            }

            @Override
            public void onNetWorkData(JSONObject result) {
                dismissLoading();
                if (result != null && !result.equals(getResultData())) {
                    resoleData(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isRequestError) {
                dismissLoading();
                // The error view replaces the sections, and tapping it runs the whole load again.
                // HttpException shows the network error view; any other failure shows the server
                // error view.
                container.removeAllViews();
                if (ex instanceof HttpException) {
                    View view = CommonUtils.getNetworkErrorView(ZgswActivity.this);
                    container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSktIndexData();
                        }
                    });
                } else {
                    View view = CommonUtils.getServerErrorView(ZgswActivity.this);
                    container.addView(view);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            getSktIndexData();
                        }
                    });
                }
            }
        });
    }

    /**
     * A null result returns before anything is cleared, so the screen keeps what it last showed.
     */
    private void resoleData(JSONObject result) {
        if (result == null) {
            return;
        }
        info("书籍内容： " + result.toString());
        itemInfoList.clear();
        JSONObject result1 = result.optJSONObject("result");
        if (result1 != null) {
            //最新杂志
            JSONArray arrayMag = result1.optJSONArray("latest_magazines");
            //最新图书
            JSONArray arrayBook = result1.optJSONArray("latest_books");
            // Magazines are added before books, so magazines become section 0 and books section 1
            // when both arrays are non-empty.
            addColumnItem(arrayMag, 3);
            addColumnItem(arrayBook, 2);
        }
        // If result2 or infopushlist is missing, the banner list is left as it was from the
        // previous parse.
        JSONObject result2 = result.optJSONObject("result2");
        if (result2 != null) {
            JSONObject infoPushList = result2.optJSONObject("infopushlist");
            if (infoPushList != null) {
                JSONArray bannerArray = infoPushList.optJSONArray("list");
                List<BannerInfo> bannerList = BannerInfo.getBannerListFromJson(bannerArray);
                indexInfo.setBannerList(bannerList);
            }
        }
        indexInfo.setItemInfo(itemInfoList);
        //更新界面
        refreshDada();
    }

    private void refreshDada() {
        initContainerUI();
        initBannerData();
    }

    /**
     * Splits long messages into chunks of 2001 minus the tag length. With a 13-character tag the
     * limit is 1988, so a 4000-character message logs 1988, 1988 and then 24 characters.
     */
    public void info(String msg) {
        int maxLength = 2001 - TAG.length();
        // 日志过长时分段输出
        while (msg.length() > maxLength) {
            MyLog.i(TAG, msg.substring(0, maxLength));
            msg = msg.substring(maxLength);
        }
        //剩余部分
        MyLog.i(TAG, msg);
    }

    /**
     * The listener is set before the empty check, but it is only reachable when banners exist,
     * because the banner is hidden otherwise.
     */
    private void initBannerData() {
        banner.setOnBannerClickListener(new OnBannerClickListener() {
            @Override
            public void OnBannerClick(int position) {
                // Subtracts one from the reported position, so position 1 maps to the first entry
                // of the banner list.
                BannerInfo info = indexInfo.getBannerList().get(position - 1);
                bannerSkipNews(info, false);
            }
        });
        if (indexInfo.getBannerList() != null && indexInfo.getBannerList().size() > 0) {
            banner.setVisibility(View.VISIBLE);
            List<String> imageUrls = new ArrayList<>();
            List<String> titles = new ArrayList<>();
            for (BannerInfo bannerInfo : indexInfo.getBannerList()) {
                imageUrls.add(bannerInfo.getCover());
                titles.add(bannerInfo.getTitle());
            }
            banner.setImages(imageUrls);
            banner.setBannerTitles(titles);
            banner.start();
        } else {
            banner.setVisibility(View.GONE);
        }
    }

    /**
     * Null or empty arrays add no section, so sections appear only for columns that have data.
     */
    private void addColumnItem(JSONArray array, int type) {
        if (array == null || array.length() == 0) {
            return;
        }
        BookIndexInfo.BookIndexItemInfo itemInfo = new BookIndexInfo.BookIndexItemInfo();
        String name = "";
        int resType = 1;
        // Maps the column type to a title and resType: 1 gives a recommendation list (resType 3),
        // 2 and 3 give grids (resType 1), and 4 gives a grid with a change button (resType 2).
        // Unknown types keep an empty title and resType 1.
        switch (type) {
            case 1:
                name = "荐书";
                resType = 3;
                break;
            case 2:
                name = "图书";
                resType = 1;
                break;
            case 3:
                name = "杂志";
                resType = 1;
                break;
            case 4:
                name = "时尚";
                resType = 2;
                break;
        }
        // The id keeps the column type, and the click handlers branch on it (1 news-style, 3
        // magazine).
        itemInfo.setId(type);
        itemInfo.setTitle(name);
        itemInfo.setResType(resType);
        if (1 == type) {
            itemInfo.setBookInformationList(Information.getInformationListAsJson(array));
        } else {
            // Magazines are capped at 4 and books at 3, matching the column counts used in
            // initContainerUI. Type 4 and unknown types keep the full list.
            if (3 == type) {
                List<BookInfo> bookList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    if (i == 4) {
                        break;
                    }
                    bookList.add(BookInfo.getMagazineAsJson(array.optJSONObject(i)));
                }
                itemInfo.setBookList(bookList);
            } else if (2 == type) {
                List<BookInfo> bookList = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    if (i == 3) {
                        break;
                    }
                    bookList.add(BookInfo.getBookAsJson(array.optJSONObject(i)));
                }
                itemInfo.setBookList(bookList);
            } else {
                itemInfo.setBookList(BookInfo.getBookListAsJson(array));
            }
        }
        itemInfoList.add(itemInfo);
    }

    /**
     * Bound through the xUtils Event annotation: back closes the screen and the search entry opens
     * SearchBooksActivity.
     */
    @Event({R.id.back_iv, R.id.search_books_tv})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.search_books_tv:
                mIntent = new Intent(mContext, SearchBooksActivity.class);
                startActivity(mIntent);
                break;
        }
    }

    /**
     * Opens a magazine as a web page through NewsDetailActivity, using the given title and url.
     */
    public static void gotoMagDetail(Context context, String title, String url) {
        NewsDetailActivity.jumpNews(context, title, url);
    }

    /**
     * Static so other screens can style their banners the same way; a null banner is ignored.
     * Width is match-parent and height comes from the y403 dimension.
     */
    public static void setBannerAttribute(Context context, Banner bannerView) {
        if (bannerView == null) {
            return;
        }
        CommonUtils.getScreenWidth(context);
        int bannerHeight = (int) context.getResources().getDimension(R.dimen.y403);
        ViewGroup.LayoutParams layoutParams = bannerView.getLayoutParams();
        if (layoutParams == null) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, bannerHeight);
            bannerView.setLayoutParams(params);
        } else {
            // Existing layout params are cast to LinearLayout.LayoutParams, so the banner must sit
            // inside a LinearLayout or this cast throws.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.height = bannerHeight;
            bannerView.setLayoutParams(params);
        }
        // Slides change every 8000 ms, and each image loads through BannerImageLoader.
        bannerView.setDelayTime(8000);
        bannerView.setBannerStyle(1);
        bannerView.setIndicatorGravity(6);
        bannerView.setImageLoader(new BannerImageLoader(true));
    }

    /**
     * Maps the four grid cells: 0 and 2 open the second screen with that position, 1 opens
     * ZzActivity, and 3 opens the essay page from the PHP host. Other positions are ignored.
     */
    class SktOnItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            switch (position) {
                case 0:
                case 2:
                    mIntent = new Intent(mContext, ZgswSecondActivity.class);
                    mIntent.putExtra("position", position);
                    startActivity(mIntent);
                    break;
                case 1:
                    mContext.startActivity(new Intent(mContext, ZzActivity.class));
                    break;
                case 3:
                    NewsDetailActivity.jumpNews(mContext, "征文", Urls.getPhpRequestUrl("s=/w1/Train/Wap/index&train_id=1"));
                    break;
            }
        }
    }

    /**
     * The type field is the section's index in indexInfo's item list, not its column id.
     */
    private class MyOnItemClickListener extends OnItemClickListener {
        int type = 0;

        public MyOnItemClickListener(int type) {
            this.type = type;
        }

        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // Ignores taps until at least one section has been parsed.
            if (indexInfo == null || indexInfo.getItemInfo().size() <= 0) {
                return;
            }
            int id = indexInfo.getItemInfo().get(type).getId();
            String cover = "";
            // Magazine sections (id 3) open the book's online url, and recommendation sections (id
            // 1) open the news detail. Every other id opens CommonBookDetailsActivity for the
            // tapped book.
            if (3 == id) {
                BookInfo bookInfo = indexInfo.getItemInfo().get(type).getBookList().get(position);
                gotoMagDetail(mContext, "" + bookInfo.getBookName(), bookInfo.getBookOnlineUrl());
            } else {
                if (1 == indexInfo.getItemInfo().get(type).getId()) {
                    Information information = indexInfo.getItemInfo().get(type).getBookInformationList().get(position);
                    TextView textView = view.findViewById(R.id.tv_title);
                    // Greys the tapped title so it reads as visited.
                    textView.setTextColor(Color.parseColor("#b5b5b5"));

                    // Uses the first cover when there is one, otherwise an empty string.
                    if (information.getCovers().size() != 0) {
                        cover = information.getCovers().get(0);
                    }
                    NewsDetailActivity.jumpNews(mContext, information.getId(), information.getTitle(), information.getDetailUrl(),
                            cover, "");
                } else {
                    BookInfo bookInfo = indexInfo.getItemInfo().get(type).getBookList().get(position);
                    CommonBookDetailsActivity.start(mContext, bookInfo);
                }
            }
        }
    }
}
