/*
 * Shows a line of agreement text in which the bracketed parts are turned into links. Construction
 * inflates the layout and builds the styled text right away. The two URL setters only store
 * values, and the values are read when a link is clicked, so they can be set any time after the
 * view is created. A click on the first link opens the agreement URL in a web page, and a click on
 * the last link opens the privacy URL.
 */
package com.galvivo.views;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galvivo.base.R;
import com.galvivo.net.NetHelper;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.utils.GlobalApp;

public class DefaultPrivacyAgreementView extends RelativeLayout {
    private View contentView;
    private ViewHolder viewHolder;
    private String privacyUrl;
    /**
     * Both URLs may still be null when a link is clicked. They are passed as they are to
     * NetHelper.resolveUrl.
     */
    private String agreementUrl;

    public DefaultPrivacyAgreementView(Context context) {
        super(context);
        initView();
    }

    public void setAgreementUrl(String agreementUrl) {
        this.agreementUrl = agreementUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    private void initView() {
        // Inflates the layout directly into this view. Every constructor calls this method, so the
        // text view is ready as soon as the view is constructed.
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.f, this);
        viewHolder = new ViewHolder(contentView);
        viewHolder.contentText.setText(buildSpannableText(getContext().getString(R.string.D1)));
        // ClickableSpan only receives taps once LinkMovementMethod is set on the TextView.
        viewHolder.contentText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // 第一个[]为用户协议，最后一个[]为隐私政策，均可点击
    private CharSequence buildSpannableText(CharSequence data) {
        // Each span runs from a '[' up to, but not including, the matching ']'. For "See [Terms]
        // and [Privacy]", the spans cover "[Terms" and "[Privacy". If the text has no brackets,
        // indexOf returns -1 and setSpan throws. The catch then returns the unstyled text.
        try {
            SpannableStringBuilder spannableString = new SpannableStringBuilder(data);
            int color = R.color.a;
            spannableString.setSpan(new ForegroundColorSpan(GlobalApp.getColor(color)), data.toString().indexOf("["), data.toString().indexOf("]"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickSpanner(1), data.toString().indexOf("["), data.toString().indexOf("]"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(GlobalApp.getColor(color)), data.toString().lastIndexOf("["), data.toString().lastIndexOf("]"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            spannableString.setSpan(new ClickSpanner(2), data.toString().lastIndexOf("["), data.toString().lastIndexOf("]"), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return spannableString;
        } catch (Exception e) {
            return data;
        }
    }

    /**
     * The type picks the link. 1 opens the agreement URL, 2 opens the privacy URL, and any other
     * value does nothing. The string r1 is appended to each URL as a name query parameter.
     */
    public class ClickSpanner extends ClickableSpan {
        int type = 0;

        public ClickSpanner(int type) {
            this.type = type;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (type == 2) {
                ActivityCommonWeb.start(getContext(), NetHelper.resolveUrl(privacyUrl) + "?name=" + GlobalApp.getAppContext().getString(R.string.r1));
            } else if (type == 1) {
                ActivityCommonWeb.start(getContext(), NetHelper.resolveUrl(agreementUrl) + "?name=" + GlobalApp.getAppContext().getString(R.string.r1));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // Removes the default link underline. It also forces the same color resource used by
            // the ForegroundColorSpan.
            ds.setUnderlineText(false);
            ds.setColor(GlobalApp.getColor(R.color.a));
        }
    }

    public DefaultPrivacyAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public DefaultPrivacyAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Finds the text view once so it does not have to be looked up again.
     */
    static class ViewHolder {
        TextView contentText;

        ViewHolder(View root) {
            contentText = root.findViewById(R.id.r0);
        }
    }
}
