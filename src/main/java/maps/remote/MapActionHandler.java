/*
 * Answers one map request per call: kind picks the operation, the input list supplies its
 * arguments, and the result list goes to reply.e. On success, slot 0 holds the result, or null for
 * commands. Any Throwable is replaced by the list that MapErrors.wrap builds, and a
 * RemoteException from a remote call is first rethrown as A5.n_2 so the same catch reports it.
 * Kind 0 acts on a registered overlay, kind 1 moves the camera, and kind 2 and every other kind
 * reply with a boolean read from the map's tag.
 */
package maps.remote;

import android.os.RemoteException;

import app.holders.ValueHolder;

import app.tags.LogTag;

import java.util.ArrayList;
import java.util.Objects;

public final class MapActionHandler implements Ha.b_2.c_2
{
	public final int kind;
	public final MapController map;

	public MapActionHandler(MapController map, int kind)
	{
		this.kind = kind;
		this.map = map;
	}

	@Override
	public final void i(Object input, Ha.a_2 reply)
	{
		MapController controller = map;
		switch(kind)
		{
			case 0:
			{
				ArrayList<Object> list = new ArrayList();
				// The id is read before the try, so input that is not an ArrayList, or is empty,
				// throws out of i and no reply is sent.
				String id = (String) ((ArrayList) input).get(0);
				try
				{
					OverlayRegistry registry = controller.registry;
					// A null id only null-checks the registry, and an id missing from overlays is
					// skipped. Both still reply with success.
					if(id == null)
					{
						registry.getClass();
					}
					else
					{
						OverlayEntry entry = (OverlayEntry) registry.overlays.get(id);
						if(entry != null)
						{
							K4.C_2 overlay = entry.overlay;
							overlay.getClass();
							try
							{
								overlay.a.zzh();
							}
							catch(RemoteException e)
							{
								throw new A5.n_2(e);
							}
						}
					}
					list.add(0, null);
				}
				catch(Throwable e)
				{
					// Any failure, including the rethrown RemoteException, becomes the error list,
					// so it is reported through the same reply.e call as success.
					list = MapErrors.wrap(e);
				}
				reply.e(list);
				return;
			}
			case 1:
			{
				ArrayList<Object> list = new ArrayList();
				// As in kind 0, the update is read before the try, so bad input throws without a
				// reply.
				MapErrors.CameraUpdateMessage update = (MapErrors.CameraUpdateMessage) ((ArrayList) input).get(0);
				try
				{
					I4.a_2 map = controller.map;
					// Moving the camera needs an existing map. Otherwise the MapException goes
					// through the catch and comes back as an error reply with that code and
					// message.
					if(map == null)
					{
						throw new MapErrors.MapException("GoogleMap uninitialized", "moveCamera called prior to map initialization", null);
					}
					// The conversion uses the controller's density, and the converted value is
					// taken from the holder and cast to B4.b_2 before it is passed to v0.
					ValueHolder cameraUpdate = MapConverters.toCameraUpdate(update, controller.density);
					try
					{
						map.a.v0((B4.b_2) cameraUpdate.value);
					}
					catch(RemoteException e)
					{
						throw new A5.n_2(e);
					}
					list.add(0, null);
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
				ArrayList<Object> list = new ArrayList();
				try
				{
					I4.a_2 map = controller.map;
					// Here a missing map fails with NullPointerException from requireNonNull,
					// which is wrapped into the error reply rather than a named MapException.
					Objects.requireNonNull(map);
					LogTag tag = map.d();
					tag.getClass();
					boolean result;
					try
					{
						result = ((J4.e_2) tag.value).f0();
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
		// Every kind other than 0, 1 and 2 comes here and replies with the boolean from j1, built
		// the same way as kind 2.
		ArrayList<Object> list = new ArrayList();
		try
		{
			I4.a_2 map = controller.map;
			Objects.requireNonNull(map);
			LogTag tag = map.d();
			tag.getClass();
			boolean result;
			try
			{
				result = ((J4.e_2) tag.value).j1();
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
	}
}
