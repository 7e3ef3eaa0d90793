/*
 * Loads the list of new IPOs from a JSON endpoint and shows them in a vertical RecyclerView.
 * onCreateView sets up the list, an empty backing ArrayList and its own Volley queue, then calls
 * parseJSON. parseJSON sends the GET and opens a progress dialog. On success every "Posts" element
 * becomes a PostTable shown through a PostAdapter. On a JSON error an empty-state panel is
 * revealed with a timestamp. onDestroyView hands the dialog and queue to MainActivity.endFetch.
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

import in.jaldetor.sharemarket_ipo.DataAdapter.PostAdapter;
import in.jaldetor.sharemarket_ipo.DataTable.PostTable;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IPOFragment extends Fragment {

    private RecyclerView mRecyclerView;
    private ArrayList<PostTable> mPostList;
    private PostAdapter mPostAdapter;
    /**
     * Held so the response listener can reach the empty-state panel long after onCreateView
     * returned.
     */
    View parentHolder;
    private RequestQueue mRequestQueue;
    /**
     * Set only inside parseJSON, after queuing, and then used by both listeners and onDestroyView.
     */
    ProgressDialog progressDialog;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        parentHolder = inflater.inflate(R.layout.fragment_ipo, container,false);
        mRecyclerView = parentHolder.findViewById(R.id.ipo_post_cycle);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Recreated with each view, so rows from an earlier view are not appended to again.
        mPostList = new ArrayList<>();
        mRequestQueue = Volley.newRequestQueue(getContext());
        parseJSON();
        return parentHolder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The dialog is already set at this point, because parseJSON ran during onCreateView.
        MainActivity.endFetch(progressDialog, mRequestQueue);
    }

    private void parseJSON(){
        // Same endpoint as PastIPOFragment, with STATUS=NEW in place of PAST, so both parse the
        // same row shape into PostTable.
        String url = MainActivity.apiUrl("GetIPOPostAll.php?STATUS=NEW");

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            // Any absent key, whether "Posts" or one of the eleven per-row fields,
                            // throws JSONException and abandons the whole list, not just that row.
                            // An empty array gives an empty adapter, and the empty-state panel
                            // stays hidden.
                            JSONArray jsonArray = response.getJSONArray("Posts");
                            for (int i=0; i < jsonArray.length(); i++){
                                JSONObject postData = jsonArray.getJSONObject(i);
                                String res_ID= postData.getString("ID");
                                String res_C_NAME= postData.getString("C_NAME");
                                String res_IMG= postData.getString("IMG");
                                String res_I_DATE= postData.getString("I_DATE");
                                String res_C_DATE= postData.getString("C_DATE");
                                String res_O_PRICE= postData.getString("O_PRICE");
                                String res_MIN_APP= postData.getString("MIN_APP");
                                String res_RAT= postData.getString("RAT");
                                String res_DET= postData.getString("DET");
                                String res_URL= postData.getString("URL");
                                String res_STATUS= postData.getString("STATUS");

                                // Values go to PostTable positionally, in the constructor's order,
                                // all as strings.
                                mPostList.add(new PostTable(res_ID, res_C_NAME, res_IMG, res_I_DATE, res_C_DATE, res_O_PRICE, res_MIN_APP, res_RAT, res_DET, res_URL, res_STATUS));
                            }
                            // The adapter is created only once the loop has finished without
                            // error, so the list appears complete or not at all.
                            mPostAdapter = new PostAdapter(IPOFragment.this.getContext(), mPostList);
                            mRecyclerView.setAdapter(mPostAdapter);
                            progressDialog.dismiss();
                        }
                        catch (JSONException e){
                            LinearLayout Ll= parentHolder.findViewById(R.id.no_ipo_found);
                            Ll.setVisibility(View.VISIBLE);
                            // Format is a four-digit year, two-digit month and day with slashes,
                            // then 24-hour time with colons.
                            DateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                            Date dateobj = new Date();
                            TextView text_div = parentHolder.findViewById(R.id.no_ipo_found_txt);
                            String olds=text_div.getText().toString();
                            // Appends to whatever text the layout already holds, so the original
                            // message stays above the timestamp.
                            text_div.setText(olds +"\nLast Updated: "+ df.format(dateobj));

                            e.printStackTrace();
                            progressDialog.dismiss();
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Transport failures skip the empty-state panel entirely, so the screen shows
                // neither rows nor the panel.
                progressDialog.dismiss();
            }
        });

        mRequestQueue.add(request);
        // Created after the request is queued. Because Volley posts callbacks to the main thread
        // this method occupies, the field is assigned before either listener can run.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Getting IPO...");
        progressDialog.show();
    }
}
