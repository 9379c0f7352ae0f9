/*
 * Shows bookmarked shops as a list of images that open the shop's detail screen when tapped. The
 * adapter keeps the list it was given, and each row reads its photo, offer and number from that
 * list at its bound position. A second image is shown on a row only when the shop has a non-empty
 * offer.
 */
package com.renrator.shop;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrator.R;
import com.renrator.ShopsActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

public class BookmarkAdapter extends RecyclerView.Adapter< BookmarkAdapter.MyViewHolder> {

    private Context context;
    private List<Shop> ShopList;
    /**
     * Extra key under which the shop number is passed to ShopsActivity.
     */
    public static final String INTENT_NO = "SNO";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView Pho,PhoB;

        public MyViewHolder(View view) {
            super(view);
            Pho = (ImageView) view.findViewById(R.id.img_pho);
            PhoB =(ImageView) view.findViewById(R.id.img_phob);
        }
    }

    public BookmarkAdapter(Context context, List<Shop> ShopList) {
        this.context = context;
        this.ShopList = ShopList;
    }

    @Override
    public BookmarkAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.book_list, parent, false);

        return new BookmarkAdapter.MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(  BookmarkAdapter.MyViewHolder holder, final int position) {
        // Rows are recycled, so visibility is reset on every bind.
        holder.Pho.setVisibility(View.VISIBLE);

        // The home icon shows while loading and stays if the photo cannot be loaded.
        Picasso.get()
                .load(ShopList.get(position).getPho())
                .error(R.drawable.ic_home)
                .placeholder(R.drawable.ic_home)
                .into(  holder.Pho);

        // The listener looks up the shop number at tap time using the position captured at bind
        // time.
        holder.Pho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String no=ShopList.get(position).getNo();

                Intent intent = new Intent(view.getContext(), ShopsActivity.class);
                intent.putExtra(INTENT_NO, no);
                context.startActivity(intent);

            }
        });

        // Null and empty offers both hide the badge; any other text, even whitespace, shows it.
        String offer = ShopList.get(position).getOr();
        if(offer!=null) {
            if (!offer.equalsIgnoreCase("")) {
                holder.PhoB.setVisibility(View.VISIBLE);
            } else holder.PhoB.setVisibility(View.GONE);
        }else{
            holder.PhoB.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        // The row count follows the list passed to the constructor, with no copy made.
        return ShopList.size();
    }
}
