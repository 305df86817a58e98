/*
 * Works out whether the agent runs on an AWS EC2 host and, if so, reports the host's instance id
 * and the report names from its agent configuration to the manager. checkCloudAndUpdate drives the
 * whole flow. It probes the system UUID for an "ec2" prefix, reads the instance id from the EC2
 * metadata service once, downloads the names of external tests from the manager, and builds a
 * comma-joined list of report names from eg_agents.ini that leaves those tests out. It then posts
 * the id and names to the manager. The static parent, set by the constructor, supplies the proxy
 * settings for both manager calls.
 */
package unnamed;

import com.eg.EgManagerInfo;
import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.StringTokenizer;
import java.util.Vector;

public class EgCloudAgentCheck {
	/**
	 * Static, so every instance shares it and the most recently constructed instance's agent is
	 * the one used.
	 */
	private static EgMainAgent parent = null;
	/**
	 * Cleared only after a positive AWS check, so on a non-AWS host every call repeats the OS
	 * command and returns early.
	 */
	private boolean isFirstTime = true;
	private boolean isAWSInfra = false;
	private String intsanceId = "";
	private ArrayList al_ExternalTests = new ArrayList();

	public EgCloudAgentCheck(EgMainAgent mainAgent) {
		parent = mainAgent;
	}

	public void checkCloudAndUpdate() {
		if (isFirstTime) {
			isAWSInfra = isAgentRunningInAWS();
			if (!isAWSInfra) {
				return;
			}
			intsanceId = getAWSInstanceId();
			isFirstTime = false;
		}

		// Must run before getNickNamesForAgent, which filters against this list; when the download
		// fails this is an empty list and nothing is filtered.
		this.al_ExternalTests = downloadExternalTests();
		// Get list of all nick names to assoicate with this cloud infrtauture
		// and update

		if (intsanceId != null && intsanceId.length() > 0) {
			// Runs only when the metadata lookup produced an id; a failed lookup leaves intsanceId
			// null and skips the upload on every later call.
			String nickNames = getNickNamesForAgent();
			uploadInstanceIdNickName(intsanceId, nickNames);
		}
	}

	public boolean isAgentRunningInAWS() {
		int idx = 0;
		boolean status = false;
		String cmd = "";
		String os = System.getProperty("os.name");
		if (os == null)
			cmd = "";
		else {
			os = os.toLowerCase();
			// Windows reads the UUID with wmic. Linux-like systems prefer the Xen hypervisor uuid
			// file, then the DMI product_uuid through sudo, then dmidecode. Any other OS leaves
			// cmd empty and the method returns false.
			if (os.startsWith("win") || os.indexOf("win") >= 0
					|| os.indexOf("microsoft") >= 0)
				cmd = "wmic path win32_computersystemproduct get uuid";
			else if (os.startsWith("sles") || os.startsWith("rhel")
					|| os.startsWith("oes") || os.startsWith("otherlinux")
					|| os.startsWith("redhat") || os.startsWith("freebsd")
					|| os.startsWith("suse") || os.startsWith("ubuntu")
					|| os.startsWith("centos") || os.indexOf("linux") >= 0) {
				File xenFile = new File("/sys/hypervisor/uuid");
				if (xenFile.exists())
					cmd = "cat /sys/hypervisor/uuid";
				else {
					File dmiFile = new File(
							"/sys/devices/virtual/dmi/id/product_uuid");
					if (dmiFile.exists())
						cmd = "sudo cat /sys/devices/virtual/dmi/id/product_uuid";
					else
						cmd = "sudo dmidecode --string system-uuid";
				}
			}
		}
		if (cmd == null || cmd.length() == 0) {
			System.out.println("[EgCloudAgentCheck]" + "cmd =" + cmd + " for os = " + os + "\tso return");
			return false;
		}
		EgUtilities util = EgUtilities.createInstance();
		ArrayList alData = util.getExecOutputLines(cmd);
		System.out.println("[EgCloudAgentCheck] uuid command " + cmd + "\toutput is " + alData);
		
		// On EC2 hosts the system UUID begins with "ec2", which is the whole basis of the
		// detection.
		status = isEC2Instance(alData);
		System.out.println("[EgCloudAgentCheck] isEC2 =" + status);
		return status;
	}

