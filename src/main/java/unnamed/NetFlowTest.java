package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Reports the NetFlow conversations seen by the device: per pair of hosts (descriptor "a<->b"),
 * the data exchanged (MB) and the packets. It keeps, for detailed diagnosis, the packets each way
 * of every conversation (htDD_NetFlowTest) and, for the network interface test, the conversations
 * through every interface (htDD_networkinterface: reportingName -> interface -> rows of socket,
 * protocol, in KB, out KB, total KB, host name).
 */
public class NetFlowTest extends NetFlowBase {

	/**
	 * Descriptor -> [host a, packets a to b, host b, packets b to a].
	 */
	protected Hashtable htDD_NetFlowTest = new Hashtable();
	public static Hashtable htDD_networkinterface = new Hashtable();

	private final static double bytesPerMB = 1d / (1024d * 1024d);
	private final static double bytesPerKB = 1d / 1024d;

	public NetFlowTest(String args[]) {
		super(args);
		setMeasureCount(2);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	@Override
	public void freeTest() {
		htDD_NetFlowTest = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable hashtable) {
		collectMetrics();
		if (totalHash == null || reportingName == null)
			return;
		ArrayList tables = (ArrayList) totalHash.get(reportingName);
		// The six tables are expected at fixed positions 0 to 5.
		if (tables == null || tables.size() <= 5)
			return;
		Hashtable htIfIndexAddress = (Hashtable) tables.get(0);
		Hashtable htAddrProto = (Hashtable) tables.get(2);
		Hashtable htSrcToOctets = (Hashtable) tables.get(3);
		Hashtable htSrcToPackets = (Hashtable) tables.get(4);
		if (htSrcToOctets == null || htSrcToPackets == null || htAddrProto == null)
			return;

		// Keys of htAddrProto are prefix.flowKey; the prefix tells which value of the flow it is.
		Hashtable octetsOfFlow = new Hashtable();
		Hashtable packetsOfFlow = new Hashtable();
		Hashtable srcIfOfFlow = new Hashtable();
		Hashtable dstIfOfFlow = new Hashtable();
		for (Enumeration e = htAddrProto.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String flowKey = key.substring(key.indexOf(".") + 1);
			Object value = htAddrProto.get(key);
			if (value == null)
				continue;
			if (key.startsWith("24"))
				octetsOfFlow.put(flowKey, value);
			else if (key.startsWith("25"))
				packetsOfFlow.put(flowKey, value);
			else if (key.startsWith("14"))
				srcIfOfFlow.put(flowKey, value);
			else if (key.startsWith("15"))
				dstIfOfFlow.put(flowKey, value);
		}

		// conversation -> [host a, host b, bytes, packets a to b, packets b to a]
		Hashtable conversations = new Hashtable();
		// interface -> conversation -> [in bytes, out bytes]
		Hashtable interfaces = new Hashtable();
		for (Enumeration e = htSrcToOctets.keys(); e.hasMoreElements();) {
			String key = (String) e.nextElement();
			String src = (String) htSrcToOctets.get(key);
			String dst = (String) htSrcToPackets.get(key);
			if (src == null || dst == null)
				continue;
			double octets = parse((String) octetsOfFlow.get(key));
			double packets = parse((String) packetsOfFlow.get(key));
			boolean forward = src.compareTo(dst) <= 0;
			String hostA = forward ? src : dst;
			String hostB = forward ? dst : src;
			String conversation = hostA + "<->" + hostB;
			Object[] conv = (Object[]) conversations.get(conversation);
			if (conv == null) {
				conv = new Object[] { hostA, hostB, new Double(0), new Double(0), new Double(0) };
				conversations.put(conversation, conv);
			}
			conv[2] = new Double(((Double) conv[2]).doubleValue() + octets);
			int packetIndex = forward ? 3 : 4;
			conv[packetIndex] = new Double(((Double) conv[packetIndex]).doubleValue() + packets);

			// The flow goes out through the source interface and in through the destination one.
			addInterfaceBytes(interfaces, getInterfaceName(htIfIndexAddress, (String) srcIfOfFlow.get(key)), src + "->" + dst, 0, octets);
			addInterfaceBytes(interfaces, getInterfaceName(htIfIndexAddress, (String) dstIfOfFlow.get(key)), src + "->" + dst, octets, 0);
		}

		Hashtable newDD = new Hashtable();
		for (Enumeration e = conversations.keys(); e.hasMoreElements();) {
			String conversation = (String) e.nextElement();
			Object[] conv = (Object[]) conversations.get(conversation);
			double bytes = ((Double) conv[2]).doubleValue();
			double packetsAB = ((Double) conv[3]).doubleValue();
			double packetsBA = ((Double) conv[4]).doubleValue();
			ArrayList measures = new ArrayList();
			measures.add(new Double(Double.parseDouble(round(bytes * bytesPerMB, 4))));
			measures.add(new Double(packetsAB + packetsBA));
			addNewMeasure(conversation, measures);
			ArrayList ddList = new ArrayList();
			ddList.add(conv[0]);
			ddList.add(String.valueOf(packetsAB));
			ddList.add(conv[1]);
			ddList.add(String.valueOf(packetsBA));
			newDD.put(conversation, ddList);
		}
		htDD_NetFlowTest = newDD;

		Hashtable interfaceDD = new Hashtable();
		for (Enumeration e = interfaces.keys(); e.hasMoreElements();) {
			String ifName = (String) e.nextElement();
			Hashtable convs = (Hashtable) interfaces.get(ifName);
			ArrayList rows = new ArrayList();
			for (Enumeration c = convs.keys(); c.hasMoreElements();) {
				String socket = (String) c.nextElement();
				double[] inOut = (double[]) convs.get(socket);
				rows.add(socket);
				rows.add("-");
				rows.add(new Double(inOut[0] * bytesPerKB));
				rows.add(new Double(inOut[1] * bytesPerKB));
				rows.add(new Double((inOut[0] + inOut[1]) * bytesPerKB));
				rows.add("-");
			}
			interfaceDD.put(ifName, rows);
		}
		htDD_networkinterface.put(reportingName, interfaceDD);
	}

	private void addInterfaceBytes(Hashtable interfaces, String ifName, String socket, double in, double out) {
		if (ifName == null)
			return;
		Hashtable convs = (Hashtable) interfaces.get(ifName);
		if (convs == null) {
			convs = new Hashtable();
			interfaces.put(ifName, convs);
		}
		double[] inOut = (double[]) convs.get(socket);
		if (inOut == null) {
			inOut = new double[2];
			convs.put(socket, inOut);
		}
		inOut[0] += in;
		inOut[1] += out;
	}

	/**
	 * Name of the interface with the given index, "ifIndex:<n>" when it has none; null for no
	 * index.
	 */
	private String getInterfaceName(Hashtable htIfIndexAddress, String ifIndex) {
		if (ifIndex == null || ifIndex.trim().length() == 0 || ifIndex.equals("0"))
			return null;
		Object name = (htIfIndexAddress == null) ? null : htIfIndexAddress.get(ifIndex.trim());
		if (name != null && name.toString().length() > 0)
			return name.toString();
		return "ifIndex:" + ifIndex.trim();
	}

	private double parse(String value) {
		if (value == null || value.trim().length() == 0)
			return 0;
		try {
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void main(String args[]) {
		NetFlowTest test = new NetFlowTest(args);
		test.computeMeasures(new Hashtable());
	}
}
