/*
 * Runs a fixed-step animation through Handler messages: start picks a signed step from the start
 * and target values, calls onStart and runs the first frame at once. Each frame passes the step to
 * onStep, then asks shouldContinue whether to queue another frame 16 ms later. When it returns
 * false the scheduler stops and calls onEnd; equal start and target go straight to onEnd without
 * onStart. The handler is created with the scheduler, so frames run on the looper of the creating
 * thread, and setListener must come before start.
 */
package com.belvinex.widget;

import android.os.Handler;
import android.os.Message;

class FrameScheduler {

    interface FrameListener {
        void onStart();

        void onStep(int speed);

        boolean shouldContinue();

        void onEnd();
    }

    private static int MSG_FRAME = 256;
    private static int DEFAULT_SPEED = 7;
    private static int FRAME_DELAY_MS = 16;

    private boolean running = false;
    private int speed = DEFAULT_SPEED;

    private FrameHandler handler = new FrameHandler();
    private FrameListener listener;
    private int currentSpeed;
    private int startValue;
    private int targetValue;

    private FrameScheduler() {
    }

    static FrameScheduler create() {
        return new FrameScheduler();
    }

    /**
     * Rejects null so start and the frames can call the listener unchecked; returns this for
     * chaining.
     */
    FrameScheduler setListener(FrameListener listener) {
        if (listener == null) {
            throw new IllegalArgumentException("onAnimateListener can not be null");
        }
        this.listener = listener;
        return this;
    }

    void start(int startValue, int targetValue) {
        running = true;
        this.startValue = startValue;
        this.targetValue = targetValue;

        currentSpeed = speed;

        // The step's sign follows the direction: with speed 7, start 0 and target 100 give +7,
        // start 100 and target 0 give -7.
        if (this.targetValue > this.startValue) {
            currentSpeed = Math.abs(speed);
        } else if (this.targetValue < this.startValue) {
            currentSpeed = -Math.abs(speed);
        } else {
            running = false;
            listener.onEnd();
            return;
        }
        listener.onStart();
        new FrameTask().run();
    }

    /**
     * Clears the flag and drops an already queued frame, so a later start runs one chain of
     * frames only. onEnd is not called.
     */
    void stop() {
        running = false;
        handler.removeMessages(MSG_FRAME);
    }

    public void setSpeed(int speed) {
        // Zero or negative speeds fall back to the default of 7.
        if (speed <= 0) {
            this.speed = DEFAULT_SPEED;
        } else {
            this.speed = speed;
        }
    }

    class FrameTask implements Runnable {
        @Override
        public void run() {
            if (running) {
                onFrame();
                listener.onStep(currentSpeed);
                if (listener.shouldContinue()) {
                    scheduleNext();
                } else {
                    FrameScheduler.this.stop();
                    listener.onEnd();
                }
            }
        }

        private void onFrame() {

        }

        private void scheduleNext() {
            Message message = handler.obtainMessage();
            message.what = MSG_FRAME;
            message.obj = this;
            handler.sendMessageDelayed(message, FRAME_DELAY_MS);
        }
    }

    private static class FrameHandler extends Handler {

        FrameHandler() {
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_FRAME) {
                if (msg.obj != null) {
                    ((Runnable) msg.obj).run();
                }
            }
        }
    }

}
