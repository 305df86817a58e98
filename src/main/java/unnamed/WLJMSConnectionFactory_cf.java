/*
 * Reads the JMSConnectionFactory entries of the WebLogic domain configuration and adds each one
 * through addNewMeasure, with its list of values for the nine requested fields. When no server
 * name is set, or it is "none", it runs computeValues(true), marks the tag as required on
 * xmlConfig, and fetches entries through getConfigListAll, keeping each key as the measure name.
 * Otherwise it runs computeValues(false), fetches entries from the loaded data with getConfigList,
 * and names each measure by the part after the first '>' of its key.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class WLJMSConnectionFactory_cf extends WebLogicConfigBase {

	public WLJMSConnectionFactory_cf(String[] args) {
		super(args);
		setMeasureCount(10);
		setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable hashtable) {
		String fields[] = {"Name", "JNDIName", "ClientId", "DefaultPriority", "AcknowledgePolicy", "XAConnectionFactoryEnabled", "XAServerEnabled", "UserTransactionsEnabled", "Notes"};
		ArrayList keys = new ArrayList ();
		String servers = "";

		try {
			if (strServerName == null || "none".equalsIgnoreCase(strServerName)) {
				//take the target details from the configuration for JMSConnectionFactory
				//if it is not computed successfully return
				
				if (!computeValues (true)) return; 
				
				String reqTags [] = {"Domain>JMSConnectionFactory"};
				// The tag is marked as required on xmlConfig before getDataAll reads from it.
				xmlConfig.setRequired(reqTags);
				
				Hashtable serversInfo = EgXmlConfig.getConfigListAll(xmlConfig.getDataAll("JMSConnectionFactory"), "Domain>JMSConnectionFactory", fields);
				Enumeration em = serversInfo.keys();
				servers = "";
				while (em.hasMoreElements()) {
					String server = (String) em.nextElement();
					addNewMeasure (server, (ArrayList)serversInfo.get(server));
				}
			} else { // only for one server
				if (!computeValues (false)) return;
				Hashtable serversInfo = EgXmlConfig.getConfigList(data, "Domain>JMSConnectionFactory", fields);
				Enumeration em = serversInfo.keys();
				servers = "";
				while (em.hasMoreElements()){
					String server = (String) em.nextElement();
					ArrayList newList = (ArrayList)serversInfo.get(server);
					// For a key such as Domain>MyCF, the Domain token is dropped and the measure
					// becomes MyCF.
					StringTokenizer st1 = new StringTokenizer(server, ">");
					st1.nextToken(); //Domain
					addNewMeasure (st1.nextToken(), newList);
				}
			}
		} catch (Exception e) {
			// Any failure, including a key with no second '>'-separated token, is printed and ends
			// the run with the measures added so far.
			e.printStackTrace();
		}
	}

	public static void main(String[] args) {
		WLJMSConnectionFactory_cf t = new WLJMSConnectionFactory_cf(args);
		t.computeMeasures(new Hashtable());
	}
}
