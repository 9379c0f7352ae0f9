/*
 * Robolectric tests of how screens route by login state. With no logged status in Session, each of
 * eight screens starts a login screen once and finishes itself. Once setLoggedStatus(true) has
 * been called before the activity is created, MainActivity starts nothing by itself and its menu
 * opens four screens, and MenuActivity switches its target from RegisterActivity to
 * RequestActivity.
 */
package com.renrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.renrator.Host.next;

import android.app.Activity;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.renrator.json.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void loggedOutTheLauncherAndEachScreenOpenTheLoginOnceInTheirPlace() {
        Class<?>[] screens = {MainActivity.class, PeopleActivity.class, RequestActivity.class, MyRequestActivity.class,
                DialActivity.class, MainProfileActivity.class, SetingsActivity.class, MyBusinessActivity.class};
        // Calling next twice checks that exactly one screen was started, because the second call
        // gives null.
        for (Class<?> screen : screens) {
            Activity activity = Robolectric.setupActivity(screen.asSubclass(Activity.class));
            // MyBusinessActivity sends a logged-out user to MainActivity instead of
            // RegisterActivity.
            Class<?> login = screen == MyBusinessActivity.class ? MainActivity.class : RegisterActivity.class;
            assertEquals(screen.getName(), login.getName(), next(activity));
            assertEquals(screen.getName(), null, next(activity));
            // The screen also finishes itself, so Back does not return to it.
            assertTrue(screen.getName(), activity.isFinishing());
        }
    }

    @Test
    public void loggedInTheMenuOpensItsFourScreens() {
        // Robolectric gives each test a fresh application, so this status does not reach the
        // logged-out test.
        Session.setLoggedStatus(RuntimeEnvironment.getApplication(), true);
        Activity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(null, next(main));
        Host.assertOpens(main, new int[]{R.id.menu_people, R.id.menu_contacts, R.id.menu_business, R.id.menu_settings},
                PeopleActivity.class, DialActivity.class, MyBusinessActivity.class, SetingsActivity.class);
    }

    @Test
    public void theMenuFragmentRoutesByLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // This runs before the status is set, so the menu sends the user to registration.
        assertEquals(RegisterActivity.class.getName(), next(Robolectric.setupActivity(MenuActivity.class)));
        Session.setLoggedStatus(context, true);
        assertEquals(RequestActivity.class.getName(), next(Robolectric.setupActivity(MenuActivity.class)));
    }
}
