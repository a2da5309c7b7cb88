/*
 * Builds a prefetch target. extra is clamped to [0,total-1], which forces next to true at the top
 * and to false at the bottom. The end then drops by one when next is set and referencePos is at
 * least extra, and rises by one when next is clear and referencePos is at most extra. Example:
 * total 10, ref 2, extra 3, next false gives lastPage 4 and forward true.
 */
package app.lock;

public class PrefetchRange {
	public final boolean forward;
	public final int lastPage;

	public static PrefetchRange compute(int total, int referencePos, int extra, boolean next) {
		if (total < 1)
			return null;
		int lastPos = total - 1;
		if (referencePos < 0 || referencePos > lastPos)
			return null;

		int page = extra;
		if (page >= lastPos) {
			next = true;
			page = lastPos;
		} else if (page <= 0) {
			next = false;
			page = 0;
		}

		int end = page;
		if (next && referencePos >= extra)
			end--;
		if (!next && referencePos <= extra)
			end++;

		end = Math.max(0, Math.min(end, lastPos));
		int start = Math.max(0, Math.min(referencePos, lastPos));

		return new PrefetchRange(start, end, !next);
	}

	private PrefetchRange(int from, int to, boolean increment) {
		lastPage = to;
		forward = increment;
	}
}
