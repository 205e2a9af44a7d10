/*
 * Popup that shows and sets the current window's brightness as a percentage during a drag.
 * showPopup records the starting brightness on a 0–255 scale, and each adjustBrightness call adds
 * the drag fraction to that fixed start, clamps it to 10–100 percent, updates the label and writes
 * it to the window attributes. Only the activity window's attributes are written; the system
 * setting is only read.
 */
package com.galvivo.player.views.tips;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.drawable.ColorDrawable;
import android.provider.Settings;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galvivo.player.R;
import com.galvivo.utils.system.CommonTools;
import com.galvivo.utils.system.CommonUtils;

public class PlayerPopupWindowBrightness extends PopupWindow {

	static class ViewHolder
	{
		TextView brightnessText;

		ViewHolder(View view){
			brightnessText = view.findViewById(R.id.c);
		}
	}

	private Activity activity;
	private View anchorView;
	/**
	 * Starting brightness on a 0–255 scale, set by loadBrightness each time the popup is shown.
	 */
	private int brightness                   = 1;
	private ViewHolder viewHolder;

	public PlayerPopupWindowBrightness(Activity activity, View anchorView){
		super(activity);
		this.activity   = activity;
		this.anchorView = anchorView;
		View view = View.inflate(activity, R.layout.o, null);
		viewHolder = new ViewHolder(view);
		setContentView(view);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
	}

	/**
	 * Returns 0 when the system brightness setting cannot be found.
	 */
	private int readSystemBrightness(Activity activity){
		int value = 0;
		ContentResolver cr = activity.getContentResolver();
		try
		{
			value = Settings.System.getInt(cr, Settings.System.SCREEN_BRIGHTNESS);
		}
		catch (Settings.SettingNotFoundException e)
		{
			e.printStackTrace();
		}
		return value;
	}

	/**
	 * Converts the window's 0.0–1.0 brightness to 0–255; for example 0.5 gives 127 after the cast
	 * truncates 127.5.
	 */
	private void loadBrightness(){
		// window brightness is negative when it follows the system setting
		int screenBrightness = (int) (activity.getWindow().getAttributes().screenBrightness * 255);
		if (screenBrightness < 0)
			screenBrightness = readSystemBrightness(activity);
		brightness = screenBrightness;
	}

	private void applyBrightness(int percent){
		// 0 becomes 10 so the window never goes fully dark. For example, 55 is stored as 0.55.
		percent = percent==0 ? 10 : percent;
		WindowManager.LayoutParams wmLayoutParams = activity.getWindow().getAttributes();
		wmLayoutParams.screenBrightness = (percent * 1.0f) / 100;
		activity.getWindow().setAttributes(wmLayoutParams);
	}

	public void showPopup(){
		loadBrightness();
		super.showAtLocation(anchorView, Gravity.CENTER, 0,0);
	}
	/**
	 * rawOffset is a pixel distance taken as a fraction of the screen width in landscape or height
	 * in portrait, added to the start brightness rather than to the last applied value, so a
	 * call's result depends only on rawOffset and the start. Example: start 128, offset 200 px on
	 * a 2000 px tall screen gives 0.1 + 0.502, shown and applied as 60 percent.
	 */
	public void adjustBrightness(int rawOffset){

		float percent    = rawOffset * 1.0f / (CommonTools.isLandscape(activity) ? CommonUtils.getScreenWidth() : CommonUtils.getScreenHeight());
		float brightAdd  = brightness * 1.0f / 255;
		int offsetPercent= (int) ((brightAdd+percent) * 100f);

		// Clamped to 10–100, so applyBrightness never receives 0 from here.
		if (offsetPercent > 100)
			offsetPercent = 100;
		if (offsetPercent < 10)
			offsetPercent = 10;

		viewHolder.brightnessText.setText("亮度"+offsetPercent+"%");
		applyBrightness(offsetPercent);
	}
}