	/**
	 * Looks only at the first entry of the command output, treated as a list of tokens. It skips
	 * blank tokens and the "uuid" header word, and reports true if any remaining token starts with
	 * "ec2", ignoring case. Example: tokens ["UUID", "EC2ab..."] skip the first and match on the
	 * second.
	 */
	private boolean isEC2Instance(ArrayList alResult) {
		boolean status = false;
		if (alResult == null || alResult.size() <= 0)
			return status;
		ArrayList header = (ArrayList) alResult.get(0);
		if (header != null) {
			String tmpStr = "";
			for (int idx = 0; idx < header.size(); idx++) {
				tmpStr = (String) header.get(idx);
				tmpStr = tmpStr.trim();
				if (tmpStr == null || tmpStr.length() == 0)
					continue;
				if (tmpStr.equalsIgnoreCase("uuid"))
					continue;
				if (tmpStr != null && tmpStr.toLowerCase().startsWith("ec2"))
					status = true;
			}
		}
		return status;
	}

	private String getAWSInstanceId() {
		String toReturn = null;
		URL url = null;
		HttpURLConnection con = null;
		int idx = 0, respCode = 0;
		String data = "";
		try {
			// Link-local EC2 instance metadata endpoint; it answers only from inside an EC2
			// instance.
			String urlStr = "http://169.254.169.254/latest/meta-data/instance-id";
			url = new URL(urlStr);
			con = (HttpURLConnection) url.openConnection();
			con.setRequestMethod("GET");
			con.setDoInput(true);
			con.setDoOutput(true);
			con.connect();
			int respCode1 = con.getResponseCode();
			String rcvData = null;

			// A non-200 reply or an empty body leaves the result null, as does any exception
			// caught below.
			if (respCode1 == HttpURLConnection.HTTP_OK) {
				BufferedReader dataIn = new BufferedReader(
						new InputStreamReader(con.getInputStream()));
				// Only the first line holds the instance id
				if ((data = dataIn.readLine()) != null) {
					rcvData = data;
				}
				toReturn = rcvData;
				dataIn.close();
			}

		} catch (Exception ce) {
			System.out.println(
					" [EgCloudAgentCheck] exception occured while connecting the server for "
							+ url);
			ce.printStackTrace();

		} finally {
			if (con != null) {
				con.disconnect();
				con = null;
			}
		}
		return toReturn;
	}

