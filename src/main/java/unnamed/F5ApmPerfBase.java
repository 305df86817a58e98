/*
 * Collects APM session details from a remote host over SSH and stores them in the static
 * totalHash, keyed by reportingName. Instances that share a reportingName also share one lock
 * string and one last-run time, both kept in static tables, so only one of them runs a collection
 * per period. getMeasures opens a shell and sends tmsh commands that dump every session with all
 * its properties. It keeps the output after the listing header and groups selected property lines
 * under each session key.
 */
package unnamed;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class F5ApmPerfBase extends GenericTest {

	/**
	 * Maps reportingName to a Hashtable from session key to that session's kept property lines.
	 * Each successful collection replaces the entry.
	 */
	protected static Hashtable totalHash = new Hashtable();

	/**
	 * Maps reportingName to the Long time, in epoch milliseconds, of the last run. All instances
	 * share it.
	 */
	private static Hashtable lastTimeHash = new Hashtable();
	
	/**
	 * Global monitor that guards the first creation of a per-reportingName lock in syncHash.
	 */
	private static String gSync = new String("gSync");
	private static Hashtable syncHash = new Hashtable();
	
	/**
	 * Replaced in the constructor by the lock shared by every instance with this reportingName.
	 */
	private String sync = new String("SDWAN");

	private long lastTime = 0;
	
	private static final String TMSH_MODE="tmsh";
	private static final String SESSION_DUMP = "list apm session all-properties";
	private static final String CHOICE_YES = "y";
	private static final String PROMPT_EXIT = "exit";
	private static final String TMSH_QUIT = "quit";

	public F5ApmPerfBase(String argStr[]) {
		super(argStr);

		// The first instance for a reportingName registers its lock and stores lastTime 0, so the
		// first collectMeasures sees a diff equal to the current time and runs. Later instances
		// reuse the registered string as their monitor.
		synchronized(gSync) {
			
			if((String)syncHash.get(reportingName) == null) {
				String _sync = new String(reportingName);
				syncHash.put(reportingName, _sync);
				setLastExectionTime();
			}
			sync = (String)syncHash.get(reportingName);

		}	
	}

	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime()
	{
		// Throws if no entry exists; the constructor always stores one for this reportingName.
		lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
	}

	protected void collectMeasures() {

		synchronized(sync) {

			getLastExectionTime();
			boolean execute = false;
			long currentTime = System.currentTimeMillis();
			long diff = currentTime - lastTime;

			// Collection runs once 90% of measurePeriod has passed, which allows for calls that
			// arrive slightly early. For example, measurePeriod 300000 gives 270000, so a call
			// 280000 ms after the last run collects.
			long timeInterval = (long) (0.9 * measurePeriod);

			if (diff >= timeInterval) {
				execute = true;
				lastTime = currentTime;
				setLastExectionTime();
			}

			if (!execute)
				return;

			getMeasures();

			// Restamps after the collection so the next interval counts from when this one
			// finished.
			lastTime = System.currentTimeMillis();
			setLastExectionTime();
		}
	}

	private void getMeasures() {

		// With no host configured nothing is collected, and totalHash keeps its previous entry.
		if(targetHost == null || targetHost.equals("")) return;

		System.out.println(entity + " targetHost ::" + targetHost);
		System.out.println(entity + " aluser ::" + aluser);
		System.out.println(entity + " alpassword ::" + "********");

		Connection conn = new Connection(targetHost);
		Session sess = null;

		BufferedReader br = null;
		BufferedReader be = null;

		try {
			conn.connect(SSHThread.knownHostsVerifier()); // a host listed in known_hosts must show the key listed there
			boolean isAuthenticated=
					conn.authenticateWithPassword(aluser, alpassword);

			// On a failed login the connection is closed and totalHash is left unchanged.
			if (isAuthenticated == false)
			{
				System.out.println(entity + " connection not established");
				conn.close();
				return;
			}

			System.out.println(entity + " connection established");
			sess = conn.openSession();
			sess.requestDumbPTY();
			sess.startShell();

			InputStream stdout = new StreamGobbler(sess.getStdout());
			InputStream stderr = new StreamGobbler(sess.getStderr());

			br = new BufferedReader(new InputStreamReader(stdout));
			be = new BufferedReader(new InputStreamReader(stderr));

			PrintWriter out = new PrintWriter(sess.getStdin());
			out.print(TMSH_MODE+"\n");
			out.print(SESSION_DUMP+"\n");
			out.print(CHOICE_YES+"\n");
			out.print(TMSH_QUIT+"\n");
			out.print(PROMPT_EXIT+"\n");
			// Closing stdin ends the input after the five commands, so the remote shell exits and
			// readLine below reaches end of stream.
			out.close();

			// Waits at most 10*1000 ms before reading the output.
			sess.waitForCondition(50, 10*1000);

			String theLine="";
			boolean isList = false;

			ArrayList tmpList = new ArrayList();
			ArrayList errorList = new ArrayList();

			// only lines after the "List all the sessions" header belong to the dump
			while ((theLine = br.readLine()) != null)
			{
				if(theLine.indexOf("List all the sessions") > -1 ) {
					isList = true;
					continue;
				} else if(isList) {
					tmpList.add(theLine);
				}
			}

			Hashtable sessionHash = new Hashtable();

			if(tmpList != null && tmpList.size() > 0) {

				// The last four collected lines are never scanned, so with five or fewer lines no
				// session is found. When the inner scan meets the next SessionKey it sets i to
				// j-1, so the outer i++ lands on that key line.
				for(int i = 0; i < tmpList.size() - 4; i++) {

					String line = (String)tmpList.get(i);

					if(line.indexOf("SessionKey") > -1) {

						ArrayList sessionDetailList = new ArrayList();

						StringTokenizer st = new StringTokenizer(line);
						// The first whitespace-separated token of the SessionKey line becomes the
						// session key. A repeated key overwrites the earlier entry.
						String str = st.nextToken();

						for(int j = i+1; j < tmpList.size()-4; j++) {

							line = (String)tmpList.get(j);

							if(line.indexOf("SessionKey") >= 0) {
								i = j-1;
								break;
							}

							// Only lines containing one of these property names are kept, in the
							// order they appear.
							if(line.indexOf("session.access.profile ") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.assigned") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.logon.last.logonname") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("server.network.name") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("server.network.port") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.stats.bytes") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.stats.egress") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.stats.ingress") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.stats.packets") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.user.clientip") > -1) {
								sessionDetailList.add(line);
							}
							if(line.indexOf("session.user.starttime") > -1) {
								sessionDetailList.add(line);
							}

						}

						sessionHash.put(str,sessionDetailList);
					}				
				}

			} else {
				System.out.println(entity + " No Session dump available !!");
			}

			// Stores an empty table even when no sessions were listed.
			totalHash.put(reportingName, sessionHash);

			System.out.println(entity + " Total Hash ::" +totalHash);
			
		} catch (Exception e) {
			// Any failure is logged, and totalHash keeps its previous entry for this
			// reportingName.
			logToErrorFile("Exception :","Exception occured in F5ApmPerfBase for "+targetHost,e.toString());
		}

		// Cleanup runs on every path that gets past the login check; errors while closing are
		// ignored.
		try {
			if(sess != null) {
				sess.close();
			}
			conn.close();
			if(br != null) {
				br.close();
			}
			if(be != null) {
				be.close();
			}
		} catch (Exception e) {

		}

	}

	public static void main(String args[]) {
		F5ApmPerfBase f5ApmperfBaseObj = new F5ApmPerfBase(args);
		f5ApmperfBaseObj.collectMeasures();
	}

}
