/*
 * Reports whether SSL certificate verification is on for the management server, as a single
 * Enabled or Disabled measure read from the SSL_SETTINGS sub-table of the base class's config
 * data.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCSSLSettings_cf extends VCConfigBase {
	int	measurecount = 1;

	public VCSSLSettings_cf(String args[]) {
		super(args);
		setConfigInfoTestFlag(false);
		setMeasureCount(measurecount);
	}

	public void computeMeasures(Hashtable ht) {
		Hashtable h_MeasureData =  new Hashtable();

		if (!isDataCollected()) {
			return;
		}

		//get settings
        Hashtable vcMgmtServerMeasures = getVCMgmtServerConfigMeasures(); 
		if ( (vcMgmtServerMeasures == null) || (vcMgmtServerMeasures.size() <= 0) ){
			return;
		}

		Object obj = vcMgmtServerMeasures.get("SSL_SETTINGS");
		if (obj == null) {
			return;
		}
		Hashtable myMeasures = (Hashtable) obj;		
        
        if (myMeasures.size() <= 0) {
        	return;
        }

        ArrayList mylist = new ArrayList();
        
        String verifssl = (String) myMeasures.get("VerifySSLCertificates");
        
		// "True" in any letter case, such as "true" or "TRUE", gives Enabled; "False" or any other
		// text gives Disabled.
		if (verifssl.equalsIgnoreCase("True")) {
			verifssl = "Enabled";
		} else {
			verifssl = "Disabled";
		}
        
        mylist.add(verifssl);
        
        addNewMeasure(mylist);
	}
	
	
	public static void main(String args[]) {
        VCSSLSettings_cf egTest;
 
		egTest = new VCSSLSettings_cf(args);
        egTest.computeMeasures(new Hashtable());
	}	
}
