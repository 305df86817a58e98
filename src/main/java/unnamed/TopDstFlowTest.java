/*
 * Builds per-destination traffic measures from the tables that collectMetrics leaves in totalHash
 * under reportingName: interface addresses, an interface table, a flow table, source and
 * destination address tables and a DNS map. The flow table is split by key prefix into per-flow
 * columns. The valid bytes of all flows are summed as the total. Flows are then merged per
 * destination, and each destination is reported through addNewMeasure with kilobytes, share of the
 * total and packets. The individual flows of each reported destination are kept in
 * htDD_TopDstFlowTest for the detailed diagnosis. The constructor reads the reporting options that
 * computeMeasures applies.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class TopDstFlowTest extends NetFlowBase {

	/**
	 * Maps a destination name to its list of flow rows, each holding source name, source value,
	 * destination name, destination value, kilobytes and packets; it is rebuilt on every
	 * computeMeasures call and cleared by freeTest.
	 */
	protected Hashtable  htDD_TopDstFlowTest  = new Hashtable();
	
	private static final double bytesPerMB = (1.00/(1024*1024));
	private static final double bytesPerMb = (8.0/(1024*1024));
	private static final double bitsPerMb = (1.00/(1024*1024));
	
	private String reportHostnames = null;
	private boolean isReportHostnames = false;
	private String reportBWLimit = null;
	private double bandwidthLimit = 0.0;
	private String reportNoOfFlows = null;
	private String ignoreLocalTraffic = null;
	private boolean isIgnoreLocalTraffic = false;
	private boolean isAllFlows = true;
	
	
	/**
	 * Static and shared by all instances; the constructor fills each map only while it is empty.
	 */
	private static Hashtable tcpPortMap = new Hashtable();
	private static Hashtable udpPortMap = new Hashtable();
	
	
	public TopDstFlowTest( String[] args ) {
		super(args);
		if(tcpPortMap.size()==0)
		{
			tcpPortMap.put("80","http"); 
			tcpPortMap.put("443","https"); 
			tcpPortMap.put("110","pop3"); 
			tcpPortMap.put("143","imap"); 
			tcpPortMap.put("25","smtp"); 
			tcpPortMap.put("995","spop3"); 
			tcpPortMap.put("993","simap4"); 
			tcpPortMap.put("465","ssmtp"); 	
			tcpPortMap.put("23","telnet");
		}
		if(udpPortMap.size()==0)
			udpPortMap.put("8200","gotomeeting");

		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");	
		community = getValueForParam( "snmpCommunity");
		
        
		// Only "true" or "yes", in any case, turns host name reporting on.
		reportHostnames = getValueForParam( "Report_Hostnames");
		if (reportHostnames != null  
				&&  
				 ( reportHostnames.equalsIgnoreCase("true") 
						|| reportHostnames.equalsIgnoreCase("yes")
				 ) 
		   )  isReportHostnames = true;
			
		setReportNames(this.isReportHostnames);
	
		
		// "none", a missing value or an unparsable value leaves the limit at 0, which filters no
		// destination, because a percentage is never below 0.
		reportBWLimit =  getValueForParam( "Minimum_flow_percent");
		if (reportBWLimit != null)
		{
			if (!reportBWLimit.equalsIgnoreCase("none"))
			{
				try{
					bandwidthLimit = Double.parseDouble(reportBWLimit);
				}catch(NumberFormatException e)
				{
					bandwidthLimit = 0.0;
					e.printStackTrace();
				}
			}
		}
		
		ignoreLocalTraffic =  getValueForParam( "Ignore_Local_Traffic");
		if (ignoreLocalTraffic != null &&
				( ignoreLocalTraffic.equalsIgnoreCase("true") 
						|| ignoreLocalTraffic.equalsIgnoreCase("yes")
				) 
		   )  isIgnoreLocalTraffic = true;
		
		// A missing value or "all" reports every destination; any other text is parsed as a count
		// in computeMeasures.
		reportNoOfFlows = getValueForParam( "Report_No_Of_Flows_limit");
		if (reportNoOfFlows == null || reportNoOfFlows.equalsIgnoreCase("all")) isAllFlows = true;
		else isAllFlows = false;
		
		
		isNewDynamicInfoTest  = true;
	}

	public void freeTest()
	{
		htDD_TopDstFlowTest = new Hashtable();
	}

	public void computeMeasures( Hashtable h )
	{
		
		Hashtable hIpAddress = new Hashtable();
		Hashtable hIfTable = new Hashtable();
		Hashtable hFlowTable = new Hashtable();
		Hashtable hSrcIpAddress = new Hashtable();
		Hashtable hDstIpAddress = new Hashtable();
		Hashtable dnsHash = new Hashtable();
	
		String ipReturnValue = null;
		
		collectMetrics();
		
		// Index 5 must exist, so the list needs at least six tables; otherwise nothing is
		// reported.
		if(totalHash==null)
			return;
		if(reportingName == null)
			return;
		Object objHash = null;
		objHash = totalHash.get(reportingName);
		ArrayList array = null;
		if (objHash != null) array = (ArrayList)objHash;
		else return;
		int size = array.size();
		if(array == null || size <= 5) return;
			
		hIpAddress = (Hashtable)array.get(0);
		hIfTable = (Hashtable)array.get(1);
		hFlowTable = (Hashtable)array.get(2);
		hSrcIpAddress = (Hashtable)array.get(3);
		hDstIpAddress = (Hashtable)array.get(4);
		dnsHash = (Hashtable)array.get(5);
		
		if (hIpAddress == null || hIpAddress.size() == 0) return;
		if (hIfTable == null || hIfTable.size() == 0) return;
		
		int sipLen = 0;
		if (hIpAddress != null) sipLen = hIpAddress.size();
		String[] sipHcSnmpIndex = new String[sipLen];
		String[] sipIpAddress = new String[sipLen];
		int count = 0;
		if (hIpAddress != null && sipLen > 0) {
			Enumeration eKey = hIpAddress.keys();
            while( eKey.hasMoreElements() ) {
            	String key =  (String) eKey.nextElement();
            	sipHcSnmpIndex[count] = key;
            	ipReturnValue = (String)hIpAddress.get(key);
            	if(ipReturnValue == null) continue;
            	sipIpAddress[count] = ipReturnValue;
            	count++;
            }
			
		}
		
		
		int dipLen = 0;
		if (hIfTable != null) dipLen = hIfTable.size();
		// Parallel arrays: slot i holds an interface-table key and its value, and are searched
		// later to turn an interface index into an address.
		String[] dipHcSnmpIndex = new String[dipLen];
		String[] dipIpAddress = new String[dipLen];
		count = 0;
		if (hIfTable != null && dipLen > 0) {
			Enumeration eKey = hIfTable.keys();
        	 while( eKey.hasMoreElements() ) {
        		String key =  (String) eKey.nextElement();
             	dipHcSnmpIndex[count] = key;
             	ipReturnValue = null;
              	if (hIfTable.containsKey(key))
              		ipReturnValue = (String)hIfTable.get(key);
              	dipIpAddress[count] = ipReturnValue;
              	count++;
        	 }
		
		}
		
		htDD_TopDstFlowTest = new Hashtable();
		
		// Split the flow table by column prefix; the remaining key part is the flow index
		Hashtable hSrcEcn = new Hashtable();
		Hashtable hDstEcn = new Hashtable();
		Hashtable hbtOctets = new Hashtable();
		Hashtable hDstPkts = new Hashtable();
		Hashtable hInIf = new Hashtable();
		Hashtable hOutIf = new Hashtable();
		
		Enumeration hCollect;
		String hc;
		
		if (hFlowTable != null)
		{
			hCollect = hFlowTable.keys();
			while( hCollect.hasMoreElements() ) {
				hc =  (String) hCollect.nextElement();
				String colValue = null;
				if (hFlowTable.containsKey(hc))
					colValue = (String)hFlowTable.get(hc);
				// The column is named by the key's leading characters and the flow index is
				// everything after the first dot, so "24.1.5" stores its value under flow "1.5" in
				// hbtOctets. The tests run in order and the first match wins; keys matching none
				// are dropped.
				String flowIndex = hc.substring(hc.indexOf(".") + 1);
				if (hc.startsWith("10"))
					hSrcEcn.put(flowIndex, colValue);
				else if (hc.startsWith("11"))
					hDstEcn.put(flowIndex, colValue);
				else if (hc.startsWith("24"))
					hbtOctets.put(flowIndex, colValue);
				else if (hc.startsWith("25"))
					hDstPkts.put(flowIndex, colValue);
				else if (hc.startsWith("14"))
					hInIf.put(flowIndex, colValue);
				else if (hc.startsWith("15"))
					hOutIf.put(flowIndex, colValue);
			}
		}
		
		//Collecting Total Octets 
		
		double tbtokets = 0.0;
		// First pass: sums the bytes of every flow that has both addresses, no source or
		// destination value of "0" and a byte count that parses to more than 0.
		if (hDstIpAddress != null)
		{
			hCollect = hDstIpAddress.keys();
			while( hCollect.hasMoreElements() ) {
				hc =  (String) hCollect.nextElement();
				String sSrcipAddress = (String)hSrcIpAddress.get(hc);
				String sDstipAddress = (String)hDstIpAddress.get(hc);
				if (sSrcipAddress == null || sDstipAddress == null) continue;
				
				String srcEcn = null;
				String dstEcn = null;
				if (hSrcEcn != null && hSrcEcn.containsKey(hc))
					srcEcn = (String)hSrcEcn.get(hc);
				if (hDstEcn != null && hDstEcn.containsKey(hc))
					dstEcn = (String)hDstEcn.get(hc);
				if ( (srcEcn != null && srcEcn.equals("0")) 
						|| (dstEcn != null && dstEcn.equals("0")) 
					)  continue; 
				
				double btOkets = -5.0;
				String sBtOctetsValue = null;
				if (hbtOctets != null)
					sBtOctetsValue = (String)hbtOctets.get(hc);
				if (sBtOctetsValue != null && sBtOctetsValue.trim().length()>0)
				{
					try {
						btOkets = Double.parseDouble(sBtOctetsValue);
					} catch (Exception nfe) {
						// an unparsable value keeps the negative default and is skipped
					}
				}
				if (btOkets < 0 || !(btOkets > 0)) continue;
				tbtokets = tbtokets + btOkets;
			}
		}
		// 2097152 bytes gives 2.0 MB.
		double totalMB = tbtokets * bytesPerMB;  // Calculating Total Octets in MB
		
		// Per destination: the individual flows for the detailed diagnosis
		Hashtable hDstFlowDetails = new Hashtable();
		// Per destination: the aggregated bytes and packets
		Hashtable hDstFlows = new Hashtable();
		// Second pass: merges the flows of each destination name, applying the same address and
		// "0" filters, but an unparsable byte count counts as 0 here instead of skipping the flow.
		if (hDstIpAddress != null)
		{
			hCollect = hDstIpAddress.keys();
	        while( hCollect.hasMoreElements() ) {
	        	hc =  (String) hCollect.nextElement();
	        	String srcName = null;
	        	String dstName = null;
            	// With host names on, an address found in dnsHash is replaced by its name;
            	// otherwise the address itself is used.
            	if ( isReportHostnames )
            	{	 	
	        		if (hSrcIpAddress.containsKey(hc)) {
	        			String sSrcIpAddr = (String)hSrcIpAddress.get(hc);
	        			if (dnsHash.containsKey(sSrcIpAddr)) 
	        				srcName = (String)dnsHash.get(sSrcIpAddr);
	        			else
	        				srcName = sSrcIpAddr;
	        		}
	        	} else if (hSrcIpAddress.containsKey(hc)) {
	        		srcName = (String)hSrcIpAddress.get(hc);
	        	}
            	if ( isReportHostnames )
            	{	 	
	        		if (hDstIpAddress.containsKey(hc)) {
	        			String sDstIpAddr = (String)hDstIpAddress.get(hc);
	        			if (dnsHash.containsKey(sDstIpAddr)) 
	        				dstName = (String)dnsHash.get(sDstIpAddr);
	        			else
	        				dstName = sDstIpAddr;
	        		}
	        	} else if (hDstIpAddress.containsKey(hc)) {
	        		dstName = (String)hDstIpAddress.get(hc);
	        	}
            	if (srcName == null || dstName == null) continue;

            	String srcEcn = null;
            	String dstEcn = null;
	    		if (hSrcEcn != null && hSrcEcn.containsKey(hc))
	    			srcEcn = (String)hSrcEcn.get(hc); 		
	    		if (hDstEcn != null && hDstEcn.containsKey(hc))
	    			dstEcn = (String)hDstEcn.get(hc);		
	        	if ( (srcEcn != null && srcEcn.equals("0")) 
	    				|| (dstEcn != null && dstEcn.equals("0")) 
	    			) 
	    				continue; 
	        	
	        	double btOkets = 0.0;
	        	String sBtOctetsValue = null;
	        	if (hbtOctets != null && hbtOctets.containsKey(hc))
	        		sBtOctetsValue = (String)hbtOctets.get(hc);
	         	if (sBtOctetsValue != null && sBtOctetsValue.trim().length()>0)
	        	{
	        		try {
	        			btOkets = Double.parseDouble(sBtOctetsValue);
	        		} catch (NumberFormatException nfe) {
	        			nfe.printStackTrace();
	        		}
	        	}
	         	double bandwidthImMBPs = btOkets * bytesPerMB;
	         	
	         	double pkts = 0.0;
	         	String sPkts = null;
	         	if (hDstPkts != null)
	         		sPkts = (String)hDstPkts.get(hc);
	         	if (sPkts != null && sPkts.trim().length()>0)
	        	{
	        		try {
	        			pkts = Double.parseDouble(sPkts);
	        		} catch (NumberFormatException nfe) {
	        			nfe.printStackTrace();
	        		}
	        	}
	         	
	         	String inIf = null;
	         	if (hInIf != null)
	         		inIf = (String)hInIf.get(hc);
	         	// Flows lacking an in or out interface are dropped, and with Ignore_Local_Traffic
	         	// on, so are flows whose two interface indexes are equal.
	         	if (inIf == null || inIf.length() == 0) continue;
	         	String outIf = null;
	         	if (hOutIf != null)
	         		outIf = (String)hOutIf.get(hc);
	         	if (outIf == null || outIf.length() == 0) continue;
	         	if (isIgnoreLocalTraffic && outIf.equalsIgnoreCase(inIf)) continue;
	         	
	         	double prevMB = 0.0;
	         	double prevPkts = 0.0;
	         	// Megabytes and packets add up across flows to the same destination, for example
	         	// 1.0 MB and 0.5 MB give 1.5. The source name, values and interfaces are replaced
	         	// by those of the latest flow.
	         	if (hDstFlows.containsKey(dstName)) {
	         		ArrayList prev = (ArrayList)hDstFlows.get(dstName);
	         		// The entry has seven elements, so size > 6 guarantees that indexes 3 to 6
	         		// exist.
	         		if (prev != null && prev.size() > 6) {
	         			prevMB = (Double)prev.get(3);
	         			prevPkts = (Double)prev.get(4);
	         		}
	         	}
	         	ArrayList arrayList = new ArrayList();
	         	arrayList.add(srcName);
	         	arrayList.add(srcEcn);
	         	arrayList.add(dstEcn);
	         	arrayList.add(new Double(bandwidthImMBPs + prevMB));
	         	arrayList.add(new Double(pkts + prevPkts));
	         	arrayList.add(inIf);
	         	arrayList.add(outIf);
	         	hDstFlows.put(dstName, arrayList);
	         	
	         	ArrayList ddRow = new ArrayList();
	         	ddRow.add(srcName);
	         	ddRow.add(srcEcn);
	         	ddRow.add(dstName);
	         	ddRow.add(dstEcn);
	         	// Megabytes times 1024 gives kilobytes for the detail row.
	         	ddRow.add(new Double(bandwidthImMBPs * 1024.0));
	         	ddRow.add(new Double(pkts));
	         	ArrayList ddRows = (ArrayList)hDstFlowDetails.get(dstName);
	         	if (ddRows == null) {
	         		ddRows = new ArrayList();
	         		hDstFlowDetails.put(dstName, ddRows);
	         	}
	         	ddRows.add(ddRow);
	        }
        }
        
        
         /* Top Dst Flows */
        
        int flowCount = hDstFlows.size();
        String[] dstKeys = new String[flowCount];
        double[] dstBytes = new double[flowCount];
        int pos = 0;
        hCollect = hDstFlows.keys();
        while( hCollect.hasMoreElements() ) {
        	double bytesMB = 0.0;
        	hc = (String) hCollect.nextElement();
        	dstKeys[pos] = hc;
        	ArrayList value = (ArrayList)hDstFlows.get(hc);
        	if (value != null && value.size() > 6)
        		bytesMB = (Double)value.get(3);
        	dstBytes[pos] = bytesMB;
        	pos++;
        }
        // With a count limit, an exchange sort orders destinations by megabytes, largest first,
        // moving keys along with their values.
        if (!isAllFlows) {
        	// Order the destinations by traffic, largest first
        	for (int i1 = 0; i1 < dstBytes.length; i1++) {
        		for (int i2 = i1 + 1; i2 < dstBytes.length; i2++) {
        			if (dstBytes[i1] < dstBytes[i2]) {
        				double tmpBytes = dstBytes[i1];
        				dstBytes[i1] = dstBytes[i2];
        				dstBytes[i2] = tmpBytes;
        				String tmpKey = dstKeys[i1];
        				dstKeys[i1] = dstKeys[i2];
        				dstKeys[i2] = tmpKey;
        			}
        		}
        	}
        }
        int maxFlows =0;
        if (!isAllFlows) {
        	try{
        		maxFlows = Integer.parseInt(reportNoOfFlows);
        		// A limit above the number of destinations is capped, and an unparsable one
        		// reports them all.
        		if (maxFlows > flowCount) maxFlows = flowCount;
        	}catch(NumberFormatException e) {
        		maxFlows = flowCount;
    			e.printStackTrace();
        	}
        } else maxFlows = flowCount;
        
        int outCount = 1;
		// outCount advances only for reported destinations, so skipped ones do not use up the
		// limit.
		for(int i=0;i<dstKeys.length && outCount <= maxFlows;i++)
        {
        	double bandwidthImMBPs = 0.0;
        	double pkts = 0.0;
        	String inIf = null;
        	String outIf = null;
			ArrayList value = null;
			if (hDstFlows.containsKey(dstKeys[i]))
				value = (ArrayList)hDstFlows.get(dstKeys[i]);
	        if (value != null && value.size() > 6) {
	        	bandwidthImMBPs = (Double)value.get(3);
	        	pkts = (Double)value.get(4);
	        	inIf = (String)value.get(5);
	        	outIf = (String)value.get(6);
	        }
        
            // Destinations whose last recorded in or out interface is "0" are not reported.
            if ( (inIf != null && inIf.equals("0")) 
				 ||
				 (outIf != null && outIf.equals("0"))
			   ) continue;
            
            String inIfIp = null;
            String outIfIp = null;
            // The interface index is matched against the entries of the interface table and the
            // address is taken from the same slot of that table, with dipLen as the bound.
            for (int index = 0; index < dipLen; index++)
            {
            	if (inIf != null && inIf.equals(dipHcSnmpIndex[index])) 
            	{
            		inIfIp = dipIpAddress[index];
            		break;
            	}	
            }
            for (int index = 0; index < dipLen; index++)
            {
            	if (outIf != null && outIf.equals(dipHcSnmpIndex[index])) 
            	{
            		outIfIp = dipIpAddress[index];
            		break;
            	}	
            }
            
            // With Ignore_Local_Traffic on, a destination whose in and out interfaces map to the
            // same address is skipped.
            if ( isIgnoreLocalTraffic &&
            		(inIfIp != null && inIfIp.equals(outIfIp))
               ) continue;
            
            double percentString = -5.0;
			// The share is left at -5 when the total is 0; 0.5 MB of a 2 MB total gives 25, and
			// with a limit of 30 that destination is skipped.
			if (totalMB > 0 && bandwidthImMBPs >= 0)
			{
				percentString = bandwidthImMBPs / totalMB * 100;
			}
			if (percentString >= 0 && bandwidthLimit > percentString) continue;
            
            // The measure values are, in order, kilobytes, percentage of the total and packets.
            ArrayList array2 = new ArrayList();
	    	try {
	    		double bytesinkb = bandwidthImMBPs;
		    	if (bytesinkb > 0) bytesinkb = bytesinkb * 1024.0;
		    	array2.add(new Double(bytesinkb));
		    } catch (Exception e) {
			    array2.add(new Double(-5));
		    }
	    	array2.add(new Double(percentString));
	    	try {
	    		array2.add(new Double(pkts));
	    	} catch (Exception e) {
	    		array2.add(new Double(-5));
	    	}
	    	
	    	// Names longer than 120 characters are cut to 120 and marked with "...".
	    	if (dstKeys[i].length() > 120) {
	    		dstKeys[i] = dstKeys[i].substring(0, 120);
	    		dstKeys[i] = dstKeys[i] + "...";
	    	}
    		addNewMeasure(dstKeys[i], array2);
    		if (hDstFlowDetails != null)
    		{
    			ArrayList ddRows = null;
    			if (hDstFlowDetails.containsKey(dstKeys[i]))
    				ddRows = (ArrayList)hDstFlowDetails.get(dstKeys[i]);
    			if (ddRows != null && dstKeys[i] != null && dstKeys[i].length() > 0)
    				htDD_TopDstFlowTest.put(dstKeys[i], ddRows);
    		}
	    	outCount++;
        }
	}
	 
	 /**
	  * Builds the test from the command-line arguments and recomputes its measures every second;
	  * any exception is ignored, so the loop keeps running.
	  */
	 public static void main( String[] args )
	  {
		 TopDstFlowTest ts = new TopDstFlowTest(args);
	    
	    while(true)
	    {
	      try
	      {
	        Thread.sleep(1000);
	      
	      
	        ts.computeMeasures( new Hashtable() );
	      }
	      catch(Exception e)
	      {
	      }

	    }
	  }
	
}
