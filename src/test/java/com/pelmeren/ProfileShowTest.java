/*
 * Robolectric tests of the ProfileShow screen, which runs against a local VisitorServer reached
 * through the HTTP proxy system properties and a contacts provider that knows only 111 as Ann.
 * Each test starts the screen through start, which sets the user id, seeds Utils.VisitedList with
 * the PENDING marker, and polls the main looper until PENDING is gone. buy does the same around a
 * purchase, swapping in a Billing helper that pays. The tests then check list rows, dialogs,
 * toasts and started intents. setUp must run first, because it sets the server port and registers
 * the provider.
 */
package com.pelmeren;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.database.*;
import android.net.Uri;
import android.os.*;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.*;

import com.pelmeren.util.IabHelper;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import server.VisitorServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileShowTest {
    /**
     * Because User keeps Object's equals, contains finds only this very object, so a real visitor
     * named pending can never pass for it. While it is in the list, the screen has not yet
     * refilled the list.
     */
    static final User PENDING = new User("pending", "", Uri.EMPTY);
    Application app = RuntimeEnvironment.getApplication();
    HttpServer server;

    /** The phone's contacts: only 111 is known, as Ann. */
    public static class Contacts extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * The number is the Uri's last segment: only 111 gets a row, and any other number gives an
         * empty cursor. The row has one value, so MatrixCursor.addRow throws unless exactly one
         * column is asked for.
         */
        public Cursor query(Uri uri, String[] columns, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(columns);
            if (uri.getLastPathSegment().equals("111")) cursor.addRow(new Object[] {"Ann"});
            return cursor;
        }
        public String getType(Uri uri) { return null; }
        public Uri insert(Uri uri, ContentValues v) { return null; }
        public int delete(Uri uri, String s, String[] a) { return 0; }
        public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Records what is bought; pays only when a test says so. */
    static class Billing extends IabHelper {
        boolean paid;
        String bought;
        @Override
        public void launchPurchaseFlow(Activity act, String sku, String type, int code, OnIabPurchaseFinishedListener l, String extra) {
            // Records the sku, type and request code as one string, for example com_whatsapp subs
            // 10001, so a test compares a single value.
            bought = sku + " " + type + " " + code;
            // When paid, the listener runs at once on the calling thread, before
            // launchPurchaseFlow returns; otherwise the parent helper answers unpaid.
            if (paid) l.onIabPurchaseFinished(true, sku);
            else super.launchPurchaseFlow(act, sku, type, code, l, extra);
        }
    }

    @Before
    public void setUp() throws Exception {
        // In this properties data, user 1 has the visitors Ann 111 and Bob 222, and any other user
        // id gets an empty answer from the server.
        File data = File.createTempFile("visitors", ".properties");
        Files.writeString(data.toPath(), "1=[{\"name\":\"Ann\",\"mobile_no\":\"111\"},{\"name\":\"Bob\",\"mobile_no\":\"222\"}]");
        // Port 0 lets the system choose a free port, which is then read back from the server's
        // address.
        server = VisitorServer.start(data.getPath(), 0);
        proxy(server.getAddress().getPort());
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        // Registers Contacts under the ContactsContract authority, so contact lookups by the
        // screen reach it.
        Robolectric.buildContentProvider(Contacts.class).create(info);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    void proxy(int port) {
        // Java's built-in HTTP client then sends plain http requests to localhost at this port,
        // whatever host they name. The properties apply to the whole JVM and outlive a test, so
        // every setUp sets them afresh.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", "" + port);
    }

    /** Starts the screen as the launcher does, for a user, and waits for the server's answer. */
    ProfileShow start(String userId) throws Exception {
        // The user id goes into the same preference file that Store_pref reads. The list is reset
        // to just PENDING so that answered can tell when this start's fetch has landed.
        app.getSharedPreferences("Store_pref", 0).edit().putString("user_id", userId).commit();
        Utils.VisitedList.clear();
        Utils.VisitedList.add(PENDING);
        // Starts the screen with the launcher intent; setup drives the activity through create,
        // start and resume before it returns.
        Robolectric.buildActivity(ProfileShow.class, app.getPackageManager().getLaunchIntentForPackage("com.pelmeren")).setup();
        return answered();
    }

    ProfileShow answered() throws Exception {
        // Waits at most 100 rounds of 50 ms, about 5 s. The sleep gives the background fetch time,
        // and idling the main looper runs the work that the fetch posted.
        for (int i = 0; i < 100 && Utils.VisitedList.contains(PENDING); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(Utils.VisitedList.contains(PENDING));
        // Returns whatever instance getActivityProfile holds, which after a recreate is the new
        // activity, not the one the caller had.
        return ProfileShow.getActivityProfile();
    }

    ProfileShow buy(ProfileShow a, Runnable purchase) throws Exception {
        Billing billing = new Billing();
        billing.paid = true;
        a.mHelper = billing;
        // The paid purchase recreates the activity, which fetches again. Adding PENDING back makes
        // answered wait for that fetch; without it, answered would return the old instance at
        // once.
        Utils.VisitedList.add(PENDING);
        purchase.run();
        return answered();
    }

    View row(ProfileShow a, int position) {
        // Builds a new row with no view to reuse, so it shows the adapter's current state; a row
        // taken before a purchase stays stale.
        return a.adapter.getView(position, null, a.listview);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static int image(View row) {
        // Compares rows by the resource id the drawable was created from, for example
        // R.drawable.btn_buy for a locked row.
        return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }

    static Object adUnit(ProfileShow a) {
        // The ads class has no getter, so the unit id is read from its field by reflection;
        // interstitial is ProfileShow's field.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a, "interstitial"), "adUnitId");
    }

    /**
     * With no ad purchase stored, the banner shows and the interstitial uses interstitial-unit.
     */
    @Test
    public void startsWithAdsButtonsAndList() throws Exception {
        ProfileShow a = start("1");
        assertEquals(a.getComponentName(), app.getPackageManager().getLaunchIntentForPackage("com.pelmeren").getComponent());
        assertEquals(View.VISIBLE, a.findViewById(R.id.adView).getVisibility());
        assertEquals("interstitial-unit", adUnit(a));
        for (int id : new int[] {R.id.btnShare, R.id.btnRate, R.id.btnMoreApp, R.id.btn_removeads, R.id.profilelist})
            assertTrue(a.findViewById(id).isShown());
    }

    /**
     * The server's order is kept, with Ann first and Bob second, and the list has one row per
     * visitor.
     */
    @Test
    public void visitorsComeFromServer() throws Exception {
        ProfileShow a = start("1");
        assertEquals(2, a.listview.getAdapter().getCount());
        assertEquals("Ann", Utils.VisitedList.get(0).getName());
        assertEquals("222", Utils.VisitedList.get(1).getNumber());
    }

    /**
     * User 9 has no data line, so the server answers ResponseCode 0 with no users, and visitors
     * must come from the profile pictures folder. Only 111.jpg may appear, named Ann through
     * Contacts and with its file as the photo Uri; the 17-digit name and .nomedia never appear.
     */
    @Test
    public void unknownUserTakesVisitorsFromProfilePictures() throws Exception {
        File dir = new File("/mnt/sdcard/WhatsApp/Profile Pictures");
        // mkdirs is false when the folder already exists, so the finally block removes only a
        // folder that this test made.
        boolean made = dir.mkdirs();
        String[] names = {"111.jpg", "12345678901234567.jpg", ".nomedia"};
        for (String name : names) new File(dir, name).createNewFile();
        // The list is static and may still hold an earlier test's visitors; clearing it makes the
        // loop run at least once.
        Utils.VisitedList.clear();
        try {
            // A run may end with no visitors, so start is repeated up to 20 times until one gives
            // some, and every run must give at most five.
            for (int i = 0; i < 20 && Utils.VisitedList.isEmpty(); i++) {
                start("9");
                assertTrue(Utils.VisitedList.size() <= 5);
                for (User u : Utils.VisitedList) {
                    assertEquals("111 Ann", u.getNumber() + " " + u.getName());
                    assertEquals(Uri.fromFile(new File(dir, "111.jpg")), u.getPhotouri());
                }
            }
        } finally {
            for (String name : names) new File(dir, name).delete();
            if (made) dir.delete();
        }
        assertFalse(Utils.VisitedList.isEmpty());
    }

    @Test
    public void contactNameComesFromContacts() {
        // A static call that needs no server or activity: 111 resolves through Contacts, and 333,
        // which gets an empty cursor, gives null.
        assertEquals("Ann", ProfileShow.getContactName(app, "111"));
        assertNull(ProfileShow.getContactName(app, "333"));
    }

    @Test
    public void silentServerToastsTimeout() throws Exception {
        // This socket never reads or answers, so the request can end only through the app's own
        // timeout; port 0 picks a free port.
        try (ServerSocket silent = new ServerSocket(0)) {
            proxy(silent.getLocalPort());
            Robolectric.buildActivity(ProfileShow.class).setup();
            // Waits at most 800 rounds of 50 ms, about 40 s, for any toast to appear.
            for (int i = 0; i < 800 && ShadowToast.getLatestToast() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
        assertEquals("Oops. Timeout error!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lockedRowLaunchesRefusedPurchase() throws Exception {
        // Before any purchase, row 0 is a buy prompt: the text Buy for show user, an empty number
        // and the btn_buy image.
        ProfileShow a = start("1");
        View row = row(a, 0);
        assertEquals("Buy for show user", text(row, R.id.txtname));
        assertEquals("", text(row, R.id.txtnum));
        assertEquals(R.drawable.btn_buy, image(row));
        Billing billing = new Billing();
        a.mHelper = billing;
        // The unpaid Billing records the launch and then its parent answers unpaid, so nothing is
        // stored and the row stays locked.
        row.performClick();
        assertEquals("com_whatsapp subs 10001", billing.bought);
        assertEquals("Buy for show user", text(row(ProfileShow.getActivityProfile(), 0), R.id.txtname));
    }

    @Test
    public void purchaseUnlocksListAlsoAfterRestart() throws Exception {
        // The loop checks row 1, Bob 222 with user_image, first on the instance recreated by the
        // purchase and then after a fresh start. The second check shows that the flag survives a
        // restart through the preference file.
        ProfileShow a = start("1");
        a = buy(a, row(a, 0)::performClick);
        for (int i = 0; i < 2; i++, a = start("1")) {
            View row = row(a, 1);
            assertEquals("Bob 222", text(row, R.id.txtname) + " " + text(row, R.id.txtnum));
            assertEquals(R.drawable.user_image, image(row));
        }
    }

    @Test
    public void rowOpensPreviewToDownloadHelpOrCancel() throws Exception {
        // After unlocking, tapping Bob's row opens a preview dialog, and each of its three buttons
        // closes it.
        ProfileShow a = start("1");
        a = buy(a, row(a, 0)::performClick);
        View row = row(a, 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "Who Visited My Profile/222.jpg");
        saved.getParentFile().mkdirs();
        // The saved path is made a link to /dev/full, where every write fails for lack of space,
        // so the first download must toast failure and never success. This needs a system that has
        // /dev/full, such as Linux.
        Files.createSymbolicLink(saved.toPath(), new File("/dev/full").toPath());
        row.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownload).performClick();
        assertEquals("Image not downloaded", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.showedToast("Image Downloaded....."));
        // Deleting removes only the link, so the next download writes a real file.
        assertTrue(saved.delete());
        // Each button gets a freshly opened preview, which must show the number 222 and close on
        // that button's click.
        for (int button : new int[] {R.id.btnDownload, R.id.btnHelp, R.id.btnCancel}) {
            row.performClick();
            Dialog preview = ShadowDialog.getLatestDialog();
            assertEquals("222", text(preview.getWindow().getDecorView(), R.id.mobile_no));
            preview.findViewById(button).performClick();
            assertFalse(preview.isShowing());
        }
        // The latest toast is still the download's, so help and cancel show no toast after it, and
        // help must have opened the FAQ page.
        assertTrue(saved.length() > 0);
        assertEquals("Image Downloaded.....", ShadowToast.getTextOfLatestToast());
        assertEquals("https://www.whatsapp.com/faq/android/28000012", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void deleteItemBuysAdRemoval() throws Exception {
        ProfileShow a = start("1");
        Billing billing = new Billing();
        a.mHelper = billing;
        a.deleteItem();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_order_no).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(billing.bought);
        a = buy(a, () -> {
            ProfileShow.getActivityProfile().deleteItem();
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_order_yes).performClick();
        });
        assertTrue(new Store_pref(a).getAds());
        assertEquals(View.GONE, a.findViewById(R.id.adView).getVisibility());
        assertEquals("123456", adUnit(a));
    }

    @Test
    public void shareSendsStoreLink() throws Exception {
        ProfileShow a = start("1");
        a.findViewById(R.id.btnShare).performClick();
        Intent send = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.example.whovisitedmywhatsapp", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensMarketElseStorePage() throws Exception {
        ProfileShow a = start("1");
        a.findViewById(R.id.btnRate).performClick();
        assertEquals("market://details?id=com.pelmeren", shadowOf(a).getNextStartedActivity().getDataString());
        Intent http = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.pelmeren"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(http, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.btnRate).performClick();
        assertEquals(http.getData(), shadowOf(a).getNextStartedActivity().getData());
    }

    @Test
    public void moreAppsToastsWithoutPlayStore() throws Exception {
        ProfileShow a = start("1");
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.btnMoreApp).performClick();
        assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAdsOpensProApp() throws Exception {
        ProfileShow a = start("1");
        a.findViewById(R.id.btn_removeads).performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.example.whovisitedmywhatsapppro", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
