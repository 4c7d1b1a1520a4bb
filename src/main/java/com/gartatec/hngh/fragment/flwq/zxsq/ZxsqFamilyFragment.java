/*
 * Runs the family step of a multi-step application form, showing one row per family member plus
 * seven shared household fields. On each new view, onResume builds the member rows from the model
 * taken from ZxsqActivity, or starts one blank row when the model has none. It then appends the
 * shared fields after all member rows in viewList, which ViewIsEmptyListener checks to decide
 * whether the next button may proceed. Income edits and row changes recompute the household total
 * and per-person income. checkInfo writes everything back into the shared model when moving on or
 * when a save_flyz event arrives.
 */
package com.gartatec.hngh.fragment.flwq.zxsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.ViewIsEmptyListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * Layout and the click handler below are bound by xUtils annotations, so the injected views are
 * ready by the time init runs.
 */
@ContentView(R.layout.fragment_zxsq_family)
public class ZxsqFamilyFragment extends BaseFragment {

    @ViewInject(R.id.family_content_ll)
    LinearLayout family_content_ll;
    @ViewInject(R.id.add_family_member_tv)
    TextView add_family_member_tv;
    @ViewInject(R.id.family_address_et)
    EditText family_address_et;
    @ViewInject(R.id.family_code_et)
    EditText family_code_et;
    @ViewInject(R.id.family_tel_et)
    EditText family_tel_et;
    @ViewInject(R.id.family_people_count_et)
    EditText family_people_count_et;
    @ViewInject(R.id.family_money_count_tv)
    TextView family_money_count_tv;
    @ViewInject(R.id.family_capita_money_tv)
    TextView family_capita_money_tv;
    @ViewInject(R.id.family_money_description_et)
    EditText family_money_description_et;
    @ViewInject(R.id.family_view_ll)
    LinearLayout family_view_ll;
    @ViewInject(R.id.family_pre_view_tv)
    TextView family_pre_view_tv;
    @ViewInject(R.id.family_next_view_tv)
    TextView family_next_view_tv;
    @ViewInject(R.id.input_status_tv)
    TextView input_status_tv;

    @ViewInject(R.id.family_parent_sc)
    ScrollView family_parent_sc;

    /**
     * Fields checked for emptiness, in display order: six per member row, then the seven shared
     * fields. The delete handlers and next() find views by position, so the order must be kept.
     */
    ArrayList<View> viewList;
    /**
     * The seven shared household fields, kept apart so they can be added as one block after the
     * member rows.
     */
    ArrayList<View> statciViewList;
    ViewIsEmptyListener listener;

    FlyzZxsqModel flyzZxsqModel;
    ZxsqActivity activity;

