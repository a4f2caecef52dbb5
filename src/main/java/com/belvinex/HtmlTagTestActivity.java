/*
 * Test screen that shows how TextView renders a set of HTML tags. It turns a flat array of
 * description and sample pairs into three stacked views per pair: a bold label, the raw markup in
 * a framed box, and the same markup passed through Html.fromHtml. Comparing the last two shows
 * which tags are supported and how each one is drawn.
 */
package com.belvinex;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinex.image.AppUtil;

/**
 * @describe:程序测试页-HtmlText
 */
public class HtmlTagTestActivity extends BaseActivity {

    private LinearLayout container;

    /**
     * Flat pairs: each even index is a tag description used as a heading, and the odd index after
     * it is the HTML sample for that tag.
     */
    String[] samples = {
            "链接<a>", "<a href=\"http://www.w3schools.com\">Visit W3Schools.com!</a>",
            "粗体<b>", "<b>and this is bold text</b>",
            "字体加大<big>", "This is <big>Bigger</big> text",
            "引用<blockquote>", "<blockquote cite=\"http://www.worldwildlife.org/who/index.html\">\n" +
            "For 50 years, WWF has been protecting the future of nature. The world's leading conservation " +
            "organization, WWF works in 100 countries and is supported by 1.2 million members in the United States and " +
            "close to 5 million globally.\n" +
            "</blockquote>",
            "换行<br>", "This text contains<br>a line break.",
            "分块<div>", "<div>\n" +
            "  <h3>This is a heading</h3>\n" +
            "  <p>This is a paragraph.</p>\n" +
            "</div>",
            "字体颜色<font>", "<font color=\"#ff0000\">This is red text!</font>",
            "各种字号的标题<h1>, <h2>, <h3>, <h4>, <h5>, <h6>", "<h1>This is heading 1</h1>\n" +
            "<h2>This is heading 2</h2>\n" +
            "<h3>This is heading 3</h3>\n" +
            "<h4>This is heading 4</h4>\n" +
            "<h5>This is heading 5</h5>\n" +
            "<h6>This is heading 6</h6>",
            "斜体<i>", "<i>The lightning</i>",
            "段落<p>", "<p>This is some text in a paragraph.</p>\n" +
            "<p>another paragraph.</p>",
            "字体减小<small>", "Copyright <small>1999-2050</small> by Refsnes Data",
            "粗体<strong>", "This is <strong>Strong text</strong>",
            "字体下标（如索引）<sub>", "This text contains <sub>subscript</sub> text.",
            "字体上标（如平方）<sup>", "This text contains <sup>superscript</sup> text.",
            "下划线<u>", "This is a <u>parragraph</u>.",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops without building the layout if the activity is already finishing after the base
        // setup.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.activity_html_tags);
        container = (LinearLayout) findViewById(R.id.container);
        buildTagViews();
    }

    private void buildTagViews() {
        // An odd length would leave a description with no sample, so nothing is built in that
        // case.
        if (0 != samples.length % 2) {
            return;
        }

        // Pair i reads indexes 2i and 2i+1; for example, i = 1 gives the bold tag's description at
        // index 2 and its sample at index 3.
        for (int i = 0; i < samples.length / 2; i++) {
            String tagDesc = samples[i * 2];
            String tagSample = samples[i * 2 + 1];

            TextView label = new TextView(this);
            label.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            label.setText(tagDesc);
            label.setTextSize(21);
            label.setTypeface(null, Typeface.BOLD);
            container.addView(label);

            // The unparsed markup is shown as plain text in a framed box with 10dp padding on
            // every side.
            TextView origView = new TextView(this);
            origView.setBackgroundResource(R.drawable.bg_frame1);
            origView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            int padding = AppUtil.dpToPx(10);
            origView.setPadding(padding, padding, padding, padding);
            origView.setText(tagSample);
            origView.setTextSize(14);
            container.addView(origView);

            // The rendered version gets a 50px bottom margin, which is the only gap between one
            // pair and the next.
            TextView htmlView = new TextView(this);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = 50;
            htmlView.setLayoutParams(lp);
            htmlView.setText(Html.fromHtml(tagSample));
            htmlView.setTextSize(14);
            container.addView(htmlView);
        }
    }
}
