package com.gartatec.hngh.fragment.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gartatec.hngh.App;
import com.gartatec.hngh.R;
import com.gartatec.hngh.activity.JqqdActivity;
import com.gartatec.hngh.activity.cms.CmsCollectionActivity;
import com.gartatec.hngh.activity.login.LoginActivity;
import com.gartatec.hngh.activity.member.MemberInfoActivity;
import com.gartatec.hngh.activity.message.MessageGroupActivity;
import com.gartatec.hngh.activity.my.UserInfoActivity;
import com.gartatec.hngh.activity.news.NewsDetailActivity;
import com.gartatec.hngh.adapter.index.NewMineAdapter;
import com.gartatec.hngh.base.BaseFragment;
import com.gartatec.hngh.bean.ServiceHallDto;
import com.gartatec.hngh.bean.ServiceHallInfo;
import com.gartatec.hngh.callback.QueryMsgNumCallBack;
import com.gartatec.hngh.dataToBean.JsonDataToBeanUtils;
import com.gartatec.hngh.model.EventUtil;
import com.gartatec.hngh.model.UserInfo;
import com.gartatec.hngh.utils.FrescoUtil;
import com.gartatec.hngh.utils.MobleInfo;
import com.gartatec.hngh.utils.MyActivityManager;
import com.gartatec.hngh.utils.http.Urls;
import com.gartatec.hngh.view.TipsDialog;
import com.gartatec.hngh.viewModel.HomeFragmentViewModel;
import com.gartatec.hngh.viewModel.MyFragmentViewModel;
import com.gartatec.hngh.viewModel.NetCallBack;
import com.gartatec.hngh.viewModel.NetErrorCallBack;
import com.gartatec.hngh.viewModel.UserMsgModel;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.fragment_mine)
public class MineFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener {

    @ViewInject(R.id.show_user_info_view)
    View show_user_info_view;
    @ViewInject(R.id.mine_head_iv)
    SimpleDraweeView mine_head_iv;
    @ViewInject(R.id.mine_name_tv)
    TextView mine_name_tv;
    @ViewInject(R.id.mine_member_tv)
    TextView mine_member_tv;
    @ViewInject(R.id.mine_member_iv)
    ImageView mine_member_iv;
    @ViewInject(R.id.mine_rv)
    RecyclerView mine_rv;
    @ViewInject(R.id.new_info_iv)
    View new_info_iv;
    @ViewInject(R.id.integral_tv)
    TextView integral_tv;
    @ViewInject(R.id.no_login_hint_tv)
    View no_login_hint_tv;
    @ViewInject(R.id.mine_level_tv)
    TextView mine_level_tv;
    @ViewInject(R.id.level_tips_tv)
    TextView level_tips_tv;
    @ViewInject(R.id.my_progress)
    ProgressBar my_progress;
    @ViewInject(R.id.show_member_code_iv)
    View show_member_code_iv;
    @ViewInject(R.id.next_level_tv)
    TextView next_level_tv;
    @ViewInject(R.id.mine_current_level_tv)
    TextView mine_current_level_tv;
    @ViewInject(R.id.to_do_tv)
    TextView to_do_tv;


    MyFragmentViewModel myFragmentViewModel;
    NewMineAdapter newMineAdapter;
    HomeFragmentViewModel homeFragmentViewModel;

    //标记是否显示管理事项，默认是false
    private boolean isShowManageWorkItem = false;
    //所有的展示数据
    private List<ServiceHallDto> serviceHallDtoList = new ArrayList<>();
    //长按的item position
    private int onLongPosition = -1;
    TipsDialog hintTipsDialog;

    @Override
    protected void init(Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        homeFragmentViewModel = new HomeFragmentViewModel(new NetErrorCallBack() {
            @Override
            public void onNetErrorCallBack(String actionCode, Object object) {

            }
        });
        myFragmentViewModel = new MyFragmentViewModel();
    }


