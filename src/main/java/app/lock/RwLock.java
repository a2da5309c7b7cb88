package app.lock;

import c.a.task.Executable;
import c.a.task.ResultSupplier;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Stack;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.LockSupport;

/**
 * Readers/Writers-Lock mit threadbezogener Reentranz.
 * <p>
 * Jeder Thread führt Zähler und einen Stack seiner Lock-Anforderungen. Ein Read-Lock
 * innerhalb eines Write-Locks bleibt im Schreibmodus, ein Read-Lock kann zu einem
 * Write-Lock erweitert werden.
 * <p>
 * Zustandswechsel werden über eine Tabelle von Übergängen behandelt, die nach
 * globalem Zustand sowie altem und neuem Modus des Threads indiziert ist.
 * Ein optional gesetzter priorisierter Thread wird bei der Vergabe eines freien
 * Locks bevorzugt. Beim Verlassen des Schreibmodus wird der Write-Hook ausgeführt.
 */
public class RwLock {
	/**
	 * Order matters: the ordinals 0 to 2 feed stateIndex, so reordering or adding a constant
	 * changes the table layout and its size of 27.
	 */
	private enum Mode { Leer, Lesen, Schreiben };
	
	/**
	 * Weak keys let slots of threads that are gone be dropped. The map also serves as the monitor
	 * guarding all shared lock state below.
	 */
	private WeakHashMap<Thread,ThreadSlot> slots = new WeakHashMap<>();
	
	private ArrayList<ThreadSlot> waitingReaders = new ArrayList<>();
	private ArrayList<ThreadSlot> waitingWriters = new ArrayList<>();
	private ArrayList<ThreadSlot> activeReaders = new ArrayList<>();
	private ThreadSlot priorityWaiter;
	private ThreadSlot writer;
	private Mode state = Mode.Leer;
	private Transition[] transitions;
	private Executable writeHook;

	private interface Transition{
		void apply(ThreadSlot slot);
	}

	/**
	 * Zustand eines Threads: Lock-Zähler, Stack der angeforderten Modi und Warteflag
	 */
	private class ThreadSlot {
		private int readCount;
		private int writeCount;
		/**
		 * Starts true, so a new slot parks on its first acquisition until a transition grants the
		 * lock.
		 */
		private AtomicBoolean waiting = new AtomicBoolean(true);
		/**
		 * Records each nested request, so a release decrements the counter of that request rather
		 * than the one for the current mode.
		 */
		private Stack<Mode> modeStack = new Stack<Mode>();
		private Mode mode = Mode.Leer;
		boolean priority;

		/** schwache Referenz auf den zugehörigen Thread
		 */
		final WeakReference<Thread> threadRef;
		
		/**
		 * @param current Thread, zu dem der Slot gehört
		 * @param parkOnStart wird nicht ausgewertet
		 */
		public ThreadSlot(Thread current, boolean parkOnStart){
			threadRef = new WeakReference<Thread>(current);
		}
		
		/**
		 * Meldet einen Moduswechsel des Threads an das Lock
		 */
		private void changeMode(Mode old) {
			// The argument is the mode before the change, and mode already holds the new one.
			// Equal modes, as with a read nested in a write, need no transition.
			Mode neu = mode;
			if (old == neu) {
				return;
			}
			transition(this,old,neu);
		}

		/**
		 * Behandelt Aufhebung eines bereits erhaltenen Locks
		 * <p>
		 * Setzt Modus der Locks aktuellen Thread
		 *
		 * @return Modus vor der Freigabe
		 */
		private Mode releaseLock() {
			Mode old = mode;
			Mode top = modeStack.pop();
			if (top == Mode.Schreiben) {
				writeCount--;
			} else {
				readCount--;
			}
			// Write dominates: releasing an inner read while a write is still held keeps
			// Schreiben.
			if (writeCount > 0){
				mode = Mode.Schreiben;
			} else if (readCount > 0) {
				mode = Mode.Lesen;
			} else {
				mode = Mode.Leer;
			}
			changeMode(old);
			return old;
		}

