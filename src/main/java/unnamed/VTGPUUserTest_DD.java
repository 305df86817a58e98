/*
 * Builds the per-process GPU drill-down rows for one user measure and then uploads them. The rows
 * come from the `ddHash` of the running `VTGPUUserTest`, looked up by `info` with any leading "+"
 * removed, and are sorted by element 4 in descending order. Each row becomes one `fieldSep`-joined
 * line passed to `addLine`, and `uploadResults` then sends those lines. If the hash, the looked-up
 * list or the sorted list is null or empty, the method returns before uploading anything.
 */
package unnamed;

import com.egurkha.util.EgSorter;

import java.util.ArrayList;
import java.util.Hashtable;

public class VTGPUUserTest_DD extends EgTest_DD
{
	/**
	 * Holds the result of the most recent `uploadResults` call; as a field it keeps that value
	 * between calls.
	 */
	boolean blnUploadStatus = false;
   
	// constructor
	public VTGPUUserTest_DD(String suffix)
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
			// typecast currently running test object as a VTGPUUserTest object
			
			Hashtable vmhdhash = ((VTGPUUserTest)test).ddHash;
			
			/// ---------------------------------------------------------------------------------------------------
			/// Get the Data to be uploaded
			/// ---------------------------------------------------------------------------------------------------
			
			if((vmhdhash != null) && (vmhdhash.size() != 0))
			{
				String key = null;
				// Strips a leading "+", so an info of "+GPU0" looks up the key "GPU0".
				if(info.startsWith("+"))
					key = info.substring(1, info.length());
				else
					key = info;
			
				// Get ArrayList from the Hash
				ArrayList infoList = (ArrayList)vmhdhash.get(key);
				if((infoList != null) && (infoList.size() != 0))
				{
					
					// SORT DATA IN DESCENDING
					infoList = (ArrayList)new EgSorter(infoList, 4).sort(4, "Double", "desc");
					
					if((infoList != null) && (infoList.size() != 0))
					{
						// Loop
						int iarrSize = infoList.size();
						for(int i=0; i<iarrSize;i++)
						{
							ArrayList aSub = (ArrayList)infoList.get(i);
							// Rows shorter than nine elements are skipped silently; a row with an
							// element of the wrong type throws on the cast, which ends the loop,
							// but lines already added are still uploaded below.
							if((aSub != null) && (aSub.size()>= 9))
							{
								Long blnglProcessId = (Long)aSub.get(0);
								Long blnglParentProcessId = (Long)aSub.get(1);
								String strProcName = (String)aSub.get(2);
								Double dPrcSm = (Double)aSub.get(3);
								Double dPrcSmm = (Double)aSub.get(4);
								Double dPrcRsrvdMem = (Double)aSub.get(5);
								Double dPrcDedMem = (Double)aSub.get(6);
								Double dPrcSharedMem = (Double)aSub.get(7);
								String strUserwithDomain = (String)aSub.get(8);
								String originalProcessName = strProcName;
								// The display name is lowercased and cut after the last backslash,
								// so "C:\Apps\Foo.EXE" becomes "foo.exe"; a backslash at index 0
								// is not removed.
								String shortProcessName = strProcName.toLowerCase();
								int slasIndex = shortProcessName.lastIndexOf("\\");
								if(slasIndex > 0)
									shortProcessName = shortProcessName.substring(slasIndex+1);
								// With descriptions enabled, the extension is dropped ("foo.exe"
								// becomes "foo") and a non-blank entry in `processNameDescHash`
								// for that name replaces it; otherwise the lowercased name with
								// extension is kept.
								if(EgMainAgent.isShowProcessDesc)
								{
									int index = shortProcessName.lastIndexOf(".");
									if(index > 0)
										shortProcessName = shortProcessName.substring(0, index);
									String processDesc = (String)EgMainAgent.processNameDescHash.get(shortProcessName.toLowerCase());
									if(processDesc != null)
									{
										if(processDesc.trim().length() > 0)
										{
											shortProcessName = processDesc;
										}
									}
								}
								
								StringBuffer sb = new StringBuffer();
								// The parent id is written before the process id, the reverse of
								// their order in the row.
								sb.append(blnglParentProcessId);
								sb.append(fieldSep);
								sb.append(blnglProcessId);
								sb.append(fieldSep);
								sb.append(shortProcessName);
								sb.append(fieldSep);
								sb.append(dPrcSm);
								sb.append(fieldSep);
								sb.append(dPrcSmm);
								sb.append(fieldSep);
								sb.append(dPrcRsrvdMem);
								sb.append(fieldSep);
								sb.append(dPrcDedMem);
								sb.append(fieldSep);
								sb.append(dPrcSharedMem);
								sb.append(fieldSep);
								// The unaltered process name is kept as its own column next to the
								// shortened or described name.
								sb.append(originalProcessName);
								sb.append(fieldSep);
								sb.append(strUserwithDomain);
								
								
								addLine(sb.toString());
								sb = null;
							}
							aSub = null;
							
						}
					
					}
					else
					{
						return;
					}
					
					infoList = null;
					
				}
				else
				{
					return;
				}
				
			}	// ddhashData ends here
			else
			{
				vmhdhash = null;
				return;
			}
			
			vmhdhash = null;
			
		} // Try BLOCK
		catch (Exception e)
		{}
		
		
		// ---------------------------------------------------------------------------------------
  		// upload GPU user data to database
		// ---------------------------------------------------------------------------------------
		try
		{
			 // Runs even when building the lines threw, because the catch above is empty.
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
