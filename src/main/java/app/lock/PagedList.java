/*
 * Keeps a window of slots that mirror positions of this list and exposes them through the content
 * list. requestRange and findItem run on the queue's read side and hand loading to its write side.
 * loadSlot appends a slot to loadedSlots and announces it to content. Inserts, deletes, swaps and
 * clears only rewrite slot positions and set changed, and onChanged then calls commitChanges once.
 * Inserts inside the load window become placeholder pending slots, which loadSlot later moves into
 * loadedSlots.
 */
package app.lock;

import java.util.ArrayList;
import java.util.Iterator;

import c.a.task.Executable;
import c.a.task.ResultSupplier;

//view for a list

public class PagedList<T> extends ListBase<T> {
	public final OpList<T> content;

	/**
	 * One loaded or pending entry. Its position is -1 once the item was deleted or cleared, and
	 * dirty marks a slot whose item was set after loading.
	 */
	public class PageSlot
	{
		int position; //in Source
		T item;
		boolean placeholder; //created for an insert inside the load window
		boolean dirty;
		public ItemSnapshot<T> toSnapshot(int index) {
			return new ItemSnapshot<T>(item, position, index, placeholder);
		}
	}
	/**
	 * Backs content with loadedSlots, so its indices are slot indices. Inserted items take their
	 * position from findIndex, and set throws.
	 */
	private class ItemStorage extends OpList<T> {
		ItemStorage() {
			super(PagedList.this);
		}
		@Override
		protected void deleteAt(int index) {
			loadedSlots.remove(index);
		}
		@Override
		protected void clearAll() {
			loadedSlots.clear();
		}
		@Override
		protected void insertAt(int index, T item) {
			PageSlot slot=new PageSlot();
			slot.item=item;
			slot.position=PagedList.this.findIndex(item);
			loadedSlots.add(index, slot);
		}
		@Override
		protected int count() {
			return loadedSlots.size();
		}
		@Override
		protected T getAt(int index) {
			PageSlot slot=loadedSlots.get(index);
			return (slot==null)?null:slot.item;
		}
		@Override
		protected T setAt(int index, T item) {
			throw new IllegalStateException("set nicht erlaubt");
		}
		@Override
		protected T takeAt(int index) {
			PageSlot slot= loadedSlots.remove(index);
			return (slot==null)?null:slot.item;
		}
		@Override
		protected void swap(int index0, int index1) {
			// Moves the slot from index0 to index1 by removing it and re-adding it; the two slots
			// are not exchanged.
			PageSlot slot= loadedSlots.remove(index0);
			loadedSlots.add(index1, slot);
		}

	}

	/**
	 * Set by structure changes and cleared in onChanged, so commitChanges runs once per batch.
	 */
	private boolean changed=false;
	/**
	 * The last requested window, half-open. While both values are -1, no insert can fall inside
	 * it.
	 */
	private int windowStart=-1;
	private int windowEnd=-1;

	/**
	 * Visits loadedSlots and then pendingSlots, so position updates also reach slots that are not
	 * loaded yet.
	 */
	private Iterable<PageSlot> allSlots=new Iterable<PageSlot>()
	{
		@Override
		public Iterator<PagedList<T>.PageSlot> iterator() {
			return new ItemIterator();
		}
	};
	
	private ArrayList<PageSlot> pendingSlots=new ArrayList<>();
	ArrayList<PageSlot> loadedSlots=new ArrayList<>();
	
	public PagedList() {
		content=new ItemStorage();
	}
	/**
	 * Reuses a pending slot for this position if one exists. A position outside the source adds
	 * nothing. The slot is appended before content is told of the insert at that slot index.
	 */
	final void loadSlot(int index) {
		PageSlot slot=takeOrCreateSlot(index);
		if(slot==null) return;
		int slotIndex=loadedSlots.size();
		loadedSlots.add(slot);
		content.insertSilently(slotIndex, slot.item);
	}

