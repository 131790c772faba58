// Stand-in for the device ID SDK's callback, which the project's MiitHelper implements.
package com.bun.miitmdid.core;

import com.bun.miitmdid.supplier.IdSupplier;

public interface IIdentifierListener
{
	void OnSupport(boolean supported, IdSupplier supplier);
}
