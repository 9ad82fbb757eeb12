package com.ixrorio.hsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixrorio.hsp.util.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * 리소스 접근을 편리하게 하는 유틸리티 클래스
 * 
 */
public final class ResourceUtil
{
	private static final String TAG = "ResourceUtil";

	/**
	 * Every accessor takes this lock, which keeps the cached resources from being read while
	 * initialize is still filling them in.
	 */
	private static final Object lock = new Object[0];

	private static Context sAppContext;
	private static Activity sActivity;
	private static String sPackageName;
	private static Resources sResources;
	private static LayoutInflater sLayoutInflater;

	private ResourceUtil()
	{
	}

	public static void initialize( final Context context )
	{
		synchronized (lock)
		{
			// Only the first call takes effect, and later contexts are ignored. The application
			// context is stored so that no Activity is held.
			if ( sAppContext == null )
			{
				sAppContext = context.getApplicationContext();
				sPackageName = sAppContext.getPackageName();
				sResources = sAppContext.getResources();
				sLayoutInflater = LayoutInflater.from(sAppContext);
				UiThreadUtil.init();
			}
		}
	}
	
	/** 현재 동작중인 Activity Context를 동록하는 API 내부사용만 사용하고 공개하지 않는다. */
	static void setActivity( final Activity activity )
	{
		synchronized (lock)
		{
			sActivity = activity;
		}
	}

	/** 현재 동작중인 Activity Context를 제거하는 API 내부사용만 사용하고 공개하지 않는다. */
	static void removeActivity()
	{
		// Unlike setActivity, this write is not synchronized.
		sActivity = null;
	}

	/**
	 * initialize 메소드에 등록된 최초에 설정된 Context 객체
	 * 
	 * @return Context 반환
	 */
	public static Context getContext()
	{
		synchronized (lock)
		{
			return sAppContext;
		}
	}

	/**
	 * 현재 동작하고 있는 액티비티 객체
	 * 
	 * @return Activity 반환
	 */
	public static Activity getActivity()
	{
		synchronized (lock)
		{
			return sActivity;
		}
	}

	/**
	 * 문자열 리소스를 가져오는 메소드
	 * 
	 * @param name
	 *            리소스 문자열 이름
	 * @return 존재하면 현재 로케일에 해당하는 문자열, 없으면 "" 반환
	 */
	public static String getString(final String name)
	{
		synchronized (lock)
		{
			// An id of 0 means either the resource was not found or initialize has not run yet.
			final int id = getResourceId(name, "string");
			if (id == 0)
			{
				return "";
			}

			try
			{
				return sResources.getString(id);
			}
			catch (Resources.NotFoundException e)
			{
				Log.e(TAG, e.toString(), e);
				// Returned only when the id resolves but the lookup for the current configuration
				// fails. An unknown name returns "" instead.
				return "Not Defined String";
			}
		}
	}

	/**
	 * 문자열 리소스를 가져오는 메소드
	 * 
	 * @param name
	 *            리소스 문자열 이름
	 * @param formatArgs
	 *            포멧 문자열
	 * @return 존재하면 현재 로케일에 해당하는 문자열, 없으면 "" 반환
	 */
	public static String getString(final String name, final Object... formatArgs)
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, "string");
			if (id == 0)
			{
				return "";
			}

			try
			{
				return sAppContext.getString(id, formatArgs);
			}
			catch (Resources.NotFoundException e)
			{
				Log.e(TAG, e.toString(), e);
				return "Not Defined String";
			}
		}
	}

	/**
	 * 레이아웃 리소스를 가져오는 메소드
	 * 
	 * @param name
	 *            리소스 레이아웃 파일 이름
	 * @return 존재하면 레이아운 객체, 없으면 null 반환
	 */
	public static View getLayout(final String name)
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, "layout");
			if (id == 0)
			{
				return null;
			}
			// Inflated with no parent, so root layout params are dropped. Callers must attach the
			// result themselves.
			return sLayoutInflater.inflate(id, null);
		}
	}

	/**
	 * 레이아웃 리소스를 가져오는 메소드
	 * 
	 * @param name
	 *            리소스 레이아웃 파일 이름
	 * @return 존재하면 레이아운 객체, 없으면 null 반환
	 */
	public static View getLayout( Activity activity, final String name )
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, "layout");
			if ( activity == null )
			{
				return null;
			}
			if ( id == 0 )
			{
				return null;
			}
			return activity.getLayoutInflater().inflate(id, null);
		}
	}

	public static View getLayout( final String name, final ViewGroup root, final boolean attachToRoot )
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, "layout");
			if (id == 0)
			{
				return null;
			}
			return sLayoutInflater.inflate(id, root, attachToRoot);
		}
	}

	public static int getColor(final String name)
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, "color");
			if (id == 0)
			{
				// Opaque white is the fallback for an unknown color name.
				return 0xFFFFFFFF;
			}
			return sResources.getColor(id);
		}
	}

	public static Drawable getDrawable(final String name)
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, "drawable");
			if (id == 0)
			{
				return null;
			}
			return sResources.getDrawable(id);
		}
	}

	public static XmlResourceParser getXml(final String name)
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, "xml");
			if (id == 0)
			{
				return null;
			}
			return sResources.getXml(id);
		}
	}

	public static InputStream openAsset(String name) throws IOException
	{
		synchronized (lock)
		{
			if (sAppContext == null)
			{
				return null;
			}
			return sAppContext.getAssets().open(name);
		}
	}

	public static InputStream openRawResource(String name, String type) throws Resources.NotFoundException
	{
		synchronized (lock)
		{
			final int id = getResourceId(name, type);
			if (sAppContext == null || id == 0)
			{
				return null;
			}
			return sResources.openRawResource(id);
		}
	}

	public static int getResourceId(final String name, final String type)
	{
		synchronized (lock)
		{
			if (sResources == null)
			{
				return 0;
			}
			else
			{
				return sResources.getIdentifier(name, type, sPackageName);
			}
		}
	}

	public static int[] getMultiResourcesId(final String name, final String type)
	{
		synchronized (lock)
		{
			// The single-zero array is returned only before initialize. After that, an unknown
			// name gives id 0 and getIntArray throws NotFoundException.
			int[] resourceID = {0};

			if (sResources == null)
			{
				return resourceID;
			}
			else
			{
				int id = sResources.getIdentifier(name, type, sPackageName);
				int[] ids = sResources.getIntArray(id);
				return ids;
			}
		}
	}

}
