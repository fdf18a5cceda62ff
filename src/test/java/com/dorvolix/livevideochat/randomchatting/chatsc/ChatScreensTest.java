/*
 * Checks the text chat screens that need only local storage: the chat list ChatConnectedUserList,
 * the own profile editor Chat_LetsCreate and the partner's profile UserProfile. storePartner
 * writes a partner into RecentUsersStore and fills a ChatMessageStore table named "user" plus the
 * uuid, and the tests assert what the screens then show, delete or save through AppUtils
 * preferences. text, storePartner and tableExists are package-visible and also used by
 * TextChatTest.
 */
package com.dorvolix.livevideochat.randomchatting.chatsc;

import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.idleUntil;
import static com.dorvolix.livevideochat.randomchatting.AppTestSupport.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvolix.livevideochat.randomchatting.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The text chat screens that need no server: the chat list, the own profile and the partner's profile. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();

    static String text(View parent, int id) {
        // The id must name a TextView under the given view, or the cast fails.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static int picture(View parent, int id) {
        // Returns the resource id the ImageView's drawable was created from, so a test can tell
        // which picture is shown.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static AlertDialog alert(String title) {
        // Fails unless the latest alert has this title, and returns it so the caller can press or
        // dismiss it.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(alert).getTitle().toString());
        return alert;
    }

    static boolean tableExists(Context context, String uuid) {
        ChatMessageStore store = new ChatMessageStore(context, uuid);
        // Counts sqlite_master rows named "user" plus the uuid; exactly one row means the
        // partner's table exists, and the store is closed after the count.
        long tables = DatabaseUtils.queryNumEntries(store.database, "sqlite_master", "name = ?", new String[]{"user" + uuid});
        store.close();
        return tables == 1;
    }

    /** A partner as the search stores him (recent users, message table), with unread messages. */
    static void storePartner(Context context, String uuid, String name, String gender, long time, String message, int unread) {
        RecentUsersStore users = new RecentUsersStore(context);
        // The time is stored as the string of its milliseconds, and the country is always "FR".
        users.saveUser(new ChatUser(uuid, name, gender, "FR", "" + time, message));
        users.close();
        ChatMessageStore store = new ChatMessageStore(context, uuid);
        // The table is created explicitly before any message is inserted.
        store.createTable();
        for (int i = 0; i < unread; i++) {
            // Each message has type "2" and a last field of 0; the list counts these as unread, as
            // ann's badge "2" shows.
            store.insertMessage(new ChatMessage("2", message, "" + time, 0));
        }
        store.close();
    }

    @Test
    public void chatListShowsPartnersDeletesOneAndAsksForAProfile() throws Exception {
        long now = System.currentTimeMillis();
        storePartner(app, "ann", "Ann", "0", now, "see you", 2);
        // 30 * 3600_000 ms puts ben 30 hours back, which his row shows as "Yesterday".
        storePartner(app, "ben", "Ben", "1", now - 30 * 3600_000L, "bye", 0);
        ChatConnectedUserList list = Robolectric.buildActivity(ChatConnectedUserList.class).setup().get();
        ListView rows = list.listView;
        // Rows appear only after layout, so the test waits until both are there.
        idleUntil("rows laid out", () -> rows.getChildCount() == 2);

        View ann = rows.getChildAt(0);
        assertEquals("Ann", text(ann, R.id.title));
        assertEquals("see you", text(ann, R.id.description));
        assertEquals("Today", text(ann, R.id.time));
        assertEquals("2", text(ann, R.id.unread));
        // Gender "0" shows the female picture, and ben's "1" the male picture.
        assertEquals(R.drawable.gender_female_drawable, picture(ann, R.id.dp));
        assertEquals(com.countrypicker.Country.FLAG_PLACEHOLDER, picture(ann, R.id.countryIMG));
        View ben = rows.getChildAt(1);
        assertEquals("Yesterday", text(ben, R.id.time));
        // With no unread messages, the badge is hidden rather than showing 0.
        assertEquals(View.INVISIBLE, ben.findViewById(R.id.unread).getVisibility());
        assertEquals(R.drawable.gender_male_drawable, picture(ben, R.id.dp));

        // a long press, then OK, deletes ben and his messages
        assertTrue(ben.performLongClick()); // taken, so the row's click does not open the chat too
        AlertDialog delete = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you Want to delete Chat with Ben ?", shadowOf(delete).getMessage().toString());
        delete.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Deleting drops the row, and tableExists below shows the "userben" table is dropped too.
        idleUntil("ben deleted", () -> rows.getAdapter().getCount() == 1);
        assertFalse(tableExists(app, "ben"));

        // no profile yet: the new-chat button asks for one, and its button opens the profile screen
        list.findViewById(R.id.add_remote_fab).performClick();
        alert("Create Your Profile").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil("profile screen", () -> shadowOf(list).peekNextStartedActivity() != null);
        assertEquals(Chat_LetsCreate.class.getName(), nextScreen(list));
    }

    @Test
    public void profileNeedsNameGenderAndCountry() throws Exception {
        Chat_LetsCreate screen = Robolectric.buildActivity(Chat_LetsCreate.class).setup().get();
        View done = screen.findViewById(R.id.done);
        // Done checks name, gender and country in that order, and each missing one shows its
        // alert.
        done.performClick();
        alert("Enter Name").dismiss();

        ((TextView) screen.findViewById(R.id.user_name)).setText("Nick");
        done.performClick();
        alert("Select Gender").dismiss();

        // Position 1 picks a gender, which is later saved as "0".
        screen.genderSpinner.setSelection(1);
        done.performClick();
        alert("Select Country").dismiss();

        // the country picked in the picker
        screen.findViewById(R.id.country).performClick();
        idleUntil("picker", () -> screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER") != null);
        ListView countries = (ListView) screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER").getView();
        // Searches backward from the last adapter item to the position of "France".
        int france = countries.getAdapter().getCount() - 1;
        while (!"France".equals(countries.getAdapter().getItem(france))) {
            france--;
        }
        // Clicking that row picks the country and closes the picker fragment.
        countries.performItemClick(null, france, france);
        idleUntil("picker closed", () -> screen.getSupportFragmentManager().findFragmentByTag("COUNTRY_PICKER") == null);
        assertEquals("France", text(screen.getWindow().getDecorView(), R.id.counrty));

        done.performClick();
        // With all three set, Done saves the profile and finishes the screen.
        assertTrue(screen.isFinishing());
        assertEquals("Nick", AppUtils.getPreference(app, "nm", null));
        // Spinner position 1 is saved as gender "0", and France as the code "FR".
        assertEquals("0", AppUtils.getPreference(app, "gndr", null));
        assertEquals("FR", AppUtils.getPreference(app, "ctr", null));

        // editing the profile keeps the stored gender unless another is picked
        Chat_LetsCreate again = Robolectric.buildActivity(Chat_LetsCreate.class).setup().get();
        // Reopening maps the stored "0" back to position 1, so Done without a change keeps "0".
        assertEquals(1, again.genderSpinner.getSelectedItemPosition());
        again.findViewById(R.id.done).performClick();
        assertTrue(again.isFinishing());
        assertEquals("0", AppUtils.getPreference(app, "gndr", null));
    }

    @Test
    public void partnerProfileShowsNameGenderAndCountry() throws Exception {
        UserProfile profile = Robolectric.buildActivity(UserProfile.class, new Intent(app, UserProfile.class)
                .putExtra("uuid", "ann").putExtra("nm", "Ann").putExtra("ctr", "FR").putExtra("gndr", "0")).setup().get();
        View screen = profile.getWindow().getDecorView();
        assertEquals("Ann", text(screen, R.id.username));
        assertEquals(R.drawable.gender_female_drawable, picture(screen, R.id.imageView));
        assertEquals("France", text(screen, R.id.cname));
        assertEquals(com.countrypicker.Country.FLAG_PLACEHOLDER, picture(screen, R.id.country));
        assertFalse(profile.isFinishing());
    }
}
