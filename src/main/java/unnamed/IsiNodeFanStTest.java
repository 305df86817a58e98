/*
 * Reports one value per sensor on each node. It reads the shared totalHash entry for reportingName
 * as a map of node id to node IP, queries four SNMP tables at each IP and adds one measure per
 * table row. Failures are logged only once per instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.commons.lang3.math.NumberUtils;

public class IsiNodeFanStTest extends IsiNodeDskBase
{
	/**
	 * One flag is shared by all three log sites, so after any of them logs, the others stay silent
	 * for this instance.
	 */
	boolean isFirstTime=true;
	/**
	 * Once cleared it stays false for later nodes and later calls, so rows are then taken from the
	 * name table's keys.
	 */
	boolean senNameKey=true;
	public IsiNodeFanStTest( String concInfos[] )
	{
		super( concInfos );
		isNewDynamicInfoTest = true;
		setMeasureCount( 1 );
	}

	@Override
	public void computeMeasures( Hashtable infos )
	{		
		try {
			collectMetrics();
			Hashtable tempHash = (Hashtable)totalHash.get(reportingName);
			// With no node table, the call returns without adding any measure.
			if(tempHash == null || tempHash.size() <= 0){
			       if(isFirstTime) {
		    		logToErrorFile("Info:","IsiNodeFanStTest Error occured in getIp Address of Base class",targetHost);
		    	       isFirstTime = false;
		    	}
		    	return;
			}
			Enumeration eKey = tempHash.keys();
			while(eKey.hasMoreElements()){
			String nodeId = (String)eKey.nextElement();
			String NodeIp = (String)tempHash.get(nodeId);
			String enclName = getMeasure(".1.3.6.1.4.1.12124.1.1.1.0",NodeIp); 
			Hashtable countHash = getMeasures(".1.3.6.1.4.1.12124.2.53.1.2",NodeIp); 
                        Hashtable senNameHash = getMeasures(".1.3.6.1.4.1.12124.2.53.1.3",NodeIp); 
                        Hashtable senValHash = getMeasures(".1.3.6.1.4.1.12124.2.53.1.4",NodeIp); 
	                // When the first table is empty but the name table has rows, iteration falls
	                // back to the name table's keys; when both are empty the node is skipped.
	                if(countHash == null || countHash.size() == 0) {
				senNameKey = false;
				if(senNameHash == null || senNameHash.size() == 0){
					if(isFirstTime) {
						logToErrorFile("Info:","IsiNodeFanStTest Error occured in getMeasure for the targethost",targetHost);
						isFirstTime = false;
					}
					continue;
				}
	                }
				Enumeration e = null;
	                        if(senNameKey) e = countHash.keys();
	                        else e = senNameHash.keys();
				 while(e.hasMoreElements()){
				 String infoName = "";
				 String countKey = ((String)e.nextElement()); 
				 // Rows of the three tables are matched by the same trimmed OID key returned by
				 // getMeasures.
				 String senNameKey = (String)countHash.get(countKey);
				 String senNameKeyNext = (String)senNameHash.get(countKey);
				 String senValHashKey = (String)senValHash.get(countKey);
                                 // The sensor text from the first table is preferred when
                                 // non-blank, otherwise the name table's text is used. Example:
                                 // enclosure "e1", node "2", sensor "S0" gives "e1-2/S0".
                                 if(enclName != null)  {
                                     if(senNameKey != null && senNameKey.trim().length() > 0) infoName = enclName + "-" +nodeId+ "/"+senNameKey;
                                     else infoName = enclName + "-" +nodeId+ "/"+senNameKeyNext;
                                 }
                                 else{
                                     if(senNameKey != null && senNameKey.trim().length() > 0) infoName = "Node-" + nodeId + "/"+ senNameKey;
                                     else infoName = "Node-" + nodeId + "/"+ senNameKeyNext;
                                 }
			     ArrayList infoList = new ArrayList();
		             // A missing or non-numeric value is reported as -5 for this sensor only.
		             infoList.add(new Double(NumberUtils.toDouble(senValHashKey, -5.0)));
                             System.out.println(entity+"MeasureList == >"+infoList); 	
		             addNewMeasure(infoName,infoList);		
			}
		}
	}catch(Exception e) {
		logToErrorFile("Error:","IsiNodeFanStTest Error occured in getMeasure for targethost",targetHost);
	        e.printStackTrace();
	}
	}
	
	
	
	
	
	/**
	 * Returns the last non-blank value from the query, or "" when the query fails or returns
	 * nothing blank-free.
	 */
	private String getMeasure(String oid,String target){
	 	String infoList = "";
	 	boolean Result = runSnmpCmdForOid(oid,target);
	 	try{
			if(Result){
			for(int i=0;i<lhs.length;i++){
				if(rhs[i]!=null && rhs[i].trim().length() >0 ){
				infoList = rhs[i];	
				}
			}
			}
			}catch(Exception e){
			e.printStackTrace();
		      }
			return infoList;
			}


	
/**
 * Builds a map of trimmed OID to trimmed value for every returned row; a failed query gives an
 * empty map.
 */
private Hashtable getMeasures(String oid,String target){
                Hashtable tempHash = new Hashtable();
                boolean Result = runSnmpCmdForOid(oid,target);
                String key = "";
                String value = "";
                try{
                        if(Result){
				for(int i=0;i<lhs.length;i++){
					key = lhs[i].trim();
					// An empty value stays empty, because value is reset for each row.
					value = "";
					if(rhs[i]!=null && rhs[i].trim().length() > 0){
					value = rhs[i].trim();
				}
                		tempHash.put(key,value);
			}
		}
	}catch(Exception e){
		e.printStackTrace();
	}
			return tempHash;
      }
	
	public static void main( String concInfos[] )
	{
		new IsiNodeFanStTest(concInfos).computeMeasures( new Hashtable() );
	}

}
