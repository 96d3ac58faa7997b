/*
 * Writes the gender chosen in a list dialog into MyInfoFragment's gender view. array must be the
 * same string array the dialog shows, because the tapped index selects the text.
 */
package com.eldano.sportsman.ui.invite;

import android.content.DialogInterface;

import com.cocosw.query.AbstractViewQuery.DefaultQuery;
import com.eldano.sportsman.R;

class MyInfoDialogClickListener implements DialogInterface.OnClickListener {
	  final MyInfoFragment fragment;
	  private final String[] array;
	  MyInfoDialogClickListener(MyInfoFragment paramMyInfoFragment, String[] arrayOfString) {
	        fragment = paramMyInfoFragment;
	        this.array = arrayOfString;
	  }
	  public void onClick(DialogInterface paramDialogInterface, int paramInt) {
		  ((DefaultQuery)fragment.query.v(R.id.details_gender)).text(array[paramInt]);
	  }
	}
