/*
 * Body of a push message, filled by Gson and passed between components as a Parcelable. The Parcel
 * order is fixed: three strings, three longs, then extra.
 */
package com.lorlanex.android.tiku.push;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class PushMessageData implements Parcelable {
	public String title;
	public String content;
	public String url;
	public long uid;
	@SerializedName("pushtime")
	public long pushTime;
	@SerializedName("exptime")
	public long expTime;
	public String extra;


	public PushMessageData() {
	}

	/**
	 * Must read fields in exactly the order writeToParcel writes them; a new field has to go in
	 * the same place in both.
	 */
	protected PushMessageData(Parcel in) {
		title = in.readString();
		content = in.readString();
		url = in.readString();
		uid = in.readLong();
		pushTime = in.readLong();
		expTime = in.readLong();
		extra = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(url);
		dest.writeLong(uid);
		dest.writeLong(pushTime);
		dest.writeLong(expTime);
		dest.writeString(extra);
	}

	/**
	 * Android finds this through the static field named CREATOR when it rebuilds instances from a
	 * Parcel.
	 */
	public static final Creator<PushMessageData> CREATOR = new MyCreator();

	static class MyCreator implements Creator<PushMessageData> {

		@Override
		public PushMessageData createFromParcel(Parcel source) {
			return new PushMessageData(source);
		}

		@Override
		public PushMessageData[] newArray(int size) {
			return new PushMessageData[size];
		}
	}
}
