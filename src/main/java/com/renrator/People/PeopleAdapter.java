/*
 * Lists People in a RecyclerView from the people_list layout, showing a rounded photo, the name
 * and the RCo value for each entry of the filtered list. The full list is kept as given; getFilter
 * computes matches off the UI thread and publishResults replaces the filtered list, which every
 * count, bind and click then reads. A tap starts PeopleViewActivity with the person's number,
 * name, photo, Occ and RCo plus the PeopAct string passed to the constructor.
 */
package com.renrator.People;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrator.PeopleViewActivity;
import com.renrator.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PeopleAdapter extends RecyclerView.Adapter<PeopleAdapter.MyViewHolder> implements Filterable {
    /**
     * PeopleAList is never changed here; PeopleListFiltered decides what each adapter position
     * shows.
     */
    private List<People> PeopleAList, PeopleListFiltered;
    private String PeopAct;
    private Context context;
    /**
     * Same key strings as ContactAdapter, read back by the launched activity.
     */
    public static final String PEP_Nam = "SNam";
    public static final String PEP_OCc = "SOCc";
    public static final String PEP_Rco = "SRco";
    public static final String PEP_NO= "SNO";
    public static final String PEP_Pho = "SPho";
    public static final String PEP_Act = "SAct";
    /**
     * Caches the four row views from people_list so each bind skips the view lookups.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Nam,Cid;
        public ImageView Pho;
        public LinearLayout llCon;
        public MyViewHolder(View view) {
            super(view);
            Pho = view.findViewById(R.id.img_pho);
            Nam = view.findViewById(R.id.txt_Nam);
            Cid = view.findViewById(R.id.txt_it);
            llCon = view.findViewById(R.id.ll_Con);
        }
    }
    /**
     * The filtered list is the caller's list itself until the first filter runs.
     */
    public PeopleAdapter(Context context,List<People> PeopleAList,String PeopAct) {
        this.context = context;
        this.PeopleAList = PeopleAList;
        this.PeopAct = PeopAct;
        this.PeopleListFiltered = PeopleAList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.people_list, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.Pho.setVisibility(View.VISIBLE);
        String pho = PeopleListFiltered.get(position).getPho();
        String Nam = PeopleListFiltered.get(position).getNam();
        // A photo is loaded only when the URL is non-null, non-empty and not the bare base
        // address. Otherwise the view shows ic_person, not the image a recycled row still has.
        if (pho != null && !pho.equalsIgnoreCase("https://app.example/") && !pho.equalsIgnoreCase("")) {
            Picasso.get().load(PeopleListFiltered.get(position).getPho()).error(R.drawable.ic_person).transform(new PeopleAdapter.RoundedTransformation(40, 0)).placeholder(R.drawable.ic_person).into(holder.Pho);
        } else {
            // Cancels any load still pending for this recycled view, so an earlier row's photo
            // cannot arrive over the default icon.
            Picasso.get().cancelRequest(holder.Pho);
            holder.Pho.setImageResource(R.drawable.ic_person);
        }
        holder.Cid.setText(PeopleListFiltered.get(position).getRCo());
        // A missing or empty name clears the text that a recycled row still shows.
        if (Nam == null) { holder.Nam.setVisibility(View.VISIBLE); holder.Nam.setText(""); }
        else if(Nam.equals("")){ holder.Nam.setVisibility(View.VISIBLE); holder.Nam.setText("");}
        else { holder.Nam.setText(Nam); }
        // The index is captured at bind time but looked up in the list at click time, so the
        // launched person is whoever holds that index when tapped.
        holder.llCon.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            String PeopNo = PeopleListFiltered.get(position).getNo();
            String PeopNam = PeopleListFiltered.get(position).getNam();
            String PeopPho = PeopleListFiltered.get(position).getPho();
            String PeopOcc = PeopleListFiltered.get(position).getOcc();
            String PeopRco = PeopleListFiltered.get(position).getRCo();
            Intent intent = new Intent(view . getContext () , PeopleViewActivity.class);
            intent.putExtra(PeopleAdapter.PEP_NO, PeopNo);
            intent.putExtra(PeopleAdapter.PEP_Nam, PeopNam);
            intent.putExtra(PeopleAdapter.PEP_Pho, PeopPho);
            intent.putExtra(PeopleAdapter.PEP_OCc, PeopOcc);
            intent.putExtra(PeopleAdapter.PEP_Rco, PeopRco);
            // Unlike ContactAdapter, no mobile number is sent.
            intent.putExtra(PeopleAdapter.PEP_Act, PeopAct);
            context.startActivity(intent); }
        });
    }
    @Override
    public int getItemCount() { return PeopleListFiltered.size(); }
    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Runs off the UI thread, so the shown list is only swapped in publishResults. A
                // null name, RCo or No matches no query.
                String charString = charSequence.toString();
                List<People> found;
                // An empty query hands back the full list object itself.
                if (charString.isEmpty()) {
                    found = PeopleAList;
                } else {
                    ArrayList<People> filteredList = new ArrayList<>();
                    int dSize = PeopleAList.size();
                    for (int i = 0; i < dSize; i++) {
                        // Compares case-insensitively as substrings across name, RCo and No; query
                        // "12" matches RCo "A12" or No "5123".
                        if (Objects.toString(PeopleAList.get(i).getNam(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(PeopleAList.get(i).getRCo(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(PeopleAList.get(i).getNo(), "").toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(PeopleAList.get(i));
                        }
                    }
                    found = filteredList;
                }
                FilterResults filterResults = new FilterResults();
                filterResults.values = found;
                return filterResults;
            }
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                // Swapped on the UI thread, then every visible row is rebound from the new list.
                PeopleListFiltered = (ArrayList<People>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Rounds the corners of each photo Picasso loads; onBindViewHolder passes radius 40 and margin
     * 0.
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
            final Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            final Canvas canvas = new Canvas(output);
            canvas.drawRoundRect(new RectF(margin, margin, source.getWidth() - margin, source.getHeight() - margin), radius, radius, paint);
            if (source != output) {
                source.recycle();
            }
            return output;
        }
        /**
         * Part of Picasso's cache key, so a different radius or margin yields a separately cached
         * image.
         */
        @Override
        public String key() { return "rounded(r=" + radius + ", m=" + margin + ")"; }
    }
}
