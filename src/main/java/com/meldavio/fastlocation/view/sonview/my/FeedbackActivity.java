/*
 * Sends free-text feedback for the stored userID after checking that the text isn't blank. The
 * request runs on an io thread and answers on the main thread, where the server's message is
 * always toasted. The screen closes only on code 1, so a rejected submission keeps the text in the
 * field for another try.
 */
package com.meldavio.fastlocation.view.sonview.my;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.api.ApiRetrofit;
import com.meldavio.fastlocation.entity.Codeentity;
import com.meldavio.fastlocation.utils.SharedUtil;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FeedbackActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        EditText content = findViewById(R.id.content);
        findViewById(R.id.send).setOnClickListener(v -> {
            // Whitespace-only text counts as empty after trim, yet the untrimmed text is what gets
            // sent below.
            if (TextUtils.isEmpty(content.getText().toString().trim())) {
                Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
                return;
            }
            ApiRetrofit.getInstance().getApiService().feedback(SharedUtil.getString("userID"), content.getText().toString())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Codeentity>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // A network failure keeps the screen and the typed text, so the user
                            // can press send again.
                            Toast.makeText(FeedbackActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onNext(Codeentity codeentity) {
                            Toast.makeText(FeedbackActivity.this, codeentity.getMsg(), Toast.LENGTH_SHORT).show();
                            // Any other code leaves the screen open with the toast as the only
                            // feedback.
                            if (codeentity.getCode() == 1) {
                                finish();
                            }
                        }
                    });
        });
    }
}
