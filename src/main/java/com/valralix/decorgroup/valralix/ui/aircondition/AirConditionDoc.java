/*
 * Shows the last air-conditioning step, opened from AirConditionBudget, with its header set from a
 * string resource. The back control closes only this screen, while the submit button opens
 * HomeScreen and then finishes this screen.
 */
package com.valralix.decorgroup.valralix.ui.aircondition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.valralix.decorgroup.R;
import com.valralix.decorgroup.valralix.ui.dashboard.HomeScreen;

public class AirConditionDoc extends AppCompatActivity implements View.OnClickListener {
    String title, mid, menuname;
    TextView tv_header;
    RelativeLayout rlback;
    AppCompatButton btn_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_doc);
        title = getIntent().getStringExtra("title");
        mid = getIntent().getStringExtra("mid");
        menuname = getIntent().getStringExtra("menuname");
        initview();

    }
    private void initview() {
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_header = (TextView) findViewById(R.id.tv_header);
        btn_submit=(AppCompatButton) findViewById(R.id.btn_submit);
        // The resource string overwrites the title read from the intent, so that extra never
        // reaches the header.
        title=getResources().getString(R.string.air_doc);
        tv_header.setText(title);
        rlback.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == rlback) {
          finish();
        } else if (v == btn_submit) {
            // Only this screen is finished after HomeScreen starts, so back from HomeScreen does
            // not come here; the earlier steps of the flow are not finished by this code.
            Intent mI = new Intent(AirConditionDoc.this, HomeScreen.class);
            startActivity(mI);
            finish();
        }
    }
}
