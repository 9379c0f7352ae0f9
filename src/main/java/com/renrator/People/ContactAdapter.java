/*
 * Shows a list of People in a RecyclerView, one row per entry of the filtered list, with a rounded
 * photo, the name and the RCo value. The filtered list starts as the same object as the full list.
 * getFilter builds a new filtered list on a worker thread and swaps it in on the UI thread, and
 * from then on every count, bind and click reads that list. Tapping a row opens
 * ContactViewActivity with the person's fields as string extras under the PEP_ keys, plus the
 * PeopAct value given to the constructor.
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

import com.renrator.ContactViewActivity;
import com.renrator.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ContactAdapter extends RecyclerView.Adapter<ContactAdapter.MyViewHolder> implements Filterable {
    private Context context;
    /**
     * PeopleList is the full source and is never modified here; PeopleListFiltered is what rows
     * show and what adapter positions index into.
     */
    private List<People> PeopleList, PeopleListFiltered;
    private String PeopAct;
    /**
     * Extra keys read by the launched activity; PeopleAdapter uses the same strings for its shared
     * extras.
     */
    public static final String PEP_Nam = "SNam";
    public static final String PEP_OCc = "SOCc";
    public static final String PEP_Rco = "SRco";
    public static final String PEP_NO= "SNO";
    public static final String PEP_Pho = "SPho";
    public static final String PEP_Act = "SAct";
    public static final String PEP_Mob = "SMob";

    /**
     * Finds the views of one contact_list row once, so binding does not search the layout again.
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
     * Both lists start as one reference, so until a filter runs, edits the caller makes to the
     * list appear after notifyDataSetChanged.
     */
    public ContactAdapter(Context context, List<People> PeopleList,String PeopAct) {
        this.context = context;
        this.PeopleList = PeopleList;
        this.PeopAct = PeopAct;
        this.PeopleListFiltered = PeopleList;
    }
    @Override
    public ContactAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list, parent, false);
        return new ContactAdapter.MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(ContactAdapter.MyViewHolder holder, final int position) {
        holder.Pho.setVisibility(View.VISIBLE);
        String pho = PeopleListFiltered.get(position).getPho();
        String Nam = PeopleListFiltered.get(position).getNam();
        // A photo is loaded only when the URL is non-null, non-empty and not the bare base
        // address. ic_person is shown while loading, on error and for a person without a photo.
        if (pho != null && !pho.equalsIgnoreCase("https://app.example/") && !pho.equalsIgnoreCase("")) {
            Picasso.get().load(PeopleListFiltered.get(position).getPho()).error(R.drawable.ic_person).transform(new RoundedTransformation(40, 0)).placeholder(R.drawable.ic_person).into(holder.Pho);
        } else {
            // Cancelling stops a load started while this recycled view showed another row from
            // landing here after the placeholder is set.
            Picasso.get().cancelRequest(holder.Pho);
            holder.Pho.setImageResource(R.drawable.ic_person);
        }
        holder.Cid.setText(PeopleListFiltered.get(position).getRCo());
        // A missing or empty name clears the text that a recycled row still shows.
        if (Nam == null) { holder.Nam.setVisibility(View.VISIBLE); holder.Nam.setText(""); }
        else if(Nam.equals("")){ holder.Nam.setVisibility(View.VISIBLE); holder.Nam.setText("");}
        else { holder.Nam.setText(Nam); }
        // The position is fixed at bind time and the list is read again at click time, so the tap
        // opens whichever person that index holds in the list shown then.
        holder.llCon.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            String PeopNo = PeopleListFiltered.get(position).getNo();
            String PeopNam = PeopleListFiltered.get(position).getNam();
            String PeopPho = PeopleListFiltered.get(position).getPho();
            String PeopOcc = PeopleListFiltered.get(position).getOcc();
            String PeopRco = PeopleListFiltered.get(position).getRCo();
            String PeopMob = PeopleListFiltered.get(position).getMob();
            Intent intent = new Intent(view . getContext () , ContactViewActivity.class);
            intent.putExtra(PEP_NO, PeopNo);
            intent.putExtra(PEP_Nam, PeopNam);
            intent.putExtra(PEP_Pho, PeopPho);
            intent.putExtra(PEP_OCc, PeopOcc);
            intent.putExtra(PEP_Rco, PeopRco);
            // The mobile number travels under PEP_Mob, an extra PeopleAdapter does not send.
            intent.putExtra(PEP_Mob, PeopMob);
            intent.putExtra(PEP_Act, PeopAct);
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
                // Runs off the UI thread, so the shown list is only swapped in publishResults.
                String charString = charSequence.toString();
                List<People> found;
                // An empty query shows the full list itself, not a copy.
                if (charString.isEmpty()) {
                    found = PeopleList;
                } else {
                    ArrayList<People> filteredList = new ArrayList<>();
                    int dSize = PeopleList.size();
                    for (int i = 0; i < dSize; i++) {
                        // A person matches when the lowercased query is a substring of the
                        // lowercased name, RCo or No, with null read as "". Example: query "An"
                        // matches name "Dan" or RCo "an12", but never a person whose three fields
                        // are all null.
                        if (Objects.toString(PeopleList.get(i).getNam(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(PeopleList.get(i).getRCo(), "").toLowerCase().contains(charString.toLowerCase()) || Objects.toString(PeopleList.get(i).getNo(), "").toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(PeopleList.get(i));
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
                // Runs on the UI thread; notifyDataSetChanged then rebinds every visible row
                // against the new list.
                PeopleListFiltered = (ArrayList<People>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    }
    /**
     * Picasso transformation that redraws an image with rounded corners; onBindViewHolder uses
     * radius 40 and margin 0.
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
         * Picasso adds this key to its cache key, so results with a different radius or margin are
         * cached apart.
         */
        @Override
        public String key() { return "rounded(r=" + radius + ", m=" + margin + ")"; }
    }
}
