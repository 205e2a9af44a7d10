/*
 * Card view that shows its bound item's payload as JSON text in the tv_card_data TextView of the
 * empty_card_impl layout. It is useful for any item type, since Gson can serialise any object.
 */
package com.galvivo.adapter.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.galvivo.base.R;
import com.galvivo.utils.utils.GsonHelper;

public class EmptyCardImpl extends AbsCardItemView {

    public EmptyCardImpl(Context context) {
        super(context);
    }

    public EmptyCardImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmptyCardImpl(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.empty_card_impl;
    }

    @Override
    public void bindData(CardItemData data) {
        // A null item or a null payload returns early, so the TextView keeps whatever text it
        // showed before.
        if (data == null || data.data == null)
            return;
        // A failing view lookup or serialisation is printed instead of thrown.
        try {
            TextView textView = findViewById(R.id.tv_card_data);
            textView.setText(GsonHelper.getInstance().toJson(data.data));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
