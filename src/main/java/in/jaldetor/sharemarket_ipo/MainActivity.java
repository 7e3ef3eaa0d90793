package in.jaldetor.sharemarket_ipo;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.RequestQueue;

/**
 * The launcher activity. It opens on the upcoming-IPO list, and its four buttons switch among the
 * lists in the container below them.
 */
public class MainActivity extends FragmentActivity {

    /**
     * The data server's address for an endpoint. The system property api.url, read at each fetch,
     * points the app at another server.
     */
    static String apiUrl(String endpoint) {
        return System.getProperty("api.url", "https://ipo-data.example/API/IPO/") + endpoint;
    }

    /**
     * Ends a list's fetch when its view goes. The queue and its dialog belong to that view: a
     * reply still on its way is dropped, as the dialog it would close goes now, and the queue's
     * threads end.
     */
    static void endFetch(ProgressDialog progressDialog, RequestQueue requestQueue) {
        progressDialog.dismiss();
        requestQueue.cancelAll(request -> true);
        requestQueue.stop();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity gets its shown fragment back from the fragment manager.
        if (savedInstanceState == null) {
            show(new IPOFragment());
        }
        findViewById(R.id.btn_ipo).setOnClickListener(v -> show(new IPOFragment()));
        findViewById(R.id.btn_past_ipo).setOnClickListener(v -> show(new PastIPOFragment()));
        findViewById(R.id.btn_buyback).setOnClickListener(v -> show(new BuyBackFragment()));
        findViewById(R.id.btn_news).setOnClickListener(v -> show(new NewsFragment()));
    }

    /** The share button of a row (android:onClick): its tag is the row's finished message. */
    public void share(View button) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, (String) button.getTag());
        startActivity(Intent.createChooser(send, getString(R.string.share)));
    }

    /** The web button of a row (android:onClick): its tag is the row's address. */
    public void web(View button) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse((String) button.getTag())));
    }

    private void show(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
