// Stand-in for a gateway device (MGW300 hardware) with one or more LCs (LC100) and their devices
// (MSN300, MDT100, MDF100, MPR200, SolarSensorGetter). It connects to the server's gateway port,
// registers (NCP 2.0), answers GCP 2.1 / NCP 2.0 / RFUP 1.0 requests from its own state and sends
// notices; frames are built and parsed with the project's own message classes and parsers.
//
// java -cp target/classes stubs/GatewayStandIn.java [host port gatewayId lcId:TYPE=ID,TYPE=ID... ...]
// Defaults: 127.0.0.1 5000 0x0001 0x0010:MSN300=0x0101,MDT100=0x0102,MDF100=0x0103,MPR200=0x0104,
// SolarSensorGetter=0x0105. -Dstandin.noticeSeconds=N: notice period (default 5). Ids: hex (0x) or decimal.
// -Dstandin.flashMillis=N: time a device takes to write one firmware packet (default 50).

import java.io.*;
import java.lang.reflect.Method;
import java.net.Socket;
import java.util.*;

import m2m.smartcon3.protocol.I_Message;
import m2m.smartcon3.protocol.gcp2_1.*;
import m2m.smartcon3.protocol.ncp2_0.*;
import m2m.smartcon3.protocol.rfup1_0.*;

public class GatewayStandIn {
	static final Map<String, Integer> TYPES = Map.of("MSN300", 0x2050, "MDT100", 0x2040, "MDF100", 0x2060,
			"MPR200", 0x2070, "SOLARSENSORGETTER", 0x2100);
	static final short SERVER = 0;
	static final E_GCP_Result OK = E_GCP_Result.SUCCESS, FAIL = E_GCP_Result.FAIL;

	record SensorMap(short sensorId, int circuit, int onTime, E_GCP_ControlMode on, E_GCP_ControlMode off) {}
	record DimmerMap(short dimmerId, int channel, int circuit) {}
	record Schedule(int circuit, int time, E_GCP_ControlMode mode) {}

	/** Gateway, LC or device, with state values that drift each notice period. */
	static class Node {
		final short id, type; final String kind; final Random rnd;
		int level, illu, temp, current; final int[] meters;      // MDF100: 4 channel counters, LC: 1
		final List<Node> devices = new ArrayList<>();             // LC: its devices
		final E_GCP_ControlMode[] circuits = new E_GCP_ControlMode[16];
		final List<SensorMap> sensorMaps = new ArrayList<>();
		final List<DimmerMap> dimmerMaps = new ArrayList<>();
		final Map<E_GCP_ScheduleType, List<Schedule>> schedules = new EnumMap<>(E_GCP_ScheduleType.class);
		int requests;                                            // LC debug counter

		Node(short id, int type, String kind) {
			this.id = id; this.type = (short) type; this.kind = kind; rnd = new Random(id * 7919L + type);
			level = kind.equals("MSN300") ? 3 : 0;
			illu = 200 + rnd.nextInt(600); temp = 200 + rnd.nextInt(60); current = 50 + rnd.nextInt(200);
			meters = new int[kind.equals("MDF100") ? 4 : kind.equals("LC") ? 1 : 0];
			for (int i = 0; i < meters.length; i++) meters[i] = 1000 * (i + 1) + rnd.nextInt(100);
			Arrays.fill(circuits, E_GCP_ControlMode.OFF);
		}

		/** mA drawn by the LC circuits, so a circuit command shows in the next state read. */
		int load() {
			int sum = 0;
			for (E_GCP_ControlMode m : circuits) {
				int b = m.toByte() & 0xFF;
				sum += m == E_GCP_ControlMode.ON ? 500 : b >= 0x10 && b <= 0x2A ? (b & 0x0F) * 50
						: m == E_GCP_ControlMode.SENSOR || m == E_GCP_ControlMode.SCHEDULE ? 250 : 0;
			}
			return sum;
		}

		int amps() { return current + load(); }

