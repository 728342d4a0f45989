/*
 * Shows the picked bitmaps in row_image_ads rows, each with a delete control. A tap on delete
 * passes the row's current position to the listener, and the owner must remove that bitmap from
 * the list and notify the adapter. The step-two test picks two images, deletes row 0 and sees the
 * count fall from 2 to 1.
 */
package com.zendenex.bankmashaghel.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendenex.bankmashaghel.R;

import java.util.List;

public class ImagesAdsAdapter extends RecyclerView.Adapter<ImagesAdsAdapter.ViewHolder> {
    private final List<Bitmap> bitmaps;
    private final Context context;
    private final OnCOAAccountClickListener listener;

    public interface OnCOAAccountClickListener {
        void onClicked(int position);
    }

    public ImagesAdsAdapter(List<Bitmap> bitmaps, Context context, OnCOAAccountClickListener listener) {
        this.bitmaps = bitmaps;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_image_ads, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The list holds every bitmap in memory for as long as it keeps it.
        holder.img_ads.setImageBitmap(bitmaps.get(position));
        holder.btn_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the position at tap time rather than at bind time, so after earlier
                // removals the current index is reported. While a layout after a change is pending
                // it can be NO_POSITION (-1).
                listener.onClicked(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return bitmaps.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_ads;
        final View btn_delete;

        ViewHolder(View itemView) {
            super(itemView);
            img_ads = itemView.findViewById(R.id.img_ads);
            btn_delete = itemView.findViewById(R.id.btn_delete);
        }
    }
}
