/*
 * Binds a list of Contacts to rows of the contact_list layout, showing each contact's name and
 * first number only. The constructor keeps the caller's list itself, not a copy. Changes the
 * caller makes to it appear once the adapter is notified.
 */
package com.renrator.contact;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.renrator.R;

import java.util.List;

/**
 * List of cached contacts using the contact_list layout: each row shows the name and the first
 * number.
 */
public class ContactsAdapter extends RecyclerView.Adapter<ContactsAdapter.MyViewHolder> {
    private List<Contacts> ContactsList;
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Nam, Pho;
        public MyViewHolder(View view) {
            super(view);
            Nam = view.findViewById(R.id.txt_Nam);
            Pho = view.findViewById(R.id.txt_it);
        }
    }
    public ContactsAdapter(Context context, List<Contacts> ContactsList, String ContAct) {
        this.ContactsList = ContactsList;
    }
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_list, parent, false);
        return new MyViewHolder(view);
    }
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.Nam.setText(ContactsList.get(position).getNam());
        holder.Pho.setText(ContactsList.get(position).getPho());
    }
    /**
     * The row count is read from the list on each call, so an empty list shows no rows.
     */
    @Override
    public int getItemCount() { return ContactsList.size(); }
}
