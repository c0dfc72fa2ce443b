/*
 * Connects to a bound billing service and runs its calls off the main thread. Calls go to a lazily
 * created fixed thread pool through executeAsync, which also schedules a TimeoutTask on a
 * main-looper handler; results come back through postToMainThread. clientState, billingService and
 * serviceConnection are shared between the connection callbacks and isReady. onServiceConnected
 * starts service setup with a 30-second limit.
 */
package billing.client;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.ResultReceiver;

import billing.service.BillingServiceStub;
import billing.service.IBillingService;
import billing.util.BillingUtils;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class BillingClientImpl extends BillingClient
{
	public ResultDispatcher resultDispatcher;
	public final int clientType;
	public Context appContext;
	public IBillingService billingService;
	public BillingClientImpl.BillingServiceConnection serviceConnection;
	public String clientId;
	public ExecutorService executor;
	public boolean isSubscriptionsSupported;
	public boolean isDisconnecting;
	public boolean isConnecting;
	public final int serviceId;
	public boolean isFeatureSupported;
	public int clientState = 0;
	public final String clientVersion;
	public boolean isInAppSupported;
	public boolean isSubscriptionsUpdateSupported;
	public boolean isPriceChangeSupported;
	public boolean isExtraParamsSupported;
	public boolean enablePendingPurchases;
	/**
	 * The handler is bound to the main looper, so timeout checks and posted results run on the
	 * main thread.
	 */
	public final Handler handler = new Handler(Looper.getMainLooper());
	public final ResultReceiver serviceResultReceiver = new ServiceResultReceiver(this, handler);


	public BillingClientImpl(String applicationId, boolean enablePdp, int componentType, Context context, PurchasesUpdatedListener purchasesListener, int billingForegroundService) throws ClassNotFoundException, IllegalAccessException, NoSuchFieldException
	{
		String version;
		
		try
		{
			// Reads a version constant by reflection. Any failure, such as a missing class or
			// field, falls back to the fixed string below.
			version = (String)Class.forName("com.android.billingclient.ktx.BuildConfig")
				.getField("VERSION_NAME")
				.get(null);
		}
		catch(Exception e)
		{
			version = "2.2.0";
		}

		this.clientId = applicationId;
		this.clientType = componentType;
		this.serviceId = billingForegroundService;
		this.clientVersion = version;

		this.appContext = context.getApplicationContext();
		this.resultDispatcher = new ResultDispatcher(this.appContext, purchasesListener);
		this.enablePendingPurchases = enablePdp;
	}


	@Override
	public boolean isReady()
	{
		// The client is ready only when the state is 2 and both the service and the connection are
		// set. onServiceDisconnected resets the state to 0 and clears the service.
		return this.clientState == 2 && this.billingService != null && this.serviceConnection != null;
	}

	public final BillingResult getState()
	{
		// States 0 and 3 map to SERVICE_DISCONNECTED, and every other state, including 2, maps to
		// ERROR.
		if(clientState == 0 || clientState == 3)
		{
			return BillingResponseCode.SERVICE_DISCONNECTED;
		}
		else
		{
			return BillingResponseCode.ERROR;
		}
	}

	public final BillingResult dispatchResult(BillingResult result)
	{
		// Passes the result to the purchases listener with a null purchase list, then returns it
		// so callers can pass it on.
		resultDispatcher.receiver.listener.onPurchasesUpdated(result, null);
		return result;
	}

	public final <T> Future<T> executeAsync(Callable<T> callable, long timeout, Runnable task)
	{
		// The task is cancelled slightly before the requested timeout
		double timeoutMS = (double)timeout;
		Double.isNaN(timeoutMS);
		// Cancels at 95% of the requested timeout. For example, 30000 ms becomes 28500 ms.
		final long effectiveTimeout = (long)(timeoutMS * 0.95);

		if(this.executor == null)
		{
			// The pool is created on first use and reused afterwards; its size comes from
			// BillingUtils.
			this.executor = Executors.newFixedThreadPool(BillingUtils.THREAD_POOL_SIZE);
		}

		Future<T> result;
		try
		{
			result = this.executor.submit(callable);
		}
		catch(Exception e)
		{
			String msg = String.valueOf(e);
			BillingUtils.logWarn("BillingClient", new StringBuilder(String.valueOf(msg).length() + 28).append("Async task throws exception ").append(msg).toString());
			// A null return means the task never started; onServiceConnected checks for it.
			return null;
		}

		// The timeout check is scheduled only after the submit succeeds.
		handler.postDelayed(new TimeoutTask(result, task), effectiveTimeout);
		return result;
	}
	
	public static void postToMainThread(BillingClientImpl client, Runnable task)
	{
		if (client != null)
		{
			// Thread.interrupted also clears the calling thread's interrupt flag; an interrupted
			// caller's task is dropped.
			if (!Thread.interrupted())
			{
				client.handler.post(task);
			}
		}
		else
		{
			throw null;
		}
	}
	
	public final class BillingServiceConnection implements ServiceConnection
	{
		public BillingServiceListener listener;
		public final Object lock;
		public boolean isConnected;

		public BillingServiceConnection(BillingServiceListener listener, ServiceResultReceiver receiverCallback)
		{
			this.lock = new Object();
			this.isConnected = false;
			this.listener = listener;
		}

		@Override
		public final void onServiceConnected(ComponentName componentName, IBinder binder)
		{
			BillingUtils.logInfo("BillingClient", "Billing service connected.");
			billingService = BillingServiceStub.asInterface(binder);

			// Setup runs on the pool. SetupTimeoutTask runs if setup has not finished by the
			// 28.5-second check.
			Future<?> pollingFuture = executeAsync(new ServiceSetupTask(this), 30000L, new SetupTimeoutTask(this));
			if (pollingFuture == null)
			{
				// If the submit failed, a setup result built from the current state is posted
				// instead.
				BillingResult billingResult = getState();
				BillingClientImpl.postToMainThread(BillingClientImpl.this, new SetupResultTask(this, billingResult));
			}
		}

		@Override
		public final void onServiceDisconnected(ComponentName componentName)
		{
			BillingUtils.logWarn("BillingClient", "Billing service disconnected.");
			// The service is cleared and the state reset to 0 before the listener is told, so
			// isReady is already false when it hears of the disconnect.
			billingService = null;
			clientState = 0;

			synchronized (lock)
			{
				if (listener != null)
				{
					listener.onDisconnected();
				}
			}
		}

		public void postResult(BillingResult result)
		{
			// Posts through the outer client's handler, so the setup result is delivered on the
			// main thread.
			BillingClientImpl.postToMainThread(getBillingClient(), new SetupResultTask(this, result));
		}

		public BillingClientImpl getBillingClient()
		{
			return BillingClientImpl.this;
		}
	}
}
