package com.velvero.etravelsmart;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.velvero.etravelsmart.fragments.Fragment_WriteToUs;

/**
 * The write-to-us form on its own screen, reached from the service-cancelled list. The retained
 * fragment is added once; a re-created activity gets it back from its fragment manager.
 */
public class Writetous_Activity1 extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_writetous1);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayShowTitleEnabled(false);
		toolbar.setNavigationIcon(getResources().getDrawable(R.drawable.backarrow));
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onbackmethod();
			}
		});

		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction().add(R.id.writetous1_container, new Fragment_WriteToUs()).commit();
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onbackmethod();
	}

	private void onbackmethod() {
		finish();
		overridePendingTransition(R.anim.left_in, R.anim.right_out);
	}
}
