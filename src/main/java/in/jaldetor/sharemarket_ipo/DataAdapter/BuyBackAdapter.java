/*
 * Shows buy-back offers in a RecyclerView, one row per BuyBackTable in the list passed to the
 * constructor. onCreateViewHolder inflates the row layout, and the holder looks up its child views
 * once. onBindViewHolder then fills those views from the entry at the given position, decodes the
 * Base64 logo, and builds a share message from the text it has just set. The list is held by
 * reference, so the row count and contents follow the caller's list, and the caller must notify
 * the adapter after changing it.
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

import in.jaldetor.sharemarket_ipo.DataTable.BuyBackTable;
import in.jaldetor.sharemarket_ipo.R;

import java.util.ArrayList;

public class BuyBackAdapter extends RecyclerView.Adapter<BuyBackAdapter.BuyBackViewHolder>{

    private Context mContext;
    /**
     * Read on every getItemCount and onBindViewHolder call, so changes to the caller's list show
     * up at the next bind.
     */
    private ArrayList<BuyBackTable> mPostList;

    public BuyBackAdapter(Context context, ArrayList<BuyBackTable> postList){

        mContext = context;
        mPostList = postList;

    }

    /**
     * Caches the row's child views so each bind doesn't search the view tree; a field is null if
     * the layout has no view with that id.
     */
    public class BuyBackViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;
        public TextView cname;
        public TextView cprice;
        public TextView gprice;
        public TextView ip;
        public TextView book;
        public TextView face;
        public TextView min;
        public TextView max;
        public ImageButton ShareBtn;
        public ImageButton buybackweb;

        public BuyBackViewHolder(View itemView) {

            super(itemView);

            img =  itemView.findViewById(R.id.buyback_cimg);
            cname=  itemView.findViewById(R.id.buyback_cname);
            cprice =  itemView.findViewById(R.id.buyb_cprice);
            gprice =  itemView.findViewById(R.id.buyback_gprice);
            ip =  itemView.findViewById(R.id.buyback_ip);
            book =  itemView.findViewById(R.id.buyback_book);
            face =  itemView.findViewById(R.id.buyback_face);
            min =  itemView.findViewById(R.id.buyback_min);
            max =  itemView.findViewById(R.id.buyback_max);
            ShareBtn = itemView.findViewById(R.id.BuyBack_share);
            buybackweb = itemView.findViewById(R.id.buyback_web);
        }
    }
    @NonNull
    @Override
    public BuyBackViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself; parent is passed
        // only so the root's layout params resolve against it.
        View v = LayoutInflater.from(mContext).inflate(R.layout.single_buyback_design,parent,false);
        return new BuyBackViewHolder(v);

    }

    @Override
    public void onBindViewHolder(@NonNull BuyBackViewHolder holder, int position) {

        final BuyBackTable currentPost = mPostList.get(position);
        String imdata = currentPost.getImg();
        // Drops everything up to and including the first comma, such as a data-URI header; with no
        // comma, indexOf gives -1, so substring(0) keeps the whole string.
        String c64=imdata.substring(imdata.indexOf(",")+1);
        // Malformed Base64 throws IllegalArgumentException, which aborts the bind for this row.
        byte[] imageByteArray = Base64.decode(c64, Base64.DEFAULT);
        // decodeByteArray returns null for bytes it can't read as an image, and
        // setImageBitmap(null) then leaves the row blank.
        Bitmap imb = BitmapFactory.decodeByteArray(imageByteArray, 0,     imageByteArray.length);

        holder.img.setImageBitmap(imb);
        holder.cname.setText(currentPost.getCname());
        // The label and currency are added in code, so a cprice of "250" shows as "Current Price :
        // Rs.250".
        holder.cprice.setText("Current Price : Rs." + currentPost.getCprice());
        holder.gprice.setText("Offer Price : Rs." + currentPost.getGprice());
        // The item's URL is kept on the web button's tag and replaced on each bind, so a recycled
        // row carries its new item's address.
        holder.buybackweb.setTag(currentPost.getUrl());
        // Each value follows its label, the string the layout shows, replacing a reused row's text.
        holder.ip.setText(mContext.getString(R.string.issue_period) + currentPost.getIp());
        holder.book.setText( mContext.getString(R.string.book_size) + currentPost.getBook());
        holder.face.setText( mContext.getString(R.string.face_value) + currentPost.getFace());
        holder.min.setText( mContext.getString(R.string.min_offer) + currentPost.getMin());
        holder.max.setText( mContext.getString(R.string.max_offer) + currentPost.getMax());
        // Built from the views' text set above, so each line carries the same label and value
        // shown on screen. The company line uses the raw name.
        String text = "*Buy Back* \n"+
                "\nCompany : "+ currentPost.getCname()+"\n"+
                "\n"+holder.cprice.getText()+
                "\n"+holder.gprice.getText()+
                "\n"+holder.ip.getText()+
                "\n"+holder.book.getText()+
                "\n"+holder.face.getText()+
                "\n"+holder.min.getText()+
                "\n"+holder.max.getText()+
                "\n\nHey I'm Using ShareMarket - IPO App To Get All Upcoming IPO,BuyBack and More...\n"+
                "It's Free \n"+
                "Download Now: \n"+
                "https://play.google.com/store/apps/details?id=com.example.sharemarket_ipo\n";

        // The button's tag is the only place the share text is kept, and it is rebuilt on each
        // bind to match the row's current item.
        holder.ShareBtn.setTag(text);

    }

    @Override
    public int getItemCount() {

        return mPostList.size();
    }
}
