/*
 * Answers map status queries. Each kind puts one value in slot 0 of a new list and passes the list
 * to reply.e, and any Throwable is replaced by MapErrors.wrap output. Kind 0 reports the
 * controller's ready flag, kind 1 the visible region as converted bounds, and kind 2 and all other
 * kinds booleans from e0 or u1 on the map's tag. A RemoteException from a remote call is rethrown
 * as A5.n_2 so the outer catch reports it.
 */
package maps.remote;

import android.os.RemoteException;

import app.loaders.ClassLoaderHolder;

import app.tags.LogTag;

import java.util.ArrayList;
import java.util.Objects;

public final class MapFlagHandler implements Ha.b_2.c_2
{
	public final int kind;
	public final MapController map;

	public MapFlagHandler(MapController map, int kind)
	{
		this.kind = kind;
		this.map = map;
	}

	@Override
	public final void i(Object input, Ha.a_2 reply)
	{
		ArrayList<Object> list;
		switch(kind)
		{
			case 0:
			{
				MapController controller = map;
				list = new ArrayList();
				try
				{
					// Only the controller's ready field is read, so this reply does not depend on
					// the map existing yet.
					list.add(0, Boolean.valueOf(controller.ready));
				}
				catch(Throwable e)
				{
					list = MapErrors.wrap(e);
				}
				reply.e(list);
				return;
			}
			case 1:
			{
				MapController controller = map;
				list = new ArrayList();
				try
				{
					I4.a_2 map = controller.map;
					// A missing map becomes a named MapException reply instead of a
					// NullPointerException.
					if(map == null)
					{
						throw new MapErrors.MapException("GoogleMap uninitialized", "getVisibleRegion called prior to map initialization", null);
					}
					ClassLoaderHolder holder = map.c();
					K4.F_2 region;
					try
					{
						region = ((J4.d_2) holder.delegate).w0();
					}
					catch(RemoteException e)
					{
						throw new A5.n_2(e);
					}
					// Only field e of the region is converted to bounds, and the result becomes
					// the single reply value.
					list.add(0, MapConverters.toLatLngBounds(region.e));
				}
				catch(Throwable e)
				{
					list = MapErrors.wrap(e);
				}
				reply.e(list);
				return;
			}
			case 2:
			{
				MapController controller = map;
				list = new ArrayList();
				try
				{
					I4.a_2 map = controller.map;
					// A null map throws NullPointerException here, which the catch turns into the
					// error reply.
					Objects.requireNonNull(map);
					LogTag tag = map.d();
					tag.getClass();
					boolean result;
					try
					{
						result = ((J4.e_2) tag.value).e0();
					}
					catch(RemoteException e)
					{
						throw new A5.n_2(e);
					}
					list.add(0, Boolean.valueOf(result));
				}
				catch(Throwable e)
				{
					list = MapErrors.wrap(e);
				}
				reply.e(list);
				return;
			}
			default:
			{
				MapController controller = map;
				list = new ArrayList();
				try
				{
					I4.a_2 map = controller.map;
					Objects.requireNonNull(map);
					LogTag tag = map.d();
					tag.getClass();
					boolean result;
					try
					{
						// The default branch differs from kind 2 only in reading u1 instead of e0.
						result = ((J4.e_2) tag.value).u1();
					}
					catch(RemoteException e)
					{
						throw new A5.n_2(e);
					}
					list.add(0, Boolean.valueOf(result));
				}
				catch(Throwable e)
				{
					list = MapErrors.wrap(e);
				}
				reply.e(list);
				return;
			}
		}
	}
}
