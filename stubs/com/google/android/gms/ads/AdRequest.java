// Stand-in for Google's ad request: asks for one ad of a unit; the stand-in network fills every request that names a unit.
package com.google.android.gms.ads;

public class AdRequest
{
	public static final int ERROR_CODE_NO_FILL = 3;

	private final String unitId;

	public AdRequest(String unitId)
	{
		this.unitId = unitId;
	}

	boolean isFilled()
	{
		return unitId != null && !unitId.isEmpty();
	}
}
