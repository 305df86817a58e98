/*
 * Polls the node ids and IP addresses found in the base class's data for each node's name, type
 * and status over SNMP, and records one measure row per node name. computeMeasures first calls
 * collectMetrics, then reads totalHash under reportingName as a map from node id to IP address.
 * For each address it walks three tables with getMeasures and joins them by row key. Type and
 * status codes 0 and 1 become labels. isFirst limits the error-file note to the first failure seen
 * by this instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsilonNodeInfo_cf extends IsiNodeDskBase {

	/**
	 * Set to false after the first logged failure, so later failures in either branch of
	 * computeMeasures are not logged again by this instance.
	 */
	boolean isFirst = true;

	public IsilonNodeInfo_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(true);
		setMeasureCount(3);
	}

	public void computeMeasures(Hashtable ht) {

		try {
			collectMetrics();
			// nodeHash is filled by collectMetrics on the line above; when it is missing or empty,
			// no node is polled.
			Hashtable nodeHash = (Hashtable) totalHash.get(reportingName);
			System.out.println(entity + "IP Address Hash == >" + nodeHash);
           
            if (nodeHash == null || nodeHash.size() <= 0) {
            	if(isFirst){
					logToErrorFile("Info:","IsilonNodeInfo_cf Error occured in getIp Address of Base class",targetHost);
					isFirst = false;
				  }
            	
            	return;
            }
            //fetching the Node Id and Ip Address from nodeHash
            for(Enumeration keyList = nodeHash.keys(); keyList.hasMoreElements();){
            	String nodeId= (String)keyList.nextElement();
            	String ipAddress = (String) nodeHash.get(nodeId);
            	System.out.println(entity +"Node ID == > " +nodeId);
            	System.out.println(entity +"Ip Address == >"+ ipAddress );
            
            String nodeNameId = ".1.3.6.1.4.1.12124.2.1.1.0";
			// The three tables are read with the same key, so a name row with no matching type or
			// status row is skipped.
			Hashtable nodeNameHash = getMeasures(nodeNameId,ipAddress);

			String nodeTypeId = ".1.3.6.1.4.1.12124.2.1.3.0";
			Hashtable nodeTypeHash = getMeasures(nodeTypeId,ipAddress);

			String nodeStatusId = ".1.3.6.1.4.1.12124.2.1.4.0";
			Hashtable nodeStatusHash = getMeasures(nodeStatusId,ipAddress);

			if (nodeNameHash==null||nodeNameHash.size()==0) {
			  if(isFirst){
				logToErrorFile("Info:","IsilonNodeInfo_cf Error occured in getMeasure for the targethost",targetHost);
				isFirst = false;
			  }
				// This skips only this node; the remaining nodes in nodeHash are still polled.
				continue;
			}
			Enumeration en = nodeNameHash.keys();

			while (en.hasMoreElements()) {

				String keyName = (String) en.nextElement();
				String nodeName = (String) nodeNameHash.get(keyName);
				String nodeType = (String)nodeTypeHash.get(keyName);
				String nodeStatus = (String)nodeStatusHash.get(keyName);
				if (nodeType == null || nodeStatus == null) {
					continue;
				}

				// Codes other than "0" and "1" are kept as the raw string, so a type of "2" is
				// reported as "2".
				if (nodeType.equals("0")) {
					nodeType = "Storage";
				} else if (nodeType.equals("1")) {
					nodeType = "Accelerator";
				}

				if (nodeStatus.equals("0")) {
					nodeStatus = "Disabled";
				} else if (nodeStatus.equals("1")) {
					nodeStatus = "Enabled";
				}

				// Type then status is the column order passed to addNewMeasure. An exception
				// anywhere also stops the remaining nodes, because the catch sits outside the node
				// loop.
				ArrayList measureList = new ArrayList();
				measureList.add(nodeType);
				measureList.add(nodeStatus);

				System.out.println(entity+"MeasureList == >"+measureList);
			    addNewMeasure(nodeName, measureList);
			} // end of en while loop
           }

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the last non-blank value among the rows of one walk, or "" when the command fails or
	 * every value is blank.
	 */
	private String getMeasure(String oidValue, String Ip_Address) {

		String oid = oidValue;
		boolean flag = runSnmpCmdForOid(oid,Ip_Address);
		String ret = "";
		try {
			if (flag) {
				for (int j = 0; j < lhs.length; j++) {
					if (rhs[j] != null && rhs[j].trim().length() > 0) {
						ret = rhs[j];
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Maps each trimmed row key to its trimmed value. A blank value reuses the previous row's
	 * value: rows a=x and b=blank give a→x and b→x. Returns an empty table when the command fails.
	 */
	private Hashtable getMeasures(String oidValue, String Ip_Address) {
		String oid = oidValue;
		Hashtable ret = new Hashtable();
		boolean flag = runSnmpCmdForOid(oid,Ip_Address);
		String diskName = "";
		String nodeType = "";

		try {
			if (flag) {
				for (int j = 0; j < lhs.length; j++) {
					String keyDisk = lhs[j].trim();
					if (rhs[j] != null && rhs[j].trim().length() > 0) {
						diskName = rhs[j].trim();
					}
					ret.put(keyDisk, diskName);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	/**
	 * Runs one poll; ht is not read by computeMeasures.
	 */
	public static void main(String args[]) {

		IsilonNodeInfo_cf obj = new IsilonNodeInfo_cf(args);
		Hashtable ht = new Hashtable();
		obj.computeMeasures(ht);
	}
}
