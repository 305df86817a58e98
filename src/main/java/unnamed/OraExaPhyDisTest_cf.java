/*
 * Collects configuration details for each physical disk from the CLI text returned by
 * getPhysicalDiskDetails and reports them through addNewMeasure. The constructor marks the
 * instance as a config test. getPhysicalDiskConfigMeasures groups the lines into records that each
 * begin at a "name:" line and gathers eight string fields per disk. A record is stored when the
 * next name line or the end of input is reached. debugComputeMeasures walks the resulting
 * name-keyed table and adds each list as a measure unless its print flag is set. main restores the
 * password argument and runs that walk in print-only mode.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaPhyDisTest_cf extends OraExaBase
{

	public OraExaPhyDisTest_cf(String args[])
	{
		super(args);
		// isConfigInfoTest is an inherited field set after super(args) returns, so it only holds
		// true once the base constructor has finished.
		isConfigInfoTest = true;
	}

	/* Computes the physical disk config measures and adds them through addNewMeasure() */
	public void computeMeasures(Hashtable moTable)
	{
		// moTable is never read; false makes each disk's list go to addNewMeasure.
		debugComputeMeasures(moTable, false);
	}

	/**
	 * With aiPrintOutFrame true, addNewMeasure is skipped and each disk is only logged along with
	 * its list.
	 */
	public void debugComputeMeasures(Hashtable moTable, boolean aiPrintOutFrame)
	{
		Hashtable  lhtPhysicalDiskStatus = null;
		String     methodName            = "debugComputeMeasures";
		int       iPhysicalDiskStatus   = 0;
		ArrayList alPhysicalDiskracleStatus    = new ArrayList();
		Hashtable htPhysicalDiskStatus         = new Hashtable();
		String    physicalDiskDetail          = null;
		Enumeration lkeys                               = null;
		ArrayList alMeasures                            = null;

		//Getting config measures for the Oracle Exadata physical disks
		lhtPhysicalDiskStatus = this.getPhysicalDiskConfigMeasures();

		// getPhysicalDiskConfigMeasures always returns a table, which is empty when the CLI yields
		// nothing, so size() can be called before the emptiness check.
		iPhysicalDiskStatus = lhtPhysicalDiskStatus.size();
		printOut(methodNameTemplate(methodName) + "Length of htPhysicalDiskStatus :" + iPhysicalDiskStatus);

		if (!this.isHashtableNull(lhtPhysicalDiskStatus))
		{
			lkeys               = lhtPhysicalDiskStatus.keys();

			if (lkeys != null && lkeys.hasMoreElements())
			{
				while (lkeys != null && lkeys.hasMoreElements())
				{
					physicalDiskDetail          = (String)lkeys.nextElement();
					alMeasures                  = (ArrayList)lhtPhysicalDiskStatus.get(physicalDiskDetail);
					if (!aiPrintOutFrame)
						this.addNewMeasure(physicalDiskDetail, alMeasures);
					//debugging
					printOut(methodNameTemplate(methodName) + " info :" + physicalDiskDetail + " : MeasureArrayList :" + alMeasures);
				}
			}
		}
		else
		{
			//debugging
			printOut(methodNameTemplate(methodName) + " Config measures for the Physical Disk is null or not available");
		}
	}

	/**
	 * Maps each disk name to a list of eight strings. The order of the adds below fixes each
	 * field's position: diskType, makeModel, physicalInsertTime, physicalInterface,
	 * physicalSerial, physicalSize, slotNumber, enclosureDeviceId. Each value is taken from its
	 * line by getDataAndValue and passed through validateString.
	 */
	protected Hashtable getPhysicalDiskConfigMeasures()
	{
		Hashtable  lhtPhysicalDiskConfigMeasures = null;
		String     methodName                    = "getPhysicalDiskConfigMeasures";
		String     tempLine                      = "";
		String     physicalDiskName              = "";
		int        length                        = 0;

		String     diskType                      = "";
		String     makeModel                     = "";
		String     physicalInsertTime            = "";
		String     physicalInterface             = "";
		String     physicalSerial                = "";
		String     physicalSize                  = "";
		String     slotNumber                    = "";
		String     enclosureDeviceId             = "";

		ArrayList   alCLIData             = null;
		int         CLIDataSize           = 0;
		ArrayList   alMeasuredValueList   = null;

		alCLIData                     = new ArrayList();
		alMeasuredValueList           = new ArrayList();
		lhtPhysicalDiskConfigMeasures = new Hashtable();

		//Get the data from the CLI
		alCLIData                     = this.getPhysicalDiskDetails();

		// When the CLI data is empty or null, the method only logs and returns the empty table,
		// not null as the status parse does.
		if (this.isArrayListNull(alCLIData))
		{
			printOut(methodNameTemplate(methodName) + "Data from the given CLI path is null ");
		}
		else
		{
			printOut(methodNameTemplate(methodName) + "ArrayList data from CLI command :" + alCLIData);
			//loop through the CLI data and get the informations
			CLIDataSize = alCLIData.size();
			printOut(methodNameTemplate(methodName) + "Size of CLI Data :" + CLIDataSize);
			for(int lcount = 0; lcount < CLIDataSize; lcount++)
			{
				// A new list on every line keeps a stored list from being reused for the next
				// disk; the list left by the final iteration holds the last disk.
				alMeasuredValueList  = new ArrayList();
				tempLine             = (String)alCLIData.get(lcount);
				tempLine             = tempLine.trim();
				if (isStringNull(tempLine))
					continue;
				//getting physical disk config informations
				if (tempLine.startsWith("name:"))
				{
					// At the second and later name lines the previous disk is complete. For the
					// lines "name: d1", "diskType: …", "name: d2", d1 is stored here with the
					// value from its diskType line and the other seven fields as they currently
					// stand. At the first name line nothing is stored.
					if (!this.isStringNull(physicalDiskName))
					{
						alMeasuredValueList.add(diskType);
						alMeasuredValueList.add(makeModel);
						alMeasuredValueList.add(physicalInsertTime);
						alMeasuredValueList.add(physicalInterface);
						alMeasuredValueList.add(physicalSerial);
						alMeasuredValueList.add(physicalSize);
						alMeasuredValueList.add(slotNumber);
						alMeasuredValueList.add(enclosureDeviceId);
						lhtPhysicalDiskConfigMeasures.put(physicalDiskName, alMeasuredValueList);

						printOut(methodNameTemplate(methodName) + "physicalDiskName   :" + physicalDiskName);
						printOut(methodNameTemplate(methodName) + "diskType           :" + diskType);
						printOut(methodNameTemplate(methodName) + "makeModel          :" + makeModel);
						printOut(methodNameTemplate(methodName) + "physicalInsertTime :" + physicalInsertTime);
						printOut(methodNameTemplate(methodName) + "physicalInterface  :" + physicalInterface);
						printOut(methodNameTemplate(methodName) + "physicalSerial     :" + physicalSerial);
						printOut(methodNameTemplate(methodName) + "physicalSize       :" + physicalSize);
						printOut(methodNameTemplate(methodName) + "slotNumber         :" + slotNumber);
						printOut(methodNameTemplate(methodName) + "enclosureDeviceId  :" + enclosureDeviceId);

						// Resetting to "-" means a later disk whose block lacks a field reports
						// "-" instead of the previous disk's value. Fields for the first disk
						// start from empty strings instead.
						tempLine             = "";
						diskType             = "-";
						makeModel            = "-";
						physicalInsertTime   = "-";
						physicalInterface    = "-";
						physicalSerial       = "-";
						physicalSize         = "-";
						slotNumber           = "-";
						enclosureDeviceId    = "-";
					}
					// This reads the original line again from the CLI data, because tempLine may
					// have been cleared above.
					physicalDiskName = getDataAndValue(((String)alCLIData.get(lcount)).trim());
				}
				else if (tempLine.startsWith("diskType:"))
					diskType = validateString(getDataAndValue(tempLine));
				else if (tempLine.startsWith("makeModel:"))
					makeModel = validateString(getDataAndValue(tempLine));
				else if (tempLine.startsWith("physicalInsertTime:"))
					physicalInsertTime = validateString(getDataAndValue(tempLine));
				else if (tempLine.startsWith("physicalInterface:"))
					physicalInterface = validateString(getDataAndValue(tempLine));
				else if (tempLine.startsWith("physicalSerial:"))
					physicalSerial = validateString(getDataAndValue(tempLine));
				else if (tempLine.startsWith("physicalSize:"))
					physicalSize = validateString(getDataAndValue(tempLine));
				else if (tempLine.startsWith("slotNumber:"))
					slotNumber = validateString(getDataAndValue(tempLine));
				else if (tempLine.startsWith("enclosureDeviceId:"))
					enclosureDeviceId = validateString(getDataAndValue(tempLine));
			}
			//to add last line data into the ArrayList
			if (!this.isStringNull(physicalDiskName))
			{
				// The last disk has no following name line to trigger its store, so its record is
				// stored after the loop.
				alMeasuredValueList.add(diskType);
				alMeasuredValueList.add(makeModel);
				alMeasuredValueList.add(physicalInsertTime);
				alMeasuredValueList.add(physicalInterface);
				alMeasuredValueList.add(physicalSerial);
				alMeasuredValueList.add(physicalSize);
				alMeasuredValueList.add(slotNumber);
				alMeasuredValueList.add(enclosureDeviceId);
				lhtPhysicalDiskConfigMeasures.put(physicalDiskName, alMeasuredValueList);

				printOut(methodNameTemplate(methodName) + "physicalDiskName   :" + physicalDiskName);
				printOut(methodNameTemplate(methodName) + "diskType           :" + diskType);
				printOut(methodNameTemplate(methodName) + "makeModel          :" + makeModel);
				printOut(methodNameTemplate(methodName) + "physicalInsertTime :" + physicalInsertTime);
				printOut(methodNameTemplate(methodName) + "physicalInterface  :" + physicalInterface);
				printOut(methodNameTemplate(methodName) + "physicalSerial     :" + physicalSerial);
				printOut(methodNameTemplate(methodName) + "physicalSize       :" + physicalSize);
				printOut(methodNameTemplate(methodName) + "slotNumber         :" + slotNumber);
				printOut(methodNameTemplate(methodName) + "enclosureDeviceId  :" + enclosureDeviceId);
			}
		}


		return lhtPhysicalDiskConfigMeasures;
	}

	public static void main(String args[])
	{
		Hashtable            lhtMoSet      = new Hashtable();
		for ( int i = 0; i < args.length; i++ )
	    {
	        // Only the first -password flag is handled: the argument after it is replaced by its
	        // decrypted form, cut before any "~EG~" marker and trimmed, so the constructor
	        // receives the plain value.
	        if (args[i].equalsIgnoreCase("-password"))
	        {
	            String lpasscode = EgCrypt.decrypt(args[i+1]);
	            if (lpasscode.indexOf("~EG~") != -1)
	            {
	                lpasscode = lpasscode.substring(0,lpasscode.indexOf("~EG~"));
	            }
	            args[i+1] = lpasscode.trim();
	            break;
	        }
	    }
		OraExaPhyDisTest_cf test   = new OraExaPhyDisTest_cf(args);
		// true gives a print-only run that parses and logs each disk without adding measures.
		test.debugComputeMeasures(lhtMoSet, true);
	}
}
