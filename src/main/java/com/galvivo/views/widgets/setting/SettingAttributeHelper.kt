/*
 * Reads a settings widget's XML attributes into properties, most with private setters.
 * readAttributes fills each field from a styled attribute array, recycles it, then splits the
 * entries into entryMap. It throws when the key is absent, and returns early, keeping defaults,
 * when attrs is null.
 */
package com.galvivo.views.widgets.setting

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import com.galvivo.views.R

class SettingAttributeHelper {
    var key: String = "default_key"
        private set

    var title: String? = null
    private var entries: Array<CharSequence>? = null
    var checked: Boolean = false
        private set
    var hint: String? = null
        private set
    var ratio: Float = 1f
        private set
    var subtitle: String? = null
        private set
    var valueKey: String? = null
        private set
    var dependency: String? = null
        private set
    var minValue: Float? = null
        private set
    var maxValue: Float? = null
        private set
    var inputType: Int = InputType.TYPE_CLASS_TEXT
        private set

    /**
     * Starts empty and is never cleared, so a second readAttributes call merges into it, and a
     * repeated key keeps the last value.
     */
    var entryMap: MutableMap<String, String>? = mutableMapOf()
        private set

    @Throws(Exception::class)
    fun readAttributes(context: Context?, attrs: AttributeSet?) {
        attrs ?: return
        // Without a context the attributes cannot be read, so the key is missing as well
        val array = context?.obtainStyledAttributes(attrs, R.styleable.S0)
            ?: throw Exception("settingKey 必须设置！！")
        array.run {
            key = getString(R.styleable.X0)
                ?: throw Exception("settingKey 必须设置！！")
            title = getString(R.styleable.T0)
            entries = getTextArray(R.styleable.d1)
            hint = getString(R.styleable.c1)
            ratio = getFloat(R.styleable.b1, 1f)
            subtitle = getString(R.styleable.U0)
            valueKey = getString(R.styleable.W0)
            dependency = getString(R.styleable.V0)
            // Absent bounds default to 0 and 1, so after a successful read these are never null.
            minValue = getFloat(R.styleable.Y0, 0f)
            maxValue = getFloat(R.styleable.Z0, 1f)
            checked = getBoolean(R.styleable.a1, false)
            // Read from the raw AttributeSet in the android namespace rather than the styled
            // array; when absent it yields 1, which equals TYPE_CLASS_TEXT.
            inputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", 1)
            // Entries were already copied out, so parsing can run after recycling.
            recycle()
            parseEntries(entries)
        }
    }

    // Each entry is "key|value"; without a separator the key doubles as the value
    private fun parseEntries(entries: Array<CharSequence>?) {
        entries ?: return
        entries.forEach { entry ->
            entry.split("|").run {
                // For "a|b|c", split gives three parts, so the map gets a → b and c is dropped.
                var key = this[0]
                var value = this[0]
                if (size > 1) {
                    value = this[1]
                }
                entryMap?.put(key, value)
            }
        }
    }
}
