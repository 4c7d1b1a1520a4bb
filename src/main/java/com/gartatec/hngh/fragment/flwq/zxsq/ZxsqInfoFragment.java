/*
 * Shows and collects the applicant's personal details for the multi-step application hosted by
 * ZxsqActivity, reading and writing the activity's shared FlyzZxsqModel. init builds viewList, the
 * ordered list of required input views. refreshData then fills the form from the model and adds
 * the agent fields the model calls for. It either hands the list to a ViewIsEmptyListener (new
 * application, stat -1) or locks the views (stat 1, 2 or 4). EventBus messages keep the page in
 * step with the activity: set_flyz_data reloads it, form_type_N reshapes the required list, and
 * save_flyz copies the inputs back into the model, as the next button does before it posts
 * info_next.
 */
package com.gartatec.hngh.fragment.flwq.zxsq;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.flwq.ZxsqActivity;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.FlyzZxsqModel;
import com.gartatec.hngh.utils.CommonUtils;
import com.gartatec.hngh.utils.MyLog;
import com.gartatec.hngh.utils.VerifyIdCard;
import com.gartatec.hngh.utils.ViewIsEmptyListener;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_zxsq_info)
public class ZxsqInfoFragment extends BaseFragment
{
    @ViewInject(R.id.info_parent_scollview)
    ScrollView info_parent_scollview;
    @ViewInject(R.id.info_next_tv)
    TextView info_next_tv;
    @ViewInject(R.id.name_et)
    EditText name_et;
    @ViewInject(R.id.idcard_et)
    EditText idcard_et;
    @ViewInject(R.id.sex_tv)
    TextView sex_tv;
    @ViewInject(R.id.birthday_tv)
    TextView birthday_tv;
    @ViewInject(R.id.nation_tv)
    TextView nation_tv;
    @ViewInject(R.id.phone_et)
    EditText phone_et;
    @ViewInject(R.id.house_registration_tv)
    TextView house_registration_tv;
    @ViewInject(R.id.job_et)
    EditText job_et;
    @ViewInject(R.id.tv_job_address)
    TextView tv_job_address;
    @ViewInject(R.id.work_unit_et)
    EditText work_unit_et;
    @ViewInject(R.id.agent_house_address_et)
    EditText agent_house_address_et;
    @ViewInject(R.id.agent_capita_money_et)
    EditText agent_capita_money_et;
    @ViewInject(R.id.agent_family_capita_money_et)
    EditText agent_family_capita_money_et;
    @ViewInject(R.id.agent_ll)
    LinearLayout agent_ll;
    @ViewInject(R.id.agent_more_ll)
    LinearLayout agent_more_ll;

    ZxsqActivity activity;
    /**
     * Ordered required inputs: the nine base views sit at indexes 0 to 8. Work unit and home
     * address are inserted at 8 and 9, which pushes the job address to 10, and the two money
     * fields are appended at the end. next() reads listener.POSITION as an index into this list,
     * so the listener must always hold the current order.
     */
    ArrayList<View> viewList;

    /**
     * Re-read from the activity on every refreshData call, so a model replaced there is picked up
     * before the form is filled.
     */
    FlyzZxsqModel flyzZxsqModel;

    /**
     * Scratch copies of the inputs, overwritten on every checkInfo call just before they are
     * written to the model.
     */
    private String name = "";
    private String idCard = "";
    private String sex = "";
    private String sexName = "";
    private String birthday = "";
    private String nation = "";
    private String nationName = "";
    private String tel = "";
    private String house_registration = "";
    private String job = "";
    private String jobAddress = "";
    private String work_unit ="";
    private String agent_house_address="";
    /**
     * Set in checkInfo only for form type 2; empty input gives 0.
     */
    private int agent_family_capita_money=0;
    private int agent_capita_money=0;
    /**
     * Created only while the stat is -1. It stays null otherwise, and next() treats null as leave
     * to go on.
     */
    ViewIsEmptyListener listener;

