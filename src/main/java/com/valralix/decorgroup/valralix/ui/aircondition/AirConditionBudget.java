/*
 * Shows the air-conditioning budget step, opened from AirConditionUnitType. The header text comes
 * from a string resource, the back control closes the screen, and the skip button moves on to
 * AirConditionDoc.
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

public class AirConditionBudget extends AppCompatActivity implements View.OnClickListener {
    String title, mid, menuname;
    TextView tv_header;
    RelativeLayout rlback;
    AppCompatButton btn_skip;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_budget);
        // getStringExtra gives null for any extra the caller left out, and AirConditionUnitType
        // starts this screen with a bare intent, so all three are null here.
        title = getIntent().getStringExtra("title");
        mid = getIntent().getStringExtra("mid");
        menuname = getIntent().getStringExtra("menuname");
        initview();

    }
    private void initview() {
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_header = (TextView) findViewById(R.id.tv_header);
        btn_skip=(AppCompatButton) findViewById(R.id.btn_skip);
        title=getResources().getString(R.string.air_budget);
        tv_header.setText(title);
        rlback.setOnClickListener(this);
        btn_skip.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == btn_skip) {
            // No extras are forwarded, and this screen is not finished, so back from
            // AirConditionDoc returns here.
            Intent mI = new Intent(AirConditionBudget.this, AirConditionDoc.class);
            startActivity(mI);

        }
    }
}
