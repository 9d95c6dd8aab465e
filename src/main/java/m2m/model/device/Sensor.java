/*
 * Wraps an RMI_MSN300 under a parent LC and also holds an event time and two lists, of counts and
 * sensing levels. The id is copied from rmi at construction.
 */
package m2m.model.device;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import m2m.smartcon3.provider.RMI_MSN300;

public class Sensor extends Device {
	
	private RMI_MSN300 rmi;
	private LC parent;
	/**
	 * Stays null until setEventTime is called.
	 */
	private Date eventTime;
	/**
	 * Both lists start empty, and their getters return the live lists, so callers append in place
	 * or swap them with the setters.
	 */
	private List<Long> countList = new ArrayList<Long>();
	private List<Integer> sensingLevelList = new ArrayList<Integer>();
	
	/**
	 * Does not register this sensor in the parent's deviceList.
	 */
	public Sensor(LC parent, RMI_MSN300 rmi) {
		this.rmi = rmi;
		this.deviceId = rmi.getId();
		this.parent = parent;
	}
	
	public RMI_MSN300 getRmi() {
		return rmi;
	}
	public void setRmi(RMI_MSN300 rmi) {
		this.rmi = rmi;
	}
	
	public LC getParent() {
		return parent;
	}
	public void setParent(LC parent) {
		this.parent = parent;
	}
	
	public Date getEventTime() {
		return eventTime;
	}
	public void setEventTime(Date eventTime) {
		this.eventTime = eventTime;
	}

	public List<Long> getCountList() {
		return countList;
	}

	public void setCountList(List<Long> countList) {
		this.countList = countList;
	}
	
	public List<Integer> getSensingLevelList() {
		return sensingLevelList;
	}
	
	public void setSensingLevelList(List<Integer> sensingLevelList) {
		this.sensingLevelList = sensingLevelList;
	}
}
