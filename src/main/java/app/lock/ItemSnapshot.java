/*
 * Holds an item together with the view slot index it was found at.
 */
package app.lock;

public class ItemSnapshot<T> {
	public final T item;
	public final int slotIndex;

	ItemSnapshot(T item, int position, int slotIndex, boolean placeholder) {
		this.item = item;
		this.slotIndex = slotIndex;
	}

}
