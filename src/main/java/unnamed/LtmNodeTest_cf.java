/*
 * Reads per-node descriptive SNMP tables and reports, for each named node, a row of five text
 * values. The row holds a type label, the disappearedfrom value as read, a monitor label, an
 * availability label and an enabled label. The constructor marks the test as configuration info
 * and copies the SNMP settings. computeMeasures fetches six tables through getMeasure, which maps
 * row keys to strings with '-' for blank values. It then joins them by the name table's keys and
 * translates numeric codes into labels before calling addNewMeasure once per node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class LtmNodeTest_cf extends EgSnmpGenericTest {
	
	private static final int F5NODETEST_MEASURE = 6; // no of measures
	
	 public LtmNodeTest_cf(String[] args) {

	        super(args);
	        setConfigInfoTestFlag(true);
	        this.snmpPortNo  = getValueForParam("snmpPort");
	        this.snmpVersion = getValueForParam("snmpVersion");
	        this.community   = getValueForParam("snmpCommunity");
	        this.setMeasureCount(F5NODETEST_MEASURE);
	   }
	 public static void main(String args[]){
			// Runs one pass with fixed connection parameters.
			String[] params = new String[] {"-host", "192.168.8.247", "-port", "NULL", "-snmpPort","161", "-snmpVersion", "v1", "-snmpCommunity", "public"};
			LtmNodeTest_cf hd = new LtmNodeTest_cf(params);
			hd.computeMeasures(new Hashtable());
		}
	
	
	
	 public void computeMeasures(Hashtable arg0){

	        try	{
	        	Hashtable nodename = getMeasure(".1.3.6.1.4.1.3375.2.2.4.1.2.1.2");
	        	Hashtable nodetype = getMeasure(".1.3.6.1.4.1.3375.2.2.4.1.2.1.1");
	        	Hashtable disappearedfrom = getMeasure(".1.3.6.1.4.1.3375.2.2.4.1.2.1.3");
	        	Hashtable monitor = getMeasure(".1.3.6.1.4.1.3375.2.2.4.1.2.1.6");
	        	Hashtable avail_stat = getMeasure(".1.3.6.1.4.1.3375.2.2.4.1.2.1.7");
	        	Hashtable enabled = getMeasure(".1.3.6.1.4.1.3375.2.2.4.1.2.1.10");

	        	Enumeration  e ;
	        	
	        	// With no names nothing is reported and the run ends after an info log.
	        	if (nodename == null || nodename.isEmpty() || nodename.size() == 0){
	        		logToErrorFile("Info:", entity+",No data available for Info", targetHost);
	        		return;
	        	}

	        	e =  nodename.keys();
		        while(e != null && e.hasMoreElements()){
		        	String mkey = (String)e.nextElement();
		        	String nname = (String)nodename.get(mkey);
		        	String ntype = (String)nodetype.get(mkey);
		        	String dappfrom =(String) disappearedfrom.get(mkey);
		        	String montype = (String)monitor.get(mkey);
		        	String avail = (String)avail_stat.get(mkey);
		        	String enbl = (String)enabled.get(mkey);
		        	
		        	// Blank names arrive as '-' from getMeasure, so this skips nodes without a
		        	// usable name.
		        	if(nname == null || nname.trim().length() == 0 || nname.trim().equals("-")){
		        		continue;
		        	}
		        	
		        	// Each of the four switches replaces a numeric code with its label. A number
		        	// with no case keeps its digits. A missing or non-numeric value, including
		        	// getMeasure's '-', throws in parseInt and becomes '-'.
		        	try {
		        		switch(Integer.parseInt(ntype)){
		        		case 0: ntype = "Unknown"; break;
		        		case 1: ntype = "IPV4"; break;
		        		case 2: ntype = "IPV6"; break;
		        		case 3: ntype = "IPV4z"; break;
		        		case 4: ntype = "IPV6z"; break;
		        		case 16: ntype = "DNS"; break;
		        		}
		        	
		        	} catch (Exception exe) { ntype = "-"; }
		        	
		        	try {
		        		switch(Integer.parseInt(montype)) {
		        		case 0: montype = "Unchecked"; break;
		        		case 1: montype = "Checking"; break;
		        		case 2: montype = "Inband"; break;
		        		case 3: montype = "Forced-up"; break;
		        		case 4: montype = "Up"; break;
		        		case 19: montype = "Down"; break;
		        		case 20: montype = "Forced down"; break;
		        		case 22: montype = "Irule down"; break;
		        		case 23: montype = "Inband down"; break;
		        		case 24: montype = "Down manual resume"; break;
		        		case 25: montype = "Disabled"; break;
		        		}
		        	} catch (Exception exe) { montype = "-"; }
		        	
		        	try {
		        		switch(Integer.parseInt(avail)) {
		        		case 0: avail = "Unchecked"; break;
		        		case 1: avail = "Checking"; break;
		        		case 2: avail = "Inband"; break;
		        		case 3: avail = "Forced up"; break;
		        		case 4: avail = "Up"; break;
		        		case 18: avail = "Address-down"; break;
		        		case 19: avail = "Down"; break;
		        		case 20: avail = "Forced down"; break;
		        		case 21: avail = "Maintanance"; break;
		        		case 22: avail = "Irule down"; break;
		        		case 23: avail = "Iband down"; break;
		        		case 24: avail = "Down manual resume"; break;
		        		}
		        	} catch (Exception exe) { avail = "-"; }
		        	
		        	try {
		        		switch(Integer.parseInt(enbl)){
		        		case 1: enbl = "Enabled"; break;
		        		case 2: enbl = "Address disabled"; break;
		        		case 3: enbl = "Server disabled"; break;
		        		case 4: enbl = "Disabled"; break;
		        		case 5: enbl = "Forced disabled"; break;
		        		}
		        	}catch (Exception exe) { enbl = "-"; }
		        	
		        	// Row order is type, disappearedfrom as read (null if that table has no entry
		        	// for the key), monitor, availability, enabled.
		        	ArrayList al = new ArrayList();
		        	al.add(ntype);
		        	al.add(dappfrom);
		        	al.add(montype);
		        	al.add(avail);
		        	al.add(enbl);
		        	this.addNewMeasure(nname,al);
		        }

	        }
	        catch(Exception e)
	        {
	        	// An exception here stops reporting of any nodes not yet reached in this run.
	        	logToErrorFile("Error:", entity+",Error occur in the computeMeasure", e.toString());
	        	e.printStackTrace();
	        }   

	    }		 
	 
	 	
	 	/**
	 	 * Keeps rows whose left side does not start with '.', mapping it to the right-hand string,
	 	 * or to '-' when that is null or blank; a failed query returns an empty table.
	 	 */
	 	private Hashtable getMeasure(String oid)	 {
			Hashtable tVec = new Hashtable();
	        String lValue = null;
	    	String lwhossm = null;

	    	boolean measureSuccess = runSnmpCmdForOid(oid);
	        try	 {

	        	if(measureSuccess){
	            	
		            	for(int i=0;i< lhs.length;i++)	 {
		        		
		            	if((lhs[i]).startsWith("."))	{
		            		continue;
		            	}
			
		                lValue = lhs[i];
			
		                if(rhs[i] != null && rhs[i].trim().length() > 0)	 {
		                      lwhossm = rhs[i];
		                  }
		                  else {
		                	  lwhossm = "-";
		                  }
			
		                tVec.put(lValue,lwhossm);
		        		}
		          }
		
	        }
	        catch(Exception e) {
	        	logToErrorFile("Error:", entity+",Error occur in the getMeasure", e.toString());
	        	e.printStackTrace();
	        }
	        return tVec;
	}
}
