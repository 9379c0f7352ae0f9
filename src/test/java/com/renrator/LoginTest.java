/*
 * Robolectric tests of signing up. They cover RegisterActivity's number field and button,
 * VerificationActivity's POST to a local Server stub and the Session values it leaves, and the
 * case with no network. The stub is started before each test and stopped after it. type appends
 * one character at a time, so the field's formatting runs as if typed by hand.
 */
package com.renrator;

import static com.renrator.Host.context;
import static com.renrator.Host.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.Button;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.renrator.json.Session;
import com.renrator.stubs.Server;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    Server server;

    @Before
    public void startServer() throws Exception {
        server = Server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    static void type(EditText field, String text) {
        for (char c : text.toCharArray()) {
            field.append(String.valueOf(c));
        }
    }

    @Test
    public void aNewUserRegistersAndLogsIn() throws Exception {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        EditText number = register.findViewById(R.id.cdid);
        Button button = register.findViewById(R.id.smsVerificationButton);
        type(number, "9876543210");
        // Ten digits are shown formatted, and that enables the button.
        assertEquals("(987) 654-3210", number.getText().toString());
        assertTrue(button.isEnabled());
        button.performClick();

        Intent verify = shadowOf(register).getNextStartedActivity();
        assertEquals(VerificationActivity.class.getName(), verify.getComponent().getClassName());
        // The country spinner was left alone, and the code passed on is 91; the press also counts
        // one login attempt.
        assertEquals("91", verify.getStringExtra(RegisterActivity.INTENT_COUNTRY_CODE));
        assertEquals(1, (int) Session.getLogIn(context()));
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
        // The POST runs in the background, so the test waits on the login flag, which is set only
        // once the answer has been stored.
        Host.waitFor(() -> Session.getLoggedStatus(context()));
        assertEquals("5", Session.getUserID(context()));
        assertEquals("RN5", Session.getCallId(context()));
        // MobileIn should hold the number as formatted on screen, not the raw digits.
        assertEquals("(987) 654-3210", Session.getMobileIn(context()));
        // Once the answer is stored, the verification screen goes on to MainActivity.
        assertEquals(MainActivity.class.getName(), next(verification));
    }

    @Test
    public void anEmptyOrShortNumberKeepsTheButtonDisabled() {
        RegisterActivity register = Robolectric.setupActivity(RegisterActivity.class);
        EditText number = register.findViewById(R.id.cdid);
        Button button = register.findViewById(R.id.smsVerificationButton);
        type(number, "98765");
        assertFalse(button.isEnabled());
        // With eleven digits the button stays off, and it stays off when the field is cleared.
        type(number, "432101");
        assertFalse(button.isEnabled());
        number.setText("");
        assertFalse(button.isEnabled());
    }

    @Test
    public void withNoConnectionNothingIsSent() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(ConnectivityManager.class);
        // With no active network, json.isConToInternet returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
        Intent verify = new Intent(context(), VerificationActivity.class).putExtra(RegisterActivity.INTENT_PHONENUMBER, "9876543210").putExtra(RegisterActivity.INTENT_COUNTRY_CODE, "91");
        VerificationActivity verification = Robolectric.buildActivity(VerificationActivity.class, verify).setup().get();
        // A session is set by hand so that PeopleActivity can be checked offline as well.
        Host.logInAsAsha();
        PeopleActivity people = Robolectric.setupActivity(PeopleActivity.class);
        // Sleeping gives any background work time, and idling then runs what it queued, so a
        // missing result is not just a slow one.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, next(verification));
        // The seed user's id is still there, so no answer overwrote the session.
        assertEquals("1", Session.getUserID(context()));
        // The people screen keeps its progress bar and shows no rows.
        assertEquals(View.VISIBLE, people.findViewById(R.id.loading).getVisibility());
        assertEquals(0, ((RecyclerView) people.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
    }
}
