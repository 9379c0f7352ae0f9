/*
 * Robolectric tests that run the app's list, profile, settings and business screens against the
 * local HTTP server from Server.start(), after Host.logInAsAsha. Each test starts an activity,
 * waits through Host helpers for its background load to end, then checks the shown text, the
 * toasts and the next started activity. Setup order matters: start() sets the renrator.server
 * property the app posts to, so it runs before the login and before any screen.
 */
package com.renrator;

import static com.renrator.Host.context;
import static com.renrator.Host.next;
import static com.renrator.Host.row;
import static com.renrator.Host.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrator.json.Session;
import com.renrator.stubs.Server;
import com.squareup.picasso.PicassoProvider;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerScreensTest {
    Server server;

    @Before
    public void startServerAndLogIn() throws Exception {
        // Sets up Picasso's provider, which Picasso.get() relies on for its context, before any
        // screen loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        server = Server.start();
        Host.logInAsAsha();
    }

    @After
    public void stopServer() {
        // stop() also clears renrator.server, so a test that repointed it (a failed load, the
        // stalled socket) leaves nothing for the next test.
        server.stop();
    }

    /**
     * Joins the txt_Nam text of every row, in adapter order, into one string such as "Binod Kumar,
     * Chitra Iyer".
     */
    static String names(RecyclerView list) {
        return Host.rows(list, R.id.txt_Nam);
    }

    @Test
    public void peopleListsEveryOtherUserFiltersAndOpensAPerson() throws Exception {
        PeopleActivity people = Robolectric.setupActivity(PeopleActivity.class);
        RecyclerView list = Host.loaded(people);
        // The server's People answer leaves out the logged-in user's own No, so only the other
        // users appear.
        assertEquals("Binod Kumar, Chitra Iyer, Dev Patel", names(list));
        // txt_it shows RCo, which the server copies from the user's Co field.
        assertEquals("RN2", row(list, 0, R.id.txt_it));

        // The search view only becomes visible once the search icon is clicked.
        people.findViewById(R.id.searchi).performClick();
        SearchView search = people.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("iyer", false);
        // The filter does not apply at once, so the test waits for the count to drop; "iyer"
        // matching "Chitra Iyer" shows the match ignores case.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("Chitra Iyer", names(list));

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity person = Host.opened(people, PeopleViewActivity.class);
        assertEquals("Chitra Iyer", text(person, R.id.txt_Nam));
        assertEquals("Doctor", text(person, R.id.txt_occ));
        assertEquals("RN3", text(person, R.id.txt_it));
    }

    @Test
    public void requestsListThoseWhoAskedAndMyRequestsThoseAsked() throws Exception {
        // Request lists users who sent the user a request; MyRequest lists those the user sent one
        // to.
        assertEquals("Binod Kumar, Chitra Iyer", names(Host.loaded(Robolectric.setupActivity(RequestActivity.class))));
        assertEquals("Dev Patel", names(Host.loaded(Robolectric.setupActivity(MyRequestActivity.class))));
    }

    @Test
    public void aFailedLoadEndsTheSpinnerAndSaysSo() throws Exception {
        // Appending "missing/" turns a post to People into the path "missing/People", which the
        // server's switch does not know, so it answers 404.
        System.setProperty("renrator.server", System.getProperty("renrator.server") + "missing/");
        Class<?>[] tabs = {PeopleActivity.class, RequestActivity.class, MyRequestActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            RecyclerView list = Host.loaded(Robolectric.setupActivity(tabs[i].asSubclass(Activity.class)));
            assertEquals(0, list.getAdapter().getItemCount());
            // Toast counts build up across the loop, so screen i brings the total to i+1, which
            // proves each failure shows exactly one toast.
            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals("Unable to load the list", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void theTabBarsMoveBetweenTheThreeScreens() {
        Class<?>[] tabs = {PeopleActivity.class, RequestActivity.class, MyRequestActivity.class};
        for (Class<?> screen : tabs) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            // Each tab screen's three menu items open the three tab screens in this order, its own
            // included.
            Host.assertOpens(activity, new int[]{R.id.menu_one, R.id.menu_two, R.id.menu_the}, tabs);
        }
    }

    /** Starts a profile screen and waits until its load has ended. */
    static MainProfileActivity profile(Class<? extends MainProfileActivity> screen) throws InterruptedException {
        MainProfileActivity profile = Robolectric.setupActivity(screen);
        // The loading view going to GONE marks the end of the load, whether it succeeded or
        // failed.
        Host.waitFor(() -> profile.findViewById(R.id.loading).getVisibility() == View.GONE);
        return profile;
    }

    @Test
    public void theProfileLoadsAndSavesOnTheServer() throws Exception {
        MainProfileActivity profile = profile(ProfileViewActivity.class);
        EditText name = profile.findViewById(R.id.name);
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("asha@example.com", ((EditText) profile.findViewById(R.id.emailid)).getText().toString());
        assertEquals("Teacher", ((EditText) profile.findViewById(R.id.occu)).getText().toString());

        name.setText("Asha R. Rao");
        ((EditText) profile.findViewById(R.id.occu)).setText("Principal");
        // The button with the login id is the save button on this screen.
        profile.findViewById(R.id.login).performClick();
        Host.waitFor(() -> "Save Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The session name is updated from the Nam the server returns after the save.
        assertEquals("Asha R. Rao", Session.getUserName(context()));
        assertEquals(MainActivity.class.getName(), next(profile));

        // A fresh screen loads from the server again, so "Principal" shows that the server kept
        // the saved occupation.
        MainProfileActivity again = profile(MainProfileActivity.class);
        assertEquals("Principal", ((EditText) again.findViewById(R.id.occu)).getText().toString());
    }

    @Test
    public void theProfileComesUpWhileTheServerStallsAndAFailedSaveSaysSo() throws Exception {
        // The latch is released only after setupActivity returns, so stalledToTheEnd stays false
        // only if the screen came up while the server had not answered.
        CountDownLatch answer = new CountDownLatch(1);
        AtomicBoolean stalledToTheEnd = new AtomicBoolean();
        MainProfileActivity profile;
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            System.setProperty("renrator.server", "http://127.0.0.1:" + stalled.getLocalPort() + "/");
            new Thread(() -> {
                try (Socket request = stalled.accept()) {
                    // The thread holds the accepted connection without replying until the latch is
                    // released or 5 seconds pass; closing it then ends the load with no answer.
                    stalledToTheEnd.set(!answer.await(5, TimeUnit.SECONDS));
                    // Closing the listening socket makes the later save connection fail.
                    stalled.close();
                } catch (IOException | InterruptedException e) {
                    e.printStackTrace();
                }
            }).start();
            profile = Robolectric.setupActivity(MainProfileActivity.class);
            answer.countDown();
            Host.waitFor(() -> profile.findViewById(R.id.loading).getVisibility() == View.GONE);
            assertFalse(stalledToTheEnd.get());
        }
        // The port no longer listens, so the save request cannot connect.
        profile.findViewById(R.id.login).performClick();
        Host.waitFor(() -> "Save failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, profile.findViewById(R.id.loading).getVisibility());
        // A failed save opens no other screen.
        assertEquals(null, next(profile));
    }

    @Test
    public void settingsShowTheSessionAndOpenTheirScreens() {
        SetingsActivity settings = Robolectric.setupActivity(SetingsActivity.class);
        assertEquals("Asha Rao", text(settings, R.id.name));
        assertEquals("98765 00001", text(settings, R.id.phoneNumber));
        assertEquals("RN1", text(settings, R.id.calid));
        // The four ids open the four screens, each matched in the order given.
        Host.assertOpens(settings, new int[]{R.id.menu_r_one, R.id.menu_r_two, R.id.menu_r_the, R.id.Menu},
                ProfileViewActivity.class, PrivacySettingActivity.class, PrivacyActivity.class, MenuActivity.class);
    }

    @Test
    public void myBusinessOpensTheMenuAndAddBusiness() {
        Host.assertOpens(Robolectric.setupActivity(MyBusinessActivity.class), new int[]{R.id.Menu, R.id.login},
                MenuActivity.class, AddBusinessActivity.class);
    }
}
