/*
 * Reports the status of each entry in one SNMP table of OpenStack identity services as a single
 * text measure per entry. debugComputeMeasures fetches the table, warns once if it is null or
 * empty, and for each entry maps the raw code to a label before adding it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class HCPOStackTest_cf extends HCPBase{
	
	boolean isFirst = true;

	public static void main(String[] argv) {
		// With debug set to true the lists are printed and never added.
		new HCPOStackTest_cf(argv).debugComputeMeasures(new Hashtable(), true);
	}
	
	public HCPOStackTest_cf(String[] args) {
		super(args);
		// Each measure list carries exactly one value, the status label.
		setMeasureCount(1);
	}
	
	@Override
	public void computeMeasures(Hashtable measureTable){
		debugComputeMeasures(measureTable, false);
	}

	public void debugComputeMeasures(Hashtable measureTable, boolean debug) {
		try {
			Hashtable hcpOpenStackIdentityServiceHash = getMeasures(".1.3.6.1.4.1.116.5.46.6.4.1");
			
			printOut("[debugComputeMeasures] :hcpOpenStackIdentityServiceHash  :"+ hcpOpenStackIdentityServiceHash);
			
			if(hcpOpenStackIdentityServiceHash == null || hcpOpenStackIdentityServiceHash.isEmpty() || hcpOpenStackIdentityServiceHash.size() == 0) {
				if(isFirst) {
					putWarningMessageToLogfile("[debugComputeMeasures] :There is no Open Stack Identity Service configured in given IP address ");
					isFirst = false;
				}
				return;
			}						
			String serviceID = "";
			String strServiceStatus = "";

			Enumeration enm = hcpOpenStackIdentityServiceHash.keys();
			ArrayList measureDataAL = null;
			while(enm != null && enm.hasMoreElements() ) {
				serviceID = (String) enm.nextElement();
				strServiceStatus = ""+hcpOpenStackIdentityServiceHash.get(serviceID);
				// Entries for which getHCPNullNoneCheck returns false are skipped with no measure
				// and no log line.
				if(getHCPNullNoneCheck(strServiceStatus)){
					printOut("[debugComputeMeasures] :Service ID :"+ serviceID +" Service status  :"+ strServiceStatus);
					// "1" becomes Enabled, "2" becomes Disabled, and any other code, such as "3",
					// becomes Unknown; the match ignores case.
					if(strServiceStatus.equalsIgnoreCase("1")){
						strServiceStatus = "Enabled";
					}else if(strServiceStatus.equalsIgnoreCase("2")){
						strServiceStatus = "Disabled";
					}
					else{
						strServiceStatus = "Unknown"; 
					}
					measureDataAL = new ArrayList();
					measureDataAL.add(strServiceStatus); 
					if(! debug) {
						// Added with no name argument, so the list holds only the label.
						addNewMeasure(measureDataAL);
					}
					printOut("[debugComputeMeasures] :OpenStack Identity Service: MeasureArrayList :" + measureDataAL);
				}
			}
		} catch (Exception e) {
			printOutStackTrace("[debugComputeMeasures] :Exception occurred " , e);
		}
	}
}
