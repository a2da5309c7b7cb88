/*
 * Tracks a value in the range 0 to 1 that moves with elapsed time. update(time) adds the time
 * since the last call divided by duration when reverse is set, and subtracts it otherwise, then
 * clamps the result. reset puts progress at the start of the chosen direction and complete puts it
 * at the end. reverseAt first advances to the given time, so the elapsed time counts under the old
 * direction before it switches.
 */
package app.anim;

public class TimedProgress implements Progress
{
	private float progress;
	private boolean reverse=false;
	private long lastTime;
	public final long duration;
	
	
	public TimedProgress(long duration) {
		this.duration=duration;
		progress=0;
	}
	
	@Override
	public float getProgress() {
		return progress;
	}

	public boolean isRunning() {
		return (reverse)?(progress<1):(progress>0);
	}
	
	public boolean isAtStart() {
		return (progress==0);
	}
	public float update(long time) {
		if(time==lastTime) return progress;

		// A lastTime of zero or less means no start time has been recorded yet, so the first call
		// moves nothing.
		if(lastTime<=0) { //last <=0 ->not started -> set lastTime to now
			lastTime=time;
			return progress;
		}
		
		if(duration<=0) {
			progress=(reverse)?1:0;
			
		} else {
			// Example: duration 1000, lastTime 500, time 750 gives 0.25; with reverse false,
			// progress goes from 1 to 0.75.
			float value=(float)(time-lastTime)/duration;
			if(reverse) progress+=value;
			else progress-=value;
			if(progress<0) progress=0;
			else if(progress>1) progress=1;
		}
		lastTime=time;
		return progress;
	}

	public float reset(boolean reverse,long time) {
		this.reverse=reverse;
		float p=(reverse)?0:1;
		this.progress=p;
		this.lastTime=time;
		return p;
	}
	public float reverseAt(boolean reverse,long time) {
		update(time);
		this.reverse=reverse;
		return progress;
	}

	public float complete(boolean reverse,long time) {
		this.reverse=reverse;
		float p=(reverse)?1:0;
		this.progress=p;
		this.lastTime=time;
		return p;
	}


}
