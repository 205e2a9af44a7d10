/*
 * Turns touch gestures on the player into Handler messages. A vertical drag starting on the right
 * half sends volume messages and one on the left half sends brightness messages; a horizontal drag
 * sends seek messages with a step count; single and double taps send their own messages. onDown
 * resets per-gesture state, onScroll picks one kind of gesture and keeps it for the rest of the
 * drag, and onGestureEnd sends the final seek message and schedules hiding the matching popup
 * after one second. setLandscapeMode chooses the threshold set, portrait by default.
 */
package com.galvivo.player.views.tips;

import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.galvivo.utils.system.CommonUtils;

public class ScreenGestureDetectorListener extends GestureDetector.SimpleOnGestureListener {

	/**
	 * Codes are consecutive from 256: hide brightness, hide volume, hide seek, seek backward, seek
	 * forward, volume up, volume down, brightness up, brightness down, single tap, double tap.
	 */
	public static int MSG_HIDE_BRIGHTNESS = 256;
	public static int MSG_HIDE_VOLUME = 256 + 1;
	public static int MSG_HIDE_SEEK = MSG_HIDE_VOLUME + 1;
	public static int MSG_SEEK_BACKWARD = MSG_HIDE_SEEK + 1;
	public static int MSG_SEEK_FORWARD = MSG_SEEK_BACKWARD + 1;
	public static final int MSG_VOLUME_UP = MSG_SEEK_FORWARD + 1;
	public static final int MSG_VOLUME_DOWN = MSG_VOLUME_UP + 1;
	public static final int MSG_BRIGHTNESS_UP = MSG_VOLUME_DOWN + 1;
	public static final int MSG_BRIGHTNESS_DOWN = MSG_BRIGHTNESS_UP + 1;
	public static int MSG_SINGLE_TAP = MSG_BRIGHTNESS_DOWN + 1;
	public static int MSG_DOUBLE_TAP = MSG_SINGLE_TAP + 1;

	// [0]: horizontal step, [1]: vertical step, [2]: screen width
	private int[] thresholdsPortrait = new int[3];
	private int[] thresholdsLandscape = new int[3];
	private int[] currentThresholds = null;
	/**
	 * lastSeekX is the x of the last seek message, lastY the y of the last volume or brightness
	 * message, and mOffset the upward displacement from the down point at that message.
	 */
	private float lastSeekX, lastY, mOffset;
	/**
	 * mScrollCount counts qualifying scroll events, mDownX is the x where the finger went down,
	 * and mSeekStep is the last computed seek step.
	 */
	private int mScrollCount, mDownX, mSeekStep;
	
	private Handler messageHandler;

	public ScreenGestureDetectorListener(Handler messageHandler){
		this.messageHandler = messageHandler;
		initThresholds();
		setLandscapeMode(false);
	}

	/**
	 * Current gesture kind as one of the message codes, or 0 from onDown until a kind is chosen.
	 */
	private int gestureState;

	/**
	 * Steps scale with the screen: a 1920 px long side gives a horizontal step of 16 px and a
	 * vertical step of 19 px. Portrait derives steps from the height and landscape from the width,
	 * and [2] holds the other dimension, used to split left and right halves.
	 */
	private void initThresholds(){

		thresholdsPortrait[0] = CommonUtils.getScreenHeight() / 120;
		thresholdsPortrait[1] = CommonUtils.getScreenHeight() / 100;
		thresholdsPortrait[2] = CommonUtils.getScreenWidth();
		thresholdsLandscape[0] = CommonUtils.getScreenWidth() / 120;
		thresholdsLandscape[1] = CommonUtils.getScreenWidth() / 100;
		thresholdsLandscape[2] = CommonUtils.getScreenHeight();
	}

	/**
	 * For a seek, sends the last step again with arg2 = 1, unlike scroll seek messages whose arg2
	 * is a seek code, then hides the seek popup after 1000 ms; volume and brightness only schedule
	 * their hide.
	 */
	public void onGestureEnd(){
		lastSeekX = 0f;
		int keepTime = 1000;
		if (gestureState == MSG_SEEK_BACKWARD || gestureState == MSG_SEEK_FORWARD) {
			messageHandler.obtainMessage(gestureState, mSeekStep, 1).sendToTarget();
			messageHandler.sendEmptyMessageDelayed(MSG_HIDE_SEEK, keepTime);
		} else if (gestureState == MSG_VOLUME_DOWN || gestureState == MSG_VOLUME_UP) {
			messageHandler.sendEmptyMessageDelayed(MSG_HIDE_VOLUME, keepTime);
		} else if (gestureState == MSG_BRIGHTNESS_UP || gestureState == MSG_BRIGHTNESS_DOWN) {
			messageHandler.sendEmptyMessageDelayed(MSG_HIDE_BRIGHTNESS, keepTime);
		}
	}

	public void setLandscapeMode(boolean isLandscape)
	{
		currentThresholds = isLandscape ? thresholdsLandscape : thresholdsPortrait;
	}


	@Override
	public boolean onDoubleTap(MotionEvent e) {
		messageHandler.sendEmptyMessage(MSG_DOUBLE_TAP);
		return true;
	}

	@Override
	public boolean onDown(MotionEvent e){
		lastY       = 0.0f;
		mOffset     = 0f;
		mScrollCount= 0;
		gestureState= 0;
		mDownX      = (int) e.getRawX();

		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY){

		if (e1 == null || e2 == null)
			return false;
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) { // 过滤多点触屏
			if (e1.getPointerCount() > 1)
				return true;
		}

