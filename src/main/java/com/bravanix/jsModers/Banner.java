package com.bravanix.jsModers;

import java.util.ArrayList;

/**
 * Serializable pair of a banner image list and a version string; serializing a non-null list works
 * only if BannerUrl is itself serializable.
 */
public class Banner extends BaseModel {

	private static final long serialVersionUID = 1L;

	private ArrayList<BannerUrl> squareimages;

	private String version;

	public ArrayList<BannerUrl> getSquareimages() {
		return squareimages;
	}

	public void setSquareimages(ArrayList<BannerUrl> squareimages) {
		this.squareimages = squareimages;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
