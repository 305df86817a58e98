/*
 * Uploads detail rows for one transaction measure. Each public *_dd method passes a fixed key,
 * naming the kind of detail, to doDD. doDD asks the AsAbapTranLdTest instance for the rows under
 * the transaction name and that key, and turns each row into one separator-joined line for
 * addLine. It then calls uploadResults once, after all lines, when at least one row exists.
 * Outcomes are only printed; nothing is returned.
 */
package unnamed;

import java.util.ArrayList;

public class AsAbapTranLdTest_DD extends EgTest_DD
{
	public AsAbapTranLdTest_DD(String aUser)
	{
		super(aUser);
	}

	// Common dd method for transaction level
	private void doDD (String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, 
			String msmtTime, String state, EgTest eg, String ddParam)
	{
		boolean dataFound = false;
		// eg must be an AsAbapTranLdTest, or this cast throws ClassCastException.
		AsAbapTranLdTest ts = (AsAbapTranLdTest ) eg;
		
		ArrayList dd_data = null;
		StringBuffer ddLine = null;

		com.eg.EgDbInfo helper_db = new com.eg.EgDbInfo("");

		// The measured host name doubles as the transaction name for the lookup.
		String theTranName = msmtHost;
		// A leading "+" is removed before the lookup, but the upload still uses msmtHost as
		// given.
		if ( theTranName.startsWith("+"))
		{
			theTranName = theTranName.substring(1, theTranName.length());			
		}
		
		System.out.println("doDD : " + ddParam + " :   trying to get the DD for key " + theTranName);
		
		// getTransDDLists receives the stripped name and ddParam; a null or empty result leads
		// only to the "No dd" message.
		dd_data = ts.getTransDDLists(theTranName,ddParam);

		if ( dd_data != null && dd_data.size() >= 1)
		{
			System.out.println("doDD: " + ddParam + " :Got " + dd_data.size() + " DD rows");

			ArrayList aList = null;
			String aValue = null;
			String bValue = null;
			int ddRowsCreated = 0;
			int kVal = 0;
			double d_stack = 0;
			double dd_value = 0;
			for ( int oi = 0; oi< dd_data.size(); oi++)
			{
				aList = (ArrayList) dd_data.get(oi);
				ddLine = new StringBuffer();

				// Every element except the last is followed by fieldSep, and the last is appended
				// without one, so a row of n elements yields n-1 separators. For example, a row
				// ["VA01", 2.5] gives "VA01", then fieldSep, then the formatted 2.5. Each element
				// must be a String or a Double, or the cast fails.
				for ( int oj =0; oj< aList.size() -1; oj++)
				{
					Object ooo = aList.get(oj);

					if ( ooo instanceof java.lang.String)
					{
						ddLine.append((String)ooo).append(fieldSep);
					}
					else
					{
						ddLine.append(com.eg.EgDbInfo.formatValue((Double) ooo).toString()).append(fieldSep);
					}					
				}
				
				Object oooo = aList.get(aList.size()-1);

				if ( oooo instanceof java.lang.String)
				{
					ddLine.append((String)oooo);
				}
				else
				{
					ddLine.append(com.eg.EgDbInfo.formatValue((Double) oooo).toString());
				}
				
				// Set for every row, so it is true whenever the loop ran at least once.
				dataFound = true;
				
				addLine(ddLine.toString());
			}

			if ( dataFound )
			{
				// Runs once, after every row has gone to addLine; its boolean result only selects
				// which message is printed.
				boolean up_stat = uploadResults( methodName, measureName, reportingName, portNo, siteName, info , msmtHost, msmtTime, state);
				if ( ! up_stat )
				{
					System.out.println("doDD : " + ddParam + " :" + theTranName + " : DD upload failed");
				}
				else
				{
					System.out.println("doDD : " + ddParam + " :" + theTranName + " : DD upload succeeded");
				}	
			}
			else
			{
				System.out.println("doDD : " + ddParam + " :" + theTranName + " : No data to upload");
			}			  
		} // end of if for dd_data != null
		else
		{
			System.out.println("doDD: " + ddParam + " : No dd for key " + theTranName);
		}
	}  	
	
	// Methods to call the common run dd method
	public void AvgUserRespTime_dd (String methodName, String measureName, String targetHost, String reportingName, 
			                        String portNo, String siteName, String info, String msmtHost, 
			                        String msmtTime, String state, EgTest eg)
	{
		// Each public wrapper has the same signature and differs only in the key passed to doDD;
		// this one uses RESPTI_DD.
		doDD( methodName,  measureName,  targetHost,  reportingName, 
			  portNo,  siteName,  info, msmtHost, 
			  msmtTime,  state, eg, "RESPTI_DD");
	}
	
	public void WPwaitTime_dd (String methodName, String measureName, String targetHost, String reportingName, 
			                   String portNo, String siteName, String info, String msmtHost, 
			                   String msmtTime, String state, EgTest eg)
	{
		// Same call as the other wrappers, with QUEUETI_DD as the key.
		doDD( methodName,  measureName,  targetHost,  reportingName, 
			  portNo,  siteName,  info, msmtHost, 
			  msmtTime,  state, eg, "QUEUETI_DD");
	}
	
	public void DBReqTime_dd (String methodName, String measureName, String targetHost, String reportingName, 
			                  String portNo, String siteName, String info, String msmtHost, 
			                  String msmtTime, String state, EgTest eg)
    {
		// Same call as the other wrappers, with DBREQTIME_DD as the key.
		doDD( methodName,  measureName,  targetHost,  reportingName, 
			  portNo,  siteName,  info, msmtHost, 
			  msmtTime,  state, eg, "DBREQTIME_DD");		
	}
	
	
	public void ExtSessMem_dd (String methodName, String measureName, String targetHost, String reportingName, 
			                   String portNo, String siteName, String info, String msmtHost, 
			                   String msmtTime, String state, EgTest eg)
    {
		// Same call as the other wrappers, with MEMORY_DD as the key.
		doDD( methodName,  measureName,  targetHost,  reportingName, 
			  portNo,  siteName,  info, msmtHost, 
			  msmtTime,  state, eg, "MEMORY_DD");		
	}
	
	public void MaxRespTime_dd (String methodName, String measureName, String targetHost, String reportingName, 
			                    String portNo, String siteName, String info, String msmtHost, 
			                    String msmtTime, String state, EgTest eg)
    {
		// Same call as the other wrappers, with STEP_RESPTI_DD as the key.
		doDD( methodName,  measureName,  targetHost,  reportingName, 
			  portNo,  siteName,  info, msmtHost, 
			  msmtTime,  state, eg, "STEP_RESPTI_DD");		
	}

	public void NewInvocations_dd (String methodName, String measureName, String targetHost, String reportingName, 
			String portNo, String siteName, String info, String msmtHost, 
			String msmtTime, String state, EgTest eg)
     {
		// Same call as the other wrappers, with NEW_TRANS_DD as the key.
		doDD( methodName,  measureName,  targetHost,  reportingName, 
			  portNo,  siteName,  info, msmtHost, 
			  msmtTime,  state, eg, "NEW_TRANS_DD");		
	}  		
	
}
