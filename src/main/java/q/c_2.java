/*
 * Array-backed Set that keeps element hash codes in j, the elements at the same positions in k,
 * and the count in l. Lookups call d_2.a on j and, on a hit, scan the neighbouring slots with the
 * same hash for an equal element. Insertion and removal shift both arrays by one slot. Backing
 * arrays of 4 and 8 slots are pooled in static free lists that all instances share under the class
 * lock. Iteration goes through a b_2 adapter created on first use.
 */
package q;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class c_2 <E> implements Collection <E>, Set <E>
{
	/**
	 * Head of the pooled 4-slot arrays: slot 0 links to the next pooled array, slot 1 holds its
	 * int array, and q_3 counts the entries.
	 */
	public static Object [] p;
	public static int q_3;
	/**
	 * The same free list for 8-slot arrays, counted by s.
	 */
	public static Object [] r;
	public static int s;
	/**
	 * Shared empty arrays used whenever the set holds nothing, so emptying the set never keeps
	 * large arrays alive.
	 */
	public static final int [] n = new int [0];
	public static final Object [] o = new Object [0];
	/**
	 * Created on the first iterator call and reused afterwards.
	 */
	public g_2 <E, E> m;
	public int [] j;
	public Object [] k;
	public int l;

	public c_2 ()
	{
		this (0);
	}

	// keeps arrays of 4 and 8 slots for reuse, up to 10 of each size
	public static void j (int [] hashes, Object [] array, int size)
	{
		// Only the length of hashes picks the pool, and arrays of other lengths are not kept.
		// Slots size-1 down to 2 are cleared, and slots 0 and 1 become the link and the int array.
		if (hashes.length == 8)
		{
			synchronized (c_2.class)
			{
				if (s < 10)
				{
					array [0] = r;
					array [1] = hashes;

					for (int index = size - 1; index >= 2; index --)
						array [index] = null;

					r = array;
					s ++;
				}
			}
		}
		else
		if (hashes.length == 4)
		{
			synchronized (c_2.class)
			{
				if (q_3 < 10)
				{
					array [0] = p;
					array [1] = hashes;

					for (int index = size - 1; index >= 2; index --)
						array [index] = null;

					p = array;
					q_3 ++;
				}
			}
		}
	}

	@Override
	public boolean add (E value)
	{
		int index;
		int hash;

		// null has no hashCode, so it is stored with hash 0 and located through m.
		if (value == null)
		{
			index = m ();
			hash = 0;
		}
		else
		{
			hash = value.hashCode ();
			index = k (value, hash);
		}

		// A non-negative index means an equal element is already stored, so the duplicate is
		// rejected.
		if (index >= 0)
			return false;

		// ~index decodes the insertion slot; for example, -3 becomes 2.
		int insertAt = ~index;
		int size = this.l;
		int [] oldHashes = this.j;

		// Growth goes from below 4 to 4, from 4 to 7 up to 8, and from 8 on by half again, so 8
		// becomes 12.
		if (size >= oldHashes.length)
		{
			int newSize = 4;

			if (size >= 8)
				newSize = (size >> 1) + size;
			else
			if (size >= 4)
				newSize = 8;

			Object [] oldArray = this.k;
			i (newSize);

			if (this.j.length > 0)
			{
				System.arraycopy (oldHashes, 0, this.j, 0, oldHashes.length);
				System.arraycopy (oldArray, 0, this.k, 0, oldArray.length);
			}

			// The old arrays go to the pool only after their contents are copied, because pooling
			// nulls their slots.
			j (oldHashes, oldArray, this.l);
		}

		// Shifts the tail right to open insertAt; with size 3 and insertAt 1, two entries move.
		if (insertAt < this.l)
		{
			System.arraycopy (this.j, insertAt, this.j, insertAt + 1, this.l - insertAt);
			System.arraycopy (this.k, insertAt, this.k, insertAt + 1, this.l - insertAt);
		}

		this.j [insertAt] = hash;
		this.k [insertAt] = value;
		this.l ++;

		return true;
	}

	@Override
	public boolean addAll (Collection <? extends E> collection)
	{
		int needed = collection.size () + this.l;
		int [] oldHashes = this.j;
		boolean added = false;

		// Grows once to the full needed size before adding. Duplicates can leave that room unused,
		// and sizes other than 4 and 8 get fresh arrays.
		if (oldHashes.length < needed)
		{
			Object [] oldArray = this.k;
			i (needed);

			if (this.l > 0)
			{
				System.arraycopy (oldHashes, 0, this.j, 0, this.l);
				System.arraycopy (oldArray, 0, this.k, 0, this.l);
			}

			j (oldHashes, oldArray, this.l);
		}

		for (E element : collection)
			added |= add (element);

		return added;
	}

	@Override
	public void clear ()
	{
		// An empty set already uses the shared empty arrays, so there is nothing to release.
		if (this.l != 0)
		{
			j (this.j, this.k, this.l);
			this.j = n;
			this.k = c_2.o;
			this.l = 0;
		}
	}

	@Override
	public boolean contains (Object key)
	{
		return indexOf (key) >= 0;
	}

	@Override
	public boolean containsAll (Collection <?> collection)
	{
		for (Object key : collection)
		{
			if (!contains (key))
				return false;
		}

		return true;
	}

	@Override
	public boolean equals (Object object)
	{
		if (this == object)
			return true;

		if (object instanceof Set)
		{
			Set set = (Set) object;

			if (this.l != set.size ())
				return false;

			// The other set's contains may reject null or foreign types, and that counts as not
			// equal.
			try
			{
				for (int index = 0; index < this.l; index ++)
				{
					if (!set.contains (this.k [index]))
						return false;
				}

				return true;
			}
			catch (NullPointerException | ClassCastException e)
			{
				return false;
			}
		}

		return false;
	}

	@Override
	public int hashCode ()
	{
		// The sum of the stored hashes, with 0 for null, which equals the sum of element hash
		// codes that the Set contract requires.
		int [] hashes = this.j;
		int size = this.l;
		int result = 0;

		for (int index = 0; index < size; index ++)
			result += hashes [index];

		return result;
	}

	// takes cached arrays for the sizes 8 and 4, else allocates new ones
	public final void i (int size)
	{
		// A pooled array is unlinked: its slot 0 gives the new head, slot 1 gives its int array,
		// and both slots are cleared before use.
		if (size == 8)
		{
			synchronized (c_2.class)
			{
				Object [] cached = r;

				if (cached != null)
				{
					this.k = cached;
					r = (Object []) cached [0];
					this.j = (int []) cached [1];
					cached [1] = null;
					cached [0] = null;
					s --;
					return;
				}
			}
		}
		else
		if (size == 4)
		{
			synchronized (c_2.class)
			{
				Object [] cached = p;

				if (cached != null)
				{
					this.k = cached;
					p = (Object []) cached [0];
					this.j = (int []) cached [1];
					cached [1] = null;
					cached [0] = null;
					q_3 --;
					return;
				}
			}
		}

		// Other sizes, or an empty pool, get fresh arrays of exactly size.
		this.j = new int [size];
		this.k = new Object [size];
	}

	public int indexOf (Object key)
	{
		return key == null ? m () : k (key, key.hashCode ());
	}

	@Override
	public boolean isEmpty ()
	{
		return this.l <= 0;
	}

	@Override
	public Iterator <E> iterator ()
	{
		// Builds the b_2 adapter once and returns an iterator over the view cached in its field b.
		if (this.m == null)
			this.m = (g_2 <E, E>) new b_2 (this);

		g_2 <E, E> collections = this.m;

		if (collections.b == null)
			collections.b = collections.new c_2 ();

		return collections.b.iterator ();
	}

	// index of the key, or the complement of the slot where it would be inserted
	public final int k (Object key, int hash)
	{
		// An empty set has no slots, so -1 encodes insertion at slot 0.
		int size = this.l;

		if (size == 0)
			return -1;

		int index = d_2.a (this.j, size, hash);

		if (index < 0)
			return index;

		// The first hit can be any slot with this hash, so equal hashes on both sides are checked
		// next.
		if (key.equals (this.k [index]))
			return index;

		int end;

		for (end = index + 1; end < size && this.j [end] == hash; end ++)
		{
			if (key.equals (this.k [end]))
				return end;
		}

		for (int before = index - 1; before >= 0 && this.j [before] == hash; before --)
		{
			if (key.equals (this.k [before]))
				return before;
		}

		// Insertion goes after the run of equal hashes: a hit at slot 2 with equal hashes through
		// slot 4 gives end 5 and returns -6.
		return ~end;
	}

	// same as k (Object, int) for the null key
	public final int m ()
	{
		int size = this.l;

		if (size == 0)
			return -1;

		int index = d_2.a (this.j, size, 0);

		if (index < 0)
			return index;

		// Only a null slot matches, so non-null elements whose hash is 0 are skipped.
		if (this.k [index] == null)
			return index;

		int end;

		for (end = index + 1; end < size && this.j [end] == 0; end ++)
		{
			if (this.k [end] == null)
				return end;
		}

		for (int before = index - 1; before >= 0 && this.j [before] == 0; before --)
		{
			if (this.k [before] == null)
				return before;
		}

		return ~end;
	}

	public E o (int index)
	{
		Object [] oldArray = this.k;
		Object old = oldArray [index];
		int size = this.l;

		// Removing the only element returns the arrays to the pool and switches to the shared
		// empty arrays.
		if (size <= 1)
		{
			j (this.j, oldArray, size);
			this.j = n;
			this.k = c_2.o;
			this.l = 0;
		}
		else
		{
			int [] oldHashes = this.j;

			// Shrinks when capacity is over 8 and under a third is used; capacity 30 with size 9
			// moves to 13 slots.
			if (oldHashes.length > 8 && size < oldHashes.length / 3)
			{
				i (size > 8 ? size + (size >> 1) : 8);
				// l drops before the copies, so it gives the new size and the tail length.
				this.l --;

				if (index > 0)
				{
					System.arraycopy (oldHashes, 0, this.j, 0, index);
					System.arraycopy (oldArray, 0, this.k, 0, index);
				}

				if (index < this.l)
				{
					System.arraycopy (oldHashes, index + 1, this.j, index, this.l - index);
					System.arraycopy (oldArray, index + 1, this.k, index, this.l - index);
				}
			}
			else
			{
				int newSize = size - 1;
				this.l = newSize;

				if (index < newSize)
				{
					System.arraycopy (oldHashes, index + 1, oldHashes, index, newSize - index);
					System.arraycopy (this.k, index + 1, this.k, index, this.l - index);
				}

				// Clears the freed last slot so the removed element is no longer referenced.
				this.k [this.l] = null;
			}
		}

		return (E) old;
	}

	@Override
	public boolean remove (Object object)
	{
		int index = indexOf (object);

		if (index >= 0)
		{
			o (index);
			return true;
		}

		return false;
	}

	@Override
	public boolean removeAll (Collection <?> collection)
	{
		boolean removed = false;

		for (Object object : collection)
			removed |= remove (object);

		return removed;
	}

	@Override
	public boolean retainAll (Collection <?> collection)
	{
		boolean removed = false;

		// Walks backwards so each removal shifts only slots that were already checked.
		for (int index = this.l - 1; index >= 0; index --)
		{
			if (!collection.contains (this.k [index]))
			{
				o (index);
				removed = true;
			}
		}

		return removed;
	}

	@Override
	public int size ()
	{
		return this.l;
	}

	@Override
	public Object [] toArray ()
	{
		int size = this.l;
		Object [] result = new Object [size];
		System.arraycopy (this.k, 0, result, 0, size);
		return result;
	}

	@Override
	public String toString ()
	{
		if (isEmpty ())
			return "{}";

		StringBuilder builder = new StringBuilder (this.l * 14);
		builder.append ('{');

		for (int index = 0; index < this.l; index ++)
		{
			if (index > 0)
				builder.append (", ");

			Object value = this.k [index];

			// A set that contains itself prints a marker instead of recursing.
			if (value != this)
				builder.append (value);
			else
				builder.append ("(this Set)");
		}

		return builder.append ('}').toString ();
	}

	public c_2 (int capacity)
	{
		// Capacity 0 uses the shared empty arrays; any other value goes through i, which can take
		// pooled arrays for 4 or 8.
		if (capacity == 0)
		{
			this.j = n;
			this.k = c_2.o;
		}
		else
			i (capacity);

		this.l = 0;
	}

	@Override
	public <T> T [] toArray (T [] array)
	{
		if (array.length < this.l)
			array = (T []) Array.newInstance (array.getClass ().getComponentType (), this.l);

		System.arraycopy (this.k, 0, array, 0, this.l);

		int size = this.l;

		// A larger array gets null right after the last element, as the Collection.toArray
		// contract asks.
		if (array.length > size)
			array [size] = null;

		return array;
	}
}
