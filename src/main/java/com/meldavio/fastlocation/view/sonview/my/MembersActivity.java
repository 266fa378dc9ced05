/*
 * Loads membership prices for the stored userID into an inline adapter, lets the user pick one
 * row, and places an order for that row's vtype with either payment way. The prices list and the
 * chosen index are shared by the adapter, getPrices and pay. getPrices replaces the list and
 * resets chosen to 0, a row click moves chosen, and pay reads prices.get(chosen). A "phone" intent
 * extra is shown on screen and passed to makeOrder; without it, null is passed. The server's reply
 * also decides which payment buttons are visible.
 */
package com.meldavio.fastlocation.view.sonview.my;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.Codeentity;
import com.meldavio.fastlocation.entity.MemberPricesBean;
import com.meldavio.fastlocation.utils.SharedUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Membership: the server's prices, one of them chosen, paid by Alipay or WeChat; with the "phone"
 * extra the membership is a gift to that friend.
 */
public class MembersActivity extends AppCompatActivity {
    /**
     * Starts empty, so the list shows no rows and pay returns early until a load succeeds.
     */
    private List<MemberPricesBean.InfoBean.PersonalvipBean> prices = new ArrayList<>();
    /**
     * Index into prices of the highlighted row. It defaults to 0, so the first row is preselected
     * once prices arrive.
     */
    private int chosen;
    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        String phone = getIntent().getStringExtra("phone");
        TextView giftText = findViewById(R.id.phone);
        if (phone != null) {
            // The gift line appears only when the extra is present; otherwise the view keeps the
            // visibility the layout gives it.
            giftText.setText("赠送给好友：" + phone);
            giftText.setVisibility(View.VISIBLE);
        }
        RecyclerView recyclerView = findViewById(R.id.ry);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // An empty anonymous ViewHolder is enough because onBindViewHolder looks up each
                // row's views with findViewById.
                return new RecyclerView.ViewHolder(LayoutInflater.from(MembersActivity.this).inflate(R.layout.item_member_price, parent, false)) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                MemberPricesBean.InfoBean.PersonalvipBean price = prices.get(position);
                View row = holder.itemView;
                ((TextView) row.findViewById(R.id.daytitle)).setText(price.getDaytitle());
                ((TextView) row.findViewById(R.id.price)).setText("￥" + price.getPrice());
                ((TextView) row.findViewById(R.id.originalPrice)).setText("原价￥" + price.getOriginalPrice());
                ((TextView) row.findViewById(R.id.mean)).setText(price.getMean());
                // Both branches set a colour, so a recycled row that was highlighted before is
                // reset to white.
                row.setBackgroundColor(position == chosen ? Color.parseColor("#FFE0B2") : Color.WHITE);
                row.setOnClickListener(v -> {
                    // getAdapterPosition gives the row's current position rather than the one
                    // captured at bind time. notifyDataSetChanged rebinds every row, so the old
                    // highlight clears and the new one appears.
                    chosen = holder.getAdapterPosition();
                    notifyDataSetChanged();
                });
            }

            @Override
            public int getItemCount() {
                return prices.size();
            }
        };
        recyclerView.setAdapter(adapter);
        findViewById(R.id.zfbpay).setOnClickListener(v -> pay("zfb", phone));
        findViewById(R.id.wxpay).setOnClickListener(v -> pay("wx", phone));
        getPrices();
    }

    private void getPrices() {
        ApiRetrofit.getInstance().getApiService().getMemberPrice(SharedUtil.getString("userID"), getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MemberPricesBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MembersActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(MemberPricesBean bean) {
                        if (bean.getCode() == 1 && bean.getInfo() != null) {
                            // Each payment button follows its own server flag. For example,
                            // zfbStatus true with wxStatus false leaves only the Alipay button.
                            findViewById(R.id.zfbpay).setVisibility(bean.getInfo().isZfbStatus() ? View.VISIBLE : View.GONE);
                            findViewById(R.id.wxpay).setVisibility(bean.getInfo().isWxStatus() ? View.VISIBLE : View.GONE);
                            if (bean.getInfo().getPersonalvip() != null) {
                                // chosen is reset with the new list so it can't point past a
                                // shorter one. A chosen of 3 with a new list of two rows would
                                // otherwise fail in pay.
                                prices = bean.getInfo().getPersonalvip();
                                chosen = 0;
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });
    }

    private void pay(String payWay, String phone) {
        // Guards prices.get(chosen) while no prices have loaded.
        if (prices.isEmpty()) {
            return;
        }
        // phone is null for the user's own membership and holds the friend's number for a gift.
        ApiRetrofit.getInstance().getApiService().makeOrder(SharedUtil.getString("userID"), prices.get(chosen).getVtype(), payWay, phone)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Codeentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MembersActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(Codeentity codeentity) {
                        // The reply is only toasted; the screen stays open whatever the code.
                        Toast.makeText(MembersActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
