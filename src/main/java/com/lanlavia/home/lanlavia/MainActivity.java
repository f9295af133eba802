/*
 * Shows a list of sale listings scraped from a web page, with a banner ad above them, and lets the
 * user switch between two listing pages. onCreate and the two button handlers set the shared url
 * field, restyle the two buttons and queue getAndDisplayData on a background thread. That method
 * fetches and parses url with Jsoup and builds up to 15 Products rows. It then posts the ad load
 * and the new adapter back to the UI thread. On the first launch only, it also broadcasts a
 * request for a home-screen shortcut.
 */
package com.lanlavia.home.lanlavia;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {
        private ProductListAdapter adapter;
        private ListView lvProduct;
        private List<Products> mProductList;
        /**
         * Page to fetch; it is written before each fetch is queued and read when getAndDisplayData
         * runs.
         */
        private String url;
        private AdView mAdView;
        public SharedPreferences appPreferences;
        Context mContext = this;
        boolean isAppInstalled = false;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_main);
                setContentView(R.layout.activity_main);
                appPreferences = PreferenceManager.getDefaultSharedPreferences(this);
                // The flag is false until the block below commits true, so the shortcut broadcast
                // is sent only on the first launch after the preferences are cleared or created.
                isAppInstalled = appPreferences.getBoolean("isAppInstalled",false);
                if(isAppInstalled == false){
                        // The shortcut reopens this activity with ACTION_MAIN.
                        Intent shortcutIntent = new Intent(getApplicationContext(),MainActivity.class);
                        shortcutIntent.setAction(Intent.ACTION_MAIN);
                        Intent addIntent = new Intent();
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,"Sale On Hai");
                        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(getApplicationContext(),R.mipmap.ic_launcher));
                        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
                        getApplicationContext().sendBroadcast(addIntent);
                        SharedPreferences.Editor editor = appPreferences.edit();
                        editor.putBoolean("isAppInstalled", true);
                        editor.commit();
                }
                url = "https://deals-board.example/";

                String TestMobileID = "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX";
                // The Mobile Ads SDK is initialized here, before getAndDisplayData builds any
                // AdRequest.
                MobileAds.initialize(this,TestMobileID);
                // Network access on the main thread is allowed
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.ThreadPolicy policy =
                                new StrictMode.ThreadPolicy.Builder().permitAll().build();
                        StrictMode.setThreadPolicy(policy);
                }
                // The selected tab gets a transparent background with red text, and the other gets
                // gray with black text; getHotSale and getFreshSale repeat this pairing.
                Button button_hot = (Button) findViewById(R.id.button_hot);
                Button button_fresh = (Button) findViewById(R.id.button_fresh);
                button_hot.setBackgroundColor(Color.TRANSPARENT);
                button_hot.setTextColor(Color.RED);
                button_fresh.setBackgroundColor(Color.GRAY);
                button_fresh.setTextColor(Color.BLACK);
                AsyncTask.execute(this::getAndDisplayData);
        }
        /**
         * Takes a View so it can act as a click handler, and resets the view to the default
         * listing page.
         */
        public void getHotSale(View v){
                Button button_hot = (Button) findViewById(R.id.button_hot);
                Button button_fresh = (Button) findViewById(R.id.button_fresh);
                button_hot.setBackgroundColor(Color.TRANSPARENT);
                button_hot.setTextColor(Color.RED);
                button_fresh.setBackgroundColor(Color.GRAY);
                button_fresh.setTextColor(Color.BLACK);
                url = "https://deals-board.example/";
                AsyncTask.execute(this::getAndDisplayData);
        }
        /**
         * Mirrors getHotSale with the button styles swapped and points url at the "new" listing
         * page.
         */
        public void getFreshSale(View v){
                Button button_hot = (Button) findViewById(R.id.button_hot);
                Button button_fresh = (Button) findViewById(R.id.button_fresh);
                button_fresh.setBackgroundColor(Color.TRANSPARENT);
                button_fresh.setTextColor(Color.RED);
                button_hot.setBackgroundColor(Color.GRAY);
                button_hot.setTextColor(Color.BLACK);
                url = "https://deals-board.example/new";
                AsyncTask.execute(this::getAndDisplayData);
        }
        /**
         * Runs in the background, one call at a time, and hands the ad and rows to the UI thread.
         */
        public void getAndDisplayData(){
                mAdView = (AdView) findViewById(R.id.adView);
                AdRequest adRequest = new AdRequest.Builder().build();
                // View calls must run on the UI thread, so the ad load is posted there rather than
                // called from this background thread.
                runOnUiThread(() -> mAdView.loadAd(adRequest));
                lvProduct = (ListView)findViewById(R.id.listview_sales);
                // A new list is built for each call, so the rows from the previous page are not
                // kept.
                mProductList = new ArrayList<>();

                try {
                        Integer i = 1;
                        Document doc = Jsoup
                                .connect(url)
                                .get();
                        // Matches any element whose class attribute contains the substring, so
                        // every numbered row wrapper qualifies.
                        Elements allElements = doc.getElementsByAttributeValueContaining("class", "views-row views-row-");
                        for (Element allEle : allElements) {
                                StringBuilder title = new StringBuilder();
                                StringBuilder Desc = new StringBuilder();
                                StringBuilder post = new StringBuilder();
                                // The counter i picks the wrapper's own numbered class: for i=1
                                // the search is "views-row views-row-1 views". The trailing "
                                // views" keeps "views-row-10" from matching. Jsoup's search
                                // includes allEle itself.
                                Elements rowElements = allEle.getElementsByAttributeValueContaining("class", "views-row views-row-" +i + " views");
                                for (Element r : rowElements) {

                                        // The match is on the exact attribute value, so an element
                                        // whose class is "title big" is not picked up.
                                        Elements Title1 = r.getElementsByAttributeValue("class", "title");
                                        for (Element Title : Title1) {
                                                title.append(Title.text());
                                        }
                                        Elements DescCont = r.getElementsByAttributeValue("class", "description");
                                        for (Element DescC : DescCont) {
                                                // Turn the description markup into readable plain text
                                                Desc.append(DescC.html().replace("<p>","\n").replace("<br /> ","\n").replace("<br />","\n").replace("&quot;","'").replace("<del>","Price reduced from ").replace("</del>"," to").replace("&amp;","&").replace("</p>",""));
                                        }
                                        Elements post1 = r.getElementsByAttributeValue("class", "post-date");
                                        for (Element posts : post1) {
                                                post.append(posts.text());
                                        }
                                }
                                // Only rows 1 to 15 are kept, and i still advances for each
                                // wrapper. A row whose parts were not found is added with empty
                                // strings.
                                if (i < 16) {
                                        mProductList.add(new Products(i, title.toString(), Desc.toString(), post.toString()));
                                }
                                i++;
                        }

                } catch (Exception e) {
                }
                // If the fetch or parse throws, the empty catch above leaves the rows gathered so
                // far (possibly none), and they are still shown.
                adapter = new ProductListAdapter(getApplicationContext(),mProductList);
                runOnUiThread(() -> lvProduct.setAdapter(adapter));
        }
}
