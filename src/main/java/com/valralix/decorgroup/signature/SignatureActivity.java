/*
 * Captures a signature and hands it back through static fields in Shared, not through an activity
 * result. Submitting with a stroke stores a transparent-background bitmap and sets the flag true;
 * reset and back clear both fields. Code that runs after this screen finishes reads those fields.
 */
package com.valralix.decorgroup.signature;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.valralix.decorgroup.R;
import com.valralix.decorgroup.gravitywealth.helper.Shared;

public class SignatureActivity extends AppCompatActivity implements View.OnClickListener {

    RelativeLayout rlback;
    TextView tv_header;
    SignaturePad signaturePad;
    AppCompatButton btn_reset;
    CardView cv_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        Shared.activity = SignatureActivity.this;
        initview();
    }

    private void initview() {
        tv_header = findViewById(R.id.tv_header);
        tv_header.setText("Signature");
        rlback = findViewById(R.id.rlback);
        signaturePad = findViewById(R.id.signaturePad);
        signaturePad.setPenColor(getResources().getColor(R.color.blue));
        btn_reset = findViewById(R.id.btn_reset);
        cv_submit = findViewById(R.id.cv_submit);

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                btn_reset.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {
                btn_reset.setVisibility(View.GONE);
            }
        });
        btn_reset.setOnClickListener(this);
        cv_submit.setOnClickListener(this);
        rlback.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == btn_reset) {
            // The shared result is cleared before the pad, so a reset followed by back leaves no
            // bitmap behind.
            Shared.savesignaturebitmap = false;
            Shared.signaturebitmap = null;
            signaturePad.clear();
        } else if (v == rlback) {
            Shared.savesignaturebitmap = false;
            Shared.signaturebitmap = null;
            finish();
        } else if (v == cv_submit) {
            // Without a stroke only the flag is set false and signaturebitmap keeps its last
            // value, so readers have to check savesignaturebitmap before using the bitmap.
            if (btn_reset.getVisibility() == View.VISIBLE) {
                Shared.savesignaturebitmap = true;
                Shared.signaturebitmap = signaturePad.getTransparentSignatureBitmap();
            } else {
                Shared.savesignaturebitmap = false;
            }
            // Submit always closes the screen, whether or not a signature was stored.
            finish();
        }
    }
}