		/**
		 * Behandelt Bestimmung, ob der Thread warten muss oder das Lock weiterreicht.
		 * <p>
		 * Setzt Modus bei entsprechenden Bedingungen abhängig vom Eingabeparameter
		 *
		 * @param m angefordertes Lock
		 * @return neuer Modus des Threads
		 */
		private Mode acquireLock(Mode m) {
			// The new mode is set and queued in one step under the monitor, so grantNext never sees
			// a waiting mode without its queue entry.
			synchronized(slots){
				Mode old = mode;
				switch(m){
				case Leer:
					throw new IllegalStateException("Leer");
				case Lesen:
					readCount++;
					// A read nested in a write keeps Schreiben, so changeMode sees no change and the
					// thread goes on without waiting.
					mode = (writeCount > 0 ? Mode.Schreiben : Mode.Lesen);
					break;
				case Schreiben:
					writeCount++;
					mode = Mode.Schreiben;
				}
				modeStack.push(m);
				changeMode(old);
				return mode;
			}
		}

		/**
		 * Parkt den aktuellen Thread, bis das Warteflag zurückgesetzt ist.
		 * Ein zwischenzeitlicher Interrupt wird danach wiederhergestellt.
		 */
		private void parkUntilSignalled(){
		    boolean interrupted = false;
		    // Loops because park may return spuriously; only wake clearing the flag ends the wait.
		    // Thread.interrupted clears the interrupt, so park does not keep returning at once.
		    while (waiting.get()) {
				LockSupport.park();
		        if (Thread.interrupted())
		            interrupted = true;
		    }
		    if (interrupted) {
		        Thread.currentThread().interrupt();
			}
		}
		
		/**
		 * Tritt aus dem internen Wartezustand heraus
		 */
		public void wake(){
			setWaiting(false);
		}

		/**
		 * fordert das Lock an, wartet auf die Zuteilung und führt danach die Funktion aus
		 *
		 * @param r auszuführende Funktion
		 * @param mode angefordertes Lock (Lesen oder Schreiben)
		 * @return Ergebnis von r
		 */
		public <T> T runLocked(ResultSupplier<T> r,Mode mode){
			// Outside the try, so if the transition throws, no release is attempted.
			acquireLock(mode);
			try{
				// Returns at once when an earlier grant cleared the flag and no transition has
				// since rearmed it, as in nested calls.
				parkUntilSignalled();
				return r.execute();
			}
			finally{
				releaseLock();
			}
		}

		/**
		 * fordert das Lock an, wartet auf die Zuteilung und führt danach die Funktion aus
		 *
		 * @param r auszuführende Funktion
		 * @param mode angefordertes Lock (Lesen oder Schreiben)
		 */
		public void runLockedVoid(Executable r, Mode mode) {
			acquireLock(mode);
			try{
				parkUntilSignalled();
				r.execute();
			}
			finally{
				releaseLock();
			}
		}

		/**
		 * Setzt Wartezustandsflag
		 *
		 * @param pwaiting neuer Wert; beim Wechsel auf <code>false</code> wird der Thread geweckt
		 */
		public void setWaiting(boolean pwaiting) {
			boolean oldWaiting = waiting.getAndSet(pwaiting);
			// Unparks only on the change from true to false. An unpark before park leaves a
			// permit, so a wake that races ahead of park is not lost.
			if (oldWaiting && !pwaiting) {
				LockSupport.unpark(threadRef.get());
			}
		}

		/**
		 * Setzt Wartezustandsflag neu, so dass der Thread beim nächsten Warten parkt
		 */
		public void suspend() {
			setWaiting(true);
		}
	}

	/** Standard-Constructor, der alle Zustandsübergänge festlegt.
	 *
	 */
	public RwLock(){
		initTransitions();
	}
	
