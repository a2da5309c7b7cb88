/*
 * A one-method mapping, so a lambda or method reference can implement it.
 */
package app.lock;

/**
 * Maps a Von value to a Nach value, in one direction only.
 */
public interface OneWayConverter<Von,Nach>
{
    public Nach get(Von k);
}
