/*
 * Builds detail rows for one process measure from the space-separated records that a
 * CacheProcessTest keeps in its ddHash, escapes each row and uploads the collected rows under the
 * measure name with a leading plus sign.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CacheProcessTest_DD extends EgTest_DD {

	boolean uploadStatus = false;

	public CacheProcessTest_DD(String testName) {
		super(testName);
	}

	// DetailsDisplay for "Num processes"
	public void Num_processes_dd(String companyID, String machineID, String testType, String instanceName, String group, String node, String attr, String time, String duration, String text, EgTest test) {
		// The lookup key is stored without the plus, so a "+name" argument is reduced to "name"
		// here and the plus is added back for the upload.
		if (attr.startsWith("+"))
			attr = attr.substring(1);
		try
		{
			Hashtable ddHash = ((CacheProcessTest) test).ddHash;
			if(ddHash == null || ddHash.size()<=0)
				 return;

			ArrayList sysList=(ArrayList)ddHash.get(attr);
			if( sysList == null )
				return;


			for(int i=0;i<sysList.size();i++)
			{
				String stats=(String)sysList.get(i);
				if(stats==null) continue;
				StringTokenizer st=new StringTokenizer(stats," ");
	    		int numTokens=st.countTokens();
	    		if(numTokens<5)
	    			continue;
	    		String pname="";
	    		String pid = st.nextToken();
	    		// A record whose first token is %SYS uses that token as the name and its next
	    		// three tokens as fields; otherwise the second token is the name, so "12 job1 a b
	    		// c" gives job1, a, b, c.
	    		if(pid.equalsIgnoreCase("%SYS"))
	    			pname=pid;
	    		else
	    			pname=st.nextToken();
	    		String mysrvPID = st.nextToken();
	    		String mySqlpid = st.nextToken();
	    		String cpuTime =st.nextToken();
	    		String line = pname + fieldSep+mysrvPID + fieldSep+mySqlpid+ fieldSep+cpuTime;
	    		this.addLine(line);//add details as a line
			}

	    	String measure = "+"+attr;
	    	System.out.println("info " + measure);

	    	this.uploadStatus = this.uploadResults( companyID, machineID, instanceName, group, node, measure, time, duration, text);
	    	if(this.uploadStatus == true)
	    	{
	    		System.out.println("uploadStatus true");
	    	}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading For CacheProcessTest");
		}

    }
	public boolean addLine(String sAddingLine)
    {
        // Quotes and pipes reach the output only as HTML entities, and resultSep then ends the
        // row.
        sAddingLine = findAndReplace(sAddingLine,"'","&acute;");
        sAddingLine = findAndReplace(sAddingLine,"|","&#124;");

        sAddingLine += resultSep;
        this.output.add(sAddingLine);
        return true;
    }
}
