/*
 * Shows message beans in a RecyclerView and picks each row's layout from the bean's state string.
 * getItemViewType parses the state as an int, and onCreateViewHolder maps 3 to the new-message
 * layout with refuse and agree buttons, 1 to the agree layout and any other value to the refuse
 * layout. Each holder wires a delete button, plus refuse and agree on type 3 rows only, to the
 * OnItemClickListener. setDatas keeps the caller's list itself, so remove and getDatas work on
 * that same list.
 */
package com.meldavio.fastlocation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.entity.MessageBean;

import java.util.ArrayList;
import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MyViewHolder> {
    private Context context;
    private List<MessageBean.DataBean> messageBeans = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public MessageAdapter(Context context) {
        this.context = context;
    }

    public void setDatas(List<MessageBean.DataBean> messageBeans) {
        // Keeps the reference without copying, so the caller's list and this adapter share every
        // later change, including those made by remove.
        this.messageBeans = messageBeans;
        notifyDataSetChanged();
    }

    public List<MessageBean.DataBean> getDatas() {
        return messageBeans;
    }

    /**
     * The list entry is dropped first, then notifyItemRemoved lets RecyclerView animate one row
     * instead of rebinding all of them. The position must be in range or remove throws; it pairs
     * with the position that onClickdelete passes out.
     */
    public void remove(int position) {
        messageBeans.remove(position);
        notifyItemRemoved(position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // For example, state "3" gives message_new_item, "1" gives message_agree_item, and "2" or
        // "0" gives message_refuse_item.
        if (viewType == 3) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_new_item, parent, false);
            return new MyViewHolder(view, viewType);
        } else if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.message_agree_item, parent, false);
            return new MyViewHolder(view, viewType);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.message_refuse_item, parent, false);
            return new MyViewHolder(view, viewType);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        holder.time.setText(messageBeans.get(position).getTime());
        holder.message.setText(messageBeans.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        return messageBeans.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The state must be a decimal integer string; a null or non-numeric state throws
        // NumberFormatException when the row is laid out.
        return Integer.parseInt(messageBeans.get(position).getState());
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView time;
        ImageView deletemess;
        TextView message;
        Button refuse, agree;


        /**
         * type decides whether refuse and agree are looked up; for types other than 3 they stay
         * null, so their layouts need no such ids.
         */
        public MyViewHolder(@NonNull View itemView, int type) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            deletemess = itemView.findViewById(R.id.deletemess);
            deletemess.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION while the row is being removed.
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        // Passes both position and bean so the listener can call remove(position)
                        // for the same row.
                        onItemClickListener.onClickdelete(v, getAdapterPosition(), messageBeans.get(getAdapterPosition()));
                    }
                }
            });
            message = itemView.findViewById(R.id.message);
            if (type == 3) {
                refuse = itemView.findViewById(R.id.refuse);
                refuse.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            onItemClickListener.onClickrefuse(v, messageBeans.get(getAdapterPosition()));
                        }
                    }
                });


                agree = itemView.findViewById(R.id.agree);
                agree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                            onItemClickListener.onClickagree(v, messageBeans.get(getAdapterPosition()));
                        }

                    }
                });
            }

        }
    }

    /**
     * onClickdelete comes from every row, while onClickrefuse and onClickagree come only from type
     * 3 rows.
     */
    public interface OnItemClickListener {
        void onClick(View view, int position);

        void onClickdelete(View v, int position, MessageBean.DataBean bean);

        void onClickrefuse(View v, MessageBean.DataBean dataBean);

        void onClickagree(View v, MessageBean.DataBean dataBean);
    }
}
