/*
 * Shows the air-conditioning number step, second in the flow after AirConditionSelCatalogue.
 * Tapping the image img_air2 opens AirConditionUnit, and the back control closes this screen.
 */
package com.valralix.decorgroup.valralix.ui.aircondition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;

import com.valralix.decorgroup.R;

public class AirConditionNumber extends AppCompatActivity implements View.OnClickListener {
    String title, mid, menuname;
    TextView tv_header;
    RelativeLayout rlback;
   AppCompatImageView img_air2;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_air_condition_number);
        // AirConditionSelCatalogue launches this screen without extras, so getStringExtra returns
        // null for all three.
        title = getIntent().getStringExtra("title");
        mid = getIntent().getStringExtra("mid");
        menuname = getIntent().getStringExtra("menuname");
        initview();

    }
    private void initview() {
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_header = (TextView) findViewById(R.id.tv_header);
        title=getResources().getString(R.string.air_number);
        tv_header.setText(title);
        // The image is looked up only after setContentView in onCreate has inflated the layout;
        // before that, findViewById would return null and setOnClickListener would throw.
        img_air2=(AppCompatImageView) findViewById(R.id.img_air2);
        img_air2.setOnClickListener(this);
        rlback.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        if (v == rlback) {
            finish();
        } else if (v == img_air2) {
            // The bare intent starts AirConditionUnit on top of this screen, which stays open for
            // back navigation.
            Intent mI = new Intent(AirConditionNumber.this, AirConditionUnit.class);
            startActivity(mI);

        }
    }
}
