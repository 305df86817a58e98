package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Turns syslog lines into detailed-diagnosis rows of timestamp, source and message, separated by
 * fieldSep, and uploads them.
 */
public class SysLogMonTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public SysLogMonTest_DD(String name)
	{
		super( name );
	}

	public void No_of_messages_dd(String methodName, String measureName, String targetHost,
								  String reportingName, String portNo, String siteName, String info,
								  String msmtHost, String msmtTime, String state, EgTest sysLogTest)
	{
		//No_of_messages_dd is the name of the DD method(which is defined by the DD script) is going to process this information
		
		//Get the DD Contents
		//getDDContents return the DD contents as an hashtable of string array lists  
		Hashtable syslogEntries = ((SysLogMonTest)sysLogTest).getDDContents();		
		if(syslogEntries == null || syslogEntries.size() == 0)
			return;
		//gettting the data type name from dd dir name and checks whether the particular dataype exist in hash table
		ArrayList buffer = (ArrayList)syslogEntries.get(info.substring(1,info.length()));
		if(buffer == null || buffer.size() == 0)
			return;        

		int numEntries = buffer.size();
        String inputLine = "";
		StringTokenizer st = null;

		String month=null ,day=null,time=null,log_source=null, msg_str=null;
 		try {
			//Iterating the entire list to get each row content
			for(int i=0; i<numEntries; i++)
			{
				msg_str = "";
                inputLine = (String)buffer.get(i);
				st = new StringTokenizer(inputLine);
				// The count is read before any nextToken call, so the loop from 4 takes exactly
				// the tokens left after the four header fields.
				int count = st.countTokens();

                // A line with fewer than four tokens throws here, and the catch then returns
                // without uploading any line of this batch.
                month=st.nextToken();
                day=st.nextToken();
                time=st.nextToken();
                log_source=st.nextToken();

                for ( int j = 4; j<count; j++ )
	            {
		            // Message words are joined again with single spaces, so runs of whitespace in
		            // the original message collapse to one.
		            if( msg_str.length() == 0 )
				        msg_str = st.nextToken();		
			        else
			            msg_str = msg_str + " " + st.nextToken();
	            }

                //skip if the message is empty			
                if( msg_str.length() == 0 ) continue;
                // Repeat notices are skipped so they do not show up as rows of their own.
                if( msg_str.startsWith( "above message repeats" ) ) continue;

				// Month, day and time stay together in the first column, separated by spaces
				// rather than fieldSep.
				addLine(month + " " + day + " " + time + fieldSep + log_source + fieldSep + msg_str);

			}
		}
		catch (Exception e)
		{ 
			return;
		}
		
		//uploading the Data of DD

		try {
			// This runs only when every line parsed. A false result returns quietly, while an
			// exception is printed and logged.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus != true)
			{
				return;
			}
		}
		catch (Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading the SysLogMonTest DD contents");
		}  

	}

	@Override
	public String findAndReplace(String source, String from, String to)
	{
		StringBuffer sb= new StringBuffer();
		// Each pass copies the text before the next match, followed by the replacement. With an
		// empty from, indexOf always returns 0 and this loop never ends.
		while(source.indexOf(from) > -1)
		{
			//splitting raw messages using boundary word
			sb.append((source.substring(0, source.indexOf(from)) + to));
			// Text after the last match is kept in source and appended after the loop.
			source = source.substring(source.indexOf(from)+from.length(), source.length());
		}

		//append whatever remains after the last boundary word
		if(source.length() > 0)
			sb.append(source);
		return sb.toString();		
	}
}
