/*
 * These tests run the app through MainActivity under Robolectric against an HTTP server started
 * in-process before each test. startServer sets api.url to that server, and it does so before any
 * activity is built, because MainActivity.apiUrl reads the property at each fetch. Each test fills
 * replies with request paths and JSON bodies, and asked records every path the app requests. The
 * held latch can hold back every reply. open and show press a list button and spin the main looper
 * until the list's progress dialog closes; row and text then read the shared RecyclerView. post,
 * buyBack and news build JSON rows whose shown numbers are derived from the id.
 */
package in.jaldetor.sharemarket_ipo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.CacheDispatcher;
import com.android.volley.NetworkDispatcher;
import com.sun.net.httpserver.HttpServer;

import in.jaldetor.sharemarket_ipo.DataAdapter.BuyBackAdapter;
import in.jaldetor.sharemarket_ipo.DataAdapter.NewsAdapter;
import in.jaldetor.sharemarket_ipo.DataAdapter.PostAdapter;
import in.jaldetor.sharemarket_ipo.DataTable.BuyBackTable;
import in.jaldetor.sharemarket_ipo.DataTable.NewsTable;
import in.jaldetor.sharemarket_ipo.DataTable.PostTable;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app through MainActivity against a small JSON server of its own on 127.0.0.1. A path the
 * test gives no reply for answers HTTP 500.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class AppTest {

    /**
     * The image value that every built row carries; the news test relies on it giving the
     * ImageView a drawable, where the value NONE gives none.
     */
    static final String IMG = "data:image/png;base64,iVBORw0KGgoAAAANSUhEUgAAAAQAAAAEAQMAAACTPww9"
            + "AAAAA1BMVEUufTLH7wALAAAAC0lEQVQI12NggAAAAAgAAS8g3TEAAAAASUVORK5CYII=";
    /**
     * Keys are compared with getRequestURI().toString(), which includes the query, so the upcoming
     * and past lists are told apart only by STATUS.
     */
    static final String IPO = "/API/IPO/GetIPOPostAll.php?STATUS=NEW";
    static final String PAST = "/API/IPO/GetIPOPostAll.php?STATUS=PAST";
    static final String BUYBACK = "/API/IPO/GetBuyBack.php";
    static final String NEWS = "/API/IPO/GetNews.php";

    private HttpServer server;
    /**
     * A path missing from this map gets HTTP 500 with the body "error".
     */
    private final Map<String, String> replies = new HashMap<>();
    /**
     * Copy-on-write, because the server's thread adds paths while the test thread reads them.
     */
    private final List<String> asked = new CopyOnWriteArrayList<>();
    /**
     * With a count of 0 every reply goes out at once; a test swaps in a latch of 1 to hold all
     * replies until countDown. It is volatile so the server thread sees the swapped latch.
     */
    private volatile CountDownLatch held = new CountDownLatch(0);

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the second 0 takes the default backlog.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // One context at the root catches every path the app asks for.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().toString();
            asked.add(path);
            try {
                // The path is recorded before this wait, so asked already shows a request whose
                // reply is still held.
                held.await();
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            String reply = replies.get(path);
            byte[] body = (reply == null ? "error" : reply).getBytes(StandardCharsets.UTF_8);
            // The body's exact length is sent as a fixed content length before the body is
            // written.
            exchange.sendResponseHeaders(reply == null ? 500 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Set after start so the chosen port is known; the /API/IPO/ suffix makes apiUrl(endpoint)
        // produce exactly the path constants above.
        System.setProperty("api.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/API/IPO/");
    }

    @After
    public void stopServer() {
        // Cleared so a later run falls back to apiUrl's default server.
        System.clearProperty("api.url");
        server.stop(0);
    }

    /**
     * The id feeds the numbers: for id 7, O_PRICE becomes 700 and RAT becomes 7, shown as "Offer
     * Price : 700" and "Ratting : 7/10". Both are unquoted JSON numbers.
     */
    static String post(String id, String name, String status) {
        return "{\"ID\":\"" + id + "\",\"C_NAME\":\"" + name + "\",\"IMG\":\"" + IMG + "\",\"I_DATE\":\"1 Jan\","
                + "\"C_DATE\":\"5 Jan\",\"O_PRICE\":" + id + "00,\"MIN_APP\":\"15000\",\"RAT\":" + id + ","
                + "\"DET\":\"About " + name + "\",\"URL\":\"https://ipo.example/" + id + "\",\"STATUS\":\"" + status + "\"}";
    }

    /**
     * For id 1, CPRICE becomes 110, GPRICE 120, MAX_OFF 100 and BOOK_SIZE "1 Cr", all as strings.
     */
    static String buyBack(String id, String name) {
        return "{\"ID\":\"" + id + "\",\"IMG\":\"" + IMG + "\",\"CNAME\":\"" + name + "\",\"CPRICE\":\"" + id + "10\","
                + "\"GPRICE\":\"" + id + "20\",\"I_P\":\"1-9 Feb\",\"BOOK_SIZE\":\"" + id + " Cr\",\"FACE_VAL\":\"10\","
                + "\"MIN_OFF\":\"1\",\"MAX_OFF\":\"" + id + "00\",\"URL\":\"https://buyback.example/" + id + "\"}";
    }

    /**
     * DETAILS is the title plus " in full"; the image is a parameter so a test can pass NONE.
     */
    static String news(String id, String title, String img) {
        return "{\"ID\":\"" + id + "\",\"TITLE\":\"" + title + "\",\"DETAILS\":\"" + title + " in full\","
                + "\"IMG\":\"" + img + "\",\"URL\":\"https://news.example/" + id + "\"}";
    }

    /**
     * Advances the paused main looper's clock and runs the tasks that fall due, so Volley's
     * replies posted to the main thread land only when this is called.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Opens the app, presses a list button (0 for none) and waits for that list's fetch to end. */
    static FragmentActivity open(int button) throws InterruptedException {
        // setup() takes the activity through create, start and resume, so onCreate's upcoming-IPO
        // list is committed and its fetch has begun.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        show(activity, button);
        return activity;
    }

    /** Presses a list button (0 for none) and waits for that list's fetch to end. */
    static void show(FragmentActivity activity, int button) throws InterruptedException {
        if (button != 0) {
            activity.findViewById(button).performClick();
        }
        // Runs the pending fragment transaction, so the new list's view and its progress dialog
        // exist before polling.
        idle(0);
        long end = System.currentTimeMillis() + 10_000;
        // The latest dialog is the list's progress dialog. Real sleeps give the network threads
        // time, and each idle lets their reply callbacks run; the loop fails after 10 seconds.
        while (ShadowDialog.getLatestDialog().isShowing()) {
            assertTrue("the list's fetch did not end", System.currentTimeMillis() < end);
            Thread.sleep(10);
            idle(10);
        }
        // Runs tasks posted after the dialog closed before the caller reads rows.
        idle(100);
    }

    static View row(FragmentActivity activity, int index) {
        // Every list uses the same RecyclerView id, so one lookup serves all four.
        RecyclerView list = activity.findViewById(R.id.ipo_post_cycle);
        // Only laid-out rows are children, so the index counts shown rows, and a missing row gives
        // null.
        return list.getChildAt(index);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** Volley's dispatcher threads, as they stand now. */
    static List<Thread> dispatchers() {
        List<Thread> all = new ArrayList<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches by Volley's dispatcher classes across every live thread, not by thread name.
            if (thread instanceof NetworkDispatcher || thread instanceof CacheDispatcher) {
                all.add(thread);
            }
        }
        return all;
    }

    @Test
    public void launcherOpensOnTheIpoListAndButtonsSwitchLists() throws Exception {
        // Snapshot taken first, so dispatchers left from earlier tests are not counted.
        List<Thread> before = dispatchers();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("in.jaldetor.sharemarket_ipo");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        FragmentActivity activity = open(0);
        assertTrue(shown(activity) instanceof IPOFragment);
        int[] buttons = {R.id.btn_past_ipo, R.id.btn_buyback, R.id.btn_news, R.id.btn_ipo};
        Class<?>[] lists = {PastIPOFragment.class, BuyBackFragment.class, NewsFragment.class, IPOFragment.class};
        // All replies are 500 here, so each press only needs idle(0) to commit the replace.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            idle(0);
            assertEquals(lists[i], shown(activity).getClass());
        }
        // Only the shown list's queue keeps its threads: one cache and four network dispatchers.
        List<Thread> started = dispatchers();
        started.removeAll(before);
        // Waits up to 100 ms per thread, so threads of queues stopped by endFetch can finish
        // exiting before the live ones are counted.
        for (Thread thread : started) {
            thread.join(100);
        }
        started.removeIf(thread -> !thread.isAlive());
        assertEquals(5, started.size());
    }

    @Test
    public void aReplyForAListLeftBeforeItCameIsDropped() throws Exception {
        replies.put(IPO, "{\"Posts\":[" + post("7", "Acme", "NEW") + "]}");
        // Holds the upcoming list's reply at the server so it is still on its way when the list is
        // left.
        held = new CountDownLatch(1);
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView left = activity.findViewById(R.id.ipo_post_cycle);
        // Replacing the list runs endFetch for the upcoming list's view while its request is
        // outstanding.
        activity.findViewById(R.id.btn_news).performClick();
        idle(0);
        // Released only after the upcoming list has gone, so its reply arrives late.
        held.countDown();
        show(activity, 0);
        // Real time for the released reply to travel, then looper time for any callback to run.
        Thread.sleep(200);
        idle(100);
        // Still no adapter on the old list's RecyclerView shows that the late reply was never
        // bound.
        assertNull(left.getAdapter());
    }

    @Test
    public void upcomingIpoListShowsTheNewPosts() throws Exception {
        replies.put(IPO, "{\"Posts\":[" + post("7", "Acme", "NEW") + "," + post("8", "Bolt", "NEW") + "]}");
        FragmentActivity activity = open(0);
        // Proves the upcoming list asked with STATUS=NEW.
        assertTrue(asked.contains(IPO));
        View first = row(activity, 0);
        assertEquals("Acme", text(first, R.id.ipo_cname));
        assertEquals("Issue Date : 1 Jan", text(first, R.id.ipo_idate));
        assertEquals("Close Date : 5 Jan", text(first, R.id.ipo_cdate));
        assertEquals("Offer Price : 700", text(first, R.id.ipo_oprice));
        assertEquals("Ratting : 7/10", text(first, R.id.ipo_rat));
        assertEquals("Bolt", text(row(activity, 1), R.id.ipo_cname));
        // The empty panel stays hidden once rows arrive.
        assertEquals(View.GONE, activity.findViewById(R.id.no_ipo_found).getVisibility());
    }

    @Test
    public void pastIpoListAsksForPastPosts() throws Exception {
        replies.put(PAST, "{\"Posts\":[" + post("3", "Old Co", "PAST") + "]}");
        FragmentActivity activity = open(R.id.btn_past_ipo);
        assertTrue(asked.contains(PAST));
        assertEquals("Old Co", text(row(activity, 0), R.id.ipo_cname));
        assertEquals("Min App. : 15000", text(row(activity, 0), R.id.ipo_min_app));
    }

    @Test
    public void buyBackListShowsTheBuyBacks() throws Exception {
        replies.put(BUYBACK, "{\"BuyBacks\":[" + buyBack("1", "Tata") + "," + buyBack("2", "Infy") + "]}");
        FragmentActivity activity = open(R.id.btn_buyback);
        View first = row(activity, 0);
        assertEquals("Tata", text(first, R.id.buyback_cname));
        assertEquals("Current Price : Rs.110", text(first, R.id.buyb_cprice));
        assertEquals("Offer Price : Rs.120", text(first, R.id.buyback_gprice));
        assertEquals("Book Size : 1 Cr", text(first, R.id.buyback_book));
        assertEquals("Max Offer : 100", text(first, R.id.buyback_max));
        assertEquals("Infy", text(row(activity, 1), R.id.buyback_cname));
    }

    @Test
    public void newsListShowsItemsAndNoPictureForNone() throws Exception {
        replies.put(NEWS, "{\"News\":[" + news("1", "Markets up", "NONE") + "," + news("2", "Rates", IMG) + "]}");
        FragmentActivity activity = open(R.id.btn_news);
        View first = row(activity, 0);
        assertEquals("Markets up", text(first, R.id.news_titile));
        assertEquals("Markets up in full", text(first, R.id.news_details));
        assertNull(((ImageView) first.findViewById(R.id.news_img)).getDrawable());
        assertEquals("Rates", text(row(activity, 1), R.id.news_titile));
    }

    @Test
    public void badRepliesShowTheEmptyPanelAndHttpErrorsOnlyCloseTheDialog() throws Exception {
        // Three bad bodies are tried: a missing list key, a row without RAT and a buy-back row
        // with only an ID. Each shows the empty panel with a "Last Updated: " stamp.
        replies.put(IPO, "{\"Other\":[]}");
        FragmentActivity activity = open(0);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_ipo_found).getVisibility());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.no_ipo_found_txt).contains("\nLast Updated: "));

        // Renaming the RAT key leaves the row without a rating, so the whole reply counts as bad.
        replies.put(PAST, "{\"Posts\":[" + post("3", "Old Co", "PAST").replace("\"RAT\"", "\"X\"") + "]}");
        activity = open(R.id.btn_past_ipo);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_past_found).getVisibility());
        // The bad row is not shown at all.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.ipo_post_cycle)).getChildCount());

        replies.put(BUYBACK, "{\"BuyBacks\":[{\"ID\":\"1\"}]}");
        activity = open(R.id.btn_buyback);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_buy_found).getVisibility());
        assertTrue(text(activity.getWindow().getDecorView(), R.id.no_buy_found_txt).contains("Last Updated: "));

        // With no reply the server answers 500, which closes the dialog but leaves the empty panel
        // hidden.
        replies.remove(BUYBACK);
        activity = open(R.id.btn_buyback);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.findViewById(R.id.no_buy_found).getVisibility());
    }

    /**
     * Clicks a row's button and returns the intent the activity then started, as recorded by
     * Robolectric's shadow.
     */
    static Intent pressed(FragmentActivity activity, View row, int button) {
        row.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void infoButtonShowsAndHidesTheDetails() throws Exception {
        replies.put(IPO, "{\"Posts\":[" + post("7", "Acme", "NEW") + "]}");
        replies.put(NEWS, "{\"News\":[" + news("1", "Markets up", "NONE") + "]}");
        View ipo = row(open(0), 0);
        // A second activity is opened; the first activity's IPO row is kept and still checked.
        View news = row(open(R.id.btn_news), 0);
        // Each pair is a row's info button followed by the details view it toggles.
        int[][] rows = {{R.id.ipo_info, R.id.ipo_deta}, {R.id.news_info, R.id.news_details}};
        for (int i = 0; i < rows.length; i++) {
            View row = i == 0 ? ipo : news;
            View details = row.findViewById(rows[i][1]);
            assertEquals(View.GONE, details.getVisibility());
            // Each press flips the details between GONE and VISIBLE.
            row.findViewById(rows[i][0]).performClick();
            assertEquals(View.VISIBLE, details.getVisibility());
            row.findViewById(rows[i][0]).performClick();
            assertEquals(View.GONE, details.getVisibility());
        }
        assertEquals("About Acme", text(ipo, R.id.ipo_deta));
    }

    @Test
    public void shareButtonSendsTheRowsMessageThroughTheChooser() throws Exception {
        replies.put(IPO, "{\"Posts\":[" + post("7", "Acme", "NEW") + "]}");
        replies.put(BUYBACK, "{\"BuyBacks\":[" + buyBack("1", "Tata") + "]}");
        FragmentActivity activity = open(0);
        Intent chooser = pressed(activity, row(activity, 0), R.id.ipo_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Only the start is checked, because the message goes on past these lines.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("IPO Details: \nCompany Name : Acme\n"
                + "Issue Date : 1 Jan\nOffer Price : 700\nMin App. : 15000\nRatting : 7/10\n\n"));

        activity = open(R.id.btn_buyback);
        // The buy-back share goes through the same chooser, so its inner send intent is unwrapped
        // the same way.
        send = pressed(activity, row(activity, 0), R.id.BuyBack_share).getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("*Buy Back* \n\nCompany : Tata\n\n"
                + "Current Price : Rs.110\nOffer Price : Rs.120\nIssue Period : 1-9 Feb\nBook Size : 1 Cr\n"
                + "Face Value : 10\nMin Offer : 1\nMax Offer : 100\n\n"));
    }

    @Test
    public void webButtonOpensTheRowsAddress() throws Exception {
        replies.put(NEWS, "{\"News\":[" + news("4", "Rates", IMG) + "]}");
        FragmentActivity activity = open(R.id.btn_news);
        Intent view = pressed(activity, row(activity, 0), R.id.news_web);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The intent's data is the row's URL from the reply.
        assertEquals("https://news.example/4", view.getDataString());
    }

    /** Binds the adapter's first row, then the second one into the same (reused) holder. */
    static <H extends RecyclerView.ViewHolder> H rebound(RecyclerView.Adapter<H> adapter, ViewGroup parent) {
        // The container serves only as the parent for inflation; view type 0 is passed.
        H holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        return holder;
    }

    @Test
    public void reusedRowsShowOnlyTheirNewRowsValues() {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup parent = activity.findViewById(R.id.container);
        PostAdapter.PostViewHolder post = rebound(new PostAdapter(activity, new ArrayList<>(Arrays.asList(
                new PostTable("1", "A", IMG, "1 Jan", "2 Jan", "10", "100", "3", "a", "u1", "NEW"),
                new PostTable("2", "B", IMG, "3 Mar", "4 Mar", "20", "200", "9", "b", "u2", "NEW")))), parent);
        // Values from the second row, "3 Mar" and rating 9, prove the rebind overwrote the first
        // row's text.
        assertEquals("Issue Date : 3 Mar", post.idate.getText().toString());
        assertEquals("Ratting : 9/10", post.ratting.getText().toString());
        assertEquals("b", post.deta.getText().toString());

        BuyBackAdapter.BuyBackViewHolder buyBack = rebound(new BuyBackAdapter(activity, new ArrayList<>(Arrays.asList(
                new BuyBackTable("1", IMG, "A", "1", "2", "p1", "b1", "f1", "n1", "x1", "u1"),
                new BuyBackTable("2", IMG, "B", "3", "4", "p2", "b2", "f2", "n2", "x2", "u2")))), parent);
        assertEquals("Max Offer : x2", buyBack.max.getText().toString());
        // The share button's tag holds the whole share message, and it must be rebuilt from the
        // second row's fields.
        assertTrue(buyBack.ShareBtn.getTag().toString().contains("\nIssue Period : p2\nBook Size : b2\n"));

        // News is bound by hand instead of through rebound, so the image can be checked after each
        // bind.
        NewsAdapter newsAdapter = new NewsAdapter(activity, new ArrayList<>(Arrays.asList(
                new NewsTable("1", "A", "a", IMG, "u1"), new NewsTable("2", "B", "b", "NONE", "u2"))));
        NewsAdapter.PostViewHolder news = newsAdapter.onCreateViewHolder(parent, 0);
        newsAdapter.onBindViewHolder(news, 0);
        assertNotNull(news.img.getDrawable());
        newsAdapter.onBindViewHolder(news, 1);
        // Binding a NONE row into the holder clears the image left by the previous row.
        assertNull(news.img.getDrawable());
    }
}
