/*
 * Singleton event hub. add() copies each event into every open event logger and then queues it,
 * and a pump thread started by the constructor takes events off the queue and passes each one to
 * the handler registered under its class name. Event loggers are per-client queues with ids 0..49:
 * getNewEventLoggerId hands them out and getEvent drains them one event at a time. A logger whose
 * recorded access time is more than a minute old is reclaimed the next time a new id is requested.
 */
package m2m.smartcon3.core;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;

import m2m.smartcon3.event.I_Event;
import m2m.smartcon3.event.I_EventHandler;
import m2m.smartcon3.event.I_EventManager;
import m2m.util.MyLog;

public class EventManager implements I_EventManager, Serializable {
	/**
	 * Main dispatch queue, used first in, first out: add appends at the tail and poll removes from
	 * the head.
	 */
	List<I_Event> eq;
	/**
	 * Maps each logger id to its pending copies of events; only add feeds these lists.
	 */
	Hashtable<Integer, List<I_Event>> eventLoggerTable = new Hashtable<Integer, List<I_Event>>();
	/**
	 * Maps each logger id to its last recorded access time, which getNewEventLoggerId compares
	 * against a 60-second limit.
	 */
	Hashtable<Integer, Date> lastAccessTimeToEventLogger = new Hashtable<Integer, Date>();
	/**
	 * One handler per event class name; registering again under the same name replaces the
	 * previous handler.
	 */
	Hashtable<String, I_EventHandler> eventHandlerMap;
	
	Thread eventPumpThread;
	/**
	 * Loop flag for the pump thread. shutDown clears it, so the loop ends at its next check.
	 */
	boolean eventThreadRunning;
	private static EventManager instance 				= null;
	
	/**
	 * Creates the instance on first call, which also starts the pump thread; synchronized so
	 * concurrent first calls still create only one.
	 */
	public static synchronized EventManager getInstance() {
		if ( instance == null ) {
			instance = new EventManager();
			return instance;
		} else {
			return instance;
		}
	}
	
	private EventManager() {
		// Wrapped as a synchronized list because callers of add and the pump thread use it from
		// different threads.
		eq = Collections.synchronizedList(new LinkedList());
		eventHandlerMap = new Hashtable<String, I_EventHandler>();
		
		startUp();
	}
	
	@Override
	public void startUp() {
		eventPumpThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while(eventThreadRunning) {
					try {
						I_Event ev = poll();
						if (ev != null) {
							dispatchEvent(ev);
						} else {
							// When the queue is empty the thread sleeps 100 ms, so an event added
							// to an empty queue can wait up to that long before dispatch.
							Thread.sleep(100);
						}	
					} catch (Exception e) {
						// Catching here keeps the pump loop alive after any failure in poll or
						// dispatch.
						e.printStackTrace();
					}
				}
			}
		});
		// The flag is set before start so the new thread sees true on its first check; otherwise
		// the loop would exit at once.
		eventThreadRunning = true;
		eventPumpThread.start();
	}

	@Override
	public void shutDown() {
		eventThreadRunning = false;
		// Once the map is cleared, dispatchEvent finds no handler for events still queued and
		// drops them.
		eventHandlerMap.clear();
		synchronized (eq) {
			eq.notify();
		}
	}
	
	/**
	 * Looks up the handler by the exact runtime class name, so a handler registered for a
	 * supertype is not used for subclasses. Events with no handler are discarded, and a handler's
	 * exception is logged rather than rethrown, so the pump keeps running.
	 */
	private void dispatchEvent(I_Event ev) {
		try {
			I_EventHandler eh = eventHandlerMap.get(ev.getClass().getName());
			if (eh != null) {
				eh.handleEvent(ev);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
			MyLog.e(e.getMessage());
		}
	}
	
	@Override
	public void registerEventHandler(String eventClassName, I_EventHandler myhandler) {
		I_EventHandler eh = eventHandlerMap.get(eventClassName);
		eventHandlerMap.put(eventClassName, myhandler);
	}
		
	@Override
	public I_EventHandler unregisterEventHandler(String eventClassName) {
		return eventHandlerMap.remove(eventClassName);
	}

	
	/**
	 * Returns null on an empty queue instead of blocking; the pump loop treats null as its signal
	 * to sleep.
	 */
	protected I_Event poll() throws InterruptedException {
		I_Event ev = null;
		
		// check event..
		if ( eq.size() > 0 ) {
			ev = eq.remove(0);
		}
		return ev;
	}
	
	/**
	 * The event is copied into the loggers before it is queued for dispatch; the method returns
	 * true in every case.
	 */
	public boolean add(I_Event e) {
		addToEventLogger(e);
		eq.add(e);
		return true;
	}

	/**
	 * A logger is skipped once it holds more than 20000 events, so a logger at 20000 takes one
	 * more (reaching 20001) and then misses events until it is drained.
	 */
	private synchronized void addToEventLogger(I_Event e) {
		Collection<List<I_Event>> events = eventLoggerTable.values();
		for(List<I_Event> eventLogger: events) {
			if(eventLogger.size() > 20000) {
				continue;
			}
			eventLogger.add(e);
		}
	}
	

	/**
	 * Returns null both for an unknown id and for an empty logger, so a caller cannot tell the two
	 * apart; getNumOfEvent returns -1 for an unknown id.
	 */
	public synchronized I_Event getEvent(int eventLoggerId) {
		if(!eventLoggerTable.containsKey(eventLoggerId)) {
			return null;
		}

		//lastAccessTime update
		Date lastAccessTime = lastAccessTimeToEventLogger.get(eventLoggerId);
		// The access time is refreshed only when it is more than 30 s old. For example, if it is
		// stored at 0 s and getEvent is called at 31 s, it becomes 31 s, and the logger can then
		// be reclaimed only by a new-id request after 91 s. Polling more often than every 30 s
		// therefore keeps a logger alive.
		if(lastAccessTime != null){
			if(lastAccessTime.getTime() + 30000 < System.currentTimeMillis()) {
				lastAccessTimeToEventLogger.put(eventLoggerId, Calendar.getInstance().getTime());
			}
		}
		
		List<I_Event> eventLogger = eventLoggerTable.get(eventLoggerId);
		if(eventLogger.size()>0) {
			return eventLogger.remove(0);
		}
		return null;
	}

	public synchronized int getNumOfEvent(int eventLoggerId) {
		if(!eventLoggerTable.containsKey(eventLoggerId)) {
			return -1;
		}
		return eventLoggerTable.get(eventLoggerId).size();
	}

	public synchronized int getNewEventLoggerId() {
		// First pass: drop every logger whose access time is more than 60 s old, freeing its id
		// for reuse by the second pass.
		for(int i=0;i<50;i++) {
			if(lastAccessTimeToEventLogger.get(i)!= null && lastAccessTimeToEventLogger.get(i).getTime() + 60000 < System.currentTimeMillis()) {
				if(eventLoggerTable.get(i)!= null){
					eventLoggerTable.remove(i);
					lastAccessTimeToEventLogger.remove(i);
				}
			}
		}
		// Second pass: hand out the lowest free id from 0 to 49, or return -1 when all 50 are in
		// use.
		for(int i=0;i<50;i++) {
			if(!eventLoggerTable.containsKey(i)) {
				List<I_Event> eventLogger = Collections.synchronizedList(new LinkedList()); 
				eventLoggerTable.put(i, eventLogger);
				lastAccessTimeToEventLogger.put(i, Calendar.getInstance().getTime());
				return i;
			}
		}
		return -1;
	}
}
