/*
 * Answers a detail request for the store test by taking the key from info minus its first
 * character, fetching that key's mailbox rows from the test's ddHash and adding each as a line
 * before uploading. Nothing is uploaded when ddHash is null or empty; a key with no rows still
 * uploads with no added lines.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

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

    public void Act_mailbox_dd(String methodName, String measureName, String targetHost, String reportingName, String portNo, String siteName, String info, String msmtHost, String msmtTime, String state, EgTest testRef)
    {
		// The cast requires the test passed in to be an Exc2013StoreTest.
		Exc2013StoreTest stRef = (Exc2013StoreTest) testRef;

		// Key must match ddHash exactly, which holds lower-cased server names and "All Stores".
		String serverName = info.substring(1);		//strip the leading delimiter char
		if (!serverName.equals("All Stores")) serverName = serverName.toLowerCase();

		Hashtable testDdHash= stRef.ddHash;

		 // Returns before uploading when the table is empty, for example after freeTest and before
		 // the next script run.
		 if((testDdHash==null) || (testDdHash!=null && testDdHash.size()==0)) return;

		 ArrayList arrList = (ArrayList) testDdHash.get(serverName);
		 if((arrList!=null) && (arrList!=null && arrList.size()>0))
		 {
			int bufferLen = arrList.size();
			// Rows are added in the order they were appended, one line per mailbox.
			for(int i=0; i<bufferLen; i++)
			{
				String dataLine = (String) arrList.get(i);
				addLine(dataLine);
			}
		 }

		try
			{
			// Upload exceptions are printed and logged rather than passed on to the caller.
			uploadStatus = uploadResults(methodName, measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if(uploadStatus){}
			else{}
			} catch(Exception e)
				{
				e.printStackTrace();
				logToErrorFile("Error","Exception while uploading [Exc2013StoreTest_DD]");
				}
     }
}
