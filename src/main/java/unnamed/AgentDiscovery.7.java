package unnamed;
import com.eg.IniFile;
import com.eg.SSLWebServerDiscovery;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;

public class AgentDiscovery extends Thread {

	ArrayList excludePortList;

	private ArrayList writeAlDiscIniAndGetNewChanges(HashMap iniMap, String server_type_with_port_no) {
		IniFile AgentDiscoveryIniFile = new IniFile(EgInstallInfo.getInstallDir() + "/agent/config/eg_agentlessdisc.ini", true);
		ArrayList newKeys = new ArrayList();
		if (iniMap != null && iniMap.size() > 0) {
			for (Iterator subjects = iniMap.keySet().iterator(); subjects.hasNext(); ) {
				String subject = (String) subjects.next();
				String existiniKeys[] = AgentDiscoveryIniFile.getVariables(subject);
                ArrayList existingKeys = new ArrayList();
				if (existiniKeys != null) {
					existingKeys = new ArrayList(Arrays.asList(existiniKeys));
				}
				Vector values = AgentDiscoveryIniFile.getAllValues(subject);
				String keys[] = (String[]) (String[]) iniMap.get(subject);
				if (keys != null && keys.length > 0) {
					// The whole subject is cleared before the new keys are written, so keys absent
					// from the new set are removed from the file.
					AgentDiscoveryIniFile.deleteSubject(subject);
					for (int j = 0; j < keys.length; j++) {
						// Each entry must contain "="; an entry without it makes indexOf return -1
						// and substring throw.
						String key = keys[j].substring(0, keys[j].indexOf("="));
						String value = keys[j].substring(keys[j].indexOf("=") + 1);
						AgentDiscoveryIniFile.setValue(subject, key, value);
						// A key counts as new if its name was not present, or its value was not
						// among any of the subject's old values, not only the old value for that
						// key.
						if (!existingKeys.contains(key) || !values.contains(value)) {
							newKeys.add(key + "=" + value);
						}
					}
				} else {
					AgentDiscoveryIniFile.deleteSubject(subject);
				}
			}
		} else {
			// An empty or null map clears every subject in the file before it is saved.
			String subjects[] = AgentDiscoveryIniFile.getSubjects();
			if (subjects != null && subjects.length > 0) {
				for (int i = 0; i < subjects.length; i++) {
					AgentDiscoveryIniFile.deleteSubject(subjects[i]);
				}
			}
		}
        AgentDiscoveryIniFile.saveFile();
        return newKeys;
	}

	public void runNetStatCommand(String hostName) {
		String OSname = System.getProperty("os.name").toLowerCase();
		// The test for "Windows 2000" is an exact match; every other Windows name uses the generic
		// netstat parser.
		if (OSname.startsWith("windows") && !OSname.equalsIgnoreCase("Windows 2000")) {
			runWindowsNetstat(hostName);
		}else if(OSname.equalsIgnoreCase("windows 2000")) {
			runWindows2000Netstat(hostName);
		} else if (OSname.indexOf("sun") >= 0) {
			runSolarisNetstat(hostName);
		} else if (OSname.indexOf("linux") >= 0) {
			runLinuxNetstat(hostName);
		} else if (OSname.indexOf("aix") >= 0) {
			runAixNetstat(hostName);
		} else if (OSname.indexOf("hp-ux") >= 0) {
			runUnixNetstat(hostName);
		}
	}

