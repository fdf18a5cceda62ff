/*
 * Checks the terms screen. It must load the bundled termsofuse.html and accept only when both
 * boxes are ticked. With one box ticked it shows a toast, stores nothing and starts no screen.
 * With both ticked it sets tncapplied, opens home and finishes.
 */
package com.dorvolix.livevideochat.randomchatting;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TermsNRuleActivityTest {

    @Test
    public void bothBoxesMustBeTickedToAcceptTheTerms() {
        TermsNRuleActivity terms = Robolectric.buildActivity(TermsNRuleActivity.class).setup().get();
        WebView web = terms.findViewById(R.id.termsweb);
        assertEquals("file:///android_asset/termsofuse.html", shadowOf(web).getLastLoadedUrl());
        SharedPreferences prefs = ServerConfig.getInstance(terms).prefs;

        // only one box ticked: the toast, nothing stored, no next screen
        terms.secondCheckBox.performClick();
        terms.findViewById(R.id.randomvc).performClick();
        assertEquals("Select Above Options to Continue", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.getBoolean("tncapplied", false));
        assertNull(nextScreen(terms));

        terms.firstCheckBox.performClick();
        terms.findViewById(R.id.randomvc).performClick();
        assertTrue(prefs.getBoolean("tncapplied", false));
        assertEquals(MainActivity.class.getName(), nextScreen(terms));
        assertTrue(terms.isFinishing());
        // Only one toast was shown in total, so a successful accept shows none.
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