    private void loadUserInfo() {
        if (!isAdded()) {
            return;
        }
        UserInfo userInfo = App.getInstance().getUserInfo();
        if (userInfo == null) {
            no_login_hint_tv.setVisibility(View.VISIBLE);
            show_user_info_view.setVisibility(View.GONE);
        } else {
            no_login_hint_tv.setVisibility(View.GONE);
            show_user_info_view.setVisibility(View.VISIBLE);
            if (!userInfo.getAvatar().equals("")) {
                FrescoUtil.getInstance().loadNetImage(mine_head_iv, App.getInstance().getUserInfo().getAvatar());
            } else {
                FrescoUtil.getInstance().loadResourceImage(mine_head_iv, R.mipmap.avatar_default);
            }
            mine_member_iv.setVisibility(View.GONE);
            mine_member_tv.setVisibility(View.VISIBLE);
            mine_member_tv.setVisibility(View.VISIBLE);
            if (App.getInstance().getVipLevel() == 0) {
                mine_member_tv.setText("注册用户");
                mine_name_tv.setText(App.getInstance().getNickName());
                mine_name_tv.setTextColor(getResources().getColor(R.color.text_dark_gray));
            } else if (App.getInstance().getVipLevel() == 1) {
                mine_member_tv.setText("临时会员");
                mine_name_tv.setTextColor(getResources().getColor(R.color.text_dark_gray));
                mine_name_tv.setText(App.getInstance().getNickName());
            } else if (App.getInstance().getVipLevel() == 2) {
                mine_member_iv.setVisibility(View.VISIBLE);
                mine_member_tv.setVisibility(View.GONE);
                mine_name_tv.setTextColor(getResources().getColor(R.color.text_dark_gray));
                mine_name_tv.setText(App.getInstance().getUserInfo().getMemberCardModel().getName());
            }
        }
    }


