/*
 * Declares a mapping between two types: convert turns an original into a result object, and get
 * turns a result back into an original.
 */
package app.lock;

public interface Converter<Von, Nach> {
	public Nach convert(Von original, Nach result);

	public Von get(Nach result);
}
