/*
 * Robolectric tests for the list adapters, UiHelper's picker dialog and permission check, each run
 * on a bare CallsActivity host. show puts a RecyclerView with a given layout manager and adapter
 * on the host and lays it out; child and Host.row then read views from its rows. Filtering
 * finishes asynchronously, so the tests poll item counts with Host.waitFor before touching rows.
 * After a click, Host.opened starts the screen that the click asked for.
 */
package com.renrator;

import static com.renrator.Host.row;
import static com.renrator.Host.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.renrator.People.ContactAdapter;
import com.renrator.People.People;
import com.renrator.People.PeopleAdapter;
import com.renrator.enums.ImagePickerEnum;
import com.renrator.shop.BookmarkAdapter;
import com.renrator.shop.Shop;
import com.renrator.shop.ShopAdapter;
import com.renrator.utils.UiHelper;
import com.squareup.picasso.PicassoProvider;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
    @Before
    public void startPicasso() {
        // Done before every test so that Picasso.get, used by the detail screens, finds the
        // context its provider supplies.
        Robolectric.setupContentProvider(PicassoProvider.class);
        host = Robolectric.setupActivity(CallsActivity.class);
    }

    Activity host;

    /** The bare screen that shows the list with the given layout manager and adapter. */
    RecyclerView show(RecyclerView.LayoutManager layout, RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(host);
        list.setLayoutManager(layout);
        list.setAdapter(adapter);
        host.setContentView(list);
        // Idling lets the list measure and lay out, so holders exist for the rows on screen.
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static View child(RecyclerView list, int position, int id) {
        // Only laid-out rows have holders; for a position off screen the lookup gives null and
        // this line throws.
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void theImagePickerListsGalleryAndCameraAndHandsOnThePick() {
        List<ImagePickerEnum> picked = new ArrayList<>();
        // Opens the dialog twice, picking position 0 and then 1, so picked should end up holding
        // gallery then camera.
        for (int item = 0; item < 2; item++) {
            new UiHelper().showImagePickerDialog(host, picked::add);
            shadowOf(Looper.getMainLooper()).idle();
            MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
            assertEquals("[Gallery, Camera]", dialog.getItems().toString());
            // One click should both hand the choice to the callback and close the dialog.
            dialog.getRecyclerView().findViewHolderForAdapterPosition(item).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        }
        assertEquals(List.of(ImagePickerEnum.FROM_GALLERY, ImagePickerEnum.FROM_CAMERA), picked);
    }

    @Test
    public void checkSelfPermissionsRequestsWhatIsMissing() {
        ShadowActivity shadow = shadowOf(host);
        String camera = Manifest.permission.CAMERA, storage = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        // With neither permission granted, the helper returns false and asks for both together
        // under code 611.
        assertFalse(new UiHelper().checkSelfPermissions(host));
        assertEquals(611, shadow.getLastRequestedPermission().requestCode);
        assertArrayEquals(new String[]{camera, storage}, shadow.getLastRequestedPermission().requestedPermissions);
        // With only the camera missing, the request comes under a different code, 612.
        shadow.grantPermissions(storage);
        assertFalse(new UiHelper().checkSelfPermissions(host));
        assertEquals(612, shadow.getLastRequestedPermission().requestCode);
        shadow.denyPermissions(storage);
        // With only storage missing the code is 613; once storage is granted too, the helper
        // returns true.
        shadow.grantPermissions(camera);
        assertFalse(new UiHelper().checkSelfPermissions(host));
        assertEquals(613, shadow.getLastRequestedPermission().requestCode);
        shadow.grantPermissions(storage);
        assertTrue(new UiHelper().checkSelfPermissions(host));

        new UiHelper().toast(host, "Saved");
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Fifteen shops. Only S3's title and S5's description mention coffee, in any case. Only S1 has
     * a non-empty offer; S2's offer is empty and every other one is null.
     */
    static List<Shop> shops() {
        List<Shop> shops = new ArrayList<>();
        for (int i = 0; i < 15; i++) {
            Shop shop = new Shop();
            shop.setNo("S" + i);
            shop.setTit(i == 3 ? "Coffee House" : "Shop " + i);
            shop.setDes(i == 5 ? "Beans and COFFEE" : "Open daily");
            shop.setOr(i == 1 ? "10% off" : i == 2 ? "" : null);
            shops.add(shop);
        }
        return shops;
    }

    /**
     * The tall screen keeps all fifteen grid items laid out, so each has a holder whose width can
     * be measured.
     */
    @Test
    @Config(qualifiers = "w360dp-h2000dp")
    public void shopsSpanFilterShowOffersAndOpen() throws Exception {
        ShopAdapter adapter = new ShopAdapter(host, shops());
        RecyclerView list = show(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL), adapter);
        assertEquals(15, adapter.getItemCount());
        for (int i = 0; i < 15; i++) {
            // In the two-column grid an item spans both columns when its width equals the list's;
            // that should hold for positions 0, 7 and 14 only.
            boolean full = list.findViewHolderForAdapterPosition(i).itemView.getWidth() == list.getWidth();
            assertEquals("position " + i, i % 7 == 0, full);
        }
        // The offer badge should show only for a non-empty offer: visible for S1, hidden for S2
        // with its empty text and for S4 with null.
        assertEquals(View.VISIBLE, child(list, 1, R.id.img_phob).getVisibility());
        assertEquals(View.GONE, child(list, 2, R.id.img_phob).getVisibility());
        assertEquals(View.GONE, child(list, 4, R.id.img_phob).getVisibility());

        // A case-insensitive match over title and description should keep S3 and S5, so position 1
        // becomes S5.
        adapter.getFilter().filter("coffee");
        Host.waitFor(() -> adapter.getItemCount() == 2);
        // Runs the pending layout so that the row at position 1 is S5's before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        child(list, 1, R.id.img_pho).performClick();
        ShopsActivity shop = Host.opened(host, ShopsActivity.class);
        assertEquals("S5", shop.getIntent().getStringExtra(ShopAdapter.INTENT_NO));
        assertEquals("S5", shop.getTitle().toString());
        adapter.getFilter().filter("");
        Host.waitFor(() -> adapter.getItemCount() == 15);
    }

    @Test
    public void bookmarksShowOffersAndOpenTheShop() {
        // The first three shops, where only S1 has a non-empty offer.
        RecyclerView list = show(new LinearLayoutManager(host), new BookmarkAdapter(host, shops().subList(0, 3)));
        assertEquals(View.GONE, child(list, 0, R.id.img_phob).getVisibility());
        assertEquals(View.VISIBLE, child(list, 1, R.id.img_phob).getVisibility());
        assertEquals(View.GONE, child(list, 2, R.id.img_phob).getVisibility());
        child(list, 2, R.id.img_pho).performClick();
        // Only the started intent's shop number is checked; the shop screen itself is not started.
        assertEquals("S2", shadowOf(host).getNextStartedActivity().getStringExtra(BookmarkAdapter.INTENT_NO));
    }

    @SuppressWarnings("unchecked")
    @Test
    public void personRowsFilterByNameCodeOrNumberRebindCleanlyAndOpenTheContact() throws Exception {
        List<People> people = new ArrayList<>();
        // The person with id 60 has no name and no call code, so that a rebind can be seen
        // clearing earlier values.
        String[][] rows = {{"41", "Ann", "RN7"}, {"42", "Bob", "RN8"}, {"53", "Cyd", "RN9"}, {"60", null, null}};
        for (String[] row : rows) {
            People person = new People("");
            person.setNo(row[0]);
            person.setNam(row[1]);
            person.setRCo(row[2]);
            person.setOcc("Tailor");
            // Each mobile is the fixed prefix plus the id, so Bob's is +919876500042.
            person.setMob("+9198765000" + row[0]);
            people.add(person);
        }
        ContactAdapter contacts = new ContactAdapter(host, people, "1");
        RecyclerView list = null;
        // Both adapters go through the same checks; the contacts adapter is the one left on screen
        // for the final click.
        for (RecyclerView.Adapter<?> adapter : List.of(new PeopleAdapter(host, people, "1"), contacts)) {
            list = show(new LinearLayoutManager(host), adapter);
            assertEquals("Ann", row(list, 0, R.id.txt_Nam));
            assertEquals("RN7", row(list, 0, R.id.txt_it));

            // Ann's row, with her photo, rebound to the person with no name and no photo
            RecyclerView.ViewHolder recycled = list.findViewHolderForAdapterPosition(0);
            ImageView photo = recycled.itemView.findViewById(R.id.img_pho);
            photo.setImageDrawable(new ColorDrawable(Color.RED));
            ((RecyclerView.Adapter<RecyclerView.ViewHolder>) adapter).onBindViewHolder(recycled, 3);
            // Binding position 3 onto Ann's holder, whose photo was set red, should blank the name
            // and put ic_person back.
            assertEquals("", ((TextView) recycled.itemView.findViewById(R.id.txt_Nam)).getText().toString());
            assertEquals(R.drawable.ic_person, shadowOf(photo.getDrawable()).getCreatedFromResId());

            // bO matches Bob's name in any case and rn9 matches Cyd's call code. The digit 4
            // occurs only in Ann's and Bob's ids and numbers, which gives counts of 1, 1 and 2.
            String[] queries = {"bO", "rn9", "4"};
            int[] found = {1, 1, 2};
            for (int i = 0; i < queries.length; i++) {
                ((Filterable) adapter).getFilter().filter(queries[i]);
                int expected = found[i];
                Host.waitFor(() -> adapter.getItemCount() == expected);
            }
        }
        // After the last filter the contacts list holds Ann and Bob, so position 1 is Bob.
        shadowOf(Looper.getMainLooper()).idle();
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Starts ContactViewActivity from the clicked row's intent; all four of Bob's texts must
        // arrive.
        Activity contact = Host.opened(host, ContactViewActivity.class);
        assertEquals("Bob", text(contact, R.id.txt_Nam));
        assertEquals("Tailor", text(contact, R.id.txt_occ));
        assertEquals("RN8", text(contact, R.id.txt_it));
        assertEquals("+919876500042", text(contact, R.id.txt_mob));
    }
}
