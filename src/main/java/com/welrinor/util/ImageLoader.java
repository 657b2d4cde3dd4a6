/*
 * A class whose constructor takes a Context and keeps nothing.
 */
package com.welrinor.util;

import android.content.Context;

/**
 * 图片加载类; MainActivity only constructs it.
 */
public class ImageLoader {

	public ImageLoader(Context context) {
	}
}
