/*
 * Reads the cell disk command-line output from getCellDiskDetails as a list of "key: value" lines
 * and groups them into one record per cell disk, where each record starts at a "name:" line.
 * getCellDiskSpaceMeasures turns each record into five numeric measures keyed by disk name. As a
 * side effect it stores one detail string per disk in ddCellDiskSpaceHashtable, which a separate
 * detail-diagnosis class reads later. debugComputeMeasures passes each measure list to
 * addNewMeasure. freeTest replaces the detail table, which otherwise keeps entries from earlier
 * runs because parsing only puts into it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaCelDSpTest extends OraExaBase
{

	//detailed diagnosis data per cell disk: creation time, physical disk and comment
	public  Hashtable ddCellDiskSpaceHashtable 	= new Hashtable();

	/**
	*	OraExaCelDSpTest constructor for the class
	*	@param args   arguement from commandline
	*/
	public OraExaCelDSpTest(String args[])
	{
		super(args);
	}


	/**
	*	freeTest resets the detailed diagnosis hashtable.
	*/
	public void freeTest()
	{
		// Parsing never clears this table, so disks seen in an earlier run stay in it until this
		// replacement.
		ddCellDiskSpaceHashtable = new Hashtable();
	}

	/**
	*	computeMeasures() is the method to actually compute the metrics
	*	@param measures  Hashtable of measures
	*/
	public void computeMeasures(Hashtable measures)
	{
		// Always runs in non-debug mode, so every parsed disk reaches addNewMeasure.
		debugComputeMeasures(measures,false);
	}

	/**
	* debugComputeMeasures debugger method
	* @param measures Hashtable
	* @param debug boolean
	*
	*/
	public void debugComputeMeasures(Hashtable measures, boolean debug)
	{
		String METHOD_NAME              							= methodNameTemplate("debugComputeMeasures");

		Hashtable h_CellDiskSpaceResult 							= null;
		ArrayList al_Key 											= new ArrayList();
		Enumeration keys 											=null;

		String cellDiskName 							= "";
		ArrayList alDeviceMeasures 								= new ArrayList();

		// This call also refreshes ddCellDiskSpaceHashtable before any measure is registered. When
		// no CLI lines are available it returns null, which leads to the else branch below.
		h_CellDiskSpaceResult = getCellDiskSpaceMeasures();

		if(!isHashtableNull(h_CellDiskSpaceResult))
		{
			printOut(METHOD_NAME + "Length of cell Disk Space HashTable :" + h_CellDiskSpaceResult.size());

			// Hashtable enumeration order is unspecified, so disks are reported in no fixed order.
			keys = h_CellDiskSpaceResult.keys();
			if((keys != null) && (keys.hasMoreElements()))
			{
				while((keys != null) && (keys.hasMoreElements()))
				{
					cellDiskName = (String)keys.nextElement();
					alDeviceMeasures = (ArrayList)h_CellDiskSpaceResult.get(cellDiskName);
					// In debug mode, as called from main, the lists are only printed and never
					// registered.
					if(!debug)
					{
						// The disk name is the measure key, and the list holds status, total
						// space, free space, utilisation and error count in that order.
						addNewMeasure(cellDiskName, alDeviceMeasures);

					}
					printOut(METHOD_NAME + ": info :" + cellDiskName + " : MeasureArrayList :" + alDeviceMeasures );
					cellDiskName = "";
				}
			}
		}
		else
		{
			printOut(METHOD_NAME + " Measures for the Cell Disk Space test is null or not available" );
		}
	}


	/**
	*	getCellDiskSpaceMeasures
	*	This function takes input from cli and gets the different params for the test.
	*
	*/
	protected Hashtable getCellDiskSpaceMeasures()
	{
		String METHOD_NAME            		= methodNameTemplate("getCellDiskSpaceMeasures");

		String strDataLine                  = "";
		String strCellDiskName              = "";
		String strStatus                    = "";
		String strComment                   = "";
		String strCreationTime              = "";
		String strPhysicalDisk              = "";

		// -5.0 marks a measure whose line was not seen in the current record. Each flush resets
		// the five values to it, so one disk's numbers never carry into the next.
		double dTotalSpace                  = -5.0;
		double dFree                        = -5.0;
		double dUtilPct                     = -5.0;
		double dDevErrors                   = -5.0;
		double dStatus                      = -5.0;

		int iIndex                          = 0;

		ArrayList al_Result                 = new ArrayList();
		ArrayList alMeasures                = new ArrayList();
		Hashtable h_CellDiskSpaceResult     = new Hashtable();

		alMeasures = getCellDiskDetails();

		if(!isArrayListNull(alMeasures))
		{
			printOut(METHOD_NAME + "Cell Disk Space CLI Data :" + alMeasures );
			int iAryLen = alMeasures.size();
			for(int i = 0; i < iAryLen ; i++)
			{
				al_Result = new ArrayList();
				// Lines are trimmed before prefix matching, so indented output still matches.
				// Matching is case-sensitive, and lines with any other prefix are ignored.
				strDataLine = ((String)alMeasures.get(i)).trim();
				if(!isStringNull(strDataLine) )
				{
					// A "name:" line closes the previous record: the collected values are stored
					// under the previous name before the new name is taken. The first "name:" has
					// no previous name, so nothing is stored at that point.
					if(strDataLine.startsWith("name:"))
					{
						if (!isStringNull(strCellDiskName))
						{
						printOut(METHOD_NAME + "Name              :" + strCellDiskName);
                        printOut(METHOD_NAME + "Celldisk status   :" + strStatus);
                        printOut(METHOD_NAME + "Total space       :" + dTotalSpace);
                        printOut(METHOD_NAME + "Free space        :" + dFree);
                        printOut(METHOD_NAME + "Space utilization :" + dUtilPct);
                        printOut(METHOD_NAME + "Error count       :" + dDevErrors);
                        // Putting under a name that is already present replaces the earlier entry,
                        // so a repeated disk name keeps only its last record.
                        h_CellDiskSpaceResult.put(strCellDiskName, getCellDiskSpaceMeasureArrayList(dStatus, dTotalSpace, dFree, dUtilPct, dDevErrors));

						dStatus                 = -5.0;
						dTotalSpace             = -5.0;
						dFree                   = -5.0;
						dUtilPct                = -5.0;
						dDevErrors              = -5.0;

						// The text fields collected with the numbers go to the detail table under
						// the same disk name.
						al_Result = getCellDiskSpaceDDMeasureArrayList(
																	strCreationTime,
																	strPhysicalDisk,
																	strComment
																	);

						ddCellDiskSpaceHashtable.put(strCellDiskName, al_Result);


					    // Clearing the text fields makes getCellDiskSpaceDDMeasureArrayList show
					    // "-" for any of them that the next record lacks.
					    strCellDiskName     = "";
                        strCreationTime     = "";
                        strPhysicalDisk     = "";
                        strComment          = "";
						}

						// Values read before the first "name:" line are not reset here, so they
						// become part of the first disk's record.
						strCellDiskName = getDataAndValue(strDataLine);
						printOut(METHOD_NAME + "strCellDiskName :" + strCellDiskName);
					}
					else if(strDataLine.startsWith("comment:"))
					{
						strComment = getDataAndValue(strDataLine);
					}
					else if(strDataLine.startsWith("creationTime:"))
					{
						strCreationTime = getDataAndValue(strDataLine);
					}
					else if(strDataLine.startsWith("errorCount:"))
					{
						dDevErrors = convertToDouble(getDataAndValue(strDataLine));
					}
					else if(strDataLine.startsWith("freeSpace:"))
					{
						String strValue = getDataAndValue(strDataLine);

						double dSize        = getSizeFromString(strValue);
                        String strSizeType  = getSizeTypeFromString(strValue);
                        // Free space is converted to "TB" from the number and unit parsed out of
                        // the value, so free and total space share one unit before the percentage
                        // is taken.
                        dFree = getCalculatedSize(dSize, strSizeType, "TB");
					}
					else if(strDataLine.startsWith("physicalDisk:"))
					{
						strPhysicalDisk = getDataAndValue(strDataLine);
					}
					else if(strDataLine.startsWith("size:"))
					{
                        String strValue = getDataAndValue(strDataLine);
                        double dSize        = getSizeFromString(strValue);
                        String strSizeType  = getSizeTypeFromString(strValue);

                        dTotalSpace = getCalculatedSize(dSize, strSizeType, "TB");
                        // Utilisation uses dFree as it stands when "size:" is read. It therefore
                        // reflects this record's free space only if the "freeSpace:" line came
                        // earlier in the record; otherwise dFree still holds -5.0.
                        dUtilPct = getCellDiskSpaceUtilisationSpacePct(dFree, dTotalSpace);
					}
					else if(strDataLine.startsWith("status:"))
					{
						strStatus = getDataAndValue(strDataLine);
                        // The status text is kept for logging only; the numeric form from
                        // getStatusValue is what enters the measure list.
                        dStatus = getStatusValue(strStatus);
					}
				}
			}//endfor

			// The last record has no following "name:" line, so it is flushed here after the loop.
			// Without this step the final cell disk would be missing from both tables.
			if (!isStringNull(strCellDiskName))
            {
				printOut(METHOD_NAME + "Name              :" + strCellDiskName);
                printOut(METHOD_NAME + "Celldisk status   :" + strStatus);
                printOut(METHOD_NAME + "Total space       :" + dTotalSpace);
                printOut(METHOD_NAME + "Free space        :" + dFree);
                printOut(METHOD_NAME + "Space utilization :" + dUtilPct);
                printOut(METHOD_NAME + "Error count       :" + dDevErrors);

                h_CellDiskSpaceResult.put(strCellDiskName, getCellDiskSpaceMeasureArrayList(dStatus, dTotalSpace, dFree, dUtilPct, dDevErrors));

                al_Result =  new ArrayList();
                al_Result = getCellDiskSpaceDDMeasureArrayList(
                                                            strCreationTime,
                                                            strPhysicalDisk,
                                                            strComment
                                                            );
                ddCellDiskSpaceHashtable.put(strCellDiskName, al_Result);
                printOut(METHOD_NAME + "DD HashTable :" + ddCellDiskSpaceHashtable);
            }
		}
		else
		{
			printOut(METHOD_NAME + "Data for Cell Disk Space test is null, so returning" );
			// With no CLI data the method yields null rather than an empty table, and
			// ddCellDiskSpaceHashtable is left unchanged.
			return null;
		}

		// When lines exist but none starts with "name:", the result is an empty table.
		return h_CellDiskSpaceResult;
	}//end getCellDiskSpaceMeasures()


	/**
	* getCellDiskSpaceMeasureArrayList() function to build the collected param in arraylist format
	*
	*
	*/
	protected ArrayList getCellDiskSpaceMeasureArrayList(
														double dStatus,
														double dTotalSpace,
														double dFree,
														double dUtil,
														double dDevErrors
														)
	{
		String METHOD_NAME 														= methodNameTemplate("getCellDiskSpaceMeasureArrayList");

		ArrayList al_Result 													= new ArrayList();

		// The position of each Double is the measure order that addNewMeasure receives. A measure
		// whose line was absent arrives as -5.0.
		al_Result.add(new Double(dStatus));
		al_Result.add(new Double(dTotalSpace));
		al_Result.add(new Double(dFree));
		al_Result.add(new Double(dUtil));
		al_Result.add(new Double(dDevErrors));

		return al_Result;
	}

	/**
	* getCellDiskSpaceDDMeasureArrayList() function to build the detailed diagnosis line in arraylist format
	*
	*
	*/
	protected ArrayList getCellDiskSpaceDDMeasureArrayList(
														String strCreationTime,
														String strPhysicalDisk,
														String strComment
														)
	{
		String METHOD_NAME 														= methodNameTemplate("getCellDiskSpaceDDMeasureArrayList");

		ArrayList al_Result 													= new ArrayList();
		String strTmp                                          					= "";

		// Fields that isStringNull rejects become "-", so each of the three positions in the
		// detail line holds text.
		if(isStringNull(strCreationTime))
			strCreationTime 													= "-";

		if(isStringNull(strPhysicalDisk))
			strPhysicalDisk 													= "-";

		if(isStringNull(strComment))
			strComment 															= "-";

		// For example, creation time "T", no physical disk and comment "C" give "T" + fieldSep +
		// "-" + fieldSep + "C", stored as the list's only element.
		strTmp = strCreationTime + fieldSep + strPhysicalDisk + fieldSep + strComment;
		al_Result.add(strTmp);
		strTmp                                                					= "";

		return al_Result;

	}


	/**
	*	use this method for debugging using the command line argument
	*/
	public static void main(String args[])
	{
		//FOR DEBUGGING
		for (int i = 0; i < args.length; i++)
		{
			// The argument after "-password" is decrypted with EgCrypt, cut before the first
			// "~EG~" marker if present, trimmed and written back in place before construction.
			// Only the first "-password" is handled.
			if (args[i].equalsIgnoreCase("-password"))
			{
				String pwd = EgCrypt.decrypt(args[i+1]);
				if (pwd.indexOf("~EG~") != -1 )
				{
					pwd = pwd.substring(0, pwd.indexOf("~EG~"));
				}
				args[i + 1] = pwd.trim();
				break;
			}
		}
		// The constructor receives the rewritten argument array.
		OraExaCelDSpTest oet = new OraExaCelDSpTest(args);

        								 											//call the getMeasures method directly
		oet.debugComputeMeasures(new Hashtable(), true);
	}//end method
}	//	end	class OraExaCelDSpTest
