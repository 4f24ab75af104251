/*
 * Lists the help entries that the injected AbstractFAQActivity picks for the current context, as a
 * title TextView and a body TextView per entry, appended in order to faq_layout. abstractActivity
 * must already be set when onCreate runs, since it is read there without a null check.
 */
package com.elritor.activity.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elritor.R;
import com.elritor.activity.AbstractFAQActivity;

import java.util.List;

import javax.inject.Inject;

public class FAQActivity extends BaseActivity{
    @Inject
    AbstractFAQActivity abstractActivity;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        LinearLayout faqLayout = (LinearLayout) findViewById(R.id.faq_layout);
        // One LayoutParams object with a 20-pixel top margin is shared by every title and body
        // view.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        params.setMargins(0,20,0,0);
        List<AbstractFAQActivity.FAQItem> selectedItems = abstractActivity.getHelpForCurrentContext();
        for(AbstractFAQActivity.FAQItem item: selectedItems) {
            TextView titleView = new TextView(this);
            titleView.setLayoutParams(params);
            titleView.setText(item.getTitleId());
            // Titles and bodies share the 18sp size; only titles are bold.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            faqLayout.addView(titleView);
            TextView textView = new TextView(this);
            textView.setLayoutParams(params);
            textView.setText(item.getTextId());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            faqLayout.addView(textView);
        }
    }
}
