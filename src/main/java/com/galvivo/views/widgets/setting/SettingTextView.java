/*
 * No number is kept in a field: the shown text is the current value and is pre-filled into each
 * dialog. A confirmed parse updates both the text and the stored preference. No min or max is
 * applied here.
 */
package com.galvivo.views.widgets.setting;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galvivo.views.R;

/**
 * Setting row with a title and an int value; a tap opens an input dialog (app:c1 hint, the
 * android:inputType) and a confirmed number is stored in the default SharedPreferences under the
 * row's settingKey (app:X0).
 */
public class SettingTextView extends LinearLayout {

    private final SettingAttributeHelper mAttrs = new SettingAttributeHelper();
    private final SharedPreferences mPreferences;
    private final TextView mValueView;

    public SettingTextView(Context context) {
        this(context, null);
    }

    public SettingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            mAttrs.readAttributes(context, attrs);
        } catch (Exception e) {
            // Attribute errors become IllegalArgumentException with the original cause.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
        mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        LayoutInflater.from(context).inflate(R.layout.base_setting_text, this, true);
        ((TextView) findViewById(R.id.base_setting_title)).setText(mAttrs.getTitle());
        TextView subtitle = findViewById(R.id.base_setting_subtitle);
        subtitle.setText(mAttrs.getSubtitle());
        // A missing or empty subtitle takes no space in the row.
        subtitle.setVisibility(TextUtils.isEmpty(mAttrs.getSubtitle()) ? GONE : VISIBLE);
        mValueView = findViewById(R.id.base_setting_value);
        setOnClickListener(v -> showInput());
    }

    /**
     * Shows the stored value, or this one when nothing is stored yet.
     */
    public void setDefaultValue(int value) {
        // Only the text changes; nothing is written until a dialog is confirmed.
        mValueView.setText(String.valueOf(mPreferences.getInt(mAttrs.getKey(), value)));
    }

    private void showInput() {
        final EditText input = new EditText(getContext());
        // The inputType decides the keyboard, but the value is still parsed as an int below.
        input.setInputType(mAttrs.getInputType());
        input.setHint(mAttrs.getHint());
        // Pre-filled from the displayed text, so the dialog opens on the current value.
        input.setText(mValueView.getText());
        new AlertDialog.Builder(getContext())
                .setTitle(mAttrs.getTitle())
                .setView(input)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    try {
                        // trim drops surrounding spaces, so " 42 " stores 42. An empty field, a
                        // decimal such as 1.5, or a number beyond int range throws and falls to
                        // the catch.
                        int value = Integer.parseInt(input.getText().toString().trim());
                        mValueView.setText(String.valueOf(value));
                        mPreferences.edit().putInt(mAttrs.getKey(), value).apply();
                    } catch (NumberFormatException e) {
                        // Not a whole number: the stored value stays.
                    }
                })
                .show();
    }
}
