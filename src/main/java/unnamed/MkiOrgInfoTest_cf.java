/*
 * Reports each entry of the "Organization" table of the collected configuration for reportingName
 * as a one-value measure, keyed by id with its name as the value. Unlike in the device and network
 * tests, each value here is a single string, not a list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class MkiOrgInfoTest_cf extends MerakiConfigurationBase
{
	boolean isFirst  = true;
	public MkiOrgInfoTest_cf(String args[])
	{
		super(args);

		setConfigInfoTestFlag(true);
		
		setMeasureCount(2);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0)
	{
		try{
			this.collectConfigMetrics();
			Hashtable currentHash = (Hashtable) totalConfigurationHash.get(reportingName);
			Hashtable status = (Hashtable) currentHash.get("Organization");
			
			// A missing or empty table is logged once per instance and then skipped quietly.
			if(status == null || status.size() == 0){
				if(isFirst){
					logToErrorFile("Info :","MkiOrgInfoTest_cf No Organization available for ",targetHost);
					isFirst = false;
				}
				return;
			}
			
			Enumeration key = status.keys();
			while(key.hasMoreElements()){
				String id = (String) key.nextElement();
				String name =(String) status.get(id) ;
				
				ArrayList result = new ArrayList();
				result.add(name);
				
				addNewMeasure(id,result);
			}
			
		}catch (Exception e) {
			logToErrorFile("Exception :","MkiOrgInfoTest_cf Exception occured in computeMeasures for ",targetHost);
		}
		
	}
	
	public static void main(String args[]) {
		MkiOrgInfoTest_cf nt = new MkiOrgInfoTest_cf(args);
		nt.computeMeasures(new Hashtable());
	}

}
