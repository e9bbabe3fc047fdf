/*
 * A final class with no state or behavior beyond a public constructor.
 */
package com.wellelor.camera;

public final class CompareSizesMarker
{
	public CompareSizesMarker()
	{
	}
	
}
