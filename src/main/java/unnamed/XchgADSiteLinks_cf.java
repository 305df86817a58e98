/*
 * Reports the entries of the "AD SiteLinks" property as one measure row. The data comes from the
 * shared configuration table that `collectMetrics` fills, under the key `reportingName` plus
 * ":ADConfig". Each entry has the form label:value; only the text after the first colon is kept,
 * and an empty value is shown as "-".
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgADSiteLinks_cf extends XchgGeneralConfigBase {

	public XchgADSiteLinks_cf(String args[]){
		super(args);
		
		setMeasureCount(4);
		// Marks this as a configuration-information test with four measures.
		this.setConfigInfoTestFlag(true);
	}
	
	@Override
	public void computeMeasures(Hashtable h_table) {
		try{
			
			// Must run first; it populates `XchgGeneralConfigBaseHash`, which is read next.
			collectMetrics();
			
			// checking the Hashtable
			Hashtable ADConfigHash = (Hashtable)XchgGeneralConfigBaseHash.get(reportingName+":ADConfig") ;
			if(ADConfigHash == null || ADConfigHash.size() == 0)
				return;
			
			// get the required details into array list
			String reqProperty = "AD SiteLinks";
			
			ArrayList values = new ArrayList();
			
			if(ADConfigHash.containsKey(reqProperty)){
				ArrayList al_val = (ArrayList) ADConfigHash.get(reqProperty);
				if(al_val == null || al_val.size() == 0)
					return ;
				
				for(int j = 0; j < al_val.size(); j++){
					String data = (String) al_val.get(j);
					if(data == null || data.length() == 0)
						continue;
					data = data.trim();
					int pos = data.indexOf(":");
					// Entries with no colon, or with a colon as the first character, are dropped.
					// "Name: L1" yields "L1", and "Cost:" yields "-".
					if(pos > 0){
						data = data.substring(pos+1, data.length());
						if(data == null || data.length() == 0)
							data = "-";
						values.add(data.trim());
					}
				}
			}
			
			if(values == null || values.size() == 0)
				return;
			
			addNewMeasure(values);
			
		}catch(Exception e){
			String stackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("ERROR", entity, stackTrace);
		}
		
	}

}
