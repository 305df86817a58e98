package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Discovers the servers that a Nutanix Prism address manages, through its REST API (NutanixConnection):
 * the cluster (Nutanix_Cluster) and its hosts (Nutanix_Acropolis), as serverType -> (name -> IP address).
 */
public class NutanixDiscovery {

	private boolean connected = false;

	public Hashtable getNutanixServers(String prismAddress, String user, String password, String port, String ssl) {
		connected = false;
		String base = ("true".equalsIgnoreCase(ssl) || "yes".equalsIgnoreCase(ssl) ? "https://" : "http://")
				+ prismAddress + ":" + port + "/PrismGateway/services/rest/v1/";
		Hashtable servers = new Hashtable();
		try {
			JSONObject cluster = read(user, password, base + "cluster");
			if (cluster == null) {
				return null;
			}
			connected = true;
			Hashtable clusters = new Hashtable();
			clusters.put(cluster.optString("name", prismAddress), cluster.optString("clusterExternalIPAddress", prismAddress));
			servers.put("Nutanix_Cluster", clusters);
			JSONObject hosts = read(user, password, base + "hosts");
			JSONArray entities = (hosts == null) ? null : hosts.optJSONArray("entities");
			Hashtable acropolis = new Hashtable();
			for (int i = 0; entities != null && i < entities.length(); i++) {
				JSONObject host = entities.getJSONObject(i);
				String ip = host.optString("hypervisorAddress", "");
				if (ip.length() > 0) {
					acropolis.put(host.optString("name", ip), ip);
				}
			}
			servers.put("Nutanix_Acropolis", acropolis);
		} catch (Exception e) {
			System.out.println("[NutanixDiscovery] " + prismAddress + ": " + e);
		}
		return servers;
	}

	public boolean isConnected() {
		return connected;
	}

	private JSONObject read(String user, String password, String url) {
		NutanixConnection connection = new NutanixConnection();
		ArrayList lines = connection.getData(user, password, url);
		connection.disconnect();
		if (lines == null || lines.size() == 0) {
			return null;
		}
		StringBuffer body = new StringBuffer();
		for (int i = 0; i < lines.size(); i++) {
			body.append(lines.get(i));
		}
		return new JSONObject(body.toString());
	}
}
