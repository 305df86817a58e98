/*
 * Reads the JDBCTxDataSource entries of the WebLogic domain configuration and adds each one
 * through addNewMeasure, with its list of values for the requested fields. When no server name is
 * set, or it is "none", it runs computeValues(true), marks the tag as required on xmlConfig, and
 * fetches entries through getConfigListAll, using each key unchanged as the measure name.
 * Otherwise it runs computeValues(false), fetches entries from the loaded data with getConfigList,
 * and names each measure by the second '>'-separated part of its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLJDBCTxDataSource_cf extends WebLogicConfigBase {

	public WLJDBCTxDataSource_cf(String[] args) {
		super(args);
		setMeasureCount(9);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable hashtable) {
		String fields[] = {"Name", "JNDIName", "PoolName", "EnableTwoPhaseCommit", "RowPrefetchEnabled", "RowPrefetchSize", "StreamChunkSize", "Notes"};
		ArrayList keys = new ArrayList ();
		String servers = "";

		try {
			if (strServerName == null || "none".equalsIgnoreCase(strServerName)) {
				//take the target details from the configuration for JDBCTxDataSource
				//if it is not computed successfully return
				
				if (!computeValues (true)) return; 
				
				String reqTags [] = {"Domain>JDBCTxDataSource"};
				// The required tag is set before getDataAll is called on the same xmlConfig.
				xmlConfig.setRequired(reqTags);
				
				Hashtable serversInfo = EgXmlConfig.getConfigListAll(xmlConfig.getDataAll("JDBCTxDataSource"), "Domain>JDBCTxDataSource", fields);
				Enumeration em = serversInfo.keys();
				servers = "";
				while (em.hasMoreElements()) {
					String server = (String) em.nextElement();
					addNewMeasure (server, (ArrayList)serversInfo.get(server));
				}
			} else { // only for one server
				if (!computeValues (false)) return;
				Hashtable serversInfo = EgXmlConfig.getConfigList(data, "Domain>JDBCTxDataSource", fields);
				Enumeration em = serversInfo.keys();
				servers = "";
				while (em.hasMoreElements()){
					String server = (String) em.nextElement();
					ArrayList newList = (ArrayList)serversInfo.get(server);
					// For a key such as Domain>MyDS, the first token is skipped and the measure is
					// named MyDS.
					StringTokenizer st1 = new StringTokenizer(server, ">");
					st1.nextToken(); //Domain
					addNewMeasure (st1.nextToken(), newList);
				}
			}
		} catch (Exception e) {
			// A failure here ends the run but keeps the measures added so far. A key with fewer
			// than two '>'-separated parts also fails here, because nextToken throws.
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		WLJDBCTxDataSource_cf t = new WLJDBCTxDataSource_cf(args);
		t.computeMeasures(new Hashtable());
	}
}