	private void initTransitions(){
		// 3 global states times 3 old modes times 3 new modes.
		transitions = new Transition[27];

		setTransition(Mode.Leer, Mode.Leer, Mode.Lesen, new Transition(){
			/*
			 * Freies Lock: der Thread erhält sofort das Lesen-Lock
			 */
			@Override
			public void apply(ThreadSlot request) {
				activeReaders.add(request);
				request.wake();
				state = Mode.Lesen;
			}
		});
		setTransition(Mode.Leer, Mode.Leer, Mode.Schreiben, new Transition(){
			/*
			 * Freies Lock: der Thread erhält sofort das Schreiben-Lock
			 */
			@Override
			public void apply(ThreadSlot request) {
				writer = request;
				request.wake();
				state = Mode.Schreiben;
			}
		});
		setTransition(Mode.Lesen, Mode.Leer, Mode.Lesen, new Transition(){
			/*
			 * Bei bestehenden Reader-Locks wird das Lesen-Lock sofort erteilt,
			 * sofern kein Writer wartet; sonst wartet der Thread.
			 */
			@Override
			public void apply(ThreadSlot request) {
				// Waiting writers take precedence, so a steady stream of readers cannot starve
				// them.
				if(waitingWriters.size()> 0) {
					waitingReaders.add(request);
				}else {
					activeReaders.add(request);
					request.wake();
				}
			}
		});
		setTransition(Mode.Lesen, Mode.Leer, Mode.Schreiben, new Transition(){
			/*
			 * Bei aktiven Reader-Locks wartet der Thread auf das Schreiben-Lock.
			 */
			@Override
			public void apply(ThreadSlot request) {
				waitingWriters.add(request);
			}
		});
		setTransition(Mode.Lesen, Mode.Lesen, Mode.Schreiben, new Transition(){
			/*
			 * Verwandelt Lesen-Lock in Schreiben-Lock
			 */
			@Override
			public void apply(ThreadSlot request) {
				// Upgrade: the thread gives up its read slot first and waits as a writer if other
				// readers remain. suspend is needed because its flag was cleared when the read was
				// granted.
				if(!activeReaders.remove(request)){
					throw new IllegalStateException();
				}
				if(activeReaders.size() > 0){
					waitingWriters.add(request);
					request.suspend();
				}else{
					state = Mode.Schreiben;
					if(writer != null){
						throw new IllegalStateException();
					}
					// A prioritized or earlier waiting writer goes first, and the upgrading thread
					// queues behind it and parks.
					if(waitingWriters.remove(priorityWaiter)){
						writer = priorityWaiter;		//sofort wirksamer priorisierter Thread
						waitingWriters.add(request);	//Thread tritt wieder in die Warteliste ein
						request.suspend();				//Thread wird suspended
						priorityWaiter.wake();				//priorisierter Thread wird geweckt
					} else {
						if(waitingWriters.size() > 0){
							writer = pollWaitingWriter();	//erster Thread kann Schreiben-Lock setzen
							waitingWriters.add(request);	//Thread tritt wieder in die Warteliste ein
							request.suspend();				//Thread wird suspended
							writer.wake();					//neuer Writer wird geweckt
						}else{
							writer = request;	//dieser Thread kann gleich weitermachen
						}
					}
				}
			}
		});
		setTransition(Mode.Lesen, Mode.Lesen, Mode.Leer, new Transition(){
			@Override
			public void apply(ThreadSlot request) {
				if(!activeReaders.remove(request)){
					throw new IllegalStateException();
				}
				// Rearms the flag, so the next acquisition by this thread parks until granted.
				request.suspend();				//Thread wird suspended
				if(activeReaders.size() < 1){
					state =Mode.Leer;
					grantNext();
				}
			}
		});

		setTransition(Mode.Schreiben,Mode.Leer,Mode.Lesen,new Transition(){
			@Override
			public void apply(ThreadSlot request) {
				if(writer==null){
					throw new IllegalStateException();
				}
				waitingReaders.add(request);
			}
		});
		setTransition(Mode.Schreiben,Mode.Leer,Mode.Schreiben,new Transition(){
			@Override
			public void apply(ThreadSlot request) {
				if(writer==null){
					throw new IllegalStateException();
				}
				// A thread whose own mode is Leer cannot be the current writer.
				if(writer == request){
					throw new IllegalStateException();
				}
				waitingWriters.add(request);
			}
		});
		setTransition(Mode.Schreiben, Mode.Schreiben,Mode.Leer,new Transition(){
			@Override
			public void apply(ThreadSlot request) {
				if(writer != request){
					throw new IllegalStateException();
				}
				// The hook runs while the write lock is still held and inside the slots monitor,
				// so all other lock calls block until it returns. finally still releases when the
				// hook throws, and that exception then leaves releaseLock.
				try{
					runWriteHook();
				}finally{
					writer = null;
					request.suspend();
					state = Mode.Leer;
					grantNext(); //schaltet nächsten wartenden Thread frei
				}
			}
		});
		setTransition(Mode.Schreiben, Mode.Schreiben,Mode.Lesen,new Transition(){
			@Override
			public void apply(ThreadSlot request) {
				if(writer != request){
					throw new IllegalStateException();
				}
				try{
					runWriteHook();
				}finally{
					// Downgrade: the thread keeps reading without parking, since its flag is still
					// false. Waiting readers join only if no writer waits; queued writers wait
					// until the readers drain.
					writer = null;
					activeReaders.add(request);
					state = Mode.Lesen;
					if(waitingWriters.size() < 1){
						if(waitingReaders.size() > 0){
							activeReaders.addAll(waitingReaders);
							for(ThreadSlot slot: waitingReaders){
								slot.wake();
							}
							waitingReaders.clear();
						}
					}
				}
			}
		});
		// Every other combination, for example a release while the global state is Leer, breaks
		// the invariants.
		Transition explosion = new Transition(){
			@Override
			public void apply(ThreadSlot request) {
				throw new IllegalStateException();
			}
		};
		for (int i = 0; i < transitions.length; i++) {
			if(transitions[i]==null){
				transitions[i] = explosion;
			}
		}
	}
	private void setTransition(Mode oldState,Mode old,Mode neu,Transition trans){
		transitions[stateIndex(oldState,old,neu)]=trans;
	}
	private int stateIndex(Mode oldState, Mode old, Mode neu) {
		// Example: global Lesen (1), old Lesen (1), new Schreiben (2) gives 9 + 3 + 2 = 14.
		return oldState.ordinal()*9+old.ordinal()*3+neu.ordinal();
	}
	
