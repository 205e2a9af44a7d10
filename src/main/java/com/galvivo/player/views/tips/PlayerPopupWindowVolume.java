/*
 * Popup that shows and sets the media volume during a drag. showPopup records the volume at the
 * start, and each adjustVolume call turns the drag distance into a share of the maximum volume
 * added to that start, sets the device volume through PlayTools when it differs, and shows the
 * matching percentage.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.device.PlayTools;
import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.CommonUtils;

public class PlayerPopupWindowVolume extends PopupWindow {

	static class ViewHolder
	{
		TextView volumeText;

		ViewHolder(View view){
			volumeText = view.findViewById(R.id.d);
		}
	}

	/**
	 * Volume captured by loadVolume when the popup is shown; every adjustVolume call measures from
	 * it, not from the last value set.
	 */
	private int initialVolume                   = 0;
	private Activity activity;
	private View anchorView;
	private ViewHolder viewHolder;

	public PlayerPopupWindowVolume(Activity activity, View anchorView){
		super(activity);
		this.activity   = activity;
		this.anchorView = anchorView;
		View view = View.inflate(activity, R.layout.q, null);
		viewHolder = new ViewHolder(view);
		setContentView(view);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	private void loadVolume(){
		this.initialVolume = PlayTools.getVolume(activity);
	}

	public void showPopup(){
		loadVolume();
		super.showAtLocation(anchorView, Gravity.CENTER, 0,0);
	}
	/**
	 * Example: maximum 15, start 5, offset 400 px on a 2000 px tall portrait screen gives a share
	 * of 0.2, so the volume becomes (int) 3.0 + 5 = 8 and the label reads 53 percent (1/3 + 0.2).
	 */
	public void adjustVolume(int rawOffset){
		float percentage = rawOffset * 1.0f / (CommonTools.isLandscape(activity) ? CommonUtils.getScreenWidth() : CommonUtils.getScreenHeight());
		int offsetVolume = (int) (PlayTools.getMaxVolume(activity) * percentage) + initialVolume;
		// Skips the set call when the computed level already equals the current one.
		if (PlayTools.getVolume(activity) != offsetVolume)
			PlayTools.setVolume(activity, offsetVolume);
		float initPercent   = initialVolume * 1.0f / PlayTools.getMaxVolume(activity);
		float percent       = initPercent + percentage;
		int offsetPercent= (int) (percent * 100f);
		// The displayed percentage is clamped to 0–100.
		if (offsetPercent > 100)
			offsetPercent = 100;
		if (offsetPercent < 0)
			offsetPercent = 0;
		viewHolder.volumeText.setText("音量"+offsetPercent+"%");
	}

}
