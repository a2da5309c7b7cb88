/*
 * Supplies the current progress as a float; ProgressAnimation reads it on every getValue.
 */
package app.anim;

public interface Progress
{
	float getProgress();
}
