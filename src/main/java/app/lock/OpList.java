/*
 * Keeps a list whose mutating calls are each wrapped in a ListOp and handed to queue.register,
 * while reads run through queue.query and multi-step edits run inside queue.write. A root list
 * creates its own SyncDomain, and a list built from a master is joined to it through
 * SyncLink.link. bind, syncWith and bindVia connect two lists with converters, so each op's map
 * can rebuild the change for the other side. Subclasses supply storage through abstract primitives
 * such as insertAt, deleteAt and swap. Most applied ops bump modCount, which ListItr checks, and
 * Finder does the equality scans behind contains, indexOf, lastIndexOf and value removal.
 */
package app.lock;

import c.a.task.ActionTask;
import c.a.task.Executable;
import c.a.task.ResultSupplier;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;
import java.util.RandomAccess;

/**
 * Base for lists whose changes are sent through a shared SyncDomain as ListOps. Each op's
 * apply makes the change here and returns this list, or null when nothing changed. Its map
 * builds the matching op for a linked list of another type, converting values with conv.
 */
abstract public class OpList<T> implements java.util.List<T>, RandomAccess {
	/**
	 * Shared by every list; dispatchFlush hands it to SyncLink.traverse, and each list passed to
	 * process runs its own flush.
	 */
	private static ActionTask<OpList<?>> flusher = new ActionTask<OpList<?>>() {
		@Override
		public void process(OpList<?> list) {
			list.flush();
		}
	};

	/**
	 * Domain whose register, write and query calls carry all changes and reads of this list; the
	 * root constructor creates it, and the master constructor does not set it itself.
	 */
	SyncDomain queue;
	/**
	 * Bumped by most applied ops, but not by the iterator's set and remove; ListItr compares it
	 * against its own copy to detect changes made since it was created.
	 */
	transient protected int modCount;
	ArrayList<SyncLink<T, ?>> views;
	/**
	 * When set, the next flush clears it and then runs onStructureChange once.
	 */
	private boolean dirty;

	/**
	 * Makes this list the root of a new domain, with no master.
	 */
	protected OpList() {
		queue = new SyncDomain();
		queue.root = this;
		views = new ArrayList<>();
	}

	/**
	 * A null master fails with an NPE naming it before any link is made.
	 */
	protected OpList(OpList<?> master) {
		if (master == null)
			throw new NullPointerException("master");
		views = new ArrayList<>();
		SyncLink.link(master, this);
	}

	/**
	 * Calls source.bind with this list as the other side; items going from this list into source
	 * are replaced by supplier.create(), and no converter is given for the direction toward this
	 * list.
	 */
	private <D> void attachFrom(OpList<D> source, final Supplier<D> supplier) {
		source.bind(this, makeConverter(supplier), null);
	}

	protected abstract void swap(int from, int to);

	protected abstract int count();

	protected abstract T takeAt(int index);

	protected abstract void deleteAt(int index);

	protected abstract T setAt(int index, T item);

	public boolean canRemoveAt(int index) {
		return true;
	}

	public boolean canMove(int from, int to, boolean swap) {
		return true;
	}

	protected void onStructureChange() {
		// Hook run by flush when the list was marked dirty.
	}

	protected void onChanged() {
		// Hook run by flush every time.
	}

	/**
	 * dirty is reset before the hook runs, so a hook that sets it again gets another structure
	 * call on the next flush.
	 */
	private void flush() {
		if(dirty) {
			dirty = false;
			onStructureChange();
		}
		onChanged();
	}


	@Override
	public List<T> subList(int fromIndex, int toIndex) {
		return null;
	}

	protected abstract void clearAll();

	protected abstract T getAt(int index);

	protected abstract void insertAt(int index, T item);


	/**
	 * The returned converter never reads item; each converted value is whatever supplier.create()
	 * returns.
	 */
	private <D> OneWayConverter<T, D> makeConverter(final Supplier<D> supplier) {
		return new OneWayConverter<T, D>() {
			@Override
			public D get(T item) {
				return supplier.create();
			}
		};
	}

	/**
	 * Synchronize the contents of this list with another,
	 * passing items through unchanged in both directions.
	 *
	 * @param otherSink another list
	 */
	public void syncWith(final OpList<T> otherSink) {
		OneWayConverter<T, T> conv = new OneWayConverter<T, T>() {
			@Override
			public T get(T item) {
				return item;
			}
		};
		bind(otherSink, conv, conv);
	}