    @Event(value = {2131297183, 2131297188, 2131297186, 2131297218, 2131297184, 2131297033, 2131297258, 2131296935, 2131296694,
            2131296512, 2131297178, 2131297584, 2131297579, 2131297265, 2131297740})
    private void onClick(View v) {
        if (!isCanClick()) {
            return;
        }

        if (App.getInstance().getUserInfo() == null && v.getId() == R.id.no_login_hint_tv) {//未登录用户，允许跳到登录
            mIntent = new Intent(mContext, LoginActivity.class);
            startActivity(mIntent);
            return;
        }

        //检查登录
        if (!checkLogin()) {
            return;
        }
        switch (v.getId()) {
            case R.id.no_login_hint_tv:
                //不处理
                break;
            case R.id.next_level_tv://会员等级
            case R.id.level_tips_tv://会员等级
            case R.id.mine_level_tv://会员等级
            case R.id.my_progress://会员等级
                JqqdActivity.start(mContext);
                break;
            case R.id.message_ll:
                mIntent = new Intent(mContext, MessageGroupActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_information", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.mine_head_iv:
            case R.id.mine_name_tv:
            case R.id.mine_member_tv:
                mIntent = new Intent(mContext, UserInfoActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_userinfo", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.sign_rl:
                if (checkLogin()) {
                    NewsDetailActivity.jumpNews(mContext, "天天签到", Urls.getPhpRequestUrl("s=/w1/Message/Wap/mywelfare&token={0}"));
                    MobleInfo.onEventObject(mContext, "event_sign", MobleInfo.getInstallMap(mContext));
                }
                break;
            case R.id.collect_ll:
                mIntent = new Intent(mContext, CmsCollectionActivity.class);
                startActivity(mIntent);
                MobleInfo.onEventObject(mContext, "event_collect", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.feedfback_ll:
                NewsDetailActivity.jumpNews(mContext, "申请反馈", Urls.getH5UrlV2("/medical/legal-rights/my-record?from=my&token={0}"));
                MobleInfo.onEventObject(mContext, "event_feedback", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.integral_ll:
                NewsDetailActivity.jumpNews(mContext, "我的积分", Urls.getH5UrlV2("/client/pages/signIn/myPoints?token={0}"));
                MobleInfo.onEventObject(mContext, "event_my_intergral", MobleInfo.getInstallMap(mContext));
                break;
            case R.id.show_member_code_iv:
                if (App.getInstance().getVipLevel() == 2) {
                    mIntent = new Intent(mContext, MemberInfoActivity.class);
                    startActivity(mIntent);
                    MobleInfo.onEventObject(mContext, "event_member", MobleInfo.getInstallMap(mContext));
                } else {
                    showLongToast("尚未完成认证，请前往会员认证页面完成会员认证。");
                }
                break;


        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (!isCanClick()) {
            return;
        }
        onMyYYItemClick((ServiceHallDto) adapter.getData().get(position));
    }

    /**
     * 获取是否显示管理事项
     */
    private void getManageWorkStatus() {
        myFragmentViewModel.getManageWorkStatus(new MyFragmentViewModel.OnManageWorkStatus() {
            @Override
            public void onManageWorkStatus(boolean isShowManageWork) {
                reloadData(isShowManageWork);
            }
        });
    }

    /**
     * 如果原先有数据，直接修改，否则请求后台查询数据
     */
    private void reloadData(boolean isShowManageWorkItem) {
        this.isShowManageWorkItem = isShowManageWorkItem;
        if (serviceHallDtoList.size() > 0) {
            initShowAdapter();
        } else {
            queryMtPartCategoryData();
        }
    }

    /**
     * 获取未读消息和积分
     */
    private void queryIsHasNoReadMsg() {
        UserMsgModel.getInstance().getUnReadMsg(new QueryMsgNumCallBack() {
            @Override
            public void OnQueryMsgCallBack(int object) {
                if (object > 0) {
                    new_info_iv.setVisibility(View.VISIBLE);
                } else {
                    new_info_iv.setVisibility(View.GONE);
                }
            }
        });
        UserMsgModel.getInstance().getUserIntegral(new QueryMsgNumCallBack() {
            @Override
            public void OnQueryMsgCallBack(int object) {
                integral_tv.setText(object + "");
            }
        });
    }

    @Subscribe
    public void onEvent(EventUtil eventUtil) {
        this.eventUtil = eventUtil;
        toRefreshUI();
    }

    @Override
    public void onUIThreadTodo() {
        super.onUIThreadTodo();
        if (eventUtil != null) {
            if (eventUtil.getMsg().equals("update_userinfo") || eventUtil.getMsg().equals("LOGOUT")) {
                loadUserInfo();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadUserInfo();//加载当前用户信息
        queryIsHasNoReadMsg();//查询是否用未读消息
        getManageWorkStatus();//查询是否显示管理事项数据
    }

    //查询数据，初始化适配器
    private void queryMtPartCategoryData() {
        myFragmentViewModel.queryMtPartCategoryData(new NetCallBack() {
            @Override
            public void onNetCallBack(JSONObject jsonObject) {
                try {
                    List<ServiceHallInfo> serviceHallInfos = JsonDataToBeanUtils.backServiceHallInfoList(jsonObject.getJSONArray("data"));
                    if (serviceHallInfos.size() > 0) {
                        serviceHallDtoList = serviceHallInfos.get(0).getServiceHallDtos();
                        initShowAdapter();//初始化展示的适配器
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 初始化展示的适配器
     */
    private void initShowAdapter() {
        if (serviceHallDtoList != null) {
            List<ServiceHallDto> showList = new ArrayList<>();
            for (ServiceHallDto myYYItem : serviceHallDtoList) {
                if ("GLGZ".equals(myYYItem.getBusinessCode())) {
                    if (isShowManageWorkItem) {
                        showList.add(myYYItem);
                    }
                    continue;
                }
                showList.add(myYYItem);
            }
            if (newMineAdapter == null) {
                newMineAdapter = new NewMineAdapter(R.layout.item_mine_layout, showList);
                newMineAdapter.setOnItemClickListener(MineFragment.this);
                newMineAdapter.setOnItemLongClickListener(onItemLongClickListener);
                mine_rv.setLayoutManager(new LinearLayoutManager(mContext));
                mine_rv.setAdapter(newMineAdapter);
            } else {
                newMineAdapter.setNewData(showList);
            }
        }
    }

    private BaseQuickAdapter.OnItemLongClickListener onItemLongClickListener = new BaseQuickAdapter.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            onLongPosition = position;
            onHintUser();
            return true;
        }
    };

    private void onHintUser() {
        if (hintTipsDialog == null) {
            hintTipsDialog = new TipsDialog(MyActivityManager.getInstance().getCurrentActivity()).setTitle("提示").
                    hideCloseImageView().setContentText("是否将选择应用同步至首页？").setContentGravityCenter().setOkText("同步").
                    setOnOkAndCancelClickListener(new TipsDialog.OnOkAndCancelClickListener() {
                        @Override
                        public void onOkClick(TipsDialog dialog) {
                            List<ServiceHallDto> uploadMyYyIdList = App.getInstance().getMyYYToHomeShowList();
                            ServiceHallDto myYYItem = newMineAdapter.getData().get(onLongPosition);
                            if (!uploadMyYyIdList.contains(myYYItem)) {
                                uploadMyYyIdList.add(myYYItem);
                                homeFragmentViewModel.uploadMyYYListId(uploadMyYyIdList);
                            } else {
                                showShortToast("应用已添加，请勿重复添加");
                            }
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancelClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    }).setOnCloseClickListener(new TipsDialog.OnCloseClickListener() {
                        @Override
                        public void onCloseClick(TipsDialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        hintTipsDialog.show();
    }
}
