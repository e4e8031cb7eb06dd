/*
 * Runs a countdown on a button and reports each tick and the end of the countdown to a listener.
 */
package com.ixdetia.findjob.control;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Makes the button unclickable and shows the remaining seconds on each tick. When the timer ends,
 * the button is clickable again and shows finishText.
 */
public class CustomCountDownTimer extends CountDownTimer {
    Button targetButton;// 定时目标button
    String finishText;// 定时完成时显示的名字

    public interface onTargetChangeListener {
        public void targetButtonStartChange(Button btn);

        public void targetButtonFinishChange(Button btn);
    }

    onTargetChangeListener myOnTargetChangeListener;

    /**
     * The listener must be set before start(), since onTick and onFinish call it without checking
     * for null.
     */
    public void setOnTargetChangeListener(onTargetChangeListener listener) {
        this.myOnTargetChangeListener = listener;
    }

    public CustomCountDownTimer(long millisInFuture, long countDownInterval,
            Button btn, String finishText) {
        super(millisInFuture, countDownInterval);
        this.targetButton = btn;
        this.finishText = finishText;
    }

    /**
     * Leaves targetButton and finishText unset, while onTick and onFinish both use them.
     */
    public CustomCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    @Override
    public void onFinish() {
        targetButton.setText(finishText);
        targetButton.setClickable(true);
        myOnTargetChangeListener.targetButtonFinishChange(targetButton);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        targetButton.setClickable(false);
        // Integer division truncates: 4700 ms left shows 4秒, and anything under a second shows 0秒.
        targetButton.setText(millisUntilFinished / 1000 + "秒");
        myOnTargetChangeListener.targetButtonStartChange(targetButton);
    }

}
