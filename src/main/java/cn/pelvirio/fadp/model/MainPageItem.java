/*
 * Holds a grid item's title and an ImageView; the adapter uses only the ImageView's drawable.
 */
package cn.pelvirio.fadp.model;

import android.widget.ImageView;

/**
 * 主页宫格项：标题和图标
 */
public class MainPageItem {

	private String title;
	private ImageView image;

	public MainPageItem(String title, ImageView image) {
		this.title = title;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public ImageView getImage() {
		return image;
	}
}
