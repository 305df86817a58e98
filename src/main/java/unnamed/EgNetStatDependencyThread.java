package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Started by the agent beside AgentDiscovery: once an hour it runs netstat on this host and keeps
 * the remote address:port of each established TCP connection, the components this host depends on,
 * in dependencies (address:port -> the local address:port that talks to it), which
 * AgentDiscoveryHelper.discoverDependentComponents matches against its dependency rules.
 */
public class EgNetStatDependencyThread extends Thread {

	public static Hashtable dependencies = new Hashtable();
	private static long period = 60 * 60 * 1000;
	private EgMainAgent parent = null;

	public EgNetStatDependencyThread(EgMainAgent parent) {
		this.parent = parent;
		setDaemon(true);
	}

	public void run() {
		while (true) {
			if (EgMainAgent.isNetStatExistsOnLinux) {
				readConnections();
			}
			try {
				Thread.sleep(period);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	void readConnections() {
		ArrayList output = EgUtilities.createInstance().getCommandOutputLines("netstat -an");
		if (output == null) {
			return;
		}
		Hashtable found = new Hashtable();
		for (int i = 0; i < output.size(); i++) {
			String line = String.valueOf(output.get(i));
			if (line.indexOf("ESTABLISHED") < 0) {
				continue;
			}
			// Proto Recv-Q Send-Q Local-Address Foreign-Address State
			StringTokenizer st = new StringTokenizer(line);
			ArrayList fields = new ArrayList();
			while (st.hasMoreTokens()) {
				fields.add(st.nextToken());
			}
			int state = fields.indexOf("ESTABLISHED");
			if (state >= 2) {
				found.put(fields.get(state - 1), fields.get(state - 2));
			}
		}
		dependencies = found;
	}
}
