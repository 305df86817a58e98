package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PepPrsLogTest_DD extends EgTest_DD 
{
	
	boolean uploadStatus = false;

	public PepPrsLogTest_DD(String var_instanceName) 
	{
		super(var_instanceName);
	}

	public void Num_messages_dd( String var_sessionKey, String var_agentName, String var_hostN, String var_aliasN, String var_FQDN, String var_instanace,String var_scriptN, String var_tester, String var_logFile,EgTest obj ) 
	{		
		// The cast is outside any try, so a wrong obj type throws out of this method.
		PepPrsLogTest objTest 		= (PepPrsLogTest)obj;
		// Keyed by instance name; each value is a list of line lists, and every non-blank line is
		// uploaded.
		Hashtable h_patternsAL		= objTest.h_patternsAL;
		
		//return if the dd hashtable is null
		if ( h_patternsAL == null || h_patternsAL.size() == 0 )
			return;
		
		//return if there is no info for that instance specified
		if ( h_patternsAL.containsKey(var_instanace) == false )
			return;
	
		//get the arraylist representing the info and occurrences
		ArrayList arr_info_occurences = (ArrayList)(h_patternsAL.get(var_instanace));
		
		//return if the arraylist was not retrieved
		if ( arr_info_occurences == null )
			return;
		
		//traverse the arraylist retrieved and form the line to be inserted to the database
	    int intSize = arr_info_occurences.size();
		for ( int i=0; i<intSize;i++ ) // goes thru the arr_info for each info-ocurrence
		{
			ArrayList arr_info = (ArrayList)(arr_info_occurences.get(i));
			
			if( arr_info == null)
				continue;
			
			int jntSize = arr_info.size();
			for ( int j=0; j<jntSize; j++ ) //goes thru each info line
			{
				String var_line = (String)arr_info.get(j);
				
				var_line = var_line.trim();
				if(var_line.length() > 0) {
					addLine(var_line);
				}
			}
		}

		// The early returns above skip the upload entirely when nothing is stored for
		// var_instanace.
		try
		{			
			//upload the data to the database
			uploadStatus = uploadResults( var_sessionKey, var_agentName, var_hostN, var_aliasN, var_FQDN, var_instanace,var_scriptN,	var_tester, var_logFile  );

			if ( uploadStatus ) 
			{
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}
}