	/**
	 * Only otherSink and intoThis are checked; intoOther goes to SyncLink.syncWith as given, null
	 * included, which is how bindVia passes it.
	 */
	public <S> void bind(OpList<S> otherSink, OneWayConverter<S, T> intoThis, OneWayConverter<T, S> intoOther) {
		if (otherSink == null)
			throw new NullPointerException("list");
		if (intoThis == null)
			throw new NullPointerException("converter");
		SyncLink.syncWith(otherSink, this, intoThis, intoOther);
	}

	/**
	 * Items reaching this list from other are produced by sup rather than converted; see
	 * attachFrom.
	 */
	public void bindVia(OpList<?> other, Supplier<T> sup) {
		other.attachFrom(this, sup);
	}

	public void addListener(Executable listener) {
		queue.runWrite(listener);
	}

	/**
	 * Always reports true; AppendOp picks the end position only when it is applied.
	 */
	@Override
	public final boolean add(final T item) {
		queue.register(new AppendOp(item));
		return true;
	}

	public final boolean addAll(final Collection<? extends T> items) {
		return queue.write(new ResultSupplier<Boolean>() {
			@Override
			public Boolean execute() {
				// count() is read once, then each item goes into the next slot, so the collection
				// is appended in iteration order; with 3 items present, two new items land at
				// indices 3 and 4.
				int at = count();
				boolean any = false;
				for (T item : items) {
					queue.register(new InsertOp(at, item));
					at++;
					any = true;
				}
				// This bump comes on top of the per-op bumps and happens only when at least one
				// item was added; an empty collection returns false.
				if (any)
					modCount++;
				return any;
			}
		});
	}

	@Override
	public final void clear() {
		// On an empty list apply returns null and modCount stays as it was.
		queue.register(new ClearIfNonEmptyOp());
	}

	@Override
	public final boolean contains(Object query) {
		Finder finder = newFinder();
		// The cast is unchecked at runtime; the forward scan's -1 miss becomes false through
		// asPredicate.
		finder.target = (T) query;
		return queue.query(finder.asPredicate());
	}

	@Override
	public final boolean containsAll(Collection<?> queries) {
		// throw null raises a NullPointerException.
		if (queries == null)
			throw null;
		// One finder is reused for every query item, with its target reset each round; the first
		// miss ends the loop with false, and an empty collection yields true.
		final Finder finder = newFinder();
		return queue.query(new ResultSupplier<Boolean>() {
			@Override
			public Boolean execute() {
				for (Object item : queries) {
					finder.target = (T) item;
					if (finder.execute() < 0)
						return false;
				}
				return true;
			}
		});
	}

	void touch() {
		queue.register(new TouchOp());
	}

	/**
	 * Every Finder used by contains, containsAll, indexOf, lastIndexOf and findIndex comes from
	 * here, so a subclass can return one that overrides matches, isNullAt or the scan hooks.
	 */
	protected Finder newFinder() {
		return new Finder();
	}

	@Override
	public final T get(final int index) {
		// Range checking is left to getAt.
		return queue.query(new ResultSupplier<T>() {
			@Override
			public T execute() {
				return getAt(index);
			}
		});
	}

	/**
	 * Apart from modCount this list is unchanged, while linked lists receive a real InsertOp with
	 * the converted item.
	 */
	void insertSilently(int index, T item) {
		queue.register(new InsertSilentOp(index, item));
	}


	public void accept(ListWalker<T> walker) {
		walker.attach(this);
	}

	@Override
	public final int indexOf(Object query) {
		Finder finder = newFinder();
		finder.target = (T) query;
		finder.reverse = false;
		// The Finder itself is the query; reverse false picks scanForward, giving the lowest
		// matching index or -1.
		return queue.query(finder);
	}

	@Override
	public final boolean isEmpty() {
		return queue.query(new ResultSupplier<Boolean>() {
			@Override
			public Boolean execute() {
				return count()<=0;
			}
		});
	}

	public final Iterator<T> iterator() {
		return listIterator();
	}

	public void moveRange(int from, int to, boolean backwards) {
		// MoveRangeOp clamps to and then swaps the two positions; see its apply.
		queue.register(new MoveRangeOp(from, to, backwards));
	}

	void moveItem(int from, int to) {
		// Applying changes nothing here but modCount; linked lists receive a SwapOp with the same
		// indices.
		queue.register(new SwapRecordOp(from, to));
	}


