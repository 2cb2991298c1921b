/*
 * Adds the Map views to the inherited array storage, where keys and values sit interleaved in k,
 * key at 2i and value at 2i+1, and l counts the entries. entrySet, keySet and values share one
 * anonymous g_2 subclass built lazily in l(), whose overrides call back into this map. Each view
 * is cached in that object's fields a, b and c, so repeated calls return the same view.
 */
package q;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class a_2 <K, V> extends h_2 <K, V> implements Map <K, V>
{
	public g_2 <K, V> q;

	public a_2 ()
	{
	}

	@Override
	public Set <Map.Entry <K, V>> entrySet ()
	{
		g_2 <K, V> collections = l ();

		if (collections.a == null)
			collections.a = collections.new b_2 ();

		return collections.a;
	}

	@Override
	public Set <K> keySet ()
	{
		g_2 <K, V> collections = l ();

		if (collections.b == null)
			collections.b = collections.new c_2 ();

		return collections.b;
	}

	/**
	 * Creates the callback object on first use. Each override forwards to this map: for index 3
	 * and offset 1, b reads k[7], the value of the fourth entry.
	 */
	public final g_2 <K, V> l ()
	{
		if (q == null)
		{
			q = new g_2 <K, V> ()
			{
				@Override
				public void a ()
				{
					a_2.this.clear ();
				}

				@Override
				public Object b (int index, int offset)
				{
					return a_2.this.k [(index << 1) + offset];
				}

				@Override
				public Map <K, V> c ()
				{
					return a_2.this;
				}

				@Override
				public int d ()
				{
					return a_2.this.l;
				}

				@Override
				public int e (Object key)
				{
					return a_2.this.e (key);
				}

				@Override
				public int f (Object value)
				{
					return a_2.this.g (value);
				}

				@Override
				public void g (K key, V value)
				{
					a_2.this.put (key, value);
				}

				@Override
				public void h (int index)
				{
					a_2.this.i (index);
				}

				@Override
				public V i (int index, V value)
				{
					h_2 map = a_2.this;
					// A value sits in the odd slot after its key, so index 2 writes k[5] and
					// returns the value it replaced.
					int slot = (index << 1) + 1;
					Object [] array = map.k;
					Object old = array [slot];
					array [slot] = value;
					return (V) old;
				}
			};
		}

		return q;
	}

	@Override
	public void putAll (Map <? extends K, ? extends V> map)
	{
		// b is called with the combined size before the loop. Duplicate keys still go through put,
		// so the final size can end up smaller than that sum.
		int size = this.l;
		b (map.size () + size);

		for (Map.Entry <? extends K, ? extends V> entry : map.entrySet ())
		{
			put (entry.getKey (), entry.getValue ());
		}
	}

	@Override
	public Collection <V> values ()
	{
		g_2 <K, V> collections = l ();

		if (collections.c == null)
			collections.c = collections.new e_2 ();

		return collections.c;
	}

	public a_2 (int capacity)
	{
		super (capacity);
	}

	public a_2 (h_2 map)
	{
		if (map != null)
		{
			int size = map.l;
			b (this.l + size);

			// An empty map takes the bulk copy: j receives size items and k twice as many,
			// matching the two slots per entry.
			if (this.l == 0)
			{
				if (size > 0)
				{
					System.arraycopy (map.j, 0, j, 0, size);
					System.arraycopy (map.k, 0, k, 0, size << 1);
					this.l = size;
				}
			}
			else
			{
				// Otherwise each entry is inserted through put, so keys that are already present
				// are handled by put.
				for (int index = 0; index < size; index ++)
					put ((K) map.h (index), (V) map.k (index));
			}
		}
	}
}
