/*
 * Write-queue task that loads the finder's source position into its list as a new slot at the end.
 */
package app.lock;

import c.a.task.Executable;

class InsertAction implements Executable {
	final IndexFinder finder;

	InsertAction(IndexFinder finder) {
		this.finder = finder;
	}

	@Override
	public void execute() {
		finder.list.loadSlot(finder.index);
	}
}
