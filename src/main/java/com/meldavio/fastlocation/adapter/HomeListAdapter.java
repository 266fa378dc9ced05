/*
 * Feeds a RecyclerView with a list of friend rows followed by one extra footer row.
 * getItemViewType returns 1 for positions inside the list and 2 for the last position.
 * onCreateViewHolder inflates a friend row or the footer button row to match, and onBindViewHolder
 * fills only friend rows. Click handlers set up in the view holders look up the row's bean in the
 * shared users list by adapter position and forward it to the single OnItemClickListener; the
 * footer forwards addonClick with no bean. A listener can be set after rows exist, because the
 * handlers read the field when the click happens.
 */
package com.meldavio.fastlocation.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.entity.FriendBean;
import com.meldavio.fastlocation.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeListAdapter extends RecyclerView.Adapter {
    private Context context;
    /**
     * Owned by the adapter: setDatas copies entries into this list instead of keeping the caller's
     * list, so later changes to the caller's list do not show until setDatas is called again.
     */
    private List<FriendBean.DataBean> users = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public HomeListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is cleared before the loop, so a null argument throws in the for loop after the old
     * rows are already gone.
     */
    public void setDatas(List<FriendBean.DataBean> users) {
        this.users.clear();
        for (FriendBean.DataBean listBean : users) {
            this.users.add(listBean);
        }
        notifyDataSetChanged();

    }

    /**
     * Only the friend rows go away; getItemCount still reports the footer, so the list shows just
     * the add button.
     */
    public void refresh() {
        this.users.clear();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        // Plus one for the footer: with 3 friends there are 4 rows, positions 0 to 2 are friends
        // and 3 is the footer, and an empty list still shows the footer.
        return users.size() + 1;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 comes from getItemViewType for positions inside users; any other value gets the
        // footer layout.
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.home_item, parent, false);
            return new MyViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.home_item_btn, parent, false);
            return new FootViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Log.d("print", this.getClass().getSimpleName() + ">>>>---users.size()---------->" + users.size());
        // The footer position equals users.size(), so it skips binding; it has no bean to show.
        if (position < users.size()) {
            // Only the first row can get the alternate look. If its invited phone contains the
            // fixed masked string, the button gets a different label and background, and the
            // avatar is chosen by a nickname substring. Otherwise it gets the default label,
            // background and avatar. Every branch sets all three, so a recycled holder never keeps
            // the previous row's look.
            if (position == 0) {
                if (users.get(position).getBeinvitedPhone() != null && users.get(position).getBeinvitedPhone().contains("132****6287")) {
                    ((MyViewHolder) holder).btn.setText("模拟演示");
                    ((MyViewHolder) holder).btn.setBackgroundResource(R.drawable.shape_home_btn);
                    // getNickname must not be null here or contains throws.
                    if (users.get(position).getNickname().contains("老婆")) {
                        ((MyViewHolder) holder).headimg.setImageResource(R.drawable.icon_headimgs);
                    } else {
                        ((MyViewHolder) holder).headimg.setImageResource(R.drawable.icon_headimgss);
                    }

                } else {
                    ((MyViewHolder) holder).btn.setText("更多");
                    ((MyViewHolder) holder).btn.setBackgroundResource(R.drawable.shape_textyellow);
                    ((MyViewHolder) holder).headimg.setImageResource(R.drawable.icon_headimg);
                }
            } else {
                ((MyViewHolder) holder).btn.setText("更多");
                ((MyViewHolder) holder).btn.setBackgroundResource(R.drawable.shape_textyellow);
                ((MyViewHolder) holder).headimg.setImageResource(R.drawable.icon_headimg);
            }
            ((MyViewHolder) holder).name.setText(users.get(position).getNickname());
            ((MyViewHolder) holder).account.setText(users.get(position).getBeinvitedPhone());
            // A uid containing "yanshi" shows the place name with no membership checks. Otherwise,
            // a false local ismember flag shows a prompt text. With the flag set, isdueTime 1
            // shows the place name, or a fallback text when it is null, and any other value shows
            // a not-member text. getBeinvitedUid must not be null.
            if (users.get(position).getBeinvitedUid().contains("yanshi") == false) {
                if (SharedUtil.getBoolean("ismember") == false) {
                    ((MyViewHolder) holder).location.setText("请先开通会员");
                } else {
                    if (users.get(position).getIsdueTime() == 1) {
                        if (users.get(position).getPlaceName() != null) {
                            ((MyViewHolder) holder).location.setText(users.get(position).getPlaceName());
                        } else {
                            ((MyViewHolder) holder).location.setText("暂无好友位置信息");
                        }
                    } else {

                        ((MyViewHolder) holder).location.setText("该好友未开通会员");
                    }
                }
            } else {
                ((MyViewHolder) holder).location.setText(users.get(position).getPlaceName());
            }
            ((MyViewHolder) holder).time.setText("(" + users.get(position).getTime() + ")");

            // Runs after the avatar was set above, so a loaded image replaces that default. A URL
            // containing "xx" keeps the default, a URL containing icon_groupsendheard uses the
            // bundled avatar, and any other URL is loaded by Glide. getHeadUrl must not be null.
            if (!users.get(position).getHeadUrl().contains("xx")) {
                if (users.get(position).getHeadUrl().contains("icon_groupsendheard")) {
                    ((MyViewHolder) holder).headimg.setImageResource(R.drawable.icon_headimg);
                } else {
                    Glide.with(context).load(users.get(position).getHeadUrl()).into(((MyViewHolder) holder).headimg);
                }
            }
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Must agree with getItemCount: exactly one position, users.size(), is typed 2.
        if (position < users.size()) {
            return 1;
        } else {
            return 2;
        }
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView headimg;
        TextView name;
        TextView account;
        TextView time, location, lookguiji, looklocation;
        Button btn;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            looklocation = itemView.findViewById(R.id.looklocation);
            lookguiji = itemView.findViewById(R.id.lookguiji);
            headimg = itemView.findViewById(R.id.headimg);
            name = itemView.findViewById(R.id.name);
            time = itemView.findViewById(R.id.time);
            btn = itemView.findViewById(R.id.btn);
            location = itemView.findViewById(R.id.location);
            account = itemView.findViewById(R.id.account);
            // Listeners are registered once per holder at creation and resolve the bean at click
            // time, so they stay correct after the holder is rebound to another row.
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // NO_POSITION is returned while the row is being removed or a layout is
                        // pending. The check keeps it from being used as an index into users.
                        if (getAdapterPosition() != RecyclerView.NO_POSITION) {
                            onItemClickListener.onClick(v, users.get(getAdapterPosition()));
                        }
                    }

                }
            });
            looklocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onitemClick(v, users.get(getAdapterPosition()));
                    }
                }
            });
            lookguiji.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null && getAdapterPosition() != RecyclerView.NO_POSITION) {
                        onItemClickListener.onitemguijiClick(v, users.get(getAdapterPosition()));
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

    public class FootViewHolder extends RecyclerView.ViewHolder {
        public FootViewHolder(@NonNull View itemView) {
            super(itemView);
            // The footer has no bean, so only the view is passed on.
            itemView.findViewById(R.id.addbtn).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.addonClick(v);
                    }
                }
            });
        }
    }

    /**
     * btn calls onClick, looklocation calls onitemClick, lookguiji calls onitemguijiClick, and the
     * footer's addbtn calls addonClick.
     */
    public interface OnItemClickListener {
        void onClick(View view, FriendBean.DataBean bean);

        void onitemClick(View view, FriendBean.DataBean bean);

        void onitemguijiClick(View view, FriendBean.DataBean bean);

        void addonClick(View view);
    }
}
