/*
 * Shows a six-digit hh:mm:ss clock that either counts up from zero or counts down from a time
 * picked on six digit wheels, driven by Start/Pause, Stop and Set buttons. Each mode uses a
 * java.util.Timer that fires once per mlTimerUnit on its own thread and only posts a Message to
 * handler. The handler's handleMessage runs on the thread that built the view, changes
 * totalSeconds and rewrites the digit views. FLAG chooses the mode for each Start press: setTime,
 * reached through Set, derives it from the wheel digits, and Stop returns it to count-up.
 * setBigTimerView and setSmallTimerView reposition and rescale the child views for two display
 * sizes and set isBig, which changeTextSize and showWheelView read.
 */
package com.talrarex.whiteboard.view.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talrarex.whiteboard.R;
import com.talrarex.whiteboard.util.Util;
import com.talrarex.whiteboard.view.adapter.NumericWheelAdapter;
import com.talrarex.whiteboard.view.customInterface.OnWheelScrollListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ChangeTextSizeListener so each digit view can ask this view to size its text, and
 * OnClickListener so a single onClick serves all three buttons, told apart by view id.
 */
public class TimerView extends LinearLayout implements AutoVerticalScrollTextView.ChangeTextSizeListener, View.OnClickListener {

    //计时模式标志：正计时或倒计时
    private int FLAG = 0;

    /**
     * These two values are both the modes stored in FLAG and the Message.what codes the handler
     * switches on. Each TimerView instance keeps its own mode in FLAG, so Set or Stop on one view
     * changes what Start does on that view only.
     */
    private static final int UPTIMER = 0;// 正计时
    private static final int COUNTDOWNTIMER = 1;// 倒计时

    //时间的组控件
    public AutoVerticalScrollTextView hour_1;
    public AutoVerticalScrollTextView hour_2;
    public AutoVerticalScrollTextView min_1;
    public AutoVerticalScrollTextView min_2;
    public AutoVerticalScrollTextView sec_1;
    public AutoVerticalScrollTextView sec_2;

    //时间显示、滑轮、按钮布局
    public LinearLayout autotext_layout;
    public LinearLayout wheel_layout;
    public LinearLayout btn_layout;

    //按钮控件
    public ImageButton btnStartPause;
    public ImageButton btnStop;
    public ImageButton btnSet;

    //布局划分，显示
    private LinearLayout bg;
    public View margin_view;
    public FrameLayout glassFrameLayout;

    /**
     * The count-up timer and its task are created together and cancelled and nulled together. A
     * cancelled TimerTask cannot be scheduled again, so a fresh task must be built for every new
     * Timer.
     */
    private Timer timer = null;
    private TimerTask task = null;
    /**
     * Created in init with the no-argument Handler constructor, so messages are handled on the
     * Looper of the thread that constructs the view. Neither timer thread touches a view or
     * totalSeconds directly; both only post here.
     */
    private Handler handler = null;
    /**
     * The last Message built by the count-up task on the timer thread. stopTimer and the pause
     * branch read its what, which the task always sets to UPTIMER, to remove queued ticks.
     */
    private Message msg = null;

    //上下文变量
    private Context mContext;


    //相关参数，用于计时器
    private long mlTimerUnit = 1000;  //倒计时时间粒度单位可自定义
    /**
     * True while count-up is running. onClick flips it, so successive Start presses alternately
     * start and pause counting.
     */
    private boolean bIsRunningFlg = false;  //正计时
    /**
     * True while a countdown is running. onClick flips it, countDown clears it on reaching zero,
     * and Stop clears it.
     */
    private boolean bIsCountTimerRunningFl = false; //倒计时
    /**
     * Written by setBigTimerView and setSmallTimerView. changeTextSize reads it to pick the digit
     * size, and showWheelView reads it to decide whether to move the button row.
     */
    public boolean isBig = false;
    /**
     * Seconds currently shown, shared by both modes. The count-up handler adds one per tick,
     * countDown takes one away, setTime sets it from h:m:s, and Stop zeroes it. Pausing leaves it
     * alone, so the next Start resumes from the same value.
     */
    private int totalSeconds = 0;

    //倒计时变量和定时器
    private int hour_decade;// 小时十位
    private int hour_unit;// 小时个位
    private int min_decade;// 分钟十位
    private int min_unit;// 分钟个位
    private int sec_decade;// 秒十位
    private int sec_unit;// 秒个位
    /**
     * The countdown timer and task are paired like timer and task. startCountDown does nothing
     * while mCounterTimer is set. Every stop or pause path nulls both, so the next start schedules
     * a newly built task.
     */
    private Timer mCounterTimer = null;
    private TimerTask countDownTask;

    //滑轮相关变量
    public WheelView wheel_hour_1;
    public WheelView wheel_hour_2;
    public WheelView wheel_min_1;
    public WheelView wheel_min_2;
    public WheelView wheel_sec_1;
    public WheelView wheel_sec_2;

    /**
     * The digit each wheel last settled on, written by the scroll listeners when scrolling
     * finishes. Only the Set button reads them, through compoundNumber and setTime.
     */
    private int countDownSecUnit = 0;
    private int countDownSecDecade = 0;
    private int countDownMinUnit = 0;
    private int countDownMinDecade = 0;
    private int countDownHourUnit = 0;
    private int countDownHourDecade = 0;
    /**
     * Whether the wheels are on screen. Each Set press flips it before calling showWheelView, and
     * both size methods read it to place margin_view and the button row.
     */
    public boolean isShowWheel = false;

    /**
     * Delegates to the two-argument constructor with null attributes, so every constructor ends in
     * the inflate, init and initWheel sequence of the three-argument one.
     */
    public TimerView(Context context) {
        this(context,null);
        this.mContext = context;
    }

