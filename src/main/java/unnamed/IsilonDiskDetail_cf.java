/*
 * Reports disk details for every node of an Isilon cluster by querying each node's own SNMP agent.
 * collectMetrics fills the inherited totalHash, whose entry for reportingName maps node ids to IP
 * addresses. computeMeasures then walks a descriptor scalar and six disk columns per node through
 * getMeasures. It joins the column rows by shared key and reports five values per disk under a
 * descriptor built from the node text and the first column. Problems are logged at most once
 * through isFirst, and any exception ends the poll with a stack trace.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  This class extends IsiNodeDskBase class to monitor Isilon Disk Details 
 */
public class IsilonDiskDetail_cf extends IsiNodeDskBase {
    
    /**
     * One flag serves both info messages below, so an instance writes only the first of them.
     */
    boolean isFirst = true;
    
    public IsilonDiskDetail_cf(String args[])
    {
	super(args);	 
	setConfigInfoTestFlag(true);
	setMeasureCount(6);		
    }
    
    public void computeMeasures(Hashtable h)
    {
	try
	{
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
            
				System.out.println(entity+"Ip Address == >"+ipAddress);
	    			// One descriptor scalar and six disk columns are walked per node; a failed
	    			// walk yields an empty table.
	    			Hashtable temphash = getMeasures(".1.3.6.1.4.1.12124.2.1.1.0",ipAddress);
				Hashtable tempMsrIpHash = getMeasures(".1.3.6.1.4.1.12124.2.52.1.4",ipAddress);
				Hashtable tempMsrCntxtHash = getMeasures(".1.3.6.1.4.1.12124.2.52.1.2",ipAddress);
				Hashtable tempMsrDevNameHash = getMeasures(".1.3.6.1.4.1.12124.2.52.1.3",ipAddress);
	    			Hashtable tempMsrTypeHash = getMeasures(".1.3.6.1.4.1.12124.2.52.1.6",ipAddress);
		    		Hashtable tempMsrLnvlHash = getMeasures(".1.3.6.1.4.1.12124.2.52.1.7",ipAddress);
		    		Hashtable tempMsrSizeHash = getMeasures(".1.3.6.1.4.1.12124.2.52.1.8",ipAddress);
	    			
	    			if(temphash != null && temphash.size() != 0)
	    			{
					Enumeration eNm = temphash.keys();
					while(eNm.hasMoreElements())
					{
						// Every disk row is reported once for each descriptor entry, driven by the
						// rows of the first column.
						String nodeSpecficInfo = (String)temphash.get((String)eNm.nextElement());
						Enumeration eNum1 = tempMsrIpHash.keys();
						while(eNum1.hasMoreElements())
						{
							String nodeName="";
							String indxvlue = (String)eNum1.nextElement();
							// The other columns are matched by this row's key; a key missing from
							// one of them puts null into the measure list.
							String msrIpValue = (String)tempMsrIpHash.get(indxvlue); 
	    		    	    			String msrCntxtValue = (String)tempMsrCntxtHash.get(indxvlue);
	    		    	    			String msrDevNameValue = (String)tempMsrDevNameHash.get(indxvlue);
							String msrTypeValue = (String)tempMsrTypeHash.get(indxvlue);
							String msrLnvlValue = (String)tempMsrLnvlHash.get(indxvlue);
							String msrSizeValue = (String)tempMsrSizeHash.get(indxvlue);
							
	    		    	    		if(msrIpValue==null && nodeSpecficInfo==null)
	    		    	    		{
	    		        					nodeName = "-";
	    		    	    		}else
	    			    			{
	    			        				// The descriptor joins the node text and the first
	    			        				// column's value with a slash, so X and Y give X/Y;
	    			        				// that value is not repeated among the reported
	    			        				// values.
	    			        				nodeName = nodeSpecficInfo+"/"+msrIpValue;
	    			    			}
                	    
							// Five values, in the order of the OIDs ending .2, .3, .6, .7 and .8.
							ArrayList msrList = new ArrayList();
	    		    	    		msrList.add(msrCntxtValue);
	    		    	    		msrList.add(msrDevNameValue);
	    		     	    		msrList.add(msrTypeValue);
	    		    	    		msrList.add(msrLnvlValue);
	    		    	    		msrList.add(msrSizeValue);
	    		    	    		
	    		    	    		System.out.println(entity+"MeasureList == >"+msrList);
	    				
	    		          			addNewMeasure(nodeName,msrList);
	    		        		}
					}
	    			}else
	    			{
	  		      		if(isFirst)
	  		      		{
	  		      			logToErrorFile("Info:", "IsilonDiskDetail_cf Error occured in getMeasure for the targethost", targetHost);
	  		      			isFirst=false;
	  		      		}
      	 			  	// Skips a node with no descriptor; later nodes are still
      	 			  	// polled in this cycle.
      	 			  	continue;
	    			}
        		}
        	
		}else if (isFirst)
        	{
        	    logToErrorFile("Info:", "IsilonDiskDetail_cf Error occured in getIp Address of Base class", targetHost);
        	    isFirst=false;
        	    return;    
        	}
    	    }catch(Exception ex)
    	    {
        	ex.printStackTrace();
    	    }
	}

	/**
     		* 
     		* @param oid, ipAddress
     		* @return Hashtable of Objects
     		*/
	private Hashtable getMeasures(String oid,String ipAddress) 
	{
	    	// Walks one OID against the given node address and maps each trimmed key from lhs to
	    	// its trimmed value in rhs, storing - for a blank value. A false status or an
	    	// exception leaves the table empty or partly filled, never null.
	    	Hashtable temp = new Hashtable();
		boolean status =  runSnmpCmdForOid(oid,ipAddress);
		String msrValue ="";
		String msgKey = "";
		
		try
		{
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
    	
	/**
	 * Runs one poll from the command line, with the arguments passed to the base class constructor
	 * and an empty table as input.
	 */
	public static void main(String args[]) 
    	{
    		IsilonDiskDetail_cf inst = new IsilonDiskDetail_cf(args);
    		Hashtable nh= new Hashtable();
    		inst.computeMeasures(nh);	
    	}
}
