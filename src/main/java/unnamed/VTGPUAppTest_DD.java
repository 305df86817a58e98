package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Drilldown uploader for GPU application data. Each call turns one ddHash entry of the running
 * test into field-separated lines, then uploads them.
 */
public class VTGPUAppTest_DD extends EgTest_DD
{
	boolean blnUploadStatus = false;
   
	
	// constructor
	public VTGPUAppTest_DD(String suffix)
	{
		super(suffix);
	}   // constructor
	
	
	// -----------------------------------------------------------------------------
	// Method Name   : GPU_utilization_dd
	// Method Type   : Public Method
	// Purpose 		 : method to upload drilldown data
	// -----------------------------------------------------------------------------
	public void GPU_utilization_dd(String methodName, String measureName, String targetHost, String reportingName,
    			String portNo, String siteName, String info	, String msmtHost,
    			String msmtTime, String state, EgTest test)
    {
		ArrayList lhlist = null;
		
		try
		{
			// typecast currently running test object as a VTGPUAppTest object
			
			Hashtable vmddHash = ((VTGPUAppTest)test).ddHash;
			
			
			// ---------------------------------------------------------------------------------------
			// Get the Data to be uploaded
			// ---------------------------------------------------------------------------------------	
			
			if((vmddHash != null) && (vmddHash.size() != 0))
			{
				String key = null;
				// A leading "+" on info is dropped only for the lookup, so "+abc" and "abc" select
				// the same entry. uploadResults still receives info unchanged.
				if(info.startsWith("+"))
					key = info.substring(1, info.length());
				else
					key = info;
			
				// Get ArrayList from the Hash
				ArrayList gpuprclist = (ArrayList)vmddHash.get(key);
				// A missing or empty entry, like an empty ddHash, returns without calling
				// uploadResults, so nothing is uploaded for this info.
				if((gpuprclist != null) && (gpuprclist.size() != 0))
				{
					// SORT DATA IN DESCENDING
					gpuprclist = (ArrayList)new EgSorter(gpuprclist, 4).sort(4, "Double", "desc");
					
					if((gpuprclist != null) && (gpuprclist.size() != 0))
					{
						// Loop
						int iarrSortSize = gpuprclist.size();
						for(int i=0; i<iarrSortSize;i++)
						{
							ArrayList aSub = (ArrayList)gpuprclist.get(i);
							// Rows with fewer than ten columns are skipped. Column 9 is read
							// below, so a shorter row would throw and end the loop early.
							if((aSub != null) && (aSub.size() >= 10))
							{
								Long blnglProcessId = (Long)aSub.get(0);
								Long blnglParentProcessId = (Long)aSub.get(1);
								String strProcName = (String)aSub.get(2);
								Double dprcSm = (Double)aSub.get(3);
								Double dprcSmm = (Double)aSub.get(4);
								Double dprcRsrvdMem = (Double)aSub.get(5);
								Double dprcDedMem = (Double)aSub.get(6);
								Double dprcSharedMem = (Double)aSub.get(7);
								String strUser = (String)aSub.get(8);
								String strUserDomain = (String)aSub.get(9);
								strUser.toLowerCase();
								
								
								StringBuffer sb = new StringBuffer();
								// The parent id is written before the process id, the reverse of
								// their order in the row.
								sb.append(blnglParentProcessId);			// the parent id
								sb.append(fieldSep);
								sb.append(blnglProcessId);  				// the process id
								sb.append(fieldSep);
								sb.append(strProcName);					// the process name
								sb.append(fieldSep);
								sb.append(dprcSm);						// GPU utilization
								sb.append(fieldSep);
								sb.append(dprcSmm);						// memory bus usage
								sb.append(fieldSep);
								sb.append(dprcRsrvdMem);					// reserved memory
								sb.append(fieldSep);
								sb.append(dprcDedMem);					// used dedicated memory
								sb.append(fieldSep);
								sb.append(dprcSharedMem);				// used shared memory
								sb.append(fieldSep);
								sb.append(strUser);						// the username
								sb.append(fieldSep);
								sb.append(strUserDomain);				// the user domain
								
								
								addLine(sb.toString());
								sb = null;
								aSub = null;
								strProcName = null;
								strUser = null;
								strUserDomain = null;
								blnglProcessId = null;
								blnglParentProcessId = null;
								dprcSm = null;
								dprcSmm = null;
								dprcRsrvdMem = null;
								dprcDedMem = null;
								dprcSharedMem = null;
								
							}    // aSub ends here
							
							
						} // loop ends here
					}
					else
					{
						return;
					}
					

					gpuprclist = null;
					
				}
				else
				{
					return;
				}
				
			}	// ddhashData ends here
			else
			{
				vmddHash = null;
				return;
			}
			
			vmddHash = null;
			
		} // Try BLOCK
		catch (Exception e)
		{}
		
		
		// ---------------------------------------------------------------------------------------
  		// upload GPU application data to Database
		// ---------------------------------------------------------------------------------------
		try
		{
			 // This is reached even when building the lines threw, because the catch above is
			 // empty. The upload then sends whatever lines were already added.
			 blnUploadStatus = uploadResults(methodName, measureName, reportingName, portNo, siteName, info, msmtHost, msmtTime,	state);
			 if(!blnUploadStatus)
			    return;
  		
		}	 // end of upload Data try block
		catch (Exception e)
		{
			// log the error message // print the stack trace
  		    e.printStackTrace();
  		    logToErrorFile("Error","Exception while uploading");
		}
    }

} // class ends here
