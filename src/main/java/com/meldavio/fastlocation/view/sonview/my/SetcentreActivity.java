/*
 * Settings screen whose log-out button clears the stored session and profile values, shows a toast
 * and closes. Nothing is posted to other screens, so they see the cleared values only when they
 * read them again.
 */
package com.meldavio.fastlocation.view.sonview.my;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.utils.SharedUtil;

/**
 * Settings, with the log-out button.
 */
public class SetcentreActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setcentre);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        findViewById(R.id.logout).setOnClickListener(v -> {
            // The keys that an invalid session (code -2) clears in MyFragment.
            SharedUtil.putString("userID", null);
            SharedUtil.putString("headimgurl", null);
            SharedUtil.putString("username", null);
            SharedUtil.putString("phonenumber", null);
            // The values are cleared before finish, so the userID is already gone when the screen
            // underneath resumes.
            Toast.makeText(this, "已退出登录", Toast.LENGTH_SHORT).show();
            finish();
        });
    }
}
