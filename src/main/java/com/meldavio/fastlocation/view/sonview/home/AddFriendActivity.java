/*
 * Builds a form that sends a friend request. The phone field is required, and the name field can
 * be typed or filled by tapping one of the hot words loaded from the server into a horizontal row.
 * The hot-word load starts in onCreate on an io thread and delivers on the main thread, so the
 * adapter is only touched there. Sending posts the stored userID, the trimmed phone and the
 * untrimmed name. The server's message is always shown, and the screen closes only on code 1.
 */
package com.meldavio.fastlocation.view.sonview.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.adapter.WordAdapter;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.Hotwordentity;
import com.meldavio.fastlocation.entity.RequestFriend;
import com.meldavio.fastlocation.utils.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Sends a friend request to a phone number, under a name that the server's hot words can fill.
 */
public class AddFriendActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_friend);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        EditText phone = findViewById(R.id.phone);
        EditText name = findViewById(R.id.name);
        RecyclerView words = findViewById(R.id.ry);
        // A horizontal linear layout keeps the hot words in one scrolling row instead of a
        // vertical list.
        words.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        WordAdapter adapter = new WordAdapter(this);
        // A tap replaces the whole name text rather than appending to it.
        adapter.setOnItemClickListener((positon, word) -> name.setText(word));
        words.setAdapter(adapter);
        // The request is keyed by the joinType string resource. A failed request leaves the row
        // empty and shows nothing.
        ApiRetrofit.getInstance().getApiService().getHotWord(getString(R.string.joinType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Hotwordentity>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(Hotwordentity hotwordentity) {
                        // Any other code, or a null info list, leaves the adapter with whatever it
                        // already held.
                        if (hotwordentity.getCode() == 1 && hotwordentity.getInfo() != null) {
                            adapter.setDatas(hotwordentity.getInfo());
                        }
                    }
                });
        findViewById(R.id.send).setOnClickListener(v -> {
            // Only the phone is checked. A whitespace-only entry such as "  " counts as empty
            // after trim, while an empty name is still sent as an empty string.
            if (TextUtils.isEmpty(phone.getText().toString().trim())) {
                Toast.makeText(this, "请输入好友手机号", Toast.LENGTH_SHORT).show();
                return;
            }
            // The phone is trimmed again here but the name is not, so leading or trailing spaces
            // in the name reach the server.
            ApiRetrofit.getInstance().getApiService().addFriend(SharedUtil.getString("userID"), phone.getText().toString().trim(), name.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<RequestFriend>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            Toast.makeText(AddFriendActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(RequestFriend requestFriend) {
                            Toast.makeText(AddFriendActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                            if (requestFriend.getCode() == 1) {
                                finish();
                            }
                        }
                    });
        });
    }
}
