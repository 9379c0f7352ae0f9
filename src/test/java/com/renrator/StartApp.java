package com.renrator;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renrator.stubs.AddressBook;
import com.renrator.stubs.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, beside the stand-ins for its server and the address
 * book: MainActivity is launched as the launcher would, and each screen it leads to is printed.
 * Not part of the test suite: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Server server = Server.start();
        AddressBook.register().add("Asha Rao", "98765 00001");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Activity screen = Robolectric.setupActivity(MainActivity.class);
        for (int i = 0; i < 2 && screen != null; i++) {
            StringBuilder shown = new StringBuilder();
            texts(screen.getWindow().getDecorView(), shown);
            System.out.println(screen.getClass().getSimpleName() + " shows:" + shown);
            Intent next = shadowOf(screen).getNextStartedActivity();
            screen = next == null ? null : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        server.stop();
    }

    static void texts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            shown.append(" [").append(text.getText().length() > 0 ? text.getText() : text.getHint()).append("]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), shown);
            }
        }
    }
}
