/*
 * Acts as a gateway on a serial port that talks to a ZRM radio module and, over NCP and GCP, to
 * one LC. The single shared instance starts five background threads in its constructor: one pings
 * the module, one corrects the module channel to match the PAN id, one sends NCP register
 * requests, and two poll the registered LC for its state and its device count. Replies reach
 * handleMessage through run, which drains the handler's queue. Ping, config and register replies
 * update the shared panId, deviceId, channel and lc fields that those threads read. scanPanId
 * steps the module through channels 11 to 26 to collect the PAN ids it sees, and while it runs it
 * raises a flag that pauses channel correction.
 */
package m2m.smartcon3.tools.device;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import m2m.smartcon3.device.E_DeviceType;
import m2m.smartcon3.device.I_Device;
import m2m.smartcon3.device.LC100;
import m2m.smartcon3.device.MGW300;
import m2m.smartcon3.devicenetwork.I_XNetHandler;
import m2m.smartcon3.exception.UnformattedPacketException;
import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.I_GCP_Message;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterReq;
import m2m.smartcon3.protocol.ncp2_0.NCP_Message_RegisterRes;
import m2m.smartcon3.tools.devicenetwork.SerialXNetHandler;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ConfigReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ConfigRes;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_PingReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_PingRes;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ResetReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_ScanPanIdRes;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_SetChannelReq;
import m2m.smartcon3.tools.protocol.zrm.radiopulse.ZRM_Message_SetPanIdReq;
import m2m.util.HexUtils;
import m2m.util.MyLog;

public class TestNode extends MGW300 {
	/**
	 * getInstance creates this instance on first use.
	 */
	private static TestNode _instance = null;	

	/**
	 * Every thread loop and run check this flag; only terminate sets it.
	 */
	boolean isTerminated = false;
	
	/**
	 * As a short, -1 equals (short)0xFFFF, which the threads treat as "no PAN id yet" until a ping
	 * reply stores a real one.
	 */
	private short panId = -1;
	/**
	 * Derived channels run from 11 to 26, so the initial 0 always counts as a wrong channel until
	 * a config reply supplies the real value.
	 */
	private int channel = 0;
	/**
	 * This is the LC that answered the last register request; the monitoring threads do nothing
	 * while it is null.
	 */
	private LC100 lc = null;
	/**
	 * A copy-on-write list lets the scan thread iterate over results while the message handler
	 * adds new PAN ids.
	 */
	List<Short> panIdScanResultList = new CopyOnWriteArrayList<Short>();
	/**
	 * While this is true, the channel thread does not change the channel, so it cannot move the
	 * module during a scan.
	 */
	boolean isPanIdThreadRunning = false;
	

    public static void main( String[] args )
    {
		// Creating the instance starts its threads before any handler exists; each thread skips
		// its sends or waits until xnetHandler is set.
		TestNode	node = TestNode.getInstance();
	
		SerialXNetHandler xnetHandler = new SerialXNetHandler("com5", node);
		node.setXNetHandler(xnetHandler);
		// The PAN id scan starts right after the handler is attached.
		node.scanPanId();
    }

