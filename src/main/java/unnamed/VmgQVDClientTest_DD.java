/*
 * Builds the detailed-diagnosis line for one descriptor of the client-ping test: it reads the four
 * values that the test object stored under that descriptor in ddHash, joins them with fieldSep and
 * uploads the result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgQVDClientTest_DD extends EgTest_DD {

	private VmgQVDClientTest testObj = null;
	
	boolean uploadStatus = false;

	public VmgQVDClientTest_DD(String variationKey) 
	{
		super(variationKey);
	}

	public void No_of_sessions_dd(	String methodName,
						String measureName,
						String targetHost,
						String reportingName,
						String portNo,
						String siteName,
						String variationKey,
						String msmtHost,
						String msmtTime,
						String state,
						EgTest testObject) 
	{
		testObj = (VmgQVDClientTest) testObject;

		Hashtable ht = testObj.ddHash;
		if (ht==null ||ht.size() ==0 ) { return; }
	
		String varKey= "";
		// The descriptor key is the variation key without its leading "+"; a key without "+"
		// leaves varKey empty.
		if(variationKey.startsWith("+") ){
			varKey = variationKey.substring(1);
		}
		
		ArrayList vec = (ArrayList) ht.get(varKey);
		// Needs descriptor prefix, client IP, descriptor suffix and Vm IP, in the order
		// computeMeasuresFor stores them.
		if(vec==null || vec.size() < 4) return;

		String l  = (String) vec.get(0);
		String cip= (String) vec.get(1);
		String r =  (String) vec.get(2);
		String ipAdd = (String) vec.get(3);


		// descriptor prefix, client IP, descriptor suffix, Vm IP
		addLine(l+fieldSep+cip+fieldSep+r+fieldSep+ipAdd);  

		try	{
			// If uploadResults throws, the assignment is skipped and uploadStatus keeps its
			// earlier value.
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, variationKey, msmtHost, msmtTime, state);
			
			if(uploadStatus) return;			
		} 
		catch(Exception  e)
		{
			e.printStackTrace();
			return;			
		}
	}
}
