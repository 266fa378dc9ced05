/*
 * Keeps one emergency number in preferences under "sosphone" and opens the dialer with it. The
 * field starts with the stored number. A tap on call trims the text, rejects an empty one with a
 * toast, saves it and then opens the dialer.
 */
package com.meldavio.fastlocation.view.sonview.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.meldavio.fastlocation.R;
import com.meldavio.fastlocation.utils.SharedUtil;

/**
 * SOS: one emergency contact, kept on the phone, and a button that dials it.
 */
public class AddContactActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact);
        findViewById(R.id.back).setOnClickListener(v -> finish());
        EditText phone = findViewById(R.id.phone);
        // Null when no number has been saved, which leaves the field empty.
        phone.setText(SharedUtil.getString("sosphone"));
        findViewById(R.id.call).setOnClickListener(v -> {
            String number = phone.getText().toString().trim();
            // The text was trimmed first, so a field holding only spaces counts as empty and
            // nothing is saved.
            if (TextUtils.isEmpty(number)) {
                Toast.makeText(this, "请输入紧急联系人电话", Toast.LENGTH_SHORT).show();
                return;
            }
            SharedUtil.putString("sosphone", number);
            // ACTION_DIAL only fills in the dialer, so the CALL_PHONE permission is not needed and
            // the user still presses call. The number is saved before the dialer opens.
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
        });
    }
}
