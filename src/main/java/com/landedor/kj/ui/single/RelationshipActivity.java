/*
 * Copies the launching intent's uid, LOAD_FANS and circle extras into arguments for one
 * RelationshipDetailFragment, placed in the layout's container.
 */
package com.landedor.kj.ui.single;

import android.os.Bundle;

import com.landedor.kj.ui.fragment.RelationshipDetailFragment;
import com.landedor.touxiang.ui.R;
import com.landedor.ui.base.BaseActivity;

/**
 * Hosts the members of a user's circles: extras uid, LOAD_FANS (the circle's position) and an
 * optional circle.
 */
public class RelationshipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kj_relationship);
		// This runs only on first creation. After the activity is recreated, the fragment manager
		// restores the existing fragment, and adding another would stack a second one.
		if (savedInstanceState == null) {
			Bundle args = new Bundle();
			args.putString("uid", getIntent().getStringExtra("uid"));
			// A missing LOAD_FANS extra becomes 0.
			args.putInt("LOAD_FANS", getIntent().getIntExtra("LOAD_FANS", 0));
			args.putSerializable("circle", getIntent().getSerializableExtra("circle"));
			RelationshipDetailFragment fragment = new RelationshipDetailFragment();
			fragment.setArguments(args);
			getFragmentManager().beginTransaction().add(R.id.kj_relationship_fl_container, fragment).commit();
		}
	}
}
