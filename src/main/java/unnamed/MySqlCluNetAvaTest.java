package unnamed;

import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Network availability of the nodes of a MySQL InnoDB cluster: one measure row per node of the
 * cluster metadata ("Available_Nodes"), 100 when the node's MySQL port accepts a connection and 0
 * when it does not. The errors of the run are kept in errorList for MySqlCluNetAvaTest_DD.
 */
public class MySqlCluNetAvaTest extends EgMySQLCluBase {

	/** connection timeout to a node, in milliseconds */
	private static final int CONNECT_TIMEOUT = 10000;

	public ArrayList errorList = new ArrayList();

	public MySqlCluNetAvaTest(String[] args) {
		super(args);
		setMeasureCount(1);
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable frameworkInfo) {
		String program = "[computeMeasures]:";
		ArrayList errors = new ArrayList();
		try {
			collectMetrics();
			Hashtable clustListHash = getData(reportingName + ":" + portNo + ":" + db);
			printOut(program + "clustListHash :" + clustListHash);
			if (clustListHash == null || !clustListHash.containsKey(Host_List)) {
				return;
			}
			ArrayList hostPortList = (ArrayList) clustListHash.get(Host_List);
			if (hostPortList == null) {
				return;
			}
			for (int i = 0; i < hostPortList.size(); i++) {
				ArrayList individualList = (ArrayList) hostPortList.get(i);
				if (individualList == null || individualList.size() < 2) {
					continue;
				}
				String hostName = (String) individualList.get(0);
				String portNumber = (String) individualList.get(1);
				double availability = 0;
				Socket socket = new Socket();
				try {
					socket.connect(new InetSocketAddress(hostName, Integer.parseInt(portNumber.trim())), CONNECT_TIMEOUT);
					availability = 100;
				} catch (Exception e) {
					errors.add(hostName + ":" + portNumber + " is not reachable - " + e.getMessage());
					putErrorMessageToLogfile(program + hostName + ":" + portNumber + " is not reachable - " + e.getMessage());
				} finally {
					try {
						socket.close();
					} catch (Exception e) {
					}
				}
				ArrayList values = new ArrayList();
				values.add(new Double(availability));
				addNewMeasure(hostName + ":" + portNumber, values);
				printOut(program + "Adding measure info " + hostName + ":" + portNumber + ", measurelist " + values);
			}
		} catch (Exception e) {
			e.printStackTrace();
			putErrorMessageToLogfile("computeMeasures() exception for targetHost:" + targetHost);
		} finally {
			errorList = errors;
		}
	}
}
