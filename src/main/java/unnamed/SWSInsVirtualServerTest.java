/*
 * Runs the web server's wadm command-line tool to list virtual servers and web apps and to fetch
 * their statistics, then parses the text output into lists that subclasses read. Connection
 * settings are read from the dataPointInfo table on every pull and kept in static fields, which
 * buildWadmCommand joins with the wadm path into an argument array. The order matters: a pull
 * first sets rootDirName and ssl, then getVirtualServers locates wadm and fills the server list,
 * then each server is queried. The results are kept in static lists that all instances share and
 * that each pull clears before refilling.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class SWSInsVirtualServerTest extends GenericTest {
	
	/**
	 * Rebuilt on each pull from user, password file path, host and port; it begins with a space.
	 */
	protected static String options = new String();
	
	protected static String options1 = new String();

	protected static String os_specific_option = "";

	/**
	 * Found once by verifyExistanceOfWadm and then kept, so a later change of Webserverdir does
	 * not move it.
	 */
	protected static String wadmPath = null;

	protected static String rootDirName = null;

	protected static BufferedWriter bw = null;
	
	/**
	 * Lines printed by list-virtual-servers, one entry per line, stored untrimmed; both pulls loop
	 * over it.
	 */
	private ArrayList virtualservers = new ArrayList();
	
	private static String userName = null;
	
	private static String passwordFile =null;
	
	private static String adminServer = null; 
	
	private static String adminPort = null;
	
	private static String config = null;
	
	private static String node = null;
	
	private static String ssl = null;
	
	/**
	 * These lists are static, so all instances share them, and each constructor replaces them with
	 * new empty lists.
	 */
	private static ArrayList vsHttpData = null;

	private static ArrayList vsWebAppData = null;
	
	public SWSInsVirtualServerTest(String[] arg0) {
		super(arg0);
		if(System.getProperty("os.name").toLowerCase().indexOf("win") >= 0) {
			os_specific_option = "cmd /c ";
		}
		vsHttpData = new ArrayList(); 
		vsWebAppData = new ArrayList();
	}
	
	/**
	 * Fills virtualservers with one entry per output line of wadm list-virtual-servers. It needs
	 * rootDirName and ssl set first; a null ssl throws a NullPointerException before the try. If
	 * wadm cannot be found, it returns with the previous call's list left in place.
	 */
	protected void getVirtualServers(String configName){
		if(wadmPath == null)
		{
			if(!verifyExistanceOfWadm())
				return;
		}
		Runtime runtime = Runtime.getRuntime();
		Process process = null;
		BufferedReader in = null;
		String[] cmd;

		// An SSL value of "false" in any letter case adds --no-ssl; any other value leaves it off.
		if(ssl.compareToIgnoreCase("false") == 0){
			cmd = buildWadmCommand("list-virtual-servers", new String[] {"--config=" + configName, "--no-ssl"});
		}else{
			cmd = buildWadmCommand("list-virtual-servers", new String[] {"--config=" + configName});
		}
		try {
			String str = null;
			// The list is cleared only once wadm has been found, so a failure after this point
			// leaves the list empty or holding only the lines read so far.
			virtualservers.clear();
			process = runtime.exec(cmd);
			in = new BufferedReader(new InputStreamReader(process.getInputStream()));
			while ((str = in.readLine())!=null) {
				virtualservers.add(str);
			}
			// The output is read to its end before the process is destroyed; the reader is closed
			// in the finally block.
			process.destroy();
		} catch (IOException ioe) {
			ioe.printStackTrace();
			if(process != null)
				process.destroy();
			try{
				if(in!=null)
					in.close();
			}catch (IOException ioIgnore) {
			}
		}finally{
			try{
				if(in!=null)
					in.close();
			}catch (IOException ioIgnore) {
			}
		}
	}

	/**
	 * The command is built as an argument array rather than a single string, so values are passed
	 * to wadm without shell parsing. options is split only on whitespace that precedes "--", so a
	 * path containing spaces stays in one argument.
	 */
	private static String[] buildWadmCommand(String subcommand, String[] args) {
		// Arguments are ordered as wadm path, subcommand, the tokens of options, then the caller's
		// arguments.
		ArrayList command = new ArrayList();
		command.add(wadmPath);
		command.add(subcommand);
		SWSBaseTest.addOptionTokens(command, options);
		for (int i = 0; i < args.length; i++) {
			command.add(args[i]);
		}
		return (String[]) command.toArray(new String[command.size()]);
	}

	/**
	 * Looks for bin/wadm under rootDirName, or bin/wadm.bat when os.name contains "win"; for a
	 * root of /opt/ws on Linux the path tested is /opt/ws/bin/wadm. It sets wadmPath only when
	 * that file exists. It returns false and leaves wadmPath null when the root is missing, is not
	 * a directory or lacks the script.
	 */
	private static synchronized boolean verifyExistanceOfWadm() {
		boolean retVal = true;
		File rootDir = new File(rootDirName);
		if(rootDir.exists() && rootDir.isDirectory()){
			String wadmName = "wadm";
			if((System.getProperty("os.name").toLowerCase().indexOf("win")) > -1){
				wadmName = "wadm.bat";
			}
			File wadmFile = new File(rootDir.getAbsolutePath()+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator")+wadmName);
			if(wadmFile.exists()){
				wadmPath = wadmFile.getAbsolutePath();
				return retVal;
			}else{
				return false;
			}
		}else
			return false;
	}
	
	/**
	 * Returns the shared static list itself, which the next pull clears and refills, so a
	 * reference held by the caller changes content on every later fetch.
	 */
	protected ArrayList getHttpMetrics(Hashtable dataPointInfo){
		pullHttpMetrics(dataPointInfo);
		return vsHttpData;
	}
	
	protected ArrayList getWebAppMetrics(Hashtable dataPointInfo){
		pullWebAppMetrics(dataPointInfo);
		return vsWebAppData;
	}
	
	private void pullHttpMetrics(Hashtable dataPointInfo){
		BufferedReader in = null;
		// Every pull reads these eight keys again from dataPointInfo, so the static settings
		// reflect the most recent pull by any instance.
		userName = (String) dataPointInfo.get("User");
		passwordFile = (String) dataPointInfo.get("PasswdFile");
		adminServer = (String) dataPointInfo.get("AdminServer");
		adminPort = (String) dataPointInfo.get("AdminPort");
		config = (String) dataPointInfo.get("Config");
		node = (String) dataPointInfo.get("Node");
		ssl = (String) dataPointInfo.get("SSL");
		rootDirName = (String)dataPointInfo.get("Webserverdir");
		// The password file is resolved under the bin directory of Webserverdir: a root of /opt/ws
		// and a file pw.txt give /opt/ws/bin/pw.txt.
		options=" --user="+userName+" --password-file="+rootDirName+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator")+passwordFile+" --host="+adminServer+" --port="+adminPort;
        options1=" --user="+userName+ " --password-file="+rootDirName+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator")+passwordFile;
        getVirtualServers(config);
        StringBuffer cmd = new StringBuffer();
		vsHttpData.clear();
		for(int i=0;i<virtualservers.size();i++){
			String virtualServerName = virtualservers.get(i).toString();
			String str="";
 			try {
 				Runtime runtime = Runtime.getRuntime();
 				ArrayList statToReturn = new ArrayList();
 				// Unlike the listing call, the stats call passes SSL as --ssl=<value> and adds the
 				// node; the server name is trimmed for the command.
 				String[] command = buildWadmCommand("get-virtual-server-stats", new String[] {
 						"--config=" + config,
 						"--node=" + node,
 						"--vs=" + virtualServerName.trim(),
 						"--ssl=" + ssl});
				process = runtime.exec(command);
				in = new BufferedReader(new InputStreamReader(process.getInputStream()));
				str = in.readLine();
				StringTokenizer stringTokenizer = null;
				Hashtable httpData = new Hashtable();
				while (str != null) {
					// StringTokenizer skips leading and repeated "=" and only the first two tokens
					// are kept, so "a=b=c" stores a with value b.
					stringTokenizer = new StringTokenizer(str, "=");
					// A line without a name and a value is skipped.
					if(stringTokenizer.countTokens() < 2) {
						str = in.readLine();
						continue;
					}
					httpData.put(stringTokenizer.nextToken(),stringTokenizer.nextToken());
					str = in.readLine();
				}
				// Added after parsing, so it replaces any vsName line in the output; it holds the
				// untrimmed listed name, which SWSInsHttpTest uses as its baseline key.
				httpData.put("vsName", virtualServerName);
				vsHttpData.add(httpData);
			} catch (IOException ioException) {
				// An IOException ends the whole pull, so later servers are skipped and vsHttpData
				// holds only the servers done so far. Any other exception skips just this server,
				// whose partial table is never added.
				ioException.printStackTrace();
				process.destroy();
				if(in != null)
					closeReader(in);
				return;
			}catch(Exception e){
				e.printStackTrace();
			}
			process.destroy();
			if(in != null)
				closeReader(in);	
		}
	}

	private void pullWebAppMetrics(Hashtable dataPointInfo){
		BufferedReader in = null;
		userName = (String) dataPointInfo.get("User");
		passwordFile = (String) dataPointInfo.get("PasswdFile");
		adminServer = (String) dataPointInfo.get("AdminServer");
		adminPort = (String) dataPointInfo.get("AdminPort");
		config = (String) dataPointInfo.get("Config");
		node = (String) dataPointInfo.get("Node");
		ssl = (String) dataPointInfo.get("SSL");
		rootDirName = (String)dataPointInfo.get("Webserverdir");
		options=" --user="+userName+" --password-file="+rootDirName+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator")+passwordFile+" --host="+adminServer+" --port="+adminPort;
		options1=" --user="+userName+ " --password-file="+rootDirName+System.getProperty("file.separator")+"bin"+System.getProperty("file.separator")+passwordFile;
        getVirtualServers(config);
        vsWebAppData.clear();
		StringBuffer cmd = new StringBuffer();
        for(int i=0;i<virtualservers.size();i++){
			String virtualServerName = virtualservers.get(i).toString();
			String str="";
			ArrayList webAppName = new ArrayList();
			try {
				cmd = new StringBuffer();
				Runtime runtime = Runtime.getRuntime();
				ArrayList statToReturn = new ArrayList();
				String[] command;
				// Listing web apps uses --no-ssl in the same way as getVirtualServers, while the
				// stats call below passes --ssl=<value>.
				if(ssl.compareToIgnoreCase("false") == 0){
					command = buildWadmCommand("list-webapps", new String[] {"--config=" + config, "--vs=" + virtualServerName.trim(), "--no-ssl"});
				}else{
					command = buildWadmCommand("list-webapps", new String[] {"--config=" + config, "--vs=" + virtualServerName.trim()});
				}
				process = runtime.exec(command);
				in = new BufferedReader(new InputStreamReader(process.getInputStream()));
				str = in.readLine();
				// Each output line is taken as one web app URI.
				while (str != null) {
					webAppName.add(str);
					str = in.readLine();
				}
			} catch (IOException ioException) {
				ioException.printStackTrace();
				process.destroy();
				if(in != null)
					closeReader(in);
				return;
			}catch(Exception e){
				e.printStackTrace();
			}
			process.destroy();
			if(in != null)
				closeReader(in);
			for(int j=0;j<webAppName.size();j++){
				String webAppUri = webAppName.get(j).toString();
			 	try {
			 		cmd = new StringBuffer();
 					Runtime runtime = Runtime.getRuntime();
					ArrayList statToReturn = new ArrayList();
					String[] command = buildWadmCommand("get-webapp-stats", new String[] {
							"--config=" + config,
							"--node=" + node,
							"--vs=" + virtualServerName.trim(),
							"--uri=" + webAppUri.trim(),
							"--ssl=" + ssl});
					process = runtime.exec(command);
					in = new BufferedReader(new InputStreamReader(process.getInputStream()));
					str = in.readLine();
					StringTokenizer stringTokenizer = null;
					ArrayList webAppData = new ArrayList();
					while (str != null) {
						stringTokenizer = new StringTokenizer(str, "=");
						if(stringTokenizer.countTokens() < 2) {
							str = in.readLine();
							continue;
						}
						// Names are dropped and values are kept in output order, so the list is
						// positional: SWSInsWebAppTest reads indices 1 to 9 and expects the server
						// name and URI at 10 and 11, which holds only when wadm prints exactly ten
						// name=value lines.
						stringTokenizer.nextToken();
						webAppData.add(stringTokenizer.nextToken());
						str = in.readLine();
					}
					// The trimmed server name and the URI as listed go last; the web app test
					// builds its key from them.
					webAppData.add(virtualServerName.trim());
					webAppData.add(webAppUri);
					vsWebAppData.add(webAppData);
				} catch (IOException ioException) {
					ioException.printStackTrace();
					process.destroy();
					if(in != null)
						closeReader(in);	
					return;
				}catch(Exception e){
					e.printStackTrace();
				}
				process.destroy();
				if(in != null)
					closeReader(in);	
			}
		}
	}
	
}
