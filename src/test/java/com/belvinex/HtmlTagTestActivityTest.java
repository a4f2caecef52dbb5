/*
 * Checks that the HTML sample screen lays out each sample as three text views: a label, the markup
 * shown as plain text, and the markup rendered to styled text.
 */
package com.belvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A test screen that nothing in the app opens, started from its own intent. */
@RunWith(RobolectricTestRunner.class)
public class HtmlTagTestActivityTest extends AppRun {

    @Test
    public void showsEachSampleRawAndRendered() throws Exception {
        HtmlTagTestActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), HtmlTagTestActivity.class));
        LinearLayout container = (LinearLayout) activity.findViewById(R.id.container);
        // samples holds label and markup in pairs, and each pair gives three children; 4 entries
        // make 4 / 2 * 3 = 6 views, and integer division drops an odd last entry.
        assertEquals(activity.samples.length / 2 * 3, container.getChildCount());
        // the second pair: label, markup as written, markup rendered
        assertEquals("粗体<b>", ((TextView) container.getChildAt(3)).getText().toString());
        assertEquals("<b>and this is bold text</b>", ((TextView) container.getChildAt(4)).getText().toString());
        CharSequence rendered = ((TextView) container.getChildAt(5)).getText();
        assertEquals("and this is bold text", rendered.toString());
        StyleSpan[] spans = ((Spanned) rendered).getSpans(0, rendered.length(), StyleSpan.class);
        // Exactly one bold span must cover the rendered text, so stray or missing styling fails.
        assertTrue(spans.length == 1 && spans[0].getStyle() == Typeface.BOLD);
    }
}
