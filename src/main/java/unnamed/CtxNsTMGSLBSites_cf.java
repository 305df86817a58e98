/*
 * Produces one 12-column measure row per GSLB site stored for the current reporting name. After
 * collectMetrics(), computeMeasures() reads the inner Hashtable for reportingName from the
 * inherited gslbSitesHash and walks its keys. Each value is a list of twelve strings whose
 * positions map in order onto the row's columns. Null or empty strings are replaced by "-", and
 * the row is added under the site key. There are no numeric fields, so no number formatting takes
 * place.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CtxNsTMGSLBSites_cf extends CtxNsConfigTestBase  {
	
	public CtxNsTMGSLBSites_cf(String st[])	{
			super(st);
			setMeasureCount(measureCount);
			setConfigInfoTestFlag(true);
	}

	public void computeMeasures(Hashtable h)
	{
		try
		{
			collectMetrics();
			Hashtable sitesHash = null;
			if(gslbSitesHash!= null && gslbSitesHash.containsKey(reportingName)){
				sitesHash = (Hashtable)gslbSitesHash.get(reportingName);
			}
			// An absent or empty table only prints a notice and returns, without raising
			// configError.
			if(sitesHash == null || sitesHash.size() == 0) {
				System.out.println("["+entity+"] sitesHash is null or sitesHash Size is zero, So return!");
				return;
			}
			Enumeration e = sitesHash.keys();
			while(e.hasMoreElements()) {
				String sitesHashKey = (String)e.nextElement();
				ArrayList<Object> sitesHashValue = (ArrayList<Object>)sitesHash.get(sitesHashKey);
				
				// Lists with fewer than twelve entries are skipped silently, since index 11 is the
				// last one read.
				if(sitesHashValue == null || sitesHashValue.size() < 12) {
					continue;
				}
				
				
				// Every position is cast to String, so a non-string value at any index throws, and
				// the outer catch handles it by stopping all remaining keys.
				String name = (String) sitesHashValue.get(0);
				String ip = (String) sitesHashValue.get(1);
				String type = (String) sitesHashValue.get(2);
				String monitoringState = (String) sitesHashValue.get(3);
				String status = (String) sitesHashValue.get(4);
				String probeMethod = (String) sitesHashValue.get(5);
				String probePort = (String) sitesHashValue.get(6);
				String probeURLHost = (String) sitesHashValue.get(7);
				String probeUsername = (String) sitesHashValue.get(8);
				String probePassword = (String) sitesHashValue.get(9);
				String probeCiphers  = (String) sitesHashValue.get(10);
				String comments  = (String) sitesHashValue.get(11);
				
				
				// The "-" fallback keeps every cell non-empty, so an empty string and a missing
				// value look the same in the output.
				name = (name != null && name.length() > 0)?name:"-";
				ip = (ip != null && ip.length() > 0)?ip:"-";
				type = (type != null && type.length() > 0)?type:"-";
				monitoringState = (monitoringState != null && monitoringState.length() > 0)?monitoringState:"-";
				status = (status != null && status.length() > 0)?status:"-";
				probeMethod = (probeMethod != null && probeMethod.length() > 0)?probeMethod:"-";
				probePort = (probePort != null && probePort.length() > 0)?probePort:"-";
				probeURLHost = (probeURLHost != null && probeURLHost.length() > 0)?probeURLHost:"-";
				probeUsername = (probeUsername != null && probeUsername.length() > 0)?probeUsername:"-";
				probePassword = (probePassword != null && probePassword.length() > 0)?probePassword:"-";
				probeCiphers = (probeCiphers != null && probeCiphers.length() > 0)?probeCiphers:"-";
				comments = (comments != null && comments.length() > 0)?comments:"-";
				
				// at last added to measure.
				ArrayList<String> measure = new ArrayList<String>();
				// Columns follow list positions 0 to 11 in order, and moving one add call shifts
				// every later column.
				measure.add(name);
				measure.add(ip);
				measure.add(type);
				measure.add(monitoringState);
				measure.add(status);
				measure.add(probeMethod);
				measure.add(probePort);
				measure.add(probeURLHost);
				measure.add(probeUsername);
				measure.add(probePassword);
				measure.add(probeCiphers);
				measure.add(comments);
				addNewMeasure(sitesHashKey,measure);
								
			} // end while
					

		} catch(Exception ex) {
			// Keys not yet reached when an exception occurs get no row, and configError is raised.
			System.out.println("["+entity+"] Exception occur at computeMeasures() method runnning time "+ex);
			configError = true;
		}
	}	
	
	/**
	 * Runs the test with the command-line arguments. The empty Hashtable suffices because the
	 * sites are read from the inherited table.
	 */
	public static void main(String st[])	{
		CtxNsTMGSLBSites_cf obj = new CtxNsTMGSLBSites_cf(st);
		obj.computeMeasures(new Hashtable());
	} // end main	

} // end class
