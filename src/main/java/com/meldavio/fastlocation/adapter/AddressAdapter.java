/*
 * Shows a list of LocationBean.DataBean entries in a RecyclerView. Each row is inflated from
 * item_address and shows the entry's place name and add time. Callers replace the whole list
 * through setDatas, which redraws every row.
 */
package com.meldavio.fastlocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.entity.LocationBean;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per stored point: its place name and time.
 */
public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {
    private Context context;
    /**
     * Starts empty, so getItemCount returns 0 before setDatas is called. setDatas keeps the
     * caller's list object itself rather than a copy.
     */
    private List<LocationBean.DataBean> datas = new ArrayList<>();

    public AddressAdapter(Context context) {
        this.context = context;
    }

    /**
     * A null list would make getItemCount throw. notifyDataSetChanged rebinds every row rather
     * than animating the changes.
     */
    public void setDatas(List<LocationBean.DataBean> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself, while the parent still
        // supplies the layout params.
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.address.setText(datas.get(position).getPlaceName());
        holder.time.setText(datas.get(position).getAddTime());
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView address, time;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            address = itemView.findViewById(R.id.address);
            time = itemView.findViewById(R.id.time);
        }
    }
}
