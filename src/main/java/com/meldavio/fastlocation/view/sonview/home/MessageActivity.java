/*
 * Lists the logged-in user's friend requests and lets each row delete, agree or refuse through the
 * adapter's click callbacks. All three actions go through call, which toasts the server's message
 * and runs a follow-up only on code 1. Deleting removes the row locally by position. Agreeing or
 * refusing reloads the whole list with getMessage, because the row changes state rather than
 * disappearing. getMessage runs once from onCreate and again after each accepted answer, and every
 * path writes into the shared adapter field.
 */
package com.meldavio.fastlocation.view.sonview.home;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.adapter.MessageAdapter;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.MessageBean;
import com.meldavio.fastlocation.entity.RequestFriend;
import com.meldavio.fastlocation.utils.SharedUtil;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The friend requests: open ones are agreed or refused here, any one can be deleted.
 */
public class MessageActivity extends AppCompatActivity {
    /**
     * Kept as a field because the click callbacks and getMessage's subscriber both update it after
     * onCreate returns.
     */
    private MessageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        RecyclerView recyclerView = findViewById(R.id.ry);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);
        // A plain row tap does nothing; only the delete, refuse and agree buttons act.
        adapter.setOnItemClickListener(new MessageAdapter.OnItemClickListener() {
            @Override
            public void onClick(View view, int position) {
            }

            @Override
            public void onClickdelete(View v, int positon, MessageBean.DataBean bean) {
                // The position is captured at click time, and the row is removed only after the
                // server confirms with code 1.
                call(ApiRetrofit.getInstance().getApiService().deleteMessage(SharedUtil.getString("userID"), bean.getMessageid()), () -> adapter.remove(positon));
            }

            @Override
            public void onClickrefuse(View v, MessageBean.DataBean dataBean) {
                // Uses the same endpoint as agree; only the third argument differs, "2" here
                // against "1" below.
                call(ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), dataBean.getMessageid(), "2"), () -> getMessage());
            }

            @Override
            public void onClickagree(View v, MessageBean.DataBean dataBean) {
                call(ApiRetrofit.getInstance().getApiService().agreeApply(SharedUtil.getString("userID"), dataBean.getMessageid(), "1"), () -> getMessage());
            }
        });
        getMessage();
    }

    /**
     * Shows the server's message and, on code 1, runs the step that follows.
     */
    private void call(Observable<RequestFriend> request, Runnable then) {
        // A network error only toasts and never runs then. A reply with any code other than 1
        // shows its message and stops there.
        request.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<RequestFriend>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(MessageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(RequestFriend requestFriend) {
                        Toast.makeText(MessageActivity.this, requestFriend.getMsg(), Toast.LENGTH_SHORT).show();
                        if (requestFriend.getCode() == 1) {
                            then.run();
                        }
                    }
                });
    }

    /**
     * Reloads the list for the stored userID. A failed load, or a code other than 1, silently
     * keeps the rows already shown.
     */
    private void getMessage() {
        ApiRetrofit.getInstance().getApiService().getMessage(SharedUtil.getString("userID"))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<MessageBean>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(MessageBean messageBean) {
                        if (messageBean.getCode() == 1 && messageBean.getData() != null) {
                            // Hands the server's list to the adapter, which then shows that list
                            // in place of the old rows.
                            adapter.setDatas(messageBean.getData());
                        }
                    }
                });
    }
}
