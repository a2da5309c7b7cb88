package app.ui.decor;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

import c.a.thread.Registry;
import c.a.thread.Registry.Callback;
import c.a.thread.Registry.Ticket;

class DecorViewObserver
{
	private View decorView;
	private ArrayList<Ticket> pending=new ArrayList<>(); // list of tickets to call
	private Runnable refreshTask=new Runnable() {
		public void run() {
			refresh();
		}
	};
	
	public DecorViewObserver() {
		Registry.addCallback(new Callback()
		{
		});
	}
	
	private void refresh() {
		if(decorView==null) return;
		dispatchAll(Registry.snapshotTickets());
	}

	/**
	 * Current tickets go first, then pending ones; a ticket sent from the snapshot is already out
	 * of pending when the copy is taken.
	 */
	private void dispatchAll(Ticket[] items) {
		View view=decorView;
		if(view==null) return;
		Context ctx=view.getContext();
		if(items!=null&&items.length>0) {
			for(int i=0;i<items.length;i++) dispatchOne(items[i],ctx);
		}
		ArrayList<Ticket> list;
		// Copied under the lock because dispatchOne removes from pending while the loop runs.
		synchronized(pending) {
			if(pending.size()<1) return;
			// only if some tickets are available
			list=new ArrayList<Ticket>(pending);
		}
		//dispatch waiting ones
		for(Ticket ticket:list) dispatchOne(ticket,ctx);
	}

			
	/**
	 * dispatch one ticket to DecorViewDispatcher
	 *  
	 * @param ticket of one context
	 * @param ctx context of the DecorView
	 *  
	 * @return true if ticket was dispatched 
	 */
	private boolean dispatchOne(Ticket ticket, Context ctx) {
		if(ticket==null) return false;
		// Removed before the type check, so a ticket whose lock is not a DecorViewDispatcher
		// leaves pending without being released.
		synchronized(pending) {
			// no longer pending
			pending.remove(ticket);
		}
		Object lock=ticket.getLock();
		if(!(lock instanceof DecorViewDispatcher)) return false;
		// A throwing callback is ignored so the ticket is still released.
		try {
			((DecorViewDispatcher)lock).onPluginStateChanged(ctx,ticket.isActive(),ticket.isReleased());
		} catch(Throwable t) {}
		ticket.release();
		return true;
	}

	public void setDecorView(View decorView) {
		synchronized(pending) {
			// The same view again is a no-op; a refresh is posted to the view's thread only when
			// tickets are pending.
			if(this.decorView==decorView) return;
			this.decorView=decorView;
			if(decorView!=null&&pending.size()>0) {
				// if a view is available and pending tickets wait to be dispatched
				// dispatch them
				this.decorView.post(refreshTask);
			}
		}		
	}
}
