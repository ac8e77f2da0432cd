// Stand-in for the Baidu map SDK (not served here, native and keyed): nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
