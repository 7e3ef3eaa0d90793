/*
 * Fetches a buyback list from a JSON endpoint with Volley and shows it as a vertical RecyclerView
 * list. onCreateView inflates the layout, prepares an empty list and a new request queue, then
 * calls parseJSON, which queues a GET and shows a progress dialog. The response listener turns
 * each element of the "BuyBacks" array into a BuyBackTable row and installs a BuyBackAdapter. A
 * JSON error instead reveals an empty-state panel stamped with the time. onDestroyView passes the
 * dialog and queue to MainActivity.endFetch.
 */
package in.jaldetor.sharemarket_ipo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.jaldetor.sharemarket_ipo.DataAdapter.BuyBackAdapter;
import in.jaldetor.sharemarket_ipo.DataTable.BuyBackTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyBackFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ArrayList<BuyBackTable> mPostList;
    private BuyBackAdapter mBuyBackAdapter;
    /**
     * Kept as a field so the response listener can find the empty-state views after onCreateView
     * has returned.
     */
    View parentHolder;
    private RequestQueue mRequestQueue;
    /**
     * Assigned in parseJSON only after the request is queued, and read by both listeners and by
     * onDestroyView.
     */
    ProgressDialog progressDialog;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentHolder = inflater.inflate(R.layout.fragment_buyback, container,false);
        mRecyclerView = parentHolder.findViewById(R.id.ipo_post_cycle);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A fresh list for each created view, so a re-created view starts empty instead of adding
        // a second copy of earlier rows.
        mPostList = new ArrayList<>();
        mRequestQueue = Volley.newRequestQueue(getContext());
        // Runs once per view creation, so each return to this screen sends a new request.
        parseJSON();
        return parentHolder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.endFetch(progressDialog, mRequestQueue);
    }

    private void parseJSON(){
        String url = MainActivity.apiUrl("GetBuyBack.php");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "BuyBacks" key, or any row lacking one of the eleven
                            // fields read below, throws JSONException and jumps to the catch, so
                            // no partial list is shown. An empty array skips the loop and installs
                            // an adapter over an empty list, and the empty-state panel stays
                            // hidden.
                            JSONArray jsonArray = response.getJSONArray("BuyBacks");
                            for (int i=0; i < jsonArray.length(); i++){
                                JSONObject postData = jsonArray.getJSONObject(i);
                                String res_ID= postData.getString("ID");
                                String res_IMG= postData.getString("IMG");
                                String res_CNAME= postData.getString("CNAME");
                                String res_CPRICE= postData.getString("CPRICE");
                                String res_GPRICE= postData.getString("GPRICE");
                                String res_I_P= postData.getString("I_P");
                                String res_BOOK_SIZE= postData.getString("BOOK_SIZE");
                                String res_FACE_VAL= postData.getString("FACE_VAL");
                                String res_MIN_OFF= postData.getString("MIN_OFF");
                                String res_MAX_OFF= postData.getString("MAX_OFF");
                                String res_URL= postData.getString("URL");


                                // Argument order must match the BuyBackTable constructor, and
                                // every field is passed as a string.
                                mPostList.add(new BuyBackTable(res_ID, res_IMG, res_CNAME, res_CPRICE, res_GPRICE, res_I_P, res_BOOK_SIZE, res_FACE_VAL, res_MIN_OFF, res_MAX_OFF, res_URL));
                            }
                            // The adapter is attached only after the whole array has parsed, so
                            // all rows appear at once.
                            mBuyBackAdapter = new BuyBackAdapter(BuyBackFragment.this.getContext(), mPostList);
                            mRecyclerView.setAdapter(mBuyBackAdapter);
                            progressDialog.dismiss();
                        }
                        catch (JSONException e){
                            LinearLayout Ll= parentHolder.findViewById(R.id.no_buy_found);
                            Ll.setVisibility(View.VISIBLE);
                            DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            Date dateobj = new Date();
                            TextView text_div = parentHolder.findViewById(R.id.no_buy_found_txt);
                            // The existing layout text is kept, and the timestamp goes on a new
                            // line below it.
                            String olds=text_div.getText().toString();
                            text_div.setText(olds +"\nLast Updated: "+ df.format(dateobj));

                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // On a network or HTTP failure only the dialog is closed. The empty-state panel
                // stays hidden and the list stays empty.
                progressDialog.dismiss();
            }
        });

        mRequestQueue.add(request);
        // The dialog is built after the request is queued. Volley delivers responses on the main
        // thread, which is still running this method, so the listeners find progressDialog already
        // set.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Getting BuyBack...");
        progressDialog.show();
    }
}
