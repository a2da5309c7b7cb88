/*
 * Maps int keys to non-null values, stored as a flat list in insertion order; both keys and values
 * may repeat. Lookups scan the whole list. values and valuesFor return live views, whose iterators
 * read the list as each step happens rather than taking a snapshot.
 */
package com.JalnoVo.Android.Tools;

import java.util.ArrayList;
import java.util.Iterator;

public class KeyedMultiMap<T>
{
    private class Entry
    {
        public final int key;
        public final T value;

        public Entry(int key, T value)
        {
            // Values can't be null because the iterator uses a null nextValue to mean that no
            // value is buffered.
            if (value == null)
                throw new NullPointerException();

            this.key = key;
            this.value = value;
        }
    }

    abstract class EntryFilter
    {
        private EntryFilter()
        { }

        abstract boolean matches(Entry entry);
    }

    private class KeyFilter extends EntryFilter
    {
        final int key;

        public KeyFilter(int key)
        {
            this.key = key;
        }

        boolean matches(Entry entry)
        {
            return entry.key == key;
        }
    }

    private class FilteredIterable implements Iterable<T>
    {
        private EntryFilter filter;

        public FilteredIterable(EntryFilter filter)
        {
            this.filter = filter;
        }

        @Override
        public Iterator<T> iterator()
        {
            return new FilteredIterator();
        }

        private class FilteredIterator implements Iterator<T>
        {
            /**
             * index is the last list position examined; returned is the position of the value next
             * last gave out, or -1 when remove is not allowed.
             */
            private int index = -1;
            private int returned = -1;
            private T nextValue;

            private boolean advance()
            {
                // A value that an earlier hasNext found is kept, so repeated hasNext calls skip
                // nothing.
                if (nextValue != null)
                    return true;
                int count = entries.size();
                while (++index < count)
                {
                    Entry entry = entries.get(index);
                    if (filter.matches(entry))
                    {
                        nextValue = entry.value;
                        return true;
                    }
                }
                return false;
            }

            @Override
            public boolean hasNext()
            {
                return advance();
            }

            @Override
            public T next()
            {
                // Past the end this returns null rather than throwing.
                if (!advance())
                    return null;
                T value = nextValue;
                nextValue = null;
                returned = index;
                return value;
            }

            @Override
            public void remove()
            {
                // Removes the entry next() returned last; index steps back with the entries after
                // it, so a value that hasNext already found stays next.
                if (returned < 0)
                    throw new IllegalStateException();
                entries.remove(returned);
                index--;
                returned = -1;
            }
        }
    }

	private ArrayList<KeyedMultiMap<T>.Entry> entries;

	public KeyedMultiMap()
	{
		entries = new ArrayList<Entry>();
	}

	private boolean anyMatch(EntryFilter filter)
	{
		for (int i = 0, c = entries.size(); i < c; ++i)
			if (filter.matches(entries.get(i)))
				return true;
		return false;
	}

	public void put(int key, T value)
	{
		entries.add(new Entry(key, value));
	}

	public Iterable<T> values()
	{
		// This filter matches every entry, so iteration yields all values in insertion order.
		return new FilteredIterable(new EntryFilter()
		{
			boolean matches(Entry entry)
			{ return true; }
		});
	}

	public Iterable<T> valuesFor(int key)
	{
		return new FilteredIterable(new KeyFilter(key));
	}

	public boolean containsKey(int key)
	{
		// Stops at the first entry with the key; an empty map gives false.
		return anyMatch(new KeyFilter(key));
	}
}
