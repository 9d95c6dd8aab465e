/*
 * A singleton event bus: add appends events to a FIFO queue and wakes a single pump thread, which
 * takes each event and passes it to the handlers registered under the event's fully qualified
 * class name. startUp must run before anything is dispatched, though add queues events at any
 * time. shutDown clears the running flag and wakes the pump so it can exit. The queue's monitor
 * guards every queue access and also carries the wait and notify between add and poll.
 */
package m2m.smartcon3.event;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class DefaultEventManager implements I_EventManager {
	/**
	 * FIFO of pending events; every access holds this list's monitor.
	 */
	LinkedList<I_Event> eq = new LinkedList<I_Event>();
	/**
	 * Lists are copy-on-write so dispatch can iterate while handlers are being added or removed.
	 */
	ConcurrentHashMap<String, List<I_EventHandler>> eventHandlerMap = new ConcurrentHashMap<String, List<I_EventHandler>>();
	Thread eventPumpThread;	
	boolean eventThreadRunning;

	/*Singleton Pattern*/
	private static DefaultEventManager instance=null;

	public static synchronized DefaultEventManager getInstance(){
		if(instance==null){
			instance = new DefaultEventManager();
			return instance;
		}
		return instance;
	}

	private DefaultEventManager(){
	
	}

	@Override
	public void startUp() {
		eventPumpThread = new Thread(new Runnable() {							
			@Override
			public void run() {
				// poll blocks until an event arrives, so the 10 ms sleep is reached only when poll
				// returns null during shutdown.
				while (eventThreadRunning) {
					try {
						I_Event ev = poll();
						if (ev != null) {
							dispatchEvent(ev);
						} else {
							Thread.sleep(10);
						}
					} catch (Exception e) {
						e.printStackTrace();
						continue;
					}
				}
			}
		});
		
		// The flag is set before start so the thread's first loop check sees true.
		eventThreadRunning = true;
		eventPumpThread.start();
	}

	@Override
	public void shutDown() {
		eventThreadRunning = false;
		// Handlers are discarded, so a later startUp needs them registered again.
		eventHandlerMap.clear();
		
		synchronized (eq) {
			eq.notify();	
		}
	}

	private void dispatchEvent(I_Event ev) {
		try {
			// The key is the runtime class name, e.g. m2m.smartcon3.event.DefaultEvent, so a
			// handler registered under a superclass name never receives subclass events.
			List<I_EventHandler> ehList = eventHandlerMap.get(ev.getClass().getName());
			if (ehList != null) {
				for (I_EventHandler eh : ehList) {
					eh.handleEvent(ev);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public synchronized void registerEventHandler(String eventClassName, I_EventHandler myhandler) {
		List<I_EventHandler> ehList = eventHandlerMap.get(eventClassName);
		if(ehList == null) {
			ehList = new CopyOnWriteArrayList<I_EventHandler>();
			eventHandlerMap.put(eventClassName, ehList);
		}
		
		// Registering the same handler twice under one name stores it once.
		if(!ehList.contains(myhandler))  // check duplication  
			ehList.add(myhandler);
	}

	@Override
	public synchronized I_EventHandler unregisterEventHandler(String eventClassName) {
		// Returns the first handler of the removed list, or null when none was registered.
		List<I_EventHandler> ehList = eventHandlerMap.remove(eventClassName);
		return (ehList == null || ehList.isEmpty()) ? null : ehList.get(0);
	}

	/**
	 * Removes the handler from the list of every name and returns it if it was found in at least
	 * one list, else null.
	 */
	public synchronized I_EventHandler unregisterEventHandler(I_EventHandler eventHandler) {
		I_EventHandler removed = null;
		for (List<I_EventHandler> eventHandlerList : eventHandlerMap.values()) {
			if (eventHandlerList.remove(eventHandler))
				removed = eventHandler;
		}
		return removed;
	}
	
	protected I_Event poll() throws InterruptedException {
		I_Event ev = null;
		
		synchronized (eq) {
			while (true) {
				ev = eq.poll();
				if (ev != null)
					return ev;
				else 
					eq.wait();
				
				// A wake-up with an empty queue and the flag cleared is the shutdown signal.
				if (!this.eventThreadRunning)
					return null;
			}
		}
	}

	public boolean add(I_Event e) {
		synchronized (eq) {
			eq.add(e);	
			// notify wakes the one pump thread that may be waiting in poll.
			eq.notify();		
		}
		return true;
	}
}
