/*
 * Turns the output lines stored under reportingName + ":WCFEndPntTest" into one two-value
 * availability measure for each service endpoint block. After collectMetrics() fills
 * totalOutputHash, the lines are scanned in order. A known interface header line opens a new
 * block, a "Connect =" line and then a "Service =" line each add 1 for an "[OK]" status and 0
 * otherwise, and the Service line stores the block. The header must come before its Connect and
 * Service lines, because singleRPL and eName carry over between loop passes. A line of dashes ends
 * the scan.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class WCFEndPntTest extends DDCXDPingBase {
	
	public WCFEndPntTest (String[] args) {
		super(args);
		// Two values for each endpoint: connect availability, then service availability.
		setMeasureCount (2);
	}
	
	public static void main(String[] args) {
		WCFEndPntTest t = new WCFEndPntTest (args);
		Hashtable h = new Hashtable ();
		t.computeMeasures (h);
	}
	public void computeMeasures(Hashtable dataHash) {
		
		try {
			
			ArrayList totalOutputLinesList = null;
			ArrayList individualOutputLinesList = null;
		
			ArrayList singleRPL = null;
			String eName = null;
			double avail = -5;
			int errorCount = 0;
		
			/* Get the list for the text records in totalOutputHash
			   For each record then create a set of measures and store these in the measures list
			 */
			collectMetrics();
			
			if (totalOutputHash != null && totalOutputHash.containsKey(reportingName + ":WCFEndPntTest")) {
				totalOutputLinesList = (ArrayList)totalOutputHash.get(reportingName + ":WCFEndPntTest");
			}
			
			if (totalOutputLinesList == null || totalOutputLinesList.size() == 0)
				return;
			
			/* Begin Processing the individual lines of output */
			int totalPts = totalOutputLinesList.size();
			for (int indx = 0; indx < totalPts; indx++) {
				String oLine = (String)totalOutputLinesList.get (indx);
				if (oLine == null || oLine.length() == 0)
					continue;
				oLine = oLine.trim();
				// A header line starts a fresh value list, and eName drops the trailing colon, so
				// "Citrix.Cds.Protocol.Controller.ITicketing:" becomes
				// "Citrix.Cds.Protocol.Controller.ITicketing".
				if (oLine.indexOf("Citrix.Cds.Protocol.Controller.IRegistrar:") != -1 || 
						oLine.indexOf("Citrix.Cds.Protocol.Controller.ITicketing:") != -1 || 
						oLine.indexOf("Citrix.Broker.Admin.SDK.IBrokerAdminService:") != -1 || 
						oLine.indexOf("Citrix.Cds.Protocol.Controller.INotifyBroker:") != -1 || 
						oLine.indexOf("Citrix.Broker.Admin.SDK.IBrokerAdminService:") != -1 || 
						oLine.indexOf("Citrix.Broker.Admin.IBrokerAdminQuery:") != -1 || 
						oLine.indexOf("Citrix.EnvTest.Interfaces.IEnvTestApi:") != -1) {
					singleRPL = new ArrayList ();
					eName = oLine.substring (0, oLine.length() - 1);
				} else if (oLine.startsWith ("Connect =")) {
					/* Line sample:
					 * Connect = "Citrix.Broker.Admin.SDK.IBrokerAdminService:<host>:Citrix FMA Service" [OK]
					 */
		
					oLine = oLine.trim ();
					int pos = oLine.lastIndexOf ("[");
					// The label is the text between the last "[" and the final character, so "...
					// [OK]" gives "OK" and avail 1. Any other label, or a line with no "[", gives
					// 0.
					String avlabel = oLine.substring(pos + 1, oLine.length() - 1).trim();
		
					if (avlabel.equalsIgnoreCase ("ok"))
						avail = 1;
					else
						avail = 0;
					// If no header line came first, singleRPL is still null, and the exception
					// handler below ends the whole pass.
					singleRPL.add (new Double (avail));
				} else if (oLine.startsWith ("Service =")) {
					/* Line Sample
					 * Service = "<id>:<host>:<host>" [OK]
					 */
		
					oLine = oLine.trim ();
					
					int pos = oLine.lastIndexOf ("[");
					String avlabel = oLine.substring(pos + 1, oLine.length() - 1).trim();
		
					if (avlabel.equalsIgnoreCase ("ok"))
						avail = 1;
					else
						avail = 0;
		
					singleRPL.add (new Double (avail));
					// The Service line completes the block. The measure is stored under the
					// current eName with whatever values have been collected since the header.
					addNewMeasure (eName, singleRPL);
				} else if (oLine.startsWith ("------")) {
					// A dashed separator ends the section, so any lines after it are ignored.
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.err.println ("Error: " + e.getMessage());
		}
	}
}
