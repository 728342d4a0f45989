/*
 * Binds a list of categories to row_category rows. Each row shows the title and an image that
 * Picasso loads from the model's URL. A tap on a row hands its category to the listener given at
 * construction. The adapter keeps the caller's list itself, so whoever changes that list must
 * notify the adapter afterwards.
 */
package com.zendenex.bankmashaghel.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.zendenex.bankmashaghel.Model.CategoryModel;
import com.zendenex.bankmashaghel.R;

import java.util.List;

public class CategoryHomeAdapter extends RecyclerView.Adapter<CategoryHomeAdapter.ViewHolder> {
    private final Context context;
    private final List<CategoryModel> categoryModels;
    /**
     * Must not be null, because every row tap calls it without a check.
     */
    private final OnCOAAccountClickListener listener;

    public interface OnCOAAccountClickListener {
        void onClicked(CategoryModel model);
    }

    public CategoryHomeAdapter(Context context, List<CategoryModel> categoryModels, OnCOAAccountClickListener listener) {
        this.context = context;
        this.categoryModels = categoryModels;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's context. attachToRoot is false because RecyclerView attaches
        // the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.row_category, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Final so the click closure keeps this row's category. Binding again to the same holder
        // replaces the click listener, so a recycled row never reports its old category.
        final CategoryModel model = categoryModels.get(position);
        holder.txt_title.setText(model.getTitle());
        // Picasso ties the request to the ImageView, so a new load for a recycled row replaces the
        // earlier one still pending for that view.
        Picasso.with(context).load(model.getImgurl()).into(holder.img_cat);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onClicked(model);
            }
        });
    }

    @Override
    public int getItemCount() {
        return categoryModels.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView img_cat;
        final TextView txt_title;

        ViewHolder(View itemView) {
            super(itemView);
            img_cat = itemView.findViewById(R.id.img_cat);
            txt_title = itemView.findViewById(R.id.txt_title);
        }
    }
}
