/*
 * Reports per-node hardware details for an Isilon cluster by querying each node's own SNMP agent.
 * collectMetrics fills the inherited totalHash, whose entry for reportingName maps node ids to IP
 * addresses. computeMeasures walks that map and, for each node, reads a descriptor scalar and five
 * table columns through getMeasures. Rows of the five columns are joined by a shared key, and each
 * joined row is reported under the node descriptor. Problems are logged at most once through
 * isFirst, and any exception ends the poll with a stack trace.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class IsilonChasisInfo_cf extends IsiNodeDskBase {
    
    /**
     * One flag serves both info messages below, so an instance writes only the first of them.
     */
    boolean isFirst = true;
    
    public IsilonChasisInfo_cf(String[] args) {
	super(args);
	setConfigInfoTestFlag(true);
	setMeasureCount(6);
    }

    public void computeMeasures(Hashtable _h) {
		
	try{
	    // Must run first, because it refreshes the totalHash that is read just below.
	    collectMetrics();
	    
            Hashtable IPAddrsHash = (Hashtable)totalHash.get(reportingName);
            System.out.println(entity+"IP Address Hash == >"+IPAddrsHash);
            if (IPAddrsHash != null && IPAddrsHash.size() >0 )
	    {
            Enumeration eNum = IPAddrsHash.keys();
	    while(eNum.hasMoreElements())
	    {
            	String nodeId = (String)eNum.nextElement();
            	String ipAddress = (String)IPAddrsHash.get(nodeId);
            
            	System.out.println(entity+"Node ID == > "+nodeId);
            	System.out.println(entity+"Ip Address == >"+ipAddress);
            
            
            	// Six separate SNMP walks per node. A failed walk gives an empty table rather than
            	// null, so a failed column yields no rows or null lookups.
            	Hashtable temphash = getMeasures(".1.3.6.1.4.1.12124.2.1.1.0",ipAddress);
            	Hashtable tempMsrVperHash = getMeasures(".1.3.6.1.4.1.12124.2.51.1.1",ipAddress);
            	Hashtable tempMsrHwGenHash = getMeasures(".1.3.6.1.4.1.12124.2.51.1.2",ipAddress);
            	Hashtable tempMsrCpuCntHash = getMeasures(".1.3.6.1.4.1.12124.2.51.1.3",ipAddress);
            	Hashtable tempMsrMemoryHash = getMeasures(".1.3.6.1.4.1.12124.2.51.1.4",ipAddress);
            	Hashtable tempMsrSnCountHash = getMeasures(".1.3.6.1.4.1.12124.2.51.1.5",ipAddress);
        
        	if(temphash != null && temphash.size() != 0)
        	{
            	    String msrValueperGen="";
		    String msrvalueillgpu="";
		    String msrvlaufsbttry="";
		    String msrvalueserclnt="";
		    String msrvaluesrvcnt="";
		    String nodeSpecficInfo="";
		    String Indexvalue="";
		    String indxvlue="";
		    Enumeration eNm = temphash.keys();
		    // For each descriptor entry, every row of the first column is reported, so a node with
		    // three rows makes three addNewMeasure calls under the same descriptor.
		    while(eNm.hasMoreElements())
		    {
		  	Indexvalue = (String)eNm.nextElement();
			nodeSpecficInfo = (String)temphash.get(Indexvalue);
		
			Enumeration eNum1 = tempMsrVperHash.keys();
			while(eNum1.hasMoreElements()){
			    indxvlue = (String)eNum1.nextElement();
			    msrValueperGen = (String)tempMsrVperHash.get(indxvlue);
			    // The other four columns are looked up with the first column's key. A key missing
			    // from one of them puts null into the measure list, except in the fifth column,
			    // which is handled below.
			    msrvalueillgpu = (String)tempMsrHwGenHash.get(indxvlue);
			    msrvlaufsbttry = (String)tempMsrCpuCntHash.get(indxvlue);
		    	    msrvalueserclnt = (String)tempMsrMemoryHash.get(indxvlue);
			    msrvaluesrvcnt = (String)tempMsrSnCountHash.get(indxvlue);
			    
			    // Converts the numeric code in the fifth column to text: -1 becomes N/A, 0 becomes
			    // No and 1 becomes Yes. Other values pass through unchanged. A row missing from
			    // this column is reported as "-".
			    if(msrvaluesrvcnt == null)
			    {  msrvaluesrvcnt = "-"; }
			    if(msrvaluesrvcnt.equals("-1"))
			    {  msrvaluesrvcnt = "N/A"; }
			    else if(msrvaluesrvcnt.equals("0"))
			    {  msrvaluesrvcnt = "No"; }
			    else if(msrvaluesrvcnt.equals("1"))
			    {  msrvaluesrvcnt = "Yes"; }
    

        		    ArrayList msrList = new ArrayList();
        		    msrList.add(msrValueperGen);
        		    msrList.add(msrvalueillgpu);
       	    		    msrList.add(msrvlaufsbttry);
        		    msrList.add(msrvalueserclnt);
			    msrList.add(msrvaluesrvcnt);
        			
			    System.out.println(entity+"MeasureList == >"+msrList);
        			
        		    // The descriptor text from the scalar OID, not the node id, names the row.
        		    addNewMeasure(nodeSpecficInfo,msrList);
			}
        	    }
        	}
    	     else
    	     {
    		if (isFirst)
    		{
    		    logToErrorFile("Info:", "IsilonChasisInfo_cf Error occured in getMeasure for the targethost", targetHost);
    		    isFirst=false;
    		}
        	// Skips a node whose descriptor is empty and goes on with the remaining nodes for
        	// this poll.
        	continue;
    	     }
	    }	
	    }else if (isFirst)
	     {
		logToErrorFile("Info:", "IsilonChasisInfo_cf Error occured in getIp Address of Base class", targetHost);
		isFirst=false;
	    	return;
	    }
		} catch (Exception e) {
	    	e.printStackTrace();
		}
	    }

	/**
	 * Walks one OID against the given node address and maps each trimmed key from lhs to its
	 * trimmed value in rhs, storing - for a blank value. A false status or an exception gives an
	 * empty or partly filled table, never null.
	 */
	private Hashtable getMeasures(String oid,String ipAddress) {
   
		boolean status =  runSnmpCmdForOid(oid,ipAddress);
		String msrValue ="";
		String msgKey = "";
		Hashtable temp = new Hashtable();
	
		try{
	    		if (status) 
	    		{
	        		for (int key = 0; key < lhs.length; key++) 
		   		{
		    			msgKey = lhs[key].trim();
		    			if(rhs[key] != null && rhs[key].trim().length() > 0)
		    			{
		        			msrValue =  rhs[key].trim();
		    			}else
		    			{
		        			msrValue="-";
		    			}
		    			temp.put(msgKey,msrValue);
				}
    			
	    		}
		}catch(Exception e)
		{
	    		e.printStackTrace();
		}
		return temp;
    	}

    	public static void main(String args[]) 
    	{
    		IsilonChasisInfo_cf inst = new IsilonChasisInfo_cf(args);
    		Hashtable nh= new Hashtable();
    		inst.computeMeasures(nh);	
    	}
}