		void drift() {
			illu = Math.max(0, Math.min(2000, illu + rnd.nextInt(41) - 20));
			temp = Math.max(150, Math.min(350, temp + rnd.nextInt(3) - 1));
			current = Math.max(0, Math.min(5000, current + rnd.nextInt(11) - 5));
			for (int i = 0; i < meters.length; i++) meters[i] += 1 + rnd.nextInt(5) + load() / 100;
		}

		List<Schedule> schedules(E_GCP_ScheduleType t) { return schedules.computeIfAbsent(t, k -> new ArrayList<>()); }
	}

	/** A firmware transfer to one target. */
	static class Upgrade { int fileSize, received; byte[][] packets; boolean done; }

	final String host; final int port; final long noticeMillis;
	final Node gw; final List<Node> lcs = new ArrayList<>();
	final Map<Short, Upgrade> upgrades = new HashMap<>();
	final NCPParser ncp = new NCPParser(); final GCPParser gcp = new GCPParser(); final RFUPParser rfup = new RFUPParser();
	OutputStream out;
	volatile boolean registered; volatile long registerSentAt;
	boolean sensorSharing, noticeMode = true; String gatewaySettings = "";
	int rxFrames, txFrames, errors, notices;                     // gateway debug counters

	GatewayStandIn(String[] a) {
		host = a.length > 0 ? a[0] : "127.0.0.1";
		port = a.length > 1 ? Integer.parseInt(a[1]) : 5000;
		gw = new Node(a.length > 2 ? id(a[2]) : 1, 0x2000, "MGW300");
		String[] specs = a.length > 3 ? Arrays.copyOfRange(a, 3, a.length)
				: new String[] { "0x0010:MSN300=0x0101,MDT100=0x0102,MDF100=0x0103,MPR200=0x0104,SolarSensorGetter=0x0105" };
		for (String spec : specs) {
			String[] p = spec.split(":", 2);
			Node lc = new Node(id(p[0]), 0x2010, "LC");
			lcs.add(lc);
			if (p.length > 1 && !p[1].isBlank()) for (String d : p[1].split(",")) {
				String[] kv = d.split("=");
				String kind = kv[0].trim().toUpperCase();
				if (kv.length != 2 || !TYPES.containsKey(kind)) throw new IllegalArgumentException("bad device '" + d + "', kinds: " + TYPES.keySet());
				lc.devices.add(new Node(id(kv[1]), TYPES.get(kind), kind.startsWith("SOLAR") ? "SolarSensorGetter" : kind));
			}
		}
		noticeMillis = (long) (1000 * Double.parseDouble(System.getProperty("standin.noticeSeconds", "5")));
	}

	static short id(String s) {
		s = s.trim().toLowerCase();
		return (short) (s.startsWith("0x") ? Integer.parseInt(s.substring(2), 16) : Integer.parseInt(s));
	}

	static String hex(int v) { return String.format("0x%04X", v & 0xFFFF); }

	static void log(String s) { System.out.println(s); }

	public static void main(String[] args) throws Exception {
		GatewayStandIn standIn;
		try {
			standIn = new GatewayStandIn(args);
		} catch (IllegalArgumentException e) {
			log("usage: GatewayStandIn [host port gatewayId lcId:TYPE=ID,TYPE=ID... ...]\n" + e.getMessage());
			System.exit(2);
			return;
		}
		standIn.run();
	}

	void run() throws IOException {
		log("Gateway " + hex(gw.id) + ", notices every " + noticeMillis + " ms");
		for (Node lc : lcs) {
			StringBuilder sb = new StringBuilder("  LC " + hex(lc.id) + ":");
			for (Node d : lc.devices) sb.append(' ').append(d.kind).append('=').append(hex(d.id));
			log(sb.toString());
		}
		try (Socket socket = new Socket(host, port)) {
			log("Connected to " + host + ":" + port);
			out = socket.getOutputStream();
			Thread timer = new Thread(this::timerLoop, "notice-timer");
			timer.setDaemon(true);
			timer.start();
			readLoop(socket.getInputStream());
		} catch (IOException e) {
			log("Socket error: " + e.getMessage());
		}
		log("Connection ended, exiting");
	}

