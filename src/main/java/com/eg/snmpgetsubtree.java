package com.eg;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import org.snmp4j.CommunityTarget;
import org.snmp4j.MessageDispatcherImpl;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.Target;
import org.snmp4j.TransportMapping;
import org.snmp4j.UserTarget;
import org.snmp4j.mp.MPv1;
import org.snmp4j.mp.MPv2c;
import org.snmp4j.mp.MPv3;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.security.AuthHMAC128SHA224;
import org.snmp4j.security.AuthHMAC192SHA256;
import org.snmp4j.security.AuthHMAC256SHA384;
import org.snmp4j.security.AuthHMAC384SHA512;
import org.snmp4j.security.AuthMD5;
import org.snmp4j.security.AuthSHA;
import org.snmp4j.security.Priv3DES;
import org.snmp4j.security.PrivAES128;
import org.snmp4j.security.PrivAES192;
import org.snmp4j.security.PrivAES256;
import org.snmp4j.security.PrivDES;
import org.snmp4j.security.SecurityLevel;
import org.snmp4j.security.SecurityModel;
import org.snmp4j.security.SecurityProtocols;
import org.snmp4j.security.USM;
import org.snmp4j.security.UsmUser;
import org.snmp4j.smi.Address;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TcpAddress;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultTcpTransportMapping;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TreeEvent;
import org.snmp4j.util.TreeUtils;

/**
 * The SNMP walk the SNMP tests stand on: all the objects under an OID of a device, as
 * "oid=value" lines.
 *
 * The arguments are those of net-snmp's tools:
 *   -v 1|2|3        version (2 is SNMPv2c)
 *   -p port         agent port (161)
 *   -c community    community of v1/v2c ("public")
 *   -u user         v3 user; -a md5|sha|sha224|sha256|sha384|sha512|none and -A pass phrase
 *                   give its authentication, -x des|3des|aes|aes128|aes192|aes256|none and -X
 *                   pass phrase its privacy
 *   -n context      v3 context name ("" for none)
 *   -o              numeric OIDs (the only form given); -w n is taken and not used
 * and, in order, the words that are no option: the host, the OID, then "yes"/"no" (v3: use the
 * agent's own engine id as context engine id) and "udp"/"tcp" (the transport, udp by default).
 *
 * Each line is the OID of an object, written as the OID asked for is written (with or without
 * the leading dot), '=' and its value as text: numbers as numbers, strings as they are (bytes that
 * are not text as hex "0a:1b:.."), time ticks as days:hours:minutes:seconds.hundredths
 * ("9:10:33:45.24", the layout the uptime tests parse), addresses and OIDs
 * dotted. When the agent does not answer within the timeout and retries, the last line is
 * "snmpgetsubtree: time out after retries". Other failures give the lines had until then, which
 * may be none.
 */
public class snmpgetsubtree
{
	public static final String TIMEOUT_LINE = "snmpgetsubtree: time out after retries";
	private static final String TICKS_PATTERN = "{0,number,0}:{1,number,00}:{2,number,00}:{3,number,00}.{4,number,00}";

	private static boolean protocolsAdded = false;

	private String[] args = null;
	private int timeOut = 10;
	private int retries = 0;
	private String testName = "";

	/**
	 * timeOut is in seconds, for each request.
	 */
	public snmpgetsubtree(String[] args, int timeOut)
	{
		this(args, timeOut, 0, null);
	}

	/**
	 * retries is the number of times a request is sent again when no answer came; testName names
	 * the test in the messages.
	 */
	public snmpgetsubtree(String[] args, int timeOut, int retries, String testName)
	{
		this.args = args;
		this.timeOut = (timeOut > 0) ? timeOut : 10;
		this.retries = (retries > 0) ? retries : 0;
		this.testName = (testName == null) ? "" : testName;
	}

	private static synchronized void addSecurityProtocols()
	{
		if (protocolsAdded)
			return;
		SecurityProtocols sp = SecurityProtocols.getInstance();
		sp.addAuthenticationProtocol(new AuthMD5());
		sp.addAuthenticationProtocol(new AuthSHA());
		sp.addAuthenticationProtocol(new AuthHMAC128SHA224());
		sp.addAuthenticationProtocol(new AuthHMAC192SHA256());
		sp.addAuthenticationProtocol(new AuthHMAC256SHA384());
		sp.addAuthenticationProtocol(new AuthHMAC384SHA512());
		sp.addPrivacyProtocol(new PrivDES());
		sp.addPrivacyProtocol(new Priv3DES());
		sp.addPrivacyProtocol(new PrivAES128());
		sp.addPrivacyProtocol(new PrivAES192());
		sp.addPrivacyProtocol(new PrivAES256());
		protocolsAdded = true;
	}

