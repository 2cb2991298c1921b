/*
 * Adapts a c_2 set to the g_2 callbacks: each stored element serves as both key and value,
 * lookups, adds and removals go to the set, and the map-only calls throw
 * UnsupportedOperationException.
 */
package q;

import java.util.Map;

public class b_2 extends g_2 <Object, Object>
{
	public final q.c_2 d;

	public b_2 (q.c_2 set)
	{
		super ();
		this.d = set;
	}

	@Override
	public void a ()
	{
		d.clear ();
	}

	@Override
	public Object b (int index, int offset)
	{
		// offset is ignored because each element fills a single slot in k.
		return d.k [index];
	}

	@Override
	public Map <Object, Object> c ()
	{
		throw new UnsupportedOperationException ("not a map");
	}

	@Override
	public int d ()
	{
		return d.l;
	}

	@Override
	public int e (Object key)
	{
		return d.indexOf (key);
	}

	@Override
	public int f (Object value)
	{
		return d.indexOf (value);
	}

	@Override
	public void g (Object key, Object value)
	{
		d.add (key);
	}

	@Override
	public void h (int index)
	{
		d.o (index);
	}

	@Override
	public Object i (int index, Object value)
	{
		throw new UnsupportedOperationException ("not a map");
	}
}
