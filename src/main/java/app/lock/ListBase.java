/*
 * Base list that reads its count and items through a SyncLink. It starts with an identity link
 * over an internal SimpleList, whose converter returns values unchanged. detachView replaces that
 * link with a duplicate of the given view and switches the view to identity.
 */
package app.lock;

public abstract class ListBase<T> extends OpList<T> {
	
	private class IdentityStorage extends SyncLink<T, T>
	{
		private SimpleList<T> storage;

		public IdentityStorage() {
			storage = new SimpleList<>();
			this.target = storage;
			this.source = storage;
			this.converter = new OneWayConverter<T, T>()
				{
					@Override
					public T get(T nach) {
						return nach;
					}
				};
			this.twin = this;
		}

	}
	private SyncLink<?, T> source;

	public ListBase() {
		this.source = new IdentityStorage();
	}

	@Override
	protected int count() {
		return source.source.count();
	}

	@Override
	protected T getAt(int index) {
		return source.valueAt(index);
	}

	@Override
	void detachView(SyncLink<?, T> view) {
		source = view.duplicate();
		view.useIdentity();
	}

}