	private TestNode() {
		super((short) 0);
        new Thread(new Runnable() {
            public void run() {
            	while(!isTerminated) {
	            	try {
	            		// Before a PAN id is known, a ping goes out about every 300 ms (100 +
	            		// 200); after that, about every 9.5 s (500 + 9000).
	            		if (panId == (short)0xffff) {
	            			Thread.sleep(100);
	            		} else {
	            			Thread.sleep(500);
	            		}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            	// The ping reply carries the PAN id and device id that the other threads
	            	// depend on.
	            	ZRM_Message_PingReq reqMsg = new ZRM_Message_PingReq();
	            	if (xnetHandler != null) {
	            		xnetHandler.sendMessage(reqMsg);
	            	}
	            	
	            	try {
	            		if (panId == (short)0xffff) {
	    	        		Thread.sleep(200);	            			
	            		} else {
		            		Thread.sleep(9000);
	            		}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	}
            }
        }, "ZRM Management Thread"
        ).start();

        new Thread(new Runnable() {
            public void run() {
	            while(!isTerminated) {
	            	// Waits for the handler, and for a ping reply to give a real PAN id.
	            	if (xnetHandler == null || panId == (short)0xFFFF) {
		            	try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
	            		continue;
	            	}
	            	// The target channel is (unsigned panId mod 16) + 11, which is always 11 to
	            	// 26; for example, 0x1234 is 4660, 4660 % 16 = 4, so the channel is 15. The &
	            	// 0xFFFF keeps a short such as (short)0x8001 positive: 32769 % 16 = 1, giving
	            	// channel 12.
	            	if (channel != (((panId & 0xFFFF)%16)+11) && !isPanIdThreadRunning) {
	            		{
	            			ZRM_Message_SetChannelReq	reqMsg = new ZRM_Message_SetChannelReq(((panId & 0xFFFF)%16)+11);
	            			xnetHandler.sendMessage(reqMsg);
	            		}
	            		
	            		{
	            			// A reset follows the channel request here, in the same order that
	            			// setPanId and scanPanId use.
	            			ZRM_Message_ResetReq		reqMsg = new ZRM_Message_ResetReq();
	            			xnetHandler.sendMessage(reqMsg);
	            		}
            		
	            		try {
							Thread.sleep(2000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						
	            		{
	            			// This ping brings a ping reply, whose handler requests the config,
	            			// which refreshes channel before the next comparison.
	            			ZRM_Message_PingReq			reqMsg = new ZRM_Message_PingReq();
	            			xnetHandler.sendMessage(reqMsg);
	            		}
	            	}
	            	
	            	try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
            }
        }, "Channel Setting Thread"
        ).start();

        new Thread(new Runnable() {
            public void run() {
            	while(!isTerminated) {
	            	try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
	            	// deviceId is the value the last ping reply stored; the register reply that
	            	// follows creates or keeps lc.
	            	NCP_Message_RegisterReq	reqMsg = new NCP_Message_RegisterReq(deviceId, (short)0, (short) 0x2090, 0, 0);
	            	if (xnetHandler != null) {
	            		xnetHandler.sendMessage(reqMsg);
	            	}
	            	
	            	try {
						Thread.sleep(8000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	}
            }
        }, "NCP Thread"
        ).start();

        new Thread(new Runnable() {
            public void run() {
            	while(!isTerminated) {
	            	try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// Sends a state request to the current LC every 2 s once a register reply has
					// set lc.
					if (lc != null) {
						lc.sendStateInfoReq();
					}
            	}
            }
        }, "Device Monitoring Thread"
        ).start();

        new Thread(new Runnable() {
            public void run() {
            	while(!isTerminated) {
	            	try {
						// The device count request goes out every 10 s.
						Thread.sleep(10000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (lc != null) {
						lc.sendNumOfDeviceReq();
					}
            	}
            }
        }, "Device List Request Thread"
        ).start();
	}
	
	/**
	 * The first call constructs the instance and so starts its five threads; later calls return
	 * the same instance.
	 */
	public static TestNode getInstance() {
		if (_instance == null) {
			_instance = new TestNode();
		}
		return _instance;
	}
	
	public short getPanId() {
		return panId;
	}
	
	public int getChannel() {
		return channel;
	}
	
	@Override
	public I_Device.NETWORK_STATE getConnectionState() {
		// setXNetHandler must be called first; with no handler set, this call throws
		// NullPointerException.
		if (xnetHandler.isConnected()) {
			return I_Device.NETWORK_STATE.ONLINE;
		} else {
			return I_Device.NETWORK_STATE.OFFLINE;
		}
	}

	@Override
	public E_DeviceType getDeviceType() {
		return null;
	}

	@Override
	public void setXNetHandler(I_XNetHandler xnetHandler) {
		// Any handler that is not a SerialXNetHandler throws ClassCastException here.
		this.xnetHandler = (SerialXNetHandler) xnetHandler;
	}

	@Override
	public void handleMessage(I_Message msg) {
		// The concrete ZRM and NCP replies are tested before the GCP interface, and a message
		// matching none of them is dropped.
		if (msg instanceof ZRM_Message_ConfigRes) {
			handleZRMConfigRes(msg);
		} else if (msg instanceof ZRM_Message_PingRes) {
			handleZRMPingRes(msg);
		} else if (msg instanceof ZRM_Message_ScanPanIdRes) {
			handleZRMScanPanIdRes(msg);
		} else if (msg instanceof NCP_Message_RegisterRes) {
			handleNCPRegisterRes(msg);
		} else if (msg instanceof I_GCP_Message) {
			handleGCPMessage(msg);
		}
	}

	private void handleZRMScanPanIdRes(I_Message msg) {
		MyLog.i("handleZRMScanPanIdRes");
		ZRM_Message_ScanPanIdRes resMsg = (ZRM_Message_ScanPanIdRes) msg;
		boolean flag = false;
		// The loop variable shadows the panId field, so only the scan list is affected; each PAN
		// id is stored once no matter how many replies report it.
		for (Short panId : panIdScanResultList) {
			if (panId == resMsg.getPanId()) {
				flag = true;
			}
		}
		if (!flag) {
			panIdScanResultList.add((Short) resMsg.getPanId());
		}		
	}

	private void handleGCPMessage(I_Message msg) {
		if (lc != null) {
			lc.handleMessage(msg);
		}
	}

	private void handleNCPRegisterRes(I_Message msg) {
		MyLog.i("handleNCPRegisterRes");
		// A new LC is built and added when none exists or when the reply comes from a different
		// source id; a repeat reply from the same LC keeps the existing object.
		if (lc == null) {
			lc = new LC100(this, ((NCP_Message_RegisterRes) msg).getSrcId());
			lc.setXNetHandler(xnetHandler);
			addLC(lc);
		} else if (lc.getId() != ((NCP_Message_RegisterRes) msg).getSrcId()) {
			lc = new LC100(this, ((NCP_Message_RegisterRes) msg).getSrcId());
			lc.setXNetHandler(xnetHandler);
			addLC(lc);
		}
		
		// Every register reply, new LC or not, sends a device info request.
		lc.sendDeviceInfoReq((short) 0, 200);
	}

	private void handleZRMPingRes(I_Message msg) {
		MyLog.i("handleZRMPingRes");
		ZRM_Message_PingRes resMsg = (ZRM_Message_PingRes) msg;
		// Storing a real PAN id slows the ping thread and lets the channel thread start comparing;
		// the NCP thread sends the deviceId stored here.
		panId = resMsg.getPanId();
		deviceId = resMsg.getDeviceId();
		ZRM_Message_ConfigReq reqMsg = new ZRM_Message_ConfigReq();
		// The config reply that answers this request sets channel.
		xnetHandler.sendMessage(reqMsg);
	}

	private void handleZRMConfigRes(I_Message msg) {
		MyLog.i("handleZRMConfigRes");
		ZRM_Message_ConfigRes resMsg = (ZRM_Message_ConfigRes) msg;
		channel = resMsg.getChannel();
	}

	@Override
	public I_Device getParent() {
		return null;
	}

	@Override
	public void run() {
		// Each pass handles every queued message and then sleeps 100 ms; an exception from one
		// message is logged and the loop goes on.
		while (!isTerminated) {
			/* 메세지 처리 기반 */
			try {
				if (xnetHandler != null) {
					I_Message	msg = null; 

					while( (msg = xnetHandler.removeMessage()) != null) {
						handleMessage(msg);
					}
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyLog.e(e.getMessage());
			}
		}
	}
	
	public  void setPanId(short panId) {
		// The panId field is not changed here; it takes the new value only when a later ping reply
		// reports it.
		if (this.panId != panId) {
			ZRM_Message_SetPanIdReq	reqMsg = new ZRM_Message_SetPanIdReq( panId);
			xnetHandler.sendMessage(reqMsg);
			
    		try {
    			Thread.sleep(200);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
		}
		
		// The channel is derived from the argument, not the stored field, by the same mod-16 rule
		// as the channel thread.
		if (channel != (((panId & 0xFFFF)%16)+11)) {
			{
				ZRM_Message_SetChannelReq	reqMsg = new ZRM_Message_SetChannelReq(((panId & 0xFFFF)%16)+11);
				xnetHandler.sendMessage(reqMsg);
			}
    		try {
    			Thread.sleep(200);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
		}
		
    	{
    		// A reset is sent even when neither the PAN id nor the channel changed.
    		ZRM_Message_ResetReq		reqMsg = new ZRM_Message_ResetReq();
    		xnetHandler.sendMessage(reqMsg);
    	}
	}

	public LC100 getLc() {
		return lc;
	}

	public  void scanPanId() {
        new Thread(new Runnable() {
            public void run() {
            	// The flag is raised and the list cleared before scanning, so the channel thread
            	// stays idle and the results cover only this scan.
            	isPanIdThreadRunning = true;
            	panIdScanResultList.clear();
            	
            	ZRM_Message_SetChannelReq	setChannelReqMsg = null;

	    		// The same reset message object is sent again after each channel change.
	    		ZRM_Message_ResetReq		resetReqMsg = new ZRM_Message_ResetReq();
            	// There are 16 channels, 11 through 26, with a 2 s dwell on each, so a scan takes
            	// about 32 s; scan replies that arrive during a dwell are collected by
            	// handleZRMScanPanIdRes.
            	for (int i=0;i<16; i++) {
            		MyLog.lWithSysOut("Scan Channel: " + (11+i));
            		// Set Channel
            		setChannelReqMsg = new ZRM_Message_SetChannelReq(11+i);
            		xnetHandler.sendMessage(setChannelReqMsg);

        			xnetHandler.sendMessage(resetReqMsg);

            		try {
						Thread.sleep(2000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
            	}
            	String	str= "";
	        	// This produces a line such as "PanIdScanResult: " followed by each id in hex,
	        	// each with a trailing ", ".
	        	str="PanIdScanResult: ";
            	for (Short panIdShort : panIdScanResultList) {
	        		str += HexUtils.toHexString((short) panIdShort) + ", ";
            	}
            	MyLog.lWithSysOut(str);
            	
            	// Once the flag clears, the channel thread can move the module back to the channel
            	// derived from panId.
            	isPanIdThreadRunning = false;
            }
        }, "PanId Scan Thread"
        ).start();
	}

	public void terminate() {
		// Thread loops exit only after their current sleep ends; the handler must be set, or this
		// call throws NullPointerException.
		isTerminated = true;
		xnetHandler.terminate();
	}

	@Override
	public int sendDebugLogReq() throws UnformattedPacketException {
		MyLog.i("sendDebugLogReq");
		// Only the current time is stored in the inherited field; nothing is sent, and the method
		// returns -1.
		currentTime = Calendar.getInstance();
		return -1;
	}

}