	@Override
	public final int lastIndexOf(Object query) {
		Finder finder = newFinder();
		finder.target = (T) query;
		// reverse true picks scanBackward, giving the highest matching index or -1.
		finder.reverse = true;
		return queue.query(finder);
	}

	@Override
	public final ListIterator<T> listIterator() {
		return listIterator(0);
	}


	void dispatchFlush() {
		// Walks this list's links with the shared flusher, so each list reached runs flush.
		SyncLink.traverse(this, null, flusher);
	}

	public void addListenerAtEnd(Executable listener) {
		queue.runRead(listener);
	}

	/**
	 * Indices apply in the given order against the list as it shrinks: on [a, b, c, d],
	 * removeIndices(1, 2) removes b and then d, because c has moved to index 1. An index that is
	 * out of range at its turn is skipped.
	 */
	void removeIndices(final int... indices) {
		queue.runWrite(new Executable() {
			@Override
			public void execute() {
				for (int i = 0; i < indices.length; i++) {
					queue.register(new RemoveOp(indices[i], false));
				}
			}
		});
	}

	void markChangedAt(int index, T value) {
		queue.register(new ChangeMarkerOp(index));
	}

	void insertMarker(int index, T item) {
		// Apply only bumps modCount; linked lists get a SetOp at the same index with the converted
		// item.
		queue.register(new InsertMarkerOp(index, item));
	}


	@Override
	public boolean remove(Object item) {
		// Only the first equal element is removed, found by a forward scan.
		RemoveValueOp op = new RemoveValueOp((T) item);
		queue.register(op);
		// index is filled in by apply; a negative value means no equal element was found.
		return op.index >= 0;
	}

	/**
	 * Each entry removes at most one occurrence, so a value held twice here loses one copy for
	 * each time it appears in items; the result is true if any removal happened.
	 */
	public boolean removeAll(final Collection<?> items) {
		return queue.write(new ResultSupplier<Boolean>() {
			@Override
			public Boolean execute() {
				boolean result = false;
				for (Object item : items) {
					RemoveValueOp op = new RemoveValueOp((T) item);
					queue.register(op);
					result |= op.index >= 0;
				}
				return result;
			}
		});
	}

	public boolean retainAll(final Collection<?> items) {
		return queue.write(new ResultSupplier<Boolean>() {
			@Override
			public Boolean execute() {
				// Example: [a, b, a] with items {b}: the a in slot 0 goes and b shifts in, b is
				// kept, then the last a goes, leaving [b] and returning true. Membership uses
				// items' own contains.
				int max = count();
				int i = 0;
				boolean anySuccess = false;

				// a removal shifts the next item into slot i, so only advance when keeping
				while (i < max) {
					T item = getAt(i);
					if (!items.contains(item)) {
						queue.register(new RemoveOp(i, false));
						max--;
						anySuccess = true;
						continue;
					}
					i++;
				}

				return anySuccess;
			}
		});
	}

	void detachView(SyncLink<?, T> from) {
		from.refill();
	}

	@Override
	public T set(int index, T element) {
		// op.old is filled by apply with whatever setAt returned.
		SetOp op = new SetOp(index, element);
		queue.register(op);
		return op.old;
	}

	@Override
	public int size() {
		return queue.query(new ResultSupplier<Integer>() {
			@Override
			public Integer execute() {
				return count();
			}
		});
	}

	void fillView(SyncLink<T, ?> view) {
		// Sends view.attach a clear op followed by one insert per current item at ascending
		// indices, all tagged with this list as the source.
		view.attach(new ClearIfNonEmptyOp(), this);
		int ct = count();
		for(int i=0; i<ct; i++) {
			view.attach(new InsertOp(i, getAt(i)), this);
		}
	}

	@Override
	public Object[] toArray() {
		return queue.query(new ResultSupplier<Object[]>() {
			@Override
			public Object[] execute() {
				// Size and reads come from a single query call, so the array is one snapshot.
				int sz = count();
				Object[] arr = new Object[sz];
				for (int i = 0; i < sz; i++) {
					arr[i] = getAt(i);
				}
				return arr;
			}
		});
	}

	public void unlinkReverse(OpList<?> other) {
		// Same as other.unlink(this), so SyncLink.unlink receives other first.
		other.unlink(this);
	}

	public <D> void unlink(OpList<D> other) {
		SyncLink.unlink(this, other);
	}


