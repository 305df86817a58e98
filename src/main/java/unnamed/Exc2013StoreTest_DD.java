package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Detailed diagnosis for active mailboxes: uploads every stored line for the requested server or
 * "All Stores".
 */
public class Exc2013StoreTest_DD extends EgTest_DD
{
	boolean uploadStatus=false;

    /**
     * Runs test
     *
     * @param args arguments for this performance test
     */
    public static void main(String[] args)
    {
            EgTest_DD g = new Exc2013StoreTest_DD("trr");
    }

    /**
     * Constructs the test
     */
    public Exc2013StoreTest_DD(String trr)
    {
            super(trr);
    }

    public void Act_mailbox_dd(String ddDuration, String ddFrequency, String reserved, String monitorGroup, String monitorId, String agentId, String attr5, String para1, String para2, String useRtm, EgTest testRef)
    {
		Exc2013StoreTest stRef = (Exc2013StoreTest) testRef;

		// Key must match ddHash exactly, which holds lower-cased server names and "All Stores".
		String serverName = attr5.substring(1);		//strip the leading delimiter char
		if (!serverName.equals("All Stores")) serverName = serverName.toLowerCase();

		Hashtable testDdHash= stRef.ddHash;

		 if((testDdHash==null) || (testDdHash!=null && testDdHash.size()==0)) return;

		 ArrayList arrList = (ArrayList) testDdHash.get(serverName);
		 if((arrList!=null) && (arrList!=null && arrList.size()>0))
		 {
			int bufferLen = arrList.size();
			for(int i=0; i<bufferLen; i++)
			{
				String dataLine = (String) arrList.get(i);
				addLine(dataLine);
			}
		 }

		try
			{
			uploadStatus = uploadResults(ddDuration, ddFrequency,monitorGroup,monitorId,agentId,attr5,para1,para2,useRtm);
			if(uploadStatus){}
			else{}
			} catch(Exception e)
				{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [Exc2013StoreTest_DD]");
				}
     }
}