	/**
	 * The walk; never null.
	 */
	public ArrayList getSubTree()
	{
		ArrayList lines = new ArrayList();
		String version = "1";
		String port = "161";
		String community = "public";
		String user = null;
		String authType = "none";
		String authPass = null;
		String privType = "none";
		String privPass = null;
		String context = "";
		String host = null;
		String oidStr = null;
		boolean useEngineId = false;
		boolean tcp = false;

		if (args == null)
			return lines;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			if (a == null)
				continue;
			if ((a.equals("-v") || a.equals("-p") || a.equals("-c") || a.equals("-u") || a.equals("-a") || a.equals("-A")
					|| a.equals("-x") || a.equals("-X") || a.equals("-n") || a.equals("-w")) && i + 1 < args.length) {
				String v = (args[i + 1] == null) ? "" : args[i + 1];
				i++;
				if (a.equals("-v"))
					version = v.trim();
				else if (a.equals("-p"))
					port = v.trim();
				else if (a.equals("-c"))
					community = v;
				else if (a.equals("-u"))
					user = v;
				else if (a.equals("-a"))
					authType = v.trim().toLowerCase();
				else if (a.equals("-A"))
					authPass = v;
				else if (a.equals("-x"))
					privType = v.trim().toLowerCase();
				else if (a.equals("-X"))
					privPass = v;
				else if (a.equals("-n"))
					context = v;
				continue;
			}
			if (a.equals("-o"))
				continue;
			if (host == null)
				host = a;
			else if (oidStr == null)
				oidStr = a;
			else if (a.equalsIgnoreCase("tcp"))
				tcp = true;
			else if (a.equalsIgnoreCase("udp"))
				tcp = false;
			else if (a.equalsIgnoreCase("yes"))
				useEngineId = true;
			else if (a.equalsIgnoreCase("no"))
				useEngineId = false;
		}
		if (host == null || oidStr == null) {
			System.out.println("snmpgetsubtree [" + testName + "] host and OID are needed");
			return lines;
		}
		boolean leadingDot = oidStr.trim().startsWith(".");
		OID root = null;
		try {
			root = new OID(leadingDot ? oidStr.trim().substring(1) : oidStr.trim());
		} catch (Exception e) {
			System.out.println("snmpgetsubtree [" + testName + "] bad OID " + oidStr);
			return lines;
		}
		if (version.startsWith("v") || version.startsWith("V"))
			version = version.substring(1);
		if (version.equalsIgnoreCase("2c"))
			version = "2";

