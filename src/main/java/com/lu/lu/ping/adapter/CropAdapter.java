/*
 * Shows the crop shape icons from FileUtils.getCropModels() in a RecyclerView and keeps one of
 * them selected. mCheckPosition holds the selected index and starts at 0. onBindViewHolder tints
 * the icon at that index with mCheckColor and every other icon with mDefaultColor. A click moves
 * the selection, rebinds the old and new rows, then hands the clicked CropModel to the listener if
 * one is set. The setters return the adapter, so their calls can be chained.
 */
package com.lu.lu.ping.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.edmodo.cropper.model.CropModel;
import com.lu.lu.ping.App;
import com.lu.lu.ping.R;
import com.lu.lu.ping.util.FileUtils;

import java.util.List;

public class CropAdapter extends RecyclerView.Adapter<CropAdapter.ViewHolder> {
    private int mCheckPosition = 0;
    /**
     * This runs as a field initializer, so App.getContext() must already be usable when the
     * adapter is constructed.
     */
    private int mCheckColor = ContextCompat.getColor(App.getContext(), R.color.cd5a);
    private int mDefaultColor = Color.WHITE;
    private final List<CropModel> mData;
    private Listener mListener;

    public CropAdapter() {
        // The list is fetched once here, and getItemCount and binding both read this same list.
        mData = FileUtils.getCropModels();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_crop, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CropModel cropModel = mData.get(position);
        holder.getImageView().setImageResource(cropModel.getIcon());

        if (position == mCheckPosition) {
            holder.getImageView().setColorFilter(mCheckColor);
        } else {
            holder.getImageView().setColorFilter(mDefaultColor);
        }

        // The lambda captures the position and cropModel from bind time. The old index is saved
        // before mCheckPosition is overwritten. For example, with row 0 selected, tapping row 3
        // rebinds row 0 with the default tint and row 3 with the check tint. Tapping the row that
        // is already selected rebinds it and still calls the listener.
        holder.getView().setOnClickListener(v -> {
            int oldCheckPosition = mCheckPosition;
            mCheckPosition = position;
            notifyItemChanged(oldCheckPosition);
            notifyItemChanged(mCheckPosition);
            if (null != mListener) {
                mListener.onItemClick(cropModel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View mView;
        private final ImageView mImageView;

        public ViewHolder(View itemView) {
            super(itemView);
            mView = itemView;
            mImageView = itemView.findViewById(R.id.iv_item_crop);
        }

        public View getView() {
            return mView;
        }

        public ImageView getImageView() {
            return mImageView;
        }
    }

    public interface Listener {
        void onItemClick(CropModel cropModel);
    }

    public CropAdapter setListener(Listener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Only the selected row uses mCheckColor, so only that row is rebound here.
     */
    public CropAdapter setCheckColor(@ColorInt int checkColor) {
        mCheckColor = checkColor;
        notifyItemChanged(mCheckPosition);
        return this;
    }

    public CropAdapter setDefaultColor(@ColorInt int defaultColor) {
        mDefaultColor = defaultColor;
        notifyItemChanged(mCheckPosition);
        return this;
    }
}
