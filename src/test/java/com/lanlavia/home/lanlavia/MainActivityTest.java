/*
 * Runs Robolectric tests of MainActivity against pages served from stubs/site by DealsBoard, with
 * AsyncTask work run on the calling thread so that fetched rows are in the list once launch or a
 * click returns. Each test starts the site before it runs and stops it afterwards. The helper rows
 * flattens the adapter into one string and assertHighlighted checks which tab is marked. The tests
 * cover the one-time launcher shortcut, the hot and fresh tabs, an ad request per fetch, a failed
 * fetch and the fifteen-row cap.
 */
package com.lanlavia.home.lanlavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import site.DealsBoard;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
        /**
         * Expected hot-tab text in the format of rows; the second product has an empty
         * description, which leaves two spaces between its title and date.
         */
        private static final String HOT = "1 Kettle \nSteel Price reduced from 1299 to 799 & free 'express'\ndelivery 15 Dec|2 Lamp  14 Dec|";

        @Before
        public void startSite() throws Exception {
                // Fetches run at once.
                AsyncTask.setDefaultExecutor(Runnable::run);
                // DealsBoard serves that folder on loopback and sends https URLs to it, so the
                // activity's fetches stay on this machine.
                DealsBoard.start(new File("stubs/site"));
        }

        @After
        public void stopSite() {
                DealsBoard.stop();
        }

        private static MainActivity launch() {
                // setup drives the activity through creation to a resumed, visible state, so with
                // the direct executor the fetch begun at launch has already filled the list.
                return Robolectric.buildActivity(MainActivity.class).setup().get();
        }

        private static String rows(MainActivity activity) {
                ListAdapter adapter = ((ListView) activity.findViewById(R.id.listview_sales)).getAdapter();
                String rows = "";
                for (int i = 0; i < adapter.getCount(); i++) {
                        Products product = (Products) adapter.getItem(i);
                        // Fields are joined by single spaces and each row ends in a bar, so an
                        // empty field shows as two spaces and an empty list gives an empty string.
                        rows += product.id + " " + product.title + " " + product.description + " " + product.postDate + "|";
                }
                return rows;
        }

        /**
         * The chosen tab must have red text, and the other tab's background must be a gray
         * ColorDrawable, or the cast fails.
         */
        private static void assertHighlighted(MainActivity activity, int on, int off) {
                assertEquals(Color.RED, ((Button) activity.findViewById(on)).getCurrentTextColor());
                assertEquals(Color.GRAY, ((ColorDrawable) activity.findViewById(off).getBackground()).getColor());
        }

        @Test
        public void firstLaunchOnlyAddsShortcut() {
                // Launches twice in the same application, so the broadcasts from both launches are
                // counted below and exactly one install-shortcut intent must be among them.
                launch();
                launch();
                int sent = 0;
                for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                        if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(intent.getAction())) {
                                sent++;
                                assertEquals("Sale On Hai", intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
                                Intent start = intent.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
                                assertEquals(MainActivity.class.getName(), start.getComponent().getClassName());
                        }
                }
                assertEquals(1, sent);
        }

        @Test
        public void startShowsHotListing() {
                Runnable[] fetch = new Runnable[1];
                // Replaces the direct executor from startSite with one that only stores the task,
                // to prove that launching queues the fetch without running it.
                AsyncTask.setDefaultExecutor(task -> fetch[0] = task);
                MainActivity activity = launch();
                // The start only queues the fetch.
                assertNotNull(fetch[0]);
                // Running the stored fetch by hand is what fills the list and sets the tab colours
                // checked next.
                fetch[0].run();
                assertEquals(HOT, rows(activity));
                assertHighlighted(activity, R.id.button_hot, R.id.button_fresh);
        }

        @Test
        public void tabsReplaceRows() {
                MainActivity activity = launch();
                activity.findViewById(R.id.button_fresh).performClick();
                // The fresh rows replace the hot rows rather than being appended to them, and
                // switching back restores exactly HOT.
                assertEquals("1 Socks  16 Dec|2 Phone case  16 Dec|", rows(activity));
                assertHighlighted(activity, R.id.button_fresh, R.id.button_hot);
                activity.findViewById(R.id.button_hot).performClick();
                assertEquals(HOT, rows(activity));
                assertHighlighted(activity, R.id.button_hot, R.id.button_fresh);
        }

        @Test
        public void eachFetchLoadsAnAd() {
                MainActivity activity = launch();
                // The ads stub keeps whatever id was passed to initialize, so a non-null value
                // shows the activity called it.
                assertNotNull(MobileAds.appId);
                AdView adView = activity.findViewById(R.id.adView);
                Object first = adView.adRequest;
                assertNotNull(first);
                activity.findViewById(R.id.button_fresh).performClick();
                // The stub's builder makes a new request on every build and loadAd keeps only the
                // last, so a different object means the click's fetch loaded another ad.
                assertNotSame(first, adView.adRequest);
        }

        @Test
        public void failedFetchLeavesEmptyList() {
                // With the server stopped the fetch fails; rows still needs an adapter on the
                // list, so the list must be set, only empty.
                DealsBoard.stop();
                assertEquals("", rows(launch()));
        }

        @Test
        public void keepsFifteenRows() throws Exception {
                File pages = Files.createTempDirectory("pages").toFile();
                String page = "";
                String shown = "";
                for (int i = 1; i <= 16; i++) {
                        page += "<p class='views-row views-row-" + i + " views-row-odd'><b class='title'>" + i + "</b></p>";
                        // Row i is expected as id i, title i, then an empty description and date,
                        // e.g. "3 3  |"; the sixteenth row on the page must not appear.
                        shown += i < 16 ? i + " " + i + "  |" : "";
                }
                Files.write(new File(pages, "index.html").toPath(), page.getBytes());
                DealsBoard.stop();
                // Restarting on the temp folder gives a new port, which the https routing already
                // installed picks up.
                DealsBoard.start(pages);
                assertEquals(shown, rows(launch()));
        }
}