	/** Splits the stream into frames FA LEN ... AF of LEN+4 bytes, resynchronising on garbage. */
	void readLoop(InputStream in) throws IOException {
		byte[] buf = new byte[4096];
		int n = 0, r;
		while ((r = in.read(buf, n, buf.length - n)) >= 0) {
			n += r;
			int pos = 0;
			while (true) {
				while (pos < n && buf[pos] != (byte) 0xFA) pos++;
				if (n - pos < 2) break;
				int size = (buf[pos + 1] & 0xFF) + 4;
				if (size < 13) { pos++; continue; }
				if (n - pos < size) break;
				if (buf[pos + size - 1] != (byte) 0xAF) { pos++; continue; }
				handleFrame(Arrays.copyOfRange(buf, pos, pos + size));
				pos += size;
			}
			System.arraycopy(buf, pos, buf, 0, n - pos);
			n -= pos;
		}
	}

	/** Registers (again every 5 s until RES_REGISTER); every notice period drifts state and sends notices. */
	void timerLoop() {
		long nextNotice = System.currentTimeMillis() + noticeMillis;
		while (true) {
			long now = System.currentTimeMillis();
			if (!registered && now - registerSentAt >= 5000) register();
			if (now >= nextNotice) { nextNotice = now + noticeMillis; tick(); }
			try { Thread.sleep(100); } catch (InterruptedException e) { return; }
		}
	}

	synchronized void register() {
		if (registerSentAt != 0) log("no RES_REGISTER within 5 s, registering again");
		registerSentAt = System.currentTimeMillis();
		send(new NCP_Message_RegisterReq(gw.id, SERVER, (short) 0x2000, 1, 1));
	}

	synchronized void tick() {
		gw.drift();
		for (Node lc : lcs) { lc.drift(); lc.devices.forEach(Node::drift); }
		if (!registered || !noticeMode) return;
		for (Node lc : lcs) for (Node d : lc.devices) {
			if (d.kind.equals("MSN300")) send(new GCP_Message_NoticeEvent(d.id, SERVER, lc.id, (short) 1, d.id));
			else if (d.kind.equals("SolarSensorGetter")) // irradiance, panel temperature, voltage, current
				send(new GCP_Message_NoticeSensorValue(d.id, SERVER, lc.id, d.id,
						new short[] { (short) (d.illu / 2), (short) d.temp, (short) (240 + d.illu / 20), (short) d.current }));
			else continue;
			notices++;
		}
	}

	synchronized void handleFrame(byte[] f) {
		rxFrames++;
		try {
			switch (f[3]) {
				case 0x01 -> onNcp(ncp.getMessageFromPacket(f, f.length));
				case 0x21 -> onGcp(gcp.getMessageFromPacket(f, f.length));
				case (byte) 0xA0 -> onRfup(rfup.getMessageFromPacket(f, f.length));
				default -> throw new IllegalArgumentException("unknown sub PID");
			}
		} catch (Exception e) {
			errors++;
			log("<- bad frame (" + e.getMessage() + "): " + HexFormat.ofDelimiter(" ").formatHex(f));
		}
	}

	synchronized void send(I_Message m) {
		byte[] b = m instanceof I_GCP_Message g ? g.toBytes() : m instanceof I_NCP_Message c ? c.toBytes() : ((I_RFUP_Message) m).toBytes();
		try {
			out.write(b);
			out.flush();
			txFrames++;
			log("-> " + describe(m));
		} catch (IOException e) {
			log("-> send failed: " + e.getMessage());
		}
	}

	void reply(I_GCP_Message req, I_GCP_Message res) { res.setSeqNum(req.getSeqNum()); send(res); }
	void reply(I_NCP_Message req, NCP_Message res) { res.setSeqNum(req.getSeqNum()); send(res); }
	void reply(I_RFUP_Message req, RFUP_Message res) { res.setSeqNum(req.getSeqNum()); send(res); }

