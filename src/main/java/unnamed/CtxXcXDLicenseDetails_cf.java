/*
 * Turns the license-detail entries gathered by collectMetrics into one configuration row per
 * license key. Each entry is tokenized, and its first three tokens form the key. Entries that
 * produce the same key collapse to the last one seen, and the remaining tokens become the row
 * values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Gets configuration of Citrix XenDesktop LicenseDetails.
 */
public class CtxXcXDLicenseDetails_cf extends CtxXDConfigTestBase
{
    /**
     * This is the constructor.
     */
    public CtxXcXDLicenseDetails_cf(String[] argv)
    {
        super(argv);
        setMeasureCount(measureCount);
        setConfigInfoTestFlag(true);
    }
    
    /**
     * This method computes the test measures.
     */
    public void computeMeasures(Hashtable processDetails)
    {
        try {
			collectMetrics();
			
			// each entry is "#~#"-separated; the first three fields form the key, the rest are the values
			ArrayList detailsList = (ArrayList)outputHash.get(reportingName + ":XenDesktopLicenses");
			if (detailsList == null || detailsList.size() == 0) {
				return;
			} 
			
			int size = detailsList.size();
			ArrayList tempData = null;
			Hashtable filteredData = new Hashtable();
			for (int i = 0; i < size; i++) {
				String temp = (String)detailsList.get(i);
				if (temp != null) {
					tempData = myTokenizer(temp.trim(), "#~#");
					if (tempData == null || tempData.size() == 0) {
						continue;
					}
					
					// Each entry must yield at least three tokens; a shorter one throws, and the
					// catch ends processing of all remaining entries.
					String p1 = (String)tempData.get(0);
					String p2 = (String)tempData.get(1);
					String p3 = (String)tempData.get(2);
					// A "-" third token is recorded as "Permanent", so tokens "A", "B", "-", "10",
					// "5" give the key "A_B_Permanent" and the row "10", "5".
					if (p3 != null && p3.trim().equals("-")) {
						p3 = "Permanent";
					}
					String aKey = p1 + "_" + p2 + "_" + p3;
					filteredData.put(aKey, tempData);
				}
			}
			
			if (filteredData == null || filteredData.size() < 1) {
				return;
			}
			
			// Hashtable enumeration order is unspecified, so rows are added in no particular
			// order.
			Enumeration keys = filteredData.keys();
			String key;
			ArrayList subList = null;
			while (keys.hasMoreElements()) {
				key = (String)keys.nextElement();
				
				if (key == null || key.length() == 0) {
					continue;
				}
				key = key.trim();
				
				subList = (ArrayList)filteredData.get(key);
				if (subList == null || subList.size() == 0) {
					continue;
				}
				
				int listLength = subList.size();
				ArrayList rows = new ArrayList();
				// Tokens from index 3 onward are the values; blank ones are reported as "-".
				for (int i = 3; i < listLength; i++) {
					String tp = (String)subList.get(i);
					if (tp == null || tp.trim().length() == 0) {
						tp = "-";
					} else {
						tp = tp.trim();
					}
					rows.add(tp);
				}
				addNewMeasure(key, rows);
			}							

       } catch (Exception e) {
			String exString = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile("Error", entity, exString);
        }
        
    }   	
}
