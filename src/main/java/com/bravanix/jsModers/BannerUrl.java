package com.bravanix.jsModers;

/**
 * One element of squareimages in the showimage reply: the banner image and the page a tap on it
 * opens.
 */
public class BannerUrl extends BaseModel {

	private static final long serialVersionUID = 1L;

	private String url;

	private String link;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

}
