/*
 * Shows a record list in one container and swaps in an edit fragment for a chosen record.
 * showDetail pushes the swap onto the back stack, so Back returns to the list.
 */
package com.eldano.sportsman.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.eldano.sportsman.R;
import com.eldano.sportsman.network.history.ExerciseRecord;
import com.eldano.sportsman.ui.BaseActivity;
import com.eldano.sportsman.ui.fragment.OtherEditFragment;
import com.eldano.sportsman.ui.fragment.RecordListFragment;

public class RecordLogActivity extends BaseActivity {

	@Override
	protected void initViews() {
		this.setContentView(R.layout.container_list);

		this.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.root, Fragment.instantiate(this, RecordListFragment.class.getName()))
				.commit();
	}

	public void showDetail(ExerciseRecord item) {
		Bundle args = new Bundle();
		// Only the record's id and name are passed on, as string arguments under those keys.
		args.putString("id", item.id);
		args.putString("name", item.name);

		getSupportFragmentManager()
				.beginTransaction()
				.addToBackStack(null)
				.replace(R.id.root,
						Fragment.instantiate(this, OtherEditFragment.class.getName(), args))
				.commit();
	}

}
