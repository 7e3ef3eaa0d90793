/*
 * Shows news posts in a RecyclerView, one row per NewsTable. onCreateViewHolder inflates the row
 * and the holder caches its views. onBindViewHolder fills the title and the details, and decodes
 * the image unless the post is marked "NONE". It also stores the URL, the id and a share message
 * as tags on the row's buttons, and sets a listener that shows or hides the details. The caller's
 * list is read directly, so the caller must notify the adapter after changing it.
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

import in.jaldetor.sharemarket_ipo.DataTable.NewsTable;
import in.jaldetor.sharemarket_ipo.R;

import java.util.ArrayList;

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.PostViewHolder>{

    private Context mContext;
    private ArrayList<NewsTable> mPostList;

    public NewsAdapter(Context context, ArrayList<NewsTable> postList){

        mContext = context;
        mPostList = postList;

    }

    /**
     * Looks up the row's views once per inflated row; a missing id leaves the field null.
     */
    public class PostViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView titile;
        public TextView detail;
        public ImageButton infoBtn;
        public ImageButton shareBtn;
        public ImageButton web;

        public PostViewHolder(View itemView) {

            super(itemView);

            img =  itemView.findViewById(R.id.news_img);
            titile=  itemView.findViewById(R.id.news_titile);
            detail =  itemView.findViewById(R.id.news_details);
            infoBtn = itemView.findViewById(R.id.news_info);
            shareBtn = itemView.findViewById(R.id.news_share);
            web = itemView.findViewById(R.id.news_web);
        }
    }
    @NonNull
    @Override
    public PostViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // The row is not attached here; RecyclerView adds it, and parent only supplies layout
        // params.
        View v = LayoutInflater.from(mContext).inflate(R.layout.single_news_design,parent,false);
        return new PostViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull final PostViewHolder holder, int position) {

        // position is supplied by RecyclerView in the range 0 to getItemCount()-1.
        final NewsTable currentPost = mPostList.get(position);

        // "NONE" marks a post without an image, and decoding is skipped. When it is skipped, the
        // ImageView is cleared of a reused row's picture. A null image value throws here.
        if (!currentPost.getImg().equals("NONE")){
            String imdata = currentPost.getImg();
            // Keeps the text after the first comma; a string with no comma is decoded whole,
            // because indexOf returns -1 and -1+1 is 0.
            String c64=imdata.substring(imdata.indexOf(",")+1);
            byte[] imageByteArray = Base64.decode(c64, Base64.DEFAULT);
            // Unreadable image bytes give a null Bitmap, which shows no picture rather than
            // throwing.
            Bitmap imb = BitmapFactory.decodeByteArray(imageByteArray, 0, imageByteArray.length);
            holder.img.setImageBitmap(imb);
        } else {
            holder.img.setImageDrawable(null);
        }
        holder.titile.setText(currentPost.getTitile());
        holder.detail.setText(currentPost.getDetails());
        holder.detail.setVisibility(View.GONE);
        holder.web.setTag(currentPost.getUrl());
        // The id rides on the info button's tag; the click listener below doesn't read it and acts
        // on the holder's detail view instead.
        holder.infoBtn.setTag(currentPost.getId());
        // The title is wrapped in asterisks on the first line, so a title of "Rates cut" starts
        // the message as "*Rates cut*", followed by a blank line and the details.
        String text = "*"+ currentPost.getTitile() +"*\n"+
                "\nDetails: \n"+ currentPost.getDetails()+
                "\n\nHey I'm Using ShareMarket - IPO App To Get All Upcoming IPO,BuyBack and More...\n"+
                "It's Free \n"+
                "Download Now: \n"+
                "https://play.google.com/store/apps/details?id=com.example.sharemarket_ipo\n";

        holder.shareBtn.setTag(text);

        // Each bind hides the detail text and sets a new listener, replacing the previous row's
        // one. It flips the detail text between VISIBLE and GONE.
        holder.infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures the holder, not the position, so it toggles whatever item
                // the holder shows when clicked.
                if(holder.detail.getVisibility()== View.VISIBLE) {
                    holder.detail.setVisibility(View.GONE);
                }else {
                    holder.detail.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public int getItemCount() {

        return mPostList.size();
    }
}
