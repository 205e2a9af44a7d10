/*
 * Popup for a seek gesture: showSeek fills in the total duration and shows it near the top of the
 * anchor view, then updateSeek sets the target time and a forward or backward label as the drag
 * moves. All times go through StringUtils.formatTime.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.utils.StringUtils;

public class PlayerPopupWindowSeek extends PopupWindow {

	private TextView currentTimeText, directionText, durationText;
	private Activity activity;
	private View anchorView;

	public PlayerPopupWindowSeek(Activity activity, View anchorView){
		super(activity);
		this.activity      = activity;
		this.anchorView    = anchorView;
		View view = View.inflate(activity, R.layout.p, null);
		currentTimeText    = view.findViewById(R.id.S);
		durationText       = view.findViewById(R.id.T);
		directionText      = view.findViewById(R.id.R);
		setContentView(view);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	public void showSeek(int duration){
		directionText.setVisibility(View.VISIBLE);
		durationText.setText(StringUtils.formatTime(duration));
		// Placed at the top with a 200 px vertical offset.
		super.showAtLocation(anchorView, Gravity.TOP, 0,200);
	}
	public void updateCurrentTime(int time){
		currentTimeText.setText(StringUtils.formatTime(time));
	}
	/**
	 * l2r true labels the move as forward, false as backward.
	 */
	public void updateSeek(int seekTime, boolean l2r){
		updateCurrentTime(seekTime);
		directionText.setText(l2r ? "快进" :"快退");
	}
}
