/*
 * Writes detail lines for one user from the raw rows that XchgASyncUserTest stored in userDD, then
 * uploads them. Num_hits_dd joins columns 0 to 2 and 5 to 25 of each row with fieldSep and passes
 * each joined line to addLine. It then calls uploadResults. It relies on computeMeasures having
 * filled userDD on the same test object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class XchgASyncUserTest_DD extends EgTest_DD {
	/**
	 * Holds the result of the last uploadResults call.
	 */
	boolean uploadStatus = false;
	private XchgASyncUserTest testObj = null;
    public XchgASyncUserTest_DD(String s) {
		super(s);
    }

	
    public void Num_hits_dd(String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String username, String msmtHost, String msmtTime, 
			String state, EgTest testNext_dd) {
		// The cast sits outside the try, so a test object of another class makes the method throw
		// before anything is added or uploaded.
		testObj = (XchgASyncUserTest)testNext_dd;
		try
		{
			String user = username;
			// Removes one leading "+" so the name matches the trimmed user key; for example,
			// "+bob" becomes "bob".
			if(user.startsWith("+"))
				user = user.substring(1);
			Hashtable userDD = testObj.userDD;
			// These early returns skip the upload as well.
			if(userDD == null || userDD.size() == 0)
				return;
			ArrayList aL = (ArrayList)userDD.get(user);
			if(aL == null || aL.size() == 0)
				return;
			String enR = "";
			String sT = "";
			String serV = "";
			String xPerx = "";
			String xSize = "";
			String xLkaSe = "";
			String xLkbSe = "";
			String xLkaRe = "";
			String xLkbRe = "";
			String xConct = "";
			String xFoprn = "";
			String xSncrh = "";
			String xTopTr = "";
			String xPopTr = "";
			String xSgnTm = "";
			String xCstTm = "";
			String xPetTm = "";
			String xProxy = "";
			String xclisz = "";
			String xclise = "";
			String xclisr = "";
			String xServs = "";
			String xServSt = "";
			String xDevce = "";
			for(int i = 0 ; i < aL.size(); i++)
			{
				ArrayList list = (ArrayList)aL.get(i);
				if(list == null || list.size() == 0)
					continue;
				enR  = (String)list.get(0);
				sT   = (String)list.get(1);
				serV   = (String)list.get(2);
				xPerx   = (String)list.get(5);		
				xSize   = (String)list.get(6);
				xLkaSe = (String)list.get(7);
				xLkbSe = (String)list.get(8);
				xLkaRe = (String)list.get(9);
				xLkbRe = (String)list.get(10);
				xConct = (String)list.get(11);
				xFoprn = (String)list.get(12);
				xSncrh = (String)list.get(13);
				xTopTr = (String)list.get(14);
				xPopTr = (String)list.get(15);
				xSgnTm = (String)list.get(16);
				xCstTm = (String)list.get(17);
				xPetTm = (String)list.get(18);
				xProxy = (String)list.get(19);
				xclisz = (String)list.get(20);
				xclise = (String)list.get(21);
				xclisr = (String)list.get(22);
				xServs = (String)list.get(23);
				xServSt = (String)list.get(24);
				// Reading index 25 needs 26 tokens. A shorter row throws, the catch below ends the
				// loop, and the lines added before it are still uploaded.
				xDevce = (String)list.get(25);
				addLine(enR + fieldSep + sT + fieldSep + serV + fieldSep + xPerx 
				+ fieldSep + xSize + fieldSep + xLkaSe + fieldSep + xLkbSe 
				+ fieldSep + xLkaRe + fieldSep + xLkbRe + fieldSep + xConct 
				+ fieldSep + xFoprn + fieldSep + xSncrh + fieldSep + xTopTr 
				+ fieldSep + xPopTr + fieldSep + xSgnTm + fieldSep + xCstTm 
				+ fieldSep + xPetTm + fieldSep + xProxy + fieldSep + xclisz 
				+ fieldSep + xclise + fieldSep + xclisr + fieldSep + xServs + fieldSep + xServSt
				+ fieldSep + xDevce);
			}
		}catch(Exception e){e.printStackTrace();}
	
		// Runs even after an exception in the loop, with whatever lines were added.
		try {
            uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
				siteName, username, msmtHost, msmtTime, state);	
		} catch (Exception e) {
			logToErrorFile("Error", "Exception while uploading");
		}
    }
}
