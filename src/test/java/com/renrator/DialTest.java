/*
 * Robolectric tests for DialActivity's import of the address book into the local contact cache,
 * and for that cache, PostsDatabaseHelper, on its own. Each test logs in as the seed user, grants
 * READ_CONTACTS and registers a fresh AddressBook stub. dial starts the screen and waits until its
 * progress bar is gone. The expected rows show numbers as +91 followed by the digits, with spaces
 * and dashes removed.
 */
package com.renrator;

import static com.renrator.Host.context;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.renrator.Database.PostsDatabaseHelper;
import com.renrator.stubs.AddressBook;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class DialTest {
    AddressBook book;

    @Before
    public void logInWithAnAddressBook() {
        Host.logInAsAsha();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        book = AddressBook.register();
    }

    /** Starts DialActivity, waits for its contact load and returns its list. */
    static RecyclerView dial() throws InterruptedException {
        return Host.loaded(Robolectric.setupActivity(DialActivity.class));
    }

    static String shown(RecyclerView list) {
        return Host.rows(list, R.id.txt_Nam, R.id.txt_it);
    }

    @Test
    public void theAddressBookIsImportedAndListedByName() throws Exception {
        book.add("Ravi", "98765 43210");
        book.add("Meena", "+91 98765-43211");
        book.add("Office", "2345 6789");
        book.add("Kiran", "98765 43212", "98765 43213");
        book.add("Nobody");
        // Rows are expected in name order, Kiran once with his first number. Nobody, who has no
        // number, and Office, with its eight-digit number, are left out.
        assertEquals("Kiran +919876543212, Meena +919876543211, Ravi +919876543210", shown(dial()));
    }

    @Test
    public void theSearchBoxNarrowsByNameAndByNumber() throws Exception {
        book.add("Ravi", "98765 43210");
        book.add("Kiran", "98765 43212", "98765 43213");
        RecyclerView list = dial();
        DialActivity dial = (DialActivity) list.getContext();
        // The search icon is clicked first, as a user would, to show the search box.
        dial.findViewById(R.id.searchi).performClick();
        SearchView search = dial.findViewById(R.id.search);
        search.setQuery("rav", false);
        assertEquals("Ravi +919876543210", shown(list));
        // 43213 is Kiran's second number, which his row does not show, so the search also covers
        // numbers beyond the first.
        search.setQuery("43213", false);
        assertEquals("Kiran +919876543212", shown(list));
    }

    @Test
    public void withoutTheContactsPermissionNothingIsReadUntilItIsGrantedAndTheScreenResumes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        book.add("Ravi", "98765 43210");
        ActivityController<DialActivity> dial = Robolectric.buildActivity(DialActivity.class).setup();
        // Without the permission the load still finishes, with no rows.
        assertEquals("", shown(Host.loaded(dial.get())));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // Pausing and resuming should read the address book now that the permission is granted.
        dial.pause().resume();
        assertEquals("Ravi +919876543210", shown(Host.loaded(dial.get())));
    }

    @Test
    public void aSingleCachedContactIsShownAndNotImportedAgain() throws Exception {
        book.add("Ravi", "98765 43210");
        assertEquals("Ravi +919876543210", shown(dial()));
        book.add("Meena", "98765 43211");
        // The second start shows what the cache already holds, Ravi alone, so Meena, added later,
        // is not imported.
        assertEquals("Ravi +919876543210", shown(dial()));
    }

    @Test
    public void aContactSharingTheLastNumberOfThePreviousOneIsKept() throws Exception {
        book.add("Anil", "98765 43219", "98765 43210");
        book.add("Bala", "98765 43210");
        // Bala's only number equals Anil's last one, and both rows are still expected.
        assertEquals("Anil +919876543219, Bala +919876543210", shown(dial()));
    }

    @Test
    public void onNewEmptiesTheCache() {
        PostsDatabaseHelper cache = new PostsDatabaseHelper(context());
        cache.addPost("1", "Ravi", "+919876543210", "", "", "");
        // Uses a new helper rather than getInstance; onNew should leave it with no rows.
        cache.onNew();
        assertEquals(0, cache.getAllPosts().size());
    }

    @Test
    public void theCacheOrdersByNameSearchesEveryNumberAndEmpties() {
        PostsDatabaseHelper cache = PostsDatabaseHelper.getInstance(context());
        cache.addPost("7", "Zara", "+919876543210", "", "", "");
        cache.addPost("8", "Anu", "+919876543211", "+919876543212", "+919876543213", "+919876543214");
        // Each row is flattened as row id, contact id, name and four numbers joined by ::. Anu
        // comes first by name though inserted second. Zara's three empty numbers leave runs of ::.
        assertEquals(Arrays.asList("2::8::Anu::+919876543211::+919876543212::+919876543213::+919876543214",
                "1::7::Zara::+919876543210::::::"), cache.getAllPosts());
        // A search should match Anu's fourth number, and Zara's name regardless of case.
        assertEquals(1, cache.getAllPosts("43214").size());
        assertEquals(1, cache.getAllPosts("ZAR").size());
        cache.deleteAllPostsAndUsers();
        assertEquals(0, cache.getAllPosts().size());
    }
}
