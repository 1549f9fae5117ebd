/*
 * Shows the catalogue selection step that opens the air-conditioning flow, whose later screens run
 * Number, Unit, UnitType, Budget and Doc in that order. Tapping img_air1 starts
 * AirConditionNumber, and the back control finishes this screen.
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

public class AirConditionSelCatalogue extends AppCompatActivity implements View.OnClickListener {
    String title, mid, menuname;
    TextView tv_header;
    RelativeLayout rlback;
   AppCompatImageView img_air1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain rlback, tv_header and img_air1, because initview casts each
        // lookup and calls methods on it at once, so a missing id ends in a NullPointerException.
        setContentView(R.layout.activity_air_condition);
        title = getIntent().getStringExtra("title");
        mid = getIntent().getStringExtra("mid");
        menuname = getIntent().getStringExtra("menuname");
        initview();

    }
    private void initview() {
        rlback = (RelativeLayout) findViewById(R.id.rlback);
        tv_header = (TextView) findViewById(R.id.tv_header);
        title=getResources().getString(R.string.select_from_catalogue);
        tv_header.setText(title);
        img_air1=(AppCompatImageView) findViewById(R.id.img_air1);
        rlback.setOnClickListener(this);
        img_air1.setOnClickListener(this);
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        // Views are matched by reference rather than by id, so only the two views registered in
        // initview lead anywhere.
        if (v == rlback) {
            finish();
        } else if (v == img_air1) {
            Intent mI = new Intent(AirConditionSelCatalogue.this, AirConditionNumber.class);
            startActivity(mI);

        }
    }
}
