/*
 * Reports one value per hardware sensor on each node of a cluster, read over SNMP. computeMeasures
 * calls collectMetrics and takes the node-id to IP-address table stored under reportingName in
 * totalHash. For each node it reads a cluster name and then sensor names, descriptions and values.
 * The three sensor tables are joined on their shared keys, and one measure per sensor is added,
 * named after the cluster, node and sensor. getMeasure and getMeasures both call runSnmpCmdForOid
 * and then read the shared lhs and rhs arrays right after that call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsiNodeTmpSensrTest extends IsiNodeDskBase {
	/**
	 * Limits each missing-data log to once per instance.
	 */
	boolean             isFirstTime = true;
	/**
	 * Chooses whether sensor keys come from the name table or the description table. It is set
	 * false when a node returns no names, and nothing here sets it back to true, so later nodes
	 * also iterate description keys.
	 */
	boolean             senNameKey = true;

	public IsiNodeTmpSensrTest(String[] args) {
		super(args);
		isNewDynamicInfoTest = true;
		setMeasureCount(1);
	}

	@Override
	public void computeMeasures(Hashtable iHash) {
		try {
			collectMetrics();
			Hashtable nodeIdIpAddrHash = (Hashtable) totalHash.get(reportingName);
			// With no node table there is no node to query, so the pass ends.
			if (nodeIdIpAddrHash == null || nodeIdIpAddrHash.size() <= 0) {
				if(isFirstTime) {
				   logToErrorFile("Info:", "IsiNodeTmpSensrTest Error occured in getIp Address of Base class", targetHost);
				   isFirstTime = false;
				} 
				return;
			}
			Enumeration nodeEnum = nodeIdIpAddrHash.keys();
			String nodeId = "";
			String ipAddr = "";
			while( nodeEnum.hasMoreElements() ) {
				nodeId = (String) nodeEnum.nextElement();
				ipAddr = (String) nodeIdIpAddrHash.get( nodeId );
				System.out.println( entity + "Node ID == > " + nodeId );
				System.out.println( entity + "Ip Address == >" + ipAddr );
				// Four SNMP queries are made per node, each against that node's own IP address.
				String clusterName = getMeasure( ".1.3.6.1.4.1.12124.1.1.1.0" , ipAddr );
				Hashtable senNameHash = getMeasures( ".1.3.6.1.4.1.12124.2.54.1.2" , ipAddr );
				Hashtable senDescHash = getMeasures( ".1.3.6.1.4.1.12124.2.54.1.3" , ipAddr );
				Hashtable senValHash = getMeasures( ".1.3.6.1.4.1.12124.2.54.1.4" , ipAddr );
				if( senNameHash == null || senNameHash.size() == 0 ) {
					senNameKey = false;
				    if( senDescHash == null || senDescHash.size() == 0 ) {
					    if(isFirstTime) {
						   logToErrorFile("Info:", "IsiNodeTmpSensrTest Error occured in getMeasure for the targethost", targetHost);
						   isFirstTime = false;
					    } 
					    // A node with neither names nor descriptions is skipped; the other nodes
					    // are still read.
					    continue;
				    } 
				}
				Enumeration mEnum;
				if( senNameKey )
					mEnum = senNameHash.keys();
				else
					mEnum = senDescHash.keys();
				while( mEnum.hasMoreElements() ) {
					String oid = "";
					double measureValue = -5.0D;
					String tmpStr = "";
					oid = (String) mEnum.nextElement();
					// The same key is used in all three tables. A key missing from a table gives
					// null: a null value becomes -5 in getDouble, and a null name falls back to
					// the description.
					String sensorName = (String) senNameHash.get( oid );
					String descStr = (String) senDescHash.get( oid );
					String valueStr = (String) senValHash.get( oid );
					measureValue = getDouble( valueStr );
					String errStr = sensorName;
					// The measure name is cluster-node/sensor, e.g. "c1-3/Fan1"; a blank sensor
					// name is replaced by the description.
					if ( clusterName != null ) {
						if ( errStr != null && errStr.trim().length() > 0)
							tmpStr = clusterName+"-"+nodeId+"/"+errStr;
						else
							tmpStr = clusterName+"-"+nodeId+"/"+descStr;
					} else {
						if ( errStr != null && errStr.trim().length() > 0)
							tmpStr = "Node"+"-"+nodeId+"/"+errStr;
						else
							tmpStr = "Node"+"-"+nodeId+"/"+descStr;
					}
					ArrayList mList = new ArrayList();
					mList.add(new Double( measureValue ));
					System.out.println( entity + "MeasureList == >" + mList );
					addNewMeasure( tmpStr , mList );
				}
			}
		} catch( Exception ex ) {
			logToErrorFile("Error:", "IsiNodeTmpSensrTest Error occured in getMeasure for targethost", targetHost);
			ex.printStackTrace();
		}
	}
	/**
	 * Null or unparseable text yields -5.
	 */
	private double getDouble( String val ) {
		double doubleVal = -5.0D;
		try {
			if( val != null ) {
				doubleVal = Double.parseDouble( val );
			}
		} catch(Exception ex) {
			ex.printStackTrace();
			doubleVal = -5.0D;
		}
		return doubleVal;
	}
	/**
	 * Returns the last non-blank rhs value, or "" when the query fails or every value is blank.
	 */
	private String getMeasure( String qOid , String ipAddr ) {
		boolean isSuccess = runSnmpCmdForOid( qOid , ipAddr );
		String tmpVal = "";
		try {
			if( !isSuccess )  return tmpVal;
			for( int j = 0 ; j < lhs.length; j++ ) {
		    	 if( rhs[ j ] != null && rhs[ j ].trim().length() > 0 )
		    	     tmpVal = rhs[ j ];
		    }
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return tmpVal;
	}
	/**
	 * Maps each trimmed lhs key to its trimmed rhs value. A failed query returns an empty table,
	 * never null.
	 */
	private Hashtable getMeasures( String qOid , String ipAddr ) {
		Hashtable retHash = new Hashtable();
		boolean isSuccess = runSnmpCmdForOid( qOid , ipAddr );
		String oid = "";
		String tmpVal = "";
		try {
			if( !isSuccess )  return retHash;
			for( int j = 0 ; j < lhs.length; j++ ) {
				 oid = lhs[ j ].trim();
		    	 // A blank value stays empty, because tmpVal is reset inside the loop.
		    	 tmpVal = "";
		    	 if( rhs[ j ] != null && rhs[ j ].trim().length() > 0 )
		    	     tmpVal = rhs[ j ].trim();
		    	 retHash.put( oid , tmpVal );
		    }
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
		return retHash;
	}
	
	/**
	 * Runs a single pass with the given command-line arguments.
	 */
	public static void main(String[] args) {
		Hashtable iHash = new Hashtable();
		IsiNodeTmpSensrTest tp = new IsiNodeTmpSensrTest(args);
		tp.computeMeasures(iHash);
	}
}