	public void runWindows2000Netstat(String hostName) {
		String netstat_command = "netstat -anp tcp";
		EgUtilities utilInstance = EgUtilities.createInstance();
		ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
		// ret holds the captured output streams; element 0 is taken as the stdout lines. An empty
		// result list would throw here, and this method has no catch, so the exception reaches the
		// caller.
		ArrayList netStatOut = (ArrayList) ret.get(0);
		for (int i = 0; i < netStatOut.size(); i++) {
			String line = (String) netStatOut.get(i);
			if (line.indexOf("LISTENING") > 0) {
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() == 4) {
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(":") > 0) {
						String portNo = localAddress.substring(localAddress.lastIndexOf(":") + 1);
						if (excludePortList.contains(portNo)) {
							continue;
						}else {
							checkWebServerType(java.lang.Integer.parseInt(portNo), hostName);
							checkJmx(hostName, java.lang.Integer.parseInt(portNo));
						}
					}
				}
			}
		}
	}

	public void runSolarisNetstat(String hostName) {
		String netstat_command = "netstat -anP tcp | grep \"LISTEN\"";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			ArrayList netStatOut = utilInstance.getCommandOutputLines(netstat_command);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				// Only rows with exactly 7 tokens are treated as listening entries; any other
				// layout is ignored silently.
				if (st.countTokens() == 7) {
					String localAddress = st.nextToken();
					// Solaris prints addresses as "host.port", so the port follows the last dot;
					// "*.*" entries have a "*" there and are skipped.
					if (localAddress.lastIndexOf(".") > 0) {
						String point = localAddress.substring(localAddress.lastIndexOf(".") + 1);
						if (point.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(point)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(point), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(point));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runSolarisNetstat()");
			e.printStackTrace();
		}
	}

	public void runUnixNetstat(String hostName) {
		String netstat_command = "netstat -an | grep \"LISTEN\"";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			ArrayList netStatOut = utilInstance.getCommandOutputLines(netstat_command);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				// The local address is taken as the fourth token of a 6-token row.
				if (st.countTokens() == 6) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.indexOf(".") > 0) {
						String point = localAddress.substring(localAddress.lastIndexOf(".") + 1);
						if (point.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(point)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(point), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(point));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runUnixNetstat()");
			e.printStackTrace();
		}
	}
	public void runAixNetstat(String hostName) {
		String netstat_command = "netstat -tna | grep \"LISTEN\"";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
			ArrayList netStatOut = (ArrayList) ret.get(0);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() == 6) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					// Ports without a colon separator are not recognised on this path, and rows
					// using dots are ignored.
					if (localAddress.indexOf(":") > 0) {
						String colonPort = localAddress.substring(localAddress.lastIndexOf(":") + 1);
						if (colonPort.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(colonPort)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(colonPort), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(colonPort));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runAixNetstat()");
			e.printStackTrace();
		}
	}
	// Parses /proc/net/tcp lines: local address and port are hex, state is a hex code
    public void runAlterNetStatComm(ArrayList lines, String hostName) {
		try {
			for (int i = 0; i < lines.size(); i++) {
				String line = (String) lines.get(i);
				if (line != null && line.trim().length() != 0) {
					if (line.indexOf("local_address") >= 0 || line.indexOf("rem_address") >= 0) {
						continue;
					}
				}else {
					continue;
				}
				StringTokenizer st = new StringTokenizer(line);
				int countNo = st.countTokens();
				// A /proc/net/tcp row has at least 17 whitespace-separated fields; header and
				// short lines are dropped here.
				if (countNo >= 17) {
					st.nextToken();
					String localAddressWithPort = st.nextToken();
					int i_colon = localAddressWithPort.indexOf(":");
					String address = localAddressWithPort.substring(0, i_colon);
					// The port is hex in this file, e.g. "1F90" becomes "8080". A parse failure
					// yields "0", which the check below then ignores.
					String port = getPortInDec(localAddressWithPort.substring(i_colon + 1));
					st.nextToken();
					String status = getStatus(st.nextToken());
					// Only state 0A (LISTEN) rows are probed, and port 0 is excluded because it
					// also marks unparsable ports.
					if (status.equalsIgnoreCase("LISTEN") && !port.equalsIgnoreCase("0")) {
						if (excludePortList.contains(port)) {
							continue;
						}else {
							checkWebServerType(java.lang.Integer.parseInt(port), hostName);
							checkJmx(hostName, java.lang.Integer.parseInt(port));
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Maps a /proc/net/tcp state code to its TCP state name
	private String getStatus(String value) {
		String status = "-";
		try {
			if (value == null || value.trim().length() <= 0) {
				return status;
			}
			value = value.trim();
			if (value.equalsIgnoreCase("01"))
				status = "ESTABLISHED";
			else if (value.equalsIgnoreCase("02"))
				status = "SYN_SENT";
			else if (value.equalsIgnoreCase("03"))
				status = "SYN_RECEIVED";
			else if (value.equalsIgnoreCase("04"))
				status = "FIN_WAIT1";
			else if (value.equalsIgnoreCase("05"))
				status = "FIN_WAIT2";
			else if (value.equalsIgnoreCase("06"))
				status = "TIME_WAIT";
			else if (value.equalsIgnoreCase("08"))
				status = "CLOSE_WAIT";
			else if (value.equalsIgnoreCase("0A"))
				status = "LISTEN";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return status;
	}

	private String getPortInDec(String port) {
		String port_dec = "0";
		try {
			port_dec = String.valueOf(Integer.parseInt(port, 16));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return port_dec;
	}

	public void runLinuxNetstat(String hostName) {
		String netstat_command = "netstat -tnpl";
		EgUtilities utilInstance = EgUtilities.createInstance();
		try {
			// Without netstat the kernel table is parsed instead; the command variable is
			// overwritten, so the fallback below also runs "cat /proc/net/tcp", whose lines rarely
			// have exactly 7 tokens.
			if(!EgMainAgent.isNetStatExistsOnLinux){
				netstat_command = "cat /proc/net/tcp";
				ArrayList procnetLst = utilInstance.getExecOutputLines(netstat_command);
				// At least two entries are required before element 0 is read as the output lines;
				// otherwise the code falls through and runs the command again through the generic
				// netstat path below.
				if(procnetLst != null && procnetLst.size() >= 2){
					procnetLst = (ArrayList) procnetLst.get(0);
					// This condition is true for any non-null list, so an empty /proc/net/tcp
					// listing still takes this branch and returns without running netstat.
					if(procnetLst!=null || procnetLst.size()>0){
						runAlterNetStatComm(procnetLst, hostName);
						return;
					}
				}
			}
			ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
			ArrayList netStatOut = (ArrayList) ret.get(0);
			for (int i = 0; i < netStatOut.size(); i++) {
				String line = (String) netStatOut.get(i);
				StringTokenizer st = new StringTokenizer(line);
				if (st.countTokens() == 7) {
					st.nextToken();
					st.nextToken();
					st.nextToken();
					String localAddress = st.nextToken();
					if (localAddress.lastIndexOf(":") > 0) {
						// The port is the text after the last colon, so IPv6 addresses such as
						// ":::8080" still yield "8080"; a wildcard remote-style "*" is skipped
						// below.
						String portNo = localAddress.substring(localAddress.lastIndexOf(":") + 1);
						if (portNo.indexOf("*") > -1) {
							continue;
						} else {
							if (excludePortList.contains(portNo)) {
								continue;
							}else {
								checkWebServerType(java.lang.Integer.parseInt(portNo), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(portNo));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runLinuxNetstat()");
			e.printStackTrace();
		}
	}

	public void runWindowsNetstat(String hostName) {
		String netstat_command = "netstat -an -p TCP";
		String line = null;
		try {
			EgUtilities utilInstance = EgUtilities.createInstance();
			ArrayList ret = utilInstance.getExecOutputLines(netstat_command);
			ArrayList netStatOut = (ArrayList) ret.get(0);
			for (int i = 0; i < netStatOut.size(); i++) {
				line = (String) netStatOut.get(i);
				line = line.trim();
				if (line.startsWith("TCP") && line.indexOf("LISTENING") > 0) {
					StringTokenizer st = new StringTokenizer(line);
					if (st.countTokens() > 3) {
						st.nextToken();
						String localAddress = st.nextToken();
						if (localAddress.lastIndexOf(":") > 0) {
							String portNo = localAddress.substring(localAddress.lastIndexOf(":") + 1);
							if (excludePortList.contains(portNo)) {
								continue;
							} else {
								checkWebServerType(java.lang.Integer.parseInt(portNo), hostName);
								checkJmx(hostName, java.lang.Integer.parseInt(portNo));
							}
						}
					}
				}
			}
		} catch (Exception e) {
			System.out.println("Exception Occured in runWindowsNetstat()");
			e.printStackTrace();
		}

	}

	/**
	 * Any port where a JVM connection succeeds is recorded as a JVM, whatever was found by the
	 * HTTP probe; connection errors are ignored.
	 */
	public void checkJmx(String hostName, int port){
		try{
			JmxDiscovery jmxObj = new JmxDiscovery();
			if(jmxObj.connectToJVM(hostName, port)){
				preUpdateDiscoverIni("Java_virtual_machine", hostName,Integer.toString(port));
			}
		}catch(Exception e){
		}
	}

	public void checkWebServerType(int portNo, String hostName) {
		int serverFound = 0;
		Socket socket = null;
		PrintWriter writer = null;
		BufferedReader reader = null;
		try {
			// No connection: skip the SSL probe as well
			try {
				socket = new Socket(hostName, portNo);
				// The timeout is set only after connecting, so the connect itself uses the default
				// blocking timeout.
				socket.setSoTimeout(1000);
			} catch (Exception e) {
				return;
			}
			writer = new PrintWriter(socket.getOutputStream(), false);
			writer.print("GET / HTTP/1.0\r\n\r\n");
			writer.flush();
			reader = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			String lineBuffer = null;
			String serverHeader = null;
			String locationHeader = null;
			boolean isJBoss = false;
			int lineNo = 0;
			if (reader != null) {
				lineBuffer = reader.readLine();
				while (lineBuffer != null) {
					lineNo++;
					if (lineBuffer.indexOf("<address>Xapi Server</address>") >= 0) {
						preUpdateDiscoverIni("Xen_virtual_server", hostName, Integer.toString(portNo));
						serverFound = 1;
					} else if (lineBuffer.indexOf("JBoss") >= 0) {
						preUpdateDiscoverIni("JBoss_server", hostName, Integer.toString(portNo));
						isJBoss = true;
						serverFound = 1;
					}
					if (lineBuffer.startsWith("Server:")) {
						serverHeader = lineBuffer;
					} else if (lineBuffer.startsWith("Content-Location")) {
						locationHeader = lineBuffer;
					}
					lineBuffer = reader.readLine();
					// Reading stops after 2000 lines so a large or endless response cannot keep
					// the probe going; the 1-second read timeout covers silent peers.
					if (lineNo >= 2000) {
						break;
					}		
				}
			}
			if (serverHeader != null) {
				if (serverHeader.indexOf("Microsoft") >= 0 || serverHeader.indexOf("IIS") >= 0) {
					preUpdateDiscoverIni("IIS_web_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if ((serverHeader.indexOf("Apache") >= 0 && serverHeader.indexOf("Coyote") >= 0) || (serverHeader.indexOf("Apache") >= 0 && serverHeader.indexOf("HTTP") >= 0) || serverHeader.indexOf("atalina") >= 0 || serverHeader.indexOf("Tomcat") >= 0) {
					if (!isJBoss) {
						preUpdateDiscoverIni("Tomcat_server", hostName, Integer.toString(portNo));
						serverFound = 1;
					}
				} else if (serverHeader.indexOf("Apache/") >= 0) {
					preUpdateDiscoverIni("Apache_web_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("WebLogic") >= 0) {
					preUpdateDiscoverIni("WebLogic_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("Citrix") >= 0) {
					preUpdateDiscoverIni("Citrix_Nfuse_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("JRun") >= 0) {
					preUpdateDiscoverIni("JRun_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("Sun-ONE") >= 0) {
					preUpdateDiscoverIni("Sun1_App_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("WebSphere Application Server") >= 0) {
					preUpdateDiscoverIni("IBM_WAS_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				} else if (serverHeader.indexOf("GlassFish Server") >= 0) {
					preUpdateDiscoverIni("GlassFish_server", hostName, Integer.toString(portNo));
					serverFound = 1;
				}
			}
		} catch (Exception e) {
		} finally {
			try {
				if (socket != null) {
					socket.close();
				}
			} catch (Exception ex) {
			}
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ex) { 
			}
			try {
				if (writer != null) {
					writer.close();
				}
			} catch (Exception ex) {
			}
		}
		// The SSL probe runs only when nothing was recognised over plain HTTP. If the first
		// connect failed, the early return above skips it.
		if (serverFound == 0) {
			SSLWebServerDiscovery sslDiscoveryInstance = new SSLWebServerDiscovery();
			String sslArgs = "-timeout 250 -server Web_server -hostIp " + hostName + " -hostName " + hostName + " -port " + portNo;
			String iniArray[] = sslDiscoveryInstance.startTest(sslArgs);
			for (int h = 0; h < iniArray.length; h++) {
				String iniString = iniArray[h];
				if (iniString.startsWith("Format:name") || iniString.startsWith("Web_server:")) {
					continue;
				} else {
					// A result line is read as "type:host:port=..."; only subjects with exactly
					// three colon-separated parts are recorded.
					String subject = iniString.substring(0, iniString.indexOf("="));
					StringTokenizer st = new StringTokenizer(subject, ":");
					if (st.countTokens() == 3) {
						preUpdateDiscoverIni(st.nextToken(), st.nextToken(), st.nextToken());
					}
				}
			}
		}
	}

}
