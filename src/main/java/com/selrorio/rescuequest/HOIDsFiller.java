package com.selrorio.rescuequest;

public class HOIDsFiller
{
	// Nothing says what this fills and nothing reads what it could fill, so it fills nothing.
	public static void Fill()
	{
	}
}