	/** One log line: type, header ids, sequence number and the message's own getters. */
	static String describe(Object m) {
		StringBuilder sb = new StringBuilder();
		try {
			for (String h : new String[] { "getMessageType", "getSrcId", "getDestId", "getSeqNum" }) {
				Object v = m.getClass().getMethod(h).invoke(m);
				sb.append(h.equals("getMessageType") ? v + " [" : h.equals("getSrcId") ? hex((Short) v) + ">" : h.equals("getDestId") ? hex((Short) v) : " seq=" + v + "]");
			}
			for (Method g : m.getClass().getDeclaredMethods()) {
				if (g.getParameterCount() > 0 || !g.getName().matches("(get|is).+")) continue;
				Object v = g.invoke(m);
				String s = v instanceof Short x ? hex(x) : v instanceof short[] x ? Arrays.toString(x) : v instanceof int[] x ? Arrays.toString(x)
						: v instanceof Object[] x ? Arrays.toString(x) : v instanceof byte[] x ? (new String(x, "ISO-8859-1").matches("[ -~]*") ? "\"" + new String(x, "US-ASCII") + "\"" : x.length + " bytes") : String.valueOf(v);
				sb.append(' ').append(g.getName().replaceFirst("^(get|is)", "")).append('=').append(s);
			}
		} catch (Exception e) {
			sb.append(" (").append(e).append(')');
		}
		return sb.toString();
	}

	/** The LC with that id (counted as a request for its debug log), or null. */
	Node lc(short id) {
		for (Node lc : lcs) if (lc.id == id) { lc.requests++; return lc; }
		return null;
	}

	/** The node a (subNodeId, deviceId) pair names: the gateway, an LC or a device of that LC. */
	Node node(short sub, short dev) {
		if (sub == gw.id) return dev == gw.id ? gw : lc(dev);
		Node lc = lc(sub);
		if (lc == null || dev == lc.id) return lc;
		for (Node d : lc.devices) if (d.id == dev) return d;
		return null;
	}

	/** Any node by id (RFUP routing). */
	Node byId(short id) {
		if (id == gw.id) return gw;
		for (Node lc : lcs) {
			if (lc.id == id) return lc;
			for (Node d : lc.devices) if (d.id == id) return d;
		}
		return null;
	}

	static E_GCP_Result res(Node n) { return n != null ? OK : FAIL; }

	static void ignored(String why) { log("   ignored: " + why); }

	void onNcp(I_NCP_Message m) {
		log("<- " + describe(m));
		switch (m.getMessageType()) {
			case REQ_PING -> reply(m, new NCP_Message_PingRes(gw.id, SERVER));
			case RES_REGISTER -> {
				NCP_Message_RegisterRes r = (NCP_Message_RegisterRes) m;
				registered = r.getResult() == 0 && r.getDeviceId() == gw.id;
				log(registered ? "   registered" : "   registration refused");
			}
			default -> ignored("not a request for a gateway");
		}
	}

