/*
 * The displayed number is kept in mValue, and each accepted change is written straight to the
 * default preferences. The value comes from storage only through setDefaultValue, so call that
 * before the buttons are used. Otherwise mValue starts at 0, whatever is stored.
 */
package com.galvivo.views.widgets.setting;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galvivo.views.R;

/**
 * Setting row with a title and -/+ buttons around an int. Each change is stored in the default
 * SharedPreferences under the row's settingKey (app:X0), kept within app:Y0..app:Z0.
 */
public class SettingNumberView extends LinearLayout {

    private final SettingAttributeHelper mAttrs = new SettingAttributeHelper();
    private final SharedPreferences mPreferences;
    private final TextView mValueView;
    private int mValue;

    public SettingNumberView(Context context) {
        this(context, null);
    }

    public SettingNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            mAttrs.readAttributes(context, attrs);
        } catch (Exception e) {
            // Bad attributes surface as IllegalArgumentException during inflation, carrying the
            // original cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        LayoutInflater.from(context).inflate(R.layout.base_setting_number, this, true);
        ((TextView) findViewById(R.id.base_setting_title)).setText(mAttrs.getTitle());
        mValueView = findViewById(R.id.base_setting_value);
        findViewById(R.id.base_setting_minus).setOnClickListener(v -> changeValue(mValue - 1));
        findViewById(R.id.base_setting_plus).setOnClickListener(v -> changeValue(mValue + 1));
    }

    /**
     * Shows the stored value, or this one when nothing is stored yet.
     */
    public void setDefaultValue(int value) {
        mValue = mPreferences.getInt(mAttrs.getKey(), value);
        mValueView.setText(String.valueOf(mValue));
    }

    private void changeValue(int value) {
        int min = mAttrs.getMinValue().intValue();
        int max = mAttrs.getMaxValue().intValue();
        // Clamps into range. With min 1, max 5 and mValue 5, plus gives 6, which clamps to 5,
        // equals mValue, and so writes nothing.
        value = Math.max(min, Math.min(max, value));
        if (value == mValue) {
            return;
        }
        mValue = value;
        mValueView.setText(String.valueOf(value));
        // apply writes to disk asynchronously, but the in-memory preferences see the new value at
        // once.
        mPreferences.edit().putInt(mAttrs.getKey(), value).apply();
    }
}