	/**
	 * Records [first,end) as the window and clips it to [0,count()). Example: first -5, end 10 and
	 * count 8 give s 0, c 8 and range 8. Each position already held by a loaded slot is flagged,
	 * and dirty slots in range are collected.
	 */
	private void loadRange(final int first, final int end) {
		windowStart=first;
		windowEnd=end;
		int c=Math.min(count(),end);
		int s=Math.max(0,first);
		if(s>=c) return;
		
		int range=c-s;
		// loaded[i] stands for position s+i.
		final boolean[] loaded=new boolean[range];

		int numLoaded=0;
		final ArrayList<PageSlot> dirty=new ArrayList<>();
		for(PageSlot slot:loadedSlots) {
			int pos=slot.position;
			if(pos<s) continue;
			else if(pos>=c) continue;
			loaded[pos-s]=true;
			numLoaded++;
			if(slot.dirty) dirty.add(slot);
		}
		if(numLoaded>=range&&dirty.size()<1) { // all in range is loaded and dirty is empty
			pendingSlots.clear();
			return;
		}
		
		// The flags, s and c are captured here under the read lock, and the write task uses them
		// as captured.
		queue.runWrite(new Executable()
		{
			@Override
			public void execute() {
				for(PageSlot slot:dirty) {
					slot.dirty=false;
					// Only an item that differs by reference replaces the slot's item, and it is
					// announced through insertMarker at that slot's index.
					T item=getAt(slot.position);
					if(item!=slot.item) {
						slot.item=item;
						content.insertMarker(loadedSlots.indexOf(slot), item);
					}
				}
				for(int i=s;i<c;i++) {
					if(!loaded[i-s]) loadSlot(i);
				}
				// Pending slots taken by loadSlot are already gone, so this drops only the
				// leftovers.
				pendingSlots.clear();
			}
		});
	}

	/**
	 * Finds slot with index
	 * 
	 * @param index 
	 * @return found or created or null if index is outside the source 
	 */

	private PageSlot takeOrCreateSlot(int index) {
		// Pending placeholders are searched first, so an inserted item keeps its placeholder flag
		// when loaded.
		for(int i=0;i<pendingSlots.size();i++) {
			PageSlot slot=pendingSlots.get(i);
			if(slot.position==index) {
				pendingSlots.remove(i); //remove pendingSlot, caller adds it to loadedSlots
				slot.dirty=false;
				return slot;
			}
		}
		if(index<0||index>=count()) return null;
		PageSlot slot=new PageSlot();
		slot.item=getAt(index);
		slot.position=index;
		slot.placeholder=false;
		return slot;
	}
	
	/**
	 * Creates a placeholder for a position inserted inside the window; content does not show it
	 * until loadSlot takes it.
	 */
	private void addPendingSlot(int index) {
		PageSlot slot=new PageSlot();
		slot.item=getAt(index);
		slot.position=index;
		slot.placeholder=true;
		pendingSlots.add(slot);
	}
	@Override
	protected void swap(int index0, int index1) {
		// Treats the swap as a move of index0 to index1 and sets changed only if some slot's
		// position actually changed.
		IndexShift shift=new IndexShift(index0, index1);
		for(PageSlot slot:allSlots) {
			int pos=slot.position;
			slot.position=shift.remap(slot.position);
			changed|=(pos!=slot.position);
		}
	}
	@Override
	protected T takeAt(int index) {
		// Only updates positions; the removed item is not looked up, so callers get null.
		deleteAt(index);
		return null;
	}
	@Override
	protected void deleteAt(int index) {
		//ignore delete -> indexShift
		changed=true;
		// Example: deleting 3 turns positions 2, 3 and 5 into 2, -1 and 4. The slot that was at
		// index stays in its list.
		for(PageSlot slot:allSlots) {
			int pos=slot.position;
			if(pos>index) slot.position=pos-1;
			else if(pos==index) slot.position=-1;
		}
	}
	
