/*
 * Base class for the Docker tests. The constructor turns test parameters into a DockerInfo (Docker
 * user, password and web port, SSH details, sudo) and a DockerHelper through which all command
 * execution passes. Static state keyed by reportingName is shared by every instance in the JVM: a
 * cache of container performance metrics, its last-update time, and the list of hosts whose fetch
 * is in progress, all guarded by the globalSync lock. getContainerPerfMetrics serves that cache,
 * so tests for one host within a measure period reuse one result instead of each querying Docker.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

public class DockerBase extends GenericTest {

    /**
     * SimpleDateFormat is not thread-safe, so these per-instance formatters must not be used by
     * several threads at once.
     */
    private SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd");
    private SimpleDateFormat sdfTime = new SimpleDateFormat("HH:mm:ss");
    
    boolean isDebugOn = true;
	
	public DockerInfo info = null;
	public DockerHelper helper = null;
	
	public boolean isItAgentLessComp = false;
	public static String installDir = EgInstallInfo.getInstallDir();
	
	public String syncString = "";
	/**
	 * A single lock object shared by all instances; every change to the static tables and to
	 * processingHosts happens while holding it.
	 */
	public static String globalSync = new String("jk");
			
	public static Hashtable syncStringHash = new Hashtable();
	public static Hashtable ht_ContainerPerfMetricsHash = new Hashtable();
	public static Hashtable ht_ContainerPerfMetricsLastUpdatedHash = new Hashtable();
	/**
	 * reportingNames whose performance fetch is currently running; other callers get the cached
	 * table meanwhile.
	 */
	public static ArrayList processingHosts = new ArrayList();
	
	/**
	 * Holds major.minor as a number, e.g. 1.7 for "1.7.1"; stays 0 until getDockerVersion parses a
	 * value.
	 */
	double version = 0D;
	
	
	public boolean isVersionChecked = false;
	
	public DockerBase(String args[]) {
		super(args);
		needAgentlessDD = true;
		info = new DockerInfo(reportingName);
		
		String useSudo = getValueForParam("useSudo");
		boolean sudo = false;
		// Sudo is enabled only by "yes" or "true", in any case.
		if ( useSudo != null && ( useSudo.equalsIgnoreCase("yes") || useSudo.equalsIgnoreCase("true") ) )
			sudo = true;

		String user = getValueForParam("Docker_user");
		String pass = getValueForParam("Docker_pass");
		String port = getValueForParam("webPort");
		if (user != null && user.length() != 0 && !user.equalsIgnoreCase("none"))
			info.setDockerUser(user);
		if (pass != null && pass.length() != 0 && !pass.equalsIgnoreCase("none")) {
			// The password parameter arrives encrypted and is decrypted before it is stored in
			// info.
			pass = EgCrypt.decrypt(pass);
			info.setDockerPass(pass);
		}
		if (port != null && port.length() != 0 && !port.equalsIgnoreCase("none")) {
			// Falls back to 2375 when the value is not an integer; when the parameter is absent,
			// no port is set on info.
			int webPort = 2375;
			try {
				webPort = Integer.parseInt(port.trim());
			} catch (Exception e) {
			}
			info.setDockerWebPort(webPort);
		}
		
		
		/** new Entries for handling SSH **/
		if (isSSH && (alos != null && (alos.equalsIgnoreCase("LINUX"))) ) {
			// Commands run over SSH only when SSH is enabled and the agentless OS is LINUX.
			isItAgentLessComp = true;
		}else {
			isItAgentLessComp = false;
		}

		/** 
		 * target host Entries for handling SSH 
		 * use the targetHost as the docker IP if it exists
		 */
        if (targetHost != null && targetHost.length() != 0 && !targetHost.equalsIgnoreCase("none")) { 
        	info.setDockerIp(targetHost); 
        } 
		
		info.setItAgentLessComp(isItAgentLessComp);
		info.setSshPort(sshPort);

		/** new Entries for handling SSH **/
		if (aluser != null && aluser.length() != 0 && !aluser.equalsIgnoreCase("none"))
			info.setSshUser(aluser);
		if (alpassword != null && alpassword.length() != 0 && !alpassword.equalsIgnoreCase("none"))
			info.setSshPass(alpassword);
		if (alencrypt != null && alencrypt.length() != 0 && !alencrypt.equalsIgnoreCase("none"))
			info.setEncryptionType(alencrypt);
		if (alkeyfile != null && alkeyfile.length() != 0 && !alkeyfile.equalsIgnoreCase("none"))
			info.setKeyFile(alkeyfile);

		long timeout = VmConstants.getJavaSshTimeOut();
		info.setTimeout(timeout);
	
		info.setSudo(sudo);
		helper = new DockerHelper(info);

		// The first instance for a reportingName seeds the cache with an empty table and an update
		// time of 0, so the first getContainerPerfMetrics call performs a real fetch.
		synchronized (globalSync) {
			
			syncString = (String) syncStringHash.get(reportingName);
			
			if (syncString == null) {
				
				syncString = new String(reportingName);
				
				syncStringHash.put(reportingName, syncString);
				
				ht_ContainerPerfMetricsLastUpdatedHash.put(reportingName, new Long(0L));
				
				ht_ContainerPerfMetricsHash.put(reportingName, new Hashtable());
										
			}
			
			syncString = (String) syncStringHash.get(reportingName);
			
		}

	}
	
	public ArrayList executeCommand(String command) {
		return helper.executeCommand(command);
	}
	
	public Hashtable getRunningContainerInfo() {
		return helper.getRunningContainersData();
	}
	
	public ArrayList getImagesDetails() {
		
		ArrayList images = new ArrayList();
		
		String command = "docker images";
		if(info.isSudo()){
			command = "sudo " + command;
		}
		
        ArrayList resultArr = executeCommand(command);
        

		if (resultArr == null){
			System.out.println(reportingName + " [DockerBase] "  + command  + "\toutput is null so return null ");	
			return null;
		}
		
		// Only non-null output reaches this point; empty output yields an empty list.
		if (resultArr != null || resultArr.size() > 0) {
			
			Iterator resultIter = resultArr.iterator();
			
			while (resultIter.hasNext()) {
				
				String line = (String) resultIter.next();
				images.add(line);

			}
		}
		
		return images;
	}
	
	/**
	 * Splits an image key "repository:tag:image id" at its last two colons, because the repository
	 * may itself hold one (registry host with port), into {repository, tag, image id}.
	 */
	public static String[] splitImageKey(String key) {
		// Requires at least two colons; otherwise a substring index of -1 throws
		// StringIndexOutOfBoundsException. Example: "reg:5000/app:1.0:abc" gives idSep 16 and
		// tagSep 12, producing {"reg:5000/app", "1.0", "abc"}.
		int idSep = key.lastIndexOf(':');
		int tagSep = key.lastIndexOf(':', idSep - 1);
		return new String[] {key.substring(0, tagSep), key.substring(tagSep + 1, idSep), key.substring(idSep + 1)};
	}
	
	public Hashtable getContainerPerfMetrics() {
		
		getDockerVersion();
		
		// A server version below 1.05 is only logged; processing continues.
		if ( version < 1.05 ) {
			System.out.println(reportingName + "   " + entity + "   " +new Date() + " [DockerBase] docker server version is " + version );
		}
		// return null when the host is not a docker machine
		if(helper != null && !helper.isDockerMachine())
			return null;

		Hashtable ht_ContainerPerfMetrics = null;

		
		// Another thread is fetching for this host, so the current cached table is returned, which
		// may be empty or from the previous period.
		if (processingHosts.contains(reportingName)) {
			
			return (Hashtable) ht_ContainerPerfMetricsHash.get(reportingName);			
			
		}
		
		Long lastUpdated = (Long) ht_ContainerPerfMetricsLastUpdatedHash.get(reportingName);
		
		long lastUpdated_Time = 0L;
		
		if (lastUpdated != null)
			lastUpdated_Time = lastUpdated.longValue();
		
		// Cached data is reused while younger than 90% of measurePeriod; with a measurePeriod of
		// 300000 it is reused until 270000 ms old.
		if (System.currentTimeMillis() - lastUpdated_Time < (0.90*measurePeriod) ) {
			
			return (Hashtable) ht_ContainerPerfMetricsHash.get(reportingName);			
			
		}

		// Re-checks under the lock because another thread may have claimed the host between the
		// unlocked check and this point.
		synchronized (globalSync) {
			if (processingHosts.contains(reportingName))
				return (Hashtable) ht_ContainerPerfMetricsHash.get(reportingName);
			processingHosts.add(reportingName);
		}
			
		DockUnixSocketConn dUnxSkt = new DockUnixSocketConn(info);
		ht_ContainerPerfMetrics = dUnxSkt.getPerformanceData();
		
		synchronized (globalSync) {
						
			processingHosts.remove(reportingName);
			
		}
			
		// Null becomes an empty table, so both the cache and the caller get a non-null value.
		if(ht_ContainerPerfMetrics == null)
			ht_ContainerPerfMetrics = new Hashtable();
		
		synchronized (globalSync) {
			
			processingHosts.remove(reportingName);
			// The timestamp is taken after the fetch, so the freshness window counts from when the
			// data arrived.
			ht_ContainerPerfMetricsLastUpdatedHash.put(reportingName, new Long(System.currentTimeMillis()));
			ht_ContainerPerfMetricsHash.put(reportingName, ht_ContainerPerfMetrics);

				
		}
		
		
		return ht_ContainerPerfMetrics;

	}
	
	public Date getServerDate(String serverDate) {

		if (serverDate == null)
			return null;

		// Month and day names are parsed in English, and UTC applies unless the text's zone
		// overrides it. A parse failure prints the stack trace and returns null.
		SimpleDateFormat sdf1 = new SimpleDateFormat("EEE MMM d HH:mm:ss z yyyy", Locale.ENGLISH);
		sdf1.setTimeZone(TimeZone.getTimeZone("UTC"));
		Date parsed = null;
		try {
			parsed = sdf1.parse(serverDate);
		} catch (Exception pe) {
			pe.printStackTrace();
		}

		return parsed;
	}

	public String getISO8601DateString(Date date) {

		// Gives "yyyy-MM-ddTHH:mm:ss" in the JVM's default time zone, without a zone suffix.
		return sdfDate.format(date) + "T" + sdfTime.format(date);
	}
	
	public ArrayList getContainerMemList() {

		ArrayList result = new ArrayList();

		String command = "";
		// Agentless hosts run ps over the connection, with grep removing the header lines;
		// otherwise a script under installDir produces the list.
		if (isItAgentLessComp) {
			command = "ps -e -o pid,pmem,user,args | grep -v \\%PMEM |  grep -v \\%MEM";
		} else {
			command = installDir + "/bin/dd/dockermemlist.sh";
		}

		return executeCommand(command);
	}
	
	public ArrayList getContainerCPUList() {

		ArrayList result = new ArrayList();
		String command = "";
		if (isItAgentLessComp) {
			command = "ps -e -o pid,pcpu,user,args | grep -v \\%PCPU | grep -v \\%CPU";
		} else {
			command = installDir + "/bin/dd/dockercpulist.sh";
		}
		return executeCommand(command);
	}

	public Hashtable getTopContainersPID() {
		return helper.getTopContainers();
	}
	
	/**
	 * Parses only once: after any non-null details the flag is set, even if parsing fails. Null
	 * details leave the flag clear, so the next call retries.
	 */
	public void getDockerVersion() {

		if (isVersionChecked) {
			return;
		}

		ArrayList al_version = null;
		if (helper != null) {
			al_version = helper.getDockerVersionDetails();
		}
		
		// sample Version - 1.7.1
		if (al_version != null) {
			int verSize = al_version.size();
			String line = "";
			// Uses the first non-null line; if every line is null, the null line leads to an empty
			// versionLine and nothing is parsed.
			for (int j = 0; j < verSize; j++) {
				line = (String) al_version.get(j);
				if (line != null) {
					line = line.trim();
					break;
				}
			}

			String versionLine = "";

			if (line != null) {
				versionLine = line;
			}

			if (versionLine != null && versionLine.length() > 0) {

				// Keeps the text up to the second dot: "1.7.1" splits into "1" and "7.1", becomes
				// "1.7", and parses to 1.7.
				int index = versionLine.indexOf(".");
				if (index > 0) {
					String majorVersion = versionLine.substring(0, index);
					String minorVersion = null;
					if (index + 1 < versionLine.length()) {

						// Extracting part of String after the first dot
						minorVersion = versionLine.substring(index + 1);
						if (minorVersion != null) {
							index = minorVersion.indexOf(".");
							if (index > 0)
								// taking major.minor version
								versionLine = majorVersion + "." + minorVersion.substring(0, index);
							else
								versionLine = majorVersion;
						}

					} else {
						versionLine = majorVersion;
					}
				}

				try {
					// A non-numeric versionLine prints the stack trace and leaves version
					// unchanged.
					version = Double.parseDouble(versionLine);

				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			isVersionChecked = true;
		}

	}
	
	public ArrayList getDockerInfoConfig(String command) {
		return executeCommand(command);
	}
	
	public Hashtable getDockerContainerInfo() {
		return helper.getContainersInfo();
	}
	
	
}
