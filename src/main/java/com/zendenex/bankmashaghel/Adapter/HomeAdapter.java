/*
 * Binds ad models to row_rec_home rows that show the title, the time text and an image loaded by
 * Picasso. The rows have no click handling. Row views are inflated from the parent's context,
 * while images load through the activity given at construction.
 */
package com.zendenex.bankmashaghel.Adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zendenex.bankmashaghel.Model.AdsModel;
import com.zendenex.bankmashaghel.R;

import java.util.List;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {
    private final List<AdsModel> adsModels;
    private final Activity activity;

    public HomeAdapter(List<AdsModel> adsModels, Activity activity, int type) {
        this.adsModels = adsModels;
        this.activity = activity;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_rec_home, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Reads the caller's own list, which getItemCount also reads. Items appended to it, such
        // as a next page, appear once the adapter is notified.
        AdsModel model = adsModels.get(position);
        holder.txt_title.setText(model.getTitle());
        // Shows the time string as the model holds it, without formatting.
        holder.txt_time.setText(model.getTime());
        Picasso.with(activity).load(model.getImgUrl()).into(holder.img_ads);
    }

    @Override
    public int getItemCount() {
        return adsModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_ads;
        final TextView txt_title, txt_time;

        ViewHolder(View itemView) {
            super(itemView);
            img_ads = itemView.findViewById(R.id.img_ads);
            txt_title = itemView.findViewById(R.id.txt_title);
            txt_time = itemView.findViewById(R.id.txt_time);
        }
    }
}
