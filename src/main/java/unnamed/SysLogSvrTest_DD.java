package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Uploads the per-pattern syslog lines from SysLogSvrTest as detailed-diagnosis rows.
 */
public class SysLogSvrTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;

	public SysLogSvrTest_DD(String name)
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
		Hashtable syslogEntries = ((SysLogSvrTest)sysLogTest).getDDContents();		
		if(syslogEntries == null || syslogEntries.size() == 0)
			return;

		//gettting the data type name from dd dir name and checks whether the particular dataype exist in hash table
		ArrayList buffer = (ArrayList)syslogEntries.get(info.substring(1,info.length()));
		if(buffer == null || buffer.size() == 0)
			return;        

		int numEntries = buffer.size();
		
		//Iterating the entire list to get each row content
		for(int i=0; i<numEntries; i++)
		{
			// Each "~" in a stored line becomes fieldSep, which splits the line into columns. A
			// line with no "~" stays a single column.
			addLine(findAndReplace((String)buffer.get(i), "~", fieldSep));

		}

		//uploading the Data of DD

		try {
			// A false result returns quietly, while an exception is printed and logged and the
			// method then ends the same way.
			uploadStatus = uploadResults(methodName,measureName,reportingName,portNo,siteName,info,msmtHost,msmtTime,state);
			if (uploadStatus != true)
			{
				return;
			}
		}
		catch (Exception e)
		{ 
			e.printStackTrace();
			logToErrorFile("Error","Exception while uploading the SysLogSvrTest DD contents");
		}  

	}

	@Override
	public String findAndReplace(String source, String from, String to)
	{
		StringBuffer sb= new StringBuffer();
		// With an empty from, indexOf always returns 0 and this loop never ends.
		while(source.indexOf(from) > -1)
		{
			//splitting raw messages using boundary word
			sb.append((source.substring(0, source.indexOf(from)) + to));
			// The rest of the text after the match is kept and searched again on the next pass.
			source = source.substring(source.indexOf(from)+from.length(), source.length());
		}

		//append whatever remains after the last boundary word
		if(source.length() > 0)
			sb.append(source);
		return sb.toString();		
	}

}
