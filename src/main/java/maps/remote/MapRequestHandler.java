/*
 * Handles map requests that either wait for the map or change its contents. Kind 0 replies through
 * a MapResultCallback, at once if the map exists, otherwise by storing the callback on the
 * controller. Kind 1 adds polygons from three lists, and every other kind replies with the overlay
 * found for an id. Failures in kinds 1 and up are replaced by MapErrors.wrap output.
 */
package maps.remote;

import java.util.ArrayList;
import java.util.List;

public final class MapRequestHandler implements Ha.b_2.c_2
{
	public final int kind;
	public final MapController map;

	public MapRequestHandler(MapController map, int kind)
	{
		this.kind = kind;
		this.map = map;
	}

	@Override
	public final void i(Object input, Ha.a_2 reply)
	{
		switch(kind)
		{
			case 0:
			{
				ArrayList<Object> list = new ArrayList();
				MapResultCallback callback = new MapResultCallback(list, reply);
				MapController controller = map;
				if(controller.map == null)
				{
					// With no map yet, the callback is stored and not sent here. Storing it
					// overwrites any callback set earlier.
					controller.pendingCallback = callback;
				}
				else
				{
					callback.send();
				}
				return;
			}
			case 1:
			{
				MapController controller = map;
				ArrayList<Object> list = new ArrayList();
				ArrayList arguments = (ArrayList) input;
				// The three lists are read before the try, so an input with fewer than three items
				// throws without a reply.
				List first = (List) arguments.get(0);
				List second = (List) arguments.get(1);
				List third = (List) arguments.get(2);
				try
				{
					controller.addPolygons(first, second, third);
					list.add(0, null);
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
				ArrayList<Object> list = new ArrayList();
				String id = (String) ((ArrayList) input).get(0);
				try
				{
					// Whatever getOverlay returns, null included, becomes slot 0 of the reply.
					list.add(0, controller.getOverlay(id));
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