	/**
	 * 
	 * @return slot für aktuellen Thread
	 */
	private ThreadSlot currentSlot(){
		return slotFor(Thread.currentThread());
	}
	/**
	 * 
	 * @return der nächste wartende Writer oder <code>null</code>
	 */
	private ThreadSlot pollWaitingWriter(){
		if(waitingWriters.isEmpty()){
			return null;
		}
		return waitingWriters.remove(0);
	}

	/** ermittelt den ThreadSlot für einen Thread, nötigenfalls durch neue Instanzierung
	 *
	 * @param t Thread
	 * @return Slot des Threads
	 */
	private ThreadSlot slotFor(Thread t){
		// The monitor is reentrant, so callers already holding slots, such as setPriorityThread,
		// may call this.
		synchronized(slots){
			ThreadSlot slot =  slots.get(t);
			if(slot != null){
				return slot;
			}
			slot = new ThreadSlot(t,false);
			slots.put(t, slot);
			return slot;
		}
	}

	private static boolean isAlive(Thread t){
		// A thread not yet started counts as alive; a cleared reference counts as dead.
		return t != null && t.getState() != Thread.State.TERMINATED;
	}
	private void transition(ThreadSlot slot,Mode old,Mode neu){
		synchronized(slots){
			transitions[stateIndex(state,old,neu)].apply(slot);
		}
	}
	private void runWriteHook(){
		Executable r = writeHook;
		if(r!= null){
			r.execute();
		}
	}
	private void clearPriorityThread(){
		if(priorityWaiter == null){
			return;
		}
		priorityWaiter.priority = false;
		priorityWaiter = null;
	}
	
