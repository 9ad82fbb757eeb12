/*
 * Runs tasks on the main thread through a Handler bound to the main Looper, which init creates.
 * Each task is wrapped so that an OutOfMemoryError closes all views and any other Throwable is
 * only logged. Before init, tasks go unwrapped to HSPThreadPoolManager, off the main thread.
 */
package com.ixrorio.hsp.ui;

import android.os.Handler;
import android.os.Looper;

import com.ixrorio.hsp.core.HSPThreadPoolManager;
import com.ixrorio.hsp.util.Log;

public final class UiThreadUtil
{
	private static final String TAG = "UiThreadUtil";
	
    private static Handler sHandler;

    static void init()
    {
    	sHandler = new Handler(Looper.getMainLooper());
    }
    
    public static void runOnUiThread(final Runnable runnable)
    {
        if (sHandler != null)
        {
        	sHandler.post(new Runnable()
        	{
				public void run()
				{
					try
					{
						runnable.run();
					}
			        catch (OutOfMemoryError error)
			        {
			        	Log.e(TAG, "OutOfMemoryError", error);
			        	HSPUiLauncher.getInstance().closeAllView();
			        }
			        catch (Throwable t)
			        {
			        	Log.e(TAG, t.toString(), t);
			        }
				}
        	});
        }
        else
        {
        	Log.w(TAG, "Handler is null");
            HSPThreadPoolManager.execute(runnable);
        }
    }
}
