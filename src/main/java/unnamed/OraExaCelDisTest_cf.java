/*
 * Builds a configuration record for each cell disk from the "key: value" CLI lines of
 * getCellDiskDetails, where each record starts at a "name:" line. getCellDiskConfigMeasures
 * collects five text values per disk (disk type, id, creation time, physical disk, comment),
 * passes each through validateString, and maps the disk name to them in that order.
 * debugComputeMeasures registers each list with addNewMeasure. The constructor marks the test as
 * configuration information. getTokenFromString is a standalone helper that splits text on a set
 * of delimiter characters.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class OraExaCelDisTest_cf extends OraExaBase
{

	/**
	*	OraExaCelDisTest_cf constructor for the class
	*	@param args   arguement from commandline
	*/
	public OraExaCelDisTest_cf(String args[])
	{
		super(args);
		// The inherited flag is set only after super(args) returns, so base-class construction
		// runs with its earlier value.
		isConfigInfoTest = true;
	}

	/**
	*	computeMeasures is a method where the metrics are actually computed
	*	@param measures  Hashtable of measures
	*/
	public void computeMeasures (Hashtable measures)
	{
		// Non-debug mode, so every parsed disk reaches addNewMeasure.
		debugComputeMeasures(measures,false);
	}

	/**
	* @param measures Hashtable
	* @param debug boolean
	*/
	public void debugComputeMeasures(Hashtable measures, boolean debug)
	{

		String METHOD_NAME              				= methodNameTemplate("debugComputeMeasures");
		Hashtable h_CellDiskAdmResult                   = null;
		 ArrayList al_Key               = new ArrayList();
		Enumeration keys                				=null;
		String cellDiskName               				= "";
		ArrayList alDeviceMeasures                    	= new ArrayList();


		h_CellDiskAdmResult   = getCellDiskConfigMeasures();

		if(!isHashtableNull(h_CellDiskAdmResult))
		{
			keys = h_CellDiskAdmResult.keys();

			if((keys != null) && (keys.hasMoreElements()))
			{
				while((keys != null) && (keys.hasMoreElements()))
				{
					cellDiskName = (String)keys.nextElement();
					alDeviceMeasures = (ArrayList)h_CellDiskAdmResult.get(cellDiskName);
					// main passes debug true, so in that case the lists are only printed.
					if(!debug)
					{
						addNewMeasure(cellDiskName, alDeviceMeasures);
					}
					printOut(METHOD_NAME + " info :" + cellDiskName
											+ " : MeasureArrayList :"
											+ alDeviceMeasures );
					cellDiskName = "";
				}
			}
		}// if(!isHashtableNull(h_CellDiskAdmResult))
		else
		{
			printOut(METHOD_NAME + " Config measures for the grid Disk is null or not available" );
		}

	}//end debugComputeMeasures


	/**
	* getCellDiskConfigMeasures() function to extract the disk type, id, creation time, physical disk and comment of each cell disk
	*
	*/
	protected Hashtable getCellDiskConfigMeasures()
	{
		String METHOD_NAME                       	= methodNameTemplate("getCellDiskConfigMeasures");
		// These start empty, so the first record reports "" for any field it lacks. Later records
		// report "-", because each store resets the fields to it.
		String strDiskType                       	= "";
		String strId                             	= "";
		String strCreationTime                   	= "";
		String strPhysicalDisk                   	= "";
		String strComment                        	= "";

		int iIndex                               	= 0;

		String strDataLine                       	= "";
		ArrayList alCLIData                       	= new ArrayList();
		ArrayList alCLIOutput                    	= new ArrayList();
		ArrayList alMeasures                      	= new ArrayList();

		Hashtable h_CellDiskAdmResult             	= new Hashtable();

		alCLIOutput = getCellDiskDetails();

		if(isArrayListNull(alCLIOutput))
		{
			printOut(METHOD_NAME + "Data from the given CLI path is null ");
		}
		else
		{
			printOut(METHOD_NAME + "ArrayList alCLIData :" + alCLIOutput);
			int iAryLen = alCLIOutput.size();
			printOut(METHOD_NAME + "Size of CLI Data :" + iAryLen);

			String strCellDiskName                      = "";
			for(int i = 0; i < iAryLen ; i++)
			{
				// A fresh list is made for each line. It is filled only when a record is stored,
				// either at a "name:" line that closes the previous record or after the loop.
				alMeasures    = new ArrayList();
				strDataLine = ((String)alCLIOutput.get(i)).trim();
				if(!isStringNull(strDataLine) )
				{
					// A "name:" line stores the previous disk's five values before taking the new
					// name. Lines before the first "name:" feed the first record, because nothing
					// resets them until a store.
					if(strDataLine.startsWith("name:"))
					{
						if (!isStringNull(strCellDiskName))
						{
							printOut(METHOD_NAME + "cellDiskName       :" + strCellDiskName);
                            printOut(METHOD_NAME + "diskType           :" + strDiskType);
                     		printOut(METHOD_NAME + "id                 :" + strId);
                        	printOut(METHOD_NAME + "creationTime       :" + strCreationTime);
                        	printOut(METHOD_NAME + "physicalDisk       :" + strPhysicalDisk);
                        	printOut(METHOD_NAME + "comment            :" + strComment);

                        	alMeasures.add(strDiskType);
                            alMeasures.add(strId);
                            alMeasures.add(strCreationTime);
                            alMeasures.add(strPhysicalDisk);
                            alMeasures.add(strComment);
                            // A repeated disk name replaces the earlier entry.
                            h_CellDiskAdmResult.put(strCellDiskName, alMeasures);
                            strDiskType                      = "-";
                            strId                            = "-";
                            strCreationTime                  = "-";
                            strPhysicalDisk                  = "-";
                            strComment                       = "-";
    					}
						strCellDiskName = getDataAndValue(strDataLine);
					}//end name:
					else if(strDataLine.startsWith("diskType:"))
					{
						strDiskType = getDataAndValue(strDataLine);
						strDiskType = validateString(strDiskType);
					}
                    else if(strDataLine.startsWith("id:"))
					{
						strId = getDataAndValue(strDataLine);
						strId = validateString(strId);
					}
					else if(strDataLine.startsWith("creationTime:"))
					{
						strCreationTime = getDataAndValue(strDataLine);
						strCreationTime = validateString(strCreationTime);
					}
                    else if(strDataLine.startsWith("physicalDisk:"))
					{
						strPhysicalDisk = getDataAndValue(strDataLine);
						strPhysicalDisk = validateString(strPhysicalDisk);
					}
					else if(strDataLine.startsWith("comment:"))
					{
						strComment = getDataAndValue(strDataLine);
						strComment = validateString(strComment);
					}
				}//if(!isStringNull(strDataLine))
			}//end for
			// The last record has no following "name:" line, so it is stored here; without this
			// step the final disk would be lost.
			if (!isStringNull(strCellDiskName))
			{
				printOut(METHOD_NAME + "cellDiskName       :" + strCellDiskName);
                printOut(METHOD_NAME + "diskType           :" + strDiskType);
                printOut(METHOD_NAME + "id                 :" + strId);
                printOut(METHOD_NAME + "creationTime       :" + strCreationTime);
                printOut(METHOD_NAME + "physicalDisk       :" + strPhysicalDisk);
                printOut(METHOD_NAME + "comment            :" + strComment);

                alMeasures.add(strDiskType);
                alMeasures.add(strId);
                alMeasures.add(strCreationTime);
                alMeasures.add(strPhysicalDisk);
                alMeasures.add(strComment);
                h_CellDiskAdmResult.put(strCellDiskName, alMeasures);
    		}
		}//else of if(isArrayListNull(alCLIOutput))

		// Unlike the space test, missing CLI data gives an empty table rather than null.
		return h_CellDiskAdmResult;
	} //getCellDiskConfigMeasures


	/**
	* getTokenFromString() function to get the tokens from the given string
	* @param strStatus input to be tokenized
	* @param strSep delimiters used to split the input
	* @return tkVal list of all tokens
	*
	*/
	protected ArrayList getTokenFromString(String strStatus,String strSep)
	{
		String METHOD_NAME  = methodNameTemplate("getTokenString");
		ArrayList tkVal     = new ArrayList();
		StringTokenizer st  = null;
		String nextToken    = "";
        // Every character of strSep is a delimiter and empty tokens are dropped, so "a,,b" with
        // "," gives [a, b]. A null strStatus makes the StringTokenizer throw NullPointerException.
        st = new StringTokenizer(strStatus,strSep);


       	while(st.hasMoreTokens())
		{
			tkVal.add(st.nextToken());
		}

		return tkVal;
	}

	/**
	*	use this method for debugging using the command line argument
	*/
	public static void main(String args[])
	{
		//FOR DEBUGGING
		for (int i = 0; i < args.length; i++)
		{
			// The value after "-password" is decrypted, cut before any "~EG~" marker, trimmed and
			// written back before construction.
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
		// Debug mode prints the parsed configuration without calling addNewMeasure.
		OraExaCelDisTest_cf oet = new OraExaCelDisTest_cf(args);
 												//call the getMeasures method directly
		oet.debugComputeMeasures(new Hashtable(), true);
	}//end method


}	//	end	OraExaCelDisTest_cf
