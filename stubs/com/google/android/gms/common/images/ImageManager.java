// Stand-in for Google's image loader: decodes the picture at a file address, or hands null when there is none.
package com.google.android.gms.common.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ImageManager
{
	private final Context context;

	private ImageManager(Context context)
	{
		this.context = context;
	}

	public static ImageManager create(Context context)
	{
		return new ImageManager(context);
	}

	public void loadImage(OnImageLoadedListener listener, Uri uri)
	{
		Bitmap bitmap = uri == null ? null : BitmapFactory.decodeFile(uri.getPath());
		listener.onImageLoaded(uri, bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap), bitmap != null);
	}

	public interface OnImageLoadedListener
	{
		void onImageLoaded(Uri uri, Drawable drawable, boolean isRequestedDrawable);
	}
}
