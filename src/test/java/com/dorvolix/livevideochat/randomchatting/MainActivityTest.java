/*
 * Checks that the two home buttons start the right screens: random video opens the age screen, and
 * random text chat opens the connected-user list.
 */
package com.dorvolix.livevideochat.randomchatting;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;

import com.dorvolix.livevideochat.randomchatting.chatsc.ChatConnectedUserList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeLeadsToRandomVideoAndRandomTextChat() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.randomvideochat).performClick();
        assertEquals(AgeNumberActivity.class.getName(), nextScreen(home));
        // nextScreen takes the started intent off the queue, so this assertion sees only the
        // text-chat start.
        home.findViewById(R.id.randomtextchat).performClick();
        assertEquals(ChatConnectedUserList.class.getName(), nextScreen(home));
    }
}