	void onGcp(I_GCP_Message m) throws Exception {
		log("<- " + describe(m));
		if (m instanceof GCP_Message_NumOfDeviceReq r) {
			short sub = r.getSubNodeId();
			Node lc = sub == gw.id ? null : lc(sub);
			if (sub != gw.id && lc == null) ignored("unknown node");
			else reply(m, new GCP_Message_NumOfDeviceRes(sub, SERVER, sub, lc == null ? lcs.size() : lc.devices.size()));
		} else if (m instanceof GCP_Message_DeviceInfoReq r) {
			short sub = r.getSubNodeId();
			Node lc = sub == gw.id ? null : lc(sub);
			List<Node> list = sub == gw.id ? lcs : lc != null ? lc.devices : List.of();
			if (r.getIndex() >= list.size()) ignored("no node at that index");
			else reply(m, new GCP_Message_DeviceInfoRes(sub, SERVER, sub, list.get(r.getIndex()).id, list.get(r.getIndex()).type, (byte) 1));
		} else if (m instanceof GCP_Message_StateInfoReq r) {
			Node n = node(r.getSubNodeId(), r.getDeviceId());
			if (n == null) ignored("unknown node");
			else reply(m, new GCP_Message_StateInfoRes(n.id, SERVER, r.getSubNodeId(), n.id, n.type, n.level, n.illu, n.temp, n.amps()));
		} else if (m instanceof GCP_Message_SetSensingLevelReq r) {
			Node n = node(r.getSubNodeId(), r.getSensorId());
			boolean ok = n != null && n.kind.equals("MSN300") && r.getLevel() <= Byte.MAX_VALUE;
			if (ok) n.level = r.getLevel();
			reply(m, new GCP_Message_SetSensingLevelRes(r.getSensorId(), SERVER, r.getSubNodeId(), r.getSensorId(), ok ? OK : FAIL));
		} else if (m instanceof GCP_Message_ControlCircuitReq r) {
			Node lc = lc(r.getSubNodeId());
			E_GCP_Result res = lc == null ? FAIL : r.getCircuitId() >= 16 ? E_GCP_Result.FAIL_CIRCUIT_ID : OK;
			if (res == OK) lc.circuits[r.getCircuitId()] = r.getCtrlMode();
			reply(m, new GCP_Message_ControlCircuitRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), r.getCircuitId(), res));
		} else if (m instanceof GCP_Message_ControlSensorReq r) {
			Node lc = lc(r.getSubNodeId());
			E_GCP_Result res = lc == null ? FAIL : r.getCircuitId() >= 16 ? E_GCP_Result.FAIL_CIRCUIT_ID : OK;
			reply(m, new GCP_Message_ControlSensorRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), r.getCircuitId(), res));
		} else if (m instanceof GCP_Message_ControlSensorSharingReq r) {
			sensorSharing = r.isEnable();
			reply(m, new GCP_Message_ControlSensorSharingRes(gw.id, SERVER, OK));
		} else if (m instanceof GCP_Message_ControlGatewayReq r) {
			gatewaySettings = r.getHost() + "," + r.getUser() + "," + r.getMac() + "," + r.getTime() + "," + r.isLogging();
			reply(m, new GCP_Message_ControlGatewayRes(gw.id, SERVER, OK));
		} else if (m instanceof GCP_Message_ControlNoticeModeReq r) {
			noticeMode = r.isEnable();
			reply(m, new GCP_Message_ControlNoticeModeRes(gw.id, SERVER, OK));
		} else if (m instanceof GCP_Message_DebugLogReq) {
			String text = "frames=" + rxFrames + " sent=" + txFrames + " errors=" + errors + " notices=" + notices;
			reply(m, new GCP_Message_DebugLogRes(gw.id, SERVER, text.getBytes("US-ASCII")));
		} else if (m instanceof GCP_Message_ResetDebugLogReq) {
			rxFrames = txFrames = errors = notices = 0;
		} else if (m instanceof GCP_Message_DebugLogLCReq r) {
			Node lc = lc(r.getSubNodeId());
			String text = lc == null ? "" : "requests=" + lc.requests + " load=" + lc.load() + "mA maps=" + lc.sensorMaps.size() + "/" + lc.dimmerMaps.size();
			if (lc == null) ignored("unknown LC");
			else reply(m, new GCP_Message_DebugLogLCRes(lc.id, SERVER, lc.id, text.getBytes("US-ASCII")));
		} else if (m instanceof GCP_Message_ResetDebugLogLCReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc == null) ignored("unknown LC"); else lc.requests = 0;
		} else if (m instanceof GCP_Message_RebootReq r) {
			Node n = node(r.getSubNodeId(), r.getDeviceId());
			log(n == null ? "   ignored: unknown node" : "   reboot of " + n.kind + " " + hex(n.id) + " requested");
		} else if (m instanceof GCP_Message_PowermeterReq r) {
			Node n = node(r.getSubNodeId(), r.getDeviceId());
			if (n == null || r.getChannelId() >= n.meters.length) ignored("no such powermeter");
			else reply(m, new GCP_Message_PowermeterRes(n.id, SERVER, r.getSubNodeId(), n.id, r.getChannelId(), n.meters[r.getChannelId()]));
		} else if (m instanceof GCP_Message_UpdatePowermeterReq r) {
			Node n = node(r.getSubNodeId(), r.getDeviceId());
			if (n == null || r.getChannelId() >= n.meters.length) ignored("no such powermeter");
			else n.meters[r.getChannelId()] = r.getPowermeterValue();
		} else if (m instanceof GCP_Message_MappingSensorReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) add(lc.sensorMaps, new SensorMap(r.getSensorId(), r.getCircuitId(), r.getOnTime(), r.getOnMode(), r.getOffMode()));
			reply(m, new GCP_Message_MappingSensorRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_MappingSensorListReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) for (short id : r.getSensorIds())
				add(lc.sensorMaps, new SensorMap(id, r.getCircuitId(), r.getOnTime(), r.getOnMode(), r.getOffMode()));
			reply(m, new GCP_Message_MappingSensorListRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_MappingDimmerReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) add(lc.dimmerMaps, new DimmerMap(r.getDimmerId(), r.getChannelId(), r.getCircuitId()));
			reply(m, new GCP_Message_MappingDimmerRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_MappingDimmerListReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) for (int i = 0; i < r.getDimmerIds().length; i++)
				add(lc.dimmerMaps, new DimmerMap(r.getDimmerIds()[i], r.getChannelIds()[i], r.getCircuitId()));
			reply(m, new GCP_Message_MappingDimmerListRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_ResetMappingSensorReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) lc.sensorMaps.removeIf(e -> r.getCircuitId() == 0xFF || e.circuit() == r.getCircuitId());
			reply(m, new GCP_Message_ResetMappingSensorRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_ResetMappingDimmerReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) lc.dimmerMaps.removeIf(e -> r.getCircuitId() == 0xFF || e.circuit() == r.getCircuitId());
			reply(m, new GCP_Message_ResetMappingDimmerRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_AddScheduleReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) add(lc.schedules(r.getScheduleType()), new Schedule(r.getCircuitId(), r.getTime(), r.getCtrlMode()));
			reply(m, new GCP_Message_AddScheduleRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_AddScheduleListReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) for (int i = 0; i < r.getTimes().length; i++)
				add(lc.schedules(r.getScheduleType()), new Schedule(r.getCircuitId(), r.getTimes()[i], r.getModes()[i]));
			reply(m, new GCP_Message_AddScheduleListRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_ResetScheduleReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc != null) lc.schedules(r.getScheduleType()).removeIf(e -> r.getCircuitId() == 0xFF || e.circuit() == r.getCircuitId());
			reply(m, new GCP_Message_ResetScheduleRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc)));
		} else if (m instanceof GCP_Message_ApplyingScheduleReq r) {
			reply(m, new GCP_Message_ApplyingScheduleRes(r.getSubNodeId(), SERVER, r.getSubNodeId(), res(lc(r.getSubNodeId()))));
		} else if (m instanceof GCP_Message_SensorMappingSizeReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc == null) ignored("unknown LC");
			else reply(m, new GCP_Message_SensorMappingSizeRes(lc.id, SERVER, lc.id, lc.sensorMaps.size()));
		} else if (m instanceof GCP_Message_DimmerMappingSizeReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc == null) ignored("unknown LC");
			else reply(m, new GCP_Message_DimmerMappingSizeRes(lc.id, SERVER, lc.id, lc.dimmerMaps.size()));
		} else if (m instanceof GCP_Message_ScheduleSizeReq r) {
			Node lc = lc(r.getSubNodeId());
			if (lc == null) ignored("unknown LC");
			else reply(m, new GCP_Message_ScheduleSizeRes(lc.id, SERVER, lc.id, r.getScheduleType(), lc.schedules(r.getScheduleType()).size()));
		} else if (m instanceof GCP_Message_SensorMappingInfoReq r) {
			Node lc = lc(r.getSubNodeId());
			SensorMap e = lc == null || r.getIndex() >= lc.sensorMaps.size() ? null : lc.sensorMaps.get(r.getIndex());
			if (e == null) ignored("no such entry");
			else reply(m, new GCP_Message_SensorMappingInfoRes(lc.id, SERVER, lc.id, r.getIndex(), e.sensorId(), e.circuit(), e.onTime(), e.on(), e.off()));
		} else if (m instanceof GCP_Message_DimmerMappingInfoReq r) {
			Node lc = lc(r.getSubNodeId());
			DimmerMap e = lc == null || r.getIndex() >= lc.dimmerMaps.size() ? null : lc.dimmerMaps.get(r.getIndex());
			if (e == null) ignored("no such entry");
			else reply(m, new GCP_Message_DimmerMappingInfoRes(lc.id, SERVER, lc.id, r.getIndex(), e.dimmerId(), e.channel(), e.circuit()));
		} else if (m instanceof GCP_Message_ScheduleInfoReq r) {
			Node lc = lc(r.getSubNodeId());
			List<Schedule> list = lc == null ? List.of() : lc.schedules(r.getScheduleType());
			Schedule e = r.getIndex() >= list.size() ? null : list.get(r.getIndex());
			if (e == null) ignored("no such entry");
			else reply(m, new GCP_Message_ScheduleInfoRes(lc.id, SERVER, lc.id, r.getScheduleType(), r.getIndex(), e.circuit(), e.time(), e.mode()));
		} else {
			ignored("not a request for a gateway");
		}
	}

	/** Adds an entry, replacing an equal one; sizes travel in one byte. */
	static <T> void add(List<T> list, T e) {
		list.remove(e);
		if (list.size() < 255) list.add(e);
	}

	/** RFUP: the header destId names the target (gateway, LC or device); replies come from it. */
	void onRfup(I_RFUP_Message m) {
		log("<- " + describe(m));
		short target = m.getDestId();
		Node n = byId(target);
		if (m instanceof RFUP_Message_UpgradeReq r) {
			boolean ok = n != null && r.getNumOfPacket() > 0 && r.getFileSize() >= 0;
			if (ok) {
				Upgrade u = new Upgrade();
				u.fileSize = r.getFileSize();
				u.packets = new byte[r.getNumOfPacket()][];
				upgrades.put(target, u);
			}
			reply(m, new RFUP_Message_UpgradeRes(target, SERVER, ok ? E_RFUP_Result.SUCCESS : E_RFUP_Result.FAIL));
		} else if (m instanceof RFUP_Message_SendDataReq r) {
			int i = r.getIndex() & 0xFFFF, total = 0;
			Upgrade u = n == null ? null : upgrades.get(target);
			boolean ok = u != null && i < u.packets.length;
			if (ok) {
				if (u.packets[i] == null) u.received++;
				u.packets[i] = r.getData();
				if (u.received == u.packets.length) {
					for (byte[] p : u.packets) total += p.length;
					ok = total == u.fileSize;
					if (!u.done) log("Firmware of " + hex(target) + " received: " + total + " bytes"
							+ (ok ? " (= fileSize)" : " (fileSize was " + u.fileSize + ": FAIL)"));
					u.done = true;
				}
			}
			try { Thread.sleep(Long.getLong("standin.flashMillis", 50)); } catch (InterruptedException e) { return; }
			reply(m, new RFUP_Message_SendDataRes(target, SERVER, r.getIndex(), ok ? E_RFUP_Result.SUCCESS : E_RFUP_Result.FAIL));
		} else {
			ignored("not a request");
		}
	}
}
