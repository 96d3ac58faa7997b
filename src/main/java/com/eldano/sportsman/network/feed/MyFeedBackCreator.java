package com.eldano.sportsman.network.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldano.sportsman.network.user.Myfeed;

class MyFeedBackCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return createMyFeedBack(parcel);
	}

	@Override
	public Object[] newArray(int i) {
		return createMyFeedBackArray(i);
	}

	/**
	 * Reads feedId, photo and description in that order. This must match the order in which
	 * Myfeed writes them.
	 */
	public Myfeed createMyFeedBack(Parcel parcel) {
		String feedId = parcel.readString();
		String photo = parcel.readString();
		String description = parcel.readString();

		Myfeed feedback = new Myfeed(feedId, photo, description);

		return feedback;
	}

	public Myfeed[] createMyFeedBackArray(int i) {
		return new Myfeed[i];
	}

}
