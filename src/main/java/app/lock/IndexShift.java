/*
 * Remaps indices after one element moves from 'from' to 'to': the moved index maps to 'to', and
 * every index between them shifts one step to close the gap. Example: from 2 to 5 gives shift -1
 * over [3,6), so 4 maps to 3 and 2 maps to 5. Negative indices pass through unchanged.
 */
package app.lock;

public class IndexShift {
	private int shiftEnd;
	private int shift;
	private int shiftStart;

	private int from;
	private int to;

	public IndexShift(int from, int to) {
		setRange(from, to);
	}

	public IndexShift() {
		reset();
	}

	public int remap(int index) {
		if (index < 0)
			return index;
		if (index == from)
			return to;
		if (index >= shiftStart && index < shiftEnd)
			return index + shift;
		return index;
	}

	public void setRange(int from, int to) {
		this.from = from;
		this.to = to;
		if (from < to) {
			shift = -1;
			shiftStart = from + 1;
			shiftEnd = to + 1;
		} else if (from > to) {
			shift = 1;
			shiftStart = to;
			shiftEnd = from;
		} else {
			reset();
		}
	}

	public void reset() {
		from = to = shift = shiftStart = shiftEnd = 0;
	}
}
