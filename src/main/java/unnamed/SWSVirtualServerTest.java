/*
 * Collects virtual-server and web-application statistics by running the wadm command-line tool as
 * child processes and parsing its text output line by line. Each pull method first copies
 * connection settings from the supplied table into static fields, then calls getVirtualServers to
 * list the servers of the configured config, then runs one stats subcommand per server (and, for
 * web applications, one per listed application). Results accumulate in the static lists vsHttpData
 * and vsWebAppData, which the two public getters refill and return. The wadm path is looked up
 * under rootDirName/bin and reused once found, and every static field is shared by all instances.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.StringTokenizer;

public class SWSVirtualServerTest extends GenericTest{

	/**
	 * Rebuilt on every pull from the table values: options carries user, password file, host and
	 * port, and options1 the same without host and port.
	 */
	protected static String options = new String();
	protected static String options1 = new String();
	/**
	 * Becomes "cmd /c " on Windows and stays empty elsewhere.
	 */
	protected static String os_specific_option = "";
	protected static String wadmPath = null;
	protected static String rootDirName = null;
	protected static BufferedWriter bw = null;

	/**
	 * Holds one entry per output line of list-virtual-servers; refilled by each getVirtualServers
	 * call and walked by both pull methods.
	 */
	private ArrayList virtualservers = new ArrayList();

	/**
	 * Copied from the data table at the start of each pull; wadmCommand reads them, so they must
	 * be set before any command is built.
	 */
	private static String userName = null;
	private static String passwordFile = null;
	private static String adminServer = null;
	private static String adminPort = null;
	private static String config = null;
	private static String ssl = null;

	/**
	 * Shared by all instances, and each constructor replaces them with new empty lists.
	 */
	private static ArrayList vsHttpData = null;
	private static ArrayList vsWebAppData = null;
	
	public SWSVirtualServerTest(String args[]) {
		super(args);

		// Matches any os.name containing "win", ignoring case.
		if (System.getProperty("os.name").toLowerCase().indexOf("win")>=0) {
			os_specific_option = "cmd /c ";
		}

		vsHttpData = new ArrayList();
		vsWebAppData = new ArrayList();

	}

	/**
	 * Runs "wadm list-virtual-servers --config=arg" and stores each output line as a server name;
	 * if wadmPath is unset and wadm cannot be found, it returns with the list untouched. ssl must
	 * already be set by a pull method.
	 */
	protected void getVirtualServers(String arg) {
		if ((wadmPath == null) && !verifyExistanceOfWadm()) {
			return;
		}

		Runtime r = Runtime.getRuntime();
		Process p = null;
		BufferedReader br = null;
		String line = null;

		List<String> command = wadmCommand("list-virtual-servers");
		command.add("--config=" + arg);
		
		// Only a value equal to "false", ignoring case, adds --no-ssl; any other value adds
		// nothing.
		if (ssl.compareToIgnoreCase("false")==0) {
			command.add("--no-ssl");
		}
	
		try {
			// Cleared before the run so names from an earlier pull do not survive; after an
			// IOException the list may hold only part of the output.
			virtualservers.clear(); 
			// Passing an argument array keeps each argument whole, so a path or value with spaces
			// is not split.
			p = r.exec(command.toArray(new String[command.size()]));

			br = new BufferedReader(new InputStreamReader(p.getInputStream()));
			line = br.readLine();

			// Every line, blank lines included, becomes an entry.
			while (line != null) {
				
					virtualservers.add(line);
			
				line = br.readLine();
			}

			p.destroy();

		} catch (IOException e) {
			e.printStackTrace();
			if (p != null) {
				p.destroy();
			}
			try {
				if (br != null) {
					br.close();
				}
			} catch (IOException e1) {
			}
			return;
		}

		try {
			if (br != null) {
				br.close();
			}
		} catch (IOException e) {
		}
	}

	/**
	 * Looks for bin/wadm, or bin/wadm.bat on Windows, under rootDirName, stores its absolute path
	 * in wadmPath and returns true; returns false when the directory is missing, is not a
	 * directory, or lacks the file.
	 */
	private synchronized static boolean verifyExistanceOfWadm() {

		File rootDir = new File(rootDirName);

		if (rootDir.exists() && rootDir.isDirectory()) {
			String name = "wadm";

			if (System.getProperty("os.name").toLowerCase().indexOf("win")>-1) {
				name = "wadm.bat";
			}

			File temp = new File(rootDir.getAbsolutePath() + System.getProperty("file.separator") + "bin"
					+ System.getProperty("file.separator") + name);

			if (temp.exists()) {
				wadmPath = temp.getAbsolutePath();
				return true;
			}
		}

		return false;
	}

	/**
	 * Returns a mutable list so callers can append subcommand-specific arguments. Example:
	 * rootDirName "/opt/ws" and passwordFile "pw" on Unix give "--password-file=/opt/ws/bin/pw".
	 */
	private static List<String> wadmCommand(String subcommand) {
		String sep = System.getProperty("file.separator");
		List<String> command = new ArrayList<String>();
		command.add(wadmPath);
		command.add(subcommand);
		command.add("--user=" + userName);
		command.add("--password-file=" + rootDirName + sep + "bin" + sep + passwordFile);
		command.add("--host=" + adminServer);
		command.add("--port=" + adminPort);
		return command;
	}

	/**
	 * Returns the same static list each time, so a list held by the caller is cleared and refilled
	 * by the next pull.
	 */
	protected ArrayList getHttpMetrics(Hashtable data) {

		pullHttpMetrics(data);
		return vsHttpData;
	}

	protected ArrayList getWebAppMetrics(Hashtable data) {

		pullWebAppMetrics(data);
		return vsWebAppData;
	}

	/**
	 * For each virtual server, runs get-virtual-server-stats and stores one Hashtable of name to
	 * value per server in vsHttpData.
	 */
	private void pullHttpMetrics(Hashtable data) {
		BufferedReader br = null;
		String line = null;

		userName = (String) data.get("User");
		passwordFile = (String) data.get("PasswdFile");
		adminServer = (String) data.get("AdminServer");
		adminPort = (String) data.get("AdminPort");
		config = (String) data.get("Config");
		ssl = (String) data.get("SSL");

		rootDirName = (String) data.get("Webserverdir");
		
		options = (" --user=" + userName + " --password-file="
				+ rootDirName + System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile + " --host=" + adminServer + " --port=" + adminPort);

		options1 = (" --user=" + userName + " --password-file="
				+ rootDirName + System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile);

		getVirtualServers(config);

		StringBuffer sb = new StringBuffer();

		// A server whose command throws a non-IO exception adds no table, so positions here need
		// not match positions in virtualservers.
		vsHttpData.clear();
		
		for (int i = 0; i < virtualservers.size(); i++) {
		
		String vs = virtualservers.get(i).toString();
		
		try {
			Runtime r = Runtime.getRuntime();
			ArrayList metrics = new ArrayList();
			sb = new StringBuffer();
			sb.append(os_specific_option);

			sb.append(wadmPath);

			List<String> command = wadmCommand("get-virtual-server-stats");
			command.add("--config=" + config);
			command.add("--vs=" + vs);
			// This subcommand takes "--ssl=" with the raw value, while the listing commands use
			// --no-ssl.
			command.add("--ssl=" + ssl);
			
			// process is the inherited field, not a local
			process = r.exec(command.toArray(new String[command.size()]));

			br = new BufferedReader(new InputStreamReader(process.getInputStream()));
			line = br.readLine();

			Hashtable vsBenchmarks = new Hashtable();
			while (line != null) {
		
				// Each line is split on '='. A line without a name and a value is skipped. For
				// "a=b=c", only key a with value b is kept.
				StringTokenizer st = new StringTokenizer(line, "=");
				if (st.countTokens() < 2) {
					line = br.readLine();
					continue;
				}
				
				vsBenchmarks.put(st.nextToken(), st.nextToken());
				line = br.readLine();
			}
			
			// One table per server, in listing order.
			vsHttpData.add(vsBenchmarks);
		} catch (IOException e) {
			e.printStackTrace();
			process.destroy();
			if (br != null) {
				closeReader(br);
			}
			return;
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The process is destroyed after each server, once its output has been read to the end.
		process.destroy();

		if (br != null) {
			closeReader(br);
		}

		}
	}

	/**
	 * For each virtual server, runs list-webapps and then get-webapp-stats for each listed URI;
	 * each application's values, with names dropped, go into vsWebAppData as one list in output
	 * order, flattened across all servers with no separator between servers.
	 */
	private void pullWebAppMetrics(Hashtable data) {
		BufferedReader br = null;
		String line = null;

		userName = (String) data.get("User");
		passwordFile = (String) data.get("PasswdFile");
		adminServer = (String) data.get("AdminServer");
		adminPort = (String) data.get("AdminPort");
		config = (String) data.get("Config");
		ssl = (String) data.get("SSL");

		rootDirName = (String) data.get("Webserverdir");
		
		options = (" --user=" + userName + " --password-file="
				+ rootDirName + System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile + " --host=" + adminServer + " --port=" + adminPort);

		options1 = (" --user=" + userName + " --password-file="
				+ rootDirName + System.getProperty("file.separator") + "bin"
				+ System.getProperty("file.separator") + passwordFile);

		getVirtualServers(config);

		StringBuffer sb = new StringBuffer();

		vsWebAppData.clear();

		// virtualservers is refilled just above, so this walks the servers of the current config.
		for (int i = 0; i < virtualservers.size(); i++) {
		
			String vs = virtualservers.get(i).toString();

			ArrayList webapps = new ArrayList();
			
			try {
				sb = new StringBuffer();
				Runtime r = Runtime.getRuntime();
				ArrayList metrics = new ArrayList();
				sb = new StringBuffer();
				sb.append(os_specific_option);

				sb.append(wadmPath);

				List<String> command = wadmCommand("list-webapps");
				command.add("--config=" + config);
				command.add("--vs=" + vs);
				if (ssl.compareToIgnoreCase("false")==0) {
					command.add("--no-ssl");
				}
				
				process = r.exec(command.toArray(new String[command.size()]));

				br = new BufferedReader(new InputStreamReader(process.getInputStream()));
				line = br.readLine();

				// Each output line is taken as one application URI.
				while (line != null) {
			
					webapps.add(line);
					line = br.readLine();
				}
			} catch (IOException e) {
				e.printStackTrace();
				process.destroy();
				if (br != null) {
					closeReader(br);
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}

			process.destroy();

			if (br != null) {
				closeReader(br);
			}
			
			// Runs once per URI of the current server.
			for (int k =0; k < webapps.size(); k++) {
			
				String uri = webapps.get(k).toString();
				
				try {
					sb = new StringBuffer();
					Runtime r = Runtime.getRuntime();
					ArrayList metrics = new ArrayList();
					sb = new StringBuffer();
					sb.append(os_specific_option);

					sb.append(wadmPath);

					List<String> command = wadmCommand("get-webapp-stats");
					command.add("--config=" + config);
					command.add("--vs=" + vs);
					command.add("--uri=" + uri);
					command.add("--ssl=" + ssl);
				
					process = r.exec(command.toArray(new String[command.size()]));

					br = new BufferedReader(new InputStreamReader(process.getInputStream()));
					line = br.readLine();

					// keep only the value part of each "name=value" line
					ArrayList vsBenchmarks = new ArrayList();
					while (line != null) {
		
						StringTokenizer st = new StringTokenizer(line, "=");
						if (st.countTokens() < 2) {
							line = br.readLine();
							continue;
						}
		 			
						// The name part is dropped, so consumers read each value by its position.
						st.nextToken();
						vsBenchmarks.add(st.nextToken());
		
						line = br.readLine();
					}
					vsWebAppData.add(vsBenchmarks);
				} catch (IOException e) {
					e.printStackTrace();
					process.destroy();
					if (br != null) {
						closeReader(br);
					}
					// An IOException on any application ends the whole pull; lists added so far
					// stay in vsWebAppData.
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}

				process.destroy();

				if (br != null) {
					closeReader(br);
				}
			}
			
		}
	}
}
