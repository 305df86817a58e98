package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class CacheResourceTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public CacheResourceTest_DD(String testName) {
		super(testName);
	}

	/**
	 * Emits the four stored fields for the resource whose key equals info, ignoring case, and
	 * uploads them under "+info".
	 */
	public void Seize_count_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {

		if (info.startsWith("+"))
			info = info.substring(1);
		try
		{
			CacheResourceTest rtest = (CacheResourceTest) test;
			if( rtest.ddHash == null || rtest.ddHash.size() <= 0 )
				 return;

			Hashtable ddHash = rtest.ddHash;
			if( ddHash == null || ddHash.size() <= 0 )
				return;

			String totalLine = "";
			Enumeration keys = ddHash.keys();
			while( keys.hasMoreElements()){
				String key = (String)keys.nextElement();
				if(!(info.equalsIgnoreCase(key)))
					continue;

				// The lookup uses the stored key, so a key that matched only by ignoring
				// case is still found here.
				ArrayList temp = (ArrayList)ddHash.get(key);
	    		if( temp == null || temp.size() == 0 )
	    			continue;

	    		String totalseizure = (String)temp.get(0);
    			String avalblcmnt = (String)temp.get(1);
    			String locks = (String)temp.get(2);
    			String unlocks = (String)temp.get(3);

	    		String line = totalseizure + fieldSep + avalblcmnt + fieldSep+locks+fieldSep+unlocks;
	    		this.addLine(line);  //add details as a line
    		    // info now carries the "+", so a second matching key would be compared with the
    		    // prefixed name and skipped.
    		    info = "+"+info;
    	    	this.uploadStatus = this.uploadResults( methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