	final protected int findIndex(T target) {
		// Always scans forward with a fresh Finder, whatever reverse would be, and returns -1 when
		// nothing matches.
		return newFinder().find(target);
	}

	@Override
	public final void add(int i, T item) {
		queue.register(new InsertOp(i, item));
	}

	@Override
	public final boolean addAll(final int index, final Collection<? extends T> items) {
		return queue.write(new ResultSupplier<Boolean>() {
			@Override
			public Boolean execute() {
				// Items go in at index, index+1 and onward in order; mark ends just past the last
				// slot used, so mark > index is true exactly when at least one item was inserted.
				int mark = index;
				for (T item : items) {
					queue.register(new InsertOp(mark, item));
					mark++;
				}
				return mark > index;
			}
		});
	}

	@Override
	public final ListIterator<T> listIterator(int start) {
		return new ListItr(start);
	}

	public <TA> TA[] toArray(final TA[] target) {
		return queue.query(new ResultSupplier<TA[]>() {
			@Override
			public TA[] execute() {
				// A target with room for sz items is filled and returned; otherwise a new array is
				// made with target's component type and exactly sz slots.
				int sz = count();
				TA[] arr = target;
				if (arr==null || arr.length<sz) {
					arr = (TA[]) Array.newInstance(target.getClass().getComponentType(), sz);
				}
				for(int i=0; i<sz; i++) {
					arr[i] = (TA) getAt(i);
				}
				return arr;
			}
		});
	}

	@Override
	public T remove(int index) {
		RemoveOp op = new RemoveOp(index, true);
		queue.register(op);
		return op.value;
	}


	/**
	 * Target that several ops map their removals to; apply does no range check and leaves that to
	 * deleteAt.
	 */
	private class RemoveAtOp extends ListOp<T>  {
		private int index;

		RemoveAtOp(int index) {
			this.index = index;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new RemoveAtOp(index);
		}

		@Override
		public OpList<T> apply() {
			deleteAt(index);
			modCount++;
			return OpList.this;
		}
	}


	private class MoveRangeOp extends ListOp<T>  {
		private int from, to;

		MoveRangeOp(int from, int to, boolean ignored) {
			this.from = from;
			this.to = to;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new SwapOp(from, to);
		}

		@Override
		public OpList<T> apply() {
			// A from outside 0..ct-1 changes nothing. to is clamped into range and stored back, so
			// a later map uses the clamped value: with 5 items, from 1 and to 9 becomes swap(1,
			// 4).
			int ct = count();
			if(from>=ct || from<0)
				return null;
			if(to<0)
				to = 0;
			else if(to>=ct)
				to = ct-1;
			swap(from, to);
			modCount++;
			return OpList.this;
		}
	}

	private class SwapRecordOp extends ListOp<T>  {
		private int from, to;

		SwapRecordOp(int from, int to) {
			this.from = from;
			this.to = to;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new SwapOp(from, to);
		}

		@Override
		public OpList<T> apply() {
			modCount++;
			return OpList.this;
		}
	}


	private class ChangeMarkerOp extends ListOp<T>  {
		private int index;

		ChangeMarkerOp(int index) {
			this.index = index;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new RemoveAtOp(index);
		}

		@Override
		public OpList<T> apply() {
			modCount++;
			return OpList.this;
		}
	}

	private class InsertMarkerOp extends ListOp<T>  {
		private int index;
		private T value;

		InsertMarkerOp(int index, T value) {
			this.index = index;
			this.value = value;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new SetOp(index, conv.get(value));
		}

		@Override
		public OpList<T> apply() {
			modCount++;
			return OpList.this;
		}
	}


	private class TouchOp extends ListOp<T>  {
		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new ClearOp();
		}

