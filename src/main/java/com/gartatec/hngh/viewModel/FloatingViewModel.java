/*
 * Lets a view be dragged inside a root view, and snaps it to the nearer side edge when the finger
 * lifts. initListener stores both views and attaches the touch handler. Down records the start
 * point and time, each move shifts the view by the step since the last move, and up either fires a
 * click or animates the view to an edge. initPosition uses needTouchView, so it needs initListener
 * to have run first.
 */
package com.gartatec.hngh.viewModel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;

import java.util.Date;

//触摸事件处理吸附类
public class FloatingViewModel {
    private View rootView;
    private View needTouchView;
    //是否拦截动作 false=不拦截 true=拦截
    private boolean isIntercept=false;
    //触摸按下时的坐标
    private int startDownX=0,startDownY=0;
    //最后的坐标
    private int lastMoveX=0,lastMoveY=0;
    //触摸开始时间
    private long touchStartTime=0;
    /**
     * Time limit in milliseconds: an ACTION_UP within 150 ms of the down counts as a click,
     * however far the finger moved.
     */
    private long differenceTime=150;
    private int moveMin=10;
    /**
     * Gap in pixels kept from the root's edges when clamping during a drag and when snapping on
     * release.
     */
    private int minMargin=20;
    private boolean isMove=false;
    //初始化 触摸事件
    public void initListener(final View rootView, final View needTouchView){
        this.rootView=rootView;
        this.needTouchView=needTouchView;
        // Attaching is deferred with post, so the listener is set later from the root view's
        // message queue.
        rootView.post(new Runnable() {
            @Override
            public void run() {
        needTouchView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // 获 取 到 手 指 第 一 次 按 下 的 坐 标
                        startDownX = lastMoveX = (int) event.getRawX();
                        startDownY = lastMoveY = (int) event.getRawY();
                        touchStartTime=new Date().getTime();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //表示手指在move的时，修改按钮的坐标
                            // 获 取 手 指 移 动 的 距 离
                            int dx = (int) event.getRawX() - lastMoveX;
                            int dy = (int) event.getRawY() - lastMoveY;
                            // 得到控件最后一次的左，上，右，底的坐标
                            int left = v.getLeft() + dx;
                            int top = v.getTop() + dy;
                            int right = v.getRight() + dx;
                            int bottom = v.getBottom() + dy;
                            // 超出父布局时不移动
                            if (left < 0 || right > rootView.getWidth() ||
                                    top < 0 || bottom > rootView.getHeight()) {
                                return true;
                            }
                            if(left<0){
                                left=minMargin;
                                right=left+v.getWidth();
                            }
                            if (right > rootView.getWidth()) {
                                right=rootView.getWidth()-minMargin;
                                left=right-v.getWidth();
                            }
                            // Keeps the top at least minMargin from the root's top: a top of 10
                            // becomes 20, and bottom becomes 20 plus the view's height.
                            if (top < minMargin) {
                                top=minMargin;
                                bottom=top+v.getHeight();
                            }
                            if (bottom > rootView.getHeight()) {
                                bottom=rootView.getHeight()-minMargin;
                                top=bottom-v.getHeight();
                            }
                            // 更新当前控件位置
                            v.layout(left, top, right, bottom);
                            //重新设置最后按下时的坐标，一定在ACTION_MOVE中重置坐标
                            lastMoveX = (int) event.getRawX();
                            lastMoveY = (int) event.getRawY();
                            isIntercept=false;
                        break;
                    case MotionEvent.ACTION_UP:
                        if(new Date().getTime()-touchStartTime<=differenceTime){
                            v.callOnClick();
                            return true;
                        }
                        int lastX=v.getLeft();
                        // The view's center is compared with the root's center. Example: root
                        // width 1080, view width 100, left 600 gives a center of 650, which is at
                        // least 540, so the target is 1080 - 20 - 100 = 960.
                        if((v.getLeft()+v.getWidth()/2)>=rootView.getWidth()/2){
                            lastX=rootView.getWidth()-minMargin-v.getWidth();
                        }else if((v.getLeft()+v.getWidth()/2)<rootView.getWidth()/2){
                            lastX=minMargin;
                        }
                        int endX = Math.abs((int) event.getRawX() - startDownX);
                        int endY = Math.abs((int) event.getRawY() - startDownY);
                        // True when the finger ended away from the down point, so the event is
                        // consumed; with no net movement it returns false and the event passes on.
                        isIntercept=endX==0&&endY==0?false:true;
                        //动画
                        startFloatAnim(v,lastX);
                        break;
                }

                return isIntercept;
            }
        });
            }
        });
    }
    private void startFloatAnim(final View v, int toX) {
        // Animates only the left edge from its current value to toX over 200 ms; each frame
        // re-lays out the view with the same top, bottom and width.
        ValueAnimator animator = ValueAnimator.ofInt(v.getLeft(), toX);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                v.layout(value, v.getTop(), value + v.getWidth(), v.getBottom());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        animator.start();
    }

    /**
     * 初始化控件位置
     */
    public void initPosition(int l,int r,int t,int b){
        // The arguments are taken as l, r, t, b and passed on in layout's l, t, r, b order.
        needTouchView.layout(l,t,r,b);
    }
}