	@Override
	protected T setAt(int index, T item) {
		// Only the first loaded slot at this position is marked dirty, and loadRange re-reads its
		// item later. Pending slots are not checked.
		for(PageSlot oslot:loadedSlots) {
			if(oslot.position==index) {
				oslot.dirty=true;
				break;
			}
		}
		return null;
	}
	/**
	 * find slot index in view for a position in source; if not loaded, a load is queued and the next slot index is returned
	 */
	public int findSlotIndex(int index) {
		if(index<0) return -1;
		return queue.query(new IndexFinder(this, index));
	}

	public ItemSnapshot<T> findItem(final Object item) {
		if(item==null) return null;
		return queue.query(new ResultSupplier<ItemSnapshot<T>>()
			{
				@Override
				public ItemSnapshot<T> execute() {
					// Matches by reference. If the item exists only in the source, a load of its
					// position is queued and the snapshot is read at index size, where that load
					// appends the slot.
					int size=loadedSlots.size();
					for(int i=0;i<size;i++) {
						PageSlot slot=loadedSlots.get(i);
						if(slot.item==item) return slot.toSnapshot(i);
					}
					final int indexOf=indexOf(item); //not loaded, look up in source
					if(indexOf<0) return null;
					queue.runWrite(new Executable()
						{
							@Override
							public void execute() {
								loadSlot(indexOf); 
							}
						});
					return loadedSlots.get(size).toSnapshot(size);
				}
			});
	}
	
	public void requestRange(final int start, final int end) {
		// An empty or inverted range is ignored; loading runs in this call, under the read lock.
		if(end<=start) return; //empty range
		queue.runRead(new Executable()
			{
				@Override
				public void execute() {
					loadRange(start, end);
				}
			});
	}

	/**
	 * index must be a current slot index; a position of -1 means the source item was removed.
	 */
	public int getSlotPosition(int index) {
		return loadedSlots.get(index).position;
	}

	public boolean isSlotPlaceholder(int index) {
		return loadedSlots.get(index).placeholder;
	}

	@Override
	protected void onChanged() {
		// Commits only after a structure change set changed, and resets the flag so that repeated
		// calls do nothing.
		if(!changed) return;
		changed=false;
		commitChanges();
	}

	@Override
	protected void onStructureChange() {
		commitChanges();
	}

	@Override
	protected void clearAll() {
		// Positions become -1 but the slots are kept, so content still holds them.
		for(PageSlot slot:allSlots) {
			if(slot.position<0) continue;
			slot.position=-1;
		}
		changed=true;
	}
	/**
	 * Slots at or after index move up by one. A placeholder is added only when index lies inside
	 * the current load window.
	 */
	@Override
	protected void insertAt(int index, T val) {
		changed=true;
		boolean loaded=false;
		for(PageSlot slot:allSlots) {
			int pos=slot.position;
			if(pos>=index) slot.position=pos+1;
			loaded|=(slot.position==index);
		}
		if(loaded) return;
		if(index>=windowStart&&index<windowEnd) {
			// is in loadWindow add to pending
			addPendingSlot(index);
		}
	}
	/**
	 * Walks loadedSlots and then pendingSlots, using sizes captured at creation. It starts on
	 * pending when no slot is loaded.
	 */
	private class ItemIterator implements Iterator<PageSlot> {
		
		boolean onPending=false;
		int index=0;
		int loadedCount=loadedSlots.size();
		int pendingCount=pendingSlots.size();
		
		
		public ItemIterator() {
			onPending=(loadedCount<1);
		}
		@Override
		public boolean hasNext() {
			return (index<(onPending?pendingCount:loadedCount));
		}
		@Override
		public PageSlot next() {
			try {
				return (onPending?pendingSlots.get(index):loadedSlots.get(index));
			} finally {
				// Advances after the return value is taken, and switches to pending after the last
				// loaded slot.
				index++;
				if(!onPending&&index>=loadedCount) {
					onPending=true;
					index=0;
				}
			}
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
	/**
	 * Hook that runs after changes; it does nothing here.
	 */
	protected void commitChanges() {

	}

}
