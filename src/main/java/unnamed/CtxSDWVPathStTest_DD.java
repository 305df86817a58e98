/*
 * Adds the location details stored by CtxSDWVPathStTest for one path to a measure result, then
 * uploads that result.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSDWVPathStTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CtxSDWVPathStTest obj = null;	


	public CtxSDWVPathStTest_DD(String name)
	{
		super(name);
	}
	
	public void vPathState_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
		
		try
		{
			obj = (CtxSDWVPathStTest)test;
			
			Hashtable ddHash = obj.ddHash;
			String trgKey = "";
			// Only info starting with "+" is looked up, by the text after it, so "+A-B" gives key
			// "A-B". Otherwise the key stays empty, and no stored key matches it, since every
			// stored key contains "-".
			if(info.startsWith("+"))
			{
				trgKey = info.substring(1,info.length());
			}
			
			
			if(ddHash != null && ddHash.size() > 0)
			{
				ArrayList dArrInfo = (ArrayList)ddHash.get(trgKey);
				if(dArrInfo != null && dArrInfo.size() > 0)
				{
					for(int j = 0; j < dArrInfo.size(); j++)
					{
						addLine((String)dArrInfo.get(j));	
					}		
				}
			}
			
		}
		catch(Exception e)
		{
			logToErrorFile("Error", " CtxSDWVPathStTest_DD "+ e.toString());
			e.printStackTrace();
		}
		
		// The upload has its own try, so it still runs when the lookup above fails, for example on
		// a test of another type.
		try
		{
			
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading");
			
		}
	}
}
