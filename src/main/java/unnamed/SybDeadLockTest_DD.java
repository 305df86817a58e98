/*
 * Turns the deadlock rows that a SybDeadLockTest instance left in its ddList into detail lines and
 * uploads them. No_of_deadlocks_dd casts the given test object, splits each "~!~"-joined entry
 * back into its 14 fields, reformats the resolve time and writes one line per entry with addLine.
 * It then calls uploadResults whether or not that parsing succeeded.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

public class SybDeadLockTest_DD extends EgTest_DD {

    boolean uploadStatus = false;
    private SybDeadLockTest obj = null;

    public SybDeadLockTest_DD(String pat)
    {
	    super(pat);
    }

    public void No_of_deadlocks_dd(String methodName, String measureName, String targetHost,String reportingName, String portNo, String siteName,String info, String msmtHost,String msmtTime,String state,EgTest o_test)
    {
		try	{
			obj = (SybDeadLockTest)o_test;
			ArrayList ddList = obj.ddList;

			int cnt = ddList.size() ;

			if (ddList != null && cnt > 0) {

			    String deadlockID = "";
			    String victimKPID = "";
			    String resolveTime = "";
			    String objectDBID = "";
			    String objectName = "";
			    String rowNumber = "";
			    String heldSPID = "";
			    String heldKPID = "";
			    String heldUserName = "";
			    String heldCommand = "";
			    String heldLockType = "";
			    String waitSPID = "";
			    String waitKPID = "";
			    String waitUserName = "";

			    for(int i =0 ; i<cnt ;i++) {
			    	String lst_Cur = (String)ddList.get(i);
			    	// StringTokenizer treats '~' and '!' each as a delimiter and drops empty
			    	// tokens, so an entry with an empty field or a field holding either character
			    	// does not yield 14 tokens and is skipped by the check below.
			    	StringTokenizer rStok =  new StringTokenizer(lst_Cur,"~!~");
			    	int tMaxTokens = 0;
			    	if(rStok != null) {
			    		tMaxTokens =  rStok.countTokens();
			    	}
			    	if(tMaxTokens == 14) { //only if tokens are valid

					    // Get the values from the  token
					    deadlockID = rStok.nextToken();
					    victimKPID = rStok.nextToken();
					    resolveTime = rStok.nextToken();
					    objectDBID = rStok.nextToken();
					    objectName = rStok.nextToken();
					    rowNumber = rStok.nextToken();
					    heldSPID = rStok.nextToken();
					    heldKPID = rStok.nextToken();
					    heldUserName = rStok.nextToken();
					    heldCommand = rStok.nextToken();
					    heldLockType = rStok.nextToken();
					    waitSPID = rStok.nextToken();
					    waitKPID = rStok.nextToken();
					    waitUserName = rStok.nextToken();

					    String rsTime = "";

					    try {
					    	Date tDate = new Date();
					    	SimpleDateFormat sdfr1= new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					    	// ResolveTime in yyyy-MM-dd HH:mm:ss form is rewritten with a month
					    	// name and a leading space; if parsing fails, rsTime stays empty and
					    	// the line is still written.
					    	tDate = sdfr1.parse(resolveTime);
					    	sdfr1 = new SimpleDateFormat(" MMM dd, yyyy HH:mm:ss");
					    	rsTime = sdfr1.format(tDate);
					    }catch(Exception e ) {
					    	System.out.println("ERROR :"+"["+this.getClass().getName()+"]"+"=>"+e.toString());
					    }

					    addLine( deadlockID + fieldSep + victimKPID + fieldSep + rsTime + fieldSep + objectDBID + fieldSep + objectName +fieldSep + rowNumber + fieldSep + heldSPID + fieldSep + heldKPID + fieldSep + heldUserName + fieldSep + heldCommand + fieldSep + heldLockType + fieldSep + waitSPID + fieldSep + waitKPID + fieldSep + waitUserName);
			    	}
			    }
			}

		}
	    catch(Exception e) {
	 	// A failed cast or tokenizing error lands here; the upload below still runs with whatever
	 	// lines were already added.
	 	logToErrorFile("Error"," SybDeadLockTest_DD "+  e.toString());
	 	e.printStackTrace();
	    }

	    try
	    {
			uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName,info, msmtHost,msmtTime,state) ;
			if( uploadStatus) {
			}
	    }
	    catch(Exception e)
	    {
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading");
	    }
    }
}
