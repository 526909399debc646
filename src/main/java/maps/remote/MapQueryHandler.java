/*
 * Answers three kinds of map queries, each replying through reply.e with a list whose slot 0 holds
 * the result, or with MapErrors.wrap output on any Throwable. Kind 0 asks the controller whether
 * an overlay id is present, kind 1 removes polygons described by three lists, and every other kind
 * replies with the converted position from the map's b().
 */
package maps.remote;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class MapQueryHandler implements Ha.b_2.c_2
{
	public final int kind;
	public final MapController map;

	public MapQueryHandler(MapController map, int kind)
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
				// throws out of i without a reply.
				String id = (String) ((ArrayList) input).get(0);
				try
				{
					list.add(0, Boolean.valueOf(controller.hasOverlay(id)));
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
				ArrayList<Object> list = new ArrayList();
				ArrayList arguments = (ArrayList) input;
				// The three lists are read by index 0, 1 and 2 before the try, so an input with
				// fewer than three items throws IndexOutOfBoundsException and no reply is sent.
				List first = (List) arguments.get(0);
				List second = (List) arguments.get(1);
				List third = (List) arguments.get(2);
				try
				{
					controller.removePolygons(first, second, third);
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
				ArrayList<Object> list = new ArrayList();
				try
				{
					I4.a_2 map = controller.map;
					// A null map fails here with NullPointerException, which becomes the error
					// reply.
					Objects.requireNonNull(map);
					list.add(0, MapConverters.toPosition(map.b()));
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
