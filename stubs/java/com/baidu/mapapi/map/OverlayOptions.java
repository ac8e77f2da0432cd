// Stand-in for the Baidu map SDK: what an overlay added to a BaiduMap is built from.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
