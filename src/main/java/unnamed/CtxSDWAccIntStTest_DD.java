/*
 * Builds the detail lines for an event from the interface test: it casts the passed test object to
 * CtxSDWAccIntStTest, reads the ddHash filled by that object's last computeMeasures, looks up the
 * interface named in the test name, adds each stored line with addLine, then uploads with
 * uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class CtxSDWAccIntStTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	private CtxSDWAccIntStTest obj = null;

	public CtxSDWAccIntStTest_DD(String entityVal)
    {
        super(entityVal);
    }

	public void Arp_state_dd(String index, String eventid, String timestamp, String EOName, String EOIP, String test_oid, String testname, String EventText, String LevelText, String clearFlag, EgTest egobj)
	{
		try
		{
			obj = (CtxSDWAccIntStTest)egobj;
			Hashtable tempHash = obj.ddHash;
			ArrayList info = new ArrayList();
			String key = "";

			// Only a test name starting with "+" yields the interface name as key; any other name
			// leaves the key empty.
			if(testname.startsWith("+"))
				key = testname.substring(1,testname.length());

			info = (ArrayList)tempHash.get(key);

			// Returning here skips uploadResults, so nothing is uploaded for an interface with no
			// stored entry.
			if(info == null || info.size() < 1)
				return;
			else
			{
				for(int i=0; i<info.size() ;i++)
				{
					String temp = (String)info.get(i);
					addLine(temp);
				}
			}
		}//end of try
		catch(Exception e)
		{
			logToErrorFile("Error", "CtxSDWAccIntStTest_DD"+e.toString());
			e.printStackTrace();
		}//end of catch

		try
		{
			uploadStatus = uploadResults(index, eventid, EOName, EOIP, test_oid, testname, EventText, LevelText, clearFlag);
			if(!uploadStatus)
				return;
		}//end of try
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error", "Exception while uploading");
		}//end of catch
	}//end of function Arp_state_dd
}//end of class
