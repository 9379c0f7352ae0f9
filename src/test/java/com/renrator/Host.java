package com.renrator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrator.json.Session;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the tests share: the app's context, a logged-in seed user, waiting, and reading screens. */
class Host {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs in as the server's seed user 1, as VerificationActivity would. */
    static void logInAsAsha() {
        Session.setLoggedStatus(context(), true);
        Session.setUserID(context(), "1");
        Session.setCallId(context(), "RN1");
        Session.setUserName(context(), "Asha Rao");
        Session.setMobileIn(context(), "98765 00001");
    }

    /** Runs the main looper, with its delays, until done holds; background tasks run meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Clicks each view in turn and checks the screen that each one opens. */
    static void assertOpens(Activity activity, int[] ids, Class<?>... screens) {
        for (int i = 0; i < ids.length; i++) {
            activity.findViewById(ids[i]).performClick();
            assertEquals(screens[i].getName(), next(activity));
        }
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Starts, as Android would, the screen that the last click on activity asked for. */
    static <T extends Activity> T opened(Activity activity, Class<T> screen) {
        return Robolectric.buildActivity(screen, shadowOf(activity).getNextStartedActivity()).setup().get();
    }

    /** Waits until a list screen has loaded (its progress bar gone) and returns its list. */
    static RecyclerView loaded(Activity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
        return activity.findViewById(R.id.recycler_view);
    }

    /** Every row of the list, as the texts of the given views joined by " ", rows by ", ". */
    static String rows(RecyclerView list, int... ids) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            for (int j = 0; j < ids.length; j++) {
                shown.append(i > 0 && j == 0 ? ", " : j > 0 ? " " : "").append(row(list, i, ids[j]));
            }
        }
        return shown.toString();
    }

    /** The text of one view in the row at a position of the recycler view. */
    static String row(RecyclerView list, int position, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(id)).getText().toString();
    }
}
