/*
 * Keeps per-minute statistics for each MSN300 sensor, keyed by the hex id of the parent and the
 * hex id of the sensor. addEvent counts the events in each minute and records the sensing level of
 * the first event in that minute. getEventCount and getSensorLevel read those slots back,
 * returning 0 when nothing was recorded. A background thread started with the singleton deletes
 * slots older than 30 days every 6 minutes. Every method that touches the maps is synchronized on
 * the instance, so the cleanup never overlaps with readers or writers.
 */
package m2m.smartcon3.module;

import java.util.ArrayList;
import java.util.HashMap;

import m2m.smartcon3.device.MSN300;
import m2m.util.HexUtils;

public class SensorEventLogger implements Runnable {
	static SensorEventLogger _instance = null;

	private SensorEventLogger() {
		// The cleanup thread is started inside the constructor, so the first getInstance call
		// launches it.
		Thread t = new Thread(this);
		t.start();
	}

	public static synchronized SensorEventLogger getInstance() {
		if (_instance == null) {
			_instance = new SensorEventLogger();
		}

		return _instance;
	}

	// (Key) hex of parent's ID + "," + hex of MSN's ID
	// (Key, Key) timeinMinutues
	// value: how many events?
	HashMap<String, HashMap<Long, Integer>> sensorIdToCountMap = new HashMap<String, HashMap<Long, Integer>>();
	/**
	 * Same keys; for each minute, the sensing level of the first event seen in that minute.
	 */
	HashMap<String, HashMap<Long, Integer>> sensorIdToSensingLevelMap = new HashMap<String, HashMap<Long, Integer>>();

	public synchronized void addEvent(MSN300 msn) {
		String sensorIdString = "";
		HashMap<Long, Integer> sensorEventCounterPerTimeSlot = null;
		HashMap<Long, Integer> sensorLevelPerTimeSlot = null;
		int eventCount = 0;

		// A null parent throws here; SensorEventHandler checks the parent before calling.
		sensorIdString = HexUtils.toHexString(msn.getParent().getId()) + ","
				+ HexUtils.toHexString(msn.getId());

		// Whole minutes since the epoch, e.g. 125000 ms gives 2, so all events within one minute
		// share a slot.
		Long eventTimeInMinute = System.currentTimeMillis() / 1000 / 60; // time
																			// in
																			// minutes
		if (!sensorIdToCountMap.containsKey(sensorIdString)) {
			sensorEventCounterPerTimeSlot = new HashMap<Long, Integer>();
			sensorLevelPerTimeSlot = new HashMap<Long, Integer>();
			sensorIdToCountMap.put(sensorIdString, sensorEventCounterPerTimeSlot);
			sensorIdToSensingLevelMap.put(sensorIdString, sensorLevelPerTimeSlot);
		}

		sensorEventCounterPerTimeSlot = sensorIdToCountMap.get(sensorIdString);
		sensorLevelPerTimeSlot = sensorIdToSensingLevelMap.get(sensorIdString);

		if (!sensorEventCounterPerTimeSlot.containsKey(eventTimeInMinute)) {
			eventCount = 0;
			sensorEventCounterPerTimeSlot.put(eventTimeInMinute, eventCount);
		}

		eventCount = sensorEventCounterPerTimeSlot.get(eventTimeInMinute);
		// The count is incremented before it is stored, so the first event in a minute stores 1.
		sensorEventCounterPerTimeSlot.put(eventTimeInMinute, ++eventCount);
		
		// Later events in the same minute leave the stored level unchanged.
		if (!sensorLevelPerTimeSlot.containsKey(eventTimeInMinute)) {
			sensorLevelPerTimeSlot.put(eventTimeInMinute, msn.getSensingLevel());
		}	
	}

	// expire event data over 30 days.
	public synchronized void removeOldLog() {
		long currentTime = System.currentTimeMillis() / 1000 / 60; // time in
																	// minutes

		for (HashMap<Long, Integer> sensorEventCounterPerTimeSlot : sensorIdToCountMap
				.values()) {
			ArrayList<Long> victimList = new ArrayList<Long>();
			for (Long dateTimeInMinute : sensorEventCounterPerTimeSlot.keySet()) {
				// 30*24*60 = 43200 minutes; e.g. the slot for minute 1000 is removed once now
				// passes 44200.
				if ((dateTimeInMinute + 30 * 24 * 60L) < currentTime) { // 30 days passed
					victimList.add(dateTimeInMinute);
				}
			}

			// Removal waits until the keySet loop ends, because removing during it would throw
			// ConcurrentModificationException.
			for (Long victim : victimList) {
				sensorEventCounterPerTimeSlot.remove(victim);
			}
		}
		
		// Only time slots are removed; sensor keys and their possibly empty inner maps stay.
		for (HashMap<Long, Integer> sensorLevelPerTimeSlot : sensorIdToSensingLevelMap.values()) {
			ArrayList<Long> victimList = new ArrayList<Long>();
			for (Long dateTimeInMinute : sensorLevelPerTimeSlot.keySet()) {
				if ((dateTimeInMinute + 30 * 24 * 60L) < currentTime) { // 30 days passed
					victimList.add(dateTimeInMinute);
				}
			}

			for (Long victim : victimList) {
				sensorLevelPerTimeSlot.remove(victim);
			}
		}
	}

	// input: time in minutes
	public synchronized long getEventCount(MSN300 msn, Long dateTimeInMinute) {
		long cnt = 0;

		String idString = "";

		idString = HexUtils.toHexString(msn.getParent().getId()) + ","
				+ HexUtils.toHexString(msn.getId());
		
		// A missing sensor or minute yields null, and unboxing it throws NullPointerException; the
		// catch leaves cnt at 0.
		try {
			cnt = sensorIdToCountMap.get(idString).get(dateTimeInMinute);
		}catch(Exception e) {
			
		}
		return cnt;
	}
	
	public synchronized int getSensorLevel(MSN300 msn, Long dateTimeInMinute) {
		int level = 0;

		String idString = "";

		idString = HexUtils.toHexString(msn.getParent().getId()) + ","
				+ HexUtils.toHexString(msn.getId());
		
		try {
			// As in getEventCount, a missing entry throws while unboxing and level stays 0.
			level = sensorIdToSensingLevelMap.get(idString).get(dateTimeInMinute);
		}catch(Exception e) {
			
		}
		return level;
	}

	@Override
	public void run() {
		while (true) {
			try {
				// An interrupt only prints its stack trace; cleanup still runs and the loop never
				// exits.
				Thread.sleep(6 * 60 * 1000L);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} // 6 minutes
			removeOldLog();
		}

	}
}
