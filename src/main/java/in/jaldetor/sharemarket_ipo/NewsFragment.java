/*
 * Requests news items from a JSON endpoint and lists them in a vertical RecyclerView. onCreateView
 * inflates the layout, creates an empty list and a Volley queue, and starts parseJSON. parseJSON
 * queues a GET and shows a progress dialog. The listener maps each "News" element to a NewsTable
 * and attaches a NewsAdapter. Unlike the IPO screens there is no empty-state panel, so any failure
 * leaves the list blank. onDestroyView passes the dialog and queue to MainActivity.endFetch.
 */
package in.jaldetor.sharemarket_ipo;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.jaldetor.sharemarket_ipo.DataAdapter.NewsAdapter;
import in.jaldetor.sharemarket_ipo.DataTable.NewsTable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ArrayList<NewsTable> mPostList;
    private NewsAdapter mPostAdapter;
    /**
     * A field so that the inflated view outlives onCreateView.
     */
    View parentHolder;
    private RequestQueue mRequestQueue;
    /**
     * Assigned at the end of parseJSON, and read by the listeners and onDestroyView.
     */
    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentHolder = inflater.inflate(R.layout.fragment_news, container,false);
        mRecyclerView = parentHolder.findViewById(R.id.ipo_post_cycle);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // New per view creation, so a rebuilt view does not inherit or duplicate earlier items.
        mPostList = new ArrayList<NewsTable>();
        mRequestQueue = Volley.newRequestQueue(NewsFragment.this.getContext());
        parseJSON();
        return parentHolder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MainActivity.endFetch(progressDialog, mRequestQueue);
    }

    private void parseJSON(){
        String url = MainActivity.apiUrl("GetNews.php");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // A missing "News" key, or a missing ID, TITLE, DETAILS, IMG or URL in
                            // any item, throws and discards every item parsed so far.
                            JSONArray jsonArray = response.getJSONArray("News");
                            for (int i=0; i < jsonArray.length(); i++){
                                JSONObject postData = jsonArray.getJSONObject(i);
                                String res_ID= postData.getString("ID");
                                String res_TITLE= postData.getString("TITLE");
                                String res_DETAILS= postData.getString("DETAILS");
                                String res_IMG= postData.getString("IMG");
                                String res_URL= postData.getString("URL");
                                // Arguments follow the NewsTable constructor order: id, title,
                                // details, image, link.
                                mPostList.add(new NewsTable(res_ID, res_TITLE, res_DETAILS, res_IMG, res_URL));
                            }
                            mPostAdapter = new NewsAdapter(NewsFragment.this.getContext(), mPostList);
                            mRecyclerView.setAdapter(mPostAdapter);
                            progressDialog.dismiss();
                        }
                        catch (JSONException e){
                            // Only logs and closes the dialog. Nothing tells the user the list
                            // failed to parse.
                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                progressDialog.dismiss();
            }
        });

        // The request is queued before the dialog exists. Volley's main-thread delivery cannot run
        // a listener until this method returns, so progressDialog is set in time.
        mRequestQueue.add(request);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Getting News...");
        progressDialog.show();
    }
}
