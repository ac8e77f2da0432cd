package com.bradador.app;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class WarnView extends ListView {

	public WarnView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public static void main(String[] args) {

		

	}

}