    @Override
    protected void init(Bundle bundle)
    {
        // Registration here pairs with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        viewList = new ArrayList<>();
        // The cast requires the host activity to be a ZxsqActivity; any other host throws
        // ClassCastException.
        activity = (ZxsqActivity) getActivity();
        flyzZxsqModel = activity.getZxsqModel();

        // The nine base views go in first, in screen order; refreshData inserts the agent fields
        // by index, so this list must exist before it runs.
        viewList.add(name_et);
        viewList.add(idcard_et);
        viewList.add(sex_tv);
        viewList.add(birthday_tv);
        viewList.add(nation_tv);
        viewList.add(phone_et);
        viewList.add(house_registration_tv);
        viewList.add(job_et);
        viewList.add(tv_job_address);
        // Runs before the ID watcher below is attached, so filling the ID number from the model
        // does not overwrite the saved sex and birthday.
        refreshData();

        idcard_et.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
                // Every edit resets sex and birthday to the normal text colour before the number
                // is checked again.
                sex_tv.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
                birthday_tv.setTextColor(mContext.getResources().getColor(R.color.text_dark_gray));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Below 15 characters nothing is derived. From 15 on, every change re-runs the
                // check, and a half-typed or invalid number leaves the last derived sex and
                // birthday on screen.
                if (s.toString().length() >= 15)
                {
                    VerifyIdCard verifyIdCard = new VerifyIdCard(s.toString().trim());
                    if (verifyIdCard.isCorrect() == 0)
                    {
                        idcard_et.setTextColor(getResources().getColor(R.color.text_dark_gray));
                        sex_tv.setText(verifyIdCard.getSex());
                        // isCorrect() of 0 marks a valid number; 男 (male) gives tag "1" and
                        // anything else "2", the code checkInfo later stores as sex.
                        sex_tv.setTag(verifyIdCard.getSex().equals("男") ? "1" : "2");
                        birthday_tv.setText(verifyIdCard.getBirthday());
                    }
                }
            }
        });

        // Stat -1 is a new application, so the form is prefilled from the logged-in user (the
        // application opens without a login too). The watcher is already attached, so setting
        // the ID number here can also fill sex and birthday.
        if (flyzZxsqModel.getStat() == -1 && App.getInstance().getUserInfo() != null)
        {
            name_et.setText(App.getInstance().getUserInfo().getRealName());
            idcard_et.setText(App.getInstance().getUserInfo().getMemberCardModel().getCertificate_num());
            // setText on the ID field has already run the watcher, so the profile's sex replaces
            // whatever was derived from the card.
            sex_tv.setText(App.getInstance().getUserInfo().getSex());
            sex_tv.setTag(App.getInstance().getUserInfo().getSex().equals("男") ? "1" : "2");
            String card = App.getInstance().getUserInfo().getMemberCardModel().getCertificate_num();
            // The birthday is taken from the card only when the card verifies; otherwise the field
            // keeps what refreshData filled in.
            VerifyIdCard verifyIdCard = new VerifyIdCard(card);
            if (verifyIdCard.isCorrect() == 0)
            {
                birthday_tv.setText(verifyIdCard.getBirthday());
            }
        }
    }

    /**
     * Rebuilds the form from the model. Agent views are removed first, so repeated calls (from
     * init and from each set_flyz_data) never insert them twice. Shape "1" is checked before
     * person type "5", so a model with both gets only the two agent fields. setData gets 1, 2 or 3
     * for the locked stats 1, 2 and 4, and 11, 22 or 33 otherwise. For example, person type 5 with
     * stat 3 gives 33, which fills all four agent fields and leaves them editable.
     */
    public void refreshData()
    {
        flyzZxsqModel = activity.getZxsqModel();
        removeAgentViews();
        MyLog.i(TAG,"flyzZxsqModel.getPersonType(): "+flyzZxsqModel.getPersonType()+"  flyzZxsqModel.getShape(): "+flyzZxsqModel.getShape());
        MyLog.i(TAG,"flyzZxsqModel.getName(): "+flyzZxsqModel.getName());
        if (flyzZxsqModel.getShape().equals("1")){
            agent_ll.setVisibility(View.VISIBLE);
            // Index 8 holds the job address in the base list, so the agent fields land before it:
            // job, work unit, home address, job address.
            viewList.add(8, work_unit_et);
            viewList.add(9, agent_house_address_et);
            if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 || flyzZxsqModel.getStat() == 4)
            {
                setData(2);
            }else {
                setData(22);
            }
        }else if (flyzZxsqModel.getPersonType().equals("5")){
            agent_ll.setVisibility(View.VISIBLE);
            viewList.add(8, work_unit_et);
            viewList.add(9, agent_house_address_et);
            agent_more_ll.setVisibility(View.VISIBLE);
            // The money fields are appended after the job address, at indexes 11 and 12.
            viewList.add(agent_capita_money_et);
            viewList.add(agent_family_capita_money_et);

            if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 || flyzZxsqModel.getStat() == 4)
            {
                setData(3);
            }else {
                setData(33);
            }
            info_next_tv.setText("下一步（1/3）");

        }else {
            if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 || flyzZxsqModel.getStat() == 4)
            {
                setData(1);
            }else {
                setData(11);
            }
            info_next_tv.setText("下一步（1/4）");
        }

        //新申请时监听必填项是否已填写
        if (flyzZxsqModel.getStat() == -1)
        {
            // The listener is built once and afterwards only handed the new list, so its positions
            // match viewList after the agent fields move.
            if (listener == null)
            {
                listener = new ViewIsEmptyListener(mContext, viewList, info_next_tv);
            }
            else
            {
                listener.setNewList(viewList);
            }
        }
        else
        {
            // For any stat other than -1 the next button is enabled outright. For stat 1, 2 and 4,
            // every view in the list is also made unclickable and disabled, on top of what setData
            // did.
            info_next_tv.setClickable(true);
            info_next_tv.setBackgroundResource(R.drawable.btn_solid_conners_blue);
            if (flyzZxsqModel.getStat() == 1 || flyzZxsqModel.getStat() == 2 || flyzZxsqModel.getStat() == 4)
            {
                for (int i = 0; i < viewList.size(); i++)
                {
                    View view = viewList.get(i);
                    view.setClickable(false);
                    view.setEnabled(false);
                }
            }
        }
    }

    @Subscribe
    public void onEvent(EventUtil event)
    {
        // Handled at once (posts come on the main thread): deferring through the Handler let a
        // second post ("form_type_N" right after "set_flyz_data") overwrite eventUtil first.
        this.eventUtil = event;
        onUIThreadTodo();
    }

    @Override
    public void onUIThreadTodo()
    {
        super.onUIThreadTodo();
        // Dispatches on the last received message; messages not listed here do nothing.
        if (eventUtil != null)
        {
            if (eventUtil.getMsg().equals("set_flyz_data"))
            {
                refreshData();
            }
            else if (eventUtil.getMsg().equals("form_type_0"))
            {
                // Form type 0 hides the agent fields, drops them from the required list and labels
                // the button as step 1 of 4.
                info_next_tv.setText("下一步（1/4）");
                agent_ll.setVisibility(View.GONE);
                agent_more_ll.setVisibility(View.GONE);
                removeAgentViews();
                listener.setNewList(viewList);
            }
            else if (eventUtil.getMsg().equals("form_type_1"))
            {
                // Each of these events takes the agent fields out first, so they are inserted at
                // indexes 8 and 9 only once, and then hands the list to the listener.
                info_next_tv.setText("下一步（1/3）");
                agent_ll.setVisibility(View.VISIBLE);
                agent_more_ll.setVisibility(View.GONE);
                removeAgentViews();
                viewList.add(8, work_unit_et);
                viewList.add(9, agent_house_address_et);
                listener.setNewList(viewList);
            }
            else if (eventUtil.getMsg().equals("form_type_2"))
            {
                // Form type 2 also shows the two money fields and requires them, appended after
                // the job address.
                agent_ll.setVisibility(View.VISIBLE);
                agent_more_ll.setVisibility(View.VISIBLE);
                info_next_tv.setText("下一步（1/3）");
                removeAgentViews();

                viewList.add(8, work_unit_et);
                viewList.add(9, agent_house_address_et);
                viewList.add(agent_capita_money_et);
                viewList.add(agent_family_capita_money_et);
                listener.setNewList(viewList);
            }
            else if (eventUtil.getMsg().equals("save_flyz"))
            {
                // The activity's save request copies the inputs into the model without the
                // emptiness check that next() applies.
                checkInfo();
            }
        }
    }

    /**
     * Copies the form into the model. The base fields are always written. Form type 2 writes all
     * four agent fields, form type 1 only work unit and home address, and any other form type
     * leaves the model's agent fields as they were. The form type comes from the model, not from
     * the shape and person type refreshData uses.
     */
    private void checkInfo()
    {
        name = name_et.getText().toString().trim();
        idCard = idcard_et.getText().toString().trim();
        // Sex is stored from the tag (the 1/2 code), while the visible text goes to sexName.
        sex = (String) sex_tv.getTag();
        sexName = sex_tv.getText().toString();
        birthday = birthday_tv.getText().toString().trim();
        // Concatenating with "" turns a missing tag into the string "null".
        nation = nation_tv.getTag()+"";
        nationName = nation_tv.getText().toString();
        tel = phone_et.getText().toString().trim();
        house_registration = house_registration_tv.getText().toString().trim();
        job = job_et.getText().toString().trim();
        jobAddress = tv_job_address.getText().toString().trim();
        work_unit = work_unit_et.getText().toString().trim();
        agent_house_address = agent_house_address_et.getText().toString().trim();

        flyzZxsqModel.setName(name);
        flyzZxsqModel.setIdCard(idCard);
        flyzZxsqModel.setSex(sex);
        flyzZxsqModel.setSexName(sexName);
        flyzZxsqModel.setBirthday(birthday);
        flyzZxsqModel.setNation(nation);
        flyzZxsqModel.setNationName(nationName);
        flyzZxsqModel.setPhone(tel);
        flyzZxsqModel.setHouse_regsitration(house_registration);
        flyzZxsqModel.setJob(job);
        flyzZxsqModel.setJob_address(jobAddress);

        if (flyzZxsqModel.getFormType()==2){
            // Non-empty text goes through Integer.parseInt, so it must be a whole number in int
            // range; empty text stores 0.
            if (!agent_capita_money_et.getText().toString().trim().equals("")){
                agent_capita_money = Integer.parseInt(agent_capita_money_et.getText().toString().trim());
            }else {
                agent_capita_money =0;
            }
            if (!agent_family_capita_money_et.getText().toString().trim().equals("")){
                agent_family_capita_money = Integer.parseInt(agent_family_capita_money_et.getText().toString().trim());
            }else {
                agent_family_capita_money = 0;
            }
            flyzZxsqModel.setAgent_capita_money(agent_capita_money);
            flyzZxsqModel.setAgent_family_capita_money(agent_family_capita_money);
            flyzZxsqModel.setWork_unit(work_unit);
            flyzZxsqModel.setAgent_house_address(agent_house_address);
        }else if (flyzZxsqModel.getFormType()==1){
            flyzZxsqModel.setWork_unit(work_unit);
            flyzZxsqModel.setAgent_house_address(agent_house_address);
        }
    }
    /**
     * Fills the base fields from the model, then acts on formType. Cases 1, 2 and 3 disable every
     * view now in viewList. Cases 2 and 22 fill work unit and home address, and 3 and 33 fill
     * those plus the two money fields. 11 matches no case, so only the base fields are filled.
     */
    private void setData(int formType)
    {
        MyLog.i(TAG,"type: "+formType);
        name_et.setText(flyzZxsqModel.getName());
        idcard_et.setText(flyzZxsqModel.getIdCard());
        sex_tv.setText(flyzZxsqModel.getSexName());
        sex_tv.setTag(flyzZxsqModel.getSex());
        birthday_tv.setText(flyzZxsqModel.getBirthday());
        nation_tv.setText(flyzZxsqModel.getNationName());
        nation_tv.setTag(flyzZxsqModel.getNation());
        phone_et.setText(flyzZxsqModel.getPhone());
        house_registration_tv.setText(flyzZxsqModel.getHouse_regsitration());
        job_et.setText(flyzZxsqModel.getJob());
        tv_job_address.setText(flyzZxsqModel.getJob_address());

        switch (formType){
            case 1:
                for (int i = 0; i < viewList.size(); i++){
                    View view = viewList.get(i);
                    // EditText extends TextView, so edit fields are caught by this branch and are
                    // disabled but keep their clickable flag; other text views are also made
                    // unclickable.
                    if (view instanceof EditText){
                        ((EditText) view).setEnabled(false);
                    }else if (view instanceof TextView){
                        ((TextView) view).setEnabled(false);
                        ((TextView) view).setClickable(false);
                    }
                }
                break;
            case 2:
                for (int i = 0; i < viewList.size(); i++){
                    View view = viewList.get(i);
                    if (view instanceof EditText){
                        ((EditText) view).setEnabled(false);
                    }else if (view instanceof TextView){
                        ((TextView) view).setEnabled(false);
                        ((TextView) view).setClickable(false);
                    }
                }
                work_unit_et.setText(flyzZxsqModel.getWork_unit());
                agent_house_address_et.setText(flyzZxsqModel.getAgent_house_address());
                break;
            case 3:
                for (int i = 0; i < viewList.size(); i++){
                    View view = viewList.get(i);
                    if (view instanceof EditText){
                        ((EditText) view).setEnabled(false);
                    }else if (view instanceof TextView){
                        ((TextView) view).setEnabled(false);
                        ((TextView) view).setClickable(false);
                    }
                }
                work_unit_et.setText(flyzZxsqModel.getWork_unit());
                agent_house_address_et.setText(flyzZxsqModel.getAgent_house_address());
                // Money values are ints shown as decimal text, so a stored 0 appears as "0", not
                // as an empty field.
                agent_capita_money_et.setText(flyzZxsqModel.getAgent_capita_money()+"");
                agent_family_capita_money_et.setText(flyzZxsqModel.getAgent_family_capita_money()+"");
                break;
            case 22:
                work_unit_et.setText(flyzZxsqModel.getWork_unit());
                agent_house_address_et.setText(flyzZxsqModel.getAgent_house_address());
                break;
            case 33:
                work_unit_et.setText(flyzZxsqModel.getWork_unit());
                agent_house_address_et.setText(flyzZxsqModel.getAgent_house_address());
                agent_capita_money_et.setText(flyzZxsqModel.getAgent_capita_money()+"");
                agent_family_capita_money_et.setText(flyzZxsqModel.getAgent_family_capita_money()+"");
                break;

        }
    }

    /**
     * List.remove(Object) drops the first match and ignores views not in the list, so this works
     * whether none, two or all four agent fields are present.
     */
    private void removeAgentViews()
    {
        viewList.remove(work_unit_et);
        viewList.remove(agent_house_address_et);
        viewList.remove(agent_capita_money_et);
        viewList.remove(agent_family_capita_money_et);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Event({R.id.sex_tv, R.id.nation_tv, R.id.birthday_tv, R.id.info_next_tv, R.id.house_registration_tv, R.id.tv_job_address})
    private void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.info_next_tv:
                next();
                break;
            case R.id.sex_tv:
                // Sex and nation open a list picker built from a name array and a code array;
                // birthday opens a date picker, and the two addresses open an address picker, each
                // given the view it serves.
                CommonUtils.showSelectPop(R.array.sex_type, R.array.sex_code, sex_tv, info_parent_scollview, getActivity());
                break;
            case R.id.nation_tv:
                CommonUtils.showSelectPop(R.array.nation_list, R.array.nation_code_list, nation_tv, info_parent_scollview, getActivity());
                break;
            case R.id.birthday_tv:
                CommonUtils.showDatePicker(mContext, birthday_tv);
                break;
            case R.id.house_registration_tv:
                CommonUtils.showAddressPop(mContext, house_registration_tv, info_parent_scollview);
                break;
            case R.id.tv_job_address:
                CommonUtils.showAddressPop(mContext, tv_job_address, info_parent_scollview);
                break;
            default:
                break;
        }
    }

    private void next()
    {
        // With no listener (any stat other than -1), or with every required view filled, the
        // inputs go to the model and info_next is posted.
        if (listener == null || listener.isCanNext)
        {
            checkInfo();
            EventBus.getDefault().post(new EventUtil("info_next"));
        }
        else
        {
            // Otherwise the hint of the view at listener.POSITION is shown as a toast; POSITION -1
            // shows nothing.
            if (listener.POSITION != -1)
            {
                if (viewList.get(listener.POSITION) instanceof EditText)
                {
                    // The hint doubles as the message, so every required view needs a hint set,
                    // because toString() is called on it.
                    showShortToast(((EditText) viewList.get(listener.POSITION)).getHint().toString());
                }
                else
                {
                    showShortToast(((TextView) viewList.get(listener.POSITION)).getHint().toString());
                }
            }
        }
    }

    /**
     * 获取输入框焦点
     */
    public void requestFouce(View editText)
    {
        // Focus in touch mode needs this flag; without it requestFocus() returns false while the
        // device is in touch mode.
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
    }
}
