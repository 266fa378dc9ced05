/*
 * Lists the words of Hotwordentity.InfoBean items, one TextView per row, and reports a tap on a
 * word to the OnItemClickListener with its position and text. setDatas keeps the caller's list
 * reference, and getDatas returns that same list. Each holder is itself the click listener for its
 * TextView, registered once when it is created, and it looks the word up when the tap happens.
 */
package com.meldavio.fastlocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.entity.Hotwordentity;

import java.util.ArrayList;
import java.util.List;

public class WordAdapter extends RecyclerView.Adapter<WordAdapter.MyViewHolder> {
    private Context context;
    private List<Hotwordentity.InfoBean> datas;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public WordAdapter(Context context) {
        this.context = context;
        // Starts empty so getItemCount is 0 before setDatas; passing null to setDatas would make
        // getItemCount throw.
        datas = new ArrayList<>();
    }

    public void setDatas(List<Hotwordentity.InfoBean> datas) {
        // No copy is made: changes to the caller's list show only after a notify call.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public List<Hotwordentity.InfoBean> getDatas() {
        return datas;
    }

    @Override

    public int getItemCount() {
        return datas.size();
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_word, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.tv.setText(datas.get(position).getWord());
    }

    public interface OnItemClickListener {
        void onClick(int position, String word);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
        TextView tv;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv);
            tv.setOnClickListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION while the row is being removed or relaid out.
            if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                // Reads the word at click time, so a recycled holder reports the row it currently
                // shows.
                onItemClickListener.onClick(getAdapterPosition(), datas.get(getAdapterPosition()).getWord());
            }
        }
    }
}
