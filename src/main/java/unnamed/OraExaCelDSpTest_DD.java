/*
 * Supplies detail-diagnosis lines for one cell disk from the ddCellDiskSpaceHashtable of an
 * OraExaCelDSpTest instance, so that test's parsing must run first. cellDiskStatus_dd derives the
 * disk name from the info value, adds each stored line with addLine, then calls uploadResults.
 * Lookup errors are caught separately, so the upload is still attempted.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/******************************************************************************
 # Name	:	OraExaCelDSpTest_DD
 # Description : 	OraExaCelDSpTest_DD class that extends from Base Diag
 * *****************************************************************************/



public class OraExaCelDSpTest_DD extends OraExaBase_DD
{
	//declaring data members
	boolean uploadStatus 	= false;
	/**
	 * The runtime class name prefixes every log message built here.
	 */
	String className 		= this.getClass().getName();
	OraExaCelDSpTest obj 	= null;

	/** OraExaCelDSpTest_DD class that wraps the diag base class
	* 	@param diagType
	*/
	public OraExaCelDSpTest_DD(String diagType) {
		super(diagType);
		String methodName =   "[ "
								+ className
								+ " ] : [Constructor] ";
		printOut(methodName+ ":calling constructor");
    }

	public void cellDiskStatus_dd(
	 								String strDiagComponent,
									String mPrefix,
									String field3,
									String strLogId,
									String field5,
									String field6,
									String strInfo,
									String field8,
									String field9,
									String field10,
									EgTest obj1
								)
	{
		String methodName = "[ "+ strLogId+ " ] : [ "
								+ className
								+ " ] : [ "
								+ "DEBUG    "
								+ " ] : >> ["
								+ strDiagComponent
								+ "_dd] ";

		String errMethodName = "[ "+ strLogId+ " ] : [ "
								+ className
								+ " ] : [ "
								+ "ERROR    "
								+ " ] : >> ["
								+ strDiagComponent
								+ "_dd] ";

		try
		{
			// The cast throws when obj1 is not an OraExaCelDSpTest; the catch below logs this and
			// the upload still runs.
			obj = (OraExaCelDSpTest) obj1;
			ArrayList al_Result = null;
			Hashtable h_DD                  = obj.ddCellDiskSpaceHashtable;


			// The table holds whatever the last parse left there, until freeTest replaces it.
			if ((h_DD != null) && !h_DD.isEmpty() && (h_DD.size() > 0))
			{
				int iLen                = 0;
				String strTmp = "";

				// the info value carries the cell disk name prefixed with "+"
				if(strInfo.startsWith("+"))
				{
					// For example, "+CD1" gives the key "CD1".
					strTmp = strInfo.substring(1,strInfo.length());
				}
				// An info value without the leading "+" leaves the key empty.
				al_Result = (ArrayList)h_DD.get(strTmp);


				if ((al_Result != null) && !al_Result.isEmpty() && (al_Result.size() > 0))
				{
					iLen = al_Result.size();
					for(int i = 0; i < iLen; i++)
					{
						strTmp = "";
						strTmp = (String)al_Result.get(i);
						// Null or empty entries are skipped, but they are still logged.
						if((strTmp != null) && (strTmp.length() > 0))
						{
							addLine(strTmp);
						}
						printOut(methodName + ":addLine  :" + strTmp);
					}
				}
				else
				{
					printOut(methodName + ":DD ArrayList empty or null");
				}
			}
			else
			{
				printOut(methodName + ":DD Hashtable  empty or null ");
			}
                }
                catch(Exception ex)
                {
                	putErrorMessageToLogfile(errMethodName + ":Exception :" + ex.toString());
                	ex.printStackTrace();
                }

                try
                {
					// This runs in its own try block, so a failed lookup never stops the upload;
					// the result is kept in uploadStatus.
					uploadStatus = uploadResults(strDiagComponent, mPrefix, strLogId, field5, field6, strInfo, field8,
																							field9, field10);
				}
				catch(Exception tempEx)
				{
					putErrorMessageToLogfile(errMethodName + ":Exception while uploading ");
				}
	}//end method




}//end class
