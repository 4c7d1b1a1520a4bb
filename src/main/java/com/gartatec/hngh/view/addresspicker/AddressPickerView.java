/*
 * Builds a header with a sure action, a row of three level tabs and a list, all in code, and
 * drives them from a JSON array read once from assets. The picked province object, city object and
 * district name, together with the current level, are shared state: onPick records a pick and
 * moves down a level, showLevel refills the list and redraws the tabs from that state, and onSure
 * joins the three names. Tapping a tab only lists that level again; deeper picks stay until a new
 * pick above them clears them.
 */
package com.gartatec.hngh.view.addresspicker;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.gartatec.hngh.utils.MyLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Province → city → district picker over the region list in assets/addresspicker_region.json.
 * The tabs show the picks so far (tap one to pick that level again); "确定" reports the whole
 * address once a district is picked.
 */
public class AddressPickerView extends LinearLayout {

    private static final String TAG = "AddressPickerView";
    private static final String REGION_FILE = "addresspicker_region.json";
    private static final int SELECTED_COLOR = 0xFF1E6FFF;
    private static final int NORMAL_COLOR = 0xFF333333;

    /**
     * Empty by default, so a failed load leaves level 0 with an empty list rather than a null
     * array.
     */
    private JSONArray provinces = new JSONArray();
    private JSONObject province;
    private JSONObject city;
    /**
     * Only the district is kept as a plain name; province and city stay as objects because their
     * child arrays are read from them.
     */
    private String district;
    /**
     * 0 province, 1 city, 2 district; decides what onPick does with a tapped row.
     */
    private int level;
    private final TextView[] tabs = new TextView[3];
    /**
     * Backing list of the adapter; it is cleared and refilled in place and then
     * notifyDataSetChanged is called, so the adapter always holds this same list.
     */
    private final List<String> names = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private OnAddressPickerSureListener listener;

    public AddressPickerView(Context context) {
        this(context, null);
    }

    public AddressPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        initView(context);
        loadRegions(context);
        // Runs after initView, because showLevel uses the adapter and tabs created there.
        showLevel(0);
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void initView(Context context) {
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView titleTv = new TextView(context);
        titleTv.setText("选择地址");
        titleTv.setTextColor(NORMAL_COLOR);
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleTv.setPadding(dp(16), 0, 0, 0);
        bar.addView(titleTv, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        TextView sureTv = new TextView(context);
        sureTv.setText("确定");
        sureTv.setTextColor(SELECTED_COLOR);
        sureTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        sureTv.setPadding(dp(16), dp(12), dp(16), dp(12));
        sureTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSure();
            }
        });
        bar.addView(sureTv);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout tabBar = new LinearLayout(context);
        tabBar.setPadding(dp(8), 0, dp(8), 0);
        for (int i = 0; i < tabs.length; i++) {
            final int tabLevel = i;
            TextView tab = new TextView(context);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setPadding(dp(8), dp(8), dp(8), dp(8));
            tab.setSingleLine(true);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLevel(tabLevel);
                }
            });
            tabs[i] = tab;
            tabBar.addView(tab);
        }
        addView(tabBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View line = new View(context);
        line.setBackgroundColor(0xFFE5E5E5);
        addView(line, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        ListView listView = new ListView(context);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onPick(position);
            }
        });
        // Zero height with weight 1 lets the list fill whatever the bars leave.
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    private void loadRegions(Context context) {
        try {
            InputStream in = context.getAssets().open(REGION_FILE);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            // Reads the asset in 4 KB chunks into memory, then decodes the whole as UTF-8 before
            // parsing.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            provinces = new JSONArray(out.toString("UTF-8"));
        } catch (Exception e) {
            MyLog.e(TAG, "读取地区数据失败：" + e.getMessage());
        }
    }

    private void onPick(int position) {
        if (level == 0) {
            province = provinces.optJSONObject(position);
            city = null;
            district = null;
            showLevel(1);
        } else if (level == 1) {
            // Relies on each province object holding a "city" array of objects, each with a "name"
            // and an "area" array.
            city = province.optJSONArray("city").optJSONObject(position);
            district = null;
            showLevel(2);
        } else {
            // Districts are plain strings, so the list text is the pick itself; showLevel(2) stays
            // on the last level and only refreshes the tab texts.
            district = names.get(position);
            showLevel(2);
        }
    }

    private void showLevel(int newLevel) {
        // Refuses a level whose parent pick is missing, leaving the level, list and tabs as they
        // were.
        if ((newLevel >= 1 && province == null) || (newLevel == 2 && city == null)) {
            return;
        }
        level = newLevel;
        names.clear();
        if (level == 0) {
            addNames(provinces, true);
        } else if (level == 1) {
            addNames(province.optJSONArray("city"), true);
        } else {
            addNames(city.optJSONArray("area"), false);
        }
        adapter.notifyDataSetChanged();
        // An unpicked level shows "请选择" as a placeholder.
        String[] texts = {province == null ? "请选择" : province.optString("name"),
                city == null ? "请选择" : city.optString("name"),
                district == null ? "请选择" : district};
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setText(texts[i]);
            // A tab shows only once its parent is picked: after a province, tabs 0 and 1 show, and
            // the district tab appears after a city.
            tabs[i].setVisibility(i == 0 || (i == 1 && province != null) || (i == 2 && city != null) ? VISIBLE : GONE);
            tabs[i].setTextColor(i == level ? SELECTED_COLOR : NORMAL_COLOR);
        }
    }

    private void addNames(JSONArray array, boolean objects) {
        if (array == null) {
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            // Provinces and cities are objects read by "name"; districts in "area" are plain
            // strings, hence the flag.
            names.add(objects ? array.optJSONObject(i).optString("name") : array.optString(i));
        }
    }

    private void onSure() {
        // All three levels are required; otherwise a toast asks for a complete address and the
        // listener is not called.
        if (province == null || city == null || district == null) {
            Toast.makeText(getContext(), "请选择完整的地址", Toast.LENGTH_SHORT).show();
            return;
        }
        String cityName = city.optString("name");
        // Counties governed by the province directly are named without their grouping.
        if (cityName.startsWith("省直辖")) {
            // With province P, such a city and district D, the reported address is P + D instead
            // of P + city + D.
            cityName = "";
        }
        // Without a listener, tapping sure on a complete address does nothing.
        if (listener != null) {
            listener.onSureClick(province.optString("name") + cityName + district);
        }
    }

    public void setOnAddressPickerSure(OnAddressPickerSureListener listener) {
        this.listener = listener;
    }

    public interface OnAddressPickerSureListener {
        void onSureClick(String address);
    }
}
