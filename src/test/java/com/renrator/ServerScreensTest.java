package com.renrator;

import static com.renrator.Host.context;
import static com.renrator.Host.next;
import static com.renrator.Host.row;
import static com.renrator.Host.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrator.json.Session;
import com.renrator.stubs.Server;

import java.time.Duration;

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
        server = Server.start();
        Host.logInAsAsha();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static String names(RecyclerView list) {
        return Host.rows(list, R.id.txt_Nam);
    }

    @Test
    public void peopleListsEveryOtherUserFiltersAndOpensAPerson() throws Exception {
        PeopleActivity people = Robolectric.setupActivity(PeopleActivity.class);
        RecyclerView list = Host.loaded(people);
        assertEquals("Binod Kumar, Chitra Iyer, Dev Patel", names(list));
        assertEquals("RN2", row(list, 0, R.id.txt_it));

        people.findViewById(R.id.searchi).performClick();
        SearchView search = people.findViewById(R.id.search);
        assertEquals(View.VISIBLE, search.getVisibility());
        search.setQuery("iyer", false);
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
        assertEquals("Binod Kumar, Chitra Iyer", names(Host.loaded(Robolectric.setupActivity(RequestActivity.class))));
        assertEquals("Dev Patel", names(Host.loaded(Robolectric.setupActivity(MyRequestActivity.class))));
    }

    @Test
    public void theTabBarsMoveBetweenTheThreeScreens() {
        Class<?>[] tabs = {PeopleActivity.class, RequestActivity.class, MyRequestActivity.class};
        for (Class<?> screen : tabs) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            Host.assertOpens(activity, new int[]{R.id.menu_one, R.id.menu_two, R.id.menu_the}, tabs);
        }
    }

    @Test
    public void theProfileLoadsAndSavesOnTheServer() {
        MainProfileActivity profile = Robolectric.setupActivity(ProfileViewActivity.class);
        EditText name = profile.findViewById(R.id.name);
        assertEquals("Asha Rao", name.getText().toString());
        assertEquals("asha@example.com", ((EditText) profile.findViewById(R.id.emailid)).getText().toString());
        assertEquals("Teacher", ((EditText) profile.findViewById(R.id.occu)).getText().toString());

        name.setText("Asha R. Rao");
        ((EditText) profile.findViewById(R.id.occu)).setText("Principal");
        profile.findViewById(R.id.login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("Asha R. Rao", Session.getUseNa(context()));
        assertEquals("Save Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), next(profile));

        MainProfileActivity again = Robolectric.setupActivity(MainProfileActivity.class);
        assertEquals("Principal", ((EditText) again.findViewById(R.id.occu)).getText().toString());
    }

    @Test
    public void settingsShowTheSessionAndOpenTheirScreens() {
        SetingsActivity settings = Robolectric.setupActivity(SetingsActivity.class);
        assertEquals("Asha Rao", text(settings, R.id.name));
        assertEquals("98765 00001", text(settings, R.id.phoneNumber));
        assertEquals("RN1", text(settings, R.id.calid));
        Host.assertOpens(settings, new int[]{R.id.menu_r_one, R.id.menu_r_two, R.id.menu_r_the, R.id.Menu},
                ProfileViewActivity.class, PrivacySettingActivity.class, PrivacyActivity.class, MenuActivity.class);
    }

    @Test
    public void myBusinessOpensTheMenuAndAddBusiness() {
        Host.assertOpens(Robolectric.setupActivity(MyBusinessActivity.class), new int[]{R.id.Menu, R.id.login},
                MenuActivity.class, AddBusinessActivity.class);
    }
}
