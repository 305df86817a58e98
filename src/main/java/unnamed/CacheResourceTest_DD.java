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
	 * Emits the four stored fields for the resource whose key equals attr, ignoring case, and
	 * uploads them under "+attr".
	 */
	public void Seize_count_dd(String companyID, String machineID, String testType, String instanceName, String group, String node, String attr, String time, String duration, String text, EgTest test) {

		if (attr.startsWith("+"))
			attr = attr.substring(1);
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
				if(!(attr.equalsIgnoreCase(key)))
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
    		    // attr now carries the "+", so a second matching key would be compared with the
    		    // prefixed name and skipped.
    		    attr = "+"+attr;
    	    	this.uploadStatus = this.uploadResults( companyID, machineID, instanceName, group, node, attr, time, duration, text);
			}

		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
    }
}