	/**
	 * führt beim Verlassen des Schreibmodus das angegebene Executable aus.
	 * <p>
	 * Für alle Threads wird das Executable wirksam
	 *
	 * @param hook auszuführendes Executable oder <code>null</code>
	 */
	public void setWriteHook(Executable hook){
		synchronized(slots){
			writeHook = hook;
		}
	}
	/**
	 * trägt den angegebenen Thread als priorisierten Thread ein.
	 * <p>
	 * Nur ein priorisierter Thread ist erlaubt; <code>null</code> oder ein beendeter Thread
	 * löscht den aktuellen priorisierten Thread
	 *
	 * @param prioritized zu priorisierender Thread
	 */
	public void setPriorityThread(Thread prioritized){
		synchronized(slots){
			if(prioritized == null){
				clearPriorityThread();
				return;
			}
			ThreadSlot slot = slotFor(prioritized);
			Thread t = slot.threadRef.get();
			if(!isAlive(t)){
				clearPriorityThread();
				return;
			}
			if(priorityWaiter == null){
				priorityWaiter = slot;
				slot.priority = true;
			} else if(priorityWaiter.threadRef != slot.threadRef){
				throw new IllegalStateException("nur ein PriorityThread ist erlaubt");
			}
		}
	}
	/**
	 * 
	 * @return priorisierter Thread oder <code>null</code>; ein beendeter Thread wird dabei ausgetragen
	 */
	public Thread getPriorityThread(){
		synchronized(slots){
			if(priorityWaiter == null){
				return null;
			}
			Thread t = priorityWaiter.threadRef.get();
			if(!isAlive(t)) {
				priorityWaiter = null;
				t = null;
			}
			return t;
		}
	}
	/**
	 * übernimmt eingetragenen PriorisierungsThread von eingetragenen RwLock
	 *
	 * @param from RwLock, dessen priorisierter Thread übernommen wird
	 */
	void inheritPriority(RwLock from){
		if(from == null)
			return;
		// Reading and setting take each lock's monitor separately, so the two steps are not
		// atomic. Throws if this lock already has another priority thread.
		Thread t = from.getPriorityThread();
		if(t != null){
			setPriorityThread(t);
		}
	}
	/**
	 * liest RW-gesperrt und liefert das Ergebnis zurück
	 * @param r auszuführende Read-Funktion
	 * @return <i>t</i> gelesen
	 */
	public <T> T read(ResultSupplier<T> r) {
		return currentSlot().runLocked(r,Mode.Lesen);
	}
	
	/**
	 * schreibt RW-gesperrt aktuell definiertes <i>t</i>
	 * @param r auszuführende Write-Funktion
	 */
	public <T> T write(ResultSupplier<T> r) {
		return currentSlot().runLocked(r,Mode.Schreiben);
	}
	/** schreibt RW-gesperrt aktuell definiertes <i>t</i>
	 * @param r auszuführende Write-Funktion
	 */
	public void runWrite(Executable r) {
		currentSlot().runLockedVoid(r,Mode.Schreiben);
	}
	/** liest RW-gesperrt
	 * @param r auszuführende Read-Funktion
	 */
	public void runRead(Executable r) {
		currentSlot().runLockedVoid(r,Mode.Lesen);
	}

	/**
	 * Vergibt das freie Lock: zuerst an den priorisierten Thread, sonst an den
	 * nächsten wartenden Writer, sonst an alle wartenden Reader.
	 */
	private void grantNext(){
		// Preconditions: no writer and no active reader, called inside the slots monitor.
		if(writer != null){
			throw new IllegalStateException();
		}
		if(activeReaders.size() > 0){
			throw new IllegalStateException();
		}
		if(priorityWaiter != null){
			// The mode of the priority thread tells which queue it waits in. Leer means it is not
			// waiting, and the normal order applies.
			switch(priorityWaiter.mode){
			case Lesen:
				if(!waitingReaders.remove(priorityWaiter)){
					throw new IllegalStateException();
				}
				activeReaders.add(priorityWaiter);
				// Other readers join only while no writer waits, which keeps writer precedence.
				if(waitingWriters.size() < 1){
					activeReaders.addAll(waitingReaders);
					waitingReaders.clear();
				}
				state = Mode.Lesen;
				// activeReaders was empty on entry, so every slot woken here is a newly granted
				// reader.
				for(ThreadSlot slot : activeReaders){
					slot.wake();
				}
				return;
			case Schreiben:
				if(!waitingWriters.remove(priorityWaiter)){
					throw new IllegalStateException();
				}
				writer = priorityWaiter;
				state = Mode.Schreiben;
				priorityWaiter.wake();
				return;
			case Leer:
				//Nichts tun
			}
		}
		// Writers are served first come, first served.
		writer = pollWaitingWriter();
		if(writer != null){
			state = Mode.Schreiben;
			writer.wake();
			return;
		}
		if(waitingReaders.size() > 0){
			activeReaders.addAll(waitingReaders);
			waitingReaders.clear();
			state = Mode.Lesen;
			for(ThreadSlot slot : activeReaders){
				slot.wake();
			}
			return;
		}
		state = Mode.Leer;
	}
}
