/*
 * Turns the lock lines that a CacheLocksTest kept in ddList into detail rows of process id, mode
 * and lock count, and then uploads them. Each row is joined with fieldSep and passed to addLine,
 * which escapes it and appends it to output ahead of uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.StringTokenizer;

public class CacheLocksTest_DD extends EgTest_DD
{
	
	boolean uploadStatus = false;

	public CacheLocksTest_DD(String searchPattern)
    {
        super(searchPattern);
    }
    public void Lock_entries_dd(String methodName,String measureName,String targetHost,String reportingName,String portNo,String siteName, String info, String msmtHost, String msmtTime, String state, EgTest test) {
    	
    	String outputBuffer = "";

	try
	{
		
			// The test passed in must be a CacheLocksTest; any other type throws here, and the
			// catch below logs the error and uploads nothing.
			ArrayList ddList = ((CacheLocksTest) test).ddList;

			for(int i =0;i<ddList.size();i++)
			{
				
				String dName = (String) ddList.get(i);
				
				if(dName == null || dName.equals(" ")) continue;
				
				StringTokenizer token = new StringTokenizer(dName," ");
				
				// Needs at least five space-separated fields: the second is taken as the process
				// id, the third as the mode and the fifth as the lock count.
				if(token.countTokens() < 5) continue;
				
				token.nextToken();
				String pid = token.nextToken();
				String mode = token.nextToken();
				// Only the exact mode text "X:1" is renamed; any other mode is written as read.
				if(mode.equals("X:1"))
					mode = "Exclusive";
				
				token.nextToken();
				String locks = token.nextToken();
				
				outputBuffer = pid +  fieldSep + mode + fieldSep + locks;
				
            	addLine(outputBuffer);
				
			}
			
	 uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime, state);
      if(uploadStatus)
	{
		 System.out.println("uploadStatus true");
	}
      if(uploadStatus) return;
    	
	}catch(Exception e)
	{
		e.printStackTrace();
		logToErrorFile("Error","Exception while uploading For CacheProcessTest");
	}
    }

    public boolean addLine(String outputBuffer) 
    {
	        // Apostrophes become "&acute;" and resultSep ends each row, so "a'b" is stored as
	        // "a&acute;b" followed by the separator.
	        String s3 = findAndReplace(outputBuffer, "'", "&acute;");
	        String a = s3 + resultSep;
	        output.add(a);
	        return true;
    }
    
     
   }
