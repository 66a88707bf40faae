// Plain stand-in for the embedded controller, for running and testing the service tool without hardware:
// answers the tool's messages (every rac* request of com/DnRacImpl) from the ControllerModel.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Answers the tool's messages from the ControllerModel.
 *
 * <p>Message header (format 0x38): 38 srcSub srcNode dstSub dstNode dstType srcPort dstPort msgId
 * subCode body. Answers come from the model's DID to the sender, ports swapped, same msgId, subCode =
 * the answer code. The stand-in is the only device on the line and answers every destination DID.
 * Requests dispatch on (dstPort, subCode, command of the application header "cmd u16le-block last"):
 * port 7 time/device/network, 3 and 1 values and attributes, 18 users, identification and the modem
 * remote identification (header of eight zero bytes), 12 events, 15 alarms, 10 logs, 22 boolean
 * logic, 69 TFTP files. Requests without an answer in the tool's code get none; unknown requests are
 * only traced. Multi-byte fields are little endian unless the tool's reader says otherwise.
 *
 * <p>What the answers mean (the tool's paging asks on from the last key + 1, or - 1 reversed):
 * alarm lists give the records from the start id on (active: no "off" element yet; history: with
 * one), in id order, newest first when reversed or when the start is FFFFFFFF; command 12 uses the
 * alarm time as the key. Events come newest first: an event's record id is its place in the log
 * counted from the newest (1), so a new event moves the others on by one. Acknowledge and reset add
 * the elements 5 (and 6 + 0) with the logged-in user; reset takes only acknowledged alarms (the
 * others stay and the answer's status is 1). A log request returns the stored and live
 * samples of the probe between the two times. Values written are checked against the type and the
 * min/max attributes (a rejected single write is not echoed, a multi-write answers 1-4 and writes
 * nothing) and logged as events. A refused file read (no such file) gets TFTP error 1, which the
 * tool treats as fatal. Section records (the tool's SMSectionRecord) are sent as u16le did, u16le
 * section number, utf16z section name. Network lists (see devices()) give the addressed controller
 * first, the others in did order; the tool pages on from the last did + 1. A system manager (a did
 * of network 11) answers for the network asked for, any other controller for its local network.
 * A request addressed to a controller of the model's network is answered as that
 * controller (from its did, with its identification, name and extended info, and from its own
 * values, logs and files where the model has them, see ControllerModel.select), one addressed to an
 * offline controller gets no answer; any other address is answered as the model's own controller.
 */
class RequestHandler
{
	/** body room of one message: 550 - 10 header bytes */
	private static final int ROOM = StandInController.MAX_MESSAGE - 10;
	private static final long ANY = 0xFFFFFFFFL;

	private final ControllerModel m_model;
	// file being sent (racGetFile)
	private byte[] m_getData = null;
	private int m_getBlock = 0;
	// file being received (racPutFile)
	private String m_putName = null;
	private int m_putSize = 0;
	private int m_putBlock = 0;
	private ByteArrayOutputStream m_putData = null;

	RequestHandler(ControllerModel model)
	{
		m_model = model;
	}

	// ------------------------------------------------------------------ codecs

	/** Builds a body; the method names say the wire layout. */
	static class Out extends ByteArrayOutputStream
	{
		Out u8(int v)
		{
			write(v & 0xFF);
			return this;
		}

		Out u16le(int v)
		{
			return u8(v).u8(v >> 8);
		}

		Out u16be(int v)
		{
			return u8(v >> 8).u8(v);
		}

		Out u32le(long v)
		{
			return u16le((int) v).u16le((int) (v >> 16));
		}

		Out i32be(long v)
		{
			return u16be((int) (v >> 16)).u16be((int) v);
		}

		Out u64le(long v)
		{
			return u32le(v).u32le(v >> 32);
		}

		Out f32le(double v)
		{
			return u32le(Float.floatToIntBits((float) v));
		}

		Out f32be(double v)
		{
			return i32be(Float.floatToIntBits((float) v));
		}

		/** UTF-16BE units and a 0000 unit */
		Out utf16z(String s)
		{
			for (int i = 0; i < s.length(); i++)
				u16be(s.charAt(i));
			return u16be(0);
		}

		/** DnRac.writeString(s, n): 00 + low byte per char, zero units up to n+1 units */
		Out str16(String s, int n)
		{
			int i;
			for (i = 0; i < s.length(); i++)
				u8(0).u8(s.charAt(i));
			for (; i <= n; i++)
				u16be(0);
			return this;
		}

		Out asciiz(String s)
		{
			for (int i = 0; i < s.length(); i++)
				u8(s.charAt(i));
			return u8(0);
		}

		/** exactly n bytes, zero padded */
		Out ascii(String s, int n)
		{
			for (int i = 0; i < n; i++)
				u8(i < s.length() ? s.charAt(i) : 0);
			return this;
		}

		Out bytes(byte[] b)
		{
			write(b, 0, b.length);
			return this;
		}
	}

	/** Reads a body; running past its end throws IndexOutOfBoundsException. */
	static class In
	{
		final byte[] b;
		int p;

		In(byte[] b, int p)
		{
			this.b = b;
			this.p = p;
		}

		int left()
		{
			return b.length - p;
		}

		int u8()
		{
			if (p >= b.length)
				throw new IndexOutOfBoundsException("message too short");
			return b[p++] & 0xFF;
		}

		int u16le()
		{
			return u8() | (u8() << 8);
		}

		int u16be()
		{
			return (u8() << 8) | u8();
		}

		long u32le()
		{
			return u16le() | ((long) u16le() << 16);
		}

		int i32be()
		{
			return (u16be() << 16) | u16be();
		}

		long u64le()
		{
			return u32le() | (u32le() << 32);
		}

		float f32be()
		{
			return Float.intBitsToFloat(i32be());
		}

		String utf16z()
		{
			StringBuffer s = new StringBuffer();
			int c;
			while (left() > 1 && (c = u16be()) != 0)
				s.append((char) c);
			return s.toString();
		}

		String asciiz()
		{
			StringBuffer s = new StringBuffer();
			int c;
			while (left() > 0 && (c = u8()) != 0)
				s.append((char) c);
			return s.toString();
		}

		/** DnRac.readString(n): n+1 units, zero units dropped */
		String str16(int n)
		{
			StringBuffer s = new StringBuffer();
			for (int i = 0; i <= n; i++)
			{
				int c = u16be();
				if (c != 0)
					s.append((char) c);
			}
			return s.toString();
		}

		String ascii(int n)
		{
			StringBuffer s = new StringBuffer();
			for (int i = 0; i < n; i++)
			{
				int c = u8();
				if (c != 0)
					s.append((char) c);
			}
			return s.toString();
		}
	}

	static class Msg
	{
		boolean remote;
		int srcSub, srcNode, dst, srcPort, dstPort, msgId, subCode;
		byte[] data;
		int bodyStart;

		In in()
		{
			return new In(data, bodyStart);
		}
	}

	/** A value of a storage type as the tool's DnDataObject*.streamOut writes it. */
	static void writeValue(Out o, int type, Object v)
	{
		if (ControllerModel.isString(type))
		{
			o.utf16z(v.toString());
			return;
		}
		double d = ((Number) v).doubleValue();
		long l = ((Number) v).longValue();
		switch (type)
		{
			case 1:
			case 2:
			case 8:
				o.u8((int) l);
				break;
			case 3:
			case 4:
				o.u16le((int) l);
				break;
			case 7:
				o.f32le(d);
				break;
			case 15:
				o.u64le(l);
				break;
			case 16:
			case 17:
				o.u64le(Double.doubleToLongBits(d));
				break;
			default:
				o.u32le(l);
		}
	}

	/** The reverse of writeValue; null for an unknown type. */
	static Object readValue(In in, int type)
	{
		switch (type)
		{
			case 1:
				return new Long((byte) in.u8());
			case 2:
				return new Long(in.u8());
			case 8:
				return new Long(in.u8() != 0 ? 1 : 0);
			case 3:
				return new Long((short) in.u16le());
			case 4:
				return new Long(in.u16le());
			case 5:
			case 12:
			case 13:
			case 14:
				return new Long((int) in.u32le());
			case 6:
				return new Long(in.u32le());
			case 7:
				return new Double(Float.intBitsToFloat((int) in.u32le()));
			case 9:
			case 10:
			case 11:
				return in.utf16z();
			case 15:
				return new Long(in.u64le());
			case 16:
			case 17:
				return new Double(Double.longBitsToDouble(in.u64le()));
			default:
				return null;
		}
	}

	static int valueSize(int type, Object v)
	{
		if (ControllerModel.isString(type))
			return 2 * (v.toString().length() + 1);
		switch (type)
		{
			case 1:
			case 2:
			case 8:
				return 1;
			case 3:
			case 4:
				return 2;
			case 15:
			case 16:
			case 17:
				return 8;
			default:
				return 4;
		}
	}

	/** ts6: u32le seconds, i8 zone hours, u8 daylight */
	private Out ts6(Out o, long t)
	{
		return o.u32le(t).u8(m_model.num("clock.zone")).u8(m_model.dst(t) ? 1 : 0);
	}

	// ------------------------------------------------------------------ messages

	private Msg parse(byte[] data)
	{
		Msg m = new Msg();
		m.data = data;
		In in = new In(data, 0);
		int fmt = in.u8();
		if (fmt == 0x38)
		{
			m.srcSub = in.u8();
			m.srcNode = in.u8();
			m.dst = in.u8() << 8;
			m.dst |= in.u8();
			in.u8();
			m.srcPort = in.u8();
			m.dstPort = in.u8();
			m.msgId = in.u8();
			m.subCode = in.u8();
		}
		else if (fmt == 0 && data.length >= 10)
		{
			// remote form (modem identification): eight zero bytes, msgId, subCode
			m.remote = true;
			m.msgId = data[8] & 0xFF;
			m.subCode = data[9] & 0xFF;
			in.p = 10;
		}
		else
		{
			return null;
		}
		m.bodyStart = in.p;
		return m;
	}

	private byte[] message(Msg q, int subCode, int msgId, int srcPort, byte[] body)
	{
		Out o = new Out();
		int did = m_model.netDevice(q.dst) != null ? q.dst : m_model.did();
		o.u8(0x38).u8(did >> 8).u8(did).u8(q.srcSub).u8(q.srcNode).u8(0);
		o.u8(srcPort).u8(q.srcPort).u8(msgId).u8(subCode).bytes(body);
		return o.toByteArray();
	}

	private boolean reply(StandInController.Link l, Msg q, int subCode, Out body)
	{
		return l.send(message(q, subCode, q.msgId, q.dstPort, body.toByteArray()));
	}

	private static Out app(int cmd, int block, boolean last)
	{
		return new Out().u8(cmd).u16le(block).u8(last ? 1 : 0);
	}

	/**
	 * Sends records as 171 answers apphdr(cmd, 0, 1, ...) with as many records as fit in a message
	 * (and at most max per block). prefix 1 puts "u8 count, u16le first index" in front of the
	 * records, prefix 2 "u8 count, u16le users.max". There is always at least one block.
	 */
	private boolean sendBlocks(StandInController.Link l, Msg q, int cmd, List recs, int max, int prefix)
	{
		int start = 0;
		int block = 0;
		do
		{
			int room = ROOM - 4 - (prefix != 0 ? 3 : 0);
			int end = start;
			int size = 0;
			while (end < recs.size() && end - start < max && (end == start || size + ((byte[]) recs.get(end)).length <= room))
				size += ((byte[]) recs.get(end++)).length;
			Out o = app(cmd, block, end >= recs.size());
			if (prefix == 1)
				o.u8(end - start).u16le(start);
			else if (prefix == 2)
				o.u8(end - start).u16le(m_model.num("users.max"));
			for (int i = start; i < end; i++)
				o.bytes((byte[]) recs.get(i));
			if (!reply(l, q, 171, o))
				return false;
			block++;
			start = end;
		}
		while (start < recs.size());
		return true;
	}

	/**
	 * Called on the worker thread when the tool connects, and after a dial-back answer (state 1):
	 * finishes a pending dial-back, the controller calling the tool back. The modem stand-in keeps
	 * the TCP link as the telephone line, so the call back comes over the same link.
	 */
	void connected(StandInController.Link l)
	{
		String localName;
		synchronized (m_model)
		{
			localName = m_model.m_dialBack;
			m_model.m_dialBack = null;
		}
		if (localName == null)
			return;
		try
		{
			Thread.sleep(500);
		}
		catch (InterruptedException e)
		{
			return;
		}
		// remote form: the tool checks the password and that the first name is its LocalName
		Out o = new Out().bytes(new byte[8]).u8(1).u8(1).utf16z(localName).utf16z(m_model.str("remote.name"));
		o.u32le(Long.parseLong(m_model.str("remote.password")));
		l.send(o.toByteArray());
	}

	void handle(byte[] data, StandInController.Link l)
	{
		Msg q = parse(data);
		if (q == null)
		{
			l.trace("message of unknown format ignored");
			return;
		}
		synchronized (m_model)
		{
			ControllerModel.NetDevice to = m_model.netDevice(q.dst);
			if (to != null && to.online != 3)
			{
				l.trace("request to the offline controller " + to.did + ": no answer");
				return;
			}
			m_model.select(q.dst);
			boolean known;
			if (q.remote)
				known = remote(q, l);
			else if (q.dstPort == 7)
				known = device(q, l);
			else if (q.dstPort == 3 || q.dstPort == 1)
				known = values(q, l);
			else if (q.dstPort == 18)
				known = users(q, l);
			else if (q.dstPort == 12)
				known = events(q, l);
			else if (q.dstPort == 15)
				known = alarms(q, l);
			else if (q.dstPort == 10)
				known = logs(q, l);
			else if (q.dstPort == 22)
				known = bool(q, l);
			else if (q.dstPort == 69)
				known = files(q, l);
			else
				known = false;
			if (!known)
				l.trace("request port " + q.dstPort + " subCode " + q.subCode + " not known, no answer");
		}
	}

	// ------------------------------------------------------------------ port 7: time, device, network

	private boolean device(Msg q, StandInController.Link l)
	{
		In in = q.in();
		ControllerModel m = m_model;
		switch (q.subCode)
		{
			case 9: // racGetTime
			{
				long now = m.now();
				Out o = new Out().u32le(now).u8(m.dst(now) ? 1 : 0).u8(1).u8(m.num("clock.zone")).u8(m.num("clock.region"));
				dstDate(o, m.summerStart());
				dstDate(o, m.summerEnd());
				reply(l, q, 10, o);
				return true;
			}
			case 11: // racSetTime
			{
				long secs = in.u32le();
				in.u8();
				in.u8();
				int zone = (byte) in.u8();
				int summer = in.u8();
				long start = dstDate(in);
				long end = dstDate(in);
				m.setClock(secs, zone, summer, start, end);
				reply(l, q, 12, new Out());
				return true;
			}
			case 5: // racGetDeviceInfoExt (a network controller is on the network: 1)
			{
				ControllerModel.NetDevice t = m.netDevice(q.dst);
				if (t != null)
					reply(l, q, 6, new Out().utf16z(t.name).asciiz(t.productCode).u8(1).u16be(t.ctrlGroup));
				else
					reply(l, q, 6, new Out().utf16z(m.str("name")).asciiz(productCode()).u8(m.num("online")).u16be(m.num("ctrlGroup")));
				return true;
			}
			case 13: // racSetDeviceInfoExt, no answer
			{
				int group = in.u16le();
				ControllerModel.NetDevice t = m.netDevice(q.dst);
				if (t != null)
					t.ctrlGroup = group;
				else
					m.m_device.setProperty("ctrlGroup", String.valueOf(group));
				return true;
			}
			case 170:
				break;
			default:
				return false;
		}
		int cmd = in.u8();
		in.u16le();
		in.u8();
		switch (cmd)
		{
			case 1: // racGetNetworkList
			{
				int seq = in.u16le();
				int count = in.u16le();
				sendBlocks(l, q, 3, netRecords(devices(q, 0, true, seq, count, 0)), 1000, 0);
				return true;
			}
			case 2: // racSetDeviceName, no answer
			{
				int did = in.u16le();
				String name = in.utf16z();
				if (did == 0 || did == m.did())
				{
					m.m_device.setProperty("name", name);
				}
				else
				{
					for (int i = 0; i < m.m_network.size(); i++)
						if (((ControllerModel.NetDevice) m.m_network.get(i)).did == did)
							((ControllerModel.NetDevice) m.m_network.get(i)).name = name;
				}
				m.tableChanged();
				return true;
			}
			case 5: // racGetOnlineNetworkListByNWNumber (11 bytes), racGetNetworkListByNWNumber (12 bytes)
			{
				int seq = in.u16le();
				int count = in.u16le();
				int endSeq = in.u16le();
				int net = in.u8();
				boolean self = in.left() == 0 || (in.u8() & 1) != 0;
				sendBlocks(l, q, 6, netRecords(devices(q, net, self, seq, count, endSeq)), 1000, 0);
				return true;
			}
			case 7: // racGetNwTableExtInfo
			{
				Out o = app(8, 0, true);
				ts6(o, m.m_tableTime).u16be(m.num("network.scanStatus"));
				ts6(o, m.m_alarmTime);
				reply(l, q, 171, o);
				return true;
			}
			case 9: // racGetSectionListByNWNumber
			{
				in.u16le();
				in.u16le();
				in.u16le();
				String name = in.asciiz().trim();
				List recs = new ArrayList();
				for (int i = 0; i < m.m_sections.size(); i++)
				{
					ControllerModel.Section s = (ControllerModel.Section) m.m_sections.get(i);
					if (name.length() == 0 || s.deviceName.equalsIgnoreCase(name))
						recs.add(new Out().u16le(s.did).u16le(s.iface).utf16z(s.section).toByteArray());
				}
				sendBlocks(l, q, 10, recs, 1000, 0);
				return true;
			}
			case 11: // racGetAlarmInNetworkListByNWNumber
			{
				int seq = in.u16le();
				int count = in.u16le();
				int endSeq = in.u16le();
				int net = in.u8();
				boolean self = in.left() == 0 || (in.u8() & 1) != 0;
				List devs = devices(q, net, self, seq, count, endSeq);
				List recs = new ArrayList();
				for (int i = 0; i < devs.size(); i++)
				{
					ControllerModel.NetDevice d = (ControllerModel.NetDevice) devs.get(i);
					recs.add(new Out().u16le(d.did).u8(d.online).u16be(d.alarmStatus).toByteArray());
				}
				sendBlocks(l, q, 12, recs, 1000, 0);
				return true;
			}
			default:
				return false;
		}
	}

	private void dstDate(Out o, long t)
	{
		if (t == 0)
		{
			o.u16le(0).u8(0).u8(0).u8(0);
			return;
		}
		LocalDateTime d = LocalDateTime.ofEpochSecond(t, 0, ZoneOffset.UTC);
		o.u16le(d.getYear()).u8(d.getMonthValue()).u8(d.getDayOfMonth()).u8(d.getHour());
	}

	private static long dstDate(In in)
	{
		int y = in.u16le();
		int mo = in.u8();
		int d = in.u8();
		int h = in.u8();
		try
		{
			return LocalDateTime.of(y, mo, d, h, 0).toEpochSecond(ZoneOffset.UTC);
		}
		catch (RuntimeException e)
		{
			return 0;
		}
	}

	/** The model's own entry of the network list. */
	private ControllerModel.NetDevice self()
	{
		ControllerModel.NetDevice d = new ControllerModel.NetDevice();
		d.did = m_model.did();
		d.type = m_model.str("deviceType");
		d.name = m_model.str("name");
		d.productCode = productCode();
		d.physAddr = m_model.str("physAddr");
		d.net = 1;
		d.online = 3;
		for (int i = 0; i < m_model.m_alarms.size(); i++)
		{
			ControllerModel.Alarm a = (ControllerModel.Alarm) m_model.m_alarms.get(i);
			if (a.active() && a.did == d.did)
				d.alarmStatus = 1;
		}
		return d;
	}

	/**
	 * The network list as the addressed controller gives it: a system manager (a did of network
	 * 11) the controllers of network net (0 = all, 1-10 the local network, 11 the IP network), any
	 * other controller those of its local network. Of those with a did from seq on, up to endSeq
	 * (0 = no limit): the addressed one first if self, the others in did order; at most count (0 =
	 * all).
	 */
	private List devices(Msg q, int net, boolean self, int seq, int count, int endSeq)
	{
		int addressed = m_model.netDevice(q.dst) != null ? q.dst : m_model.did();
		if (q.dst / 1024 != 11)
			net = 1;
		TreeMap byDid = new TreeMap();
		List l = new ArrayList();
		List all = new ArrayList(m_model.m_network);
		all.add(self());
		for (int i = 0; i < all.size(); i++)
		{
			ControllerModel.NetDevice d = (ControllerModel.NetDevice) all.get(i);
			if (net != 0 && (net == 11) != (d.net == 11) || d.did < seq || endSeq > 0 && d.did > endSeq)
				continue;
			if (d.did != addressed)
				byDid.put(new Integer(d.did), d);
			else if (self)
				l.add(d);
		}
		l.addAll(byDid.values());
		return count > 0 && l.size() > count ? l.subList(0, count) : l;
	}

	/** netrec: u16le did, asciiz type, utf16z name, asciiz productCode, asciiz physAddr, u8 online, u16be alarmStatus */
	private static List netRecords(List devs)
	{
		List recs = new ArrayList();
		for (int i = 0; i < devs.size(); i++)
		{
			ControllerModel.NetDevice d = (ControllerModel.NetDevice) devs.get(i);
			recs.add(new Out().u16le(d.did).asciiz(d.type).utf16z(d.name).asciiz(d.productCode).asciiz(d.physAddr).u8(d.online).u16be(d.alarmStatus).toByteArray());
		}
		return recs;
	}

	/** The identification of the addressed controller: a network controller's from its productCode (CRC 0). */
	private int[] ident(Msg q)
	{
		ControllerModel.NetDevice t = q == null ? null : m_model.netDevice(q.dst);
		if (t != null)
		{
			int[] b = new int[16];
			for (int i = 0; i < 16; i++)
				b[i] = Integer.parseInt(t.productCode.substring(2 * i, 2 * i + 2), 16);
			int[] f = new int[15];
			f[0] = b[0];
			f[1] = b[1] << 8 | b[2];
			f[2] = b[3] << 8 | b[4];
			for (int i = 3; i < 14; i++)
				f[i] = b[i + 2];
			return f;
		}
		String c = m_model.str("ident.orderChar");
		String p = m_model.str("ident.placeOfMan");
		return new int[] { c.length() == 0 ? 0 : c.charAt(0), m_model.num("ident.orderNo"), m_model.num("ident.serialNo"),
			m_model.num("ident.productVer"), p.length() == 0 ? 0 : p.charAt(0), m_model.num("ident.week"), m_model.num("ident.year"),
			m_model.num("ident.swVer1"), m_model.num("ident.swVer2"), m_model.num("ident.hwVer"), m_model.num("ident.testVer"),
			m_model.num("ident.future1"), m_model.num("ident.future2"), m_model.num("ident.future3"), m_model.num("ident.systemCrc") };
	}

	/** ident18 (DnDeviceIdentification.streamIn): the 16-bit fields low byte first */
	private Out ident18(Out o, Msg q)
	{
		int[] f = ident(q);
		o.u8(f[0]).u16le(f[1]).u16le(f[2]);
		for (int i = 3; i < 14; i++)
			o.u8(f[i]);
		return o.u16le(f[14]);
	}

	/** The 32 hex digits DnDeviceInfoExt.convert2ProductCode reads: ident18 without the CRC, 16-bit fields high byte first. */
	private String productCode()
	{
		int[] f = ident(null);
		StringBuffer s = new StringBuffer();
		s.append(hex2(f[0])).append(hex2(f[1] >> 8)).append(hex2(f[1])).append(hex2(f[2] >> 8)).append(hex2(f[2]));
		for (int i = 3; i < 14; i++)
			s.append(hex2(f[i]));
		return s.toString();
	}

	private static String hex2(int v)
	{
		String h = Integer.toHexString((v & 0xFF) | 0x100).toUpperCase();
		return h.substring(1);
	}

	// ------------------------------------------------------------------ ports 3 and 1: values

	private boolean values(Msg q, StandInController.Link l)
	{
		In in = q.in();
		ControllerModel m = m_model;
		m.updateClockVars();
		if (q.dstPort == 3 && q.subCode == 1 || q.dstPort == 1 && q.subCode == 4)
		{
			// racGetValue (the type sent is ignored) / racReadValue
			int cid = in.u16le();
			int vid = in.u16le();
			ControllerModel.Var v = m.var(cid, vid);
			Out o = new Out();
			if (v == null)
				o.u16le(0xFFFF).u16le(0xFFFF).u16le(0); // no echo: the tool returns false
			else
				writeValue(o.u16le(cid).u16le(vid).u16le(v.type), v.type, v.value);
			reply(l, q, q.subCode == 1 ? 3 : 5, o);
			return true;
		}
		if (q.dstPort == 3 && q.subCode == 2 || q.dstPort == 1 && q.subCode == 6)
		{
			// racPutValue (no answer) / racWriteValue (answer 16 echoes cid, vid when written)
			int cid = in.u16le();
			int vid = in.u16le();
			int type = in.u16le();
			Object value = readValue(in, type);
			ControllerModel.Var v = m.var(cid, vid);
			boolean ok = v != null && value != null && check(v, value) == 0;
			if (ok)
				store(v, value);
			if (q.subCode == 6)
				reply(l, q, 16, ok ? new Out().u16le(cid).u16le(vid) : new Out().u16le(0xFFFF).u16le(0xFFFF));
			return true;
		}
		if (q.dstPort != 1)
			return false;
		switch (q.subCode)
		{
			case 7: // racGetAttr
			case 10: // racGetFdAttr: the same attributes
			{
				int cid = in.u16le();
				int vid = in.u16le();
				int aid = in.u16le();
				ControllerModel.Var v = m.var(cid, vid);
				Object a = v == null ? null : v.attrs.get(new Integer(aid));
				Out o = new Out();
				if (a == null)
					o.u16le(0xFFFF).u16le(0xFFFF).u16le(0xFFFF).u16le(0);
				else
					writeValue(o.u16le(cid).u16le(vid).u16le(aid).u16le(v.type), v.type, a);
				reply(l, q, q.subCode + 1, o);
				return true;
			}
			case 9: // racPutAttr, no answer
			{
				int cid = in.u16le();
				int vid = in.u16le();
				int aid = in.u16le();
				int type = in.u16le();
				Object value = readValue(in, type);
				ControllerModel.Var v = m.var(cid, vid);
				Object a = v == null || value == null ? null : convert(value, v.type);
				if (a != null)
					v.attrs.put(new Integer(aid), a);
				return true;
			}
			case 12: // racGetCidVidType
				cidVidType(q, l, in);
				return true;
			case 44: // racMultipleReadValue: the answers that fit, in request order
			{
				Out o = new Out();
				while (in.left() >= 4)
				{
					int cid = in.u16le();
					int vid = in.u16le();
					ControllerModel.Var v = m.var(cid, vid);
					int size = 6 + (v == null ? 0 : valueSize(v.type, v.value));
					if (o.size() > 0 && o.size() + size > ROOM)
						break;
					if (v == null)
						o.u16le(cid).u16le(vid).u16le(0); // type 0: the tool reports the unknown variable
					else
						writeValue(o.u16le(cid).u16le(vid).u16le(v.type), v.type, v.value);
				}
				reply(l, q, 45, o);
				return true;
			}
			case 46: // racMultipleWriteValue, racMultipleBackupWriteValue
			case 50: // racMultipleRestoreWriteValue
				reply(l, q, q.subCode + 1, new Out().u8(multiWrite(in)));
				return true;
			case 170: // racSetDB2Factory, no answer
				if (in.u8() != 1)
					return false;
				try
				{
					m.load();
					l.trace("factory reset: model loaded again");
				}
				catch (IOException e)
				{
					l.trace("factory reset failed: " + e);
				}
				return true;
			default:
				return false;
		}
	}

	/**
	 * Writes all entries or none. Status 0 OK, 1 unknown cid/vid, 2 unknown or unconvertible type,
	 * 3 entry cut short, 4 outside min/max.
	 */
	private int multiWrite(In in)
	{
		List vars = new ArrayList();
		List vals = new ArrayList();
		try
		{
			while (in.left() > 0)
			{
				int cid = in.u16le();
				int vid = in.u16le();
				int type = in.u16le();
				Object value = readValue(in, type);
				if (value == null)
					return 2;
				ControllerModel.Var v = m_model.var(cid, vid);
				if (v == null)
					return 1;
				int status = check(v, value);
				if (status != 0)
					return status;
				vars.add(v);
				vals.add(value);
			}
		}
		catch (IndexOutOfBoundsException e)
		{
			return 3;
		}
		for (int i = 0; i < vars.size(); i++)
			store((ControllerModel.Var) vars.get(i), vals.get(i));
		return 0;
	}

	/** The value converted to a storage type, or null if it cannot be. */
	static Object convert(Object value, int type)
	{
		if (ControllerModel.isString(type))
			return value instanceof Double ? format((Double) value) : value.toString();
		Number n;
		if (value instanceof String)
		{
			try
			{
				n = new Double(((String) value).trim());
			}
			catch (NumberFormatException e)
			{
				return null;
			}
		}
		else
		{
			n = (Number) value;
		}
		if (ControllerModel.isFloat(type))
			return new Double(n.doubleValue());
		if (type == 8)
			return new Long(n.doubleValue() != 0 ? 1 : 0);
		return new Long(Math.round(n.doubleValue()));
	}

	/** 0 if the value fits the variable's type and its min/max attributes, else 2 or 4 */
	private static int check(ControllerModel.Var v, Object value)
	{
		Object c = convert(value, v.type);
		if (c == null)
			return 2;
		if (ControllerModel.isString(v.type))
			return 0;
		double d = ((Number) c).doubleValue();
		double[][] range = { {}, { -128, 127 }, { 0, 255 }, { -32768, 32767 }, { 0, 65535 }, { Integer.MIN_VALUE, Integer.MAX_VALUE }, { 0, 4294967295.0 } };
		if (v.type < range.length && v.type > 0 && (d < range[v.type][0] || d > range[v.type][1]))
			return 4;
		Object min = v.attrs.get(new Integer(4));
		Object max = v.attrs.get(new Integer(5));
		if (min instanceof Number && d < ((Number) min).doubleValue() || max instanceof Number && d > ((Number) max).doubleValue())
			return 4;
		return 0;
	}

	/** Stores a checked value; the log probes sample up to now first (and restart a changed slot after), and the change is logged as an event. */
	private void store(ControllerModel.Var v, Object value)
	{
		m_model.catchUpLogs();
		v.value = convert(value, v.type);
		String text = (v.type == 7 ? String.valueOf(((Double) v.value).floatValue()) : v.value instanceof Double ? format((Double) v.value) : v.value.toString());
		m_model.addEvent(1, 1, v.cid + "." + v.vid, (v.name.length() > 0 ? v.name : v.cid + "." + v.vid) + " changed to " + text);
		m_model.networkCommand(v);
		// a log group slot given another variable starts its new log now
		m_model.catchUpLogs();
	}

	private static String format(Double d)
	{
		return d.doubleValue() == Math.rint(d.doubleValue()) && Math.abs(d.doubleValue()) < 1e15 ? String.valueOf(d.longValue()) : d.toString();
	}

	/** racGetCidVidType: names of component, variable and attribute ("min" 4, "max" 5) to ids. */
	private void cidVidType(Msg q, StandInController.Link l, In in)
	{
		int lc = in.u8();
		int lv = in.u8();
		int la = in.u8();
		String comp = in.ascii(lc);
		String var = in.ascii(lv);
		String attr = la > 0 ? in.ascii(la) : "";
		Integer cid = (Integer) m_model.m_compCid.get(comp);
		Map vars = (Map) m_model.m_classVars.get(m_model.m_compClass.get(comp));
		int[] vt = vars == null ? null : (int[]) vars.get(var);
		int aid = attr.equalsIgnoreCase("min") ? 4 : attr.equalsIgnoreCase("max") ? 5 : 0;
		if (cid == null || vt == null || attr.length() > 0 && aid == 0)
		{
			reply(l, q, 0, new Out()); // not accepted
			return;
		}
		ControllerModel.Var v = m_model.var(cid.intValue(), vt[0]);
		int type = v == null ? vt[1] : v.type;
		reply(l, q, 13, new Out().u16le(cid.intValue()).u16le(vt[0]).u16le(aid).u16le(type).u16le(type));
	}

	// ------------------------------------------------------------------ port 18: users, identification

	private boolean users(Msg q, StandInController.Link l)
	{
		if (q.subCode != 170)
			return false;
		In in = q.in();
		ControllerModel m = m_model;
		int cmd = in.u8();
		in.u16le();
		in.u8();
		switch (cmd)
		{
			case 254: // racGetDeviceIdentification, racIsDeviceAlive
				reply(l, q, 171, ident18(app(255, 0, true), q));
				return true;
			case 11: // racLogin: the user record, or no record when name or passcode is wrong
			{
				in.u16le();
				String name = in.str16(4);
				String pass = in.ascii(9);
				ControllerModel.User u = m.user(name);
				Out o = app(0x0C, 0, true);
				if (u != null && u.pass.equals(pass))
				{
					m.m_loggedIn.add(new Integer(u.id));
					m.m_actingUser = u.name;
					user33(o, u);
				}
				reply(l, q, 171, o);
				return true;
			}
			case 15: // racLogoff
			{
				int id = in.u16le();
				boolean was = m.m_loggedIn.remove(new Integer(id));
				ControllerModel.User u = m.user(id);
				if (u != null && u.name.equalsIgnoreCase(m.m_actingUser))
					m.m_actingUser = "";
				reply(l, q, 171, app(0x10, 0, true).u16le(id).u8(was || u != null ? 0 : 1));
				return true;
			}
			case 1: // racGetUserList
			case 13: // racGetUserListLoggedIn
			{
				in.u16le();
				int max = in.u16le();
				List recs = new ArrayList();
				for (int i = 0; i < m.m_users.size() && (max == 0 || recs.size() < max); i++)
				{
					ControllerModel.User u = (ControllerModel.User) m.m_users.get(i);
					if (cmd == 1 || m.m_loggedIn.contains(new Integer(u.id)))
						recs.add(new Out().u16le(u.id).str16(u.name, 4).toByteArray());
				}
				sendBlocks(l, q, cmd + 1, recs, 44, 1);
				return true;
			}
			case 3: // racGetAllUserList
			{
				in.u16le();
				int max = in.u16le();
				List recs = new ArrayList();
				for (int i = 0; i < m.m_users.size() && (max == 0 || recs.size() < max); i++)
					recs.add(user33(new Out(), (ControllerModel.User) m.m_users.get(i)).toByteArray());
				sendBlocks(l, q, 4, recs, 16, 2);
				return true;
			}
			case 5: // racInsertUser: 1 name taken, 3 id taken, 4 list full
			{
				ControllerModel.User u = readUser33(in);
				int err = 0;
				if (m.user(u.name) != null)
					err = 1;
				else if (m.user(u.id) != null)
					err = 3;
				else if (m.m_users.size() >= m.num("users.max"))
					err = 4;
				else
					m.m_users.add(u);
				if (err == 0)
					m.addEvent(3, 5, String.valueOf(u.id), "User " + u.name + " added");
				reply(l, q, 171, app(6, 0, true).u16le(err));
				return true;
			}
			case 7: // racUpdateUser: 1 unknown id, 2 name taken by another user
			{
				ControllerModel.User u = readUser33(in);
				ControllerModel.User old = m.user(u.id);
				ControllerModel.User named = m.user(u.name);
				int err = old == null ? 1 : named != null && named != old ? 2 : 0;
				if (err == 0)
				{
					m.m_users.set(m.m_users.indexOf(old), u);
					m.addEvent(3, 7, String.valueOf(u.id), "User " + u.name + " changed");
				}
				reply(l, q, 171, app(8, 0, true).u16le(err));
				return true;
			}
			case 9: // racDeleteUser: 0 deleted, 1 unknown
			{
				int id = in.u16le();
				ControllerModel.User u = m.user(id);
				if (u != null)
				{
					m.m_users.remove(u);
					m.m_loggedIn.remove(new Integer(id));
					m.addEvent(3, 9, String.valueOf(id), "User " + u.name + " deleted");
				}
				reply(l, q, 171, app(0x0A, 0, true).u16le(u != null ? 0 : 1));
				return true;
			}
			default:
				return false;
		}
	}

	/** user33 (DnUser.streamOut) */
	private static Out user33(Out o, ControllerModel.User u)
	{
		o.u16le(u.id).str16(u.name, 4).ascii(u.pass, 9).u8(u.prot ? 1 : 0).u8(u.read).u8(u.write);
		return o.u16le(u.profile).u16le(u.group).ascii(u.lang, 4).u8(u.unit);
	}

	private static ControllerModel.User readUser33(In in)
	{
		ControllerModel.User u = new ControllerModel.User();
		u.id = in.u16le();
		u.name = in.str16(4).trim();
		u.pass = in.ascii(9);
		u.prot = in.u8() == 1;
		u.read = in.u8();
		u.write = in.u8();
		u.profile = in.u16le();
		u.group = in.u16le();
		u.lang = in.ascii(4);
		u.unit = in.u8();
		return u;
	}

	/** Remote identification over a modem link (remote form, subCode 1): state 0 accepted, 1 dial-back, 2 refused. */
	private boolean remote(Msg q, StandInController.Link l)
	{
		In in = q.in();
		if (q.subCode == 2)
		{
			l.trace("dial-back answered with state " + (in.left() > 0 ? in.b[in.b.length - 1] : -1));
			return true;
		}
		if (q.subCode != 1)
			return false;
		String plant = in.utf16z();
		String local = in.utf16z();
		long password = in.left() >= 4 ? in.u32le() : -1;
		String name = m_model.str("remote.name");
		int state = 2;
		if (String.valueOf(password).equals(m_model.str("remote.password")) && (name.length() == 0 || name.equalsIgnoreCase(plant)))
			state = Boolean.valueOf(m_model.str("remote.dialback")).booleanValue() ? 1 : 0;
		if (state == 1)
			m_model.m_dialBack = local;
		Out o = new Out().bytes(new byte[8]).u8(q.msgId).u8(2).u8(state);
		l.send(o.toByteArray());
		if (state == 1)
		{
			// hang up and call back: the tool's modem answers in the meantime
			final StandInController.Link line = l;
			Thread callBack = new Thread("standin-dialback")
			{
				public void run()
				{
					connected(line);
				}
			};
			callBack.setDaemon(true);
			callBack.start();
		}
		return true;
	}

	// ------------------------------------------------------------------ port 12: events

	private boolean events(Msg q, StandInController.Link l)
	{
		In in = q.in();
		if (q.subCode != 170 || in.u8() != 1)
			return false;
		in.u16le();
		in.u8();
		long start = in.u32le();
		int max = in.u16le();
		// newest first; the record id is the place from the newest (1), the tool asks on from the
		// last place + 1 (0 = from the newest)
		List sel = new ArrayList(m_model.m_events);
		Collections.sort(sel, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return Long.compare(((ControllerModel.Event) b).id, ((ControllerModel.Event) a).id);
			}
		});
		List recs = new ArrayList();
		for (int i = (int) Math.min(Math.max(start, 1) - 1, sel.size()); i < sel.size() && (max == 0 || recs.size() < max); i++)
		{
			ControllerModel.Event e = (ControllerModel.Event) sel.get(i);
			// eventrec: i32be id, u16le class, u16le type, ts6, utf16z user, u16le did, asciiz params, asciiz text
			Out o = new Out().i32be(i + 1).u16le(e.cls).u16le(e.type);
			ts6(o, e.time).utf16z(e.user).u16le(e.did).asciiz(e.params).asciiz(e.text);
			recs.add(o.toByteArray());
		}
		sendBlocks(l, q, 2, recs, 1000, 0);
		return true;
	}

	// ------------------------------------------------------------------ port 15: alarms

	private boolean alarms(Msg q, StandInController.Link l)
	{
		In in = q.in();
		if (q.subCode != 170)
			return false;
		final int cmd = in.u8();
		in.u16le();
		in.u8();
		ControllerModel m = m_model;
		if (cmd == 5 || cmd == 6)
		{
			// reset / acknowledge: u16le n, n x (u8 history flag, u32le id)
			int n = in.u16le();
			int status = 0;
			for (int i = 0; i < n; i++)
			{
				in.u8();
				ControllerModel.Alarm a = m.alarm(in.u32le());
				if (a == null)
				{
					status = 1;
					continue;
				}
				if (cmd == 5 && !a.acked())
				{
					// only an acknowledged alarm is reset
					status = 1;
					continue;
				}
				long now = m.now();
				if (cmd == 6 && !a.acked())
					a.elements.add(element(5, now, m.m_actingUser));
				if (cmd == 5)
				{
					a.elements.add(element(6, now, m.m_actingUser));
					if (a.active())
						a.elements.add(element(0, now, ""));
				}
				m.addEvent(2, cmd, String.valueOf(a.id), (cmd == 6 ? "Alarm acknowledged: " : "Alarm reset: ") + a.text);
			}
			m.m_alarmTime = m.now();
			m.updateAlarmIndicator();
			reply(l, q, 171, app(cmd, 0, true).u8(status));
			return true;
		}
		if (cmd != 2 && cmd != 3 && cmd != 4 && cmd != 8 && cmd != 11 && cmd != 12 && cmd != 16)
			return false;
		long start = in.u32le();
		boolean reversed = false;
		if (cmd == 12)
			in.u16be();
		if (cmd == 12 || cmd == 16)
			reversed = in.u16be() != 0;
		int max = in.u16le();
		if (start == ANY)
			reversed = true;
		final boolean cleared = cmd == 2 || cmd == 8 || cmd == 12;
		final boolean rev = reversed;
		List sel = new ArrayList();
		for (int i = 0; i < m.m_alarms.size(); i++)
		{
			ControllerModel.Alarm a = (ControllerModel.Alarm) m.m_alarms.get(i);
			if (a.active() != cleared && (cmd != 4 || a.get(2) == null))
				sel.add(a);
		}
		// active and history lists run by record id, the cleared list of command 12 by alarm time
		Collections.sort(sel, new Comparator()
		{
			public int compare(Object x, Object y)
			{
				int c = Long.compare(key(cmd, (ControllerModel.Alarm) x), key(cmd, (ControllerModel.Alarm) y));
				return rev ? -c : c;
			}
		});
		List recs = new ArrayList();
		for (int i = 0; i < sel.size() && (max == 0 || recs.size() < max); i++)
		{
			ControllerModel.Alarm a = (ControllerModel.Alarm) sel.get(i);
			long k = key(cmd, a);
			// the tool asks on from the last record's key + 1 (reversed: - 1), so start is included
			if (rev ? k > start : k < start)
				continue;
			recs.add(cleared ? histrec(a) : statusrec(a, cmd == 16 ? 16 : 10));
		}
		sendBlocks(l, q, cmd, recs, 1000, 0);
		return true;
	}

	private static long key(int cmd, ControllerModel.Alarm a)
	{
		return cmd == 12 ? a.time() : a.id;
	}

	private static ControllerModel.Element element(int kind, long time, String user)
	{
		ControllerModel.Element e = new ControllerModel.Element();
		e.kind = kind;
		e.time = time;
		e.user = user;
		return e;
	}

	/**
	 * statusrec: u8 type, u16le index, u16le did, cid, vid, code, utf16z text, u8 class, u8 group,
	 * u16le priority, u8 state (1 pre-alarm, 2 alarm, 3 acknowledged), ts6, f32le value, min, max,
	 * utf16z user, u32le record id (types 10 and 16)
	 */
	private byte[] statusrec(ControllerModel.Alarm a, int type)
	{
		ControllerModel.Element e = a.main();
		ControllerModel.Element ack = a.get(5);
		Out o = new Out().u8(type).u16le((int) a.id).u16le(a.did).u16le(a.cid).u16le(a.vid).u16le(a.code);
		o.utf16z(a.text).u8(a.cls).u8(a.group).u16le(a.priority).u8(ack != null ? 3 : a.get(2) != null ? 2 : 1);
		ts6(o, e == null ? 0 : e.time).f32le(e == null ? 0 : e.value).f32le(e == null ? 0 : e.min).f32le(e == null ? 0 : e.max);
		o.utf16z(ack == null ? "" : ack.user);
		if (type != 9)
			o.u32le(a.id);
		return o.toByteArray();
	}

	/** histrec: u8 8, i32be id, u16le did, cid, vid, code, utf16z text, u8 class, u8 group, u16le priority, elements, kind 0 last */
	private byte[] histrec(ControllerModel.Alarm a)
	{
		Out o = new Out().u8(8).i32be(a.id).u16le(a.did).u16le(a.cid).u16le(a.vid).u16le(a.code);
		o.utf16z(a.text).u8(a.cls).u8(a.group).u16le(a.priority);
		for (int i = 0; i < a.elements.size(); i++)
		{
			ControllerModel.Element e = (ControllerModel.Element) a.elements.get(i);
			if (e.kind == 0)
				continue;
			ts6(o.u8(e.kind), e.time);
			if (e.kind == 1 || e.kind == 2)
				o.f32le(e.value).f32le(e.min).f32le(e.max);
			else
				o.utf16z(e.user);
		}
		ControllerModel.Element off = a.get(0);
		if (off != null)
			ts6(o.u8(0), off.time);
		return o.toByteArray();
	}

	// ------------------------------------------------------------------ port 10: logs

	private boolean logs(Msg q, StandInController.Link l)
	{
		In in = q.in();
		if (q.subCode != 170 || in.u8() != 1)
			return false;
		in.u16le();
		in.u8();
		int number = in.u16le();
		long from = in.u32le();
		in.u16le();
		long to = in.u32le();
		in.u16le();
		boolean compressed = in.u8() == 0;
		m_model.catchUpLogs();
		ControllerModel.Probe p = m_model.probe(number);
		ControllerModel.Var v = p == null ? null : m_model.probed(p);
		int storage = v == null || v.type > 8 ? 4 : v.type;
		List samples = new ArrayList();
		if (p != null)
		{
			for (int i = 0; i < p.samples.size(); i++)
			{
				ControllerModel.Sample s = (ControllerModel.Sample) p.samples.get(i);
				if (s.time >= from && s.time <= to)
					samples.add(s);
			}
		}
		Collections.sort(samples, new Comparator()
		{
			public int compare(Object a, Object b)
			{
				return Long.compare(((ControllerModel.Sample) a).time, ((ControllerModel.Sample) b).time);
			}
		});
		long rate = p == null ? 0 : (long) m_model.numeric(m_model.var(p.cid, p.rateVid));
		List blocks = compressed ? compress(samples, Math.max(rate, 1), storage, from) : plain(samples, storage, from);
		for (int b = 0; b < blocks.size(); b++)
		{
			Object[] blk = (Object[]) blocks.get(b);
			// one data block per message: u8 error, u16le probe, ts6 start, ts6 end, u8 compression
			// used (0 = yes), u16le data type, u8 storage type [, u32le rate, ts6 page start], body
			Out o = app(2, b, b == blocks.size() - 1).u8(0).u16le(number);
			ts6(o, ((Long) blk[0]).longValue());
			ts6(o, ((Long) blk[1]).longValue()).u8(compressed ? 0 : 1).u16le(0).u8(storage);
			if (compressed)
				ts6(o.u32le(Math.max(rate, 1)), ((Long) blk[0]).longValue());
			o.bytes(((Out) blk[2]).toByteArray());
			if (!reply(l, q, 171, o))
				break;
		}
		return true;
	}

	/** A sample value in a log body: types 3, 4 and 7 big endian, 5 and 6 little endian. */
	private static void logValue(Out o, int storage, double v)
	{
		switch (storage)
		{
			case 1:
			case 2:
			case 8:
				o.u8((int) Math.round(v));
				break;
			case 3:
			case 4:
				o.u16be((int) Math.round(v));
				break;
			case 7:
				o.f32be(v);
				break;
			default:
				o.u32le(Math.round(v));
		}
	}

	private static int logValueSize(int storage)
	{
		return storage == 1 || storage == 2 || storage == 8 ? 1 : storage == 3 || storage == 4 ? 2 : 4;
	}

	/** Uncompressed blocks {first time, last time, body (ts6, value)*}; at least one. */
	private List plain(List samples, int storage, long from)
	{
		List blocks = new ArrayList();
		int room = ROOM - 4 - 19;
		int i = 0;
		do
		{
			Out body = new Out();
			long first = from;
			long last = from;
			for (; i < samples.size() && body.size() + 6 + logValueSize(storage) <= room; i++)
			{
				ControllerModel.Sample s = (ControllerModel.Sample) samples.get(i);
				if (body.size() == 0)
					first = s.time;
				last = s.time;
				ts6(body, s.time);
				logValue(body, storage, s.value);
			}
			blocks.add(new Object[] { new Long(first), new Long(last), body });
		}
		while (i < samples.size());
		return blocks;
	}

	/**
	 * Compressed blocks {page start, last time, body}: 0x81 + value for a new value, 0x7F n / 0x7E n
	 * (u16be) to repeat it n times, 0x82 for a missing sample, 0x80 at the end. Samples lie on the
	 * grid page start + k * rate; a gap of more than 8 samples starts a new block.
	 */
	private List compress(List samples, long rate, int storage, long from)
	{
		List blocks = new ArrayList();
		int room = ROOM - 4 - 19 - 10 - 1;
		Out body = null;
		long page = from;
		long last = from;
		long slot = 0;
		Double prev = null;
		int i = 0;
		while (i < samples.size())
		{
			ControllerModel.Sample s = (ControllerModel.Sample) samples.get(i);
			long k = body == null ? 0 : Math.round((double) (s.time - page) / rate);
			if (body == null || k - slot > 8 || body.size() + 13 > room)
			{
				if (body != null)
					blocks.add(new Object[] { new Long(page), new Long(last), body.u8(0x80) });
				body = new Out();
				page = s.time;
				slot = 0;
				k = 0;
				prev = null;
			}
			if (k < slot)
			{
				i++; // a second sample in the same slot
				continue;
			}
			for (; slot < k; slot++)
			{
				body.u8(0x82);
				prev = null;
			}
			if (prev != null && prev.doubleValue() == s.value)
			{
				int n = 0;
				while (i < samples.size() && n < 65535)
				{
					ControllerModel.Sample r = (ControllerModel.Sample) samples.get(i);
					if (r.value != s.value || Math.round((double) (r.time - page) / rate) != slot)
						break;
					last = r.time;
					n++;
					slot++;
					i++;
				}
				if (n <= 255)
					body.u8(0x7F).u8(n);
				else
					body.u8(0x7E).u16be(n);
			}
			else
			{
				body.u8(0x81);
				logValue(body, storage, s.value);
				prev = new Double(s.value);
				last = s.time;
				slot++;
				i++;
			}
		}
		if (body == null)
			body = new Out();
		blocks.add(new Object[] { new Long(page), new Long(last), body.u8(0x80) });
		return blocks;
	}

	// ------------------------------------------------------------------ port 22: boolean logic

	private String[] cell(int grid, int index)
	{
		return m_model.m_bool.getProperty("cell." + grid + "." + index, "0;0;0;0").split(";", -1);
	}

	/** name;did;addrMode;cid;vid;refresh;value;subType */
	private String[] obj(int type, int no)
	{
		String[] f = m_model.m_bool.getProperty("obj." + type + "." + no, "").split(";", -1);
		String[] o = { "", "0", "0", "0", "0", "0", "0", "0" };
		for (int i = 0; i < f.length && i < o.length; i++)
			if (f[i].trim().length() > 0)
				o[i] = f[i].trim();
		return o;
	}

	private int boolNum(String key)
	{
		return (int) ControllerModel.num(m_model.m_bool, key, 0);
	}

	/** An input or output bound to a variable of this controller shows that variable's value. */
	private double objValue(String[] o)
	{
		int did = Integer.parseInt(o[1]);
		ControllerModel.Var v = m_model.var(Integer.parseInt(o[3]), Integer.parseInt(o[4]));
		if (Integer.parseInt(o[3]) > 0 && v != null && (did == 0 || did == m_model.did()))
			return m_model.numeric(v);
		return Double.parseDouble(o[6]);
	}

	private int inUse(int type, int no)
	{
		int n = 0;
		Iterator it = m_model.m_bool.keySet().iterator();
		while (it.hasNext())
		{
			String k = (String) it.next();
			if (!k.startsWith("cell."))
				continue;
			String[] c = m_model.m_bool.getProperty(k).split(";", -1);
			if (Integer.parseInt(c[0].trim()) == type && Integer.parseInt(c[1].trim()) == no)
				n++;
		}
		return n;
	}

	/** the object properties after the value, by object type (BooleanMprop, Cprop, Vprop, Sprop) */
	private void objTail(Out o, int type, int no)
	{
		String[] p = obj(type, no);
		int use = inUse(type, no);
		if (type == 1)
			o.utf16z(p[0]).u16be(Integer.parseInt(p[1])).u8(Integer.parseInt(p[2])).u16be(Integer.parseInt(p[3])).u16be(Integer.parseInt(p[4])).u16be(Integer.parseInt(p[5])).u16be(use);
		else if (type == 2)
			o.utf16z(p[0]).u16be(use).f32be(objValue(p));
		else if (type == 3 || type == 5)
			o.utf16z(p[0]).u16be(use);
		else if (type == 4)
			o.utf16z(p[0]).u8(Integer.parseInt(p[2])).u16be(Integer.parseInt(p[3])).u16be(Integer.parseInt(p[4])).u16be(use);
	}

	private boolean bool(Msg q, StandInController.Link l)
	{
		In in = q.in();
		java.util.Properties b = m_model.m_bool;
		switch (q.subCode)
		{
			case 101: // racGetBLData; all fields big endian
				reply(l, q, 102, new Out().u8(boolNum("version")).u8(boolNum("grids")).u8(boolNum("rows")).u8(boolNum("cols"))
					.u16be(boolNum("inputs")).u16be(boolNum("outputs")).u16be(boolNum("constants")).u16be(boolNum("variables")));
				return true;
			case 106: // racGetGridData: the object type of each cell
			{
				int grid = in.u8();
				in.u16be();
				int n = Math.min(in.u16be(), Math.min(boolNum("rows") * boolNum("cols"), ROOM - 5));
				Out o = new Out().u8(grid).u16be(1).u16be(n);
				for (int i = 0; i < n; i++)
					o.u8(Integer.parseInt(cell(grid, i)[0].trim()));
				reply(l, q, 107, o);
				return true;
			}
			case 108: // racGetCellProp (cell number = index + 1)
			case 109: // racWriteCellProp
			{
				int grid = in.u8();
				int cellNo = in.u16be();
				if (q.subCode == 109)
				{
					int type = in.u8();
					int no = in.u16be();
					int sub = in.u8();
					String[] old = cell(grid, cellNo - 1);
					b.setProperty("cell." + grid + "." + (cellNo - 1), type + ";" + no + ";" + sub + ";" + old[3]);
				}
				String[] c = cell(grid, cellNo - 1);
				int type = Integer.parseInt(c[0].trim());
				int no = Integer.parseInt(c[1].trim());
				double value = type >= 1 && type <= 5 ? objValue(obj(type, no)) : Double.parseDouble(c[3].trim());
				Out o = new Out().u8(grid).u16be(cellNo).u8(type).u16be(no).u8(Integer.parseInt(c[2].trim())).f32be(value);
				if (q.subCode == 108)
					objTail(o, type, no);
				reply(l, q, 110, o);
				return true;
			}
			case 111: // racGetCellObjectProp
			case 112: // racSetCellObjectProp
			{
				int type = in.u8();
				int no = in.u16be();
				if (q.subCode == 112)
				{
					int sub = in.u8();
					String[] p = obj(type, no);
					p[0] = in.utf16z();
					if (type == 1)
					{
						p[1] = String.valueOf(in.u16be());
						p[2] = String.valueOf((byte) in.u8());
						p[3] = String.valueOf(in.u16be());
						p[4] = String.valueOf(in.u16be());
						p[5] = String.valueOf(in.u16be());
					}
					else if (type == 2)
					{
						p[6] = String.valueOf(in.f32be());
					}
					else if (type == 4)
					{
						p[2] = String.valueOf((byte) in.u8());
						p[3] = String.valueOf(in.u16be());
						p[4] = String.valueOf(in.u16be());
					}
					p[7] = String.valueOf(sub);
					b.setProperty("obj." + type + "." + no, String.join(";", p));
					// the unit is the object's: the cells that show it report it too (racGetCellProp)
					Iterator it = b.keySet().iterator();
					while (it.hasNext())
					{
						String k = (String) it.next();
						String[] c = k.startsWith("cell.") ? b.getProperty(k).split(";", -1) : null;
						if (c != null && Integer.parseInt(c[0].trim()) == type && Integer.parseInt(c[1].trim()) == no)
							b.setProperty(k, type + ";" + no + ";" + sub + ";" + c[3]);
					}
				}
				String[] p = obj(type, no);
				Out o = new Out().u8(type).u16be(no).u8(Integer.parseInt(p[7]));
				if (type >= 1 && type <= 5)
				{
					o.f32be(objValue(p));
					objTail(o, type, no);
				}
				reply(l, q, 113, o);
				return true;
			}
			case 103: // racReadGridProp
			case 104: // racWriteGridProp
			{
				int grid = in.u8();
				if (q.subCode == 104)
					b.setProperty("grid." + grid + ".enabled", String.valueOf(in.u8()));
				reply(l, q, 105, new Out().u8(grid).u8(boolNum("grid." + grid + ".enabled")));
				return true;
			}
			case 116: // racReloadBooleanFile
				reply(l, q, 116, new Out());
				return true;
			default:
				return false;
		}
	}

	// ------------------------------------------------------------------ port 69: files (TFTP in messages)

	private boolean files(Msg q, StandInController.Link l)
	{
		In in = q.in();
		int op = in.left() >= 2 ? in.u16be() : -1;
		if (q.subCode == 102 && op == 1) // RRQ: name, mode
		{
			String name = in.asciiz();
			byte[] data = null;
			try
			{
				data = m_model.file(name);
			}
			catch (IOException e)
			{
				l.trace("file " + name + ": " + e);
			}
			m_getData = data;
			m_getBlock = 0;
			if (data == null)
			{
				// TFTP error 1; the tool treats a refused read as fatal
				l.trace("file " + name + " not found");
				l.send(message(q, 104, q.msgId, 69, new Out().u16be(5).u16be(1).asciiz("File not found").toByteArray()));
				return true;
			}
			l.trace("sending file " + name + " (" + data.length + " bytes)");
			sendBlock(q, l, 1);
			return true;
		}
		if (q.subCode == 103 && op == 4) // ACK of a block sent
		{
			int block = in.u16be();
			if (m_getData != null && block == m_getBlock)
			{
				if (block * 512 > m_getData.length)
					m_getData = null; // the short last block is acknowledged: done
				else
					sendBlock(q, l, block + 1);
			}
			return true;
		}
		if (q.subCode == 102 && op == 2) // WRQ: name, mode, i32be size
		{
			m_putName = in.asciiz();
			in.asciiz();
			m_putSize = in.left() >= 4 ? in.i32be() : 0;
			m_putBlock = 0;
			m_putData = new ByteArrayOutputStream();
			l.send(message(q, 103, q.msgId, 69, new Out().u16be(4).u16be(0).toByteArray()));
			if (m_putSize <= 0)
				putDone(l);
			return true;
		}
		if (q.subCode == 101 && op == 3) // DATA of a file received
		{
			int block = in.u16be();
			if (m_putData != null && block == m_putBlock + 1)
			{
				m_putData.write(in.b, in.p, in.left());
				m_putBlock = block;
				l.send(message(q, 103, q.msgId, 69, new Out().u16be(4).u16be(block).toByteArray()));
				if (m_putData.size() >= m_putSize || in.left() < 512)
					putDone(l);
			}
			else if (block == m_putBlock)
			{
				l.send(message(q, 103, q.msgId, 69, new Out().u16be(4).u16be(block).toByteArray()));
			}
			return true;
		}
		if (q.subCode == 104) // ERROR from the tool: the transfer ends
		{
			m_getData = null;
			m_putData = null;
			return true;
		}
		if (q.subCode == 102 && (op == 0x6608 || op == 0x0008)) // racDeleteFileSystem, no answer
		{
			m_model.m_uploads.clear();
			l.trace("uploaded files deleted");
			return true;
		}
		return false;
	}

	/** DATA subCode 101: 00 03, u16be block, up to 512 bytes; msgId 0, from port 69 */
	private void sendBlock(Msg q, StandInController.Link l, int block)
	{
		int from = (block - 1) * 512;
		int n = Math.max(0, Math.min(512, m_getData.length - from));
		Out o = new Out().u16be(3).u16be(block);
		o.write(m_getData, from, n);
		m_getBlock = block;
		l.send(message(q, 101, 0, 69, o.toByteArray()));
	}

	private void putDone(StandInController.Link l)
	{
		m_model.m_uploads.put(m_putName, m_putData.toByteArray());
		l.trace("received file " + m_putName + " (" + m_putData.size() + " bytes)");
		m_putData = null;
	}
}
