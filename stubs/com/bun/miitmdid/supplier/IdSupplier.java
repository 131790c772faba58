// Stand-in for the device ID SDK's supplier of IDs.
package com.bun.miitmdid.supplier;

public interface IdSupplier
{
	String getOAID();

	void shutDown();
}
