/*
 * Builds detailed-diagnosis rows for the cache hit ratio measure. Cache_hit_ratio_dd takes the
 * lines WLEJBCacheTest stored under the measure key and rewrites each one as seven fields joined
 * by fieldSep, with each number rounded to 4 places. It adds the rows that pass its filters and
 * then uploads them with uploadResults.
 */
package unnamed;

import java.util.Iterator;
import java.util.Vector;

public class WLEJBCacheTest_DD extends EgTest_DD {
	
	/**
	 * Holds the result of the last upload; it keeps its earlier value when uploadResults throws.
	 */
	boolean uploadStatus = false;
	
	public WLEJBCacheTest_DD(String name)
	{
		super(name);
	}
	
	public void Cache_hit_ratio_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String mKey, String msmtHost, String msmtTime,String state,EgTest test) 
	{
		if (!( test instanceof WLEJBCacheTest)) {
			logToErrorFile("Error","WLEJBCacheTest_DD.Cache_hit_ratio_dd: WLEJBCacheTest_DD is called by a test other than WLEJBCacheTest");
			return;
		}
		// Auto-discovery runs produce no diagnosis rows.
		if (((WLEJBCacheTest)test).isAuto) return;
		
		Vector v = ((WLEJBCacheTest)test).getMeasuresForDD(mKey);
        if (v == null || v.size() == 0) return;
        Iterator iter = v.iterator();
        while (iter.hasNext()) {
            // fl becomes true if any of the six values is above zero. A row whose values are all
            // zero or negative, such as a first sample with -5 rates and an empty cache, is
            // dropped at the final check.
            boolean fl = false;
            String line = (String)iter.next();
        	if (line.indexOf("-1.0") > -1) continue; //EJB Name, Activation Rate, Passivation Rate, Cache Hits Rate, Cache Misses Rate, Cache Hits Ratio, Beans In Cache
            StringBuffer str = new StringBuffer();
            int i = line.indexOf(",");
            // The first field is the EJB name, copied unchanged.
            str.append(line.substring(0,i)).append(fieldSep);
            
            line = line.substring(i+1);
            
            i = line.indexOf(",");
            double d  = Double.parseDouble(line.substring(0,i));
            if (d > 0) fl = true;
            str.append(round(d,4)).append(fieldSep);
            
            line = line.substring(i+1);
            
            i = line.indexOf(",");
            d  = Double.parseDouble(line.substring(0,i));
            if (d > 0) fl = true;
            str.append(round(d,4)).append(fieldSep);
            
            line = line.substring(i+1);
            
            i = line.indexOf(",");
            d  = Double.parseDouble(line.substring(0,i));
            if (d > 0) fl = true;
            str.append(round(d,4)).append(fieldSep);
            
            line = line.substring(i+1);
            
            i = line.indexOf(",");
            d  = Double.parseDouble(line.substring(0,i));
            if (d > 0) fl = true;
            str.append(round(d,4)).append(fieldSep);
            
            line = line.substring(i+1);
            
            i = line.indexOf(",");
            d  = Double.parseDouble(line.substring(0,i));
            if (d > 0) fl = true;
            str.append(round(d,4)).append(fieldSep);
            
            line = line.substring(i+1);
            
            // The last value is the rest of the line, with no trailing comma.
            d  = Double.parseDouble(line);
            if (d > 0) fl = true;
            str.append(round(d,4));
            
            if (!fl) continue;
            this.addLine(str.toString());
        }
        // The upload runs even when no rows were added in the loop.
        try {
            uploadStatus =  uploadResults(methodName,measureName,reportingName, portNo,siteName,mKey,msmtHost,msmtTime,state);
        } catch (Exception ex) {
             logToErrorFile("Error","WLEJBCacheTest_DD.Cache_hit_ratio_dd: "+ex.toString());
             ex.printStackTrace();
        }
	}
	
}