	/**
	 * Scans every section of the agent's ini file. Each variable name's part before ":" is a test
	 * name. Entries are skipped when the name has no ":", ends in "_cf", is in the downloaded
	 * external-test list, or has a value holding "-agentless y". Duplicate names are dropped and
	 * the rest are joined with commas, giving "" when none remain.
	 */
	public String getNickNamesForAgent() {
		ArrayList al_ToReturn = new ArrayList();
		String iniFileLoc = EgInstallInfo.getInstallDir()
				+ "/agent/config/eg_agents.ini";
		IniFile iniFile = new IniFile(iniFileLoc);
		String[] subjects = iniFile.getSubjects();
		if (subjects != null && subjects.length > 0) {
			int sz_ts = subjects.length;

			for (int idx_Ts = 0; idx_Ts < sz_ts; idx_Ts++) {
				if (subjects[idx_Ts] == null)
					continue;
				String[] variables = iniFile.getVariables(subjects[idx_Ts]);
				Vector nkv = iniFile.getAllValues(subjects[idx_Ts]);
				if (variables == null || variables.length <= 0)
					continue;
				String value = "";
				String trimName = null, nickName = "";
				int idx = 0;
				int sz_var = variables.length;
				for (int i = 0; i < sz_var; i++) {
					trimName = null;
					trimName = variables[i];
					if (trimName == null)
						continue;
					idx = trimName.indexOf(":");
					if (idx < 0)
						continue;
					trimName = trimName.substring(0, idx);
					trimName = trimName.trim();
					if (trimName.toLowerCase().endsWith("_cf"))
						continue;
					if (this.al_ExternalTests.contains(trimName)) {
						continue;
					}

					// Assumes getAllValues returns the section's values in the same order as
					// getVariables returns the names, so index i pairs a name with its value.
					value = (String) nkv.get(i);
					if (value == null
							|| value.toLowerCase().indexOf("-agentless y") >= 0)
						continue;
					// The value is split on whitespace and the token after "-rptName" becomes the
					// name. Example: "-host h1 -rptName web1 -port 80" yields "web1". If
					// "-rptName" is the last token, nextToken throws.
					StringTokenizer st = new StringTokenizer(value);
					nickName = "";
					while (st.hasMoreTokens()) {
						String token = st.nextToken();
						token = token.toLowerCase();
						if (token.equalsIgnoreCase("-rptName")) {
							nickName = st.nextToken();
							nickName = nickName.trim();
							// An "EgDummyHost" name is cleared and scanning continues, so a later
							// "-rptName" in the same value can still supply a name.
							if (nickName == null
									|| !nickName.equalsIgnoreCase("EgDummyHost"))
								break;
							// Dummy host names are skipped; keep looking
							nickName = "";
						}
					}

					if (nickName != null && nickName.length() > 0
							&& !al_ToReturn.contains(nickName)) {
						al_ToReturn.add(nickName);
					}

				} // Until all variables under all subjects are read
			} // Until all subjects are read.
		} // Lookup for subjects.

		// Prepare nick names string
		String nickNames = "";
		// Example: collected names ["web1", "db1"] produce "web1,db1".
		if (al_ToReturn != null && al_ToReturn.size() > 0) {
			int sz_rtrn = al_ToReturn.size();
			for (int idx = 0; idx < sz_rtrn; idx++) {
				String nick = (String) al_ToReturn.get(idx);
				if (idx == 0)
					nickNames = nick;
				else
					nickNames += ("," + nick);
			}
		}
		return nickNames;
	}

	/**
	 * Posts the instance id, the names and the agent's uaid to the manager's
	 * EgCloudInstanceServlet. The URL comes from the cluster helper's current manager, or from
	 * mgrIp and port when the helper has none.
	 */
	private boolean uploadInstanceIdNickName(String idNick, String nickName) {
		boolean status = false;
		URL url = null;
		HttpURLConnection con = null;
		int idx = 0, respCode = 0;
		String leasedId = EgMainAgent.uaid;
		
		EgManagerInfo currentManagerInfo = AgentClusterHelper.getInstance().getManagerToUpload();
		if(currentManagerInfo == null){//Create URL from initial parameters
			try{
				url = new URL(
					EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":"
							+ EgMainAgent.port
							+ "/final/servlet/com.eg.EgCloudInstanceServlet");
			}catch(MalformedURLException me){
				me.printStackTrace();
				System.err.println("Exception Occured in [EgCloudAgentCheck] uploadInstanceIdNickName in creating URL:"+ me);
			}
		}else{
			String managerToUpload = currentManagerInfo.getURL();
			try{
				url = new URL(managerToUpload + "/com.eg.EgCloudInstanceServlet");
			}catch(MalformedURLException me){
				me.printStackTrace();
				System.err.println("Exception Occured in [EgCloudAgentCheck] uploadInstanceIdNickName in creating URL:"+ me);
			}
		}
		try {
			if (parent.isProxySet) {
				int port1 = 0;
				try {
					// An unparsable proxy port falls back to 0 instead of aborting the upload.
					if (parent.proxyPort != null)
						port1 = Integer.parseInt(parent.proxyPort.trim());
				} catch (Exception e) {
					port1 = 0;
				}
				InetSocketAddress addr = new InetSocketAddress(parent.proxyHost,
						port1);
				con = (HttpURLConnection) url
						.openConnection(new Proxy(Proxy.Type.HTTP, addr));
			} else
				con = (HttpURLConnection) url.openConnection();

			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setUseCaches(false);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setRequestProperty("Content-length", "" + 0);

			try {
				ObjectOutputStream ostream_obj = new ObjectOutputStream(
						con.getOutputStream());
				// The servlet receives three separately serialized strings in this order, each in
				// "key=value" form.
				ostream_obj.writeObject("InstanceId=" + idNick);
				ostream_obj.writeObject("NickName=" + nickName);
				ostream_obj.writeObject("UUID=" + leasedId);
				ostream_obj.flush();
				ostream_obj.close();
			} catch (Exception e) {
				// A failed write is only logged, and the request still goes on to read a response.
				System.out.println(
						" EgCloudAgentCheck getting exception while write data to EgCloudInstanceServlet..."
								+ nickName);
			}

			con.connect();
			Thread sth = new ConnectionThread(con, false);

			respCode = con.getResponseCode();
			// Any response code counts as success; only an exception from the connection gives
			// false.
			status = true;

		} catch (Exception e) {
			System.out.println("Manager could not be contacted...");
			status = false;

		} finally {
			if (con != null) {
				con.disconnect();
				con = null;
			}
		}
		return status;
	}//end of uploadInstanceIdNickName method