		// The axis with more movement decides the branch; equal movement counts as horizontal.
		boolean isVertical = Math.abs(e1.getRawY() - e2.getRawY()) > Math.abs(e1.getRawX() -
				e2.getRawX());
		if (isVertical == true) { // 判断是否为调整音量或亮度
			// Acts only after the finger moves more than the vertical step since the last volume
			// or brightness message (lastY starts at 0), and never once the drag has become a
			// seek.
			if (Math.abs(e2.getRawY() - lastY) > currentThresholds[1]) {
				if (gestureState != MSG_SEEK_FORWARD && gestureState != MSG_SEEK_BACKWARD) {

					// The first two qualifying events are dropped so small jitters do not start a
					// gesture; the counter is shared with the seek branch.
					if (++mScrollCount < 3)
						return false;

					if (e1.getRawY() > e2.getRawY()) { // 上滑
						// Right half when the down x is past the middle: with width 1080, mDownX
						// 600 gives 1200 > 1080.
						if (mDownX * 2 > currentThresholds[2]) { // 右边调整音量

							// The kind comes from comparing the previous upward displacement in
							// mOffset with the current one, and the message carries that previous
							// value as arg1.
							if (mOffset > e1.getRawY() - e2.getRawY())
								gestureState = MSG_VOLUME_UP;
							else
								gestureState = MSG_VOLUME_DOWN;

							messageHandler.obtainMessage(gestureState, (int) mOffset, 0).sendToTarget();

						} else { // 左边调整亮度
							if (mOffset > e1.getRawY() - e2.getRawY())
								gestureState = MSG_BRIGHTNESS_DOWN;
							else
								gestureState = MSG_BRIGHTNESS_UP;

							messageHandler.obtainMessage(gestureState, (int) mOffset, 0).sendToTarget();
						}
					} else { // 下滑
						if (mDownX * 2 > currentThresholds[2]) { // 右边调整音量

							if (mOffset < e1.getRawY() - e2.getRawY())
								gestureState = MSG_VOLUME_DOWN;
							else
								gestureState = MSG_VOLUME_UP;

							// Cancels a hide scheduled by onGestureEnd so the popup stays up while
							// dragging.
							if (messageHandler.hasMessages(MSG_HIDE_VOLUME))
								messageHandler.removeMessages(MSG_HIDE_VOLUME);

							messageHandler.obtainMessage(gestureState, (int) mOffset, 0).sendToTarget();

						} else { // 左边调整亮度
							if (mOffset < e1.getRawY() - e2.getRawY())
								gestureState = MSG_BRIGHTNESS_UP;
							else
								gestureState = MSG_BRIGHTNESS_DOWN;

							if (messageHandler.hasMessages(MSG_HIDE_BRIGHTNESS)) {
								messageHandler.removeMessages(MSG_HIDE_BRIGHTNESS);
							}
							messageHandler.obtainMessage(gestureState, (int) mOffset, 0).sendToTarget();

						}

					}

					// Records this message's position and displacement for the next comparison.
					lastY   = e2.getRawY();
					mOffset = e1.getRawY() - e2.getRawY();

				}
			}

		} else {

			// Horizontal moves of at most one step since the last seek message go to the default
			// handler with no message sent.
			if (Math.abs(e2.getRawX() - lastSeekX) <= currentThresholds[0])
				return super.onScroll(e1, e2, distanceX, distanceY);

			// Ignored once the drag has become volume or brightness.
			if (gestureState != MSG_VOLUME_DOWN && gestureState != MSG_VOLUME_UP &&
					gestureState != MSG_BRIGHTNESS_UP && gestureState != MSG_BRIGHTNESS_DOWN) {
				if (++mScrollCount < 3)
					return false;
				// A step of 0, from a side shorter than 120 px, would divide by zero below.
				if (currentThresholds[0] == 0)
					return false;

				// seek step, capped at 60
				mSeekStep = (int) Math.abs(e1.getRawX() - e2.getRawX()) / currentThresholds[0];
				// For example a 400 px drag with a 16 px step gives 25, while 1200 px would give
				// 75 and is cut to 60.
				mSeekStep = mSeekStep > 60 ? 60 : mSeekStep;
				if (e1.getRawX() > e2.getRawX()) {      // 左滑
					// arg2 is MSG_SEEK_BACKWARD if the finger moved left since the last seek
					// message and MSG_SEEK_FORWARD otherwise, so it differs from the message code
					// when the finger turns back.
					messageHandler.obtainMessage(MSG_SEEK_BACKWARD, mSeekStep, (e2.getRawX() < lastSeekX ?
							MSG_SEEK_BACKWARD : MSG_SEEK_FORWARD)).sendToTarget();
					gestureState = MSG_SEEK_BACKWARD;
				} else {
					messageHandler.obtainMessage(MSG_SEEK_FORWARD, mSeekStep, (e2.getRawX() > lastSeekX ?
							MSG_SEEK_FORWARD : MSG_SEEK_BACKWARD)).sendToTarget();         // 右滑
					gestureState = MSG_SEEK_FORWARD;
				}

				lastSeekX = e2.getRawX();
			}

		}

		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		messageHandler.sendEmptyMessage(MSG_SINGLE_TAP);
		return true;
	}
}
