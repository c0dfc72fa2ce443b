/*
 * Base for a billing service object in this process. The constructor registers it under DESCRIPTOR
 * so that asInterface can find it again from its binder.
 */
package billing.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Binder side of IBillingService: a service extends it and hands itself out as its binder.
 */
public abstract class BillingServiceStub extends Binder implements IBillingService
{
	public static final String DESCRIPTOR = "billing.service.IBillingService";

	public BillingServiceStub()
	{
		attachInterface(this, DESCRIPTOR);
	}

	/**
	 * The binder's IBillingService when it lives in this process; null otherwise.
	 */
	public static IBillingService asInterface(IBinder binder)
	{
		if(binder == null)
		{
			return null;
		}
		// queryLocalInterface gives null for a binder from another process, and no proxy is built
		// for that case.
		IInterface owner = binder.queryLocalInterface(DESCRIPTOR);
		return owner instanceof IBillingService ? (IBillingService)owner : null;
	}

	@Override
	public IBinder asBinder()
	{
		// The stub is itself the Binder, so it returns itself.
		return this;
	}
}