	/**
	 * retrieves the externaltest of the current agent from the manager 
	 * if the tests are available, returns list of externaltest to the agent
	 */
	public ArrayList downloadExternalTests() {
		int respCode;
		URL url = null;
		HttpURLConnection con = null;
		// Uses the same manager choice as uploadInstanceIdNickName, but appends the servlet name
		// to the manager URL with no "/" in between.
		EgManagerInfo currentManagerInfo = AgentClusterHelper.getInstance().getManagerToUpload();
		ArrayList al_toReturn = new ArrayList();
		if(currentManagerInfo == null){//Create URL from initial parameters
			try{
				url = new URL(
					EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp + ":"
							+ EgMainAgent.port
							+ "/final/servlet/com.eg.DownLoadExternalTestInfo");
			}catch(MalformedURLException me){
				me.printStackTrace();
				System.err.println("Exception Occured in [EgCloudAgentCheck] downloadExternalTests in creating URL:"+ me);
			}
		}else{
			String currentMgrURIStr = currentManagerInfo.getURL();
			try{
				url = new URL(currentMgrURIStr + "com.eg.DownLoadExternalTestInfo");
			}catch(MalformedURLException me){
				me.printStackTrace();
				System.err.println("Exception Occured in [EgCloudAgentCheck] downloadExternalTests in creating URL:"+ me);
			}
		}

		try {
			if (parent.isProxySet) {
				int port1 = 0;
				try {
					if (parent.proxyPort != null)
						port1 = Integer.parseInt(parent.proxyPort.trim());
				} catch (Exception e) {
					port1 = 0;
				}
				InetSocketAddress addr = new InetSocketAddress(parent.proxyHost,
						port1);
				con = (HttpURLConnection) url
						.openConnection(new Proxy(Proxy.Type.HTTP, addr));
			} else
				con = (HttpURLConnection) url.openConnection();

			con.setRequestMethod("POST");
			con.setDoOutput(true);
			con.setDoInput(true);
			con.setRequestProperty("Content-Type", "application/octet-stream");
			con.setRequestProperty("Content-length", "" + 0);
			// getInputStream sends the POST with an empty body and reads the reply. The reply is
			// deserialized through the restricted stream, so only a serialized list of strings is
			// accepted.
			ObjectInputStream oistream_obj = createListInputStream(
					con.getInputStream());
			Object obj_In = oistream_obj.readObject();
			oistream_obj.close();
			con.connect();
			Thread sth = new ConnectionThread(con, false);

			// Any other reply type is ignored, and any failure above returns the empty list
			// created earlier.
			if (obj_In != null && obj_In instanceof ArrayList)
				al_toReturn = (ArrayList) obj_In;
			obj_In = null;
			

		} catch (Exception e){ 
		 e.printStackTrace();
			System.out.println("Exception Manager could not be contacted..."+e.toString());
		}
		return al_toReturn;
	}

	/**
	 * resolveClass rejects every class except ArrayList and String with an InvalidClassException.
	 * A reply holding any other type therefore fails readObject, and downloadExternalTests returns
	 * an empty list.
	 */
	private static ObjectInputStream createListInputStream(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				if (!ArrayList.class.getName().equals(name) && !String.class.getName().equals(name))
					throw new InvalidClassException(name, "Unexpected class in external test list");
				return super.resolveClass(desc);
			}
		};
	}

	public static void main(String[] args) {

	}

}