		@Override
		public OpList<T> apply() {
			modCount++;
			return OpList.this;
		}
	}

	private class ClearIfNonEmptyOp extends ListOp<T>  {
		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new ClearOp();
		}

		@Override
		public OpList<T> apply() {
			if(count()<1)
				return null;
			clearAll();
			modCount++;
			return OpList.this;
		}
	}

	/**
	 * Unlike ClearIfNonEmptyOp, this clears and bumps modCount even when the list is already
	 * empty, so it always reports a change.
	 */
	private class ClearOp extends ListOp<T>  {
		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new ClearOp();
		}

		@Override
		public OpList<T> apply() {
			clearAll();
			modCount++;
			return OpList.this;
		}
	}

	private class RemoveValueOp extends ListOp<T>  {
		private int index;
		private T value;

		RemoveValueOp(T value) {
			this.value = value;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new RemoveAtOp(index);
		}

		@Override
		public OpList<T> apply() {
			// The found index stays in the field so that map and remove(Object) can read it; -1
			// means no match, and apply then returns null.
			int at = findIndex(value);
			index = at;
			if(at<0)
				return null;
			deleteAt(index);
			modCount++;
			return OpList.this;
		}
	}


	private class RemoveOp extends ListOp<T>  {
		private int index;
		private boolean keepValue;
		T value;

		/**
		 * keepValue true keeps the removed item in value for remove(int). false discards it. An
		 * out-of-range index changes nothing and leaves value null.
		 */
		RemoveOp(int index, boolean keepValue) {
			this.index = index;
			this.keepValue = keepValue;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new RemoveAtOp(index);
		}

		@Override
		public OpList<T> apply() {
			if(index<0 || index>=count())
				return null;
			if(keepValue)
				value = takeAt(index);
			else
				deleteAt(index);
			modCount++;
			return OpList.this;
		}
	}

	private class SetOp extends ListOp<T>  {
		private int index;
		private T value;
		T old;

		SetOp(int index, T value) {
			this.index = index;
			this.value = value;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new SetOp(index, conv.get(value));
		}

		@Override
		public OpList<T> apply() {
			old = setAt(index, value);
			modCount++;
			return OpList.this;
		}
	}


	private class SwapOp extends ListOp<T>  {
		private int from, to;

		SwapOp(int from, int to) {
			this.from = from;
			this.to = to;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new SwapOp(from, to);
		}

		@Override
		public OpList<T> apply() {
			// No range check or clamping happens here, unlike MoveRangeOp; swap receives the
			// indices as given.
			swap(from, to);
			modCount++;
			return OpList.this;
		}
	}


	private class InsertSilentOp extends ListOp<T>  {
		private int index;
		private T value;

		InsertSilentOp(int index, T value) {
			this.index = index;
			this.value = value;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new InsertOp(index, conv.get(value));
		}

		@Override
		public OpList<T> apply() {
			modCount++;
			return OpList.this;
		}
	}

	private class InsertOp extends ListOp<T>  {
		private int index;
		private T value;

		InsertOp(int index, T value) {
			this.index = index;
			this.value = value;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new InsertOp(index, conv.get(value));
		}

		@Override
		public OpList<T> apply() {
			// Range checking is left to insertAt; map passes the same index with conv applied to
			// the value.
			insertAt(index, value);
			modCount++;
			return OpList.this;
		}
	}


	/**
	 * index is set only in apply, so map must come after it. Before that it is 0, and the
	 * mirrored insert would go to the front.
	 */
	private class AppendOp extends ListOp<T> {
		private int index;
		private T value;

		AppendOp(T value) {
			this.value = value;
		}

		@Override
		public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
			return dest.new InsertOp(index, conv.get(value));
		}

		@Override
		public OpList<T> apply() {
			// With 3 items, index becomes 3 and the item goes last; map then mirrors it as
			// InsertOp(3, conv.get(value)).
			index = count();
			insertAt(index, value);
			modCount++;
			return OpList.this;
		}
	}



	/**
	 * Scans this list for target; execute follows reverse and wraps the scan in beforeScan and
	 * afterScan, with afterScan in a finally so it runs even when the scan throws.
	 */
	protected class Finder implements ResultSupplier<Integer> {
		protected T target;
		boolean reverse = false;

		ResultSupplier<Boolean> asPredicate() {
			return new ResultSupplier<Boolean>() {
				@Override
				public Boolean execute() {
					return Finder.this.execute() >= 0;
				}
			};
		}

		@Override
		public Integer execute() {
			try {
				beforeScan();
				return reverse ? scanBackward() : scanForward();
			} finally {
				afterScan();
			}
		}

		/**
		 * Forward-only search that ignores reverse and sets target first; the same hooks wrap it.
		 */
		public final int find(T target) {
			this.target = target;
			try {
				beforeScan();
				return scanForward();
			} finally {
				afterScan();
			}
		}

		/*package*/ int scanForward() {
			int ct = count();
			// A null target is matched with isNullAt instead of equals, so target.equals is only
			// ever called on a non-null target; elements may be null either way.
			if(target == null) {
				for (int i = 0; i<ct; i++) {
					if (isNullAt(i))
						return i;
				}
			} else {
				for (int i = 0; i < ct; i++) {
					if (matches(i))
						return i;
				}
			}
			return -1;
		}

		protected boolean matches(int index) {
			// target sits on the left of equals, so it is the target's equals that decides.
			return target.equals(getAt(index));
		}

		protected boolean isNullAt(int i) {
			return getAt(i) == null;
		}


		/*package*/ int scanBackward() {
			int ct = count();
			if(target == null) {
				for (int i = ct - 1; i >= 0; i--) {
					if (isNullAt(i))
						return i;
				}
			} else {
				for (int i = ct - 1; i >= 0; i--) {
					if (matches(i))
						return i;
				}
			}
			return -1;
		}

		protected void afterScan() {

		}

		protected void beforeScan() {

		}
	}

	private class ListItr implements ListIterator<T> {
		private int lastRet = -1;
		/**
		 * Size at creation, used only to check start; start may equal it, which puts the cursor
		 * after the last item.
		 */
		private int expectedSize = count();
		private int cursor;
		/**
		 * Copied from modCount at creation and again after add; the apply of the iterator's remove
		 * and set compares against it.
		 */
		private int expectedModCount;

		public ListItr(int start) {
			if (start < 0 || start > expectedSize)
				throw new IllegalArgumentException();
			cursor = start;
			expectedModCount = modCount;
		}

		private void checkModCount() {
			if (modCount != expectedModCount)
				throw new ConcurrentModificationException();
		}

		private T current() {
			return getAt(lastRet);
		}

		@Override
		public void add(T t) {
			OpList.this.add(cursor, t);
			// With lastRet cleared, a following remove or set throws IllegalStateException until
			// next or previous runs again.
			lastRet = -1;
			// next returns the item after the added one, and the add's own change is expected.
			cursor++;
			expectedModCount = modCount;
		}

		@Override
		public boolean hasNext() {
			// Calls size() each time, so items added or removed elsewhere change the answer.
			return OpList.this.size() > cursor;
		}

		@Override
		public boolean hasPrevious() {
			return cursor > 0;
		}

		@Override
		public T next() {
			lastRet = cursor;
			T o = current();
			cursor++;
			return o;
		}

		@Override
		public int nextIndex() {
			return cursor;
		}

		@Override
		public T previous() {
			if (cursor < 1)
				throw new NoSuchElementException();
			// The cursor moves before the read, so lastRet ends up equal to the new cursor.
			cursor -= 1;
			lastRet = cursor;
			return current();
		}

		@Override
		public int previousIndex() {
			return cursor-1;
		}

		@Override
		public void remove() {
			// Runs as an op so that linked lists get a matching removal; the state checks happen
			// in apply, not here.
			queue.register(new RemoveIteratorOp());
		}

		@Override
		public void set(T t) {
			queue.register(new SetIteratorOp(t));
		}

		private class SetIteratorOp extends ListOp<T>  {
			private int index;
			private T value;

			public SetIteratorOp(T item) {
				value = item;
			}

			@Override
			public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
				return dest.new SetOp(index, conv.get(value));
			}

			@Override
			public OpList<T> apply() {
				// modCount is not bumped, so this iterator stays usable after set; the index is
				// recorded for map before lastRet is cleared.
				checkModCount();
				if (lastRet < 0)
					throw new IllegalStateException();
				index = lastRet;
				outer().setAt(lastRet, value);
				lastRet = -1;
				return OpList.this;
			}
		}

		private class RemoveIteratorOp extends ListOp<T>  {
			private int index;

			public RemoveIteratorOp() {

			}

			@Override
			public <U> ListOp<U> map(OpList<U> dest, OneWayConverter<T, U> conv) {
				return dest.new RemoveOp(index, false);
			}

			@Override
			public OpList<T> apply() {
				// The recorded index is mirrored as a RemoveOp, which range-checks at the other
				// list; modCount is not bumped, so this iterator's expected count still matches.
				// If next had returned index 2, the cursor goes from 3 back to 2.
				checkModCount();
				if (lastRet < 0)
					throw new IllegalStateException();
				index = lastRet;
				outer().takeAt(lastRet);
				lastRet = -1;
				// After next, steps back so the next call to next returns the item that shifted into
				// the removed slot; after previous, the cursor already sits on that slot.
				if (index < cursor)
					cursor--;
				return OpList.this;
			}
		}

		final OpList outer() {
			return OpList.this;
		}
	}

}
