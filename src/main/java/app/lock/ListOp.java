/*
 * Wraps a list edit as an Executable task: apply returns the list whose views receive it, and each
 * linked view gets the task except the one it arrived from.
 */
package app.lock;

import c.a.task.Executable;

abstract class ListOp<T> implements Executable {
	abstract OpList<T> apply();

	/**
	 * Attaches this task to every view of the target except the given one; execute passes null and
	 * so reaches all.
	 */
	final void dispatchTo(OpList<?> view) {
		OpList<T> target = apply();
		// A null list from apply ends the hand-off with no view attached.
		if (target == null)
			return;
		for (SyncLink<T, ?> link : target.views) {
			if (link.target != view)
				link.attach(this, target);
		}
	}

	public final void execute() {
		dispatchTo(null);
	}

	public abstract <U> ListOp<U> map(OpList<U> target, OneWayConverter<T, U> c);
}
