// Stand-in for the Baidu map SDK: a text overlay at a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class TextOptions extends OverlayOptions {
	public LatLng position;
	public String text;

	public TextOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public TextOptions text(String text) {
		this.text = text;
		return this;
	}
}
