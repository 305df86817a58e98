/*
 * Collects per-node traffic and connection figures from SNMP tables and reports twelve values per
 * node each run, keyed by the node's name. getMeasure turns each table into a Hashtable from row
 * key to raw string. computeMeasures reads eleven tables, converts byte, packet and request
 * counters into per-interval rates with getDiff, then walks the name table and builds one row per
 * key. It uses getValue and getDoubleValue to fall back to -5 where data is missing. The six prev*
 * tables hold the previous run's raw strings and are replaced only after all rows are reported, so
 * rates and the total-connection difference are -5 on the first run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

class LtmNodeTest extends EgSnmpGenericTest {
	
	 /**
	  * Raw string readings from the previous run, keyed like the getMeasure tables; they start
	  * empty so getDiff and prevTotConns lookups give -5 on the first run.
	  */
	 private Hashtable prevBytesIn = new Hashtable();
	 private Hashtable prevBytesOut = new Hashtable();
	 private Hashtable prevPktsIn = new Hashtable();
	 private Hashtable prevPktsOut = new Hashtable();
	 private Hashtable prevTotConns = new Hashtable();
	 private Hashtable prevTotReq = new Hashtable();
	
	 private static final double BYTE_TO_MB = 1024d*1024d;
	
	 public LtmNodeTest(String[] args) {

	        super(args);
	        this.snmpPortNo  = getValueForParam("snmpPort");
	        this.snmpVersion = getValueForParam("snmpVersion");
	        this.community   = getValueForParam("snmpCommunity");
	        this.setMeasureCount(12);
	        this.isNewDynamicInfoTest = true;
	   }
	
	 public void computeMeasures(Hashtable arg0){

	        try	{
	        	Hashtable nodeName = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.20");
	        	Hashtable bytesOut = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.6");
	        	Hashtable bytesIn = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.4");
	        	Hashtable pktsOut = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.5");
	        	Hashtable pktsIn = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.3");
	        	Hashtable NewConns = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.9");
	        	Hashtable TotConns = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.8");
	        	Hashtable ConnLimit = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.7");
	        	
	        	Hashtable TotReq = getMeasure(".1.3.6.1.4.1.3375.2.2.4.2.3.1.17");
	        	Hashtable Status = getMeasure(".1.3.6.1.4.1.3375.2.2.4.3.2.1.4");
	        	Hashtable Enabled = getMeasure(".1.3.6.1.4.1.3375.2.2.4.3.2.1.3");


	        	// An empty name table is only logged; the loop below then reports nothing, but the
	        	// prev* tables are still replaced afterwards.
	        	if (nodeName == null || nodeName.size() == 0) {
	        		logToErrorFile("Error :", "LtmNodeTest error occured in Compute Measures for ", targetHost);
	        	}
	        	
	            // true divides the byte differences by 1048576 before the rate is taken; packets
	            // and requests are left undivided.
	            Hashtable bytesOutData = getDiff(bytesOut, prevBytesOut, true);
	            Hashtable bytesInData = getDiff(bytesIn, prevBytesIn, true);
	            
	            Hashtable pktsOutData = getDiff(pktsOut, prevPktsOut, false);
	            Hashtable pktsInData = getDiff(pktsIn, prevPktsIn, false);
	            
	            
	            Hashtable TotReqData = getDiff(TotReq, prevTotReq, false);
	            
	            String nodeNames = "";
	            Enumeration e = nodeName.keys();
	            // Every other table is looked up with the same key as the name table, so rows of
	            // different tables are matched only by that key.
	            while (e.hasMoreElements()) {
	            	String key = (String) e.nextElement();
	            	final String DEFAULT_VALUE ="-5";
	            	nodeNames = (String) nodeName.get(key);
	            	String enabledS = (String) Enabled.get(key);
	            	String statusy = (String) Status.get(key);
	            	
	            	if(enabledS == null || enabledS.length() == 0) {
	            		enabledS = DEFAULT_VALUE;
	            	}
	            	if(statusy == null || statusy.length() == 0) {
	            		statusy = DEFAULT_VALUE;
	            	}
	            	
	            	// Maps the enabled code to node_res: 0 becomes 1, 1 becomes 2, 2 becomes 3, 3
	            	// becomes 4, 4 becomes 0, any other present value becomes 5, and a missing
	            	// value stays -5.
	            	String node_res = DEFAULT_VALUE;
	            	if(enabledS.equalsIgnoreCase("0")) {
	            		node_res = "1";
	            	}
	            	else if(enabledS.equalsIgnoreCase("1")) {
	            		node_res = "2";
	            	}
	            	else if(enabledS.equalsIgnoreCase("2")) {
	            		node_res = "3";
	            	}
	            	else if(enabledS.equalsIgnoreCase("3")) {
	            		node_res = "4";
	            	}
	            	else if(enabledS.equalsIgnoreCase("4")) {
	            		node_res = "0";
	            	}
	            	else if(!enabledS.equalsIgnoreCase(DEFAULT_VALUE)) {
	            		node_res = "5";
	            	}
	            	
	            	ArrayList measureList = new ArrayList();
	            	// Only node_res 1 or -5 (enabled code 0 or missing) goes on to the status
	            	// check; every other state reports just node_res followed by eleven -5 values.
	            	if(node_res.equalsIgnoreCase("0") || node_res.equalsIgnoreCase("2") || node_res.equalsIgnoreCase("3") || node_res.equalsIgnoreCase("4") || node_res.equalsIgnoreCase("5")) {
	            		
	            		measureList.add(new Double(node_res));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		measureList.add(new Double(DEFAULT_VALUE));
	            		
	            		addNewMeasure(nodeNames, measureList);
	            		continue;
	            	}
	            	else {
	            		// With status 0, 2 or 3 only node_res and the status are reported, padded
	            		// with ten -5 values. Any other status, including the -5 default,
	            		// continues to the full row. A non-numeric status throws in new Double,
	            		// which ends the whole run in the outer catch.
	            		if(statusy.equalsIgnoreCase("0") || statusy.equalsIgnoreCase("2") || statusy.equalsIgnoreCase("3")) {
		            		measureList.add(new Double(node_res));
		            		measureList.add(new Double(statusy));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		measureList.add(new Double(DEFAULT_VALUE));
		            		
		            		addNewMeasure(nodeNames, measureList);
		            		continue;
	            			
	            		}
	            		measureList.add(new Double(node_res));
	            		measureList.add(new Double(statusy));
	            	}
	            	
	            	
	            	
	            	String tc = (String) TotConns.get(key);
	            	String nc = (String) NewConns.get(key);
            		String cl = (String) ConnLimit.get(key);
            		// ptc is null for a node not present in the previous run; getDoubleValue turns
            		// that into -5, which leaves diff_tc_val at -5.
            		String ptc = (String) prevTotConns.get(key);
            		
	            	if(tc == null || tc.length() == 0) {
	            		tc = DEFAULT_VALUE;
	            	}
	            	if(nc == null || nc.length() == 0) {
	            		nc = DEFAULT_VALUE;
	            	}
	            	if(cl == null || cl.length() == 0) {
	            		cl = DEFAULT_VALUE;
	            	}
	            	
	            	double  connUtilization = -5.0;
	            	
	            	
	            	double ncVal =  getDoubleValue(nc);
	            	double tcVal =  getDoubleValue(tc);
	            	double ptcVal =  getDoubleValue(ptc);
	            	
	            	double diff_tc_val = -5.0;
	            	if(tcVal >=0 && ptcVal >=0) {
	            		diff_tc_val = tcVal - ptcVal;
	            	}
	            	
	        
	            	// Utilization is nc as a percentage of the total-connection growth since the
	            	// last run. It is computed only when that growth is positive and not smaller
	            	// than nc. For example tc 1500, ptc 1000 and nc 50 give 50 / 500 * 100 = 10;
	            	// with nc 600 it stays -5.
	            	if(diff_tc_val > 0 && diff_tc_val >= ncVal) {
	            		connUtilization = (ncVal / diff_tc_val) * 100;
	            	}
	            	
	            	// An nc of -5 would give a negative percentage, which is reset to -5.
	            	if(connUtilization < 0) {
	            		connUtilization = -5.0;
	            	}
	            	
	            
	            	
	            	
	            	// The remaining ten values follow node_res and status in this fixed order,
	            	// making the twelve set in the constructor; getValue supplies -5 for keys
	            	// missing from a rate table.
	            	measureList.add(getValue(bytesOutData, key));
	            	measureList.add(getValue(bytesInData, key));
	            	
	            	measureList.add(getValue(pktsOutData, key));
	            	measureList.add(getValue(pktsInData, key));
	            	
	            	measureList.add(new Double(ncVal));
	            	measureList.add(new Double(tcVal));
	            	measureList.add(new Double(diff_tc_val));
	            	measureList.add(new Double(connUtilization));
	            	// cl is parsed directly, so a non-numeric limit throws and the outer catch
	            	// ends the run before the prev* tables are replaced.
	            	measureList.add(new Double(cl));
	            	measureList.add(getValue(TotReqData, key));
	            	System.out.println("[LtmNodeTest_x]nodeName===>" + nodeNames + "  measure===>" + measureList);
	            	addNewMeasure(nodeNames, measureList);
	            	
	            }
	            

	            // Whole tables are swapped in after the loop, so the next run's differences are
	            // against this run's raw strings, including for nodes that reported only the short
	            // row.
	            prevBytesIn = bytesIn;
	            prevBytesOut = bytesOut;
	            prevPktsIn = pktsIn;
	            prevPktsOut = pktsOut;
	            prevTotConns = TotConns;
	            prevTotReq = TotReq;
	        }
	        catch(Exception e) {
	        	e.printStackTrace();
	        }

	
	    }
	 
		 /**
		  * Builds a table of rates from two raw-string tables: for each key in current, the
		  * difference from prev (divided by 1048576 when doDiv is set) over timeSinceLastTest. A
		  * key absent from prev, a negative reading or difference, or a non-positive
		  * timeSinceLastTest gives -5. For example 3145728 and 1048576 with doDiv and
		  * timeSinceLastTest 10 give 2 / 10 = 0.2.
		  */
		 private Hashtable getDiff(Hashtable current, Hashtable prev, boolean doDiv) {
			 
			 Hashtable res = new Hashtable();
			 
			 // A null table yields an empty result, for which getValue later supplies -5 per key.
			 if(current == null || prev == null) {
		            return res;
		     }
			 Enumeration e = current.keys();
	         while(e.hasMoreElements()) {
	            String key = (String) e.nextElement();
	            	
	            	
            	String curVal = (String) current.get(key);
            	String prevVal = (String) prev.get(key);
            	if(prevVal == null) {
            		res.put(key, new Double(-5.0));
            		continue;
            	}
            	
            	if(curVal == null) {
            		continue;
            		
            	}
            	try {
            		double connUtilization = -5.0;
            		double curValDouble =  getDoubleValue(curVal);
            		double prevValDouble =  getDoubleValue(prevVal);
            		
            		double diff_val = -5.0;
            		if(curValDouble >=0 && prevValDouble >=0) {
            			diff_val = curValDouble - prevValDouble;
            			if(doDiv) {
            				diff_val = (diff_val / 1048576d );
            			}
            			if(timeSinceLastTest > 0 && diff_val >= 0) {
            				connUtilization  = diff_val / timeSinceLastTest;
            			}
            			else {
            				connUtilization = -5.0;
            			}
            		}
            	
            		res.put(key, new Double(connUtilization));
            	}
            	catch(Exception ex) {
            		ex.printStackTrace();
            	}
            	
	            	
            	
         
	              
	         }

	        
	        return res;
			 
			}
	 
	 
	 /**
	  * Runs the SNMP query for oid and keeps only result rows whose left side does not start with
	  * '.', mapping that left side to the raw right-hand string. A failed query gives an empty
	  * table, and a later duplicate key overwrites an earlier one.
	  */
	 public Hashtable getMeasure(String oid) {
			
			boolean measureSuccess = runSnmpCmdForOid(oid);
	        Hashtable measureVal = new Hashtable();
			String key = "";
			String value = "";
			try{
	        
	        if(measureSuccess) {
	        	
	            for(int i=0;i<lhs.length;i++) {
	            	
	            	if(!lhs[i].startsWith(".")) {
	            		key = lhs[i];	
	            		value = rhs[i];
	            		measureVal.put(key, value);
	            	}
	            	
	            }
	        }
			}
			
			catch(Exception e) {
				logToErrorFile("Error :", "LtmNodeTest error occured in getMeasures" , e.toString());
				e.printStackTrace();
			}
			
	        
			return measureVal;
	 
}
	 
	/**
	 * Null, blank or unparsable input all give -5.0.
	 */
	private double getDoubleValue(String val) 	 {
		double measureDoubleVal = -5.0;
		 try {
			 if(val == null || val.trim().length() <= 0) {
				 	measureDoubleVal = -5.0;
			 }else
			 {

				 	measureDoubleVal = Double.parseDouble(val);
			 }
		 }
		 
		 catch(Exception e) 	 {
		  System.out.println("Exception in getDoubleValueMethod:" + e);
		  e.printStackTrace();
		 }
		 
		 return measureDoubleVal;
		}
	
	/**
	 * Returns the Double stored under key, or -5.0 when the table is null or has no entry for it.
	 */
	private Double getValue(Hashtable connrequest,String key) {
		Double value = new Double(-5.0);
			if(connrequest == null) {
				return value;
			}
	        try {
	        	Double found = (Double) connrequest.get(key);
	        	if(found != null) {
	        		return found;
	        	}
	        }
	        catch(Exception e) {
	        	e.printStackTrace();
	        	
	        }
	        
	        return value;
			
		}
	 
	 
	 /**
	  * Repeats computeMeasures every 500 ms so rates become available from the second pass;
	  * computeMeasures catches its own exceptions, so the break is reached through an exception
	  * from the sleep.
	  */
	 public static void main(String[] args) {
		   
		   String[] params = new String[] {
		           "-host", "192.168.8.49", 
		              "-port", "NULL",
		                 "-snmpPort","161", 
		                    "-snmpversion", "v1", 
		                    "-snmpCommunity", "public"
		                    };
		   LtmNodeTest hoot = new LtmNodeTest(args);
		   while(true) {
			   try {
				   hoot.computeMeasures(new Hashtable());
				   Thread.sleep(500);
				   
			   }
			   catch(Exception e) {
				   e.printStackTrace();
				   break;
			   }
		   }
		  }
}