    /**
     * All layout binding happens here. The other two constructors only forward, so any new setup
     * belongs in this one.
     */
    public TimerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs,defStyle);
        this.mContext = context;
        // With this as the root, inflate attaches the layout's views to this view and returns
        // this. That is why init can look up children through view or through this alike.
        View view = LayoutInflater.from(context).inflate(R.layout.timer_view_layout,this);
        // init must come before any click or timer tick. It binds the digit views and buttons and
        // creates handler, which onClick and both timer tasks depend on.
        init(view);
        initWheel(view);
    }

    /**
     * Used for inflation from XML and passes a default style attribute of 0 to the three-argument
     * constructor.
     */
    public TimerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }


    /**
     * Each wheel holds one digit. Seconds and minutes use decade 0..5 and unit 0..9, giving
     * 00..59. Hours use decade 0..2 and unit 0..9, so the largest time is 29:59:59. The wheels are
     * cyclic, show three rows and start at 0, which matches the initial 0 of the countDown*
     * fields.
     */
    private void initWheel(View view) {
        wheel_hour_1 = (WheelView)view.findViewById(R.id.wheel_hour_1);
        wheel_hour_2 = (WheelView)view.findViewById(R.id.wheel_hour_2);
        wheel_min_1 = (WheelView)view.findViewById(R.id.wheel_min_1);
        wheel_min_2 = (WheelView)view.findViewById(R.id.wheel_min_2);
        wheel_sec_1 = (WheelView)view.findViewById(R.id.wheel_sec_1);
        wheel_sec_2 = (WheelView)view.findViewById(R.id.wheel_sec_2);

        // 秒的个位数调整
        wheel_sec_2.setAdapter(new NumericWheelAdapter(0, 9));
        wheel_sec_2.setCurrentItem(0);
        wheel_sec_2.setCyclic(true);
        wheel_sec_2.setVisibleItems(3);
        // The listener only stores the settled digit. The time is applied later, when Set calls
        // setTime with all six stored digits.
        wheel_sec_2.addScrollingListener(secondUnitScrollListener);
        // 秒的十位数调整
        wheel_sec_1.setAdapter(new NumericWheelAdapter(0, 5));
        wheel_sec_1.setCurrentItem(0);
        wheel_sec_1.setCyclic(true);
        wheel_sec_1.setVisibleItems(3);
        wheel_sec_1.addScrollingListener(secondDecadeScrollListener);

        // 分钟的个位数调整
        wheel_min_2.setAdapter(new NumericWheelAdapter(0, 9));
        wheel_min_2.setCurrentItem(0);
        wheel_min_2.setCyclic(true);
        wheel_min_2.setVisibleItems(3);
        wheel_min_2.addScrollingListener(minuteUnitScrollListener);
        // 分钟的十位数调整
        wheel_min_1.setAdapter(new NumericWheelAdapter(0, 5));
        wheel_min_1.setCurrentItem(0);
        wheel_min_1.setCyclic(true);
        wheel_min_1.setVisibleItems(3);
        wheel_min_1.addScrollingListener(minuteDecadeScrollListener);

        // 小时的个位数调整
        wheel_hour_2.setAdapter(new NumericWheelAdapter(0, 9));
        wheel_hour_2.setCurrentItem(0);
        wheel_hour_2.setCyclic(true);
        wheel_hour_2.setVisibleItems(3);
        wheel_hour_2.addScrollingListener(hourUnitScrollListener);
        // 小时的十位数调整
        wheel_hour_1.setAdapter(new NumericWheelAdapter(0, 2));
        wheel_hour_1.setCurrentItem(0);
        wheel_hour_1.setCyclic(true);
        wheel_hour_1.setVisibleItems(3);
        wheel_hour_1.addScrollingListener(hourDecadeScrollListener);
    }

    /**
     * Binds the layout's views and makes this view the text-size listener of every digit and the
     * click listener of every button. It also shows the resting text on all digits and builds the
     * handler that turns timer ticks into digit updates.
     */
    private void init(View view) {
        glassFrameLayout = (FrameLayout)view.findViewById(R.id.glass);
        bg = (LinearLayout)view.findViewById(R.id.bg);
        margin_view = view.findViewById(R.id.margin_view);
        wheel_layout = (LinearLayout)view.findViewById(R.id.wheel_layout);
        autotext_layout = (LinearLayout)view.findViewById(R.id.autotext_layout);
        btn_layout = (LinearLayout)view.findViewById(R.id.btn_layout);


        hour_1 = (AutoVerticalScrollTextView)view.findViewById(R.id.hour_1);
        hour_2 = (AutoVerticalScrollTextView)view.findViewById(R.id.hour_2);
        min_1 = (AutoVerticalScrollTextView)view.findViewById(R.id.min_1);
        min_2 = (AutoVerticalScrollTextView)view.findViewById(R.id.min_2);
        sec_1 = (AutoVerticalScrollTextView)view.findViewById(R.id.sec_1);
        sec_2 = (AutoVerticalScrollTextView)view.findViewById(R.id.sec_2);

        // Registering this lets each digit view call back into changeTextSize, so its size follows
        // isBig.
        hour_1.setChangeTextSizeListener(this);
        hour_2.setChangeTextSizeListener(this);
        min_1.setChangeTextSizeListener(this);
        min_2.setChangeTextSizeListener(this);
        sec_1.setChangeTextSizeListener(this);
        sec_2.setChangeTextSizeListener(this);

        // Looked up through this rather than view. Both are the same root after inflation, so the
        // result is identical.
        btnStartPause = (ImageButton)findViewById(R.id.btnStartPaunse);
        btnStop = (ImageButton)findViewById(R.id.btnStop);
        btnSet = (ImageButton)findViewById(R.id.btnSet);
        // Both modes start from zero, and with FLAG at its initial 0 the first Start press counts
        // up.
        totalSeconds = 0;
        // init_time_second is the resting text for every digit. Stop and the 24-hour reset write
        // the same string back.
        hour_1.setText(getResources().getString(R.string.init_time_second));
        hour_2.setText(getResources().getString(R.string.init_time_second));
        min_1.setText(getResources().getString(R.string.init_time_second));
        min_2.setText(getResources().getString(R.string.init_time_second));
        sec_1.setText(getResources().getString(R.string.init_time_second));
        sec_2.setText(getResources().getString(R.string.init_time_second));

        //更新界面
        handler = new Handler() {
            // Runs on the handler's thread for each posted tick. COUNTDOWNTIMER hands off to
            // countDown, and any other code only reaches the superclass call.
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case UPTIMER:
                        // The count advances on every tick even while Util.CANBESHOW is false.
                        // Only the display update and the 24-hour check depend on it.
                        totalSeconds++;
                        if (Util.CANBESHOW) {

                            // 60 * 60 * 24 is 86400 seconds. On reaching it the digits return to
                            // the resting text and stopTimer cancels the count-up timer. The break
                            // then leaves the switch before any digit is recomputed, so 24:00:00
                            // never appears.
                            if (totalSeconds == 60 * 60 * 24) {
                                totalSeconds = 0;
                                hour_1.setText(getResources().getString(R.string.init_time_second));
                                hour_2.setText(getResources().getString(R.string.init_time_second));
                                min_1.setText(getResources().getString(R.string.init_time_second));
                                min_2.setText(getResources().getString(R.string.init_time_second));
                                sec_1.setText(getResources().getString(R.string.init_time_second));
                                sec_2.setText(getResources().getString(R.string.init_time_second));
                                /* 正计时回到初始位置后，停止计时 */
                                stopTimer();
                                break;
                            }
                            // Splits totalSeconds into hours, minutes and seconds. For 3725: hour
                            // = 3725 / 3600 = 1, min = (3725 % 3600) / 60 = 125 / 60 = 2, sec =
                            // 3725 % 60 = 5. The digits therefore read 01:02:05.
                            int hour = totalSeconds / 3600;
                            int min = (totalSeconds % 3600) / 60;
                            int sec = totalSeconds % 60;
                            try {
                                // Each pair is written as tens = value / 10 and units = value %
                                // 10, seconds first. If a digit view throws, the exception is
                                // printed and the remaining digits of that tick keep their old
                                // text.
                                sec_2.setText(String.valueOf(sec % 10));
                                sec_1.setText(String.valueOf(sec / 10));
                                min_2.setText(String.valueOf(min % 10));
                                min_1.setText(String.valueOf(min / 10));
                                hour_2.setText(String.valueOf(hour % 10));
                                hour_1.setText(String.valueOf(hour / 10));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        break;
                    case COUNTDOWNTIMER:
                        // countDown runs here, on the handler's thread, which is why it can stop
                        // the timer and change button icons and enabled states directly.
                        countDown();
                        break;
                }
                // Reached after every case, including the 24-hour reset, because each break only
                // leaves the switch.
                super.handleMessage(msg);
            }
        };


        //设置点击监听事件
        btnStartPause.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        btnSet.setOnClickListener(this);
    }

    /**
     * @param decade
     * @param unit
     * @return 整型时间结果 用于格式化后的结果显示
     */
    private int compoundNumber(int decade, int unit) {
        // Joins the two decimal strings and parses the result. Decade 2 and unit 3 give "23",
        // which is 23. Decade 0 and unit 5 give "05", which is 5. For single digits this equals
        // decade * 10 + unit.
        String Str_decade = String.valueOf(decade);
        String Str_unit = String.valueOf(unit);
        return Integer.valueOf(Str_decade + Str_unit);
    }

    /**
     * 停止正计时任务
     */
    private void stopTimer() {
        // Does nothing when no count-up timer exists, so it can run after a pause or a second time
        // without effect. Inside, task is assumed non-null because it is always created before
        // timer and nulled together with it.
        if (timer != null) {
            task.cancel();
            task = null;
            // cancel ends the timer's thread, so the next Start has to make a new Timer. purge
            // drops cancelled tasks from the queue.
            timer.cancel();
            timer.purge();
            timer = null;
            /* Stop/Reset计时器后，清空已有消息(消息未处理时)避免再次正计时瞬间 显示上一次计时 */
            if (msg != null) {
                // Removes every queued message whose what equals msg.what, which is always UPTIMER
                // here. A tick posted just before the cancel therefore cannot add a second after
                // the stop.
                handler.removeMessages(msg.what);
            }

        }
    }

    /**
     * 开启倒计时任务
     */
    private void startCountDown() {
        /** 避免重复任务 */
        if (mCounterTimer == null) {
            // countDownTask is normally null here, because every path that nulls mCounterTimer
            // nulls it as well. The null check keeps an existing task from being replaced.
            if (countDownTask == null) {
                countDownTask = new TimerTask() {

                    // Runs on the countdown timer's thread and only posts COUNTDOWNTIMER. The
                    // decrement and display happen in countDown on the handler's thread, so this
                    // thread never touches totalSeconds or the views.
                    @Override
                    public void run() {
                        /** 更新UI */
                        handler.sendEmptyMessage(COUNTDOWNTIMER);
                    }
                };
            }
            // new Timer() runs a non-daemon thread, while the count-up uses Timer(true).
            mCounterTimer = new Timer();
            // Scheduled with the same delay and period, so the first decrement comes one
            // mlTimerUnit after Start and later ones follow once per unit.
            mCounterTimer.schedule(countDownTask, mlTimerUnit, mlTimerUnit);
        }
    }

    /**
     * 设置倒计时时间 不超过最大值
     * <p/>
     * hour >= 60 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0
     *
     * @throws RuntimeException 设置要求时间格式化不能有误
     */
    public void setTime(int hour, int min, int sec) {
        // Each argument must lie in 0..59, otherwise a RuntimeException is thrown before any field
        // or digit changes. The wheels limit input to 29:59:59, inside that range.
        if (hour >= 60 || min >= 60 || sec >= 60 || hour < 0 || min < 0 || sec < 0) {
            throw new RuntimeException("Time format is error,please check out your code");
        }
        // Each value is split into tens and units. setTime(1, 30, 5) gives digits 0 1, 3 0, 0 5,
        // and totalSeconds = 3600 + 1800 + 5 = 5405.
        hour_decade = hour / 10;
        hour_unit = hour - (hour_decade * 10);
        min_decade = min / 10;
        min_unit = min - (min_decade * 10);
        sec_decade = sec / 10;
        sec_unit = sec - (sec_decade * 10);
        // The chosen time appears on the digits at once, before any Start press, so it stays
        // visible while stopped.
        hour_1.setText(String.valueOf(hour_decade));
        hour_2.setText(String.valueOf(hour_unit));
        min_1.setText(String.valueOf(min_decade));
        min_2.setText(String.valueOf(min_unit));
        sec_1.setText(String.valueOf(sec_decade));
        sec_2.setText(String.valueOf(sec_unit));
        // Hours are not capped at 24 here. Any hour up to 59 passes the check, and countDown then
        // shows it as two digits.
        totalSeconds = hour * 3600 + min * 60 + sec;

        // A nonzero time makes the next Start count down. 00:00:00 makes it count up, so closing
        // the picker with every wheel at 0 turns Start back into a stopwatch.
        if(totalSeconds == 0){
            FLAG = 0;
        }else {
            FLAG = 1;
        }
    }


    /**
     * 倒计时
     */
    private void countDown() {
        // Zero is checked before decrementing. The tick that takes 1 to 0 shows 00:00:00, and the
        // next tick ends the countdown, one period after zero is shown.
        if (totalSeconds == 0) {
            // stopCountDown also drops queued COUNTDOWNTIMER messages, so ticks already posted are
            // not handled.
            stopCountDown();
            bIsCountTimerRunningFl = false;
            btnStartPause.setImageResource(R.drawable.play);
            // Besides Stop, this is the only place Set is enabled again, so a new time can be
            // picked once the countdown ends.
            btnSet.setEnabled(true);
        } else {
            // Example: 3661 becomes 3660, which splits into hour 1, min 1, sec 0 and shows
            // 01:01:00.
            totalSeconds--;
            int hour = totalSeconds / 3600;
            int min = (totalSeconds % 3600) / 60;
            int sec = totalSeconds % 60;
            try {
                sec_2.setText(String.valueOf(sec % 10));
                sec_1.setText(String.valueOf(sec / 10));
                min_2.setText(String.valueOf(min % 10));
                min_1.setText(String.valueOf(min / 10));
                hour_2.setText(String.valueOf(hour % 10));
                hour_1.setText(String.valueOf(hour / 10));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 停止倒计时
     */
    private void stopCountDown() {

        // Guarded like stopTimer. Stop calls it in both modes, and when no countdown exists
        // nothing changes.
        if (mCounterTimer != null) {
            countDownTask.cancel();
            mCounterTimer.cancel();
            mCounterTimer.purge();
            mCounterTimer = null;
            countDownTask = null;
            // Drops ticks that were queued before the cancel, so none reaches countDown
            // afterwards.
            handler.removeMessages(COUNTDOWNTIMER);
        }
    }


    /**
     * 文本移动效果的方向
     *
     * @param isUp
     */
    private void direction(boolean isUp) {
        // Each Start press, pause included, calls this with true in count-up mode and false in
        // countdown mode. It only forwards to up() or down() on all six digit views.
        if (isUp) {
            hour_1.up();
            hour_2.up();
            min_1.up();
            min_2.up();
            sec_1.up();
            sec_2.up();
        } else {
            hour_1.down();
            hour_2.down();
            min_1.down();
            min_2.down();
            sec_1.down();
            sec_2.down();
        }
    }

    /**
     * Switches between picking (wheels shown, digits hidden, bright background) and showing
     * (digits shown). While picking, Start and Stop are disabled, so only Set can leave the
     * picker, and that press also applies the wheel values through setTime.
     */
    private void showWheelView(boolean isShow) {
        if(isShow) {
            autotext_layout.setVisibility(View.GONE);
            wheel_layout.setVisibility(View.VISIBLE);
            bg.setBackground(getResources().getDrawable(R.drawable.timer_bright));
            btnStartPause.setEnabled(false);
            btnStartPause.setImageResource(R.drawable.play_unenable);
            btnStop.setEnabled(false);
            // Big mode shows margin_view and leaves the button row where setBigTimerView placed
            // it. Small mode moves the row to the small visible offset, and duration 0 applies the
            // end value at once.
            if(isBig) {
                margin_view.setVisibility(View.VISIBLE);
            }else{
                margin_view.setVisibility(View.GONE);
                ObjectAnimator btn_layout_translationY = ObjectAnimator.ofFloat(btn_layout,"translationY",getResources().getDimension(R.dimen.small_btn_layout_translationY_visible));
                btn_layout_translationY.setDuration(0).start();
            }
        }else {
            // Leaving the picker restores the digits and the normal background. margin_view is
            // hidden in both sizes.
            autotext_layout.setVisibility(View.VISIBLE);
            wheel_layout.setVisibility(View.GONE);
            bg.setBackground(getResources().getDrawable(R.drawable.timer));
            margin_view.setVisibility(View.GONE);
            // Start is always re-enabled with the play icon, whichever mode setTime selected.
            btnStartPause.setEnabled(true);
            btnStartPause.setImageResource(R.drawable.play);
            btnStop.setEnabled(true);
            // Small mode returns the button row to zero translation. Big mode keeps the offset set
            // by setBigTimerView.
            if(!isBig) {
                ObjectAnimator btn_layout_translationY = ObjectAnimator.ofFloat(btn_layout,"translationY",0f);
                btn_layout_translationY.setDuration(0).start();
            }
        }
    }

    /**
     * Called by a digit view with its TextView. TextView.setTextSize(float) takes scaled pixels,
     * so digits get 175 sp in big mode and 45 sp in small mode.
     */
    @Override
    public void changeTextSize(TextView textView) {
        if(isBig) {
            textView.setTextSize(175);
        }else {
            textView.setTextSize(45);
        }
    }

    /**
     * Dispatches on the clicked view's id. Stop resets both modes, Start/Pause acts according to
     * FLAG, and Set toggles the picker and applies the wheel digits. Other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //停止
            case R.id.btnStop: //停止并重置计时
                // Resets regardless of mode. Both stop methods run because each does nothing when
                // its timer is absent. Clearing totalSeconds, both running flags and FLAG makes
                // the next Start count up from zero.
                btnSet.setEnabled(true);
                FLAG = 0;
                stopTimer();
                stopCountDown();
                totalSeconds = 0;
                bIsRunningFlg = false;
                bIsCountTimerRunningFl = false;
                btnStartPause.setImageResource(R.drawable.play);
                hour_1.setText(getResources().getString(R.string.init_time_second));
                hour_2.setText(getResources().getString(R.string.init_time_second));
                min_1.setText(getResources().getString(R.string.init_time_second));
                min_2.setText(getResources().getString(R.string.init_time_second));
                sec_1.setText(getResources().getString(R.string.init_time_second));
                sec_2.setText(getResources().getString(R.string.init_time_second));
                break;
            //启动停止
            case R.id.btnStartPaunse:
                // Only Set and Stop change FLAG, and Set is disabled from the first Start until
                // Stop or the end of a countdown. FLAG therefore stays fixed across pauses and
                // resumes within one run.
                switch (FLAG) {
                    case UPTIMER: //正计时
                        direction(true);
                        // Three presses in a row: the first finds timer null, creates timer and
                        // task, and sets bIsRunningFlg, so counting starts. The second finds timer
                        // set and the flag true, so it pauses. The third finds timer null again,
                        // builds new ones and resumes from the kept totalSeconds.
                        if (timer == null) {
                            if (task == null) {
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        // Runs on the timer thread. The first tick builds a
                                        // Message directly and later ticks take one from the pool.
                                        // Either way what is UPTIMER, which the removal code
                                        // relies on.
                                        if (msg == null) {
                                            msg = new Message();
                                        } else {
                                            msg = Message.obtain();
                                        }
                                        msg.what = UPTIMER;
                                        handler.sendMessage(msg);
                                    }
                                };
                            }
                            // Timer(true) runs its thread as a daemon. The first tick comes after
                            // mlTimerUnit and later ticks follow once per unit.
                            timer = new Timer(true);
                            timer.schedule(task, mlTimerUnit, mlTimerUnit);
                        }

                        // Both branches run after the creation step above, so on a resume press
                        // the new timer is already scheduled when the flag is set.
                        if (!bIsRunningFlg) {
                            /**启动计时器  以及更改按钮状态*/
                            bIsRunningFlg = true;
                            btnStartPause.setImageResource(R.drawable.pause);
                            // Set stays disabled through pauses. In count-up mode only Stop
                            // enables it again.
                            btnSet.setEnabled(false);
                        } else {
                            try {
                                /** 暂停 更改按钮状态*/
                                bIsRunningFlg = false;
                                // Same teardown as stopTimer. The task is cancelled and nulled
                                // because a cancelled TimerTask cannot be scheduled again, and
                                // nulling timer lets the next press create a new one.
                                task.cancel();
                                task = null;
                                timer.cancel();
                                timer.purge();
                                timer = null;
                                /* Stop/Reset计时器后，清空已有消息(消息未处理时)避免再次正计时瞬间 显示上一次计时 */
                                if (msg != null) {
                                    // Removes queued UPTIMER ticks, so a tick posted just before
                                    // the pause cannot advance the count while paused.
                                    handler.removeMessages(msg.what);
                                }
                                btnStartPause.setImageResource(R.drawable.play);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        break;
                    case COUNTDOWNTIMER: // 倒计时
                        direction(false);
                        // Start goes through startCountDown, which builds timer and task. Pause
                        // tears both down, so on resume startCountDown finds both null and
                        // schedules a fresh task. totalSeconds keeps the remaining time between
                        // the two.
                        if (!bIsCountTimerRunningFl) {
                            /** 启动计时 更改按钮状态*/
                            btnSet.setEnabled(false);
                            startCountDown();
                            bIsCountTimerRunningFl = true;
                            btnStartPause.setImageResource(R.drawable.pause);
                        } else {
                            /** 暂停 更改按钮状态*/
                            bIsCountTimerRunningFl = false;
                            // Each field is checked separately, so a pause works whichever of the
                            // two is already null.
                            if (null != countDownTask) {
                                countDownTask.cancel();
                                countDownTask = null;
                            }
                            if (null != mCounterTimer) {
                                mCounterTimer.cancel();
                                mCounterTimer.purge();
                                mCounterTimer = null;
                            }
                            /** Stop/Reset计时器后，清空已有消息(消息未处理时)避免再次倒计时瞬间 显示初始值 */
                            handler.removeMessages(COUNTDOWNTIMER);
                            btnStartPause.setImageResource(R.drawable.play);
                        }
                        break;
                }

                break;
            //设置
            case R.id.btnSet:
                // Every Set press flips the picker and calls setTime with the wheel digits, on
                // opening as well as on closing. The closing press, made after scrolling, carries
                // the time the next Start uses.
                isShowWheel = !isShowWheel;

                // compoundNumber turns each pair of wheel digits into one value: hour decade 1 and
                // unit 2 give 12. The wheel ranges keep every value inside setTime's 0..59 check,
                // so it does not throw from here.
                setTime(compoundNumber(countDownHourDecade,countDownHourUnit),compoundNumber(countDownMinDecade,countDownMinUnit),compoundNumber(countDownSecDecade,countDownSecUnit));
                showWheelView(isShowWheel);
                break;
            default:
                break;
        }
    }

    /**
     * Like the five listeners below, only onScrollingFinished does anything. The wheel's current
     * item at that moment becomes the stored digit.
     */
    OnWheelScrollListener secondUnitScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            // The current item index is stored as the digit. Every adapter here starts at 0.
            countDownSecUnit = wheel.getCurrentItem();
        }
    };


    /**
     * Stores the seconds tens digit, 0..5, when its wheel stops.
     */
    OnWheelScrollListener secondDecadeScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            countDownSecDecade = wheel.getCurrentItem();
        }
    };

    /**
     * Stores the minutes units digit, 0..9, when its wheel stops.
     */
    OnWheelScrollListener minuteUnitScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            countDownMinUnit = wheel.getCurrentItem();
        }
    };


    /**
     * Stores the minutes tens digit, 0..5, when its wheel stops.
     */
    OnWheelScrollListener minuteDecadeScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            countDownMinDecade = wheel.getCurrentItem();
        }
    };

    /**
     * Stores the hours units digit, 0..9, when its wheel stops.
     */
    OnWheelScrollListener hourUnitScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            countDownHourUnit = wheel.getCurrentItem();
        }
    };
    /**
     * Stores the hours tens digit, 0..2, when its wheel stops.
     */
    OnWheelScrollListener hourDecadeScrollListener = new OnWheelScrollListener() {
        @Override
        public void onScrollingStarted(WheelView wheel) {

        }

        @Override
        public void onScrollingFinished(WheelView wheel) {
            countDownHourDecade = wheel.getCurrentItem();
        }
    };

    /**
     * Applies big-mode placement to the given TimerView, reading dimensions through this view's
     * mContext. Each ObjectAnimator drives one property to one end value, and all of them play
     * together at the end.
     */
    public void setBigTimerView(TimerView timer) {
        // Set before anything else, so later changeTextSize and showWheelView calls use the big
        // values.
        timer.isBig = true;
        // Each offset is a dimension resource, truncated to int and passed through
        // Util.convertPxToDip before being used as the target translation.
        ObjectAnimator hour_1Animator = ObjectAnimator.ofFloat(timer.hour_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_hour_decade_translationX)));
        ObjectAnimator hour_2Animator = ObjectAnimator.ofFloat(timer.hour_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_hour_unit_translationX)));
        ObjectAnimator min_1Animator = ObjectAnimator.ofFloat(timer.min_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_min_decade_translationX)));
        ObjectAnimator min_2Animator = ObjectAnimator.ofFloat(timer.min_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_min_unit_translationX)));
        ObjectAnimator sec_1Animator = ObjectAnimator.ofFloat(timer.sec_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_sec_decade_translationX)));
        ObjectAnimator sec_2Animator = ObjectAnimator.ofFloat(timer.sec_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_sec_unit_translationX)));

        ObjectAnimator hour_1AnimatorY = ObjectAnimator.ofFloat(timer.hour_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_hour_decade_translationY)));
        ObjectAnimator hour_2AnimatorY = ObjectAnimator.ofFloat(timer.hour_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_hour_unit_translationY)));
        ObjectAnimator min_1AnimatorY = ObjectAnimator.ofFloat(timer.min_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_min_decade_translationY)));
        ObjectAnimator min_2AnimatorY = ObjectAnimator.ofFloat(timer.min_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_min_unit_translationY)));
        ObjectAnimator sec_1AnimatorY = ObjectAnimator.ofFloat(timer.sec_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_sec_decade_translationY)));
        ObjectAnimator sec_2AnimatorY = ObjectAnimator.ofFloat(timer.sec_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_sec_unit_translationY)));

        // Digits are stretched 2x wide and 1.6x tall, and their container autotext_layout is
        // scaled 2x both ways on top of that.
        ObjectAnimator hour_1Animator_scaleX = ObjectAnimator.ofFloat(timer.hour_1,"scaleX",2f);
        ObjectAnimator hour_2Animator_scaleX = ObjectAnimator.ofFloat(timer.hour_2,"scaleX",2f);
        ObjectAnimator min_1Animator_scaleX = ObjectAnimator.ofFloat(timer.min_1,"scaleX",2f);
        ObjectAnimator min_2Animator_scaleX = ObjectAnimator.ofFloat(timer.min_2,"scaleX",2f);
        ObjectAnimator sec_1Animator_scaleX = ObjectAnimator.ofFloat(timer.sec_1,"scaleX",2f);
        ObjectAnimator sec_2Animator_scaleX = ObjectAnimator.ofFloat(timer.sec_2,"scaleX",2f);

        ObjectAnimator hour_1Animator_scaleY = ObjectAnimator.ofFloat(timer.hour_1,"scaleY",1.6f);
        ObjectAnimator hour_2Animator_scaleY = ObjectAnimator.ofFloat(timer.hour_2,"scaleY",1.6f);
        ObjectAnimator min_1Animator_scaleY = ObjectAnimator.ofFloat(timer.min_1,"scaleY",1.6f);
        ObjectAnimator min_2Animator_scaleY = ObjectAnimator.ofFloat(timer.min_2,"scaleY",1.6f);
        ObjectAnimator sec_1Animator_scaleY = ObjectAnimator.ofFloat(timer.sec_1,"scaleY",1.6f);
        ObjectAnimator sec_2Animator_scaleY = ObjectAnimator.ofFloat(timer.sec_2,"scaleY",1.6f);

        // These scales act on the whole digit row, while the per-digit scales above act on each
        // view inside it.
        ObjectAnimator layout_Animator_scaleX = ObjectAnimator.ofFloat(timer.autotext_layout,"scaleX",2f);
        ObjectAnimator layout_Animator_scaleY = ObjectAnimator.ofFloat(timer.autotext_layout,"scaleY",2f);
        // The height goes into the existing layout params. requestLayout makes the new height take
        // effect on the next layout pass.
        ViewGroup.LayoutParams lp = timer.autotext_layout.getLayoutParams();
        lp.height = Util.convertPxToDip(mContext,mContext.getResources().getDimensionPixelSize(R.dimen.big_autotext_layout_height));
        timer.autotext_layout.requestLayout();

        // Buttons return to scale 1, which undoes the 0.5 scale applied in small mode.
        ObjectAnimator startAnimator_scaleX = ObjectAnimator.ofFloat(timer.btnStartPause,"scaleX",1f);
        ObjectAnimator stopAnimator_scaleX = ObjectAnimator.ofFloat(timer.btnStop,"scaleX",1f);
        ObjectAnimator setAnimator_scaleX = ObjectAnimator.ofFloat(timer.btnSet,"scaleX",1f);

        ObjectAnimator startAnimator_scaleY = ObjectAnimator.ofFloat(timer.btnStartPause,"scaleY",1f);
        ObjectAnimator stopAnimator_scaleY = ObjectAnimator.ofFloat(timer.btnStop,"scaleY",1f);
        ObjectAnimator setAnimator_scaleY = ObjectAnimator.ofFloat(timer.btnSet,"scaleY",1f);


        // Button offsets come from the big-mode dimension resources, one per button, plus a
        // vertical offset for their whole row.
        ObjectAnimator startAnimator_translationX = ObjectAnimator.ofFloat(timer.btnStartPause, "translationX", Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_btnStartPause_translationX)));
        ObjectAnimator stopAnimator_translationX = ObjectAnimator.ofFloat(timer.btnStop, "translationX", Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_btnStop_translationX)));
        ObjectAnimator setAnimator_translationX = ObjectAnimator.ofFloat(timer.btnSet,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_btnSet_translationX)));
        ObjectAnimator btn_layout_translationY = ObjectAnimator.ofFloat(timer.btn_layout,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_btn_layout_translationY)));

        /* 滑轮缩放布局动画 */
        ObjectAnimator wheel_hour_1_translationX = ObjectAnimator.ofFloat(timer.wheel_hour_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_hour_decade_translationX)));
        ObjectAnimator wheel_hour_2_translationX = ObjectAnimator.ofFloat(timer.wheel_hour_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_hour_unit_translationX)));
        ObjectAnimator wheel_min_1_translationX = ObjectAnimator.ofFloat(timer.wheel_min_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_min_decade_translationX)));
        ObjectAnimator wheel_min_2_translationX = ObjectAnimator.ofFloat(timer.wheel_min_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_min_unit_translationX)));
        ObjectAnimator wheel_sec_1_translationX = ObjectAnimator.ofFloat(timer.wheel_sec_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_sec_decade_translationX)));
        ObjectAnimator wheel_sec_2_translationX = ObjectAnimator.ofFloat(timer.wheel_sec_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_sec_unit_translationX)));

        ObjectAnimator wheel_hour_1_translationY = ObjectAnimator.ofFloat(timer.wheel_hour_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_hour_decade_translationY)));
        ObjectAnimator wheel_hour_2_translationY = ObjectAnimator.ofFloat(timer.wheel_hour_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_hour_unit_translationY)));
        ObjectAnimator wheel_min_1_translationY = ObjectAnimator.ofFloat(timer.wheel_min_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_min_decade_translationY)));
        ObjectAnimator wheel_min_2_translationY = ObjectAnimator.ofFloat(timer.wheel_min_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_min_unit_translationY)));
        ObjectAnimator wheel_sec_1_translationY = ObjectAnimator.ofFloat(timer.wheel_sec_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_sec_decade_translationY)));
        ObjectAnimator wheel_sec_2_translationY = ObjectAnimator.ofFloat(timer.wheel_sec_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_sec_unit_translationY)));

        // Wheels are scaled 1.7x wide and 1.5x tall, and wheel_layout is scaled 1.5 by 1.3 and
        // moved down by its own offset.
        ObjectAnimator wheel_hour_1_scaleX = ObjectAnimator.ofFloat(timer.wheel_hour_1,"scaleX",1.7f);
        ObjectAnimator wheel_hour_2_scaleX = ObjectAnimator.ofFloat(timer.wheel_hour_2,"scaleX",1.7f);
        ObjectAnimator wheel_min_1_scaleX = ObjectAnimator.ofFloat(timer.wheel_min_1,"scaleX",1.7f);
        ObjectAnimator wheel_min_2_scaleX = ObjectAnimator.ofFloat(timer.wheel_min_2,"scaleX",1.7f);
        ObjectAnimator wheel_sec_1_scaleX = ObjectAnimator.ofFloat(timer.wheel_sec_1,"scaleX",1.7f);
        ObjectAnimator wheel_sec_2_scaleX = ObjectAnimator.ofFloat(timer.wheel_sec_2,"scaleX",1.7f);

        ObjectAnimator wheel_hour_1_scaleY = ObjectAnimator.ofFloat(timer.wheel_hour_1,"scaleY",1.5f);
        ObjectAnimator wheel_hour_2_scaleY = ObjectAnimator.ofFloat(timer.wheel_hour_2,"scaleY",1.5f);
        ObjectAnimator wheel_min_1_scaleY = ObjectAnimator.ofFloat(timer.wheel_min_1,"scaleY",1.5f);
        ObjectAnimator wheel_min_2_scaleY = ObjectAnimator.ofFloat(timer.wheel_min_2,"scaleY",1.5f);
        ObjectAnimator wheel_sec_1_scaleY = ObjectAnimator.ofFloat(timer.wheel_sec_1,"scaleY",1.5f);
        ObjectAnimator wheel_sec_2_scaleY = ObjectAnimator.ofFloat(timer.wheel_sec_2,"scaleY",1.5f);

        ObjectAnimator wheel_layout__scaleX = ObjectAnimator.ofFloat(timer.wheel_layout,"scaleX",1.5f);
        ObjectAnimator wheel_layout__scaleY = ObjectAnimator.ofFloat(timer.wheel_layout,"scaleY",1.3f);
        ObjectAnimator wheel_layout__translationY = ObjectAnimator.ofFloat(timer.wheel_layout,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_wheel_layout_translationY)));
        ViewGroup.LayoutParams params = timer.wheel_layout.getLayoutParams();
        params.height =  mContext.getResources().getDimensionPixelSize(R.dimen.big_wheel_layout_height);
        timer.wheel_layout.requestLayout();

        // margin_view is made visible here when the picker is open. showWheelView and
        // setSmallTimerView are what hide it.
        if(timer.isShowWheel) {
            timer.margin_view.setVisibility(View.VISIBLE);
        }


        /* 背景布局大小变化动画 */
        ObjectAnimator glassFrameLayout_translationY = ObjectAnimator.ofFloat(timer.glassFrameLayout,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_glassFrameLayout_translationY)));
        ObjectAnimator glassFrameLayout_translationX = ObjectAnimator.ofFloat(timer.glassFrameLayout,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.big_glassFrameLayout_translationX)));
        // glassFrameLayout gets the same 0.73 by 0.65 scale in both modes. Only its offsets differ
        // between them.
        ObjectAnimator glassFrameLayout_scaleY = ObjectAnimator.ofFloat(timer.glassFrameLayout,"scaleY",0.73f);
        ObjectAnimator glassFrameLayout_scaleX = ObjectAnimator.ofFloat(timer.glassFrameLayout,"scaleX",0.65f);

        // playTogether starts every animator at the same moment.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(hour_1Animator,hour_2Animator,min_1Animator,min_2Animator,sec_1Animator,sec_2Animator,
                                 hour_1AnimatorY,hour_2AnimatorY,min_1AnimatorY,min_2AnimatorY,sec_1AnimatorY,sec_2AnimatorY,
                                 hour_1Animator_scaleX, hour_2Animator_scaleX, min_1Animator_scaleX, min_2Animator_scaleX,sec_1Animator_scaleX,sec_2Animator_scaleX,
                                 hour_1Animator_scaleY, hour_2Animator_scaleY, min_1Animator_scaleY, min_2Animator_scaleY,sec_1Animator_scaleY,sec_2Animator_scaleY,
                                 layout_Animator_scaleX,layout_Animator_scaleY,
                                 startAnimator_translationX,stopAnimator_translationX,setAnimator_translationX,btn_layout_translationY,
                                 startAnimator_scaleX, stopAnimator_scaleX, setAnimator_scaleX,
                                 startAnimator_scaleY, stopAnimator_scaleY, setAnimator_scaleY,
                                 wheel_hour_1_translationX,wheel_hour_2_translationX,wheel_min_1_translationX,wheel_min_2_translationX,wheel_sec_1_translationX,wheel_sec_2_translationX,
                                 wheel_hour_1_translationY,wheel_hour_2_translationY,wheel_min_1_translationY,wheel_min_2_translationY,wheel_sec_1_translationY,wheel_sec_2_translationY,
                                 wheel_hour_1_scaleX,wheel_hour_2_scaleX,wheel_min_1_scaleX,wheel_min_2_scaleX,wheel_sec_1_scaleX,wheel_sec_2_scaleX,
                                 wheel_hour_1_scaleY,wheel_hour_2_scaleY,wheel_min_1_scaleY,wheel_min_2_scaleY,wheel_sec_1_scaleY,wheel_sec_2_scaleY,
                                 wheel_layout__scaleX,wheel_layout__scaleY,wheel_layout__translationY,
                                 glassFrameLayout_translationY,glassFrameLayout_translationX,glassFrameLayout_scaleY,glassFrameLayout_scaleX);
        // With duration 0 every property jumps straight to its end value.
        animatorSet.setDuration(0).start();

    }

    /**
     * Mirrors setBigTimerView with small-mode values. It also makes the given view visible if it
     * was GONE. The set runs for 1 ms, so the switch looks immediate.
     */
    public void setSmallTimerView(TimerView timer) {
        if(timer.getVisibility() == View.GONE) {
            timer.setVisibility(View.VISIBLE);
        }
        // Cleared before the layout changes, so later changeTextSize and showWheelView calls use
        // the small values.
        timer.isBig = false;
        ObjectAnimator hour_1Animator = ObjectAnimator.ofFloat(timer.hour_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_hour_decade_translationX)));
        ObjectAnimator hour_2Animator = ObjectAnimator.ofFloat(timer.hour_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_hour_unit_translationX)));
        ObjectAnimator min_1Animator = ObjectAnimator.ofFloat(timer.min_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_min_decade_translationX)));
        ObjectAnimator min_2Animator = ObjectAnimator.ofFloat(timer.min_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_min_unit_translationX)));
        ObjectAnimator sec_1Animator = ObjectAnimator.ofFloat(timer.sec_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_sec_decade_translationX)));
        ObjectAnimator sec_2Animator = ObjectAnimator.ofFloat(timer.sec_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_sec_unit_translationX)));

        ObjectAnimator hour_1AnimatorY = ObjectAnimator.ofFloat(timer.hour_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_hour_decade_translationY)));
        ObjectAnimator hour_2AnimatorY = ObjectAnimator.ofFloat(timer.hour_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_hour_unit_translationY)));
        ObjectAnimator min_1AnimatorY = ObjectAnimator.ofFloat(timer.min_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_min_decade_translationY)));
        ObjectAnimator min_2AnimatorY = ObjectAnimator.ofFloat(timer.min_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_min_unit_translationY)));
        ObjectAnimator sec_1AnimatorY = ObjectAnimator.ofFloat(timer.sec_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_sec_decade_translationY)));
        ObjectAnimator sec_2AnimatorY = ObjectAnimator.ofFloat(timer.sec_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_sec_unit_translationY)));

        // Digits are 1.2x wide at normal height, and autotext_layout is scaled 1.0 by 1.2.
        ObjectAnimator hour_1Animator_scaleX = ObjectAnimator.ofFloat(timer.hour_1,"scaleX",1.2f);
        ObjectAnimator hour_2Animator_scaleX = ObjectAnimator.ofFloat(timer.hour_2,"scaleX",1.2f);
        ObjectAnimator min_1Animator_scaleX = ObjectAnimator.ofFloat(timer.min_1,"scaleX",1.2f);
        ObjectAnimator min_2Animator_scaleX = ObjectAnimator.ofFloat(timer.min_2,"scaleX",1.2f);
        ObjectAnimator sec_1Animator_scaleX = ObjectAnimator.ofFloat(timer.sec_1,"scaleX",1.2f);
        ObjectAnimator sec_2Animator_scaleX = ObjectAnimator.ofFloat(timer.sec_2,"scaleX",1.2f);

        ObjectAnimator hour_1Animator_scaleY = ObjectAnimator.ofFloat(timer.hour_1,"scaleY",1.0f);
        ObjectAnimator hour_2Animator_scaleY = ObjectAnimator.ofFloat(timer.hour_2,"scaleY",1.0f);
        ObjectAnimator min_1Animator_scaleY = ObjectAnimator.ofFloat(timer.min_1,"scaleY",1.0f);
        ObjectAnimator min_2Animator_scaleY = ObjectAnimator.ofFloat(timer.min_2,"scaleY",1.0f);
        ObjectAnimator sec_1Animator_scaleY = ObjectAnimator.ofFloat(timer.sec_1,"scaleY",1.0f);
        ObjectAnimator sec_2Animator_scaleY = ObjectAnimator.ofFloat(timer.sec_2,"scaleY",1.0f);

        // The digit container scale and height are both reset here, undoing the 2x scale and big
        // height set by setBigTimerView.
        ObjectAnimator layout_Animator_scaleX = ObjectAnimator.ofFloat(timer.autotext_layout,"scaleX",1.0f);
        ObjectAnimator layout_Animator_scaleY = ObjectAnimator.ofFloat(timer.autotext_layout,"scaleY",1.2f);
        ViewGroup.LayoutParams lp = timer.autotext_layout.getLayoutParams();
        lp.height = Util.convertPxToDip(mContext,mContext.getResources().getDimensionPixelSize(R.dimen.small_autotext_layout_height));
        timer.autotext_layout.requestLayout();


        // Buttons shrink to half size in small mode.
        ObjectAnimator startAnimator_scaleX = ObjectAnimator.ofFloat(timer.btnStartPause,"scaleX",0.5f);
        ObjectAnimator stopAnimator_scaleX = ObjectAnimator.ofFloat(timer.btnStop,"scaleX",0.5f);
        ObjectAnimator setAnimator_scaleX = ObjectAnimator.ofFloat(timer.btnSet,"scaleX",0.5f);

        ObjectAnimator startAnimator_scaleY = ObjectAnimator.ofFloat(timer.btnStartPause,"scaleY",0.5f);
        ObjectAnimator stopAnimator_scaleY = ObjectAnimator.ofFloat(timer.btnStop,"scaleY",0.5f);
        ObjectAnimator setAnimator_scaleY = ObjectAnimator.ofFloat(timer.btnSet,"scaleY",0.5f);


        // Button offsets come from the small-mode dimension resources. The row's vertical offset
        // is chosen further down, because it depends on whether the picker is open.
        ObjectAnimator startAnimator_translationX = ObjectAnimator.ofFloat(timer.btnStartPause, "translationX", Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_btnStartPause_translationX)));
        ObjectAnimator stopAnimator_translationX = ObjectAnimator.ofFloat(timer.btnStop, "translationX", Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_btnStop_translationX)));
        ObjectAnimator setAnimator_translationX = ObjectAnimator.ofFloat(timer.btnSet,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_btnSet_translationX)));

        /* 滑轮缩放布局动画 */
        ObjectAnimator wheel_hour_1_translationX = ObjectAnimator.ofFloat(timer.wheel_hour_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_hour_decade_translationX)));
        ObjectAnimator wheel_hour_2_translationX = ObjectAnimator.ofFloat(timer.wheel_hour_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_hour_unit_translationX)));
        ObjectAnimator wheel_min_1_translationX = ObjectAnimator.ofFloat(timer.wheel_min_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_min_decade_translationX)));
        ObjectAnimator wheel_min_2_translationX = ObjectAnimator.ofFloat(timer.wheel_min_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_min_unit_translationX)));
        ObjectAnimator wheel_sec_1_translationX = ObjectAnimator.ofFloat(timer.wheel_sec_1,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_sec_decade_translationX)));
        ObjectAnimator wheel_sec_2_translationX = ObjectAnimator.ofFloat(timer.wheel_sec_2,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_sec_unit_translationX)));

        ObjectAnimator wheel_hour_1_translationY = ObjectAnimator.ofFloat(timer.wheel_hour_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_hour_decade_translationY)));
        ObjectAnimator wheel_hour_2_translationY = ObjectAnimator.ofFloat(timer.wheel_hour_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_hour_decade_translationY)));
        ObjectAnimator wheel_min_1_translationY = ObjectAnimator.ofFloat(timer.wheel_min_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_min_decade_translationY)));
        ObjectAnimator wheel_min_2_translationY = ObjectAnimator.ofFloat(timer.wheel_min_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_min_unit_translationY)));
        ObjectAnimator wheel_sec_1_translationY = ObjectAnimator.ofFloat(timer.wheel_sec_1,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_sec_decade_translationY)));
        ObjectAnimator wheel_sec_2_translationY = ObjectAnimator.ofFloat(timer.wheel_sec_2,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_sec_unit_translationY)));

        ObjectAnimator wheel_hour_1_scaleX = ObjectAnimator.ofFloat(timer.wheel_hour_1,"scaleX",1f);
        ObjectAnimator wheel_hour_2_scaleX = ObjectAnimator.ofFloat(timer.wheel_hour_2,"scaleX",1f);
        ObjectAnimator wheel_min_1_scaleX = ObjectAnimator.ofFloat(timer.wheel_min_1,"scaleX",1f);
        ObjectAnimator wheel_min_2_scaleX = ObjectAnimator.ofFloat(timer.wheel_min_2,"scaleX",1f);
        ObjectAnimator wheel_sec_1_scaleX = ObjectAnimator.ofFloat(timer.wheel_sec_1,"scaleX",1f);
        ObjectAnimator wheel_sec_2_scaleX = ObjectAnimator.ofFloat(timer.wheel_sec_2,"scaleX",1f);

        ObjectAnimator wheel_hour_1_scaleY = ObjectAnimator.ofFloat(timer.wheel_hour_1,"scaleY",0.9f);
        ObjectAnimator wheel_hour_2_scaleY = ObjectAnimator.ofFloat(timer.wheel_hour_2,"scaleY",0.9f);
        ObjectAnimator wheel_min_1_scaleY = ObjectAnimator.ofFloat(timer.wheel_min_1,"scaleY",0.9f);
        ObjectAnimator wheel_min_2_scaleY = ObjectAnimator.ofFloat(timer.wheel_min_2,"scaleY",0.9f);
        ObjectAnimator wheel_sec_1_scaleY = ObjectAnimator.ofFloat(timer.wheel_sec_1,"scaleY",0.9f);
        ObjectAnimator wheel_sec_2_scaleY = ObjectAnimator.ofFloat(timer.wheel_sec_2,"scaleY",0.9f);

        ObjectAnimator wheel_layout__scaleX = ObjectAnimator.ofFloat(timer.wheel_layout,"scaleX",1f);
        ObjectAnimator wheel_layout__scaleY = ObjectAnimator.ofFloat(timer.wheel_layout,"scaleY",1f);
        ObjectAnimator wheel_layout__translationY = ObjectAnimator.ofFloat(timer.wheel_layout,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_wheel_layout_translationY)));
        ViewGroup.LayoutParams params = timer.wheel_layout.getLayoutParams();
        params.height =  Util.convertPxToDip(mContext,mContext.getResources().getDimensionPixelSize(R.dimen.small_wheel_layout_height));
        timer.wheel_layout.requestLayout();

        // The button row's offset depends on whether the wheels are showing. With the picker open
        // it uses the same visible offset that showWheelView applies in small mode, and it hides
        // margin_view, which big mode shows while the picker is open.
        ObjectAnimator btn_layout_translationY;
        /* 按钮布局位置随滑轮显示状态调整 */
        if(timer.isShowWheel) {
            timer.margin_view.setVisibility(View.GONE);
            btn_layout_translationY = ObjectAnimator.ofFloat(timer.btn_layout,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_btn_layout_translationY_visible)));
        }else{
            btn_layout_translationY = ObjectAnimator.ofFloat(timer.btn_layout,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_btn_layout_translationY_gone)));
        }

        /* 背景布局大小变化动画 */
        ObjectAnimator glassFrameLayout_translationY = ObjectAnimator.ofFloat(timer.glassFrameLayout,"translationY",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_glassFrameLayout_translationY)));
        ObjectAnimator glassFrameLayout_translationX = ObjectAnimator.ofFloat(timer.glassFrameLayout,"translationX",Util.convertPxToDip(mContext,(int)mContext.getResources().getDimension(R.dimen.small_glassFrameLayout_translationX)));
        ObjectAnimator glassFrameLayout_scaleY = ObjectAnimator.ofFloat(timer.glassFrameLayout,"scaleY",0.73f);
        ObjectAnimator glassFrameLayout_scaleX = ObjectAnimator.ofFloat(timer.glassFrameLayout,"scaleX",0.65f);




        // All animators, including whichever button-row offset was chosen above, start together.
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(hour_1Animator,hour_2Animator,min_1Animator,min_2Animator,sec_1Animator,sec_2Animator,
                hour_1AnimatorY,hour_2AnimatorY,min_1AnimatorY,min_2AnimatorY,sec_1AnimatorY,sec_2AnimatorY,
                hour_1Animator_scaleX, hour_2Animator_scaleX, min_1Animator_scaleX, min_2Animator_scaleX,sec_1Animator_scaleX,sec_2Animator_scaleX,
                hour_1Animator_scaleY, hour_2Animator_scaleY, min_1Animator_scaleY, min_2Animator_scaleY,sec_1Animator_scaleY,sec_2Animator_scaleY,
                layout_Animator_scaleX,layout_Animator_scaleY,
                startAnimator_translationX,stopAnimator_translationX,setAnimator_translationX,btn_layout_translationY,
                startAnimator_scaleX, stopAnimator_scaleX, setAnimator_scaleX,
                startAnimator_scaleY, stopAnimator_scaleY, setAnimator_scaleY,
                wheel_hour_1_translationX,wheel_hour_2_translationX,wheel_min_1_translationX,wheel_min_2_translationX,wheel_sec_1_translationX,wheel_sec_2_translationX,
                wheel_hour_1_translationY,wheel_hour_2_translationY,wheel_min_1_translationY,wheel_min_2_translationY,wheel_sec_1_translationY,wheel_sec_2_translationY,
                wheel_hour_1_scaleX,wheel_hour_2_scaleX,wheel_min_1_scaleX,wheel_min_2_scaleX,wheel_sec_1_scaleX,wheel_sec_2_scaleX,
                wheel_hour_1_scaleY,wheel_hour_2_scaleY,wheel_min_1_scaleY,wheel_min_2_scaleY,wheel_sec_1_scaleY,wheel_sec_2_scaleY,
                wheel_layout__scaleX,wheel_layout__scaleY,wheel_layout__translationY,
                glassFrameLayout_translationY,glassFrameLayout_translationX,glassFrameLayout_scaleY,glassFrameLayout_scaleX);
        // A 1 ms duration makes the switch effectively immediate, like the 0 used in
        // setBigTimerView.
        animatorSet.setDuration(1).start();
    }
}
