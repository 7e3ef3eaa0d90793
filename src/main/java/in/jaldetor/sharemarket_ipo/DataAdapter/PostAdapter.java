/*
 * Shows IPO listings in a RecyclerView, one row per PostTable. onCreateViewHolder inflates the IPO
 * row layout and the holder caches its views. onBindViewHolder decodes the Base64 logo, writes
 * each field under a label taken from the string resources, and hides the details. It stores the
 * URL and a share message as button tags and sets a listener that shows or hides the details. The
 * caller's list is held by reference, so changes to it need an adapter notification before they
 * appear.
 */
package in.jaldetor.sharemarket_ipo.DataAdapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import in.jaldetor.sharemarket_ipo.DataTable.PostTable;
import in.jaldetor.sharemarket_ipo.R;

import java.util.ArrayList;

public class PostAdapter extends RecyclerView.Adapter<PostAdapter.PostViewHolder>{

    private Context mContext;
    private ArrayList<PostTable> mPostList;

    public PostAdapter(Context context, ArrayList<PostTable> postList){

        mContext = context;
        mPostList = postList;

    }

    /**
     * Finds each child view once; a field stays null if the layout lacks its id, and binding would
     * then throw when setting it.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView cname;
        public TextView idate;
        public TextView cdate;
        public TextView oprice;
        public TextView minapp;
        public TextView ratting;
        public ImageButton shareBtn;
        public ImageButton infoBtn;
        public TextView deta;
        public ImageButton webBtn;

        public PostViewHolder(View itemView) {

            super(itemView);

            img =  itemView.findViewById(R.id.ipo_cimg);
            cname =  itemView.findViewById(R.id.ipo_cname);
            idate =  itemView.findViewById(R.id.ipo_idate);
            cdate = itemView.findViewById(R.id.ipo_cdate);
            oprice = itemView.findViewById(R.id.ipo_oprice);
            minapp = itemView.findViewById(R.id.ipo_min_app);
            ratting = itemView.findViewById(R.id.ipo_rat);
            shareBtn = itemView.findViewById(R.id.ipo_share);
            infoBtn = itemView.findViewById(R.id.ipo_info);
            deta = itemView.findViewById(R.id.ipo_deta);
            webBtn = itemView.findViewById(R.id.ipo_web);

        }
    }
    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches rows itself.
        View v = LayoutInflater.from(mContext).inflate(R.layout.single_ipo_design,parent,false);
        return new PostViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final PostViewHolder holder, int position) {

        // position is always within the list's bounds, as reported by getItemCount.
        final PostTable currentPost = mPostList.get(position);

        String imdata = currentPost.getImg();
        // Strips a prefix up to the first comma; with no comma, the whole string is
        // Base64-decoded.
        String c64=imdata.substring(imdata.indexOf(",")+1);
        // Invalid Base64 throws IllegalArgumentException here, so a bad image string stops this
        // row from binding.
        byte[] imageByteArray = Base64.decode(c64, Base64.DEFAULT);
        Bitmap imb = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
        // A null Bitmap from an unreadable image clears the ImageView instead of failing.
        holder.img.setImageBitmap(imb);

        // The company name is shown bare, with no label, unlike the fields below.
        holder.cname.setText(currentPost.getCname());
        // Each value follows its label, the string the layout shows, so a reused row shows only
        // its new row's values.
        holder.idate.setText( mContext.getString(R.string.issue_date) + currentPost.getIdate());
        holder.cdate.setText( mContext.getString(R.string.close_date) + currentPost.getCdate());
        holder.oprice.setText( mContext.getString(R.string.offer_price) + currentPost.getOprice());
        holder.minapp.setText( mContext.getString(R.string.min_app) + currentPost.getMinapp());
        // The rating is shown with "/10". A stored "7" shows as "7/10" after its label.
        holder.ratting.setText( mContext.getString(R.string.rating) + currentPost.getRat()+"/10");
        holder.deta.setText( currentPost.getDetails());
        holder.deta.setVisibility(View.GONE);

        // The URL is stored on the web button's tag and overwritten on each bind, so a recycled
        // row keeps no stale address.
        holder.webBtn.setTag(currentPost.getUrl());

        // Uses fixed English labels rather than the string resources and leaves out the close date
        // and details, so a rat of "8" appears as "Ratting : 8/10".
        String text = "IPO Details:"+
                " \nCompany Name : " + currentPost.getCname()+
                "\nIssue Date : " + currentPost.getIdate()+
                "\nOffer Price : " + currentPost.getOprice()+
                "\nMin App. : " + currentPost.getMinapp()+
                "\nRatting : " + currentPost.getRat()+"/10"+
                "\n\nHey I'm Using ShareMarket - IPO App To Get All Upcoming IPO,BuyBack and More...\n"+
                "It's Free \n"+
                "Download Now: \n"+
                "https://play.google.com/store/apps/details?id=com.example.sharemarket_ipo\n";

        // The share text exists only as this tag and is rebuilt every bind for the row's current
        // item.
        holder.shareBtn.setTag(text);

        // Each bind hides the details and replaces the listener. It toggles the details view between
        // VISIBLE and GONE.
        holder.infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the holder captured at bind time, so a click affects the item the holder
                // shows now, not the item it showed at an earlier bind.
                if(holder.deta.getVisibility()== View.VISIBLE) {
                    holder.deta.setVisibility(View.GONE);
                }else {
                    holder.deta.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        // Read live from the caller's list, so it matches the list only after the adapter is
        // notified of changes.
        return mPostList.size();
    }
}