		Snmp snmp = null;
		TransportMapping transport = null;
		try {
			String h = host.trim();
			if (h.startsWith("[") && h.endsWith("]"))
				h = h.substring(1, h.length() - 1);
			InetAddress inet = InetAddress.getByName(h);
			int portNo = Integer.parseInt(port);
			Address address = null;
			if (tcp) {
				address = new TcpAddress(inet, portNo);
				transport = new DefaultTcpTransportMapping();
			} else {
				address = new UdpAddress(inet, portNo);
				transport = new DefaultUdpTransportMapping();
			}

			MessageDispatcherImpl dispatcher = new MessageDispatcherImpl();
			dispatcher.addMessageProcessingModel(new MPv1());
			dispatcher.addMessageProcessingModel(new MPv2c());
			USM usm = null;
			if (version.equals("3")) {
				addSecurityProtocols();
				usm = new USM(SecurityProtocols.getInstance(), new OctetString(MPv3.createLocalEngineID()), 0);
				dispatcher.addMessageProcessingModel(new MPv3(usm));
			}
			snmp = new Snmp(dispatcher, transport);
			snmp.listen();

			long timeoutMs = timeOut * 1000L;
			Target target = null;
			DefaultPDUFactory pduFactory = null;
			if (version.equals("3")) {
				OID authProto = authProtocol(authType);
				OID privProto = (authProto == null) ? null : privProtocol(privType);
				if (privPass == null || privPass.length() == 0)
					privProto = null;
				int level = SecurityLevel.NOAUTH_NOPRIV;
				if (authProto != null)
					level = (privProto != null) ? SecurityLevel.AUTH_PRIV : SecurityLevel.AUTH_NOPRIV;
				OctetString secName = new OctetString(user == null ? "" : user);
				usm.addUser(secName, new UsmUser(secName, authProto, authProto == null ? null : new OctetString(authPass == null ? "" : authPass),
						privProto, privProto == null ? null : new OctetString(privPass)));
				UserTarget ut = new UserTarget();
				ut.setSecurityName(secName);
				ut.setSecurityLevel(level);
				ut.setSecurityModel(SecurityModel.SECURITY_MODEL_USM);
				OctetString contextEngineId = new OctetString();
				if (useEngineId) {
					byte[] engineId = snmp.discoverAuthoritativeEngineID(address, timeoutMs);
					if (engineId != null) {
						ut.setAuthoritativeEngineID(engineId);
						contextEngineId = new OctetString(engineId);
					}
				}
				target = ut;
				target.setVersion(SnmpConstants.version3);
				pduFactory = new DefaultPDUFactory(PDU.GETBULK, contextEngineId, new OctetString(context == null ? "" : context));
			} else {
				CommunityTarget ct = new CommunityTarget();
				ct.setCommunity(new OctetString(community));
				target = ct;
				if (version.equals("1")) {
					target.setVersion(SnmpConstants.version1);
					pduFactory = new DefaultPDUFactory(PDU.GETNEXT);
				} else {
					target.setVersion(SnmpConstants.version2c);
					pduFactory = new DefaultPDUFactory(PDU.GETBULK);
				}
			}
			target.setAddress(address);
			target.setTimeout(timeoutMs);
			target.setRetries(retries);
			pduFactory.setMaxRepetitions(10);

			TreeUtils treeUtils = new TreeUtils(snmp, pduFactory);
			List events = treeUtils.getSubtree(target, root);
			boolean timedOut = false;
			if (events != null) {
				for (int i = 0; i < events.size(); i++) {
					TreeEvent ev = (TreeEvent) events.get(i);
					if (ev == null)
						continue;
					VariableBinding[] vbs = ev.getVariableBindings();
					if (vbs != null) {
						for (int j = 0; j < vbs.length; j++) {
							if (vbs[j] == null)
								continue;
							Variable v = vbs[j].getVariable();
							if (v == null || v.isException())
								continue;
							String val = (v instanceof TimeTicks) ? ((TimeTicks) v).toString(TICKS_PATTERN) : v.toString();
							lines.add((leadingDot ? "." : "") + vbs[j].getOid().toDottedString() + "=" + val);
						}
					}
					if (ev.isError()) {
						if (ev.getStatus() == TreeEvent.STATUS_TIMEOUT)
							timedOut = true;
						else
							System.out.println("snmpgetsubtree [" + testName + "] " + host + " " + oidStr + " : " + ev.getErrorMessage());
					}
				}
			}
			if (timedOut) {
				System.out.println("snmpgetsubtree [" + testName + "] no answer from " + host + ":" + port + " within " + timeOut + " s and " + retries + " retries");
				lines.add(TIMEOUT_LINE);
			}
		} catch (Exception e) {
			System.out.println("snmpgetsubtree [" + testName + "] " + host + " " + oidStr + " : " + e);
		} finally {
			try {
				if (snmp != null)
					snmp.close();
				else if (transport != null)
					transport.close();
			} catch (Exception e) {
			}
		}
		return lines;
	}

	private static OID authProtocol(String type)
	{
		if (type == null)
			return null;
		if (type.equals("md5"))
			return AuthMD5.ID;
		if (type.equals("sha") || type.equals("sha1"))
			return AuthSHA.ID;
		if (type.equals("sha224"))
			return AuthHMAC128SHA224.ID;
		if (type.equals("sha256"))
			return AuthHMAC192SHA256.ID;
		if (type.equals("sha384"))
			return AuthHMAC256SHA384.ID;
		if (type.equals("sha512"))
			return AuthHMAC384SHA512.ID;
		return null;
	}

	private static OID privProtocol(String type)
	{
		if (type == null)
			return null;
		if (type.equals("des"))
			return PrivDES.ID;
		if (type.equals("3des"))
			return Priv3DES.ID;
		if (type.equals("aes") || type.equals("aes128"))
			return PrivAES128.ID;
		if (type.equals("aes192"))
			return PrivAES192.ID;
		if (type.equals("aes256"))
			return PrivAES256.ID;
		return null;
	}

	/**
	 * Runs a walk from the command line (timeout 10 s) and prints its lines, as the failure
	 * messages of the SNMP tests suggest: java com/eg/snmpgetsubtree -v 2 -c public host oid udp
	 */
	public static void main(String[] args)
	{
		ArrayList lines = new snmpgetsubtree(args, 10).getSubTree();
		for (int i = 0; i < lines.size(); i++)
			System.out.println(lines.get(i));
	}
}
