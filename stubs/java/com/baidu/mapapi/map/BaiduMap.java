// Stand-in for the Baidu map SDK: keeps the map status and the overlays it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	public MapStatusUpdate status;
	public final List<OverlayOptions> overlays = new ArrayList<OverlayOptions>();

	public void setMapStatus(MapStatusUpdate update) {
		status = update;
	}

	public void addOverlay(OverlayOptions options) {
		// Returns nothing here. Baidu's addOverlay returns the Overlay it adds.
		overlays.add(options);
	}
}
