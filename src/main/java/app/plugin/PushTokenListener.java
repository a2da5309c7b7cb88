/*
 * Callback with a single method, so a lambda can serve as the listener.
 */
package app.plugin;

/**
 * Receives the push token whenever the messaging service gets a new one.
 */
public interface PushTokenListener
{
	public void onTokenRefreshed(String token);
}
