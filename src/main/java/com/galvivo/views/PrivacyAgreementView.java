/*
 * Shows a line of agreement text in which the first and last bracketed sections become tinted
 * links without underlines. setupViews inflates the layout into this view, runs the string through
 * buildLinkText, and turns on LinkMovementMethod so taps reach the spans. Each ClickSpanner
 * carries a type that selects which address from the loaded ConfigPolicyAgreement to open in a web
 * activity, with a name query parameter appended.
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

import com.galvivo.net.NetHelper;
import com.galvivo.net.data.ConfigPolicyAgreement;
import com.galvivo.third.web.ActivityCommonWeb;
import com.galvivo.utils.GlobalApp;
import com.galvivo.video.R;

/**
 * @Describe: 隐私政策协议View
 */

public class PrivacyAgreementView extends RelativeLayout {
    private ViewHolder viewHolder;
    private View rootView;


    public PrivacyAgreementView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public PrivacyAgreementView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
    }

    private void setupViews() {
        // Passing this as the root attaches the inflated layout as a child of this view.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.F, this);
        viewHolder = new ViewHolder(rootView);
        viewHolder.textView.setText(
                buildLinkText(getContext().getString(R.string.s)));
        // Without a link movement method, the ClickableSpans are drawn but never receive taps.
        viewHolder.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private CharSequence buildLinkText(CharSequence value) {
        try {
            // Each span runs from the first "[" up to, but not including, the first "]", and a
            // second pair of spans runs from the last "[" to the last "]". For "Read [Terms] and
            // [Privacy]" the spans cover "[Terms" and "[Privacy", so the opening brackets are
            // tinted and the closing ones are not. With only one pair of brackets, both pairs of
            // spans land on the same range. A missing bracket gives -1, setSpan throws, and the
            // catch returns the plain text.
            SpannableStringBuilder builder = new SpannableStringBuilder(value);
            builder.setSpan(
                    new ForegroundColorSpan(GlobalApp.getColor(R.color.d)),
                    value.toString().indexOf("["), value.toString().indexOf("]"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(
                    new ClickSpanner(1),
                    value.toString().indexOf("["), value.toString().indexOf("]"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(
                    new ForegroundColorSpan(GlobalApp.getColor(R.color.d)),
                    value.toString().lastIndexOf("["), value.toString().lastIndexOf("]"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(
                    new ClickSpanner(2),
                    value.toString().lastIndexOf("["), value.toString().lastIndexOf("]"),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            return builder;
        } catch (Exception ex) {
            return value;
        }
    }

    public class ClickSpanner extends ClickableSpan {
        int type;

        public ClickSpanner(int type) {
            this.type = type;
        }

        @Override
        public void onClick(@NonNull View widget) {
            // Loaded on each tap rather than held by the span.
            ConfigPolicyAgreement agreement = ConfigPolicyAgreement.load();



            // Type 2 opens the privacy address and type 1 opens the agreement; any other value
            // does nothing.
            if (type == 2) {
                ActivityCommonWeb.start(getContext(),
                        NetHelper.resolveBackupUrl(agreement.getPrivacy())
                                + "?name="+ GlobalApp.getInstance().getString(R.string.a));
            } else if (type == 1) {
                ActivityCommonWeb.start(getContext(),
                        NetHelper.resolveBackupUrl(agreement.getAgreement())
                                +"?name="+ GlobalApp.getInstance().getString(R.string.a));
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Drawn without an underline and in the same color as the ForegroundColorSpan.
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
            ds.setColor(GlobalApp.getColor(R.color.d));
        }
    }

    static class ViewHolder {
        TextView textView;

        ViewHolder(View rootView) {
            this.textView = rootView.findViewById(R.id.B0);
        }
    }


}