    /**
     * Static and so shared by every instance. It mirrors the number of member rows: it rises on
     * each add, falls on each delete, and is the divisor for per-person income.
     */
    private static int FAMILY_COUNT = 0;
    /**
     * Static, so the one-time build is shared by all instances until onDestroyView sets it back to
     * true.
     */
    private static boolean onlyOne = true;//onResume 中只初始化一次
    /**
     * Registers for EventBus and resets the count and lists for a fresh view. It reads the model
     * from the host activity, which must be a ZxsqActivity or the cast fails.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);

        FAMILY_COUNT = 0;
        viewList = new ArrayList<>();
        statciViewList = new ArrayList<>();
        activity = (ZxsqActivity) getActivity();
        flyzZxsqModel = activity.getZxsqModel();
        // The listener keeps its own reference to the list, so each change to viewList below is
        // passed to it again with setNewList.
        listener = new ViewIsEmptyListener(mContext, viewList, family_next_view_tv);
        // A stat of -1 or 3 also makes the rows editable further down, and the button label then
        // includes the step number 2/4.
        if (flyzZxsqModel.getStat() == -1 || flyzZxsqModel.getStat() == 3) {
            family_next_view_tv.setText("下一步（2/4）");
        } else {
            family_next_view_tv.setText("下一步");
        }
        family_money_description_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows characters typed so far against 500, for example "（12/500）" after twelve
                // characters.
                input_status_tv.setText("（" + s.toString().length() + "/500）");
            }
        });
    }


    /**
     * Builds the rows only on the first resume after the view is created; later resumes return
     * early so typed input is not replaced.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!onlyOne) {
            return;
        }
        MyLog.i(TAG, "onResume-flyzZxsqModel.getFamily().getFamilyList().size(): " + flyzZxsqModel.getFamily().getFamilyList().size());
        FAMILY_COUNT = 0;
        // Clears any rows so the rebuild cannot duplicate them. Either value of isUseOldData leads
        // to the same choice: one blank row when the model has no members, otherwise one row per
        // stored member.
        family_content_ll.removeAllViews();

        // 没有家庭成员时，默认添加一个家庭成员
        if (activity.isUseOldData) {
            if (flyzZxsqModel.getFamily().getFamilyList().size() == 0) {
                addFamilyMember();
            } else {
                setMoreFamilyData();
            }
        } else {

            if (flyzZxsqModel.getFamily().getFamilyList().size() == 0) {
                addFamilyMember();
            } else {
                setMoreFamilyData();
            }
        }
        // Must run after the rows exist, so the shared fields end up behind all member fields in
        // viewList.
        addStaticViewList();

        // Fields are disabled only when the stat is 1, 2 or 4. Those values already differ from
        // -1, so the outer test does not change the result.
        if (flyzZxsqModel.getStat() != -1 || flyzZxsqModel.isSaveInfo()) {
            for (int i = 0; i < viewList.size(); i++) {
                View view = viewList.get(i);
                // EditText is a subclass of TextView, so it has to be tested first or the TextView
                // branch would take it.
                if (view instanceof EditText) {
                    EditText editText = (EditText) view;
                    if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 || flyzZxsqModel.getStat() == 4) {
                        editText.setEnabled(false);
                    }
                } else if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 || flyzZxsqModel.getStat() == 4) {
                        textView.setEnabled(false);
                        textView.setClickable(false);
                    }
                }
            }
        }
        onlyOne = false;
    }

    // 设置多个家庭成员信息
    private void setMoreFamilyData() {
        // Rows can be added only when the stat is -1 or 3. For any other stat, the fields filled
        // below come from the model and are then locked.
        if (flyzZxsqModel.getStat() == 3 || flyzZxsqModel.getStat() == -1) {
            add_family_member_tv.setVisibility(View.VISIBLE);
        } else {
            add_family_member_tv.setVisibility(View.GONE);
        }
        FlyzZxsqModel.Family family = flyzZxsqModel.getFamily();

        if (family.getFamilyList().size() != 0) {
            for (int i = 0; i < family.getFamilyList().size(); i++) {
                FAMILY_COUNT++;
                // Each stored member gets its own inflated row. The six input views in it are
                // later looked up again by id in calculationData, checkInfo and the delete
                // handler.
                View view = LayoutInflater.from(mContext).inflate(R.layout.flyz_family_content_layout, null);

                TextView delete_family_item_tv = view.findViewById(R.id.delete_family_item_tv);
                TextView family_option_count_tv = view.findViewById(R.id.family_option_count_tv);

                EditText family_member_name_tv = view.findViewById(R.id.family_member_name_tv);
                EditText family_memeber_age_et = view.findViewById(R.id.family_memeber_age_et);
                TextView family_memeber_relation_tv = view.findViewById(R.id.family_memeber_relation_tv);
                EditText family_memeber_company_et = view.findViewById(R.id.family_memeber_company_et);
                EditText family_member_contact_et = view.findViewById(R.id.family_member_contact_et);
                EditText family_member_money_et = view.findViewById(R.id.family_member_money_et);

                // The row is not yet added, so the child count is this row's zero-based index. The
                // label uses index plus one, and the same index becomes the delete button's tag.
                int childCount = family_content_ll.getChildCount();
                family_option_count_tv.setText("家庭成员（" + (childCount + 1) + "）");

                // 选择成员关系
                family_memeber_relation_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CommonUtils.showSelectPop(R.array.relation_type, R.array.relation_code, family_memeber_relation_tv, family_parent_sc, getActivity());
                    }
                });
                // Any change to a member's income recomputes the totals. setText on the income
                // field below also fires this before the row is attached, and the call at the end
                // of the iteration picks up the new row.
                family_member_money_et.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        calculationData();
                    }
                });

                // The tag holds the row's current index and is renumbered after every delete, so
                // it always matches the row's place in family_content_ll.
                delete_family_item_tv.setTag(childCount);
                delete_family_item_tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes this row's six fields from viewList, going from the last one
                        // down so earlier indices stay valid. Example: position 1 removes indices
                        // 11 down to 6.
                        final int position = (Integer) v.getTag();
                        int index = (position + 1) * 6 - 1;
                        while (position * 6 <= index) {
                            viewList.remove(index);
                            index--;
                        }

                        listener.setNewList(viewList);
                        family_content_ll.removeViewAt(position);

                        // Renumbers the labels and delete tags of the remaining rows so positions
                        // stay in step with viewList. For example, deleting row 0 of three turns
                        // rows 1 and 2 into 0 and 1.
                        for (int m = 0; m < family_content_ll.getChildCount(); m++) {
                            View view = family_content_ll.getChildAt(m);
                            TextView family_option_count_tv = view.findViewById(R.id.family_option_count_tv);
                            TextView delete_family_item_tv = view.findViewById(R.id.delete_family_item_tv);

                            family_option_count_tv.setText("家庭成员（" + (m + 1) + "）");
                            delete_family_item_tv.setTag(m);
                        }
                        showShortToast("删除成功");
                        FAMILY_COUNT--;
                        family_people_count_et.setText(FAMILY_COUNT + "");
                        calculationData();

                        if (FAMILY_COUNT > 1) {
                            delete_family_item_tv.setVisibility(View.VISIBLE);
                        } else {
                            delete_family_item_tv.setVisibility(View.GONE);
                        }
                    }
                });
                // Only a default; the stat-based choice that follows overrides this visibility.
                if (FAMILY_COUNT > 1) {
                    delete_family_item_tv.setVisibility(View.VISIBLE);
                } else {
                    delete_family_item_tv.setVisibility(View.GONE);
                }
                // The first row can never be deleted. Later rows show a delete button only when
                // the stat is 3 or -1, and the relation picker stays usable when the stat is 3.
                if (flyzZxsqModel.getStat() == 3) {
                    delete_family_item_tv.setVisibility(i == 0 ? View.GONE : View.VISIBLE);
                    family_memeber_relation_tv.setEnabled(true);
                    family_memeber_relation_tv.setClickable(true);
                } else {
                    delete_family_item_tv.setVisibility(i == 0 ? View.GONE : (flyzZxsqModel.getStat() == -1 ? View.VISIBLE : View.GONE));

                    family_member_name_tv.setEnabled(flyzZxsqModel.getStat() == -1);
                    family_memeber_age_et.setEnabled(flyzZxsqModel.getStat() == -1);
                    family_memeber_relation_tv.setEnabled(flyzZxsqModel.getStat() == -1);

                    family_memeber_company_et.setEnabled(flyzZxsqModel.getStat() == -1);
                    family_member_contact_et.setEnabled(flyzZxsqModel.getStat() == -1);
                    family_member_money_et.setEnabled(flyzZxsqModel.getStat() == -1);
                }

                // 获取家庭成员信息
                FlyzZxsqModel.Family family_me = (FlyzZxsqModel.Family) family.getFamilyList().get(i);
                // The relation code is stored in the tag and the display name in the text;
                // checkInfo reads back both.
                family_member_name_tv.setText(family_me.getFamili_name());
                family_memeber_age_et.setText(family_me.getFamily_age() + "");
                family_memeber_relation_tv.setText(family_me.getFamily_relation_Name());
                family_memeber_relation_tv.setTag(family_me.getFamily_relation());

                family_memeber_company_et.setText(family_me.getFamily_company());
                family_member_contact_et.setText(family_me.getFamily_member_phone());
                family_member_money_et.setText(family_me.getFamily_money() + "");


                MyLog.i(TAG, "成员姓名" + family_me.getFamili_name());
                family_content_ll.addView(view);

                // Once the shared fields are in viewList, a new row's six fields go just before
                // those last seven. Before that they are appended, which is the case during
                // onResume, since addStaticViewList runs afterwards.
                if (!statciViewList.isEmpty() && viewList.size() > 12) {
                    int insertIndex = viewList.size() - 7;
                    viewList.add(insertIndex, family_member_name_tv);
                    viewList.add(insertIndex + 1, family_memeber_age_et);
                    viewList.add(insertIndex + 2, family_memeber_relation_tv);
                    viewList.add(insertIndex + 3, family_memeber_company_et);
                    viewList.add(insertIndex + 4, family_member_contact_et);
                    viewList.add(insertIndex + 5, family_member_money_et);
                } else {
                    viewList.add(family_member_name_tv);
                    viewList.add(family_memeber_age_et);
                    viewList.add(family_memeber_relation_tv);

                    viewList.add(family_memeber_company_et);
                    viewList.add(family_member_contact_et);
                    viewList.add(family_member_money_et);
                }
                listener.setNewList(viewList);
                family_people_count_et.setText(FAMILY_COUNT + "");
                calculationData();
            }

        }


        // After the loop, the stored household values replace what the loop computed. This
        // includes the member count and the totals, and zeros are shown as empty.
        family_address_et.setText(family.getFamily_address());
        family_code_et.setText(family.getFamily_zipcode() + "");
        family_tel_et.setText(family.getFamily_tel());
        family_people_count_et.setText(family.getFamily_peopel_count() == 0 ? "" : family.getFamily_peopel_count() + "");
        family_money_count_tv.setText(family.getFamily_money_count() == 0d ? "" : family.getFamily_money_count() + "");
        family_capita_money_tv.setText(family.getFamily_capita_money() == 0d ? "" : family.getFamily_capita_money() + "");
        family_money_description_et.setText(family.getFamily_money_des());

        // Locks the shared fields for the same stats that lock the member fields in onResume.
        if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 || flyzZxsqModel.getStat() == 4) {
            family_address_et.setEnabled(false);
            family_code_et.setEnabled(false);
            family_tel_et.setEnabled(false);
            family_people_count_et.setEnabled(false);
            family_money_count_tv.setEnabled(false);
            family_capita_money_tv.setEnabled(false);
            family_money_description_et.setEnabled(false);
        }

    }

    // 初始化静态View
    private void addStaticViewList() {
        // Cleared first so repeated calls do not stack duplicate entries.
        statciViewList.clear();
        // The shared fields are tagged -1, which sets them apart from the member fields that
        // addFamilyMember tags with the member number.
        family_address_et.setTag(-1);
        family_code_et.setTag(-1);
        family_tel_et.setTag(-1);
        family_people_count_et.setTag(-1);
        family_money_count_tv.setTag(-1);
        family_capita_money_tv.setTag(-1);
        family_money_description_et.setTag(-1);

        statciViewList.add(family_address_et);statciViewList.add(family_code_et);statciViewList.add(family_tel_et);statciViewList.add(family_people_count_et);
        statciViewList.add(family_money_count_tv);statciViewList.add(family_capita_money_tv);statciViewList.add(family_money_description_et);

        // Appending puts the shared fields after every member field; the insert logic in the add
        // methods depends on this.
        viewList.addAll(statciViewList);
        listener.setNewList(viewList);
    }

    // 添加家庭成员（可能要添加多个）
    private void addFamilyMember() {
        // Stops at ten members; the count check happens before anything is inflated or
        // incremented.
        if (FAMILY_COUNT == 10) {
            showShortToast("家庭成员不能超过10项");
            return;
        }

        FAMILY_COUNT++;
        View view = LayoutInflater.from(mContext).inflate(R.layout.flyz_family_content_layout, null);
        TextView delete_family_item_tv = view.findViewById(R.id.delete_family_item_tv);
        TextView family_option_count_tv = view.findViewById(R.id.family_option_count_tv);

        int childCount = family_content_ll.getChildCount();
        family_option_count_tv.setText("家庭成员（" + (childCount + 1) + "）");

        // Same delete behaviour as rows built from the model: the tag is the zero-based row index,
        // renumbered after each removal.
        delete_family_item_tv.setTag(childCount);
        delete_family_item_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int position = (Integer) v.getTag();
                int index = (position + 1) * 6 - 1;
                while (position * 6 <= index) {
                    viewList.remove(index);
                    index--;
                }

                listener.setNewList(viewList);
                family_content_ll.removeViewAt(position);

                for (int m = 0; m < family_content_ll.getChildCount(); m++) {
                    View view = family_content_ll.getChildAt(m);
                    TextView family_option_count_tv = view.findViewById(R.id.family_option_count_tv);
                    TextView delete_family_item_tv = view.findViewById(R.id.delete_family_item_tv);

                    family_option_count_tv.setText("家庭成员（" + (m + 1) + "）");
                    delete_family_item_tv.setTag(m);
                }
                showShortToast("删除成功");
                FAMILY_COUNT--;
                family_people_count_et.setText(FAMILY_COUNT + "");
                calculationData();

                if (FAMILY_COUNT > 1) {
                    delete_family_item_tv.setVisibility(View.VISIBLE);
                } else {
                    delete_family_item_tv.setVisibility(View.GONE);
                }
            }
        });

        if (FAMILY_COUNT > 1) {
            delete_family_item_tv.setVisibility(View.VISIBLE);
        } else {
            delete_family_item_tv.setVisibility(View.GONE);
        }

        family_content_ll.addView(view);
        EditText family_member_name_tv = view.findViewById(R.id.family_member_name_tv);
        EditText family_memeber_age_et = view.findViewById(R.id.family_memeber_age_et);
        final TextView family_memeber_relation_tv = view.findViewById(R.id.family_memeber_relation_tv);
        EditText family_memeber_company_et = view.findViewById(R.id.family_memeber_company_et);
        EditText family_member_contact_et = view.findViewById(R.id.family_member_contact_et);
        EditText family_member_money_et = view.findViewById(R.id.family_member_money_et);

        // Each field of the new row is tagged with its one-based member number. For example, the
        // third member's fields carry 3.
        family_member_name_tv.setTag(FAMILY_COUNT);
        family_memeber_age_et.setTag(FAMILY_COUNT);
        family_memeber_relation_tv.setTag(FAMILY_COUNT);

        family_memeber_company_et.setTag(FAMILY_COUNT);
        family_member_contact_et.setTag(FAMILY_COUNT);
        family_member_money_et.setTag(FAMILY_COUNT);

        family_memeber_relation_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showSelectPop(R.array.relation_type, R.array.relation_code, family_memeber_relation_tv, family_parent_sc, getActivity());
            }
        });

        family_member_money_et.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                calculationData();
            }
        });

        // With at least one row and the seven shared fields present, the size is over 12, so the
        // row goes before the shared block. Example: size 13 means one row, and the new fields
        // take indices 6 to 11.
        if (viewList.size() > 12) {
            int insertIndex = viewList.size() - 7;
            viewList.add(insertIndex, family_member_name_tv);
            viewList.add(insertIndex + 1, family_memeber_age_et);
            viewList.add(insertIndex + 2, family_memeber_relation_tv);
            viewList.add(insertIndex + 3, family_memeber_company_et);
            viewList.add(insertIndex + 4, family_member_contact_et);
            viewList.add(insertIndex + 5, family_member_money_et);
        } else {
            viewList.add(family_member_name_tv);
            viewList.add(family_memeber_age_et);
            viewList.add(family_memeber_relation_tv);

            viewList.add(family_memeber_company_et);
            viewList.add(family_member_contact_et);
            viewList.add(family_member_money_et);
        }
        listener.setNewList(viewList);
        family_people_count_et.setText(FAMILY_COUNT + "");
        calculationData();
    }

    /**
     * Tapping either computed total also triggers a recalculation, besides the add, back and next
     * actions.
     */
    @Event(value = {R.id.add_family_member_tv, R.id.family_pre_view_tv, R.id.family_next_view_tv, R.id.family_capita_money_tv, R.id.family_money_count_tv})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_family_member_tv:
                addFamilyMember();
                break;
            case R.id.family_capita_money_tv:
                calculationData();
                break;
            case R.id.family_money_count_tv:
                calculationData();
                break;
            case R.id.family_pre_view_tv:
                EventBus.getDefault().post(new EventUtil("family_pre"));
                break;
            case R.id.family_next_view_tv:
                next();
                break;
        }
    }

    // 计算家庭信息
    private void calculationData() {
        // 先计算家庭总收入
        double sumMoney = 0d;
        // Sums the income field of each row, skipping empty ones. Text that is not a number makes
        // parseDouble throw.
        for (int m = 0; m < family_content_ll.getChildCount(); m++) {
            View view = family_content_ll.getChildAt(m);
            EditText family_member_money_et = view.findViewById(R.id.family_member_money_et);
            if (!TextUtils.isEmpty(family_member_money_et.getText().toString().trim())) {
                sumMoney += Double.parseDouble(family_member_money_et.getText().toString().trim());
            }
        }
        // The total is shown as plain double text. For example, 3000 and 1500 give "4500.0".
        family_money_count_tv.setText(sumMoney + "");
        // 再计算人均收入
        double capitalMoney = sumMoney / FAMILY_COUNT;
        // Per-person income is the total divided by the member count, shown with two decimals. For
        // example, 4500.0 over 2 members gives "2250.00".
        DecimalFormat df = new DecimalFormat("0.00");
        family_capita_money_tv.setText(df.format(capitalMoney) + "");
    }

    /*跳往下一页*/
    private void next() {
        // When a field is still empty, the listener's POSITION is an index into viewList, and that
        // view's hint is shown as the prompt. The fragment stays on this step.
        if (!listener.isCanNext) {
            if (listener.POSITION != -1) {
                View v = viewList.get(listener.POSITION);
                if (v instanceof EditText) {
                    EditText editText = (EditText) v;
                    showShortToast(editText.getHint().toString());
                } else if (v instanceof TextView) {
                    TextView textView = (TextView) v;
                    showShortToast(textView.getHint().toString());
                }
            }
            return;
        }
        // The model must be updated before the event is posted, so the next step sees the current
        // data.
        checkInfo();
        EventBus.getDefault().post(new EventUtil("family_next"));
    }

    /**
     * Reads the rows back in screen order and builds a new Family record for each. These go into a
     * container Family that also carries the shared fields, and it replaces the model's family.
     */
    private void checkInfo() {
        // 组装家庭信息数据
        ArrayList<FlyzZxsqModel.Family> familyList = new ArrayList<>();

        for (int i = 0; i < family_content_ll.getChildCount(); i++) {

            View view = family_content_ll.getChildAt(i);
            EditText family_member_name_tv = view.findViewById(R.id.family_member_name_tv);
            EditText family_memeber_age_et = view.findViewById(R.id.family_memeber_age_et);
            TextView family_memeber_relation_tv = view.findViewById(R.id.family_memeber_relation_tv);
            EditText family_memeber_company_et = view.findViewById(R.id.family_memeber_company_et);
            EditText family_member_contact_et = view.findViewById(R.id.family_member_contact_et);
            EditText family_member_money_et = view.findViewById(R.id.family_member_money_et);

            FlyzZxsqModel.Family family = new FlyzZxsqModel.Family();
            family.setFamili_name(family_member_name_tv.getText().toString().trim());
            // Age and income are read with Integer.parseInt, so empty text or a value such as
            // 1500.5 throws NumberFormatException.
            family.setFamily_age(Integer.parseInt(family_memeber_age_et.getText().toString().trim()));
            // The relation is read from the tag as a String code, the value setMoreFamilyData
            // stores there.
            family.setFamily_relation((String) family_memeber_relation_tv.getTag());
            family.setFamily_relation_Name(family_memeber_relation_tv.getText().toString());
            family.setFamily_company(family_memeber_company_et.getText().toString().trim());
            family.setFamily_member_phone(family_member_contact_et.getText().toString().trim());
            family.setFamily_money(Integer.parseInt(family_member_money_et.getText().toString().trim()));
            familyList.add(family);
        }

        FlyzZxsqModel.Family family = new FlyzZxsqModel.Family();
        family.setFamilyList(familyList);
        family.setFamily_address(family_address_et.getText().toString().trim());
        family.setFamily_zipcode(family_code_et.getText().toString().trim());
        family.setFamily_tel(family_tel_et.getText().toString().trim());
        // The total and per-person income are parsed from the text calculationData wrote, so they
        // must hold numbers at this point.
        family.setFamily_peopel_count(Integer.parseInt(family_people_count_et.getText().toString().trim()));
        family.setFamily_money_count(Double.parseDouble(family_money_count_tv.getText().toString().trim()));
        family.setFamily_capita_money(Double.parseDouble(family_capita_money_tv.getText().toString().trim()));
        family.setFamily_money_des(family_money_description_et.getText().toString().trim());

        flyzZxsqModel.setFamily(family);

    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        // Handled at once, so the model is written before the poster reads it; onUIThreadTodo acts
        // only on save_flyz.
        this.eventUtil = eventUtil;
        onUIThreadTodo();
    }

    /**
     * Saves only when the save_flyz message arrives and the listener reports all checked fields
     * filled.
     */
    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null && eventUtil.getMsg().equals("save_flyz") && listener.isCanNext) {
            checkInfo();
        }
    }

    /**
     * Resets the static flag so the next view built for this fragment rebuilds its rows in
     * onResume.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onlyOne = true;
    }
}
