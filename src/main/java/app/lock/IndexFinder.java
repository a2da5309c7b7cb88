/*
 * Answers which view slot holds a source position: -1 if the position is past the source end, the
 * slot index if the slot is loaded, and otherwise the current slot count after queueing a load.
 */
package app.lock;

import c.a.task.ResultSupplier;

class IndexFinder implements ResultSupplier<Integer> {
	final PagedList list;
	final int index;

	IndexFinder(PagedList list, int pos) {
		this.list = list;
		this.index = pos;
	}

	@Override
	public Integer execute() {
		int count = list.count();
		if (index >= count)
			return -1;
		int size = list.loadedSlots.size();
		for (int i = 0; i < size;i++)
			if (((PagedList.PageSlot) list.loadedSlots.get(i)).position == index)
				return i;
		//not found -> enqueue load action
		list.queue.runWrite(new InsertAction(this));
		// The queued load appends at the end of loadedSlots, so the slot will land at this index.
		return size; //position to add 
	}
}
