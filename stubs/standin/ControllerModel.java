// Plain stand-in for the embedded controller, for running and testing the service tool without hardware:
// the controller's state, loaded from a folder of plain text files.
package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The controller's state. Changes live in memory; load() (a factory reset) reads the folder again.
 *
 * <p>Model folder (all files UTF-8 text; '#' starts a comment line; CSV fields are separated by ';';
 * times are controller local standard time written yyyy-MM-ddTHH:mm:ss):
 * <ul>
 * <li>device.properties - did (= network*1024 + node as the tool shows it; on the wire subnet =
 * did/256, node = did%256), name, deviceType, physAddr, online, ctrlGroup, ident.* (the 18-byte
 * identification: orderChar, orderNo, serialNo, productVer, placeOfMan, week, year, swVer1, swVer2,
 * hwVer, testVer, future1..3, systemCrc), clock.* (zone in hours, region, offset in seconds to the PC
 * clock, summer 0/1, summerStart/summerEnd), users.max, remote.* (modem link: name, password,
 * dialback), alarmIndicator (cid.vid of a variable kept at 1 while an active alarm is not
 * acknowledged).</li>
 * <li>variables.csv - cid;vid;type;value;min;max[;comment]. type is the tool's storage type (1 i8,
 * 2 u8, 3 i16, 4 u16, 5 i32, 6 u32, 7 float, 8 bool, 9-11 string, 12-14 i32, 15 i64, 16 double,
 * 17 time double). min/max are attributes 4 and 5 (empty = none). Every VAR of the device's
 * components (files/device + files/comp) that is missing here is added with value 0.</li>
 * <li>users.csv - id;name;passcode;protected;readLevel;writeLevel;profile;group;language;unit.</li>
 * <li>alarms.csv - id;cid;vid;code;class;group;priority;text;history[;did], history = space separated
 * kind@time[=value/min/max] for kinds 1 (pre-alarm) and 2 (alarm), kind@time=user for 3-6
 * (suppressed, unsuppressed, acknowledged, reset), kind@time for 0 (off). An alarm without kind 0
 * is active, one with kind 0 is cleared (history). did: the network controller the alarm comes
 * from (empty = this one); the alarm lists hold the alarms of the whole network.</li>
 * <li>events.csv - id;class;type;time;user;params;description[;did]. Each value the tool writes, each
 * alarm acknowledged or reset and each user added, changed or deleted adds an event. id orders the
 * log (higher = newer); did as for alarms.</li>
 * <li>logs.csv - probe;time;value: stored samples of the log probes. Probe n is the cLogProbe
 * component of the device whose cid is the lowest probe cid + n - 1, as the tool's DnLogManager
 * counts; its ComponentId, VariableId and SampleRate variables say which variable it samples and
 * how often. While running, each probe also samples its variable live.
 * The slots of the system manager's log groups (cLogGroup components: Cid_k and Vid_k name the
 * variable of slot k = 1..10, SampleRate the rate, LogStarted 0 stops the group) are log servers too:
 * slot k of the g-th group (g = 0 for the lowest cLogGroup cid) is number g*10+k, as the tool's
 * DnSMLogManager counts. probe is a number, or group component.slot for a slot (e.g. LogGroup1.2).
 * time may also be -seconds, before the model was loaded. A slot that gets another variable starts
 * a new, empty log.</li>
 * <li>network.csv - did;net;type;name;productCode;physAddr;online;alarmStatus[;ctrlGroup]: the other
 * controllers of the network (this one is on the local network). net 1-10 = the local network, 11 =
 * the IP network; online is the status the tool shows (3 online); productCode (32 hex digits) is the
 * identification without the CRC. Requests addressed to one of them are answered as that controller
 * (identification, name, extended info; users, alarms, events and the network are this model's),
 * an offline one's not at all. Its values, log servers and files are this model's too, unless the
 * model folder has a folder named after its did: that one's variables.csv and logs.csv, with the
 * files folder's folder of that name (files missing there are this model's), are its own.
 * Writing 1 to the variables network.scanVar / network.removeDeadVar (cid.vid) of
 * device.properties scans the network (its table changes) / drops the offline controllers.</li>
 * <li>sections.csv - did;interface;deviceName;section: the sections of the network's controllers;
 * the tool asks for those of one deviceName. interface is the section number (1-6 shown A-F).</li>
 * <li>boolean.properties - version, grids, rows, cols, inputs, outputs, constants, variables;
 * grid.g.enabled=0/1; cell.g.index=objType;objNo;subType;value (index 0-based);
 * obj.type.no=name;did;addrMode;cid;vid;refresh;value;subType (types 1 input, 2 constant, 3/5 variable,
 * 4 output; the value of an input/output with a cid is the variable's value).</li>
 * </ul>
 * The files the controller serves are in the files folder: files/&lt;name&gt;/ is zipped when
 * &lt;name&gt;.zip is asked for (entries STORED, in name order), any other name is served from
 * files/&lt;name&gt;. Files the tool uploads are kept in memory and served before those.
 */
public class ControllerModel
{
	private final File m_dir;
	/** the files of the model's own controller */
	private final File m_ownFiles;
	/** the files of the controller the requests are for (see select) */
	private File m_files;

	Properties m_device;
	/** key cid*65536+vid, in file order */
	Map m_vars;
	List m_users;
	LinkedHashSet m_loggedIn;
	String m_actingUser;
	List m_alarms;
	List m_events;
	List m_probes;
	List m_network;
	List m_sections;
	Properties m_bool;
	/** component name -> Integer cid and class name (for racGetCidVidType and event texts) */
	Map m_compCid;
	Map m_compClass;
	Map m_classVars;
	long m_clockOffset;
	long m_tableTime;
	long m_alarmTime;
	long m_startTime;
	/** files received with racPutFile, name -> bytes; they survive a factory reset */
	final Map m_uploads = new HashMap();
	/** a pending dial-back: the tool's LocalName, or null */
	String m_dialBack;
	/** did -> Part: the model's own controller and the network controllers with a folder of their own */
	Map m_parts;

	public ControllerModel(File dir, File files) throws IOException
	{
		m_dir = dir;
		m_ownFiles = files;
		load();
	}

	// ------------------------------------------------------------------ records

	static class Var
	{
		int cid, vid, type;
		Object value;
		/** attribute id -> value (4 = min, 5 = max) */
		Map attrs = new TreeMap();
		String name = "";
	}

	static class User
	{
		int id, read, write, profile, group, unit;
		boolean prot;
		String name, pass, lang;
	}

	static class Element
	{
		int kind;
		long time;
		float value, min, max;
		String user = "";
	}

	static class Alarm
	{
		long id;
		int did, cid, vid, code, cls, group, priority;
		String text;
		List elements = new ArrayList();

		Element get(int kind)
		{
			for (int i = 0; i < elements.size(); i++)
				if (((Element) elements.get(i)).kind == kind)
					return (Element) elements.get(i);
			return null;
		}

		boolean active()
		{
			return get(0) == null;
		}

		boolean acked()
		{
			return get(5) != null;
		}

		/** the alarm element, else the pre-alarm element */
		Element main()
		{
			Element e = get(2);
			return e != null ? e : get(1);
		}

		long time()
		{
			Element e = main();
			return e == null ? 0 : e.time;
		}
	}

	static class Event
	{
		long id, time;
		int did, cls, type;
		String user, params, text;
	}

	static class Sample
	{
		long time;
		double value;

		Sample(long time, double value)
		{
			this.time = time;
			this.value = value;
		}
	}

	static class Probe
	{
		int number, cid, cidVid, vidVid, rateVid;
		List samples = new ArrayList();
		long lastLogged;
		/** component name, for a log group slot component.slot */
		String name;
		/** LogStarted of a log group slot, 0 for a probe */
		int startedVid;
		/** key of the variable the log holds, -1 none */
		int loggedKey = -1;
	}

	/** A controller's own files, components, variables and log servers (see select). */
	static class Part
	{
		File files;
		Map vars, compCid, compClass, classVars;
		List probes;
	}

	static class NetDevice
	{
		int did, net, online, alarmStatus, ctrlGroup;
		String type, name, productCode, physAddr;
	}

	static class Section
	{
		int did, iface;
		String deviceName, section;
	}

	// ------------------------------------------------------------------ loading

	/** Reads the whole model folder; also the factory reset. */
	public synchronized void load() throws IOException
	{
		m_device = props("device.properties");
		m_bool = props("boolean.properties");
		m_clockOffset = num(m_device, "clock.offset", 0);
		m_startTime = now();
		m_parts = new HashMap();
		m_parts.put(new Integer(did()), readPart(m_dir, m_ownFiles));

		m_users = new ArrayList();
		Iterator it = rows("users.csv").iterator();
		while (it.hasNext())
		{
			String[] f = (String[]) it.next();
			User u = new User();
			u.id = Integer.parseInt(f[0]);
			u.name = f[1];
			u.pass = field(f, 2);
			u.prot = "1".equals(field(f, 3));
			u.read = Integer.parseInt(f[4]);
			u.write = Integer.parseInt(f[5]);
			u.profile = Integer.parseInt(f[6]);
			u.group = Integer.parseInt(f[7]);
			u.lang = field(f, 8);
			u.unit = Integer.parseInt(f[9]);
			m_users.add(u);
		}
		m_loggedIn = new LinkedHashSet();
		m_actingUser = "";

		m_alarms = new ArrayList();
		it = rows("alarms.csv").iterator();
		while (it.hasNext())
		{
			String[] f = (String[]) it.next();
			Alarm a = new Alarm();
			a.id = Long.parseLong(f[0]);
			a.cid = Integer.parseInt(f[1]);
			a.vid = Integer.parseInt(f[2]);
			a.code = Integer.parseInt(f[3]);
			a.cls = Integer.parseInt(f[4]);
			a.group = Integer.parseInt(f[5]);
			a.priority = Integer.parseInt(f[6]);
			a.text = f[7];
			a.did = field(f, 9).length() == 0 ? did() : Integer.parseInt(f[9]);
			String[] h = field(f, 8).split(" +");
			for (int i = 0; i < h.length; i++)
			{
				if (h[i].length() == 0)
					continue;
				Element e = new Element();
				int at = h[i].indexOf('@');
				int eq = h[i].indexOf('=');
				e.kind = Integer.parseInt(h[i].substring(0, at));
				e.time = time(eq < 0 ? h[i].substring(at + 1) : h[i].substring(at + 1, eq));
				String rest = eq < 0 ? "" : h[i].substring(eq + 1);
				if (e.kind == 1 || e.kind == 2)
				{
					String[] v = rest.split("/");
					e.value = Float.parseFloat(v[0]);
					e.min = Float.parseFloat(v[1]);
					e.max = Float.parseFloat(v[2]);
				}
				else
				{
					e.user = rest;
				}
				a.elements.add(e);
			}
			m_alarms.add(a);
		}

		m_events = new ArrayList();
		it = rows("events.csv").iterator();
		while (it.hasNext())
		{
			String[] f = (String[]) it.next();
			Event e = new Event();
			e.id = Long.parseLong(f[0]);
			e.cls = Integer.parseInt(f[1]);
			e.type = Integer.parseInt(f[2]);
			e.time = time(f[3]);
			e.user = field(f, 4);
			e.params = field(f, 5);
			e.text = field(f, 6);
			e.did = field(f, 7).length() == 0 ? did() : Integer.parseInt(f[7]);
			m_events.add(e);
		}

		m_network = new ArrayList();
		it = rows("network.csv").iterator();
		while (it.hasNext())
		{
			String[] f = (String[]) it.next();
			NetDevice d = new NetDevice();
			d.did = Integer.parseInt(f[0]);
			d.net = Integer.parseInt(f[1]);
			d.type = f[2];
			d.name = f[3];
			d.productCode = field(f, 4);
			d.physAddr = field(f, 5);
			d.online = Integer.parseInt(f[6]);
			d.alarmStatus = Integer.parseInt(f[7]);
			d.ctrlGroup = field(f, 8).length() == 0 ? 0 : Integer.parseInt(f[8]);
			m_network.add(d);
			File own = new File(m_dir, String.valueOf(d.did));
			if (own.isDirectory())
				m_parts.put(new Integer(d.did), readPart(own, new File(m_ownFiles, own.getName())));
		}
		select(did());

		m_sections = new ArrayList();
		it = rows("sections.csv").iterator();
		while (it.hasNext())
		{
			String[] f = (String[]) it.next();
			Section s = new Section();
			s.did = Integer.parseInt(f[0]);
			s.iface = Integer.parseInt(f[1]);
			s.deviceName = f[2];
			s.section = f[3];
			m_sections.add(s);
		}
		m_tableTime = m_startTime;
		m_alarmTime = m_startTime;
		updateAlarmIndicator();
	}

	/**
	 * Reads a controller's part: the components of its files (device, comp), the variables and
	 * log samples of the folder dir. The part is left selected.
	 */
	private Part readPart(File dir, File files) throws IOException
	{
		Part p = new Part();
		m_files = p.files = files;
		m_compCid = p.compCid = new HashMap();
		m_compClass = p.compClass = new HashMap();
		m_classVars = p.classVars = new HashMap();
		readComponents();

		m_vars = p.vars = new LinkedHashMap();
		Iterator it = rows(dir, "variables.csv").iterator();
		while (it.hasNext())
		{
			String[] f = (String[]) it.next();
			Var v = new Var();
			v.cid = Integer.parseInt(f[0]);
			v.vid = Integer.parseInt(f[1]);
			v.type = Integer.parseInt(f[2]);
			v.value = parseValue(v.type, field(f, 3));
			if (field(f, 4).length() > 0)
				v.attrs.put(new Integer(4), parseValue(v.type, f[4]));
			if (field(f, 5).length() > 0)
				v.attrs.put(new Integer(5), parseValue(v.type, f[5]));
			m_vars.put(new Integer(key(v.cid, v.vid)), v);
		}
		addComponentVariables();

		readProbes();
		p.probes = m_probes;
		it = rows(dir, "logs.csv").iterator();
		while (it.hasNext())
		{
			String[] f = (String[]) it.next();
			Probe probe = logServer(f[0]);
			if (probe != null)
				probe.samples.add(new Sample(sampleTime(f[1]), Double.parseDouble(f[2])));
		}
		return p;
	}

	/** Makes the part of the controller with this did the one the requests use; else this model's own. */
	synchronized void select(int did)
	{
		Part p = (Part) m_parts.get(new Integer(did));
		if (p == null)
			p = (Part) m_parts.get(new Integer(did()));
		m_files = p.files;
		m_compCid = p.compCid;
		m_compClass = p.compClass;
		m_classVars = p.classVars;
		m_vars = p.vars;
		m_probes = p.probes;
	}

	/** A file or folder of the selected controller's files; one it lacks is the model's own controller's. */
	private File files(String name)
	{
		File f = new File(m_files, name);
		return f.exists() ? f : new File(m_ownFiles, name);
	}

	private Properties props(String name) throws IOException
	{
		Properties p = new Properties();
		InputStream in = new FileInputStream(new File(m_dir, name));
		try
		{
			p.load(new java.io.InputStreamReader(in, "UTF-8"));
		}
		finally
		{
			in.close();
		}
		return p;
	}

	private List rows(String name) throws IOException
	{
		return rows(m_dir, name);
	}

	private List rows(File dir, String name) throws IOException
	{
		List l = new ArrayList();
		BufferedReader r = new BufferedReader(new java.io.InputStreamReader(new FileInputStream(new File(dir, name)), "UTF-8"));
		try
		{
			String line;
			while ((line = r.readLine()) != null)
			{
				if (line.trim().length() == 0 || line.trim().startsWith("#"))
					continue;
				String[] f = line.split(";", -1);
				for (int i = 0; i < f.length; i++)
					f[i] = f[i].trim();
				l.add(f);
			}
		}
		finally
		{
			r.close();
		}
		return l;
	}

	private static String field(String[] f, int i)
	{
		return i < f.length ? f[i] : "";
	}

	static long num(Properties p, String key, long def)
	{
		String v = p.getProperty(key);
		return v == null || v.trim().length() == 0 ? def : Long.parseLong(v.trim());
	}

	int num(String key)
	{
		return (int) num(m_device, key, 0);
	}

	String str(String key)
	{
		return m_device.getProperty(key, "").trim();
	}

	/** yyyy-MM-ddTHH:mm:ss (local standard time) to seconds since 1970 */
	static long time(String text)
	{
		return LocalDateTime.parse(text.trim()).toEpochSecond(ZoneOffset.UTC);
	}

	static int key(int cid, int vid)
	{
		return cid * 65536 + vid;
	}

	static boolean isString(int type)
	{
		return type >= 9 && type <= 11;
	}

	static boolean isFloat(int type)
	{
		return type == 7 || type == 16 || type == 17;
	}

	/** A value as kept here: String for types 9-11, Double for float types, Long for the rest. */
	static Object parseValue(int type, String text)
	{
		if (isString(type))
			return text;
		if (text.length() == 0)
			text = "0";
		if (isFloat(type))
			return new Double(text);
		if (type == 8 && (text.equalsIgnoreCase("true") || text.equalsIgnoreCase("false")))
			return new Long(text.equalsIgnoreCase("true") ? 1 : 0);
		return new Long((long) Double.parseDouble(text));
	}

	/**
	 * Reads the first (by name) file of files/device and of files/comp, the ones the tool parses,
	 * for the component names, classes, variable names and types.
	 */
	private void readComponents() throws IOException
	{
		try
		{
			SAXParserFactory f = SAXParserFactory.newInstance();
			File comp = firstFile(files("comp"));
			if (comp != null)
			{
				f.newSAXParser().parse(comp, new DefaultHandler()
				{
					Map vars;
					int[] lastVar;

					public void startElement(String uri, String local, String qName, Attributes a)
					{
						if (qName.equals("COMPONENT") && a.getValue("name") != null)
						{
							vars = new LinkedHashMap();
							m_classVars.put(a.getValue("name"), vars);
						}
						else if (qName.equals("VAR") && vars != null)
						{
							vars.put(a.getValue("name"), lastVar = new int[] { Integer.parseInt(a.getValue("vid")), typeCode(a.getValue("type")) });
						}
						else if (qName.equals("FLAG") && lastVar != null && a.getValue("hmi") != null && a.getValue("mmi") != null
							&& ("yes".equals(a.getValue("hmi")) || "yes".equals(a.getValue("mmi"))))
						{
							lastVar[1] = 8; // a boolean, as the tool's DatabaseFactory marks it (hmi/mmi)
						}
					}
				});
			}
			File dev = firstFile(files("device"));
			if (dev != null)
			{
				f.newSAXParser().parse(dev, new DefaultHandler()
				{
					public void startElement(String uri, String local, String qName, Attributes a)
					{
						if (qName.equals("COMP") && a.getValue("name") != null)
						{
							m_compCid.put(a.getValue("name"), new Integer(a.getValue("cid")));
							m_compClass.put(a.getValue("name"), a.getValue("className"));
						}
					}
				});
			}
		}
		catch (javax.xml.parsers.ParserConfigurationException e)
		{
			throw new IOException(e.toString());
		}
		catch (org.xml.sax.SAXException e)
		{
			throw new IOException(e.toString());
		}
	}

	private static File firstFile(File dir)
	{
		String[] names = dir.list();
		if (names == null)
			return null;
		Arrays.sort(names);
		for (int i = 0; i < names.length; i++)
			if (new File(dir, names[i]).isFile())
				return new File(dir, names[i]);
		return null;
	}

	/** The type names of the components file, as bom/database/Variable maps them. */
	static int typeCode(String name)
	{
		String[] names = { "INT8", "UINT8", "INT16", "UINT16", "INT32", "UINT32", "REAL32" };
		for (int i = 0; i < names.length; i++)
			if (names[i].equals(name))
				return i + 1;
		return 0;
	}

	/** Adds the variables the device file declares but the model lacks; warns on a type mismatch. */
	private void addComponentVariables()
	{
		Iterator it = m_compCid.keySet().iterator();
		while (it.hasNext())
		{
			String comp = (String) it.next();
			int cid = ((Integer) m_compCid.get(comp)).intValue();
			Map vars = (Map) m_classVars.get(m_compClass.get(comp));
			if (vars == null)
				continue;
			Iterator vi = vars.keySet().iterator();
			while (vi.hasNext())
			{
				String name = (String) vi.next();
				int[] vt = (int[]) vars.get(name);
				Var v = var(cid, vt[0]);
				if (v == null)
				{
					v = new Var();
					v.cid = cid;
					v.vid = vt[0];
					v.type = vt[1];
					v.value = parseValue(v.type, "0");
					m_vars.put(new Integer(key(cid, vt[0])), v);
				}
				else if (v.type != vt[1])
				{
					System.err.println("standin: variable " + cid + "." + vt[0] + " has type " + v.type + " in the model but " + vt[1] + " in the components file");
				}
				v.name = comp + "." + name;
			}
		}
	}

	/** Probe n = the cLogProbe component whose cid is the lowest probe cid + n - 1 (as DnLogManager counts). */
	private void readProbes()
	{
		m_probes = new ArrayList();
		TreeMap probes = components("cLogProbe");
		Map vars = (Map) m_classVars.get("cLogProbe");
		Iterator it = probes.keySet().iterator();
		while (it.hasNext())
		{
			Probe p = new Probe();
			p.cid = ((Integer) it.next()).intValue();
			p.number = p.cid - ((Integer) probes.firstKey()).intValue() + 1;
			p.cidVid = vid(vars, "ComponentId");
			p.vidVid = vid(vars, "VariableId");
			p.rateVid = vid(vars, "SampleRate");
			p.lastLogged = m_startTime;
			p.name = (String) probes.get(new Integer(p.cid));
			m_probes.add(p);
		}
		readLogGroups();
		for (int i = 0; i < m_probes.size(); i++)
		{
			Var v = probed((Probe) m_probes.get(i));
			((Probe) m_probes.get(i)).loggedKey = v == null ? -1 : key(v.cid, v.vid);
		}
	}

	/** The ten slots of each cLogGroup, numbered as DnSMLogManager does, after the probes. */
	private void readLogGroups()
	{
		TreeMap groups = components("cLogGroup");
		Map vars = (Map) m_classVars.get("cLogGroup");
		Iterator it = groups.keySet().iterator();
		while (it.hasNext())
		{
			int cid = ((Integer) it.next()).intValue();
			for (int k = 1; k <= 10; k++)
			{
				Probe p = new Probe();
				p.cid = cid;
				p.number = (p.cid - ((Integer) groups.firstKey()).intValue()) * 10 + k;
				p.cidVid = vid(vars, "Cid_" + k);
				p.vidVid = vid(vars, "Vid_" + k);
				p.rateVid = vid(vars, "SampleRate");
				p.startedVid = vid(vars, "LogStarted");
				p.lastLogged = m_startTime;
				p.name = groups.get(new Integer(cid)) + "." + k;
				m_probes.add(p);
			}
		}
	}

	/** The selected controller's components of that class: cid -> component name, by cid. */
	private TreeMap components(String cls)
	{
		TreeMap byCid = new TreeMap();
		Iterator it = m_compClass.keySet().iterator();
		while (it.hasNext())
		{
			String comp = (String) it.next();
			if (cls.equals(m_compClass.get(comp)))
				byCid.put(m_compCid.get(comp), comp);
		}
		return byCid;
	}

	/** A log server of logs.csv: a probe number, or component.slot of a log group. */
	private Probe logServer(String ref)
	{
		if (ref.trim().matches("[0-9]+"))
			return probe(Integer.parseInt(ref.trim()));
		for (int i = 0; i < m_probes.size(); i++)
			if (ref.trim().equals(((Probe) m_probes.get(i)).name))
				return (Probe) m_probes.get(i);
		return null;
	}

	/** A sample time of logs.csv: a date, or -seconds before the model was loaded. */
	private long sampleTime(String text)
	{
		return text.trim().startsWith("-") ? m_startTime + Long.parseLong(text.trim()) : time(text);
	}

	private static int vid(Map vars, String name)
	{
		int[] vt = vars == null ? null : (int[]) vars.get(name);
		return vt == null ? 0 : vt[0];
	}

	// ------------------------------------------------------------------ state access

	Var var(int cid, int vid)
	{
		return (Var) m_vars.get(new Integer(key(cid, vid)));
	}

	double numeric(Var v)
	{
		if (v == null || isString(v.type))
			return 0;
		return ((Number) v.value).doubleValue();
	}

	int did()
	{
		return num("did");
	}

	/** The network controller with this did (not this one), or null. */
	NetDevice netDevice(int did)
	{
		for (int i = 0; i < m_network.size(); i++)
			if (((NetDevice) m_network.get(i)).did == did)
				return (NetDevice) m_network.get(i);
		return null;
	}

	/** The network table changed: its time stamp moves on (at least a second, the stamp's unit). */
	void tableChanged()
	{
		m_tableTime = Math.max(now(), m_tableTime + 1);
	}

	/** After a write: 1 in network.scanVar scans, 1 in network.removeDeadVar drops the offline controllers. */
	void networkCommand(Var v)
	{
		String ref = v.cid + "." + v.vid;
		boolean scan = ref.equals(str("network.scanVar"));
		boolean dead = ref.equals(str("network.removeDeadVar"));
		if (!scan && !dead || numeric(v) == 0)
			return;
		if (dead)
		{
			for (Iterator it = m_network.iterator(); it.hasNext();)
				if (((NetDevice) it.next()).online != 3)
					it.remove();
		}
		v.value = new Long(0);
		tableChanged();
	}

	/** Controller clock: local standard time in seconds since 1970. */
	long now()
	{
		return System.currentTimeMillis() / 1000 + num("clock.zone") * 3600L + m_clockOffset;
	}

	long summerStart()
	{
		return str("clock.summerStart").length() == 0 ? 0 : time(str("clock.summerStart"));
	}

	long summerEnd()
	{
		return str("clock.summerEnd").length() == 0 ? 0 : time(str("clock.summerEnd"));
	}

	/** Daylight saving in force at the given controller time. */
	boolean dst(long t)
	{
		return num("clock.summer") != 0 && t >= summerStart() && t < summerEnd();
	}

	/** racSetTime: the clock, zone and summer window as the tool sends them. */
	synchronized void setClock(long secs, int zone, int summer, long start, long end)
	{
		m_device.setProperty("clock.zone", String.valueOf(zone));
		m_device.setProperty("clock.summer", String.valueOf(summer));
		if (start != 0 && end != 0)
		{
			// Only a manual window comes with dates (the tool sends zeros otherwise): keep the last one.
			m_device.setProperty("clock.summerStart", LocalDateTime.ofEpochSecond(start, 0, ZoneOffset.UTC).toString());
			m_device.setProperty("clock.summerEnd", LocalDateTime.ofEpochSecond(end, 0, ZoneOffset.UTC).toString());
		}
		m_clockOffset = 0;
		m_clockOffset = secs - now();
	}

	User user(String name)
	{
		for (int i = 0; i < m_users.size(); i++)
			if (((User) m_users.get(i)).name.equalsIgnoreCase(name.trim()))
				return (User) m_users.get(i);
		return null;
	}

	User user(int id)
	{
		for (int i = 0; i < m_users.size(); i++)
			if (((User) m_users.get(i)).id == id)
				return (User) m_users.get(i);
		return null;
	}

	Alarm alarm(long id)
	{
		for (int i = 0; i < m_alarms.size(); i++)
			if (((Alarm) m_alarms.get(i)).id == id)
				return (Alarm) m_alarms.get(i);
		return null;
	}

	Probe probe(int number)
	{
		for (int i = 0; i < m_probes.size(); i++)
			if (((Probe) m_probes.get(i)).number == number)
				return (Probe) m_probes.get(i);
		return null;
	}

	/** The variable a probe samples, as its ComponentId and VariableId variables say. */
	Var probed(Probe p)
	{
		return var((int) numeric(var(p.cid, p.cidVid)), (int) numeric(var(p.cid, p.vidVid)));
	}

	/**
	 * Live logging: adds the samples due since the last one, with the probed variable's current
	 * value. Called before any value changes and before logs are read, so each sample holds the
	 * value the variable had at its time. A gap of more than a week is skipped.
	 */
	synchronized void catchUpLogs()
	{
		long now = now();
		for (int i = 0; i < m_probes.size(); i++)
		{
			Probe p = (Probe) m_probes.get(i);
			long rate = (long) numeric(var(p.cid, p.rateVid));
			Var v = probed(p);
			int key = v == null ? -1 : key(v.cid, v.vid);
			if (key != p.loggedKey)
			{
				// another variable: a new log
				p.samples.clear();
				p.loggedKey = key;
				p.lastLogged = now;
			}
			if (rate <= 0 || v == null || isString(v.type) || p.startedVid != 0 && numeric(var(p.cid, p.startedVid)) == 0)
			{
				p.lastLogged = now;
				continue;
			}
			if (now - p.lastLogged > 7 * 86400L)
				p.lastLogged = now - (now - p.lastLogged) % rate;
			for (long t = p.lastLogged + rate; t <= now; t += rate)
			{
				p.samples.add(new Sample(t, numeric(v)));
				p.lastLogged = t;
			}
		}
	}

	/**
	 * Keeps the variables of a clock component (class cClkComp, which the tool's DnDeviceWatch
	 * reads) at the controller clock: seconds of local standard time, zone hours, daylight 0/1.
	 */
	synchronized void updateClockVars()
	{
		Map vars = (Map) m_classVars.get("cClkComp");
		for (Iterator it = components("cClkComp").keySet().iterator(); it.hasNext();)
		{
			int cid = ((Integer) it.next()).intValue();
			long now = now();
			long[] values = { now, num("clock.zone"), dst(now) ? 1 : 0 };
			String[] names = { "dwClockSecondSince70SP", "byClockTimezoneSP", "cClockDaylightsavingflagSP" };
			for (int i = 0; i < names.length; i++)
			{
				Var v = var(cid, vid(vars, names[i]));
				if (v != null && !isString(v.type))
					v.value = isFloat(v.type) ? (Object) new Double(values[i]) : (Object) new Long(values[i]);
			}
		}
	}

	/** Keeps the alarm indicator variable at 1 while an active alarm is not acknowledged. */
	void updateAlarmIndicator()
	{
		String ref = str("alarmIndicator");
		if (ref.length() == 0)
			return;
		Var v = var(Integer.parseInt(ref.substring(0, ref.indexOf('.'))), Integer.parseInt(ref.substring(ref.indexOf('.') + 1)));
		if (v == null)
			return;
		boolean on = false;
		for (int i = 0; i < m_alarms.size(); i++)
		{
			Alarm a = (Alarm) m_alarms.get(i);
			on |= a.active() && !a.acked();
		}
		v.value = isFloat(v.type) ? (Object) new Double(on ? 1 : 0) : (Object) new Long(on ? 1 : 0);
	}

	/** Records a change made by the tool's user as an event, as a controller's event log would. */
	void addEvent(int cls, int type, String params, String text)
	{
		Event e = new Event();
		long max = 0;
		for (int i = 0; i < m_events.size(); i++)
			max = Math.max(max, ((Event) m_events.get(i)).id);
		e.id = max + 1;
		e.did = did();
		e.cls = cls;
		e.type = type;
		e.time = now();
		e.user = m_actingUser;
		e.params = params;
		e.text = text;
		m_events.add(e);
	}

	// ------------------------------------------------------------------ files

	/**
	 * The bytes of a controller file: an uploaded one, a folder zipped for name.zip, or a plain file.
	 * Null if there is none.
	 */
	synchronized byte[] file(String name) throws IOException
	{
		if (m_uploads.containsKey(name))
			return (byte[]) m_uploads.get(name);
		if (name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.startsWith("."))
			return null;
		if (name.toLowerCase().endsWith(".zip"))
		{
			File dir = files(name.substring(0, name.length() - 4));
			if (dir.isDirectory())
				return zip(dir);
		}
		File f = files(name);
		return f.isFile() ? read(f) : null;
	}

	/**
	 * Zips the files of a folder in name order. Entries are STORED with size and CRC in the local
	 * header: the tool's GUIPreParser.NEWreadFile sizes its buffer from ZipEntry.getSize() and loops
	 * forever on the -1 a deflated entry would report.
	 */
	private static byte[] zip(File dir) throws IOException
	{
		String[] names = dir.list();
		Arrays.sort(names);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bytes);
		for (int i = 0; i < names.length; i++)
		{
			File f = new File(dir, names[i]);
			if (!f.isFile())
				continue;
			byte[] data = read(f);
			ZipEntry e = new ZipEntry(names[i]);
			CRC32 crc = new CRC32();
			crc.update(data);
			e.setMethod(ZipEntry.STORED);
			e.setSize(data.length);
			e.setCompressedSize(data.length);
			e.setCrc(crc.getValue());
			e.setTime(f.lastModified());
			zip.putNextEntry(e);
			zip.write(data);
			zip.closeEntry();
		}
		zip.close();
		return bytes.toByteArray();
	}

	private static byte[] read(File f) throws IOException
	{
		InputStream in = new FileInputStream(f);
		try
		{
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		}
		finally
		{
			in.close();
		}
	}
}
