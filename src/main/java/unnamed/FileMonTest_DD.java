/*
 * Adds the stored lines for one FileMonTest measure, then uploads them. Num_recent_errors_dd looks
 * up varName in the test's h_patternsAL, treats the entry as a list of line lists, and adds each
 * non-blank trimmed line before calling uploadResults.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class FileMonTest_DD extends EgTest_DD
{
	boolean uploadStatus = false;
	
	public FileMonTest_DD(String parentThread)
	{
		super(parentThread);
	}
	
	public void Num_recent_errors_dd(String userName, String devName, String measureName, String  agentName, String  agentType, String varName, String rcs, String timestamp, String tooltip, String altLoc, EgTest testObj)
	{
		FileMonTest obj = (FileMonTest)testObj;
		Hashtable patn_ht = obj.h_patternsAL;
		
		// An empty table, an unknown varName or a null entry returns before any upload, unlike
		// FgWcWlanProfStTest_DD, which uploads regardless.
		if((patn_ht != null) && (patn_ht.size() != 0))
		{
				if(!obj.h_patternsAL.containsKey(varName))
				{
					return;
				}
				else
				{
					ArrayList ALId_AL = (ArrayList)obj.h_patternsAL.get(varName);
					
					if(ALId_AL == null)
						return;
			
					int size = ALId_AL.size();
			
					for(int ii=0; ii<size; ii++)
					{
						ArrayList idLines_AL = (ArrayList)ALId_AL.get(ii);
													
						// Null inner lists are skipped instead of ending the loop.
						if(idLines_AL == null)
							continue;
							
						int iis = idLines_AL.size();
										
						for(int jj=0; jj<iis; jj++)
						{
							String value = ((String)idLines_AL.get(jj)).trim();
							
							// Lines that are blank after trimming are dropped.
							if(value.length()>0)
								addLine(value);
						}
					}
				}
		}
		else
		{
			return;
		}
							
		try
		{
			// Reached only after a matching entry was found; measureName is not passed to the
			// upload.
			uploadStatus = uploadResults(userName, devName, agentName, agentType, varName, rcs, timestamp, tooltip, altLoc);
			
				if(uploadStatus){
					return;
				}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			logToErrorFile( "Error", "Exception while uploading" );
		}
	}
}
