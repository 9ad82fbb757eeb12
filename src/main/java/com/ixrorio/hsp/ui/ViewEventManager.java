/*
 * Keeps a static list of close-view listeners and calls each with a URI. All access synchronizes
 * on the list. Notification iterates over an array snapshot, so a listener that removes itself
 * mid-callback does not disturb the loop. Duplicate registrations are each notified.
 */
package com.ixrorio.hsp.ui;

import java.util.ArrayList;
import java.util.List;

public final class ViewEventManager
{
	private final static List<CloseViewEventListener> sCloseViewEventList = new ArrayList<CloseViewEventListener>();
	
	public static void addCloseViewEventListener(final CloseViewEventListener listener)
	{
		synchronized (sCloseViewEventList)
		{
			sCloseViewEventList.add(listener);
		}
	}
	
	public static void removeCloseViewEventListener(final CloseViewEventListener listener)
	{
		synchronized (sCloseViewEventList)
		{
			sCloseViewEventList.remove(listener);
		}
	}
	
	static void notifyCloseViewEvent(final HSPUiUri uri)
	{
		synchronized (sCloseViewEventList)
		{
			final CloseViewEventListener[] listeners = new CloseViewEventListener[sCloseViewEventList.size()];
			for (final CloseViewEventListener listener : sCloseViewEventList.toArray(listeners)) 
			{
			    listener.onCloseView(uri);
			}
		}
	}
	
	public static interface CloseViewEventListener
	{
		public void onCloseView(final HSPUiUri uri);
	}
}
