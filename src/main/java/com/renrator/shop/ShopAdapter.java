/*
 * Lists shops in a staggered grid with a search filter. The adapter holds the full list and a
 * shown list, which starts as the same list; the Filter builds a new shown list from the full list
 * by matching title or description, then swaps it in on the UI thread. Binding, counting and tap
 * handling all read the shown list, so they follow the latest search. Every seventh row, starting
 * at the first, spans the whole grid width. A Picasso transformation for rounded corners is also
 * declared here.
 */
package com.renrator.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.renrator.R;
import com.renrator.ShopsActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;

public class ShopAdapter extends RecyclerView.Adapter< ShopAdapter.MyViewHolder> implements Filterable {

    private Context context;
    private List<Shop> ShopList;
    /**
     * Holds whatever performFiltering last produced; it is the full list until a search runs.
     */
    private List<Shop> ShopListFiltered;
    public static final String INTENT_NO = "SNO";

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView Pho,PhoB;

        public MyViewHolder(View view) {
            super(view);
            Pho = (ImageView) view.findViewById(R.id.img_pho);
            PhoB =(ImageView) view.findViewById(R.id.img_phob);
        }
    }

    public ShopAdapter(Context context, List<Shop> ShopList) {
        this.context = context;
        this.ShopList = ShopList;
        this.ShopListFiltered = ShopList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.shop_list, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(  MyViewHolder holder, final int position) {
        holder.Pho.setVisibility(View.VISIBLE);

        // Same placeholder and error icon as in the bookmark list.
        Picasso.get()
                .load(ShopListFiltered.get(position).getPho())
                .error(R.drawable.ic_home)
                .placeholder(R.drawable.ic_home)
                .into(  holder.Pho);

        String offer = ShopListFiltered.get(position).getOr();
        if(offer!=null) {
            if (!offer.equalsIgnoreCase("")) {
                holder.PhoB.setVisibility(View.VISIBLE);
            } else holder.PhoB.setVisibility(View.GONE);
        }else{
            holder.PhoB.setVisibility(View.GONE);
        }

        holder.Pho.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the shown list, so the number matches the filtered row that was tapped.
                String no=ShopListFiltered.get(position).getNo();

                Intent intent = new Intent(view.getContext(), ShopsActivity.class);
                intent.putExtra(INTENT_NO, no);
                context.startActivity(intent);

            }
        });

        // New params are built from the row's current ones, so the span can be set per position on
        // each bind.
        StaggeredGridLayoutManager.LayoutParams layoutParams =
                new StaggeredGridLayoutManager.LayoutParams(
                        holder.itemView.getLayoutParams());
        // Positions 0, 7, 14 and so on span the full width; 2 to 6, 8 to 13 and the rest take one
        // column. Position 0 gives 0 here, but it is handled by the separate check below, because
        // it fails position > 1.
        int lastPosition = position % 7;
        if (position == 0) {
            layoutParams.setFullSpan(true);
        }
        // Position 1 matches neither check, so its span is never set here.
        if (position > 1) {
            if (lastPosition == 0) {
                layoutParams.setFullSpan(true);
            } else {
                layoutParams.setFullSpan(false);
            }
        }
        holder.itemView.setLayoutParams(layoutParams);

    }

    @Override
    public int getItemCount() {
        return ShopListFiltered.size();
    }

    /**
     * Picasso transformation that draws the image with rounded corners, inset by a margin.
     */
    public class RoundedTransformation implements Transformation {
        private final int radius;
        private final int margin;

        public RoundedTransformation(final int radius, final int margin) {
            this.radius = radius;
            this.margin = margin;
        }

        @Override
        public Bitmap transform(final Bitmap source) {
            final Paint paint = new Paint();
            paint.setAntiAlias(true);
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            // The output has the same size as the source, so the area outside the rounded
            // rectangle stays transparent.
            final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            // The margin is taken off each side: a 100x80 source with margin 4 is drawn in the box
            // from (4,4) to (96,76), with corners of the given radius.
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
            // Picasso expects a transformation that returns a new bitmap to recycle the source.
            if (source != output) {
                source.recycle();
            }
            return output;
        }

        @Override
        public String key() {
            // Picasso uses this key for caching, so both radius and margin are part of it to keep
            // differently shaped results apart.
            return "rounded(r=" + radius + ", m=" + margin + ")";
        }
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                String charString = charSequence.toString();

                // An empty query restores the full list. Any other query keeps shops whose Tit or
                // Des contains it, ignoring case. This runs off the UI thread, so the shown list is
                // only swapped in publishResults.
                List<Shop> found;
                if (charString.isEmpty()) {
                    found = ShopList;
                } else {
                    List<Shop> ShopListFiltered2 = new ArrayList<>();

                    for (Shop shop : ShopList) {
                        // Both sides are lowercased, so the query "caf" matches a title "Cafe" or
                        // a description "CAFE corner".
                        if (shop.getTit().toLowerCase().contains(charString.toLowerCase()) || shop.getDes().toLowerCase().contains(charString.toLowerCase())) {
                            ShopListFiltered2.add(shop);
                        }
                    }

                    found = ShopListFiltered2;

                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Replaces the shown list and redraws every row, since item counts and positions
                // may all change.
                ShopListFiltered = (ArrayList<Shop>)filterResults.values;
                notifyDataSetChanged();

            }
        };
    }
}
