// Stand-in for Google's ad view: a loaded ad is a solid-colour placeholder of the ad's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

public class AdView extends FrameLayout
{
	private final AdSize size;

	public AdView(Context context, AdSize size)
	{
		super(context);
		this.size = size;
	}

	public void loadAd(AdRequest request, AdListener listener)
	{
		if (!request.isFilled())
		{
			listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
			return;
		}
		View ad = new View(getContext());
		ad.setBackgroundColor(Color.DKGRAY);
		removeAllViews();
		addView(ad, size.getWidthInPixels(getContext()), size.getHeightInPixels(getContext()));
		listener.onAdLoaded();
	}

	public void destroy()
	{
		removeAllViews();
	}
}
