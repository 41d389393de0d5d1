/*
 * A wallpaper's ID and image file name, Parcelable so it can travel in Intent extras;
 * writeToParcel writes the ID and then the file name, and CREATOR must read them in that same
 * order or the two strings come back swapped.
 */
package com.zaldalor.pakistanirecipesinurdu.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One wallpaper from the server: its ID and its image file name. Travels in the screens' Intents.
 */
public class Wallpaper implements Parcelable {

	private String itemId;
	private String itemFile;

	public Wallpaper(String itemId, String itemFile) {
		this.itemId = itemId;
		this.itemFile = itemFile;
	}

	public String getItemId() {
		return itemId;
	}

	public String getItemFile() {
		return itemFile;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(itemId);
		dest.writeString(itemFile);
	}

	public static final Parcelable.Creator<Wallpaper> CREATOR = new Parcelable.Creator<Wallpaper>() {
		public Wallpaper createFromParcel(Parcel in) {
			// Java evaluates arguments left to right, so the first read is the ID.
			return new Wallpaper(in.readString(), in.readString());
		}

		public Wallpaper[] newArray(int size) {
			return new Wallpaper[size];
		}
	};

}
