/*
 * Turns the line-by-line CLI text from getPhysicalDiskDetails into one entry per physical disk and
 * passes each entry to addNewMeasure. getPhysicalDiskMeasures starts a record at each "name:" line
 * and fills it from the "status:" and "luns:" lines that follow. The record is stored when the
 * next name line or the end of input arrives. debugComputeMeasures then walks the resulting table,
 * which is keyed by disk name; a flag lets main run the parse and only print.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OraExaPhyDisTest extends OraExaBase
{
	public OraExaPhyDisTest(String aaArgs[])
	{
		super(aaArgs);
	}

	/* Computes the physical disk measures and adds them through addNewMeasure() */
	public void computeMeasures(Hashtable lht)
	{
		// The passed table is never read; passing false is what sends each disk's values to
		// addNewMeasure.
		debugComputeMeasures(lht, false);
	}

	/**
	 * With allowHashtableToPrint true, each disk is only logged and no measure is added, so the
	 * parsing can be checked without reporting anything.
	 */
	public void debugComputeMeasures(Hashtable lht, boolean allowHashtableToPrint)
	{
		String     methodName                  = "debugComputeMeasures";
		Enumeration lkeys                      = null;
		Hashtable   HTPhysicalDiskracleStatus  = null;
		ArrayList   alPhysicalDiskracleStatus  = new ArrayList();
		Hashtable   htPhysicalDiskStatus       = new Hashtable();
		String      physicalDiskDetail         = null;
		ArrayList   alMeasures                 = null;

		//Getting measures/data for the Oracle Exadata physical disk
		HTPhysicalDiskracleStatus = this.getPhysicalDiskMeasures();

		if (!this.isHashtableNull(HTPhysicalDiskracleStatus))
		{
			lkeys   = HTPhysicalDiskracleStatus.keys();
			if (lkeys != null && lkeys.hasMoreElements())
			{
				while (lkeys != null && lkeys.hasMoreElements())
				{
					physicalDiskDetail       = (String)lkeys.nextElement();
					alMeasures               = (ArrayList)HTPhysicalDiskracleStatus.get(physicalDiskDetail);
					// Hashtable keys come back in no fixed order, so disks are reported in an
					// arbitrary order rather than CLI order.
					if (!allowHashtableToPrint)
						this.addNewMeasure(physicalDiskDetail, alMeasures);
					//debugging
					this.printOut(this.methodNameTemplate(methodName) + ": info :" + physicalDiskDetail + " : MeasureArrayList :" + alMeasures);
				}
			}
		}
		else
		{
			//debugging
			this.printOut(this.methodNameTemplate(methodName) + " Measures for the Exadata Physical Disks test is null or not available");
		}
	}

	/**
	 * Returns null when the CLI gave no data. Otherwise it maps each disk name to two Doubles: the
	 * status value from getStatusValue, then the result of getNumberOfTokens on the
	 * comma-separated luns text. Either value stays -5 when that disk has no matching line.
	 */
	protected Hashtable getPhysicalDiskMeasures()
	{
		Hashtable  lhtPhysicalDiskStatus = null;
		String     methodName            = "getPhysicalDiskMeasures";
		String     tempLine              = "";
		String     physicalDiskName      = "";
		String     diskStatus            = "";
		String     luns                  = "";
		double      diskStatusValue       = -5;
		double    numberOfLuns          = -5;
		int        length                = 0;
		ArrayList   alCLIData             = null;
		int         CLIDataSize           = 0;
		ArrayList   alMeasuredValueList   = null;

		alCLIData             = new ArrayList();
		alMeasuredValueList   = new ArrayList();
		lhtPhysicalDiskStatus = new Hashtable();

		//Get the data from the CLI
		alCLIData = this.getPhysicalDiskDetails();

		if (this.isArrayListNull(alCLIData))
		{
			printOut(methodNameTemplate(methodName) + "Data for Exadata Physical Disks is null, so returning ");
			return null;
		}
		else
		{
			printOut(methodNameTemplate(methodName) + "ArrayList alCLIData :" + alCLIData);
		}

		//loop through the CLI data and get the informations
		CLIDataSize = alCLIData.size();
		printOut(methodNameTemplate(methodName) + "Size of CLI Data :" + CLIDataSize);
		for(int lcount = 0; lcount < CLIDataSize; lcount++)
		{
			// A new list on every line keeps a stored list from being reused for the next disk;
			// the list left by the final iteration serves the last disk.
			alMeasuredValueList  = new ArrayList();
			tempLine             =  (String)alCLIData.get(lcount);
			tempLine             = tempLine.trim();
			if (this.isStringNull(tempLine))
				continue;
			//getting physical disk status informations
			if (tempLine.startsWith("name:"))
			{
				String newDiskName = getDataAndValue(tempLine);
				// For the lines "name: d1", "status: …", "luns: …", "name: d2", this branch runs
				// at "name: d2": it stores d1 with the values read so far and resets both numbers
				// to -5. At the first name line there is no earlier disk, so nothing is stored.
				if (!this.isStringNull(physicalDiskName))
				{
					printOut(methodNameTemplate(methodName) + "Name   :" + physicalDiskName);
					printOut(methodNameTemplate(methodName) + "Status :" + diskStatus);
					printOut(methodNameTemplate(methodName) + "Luns   :" +  luns);
					alMeasuredValueList.add(new Double(diskStatusValue));
					alMeasuredValueList.add(new Double(numberOfLuns));
					lhtPhysicalDiskStatus.put(physicalDiskName, alMeasuredValueList);
					tempLine          = "";
					diskStatusValue       =-5;
					numberOfLuns           =-5;
				}
				// The name was read from the original line before tempLine was cleared above.
				physicalDiskName = newDiskName;
			}
			else if (tempLine.startsWith("luns:"))
			{
				luns = getDataAndValue(tempLine);
				numberOfLuns    = getNumberOfTokens(luns, ",");
			}
			else if (tempLine.startsWith("status:"))
			{
				diskStatus = getDataAndValue(tempLine);
				diskStatusValue = getStatusValue(diskStatus);
			}
		}
		//to add the last record into the hashtable
		if (!this.isStringNull(physicalDiskName))
		{
			// The last disk has no following name line to trigger its store, so it is flushed
			// here.
			printOut(methodNameTemplate(methodName) + "Name   :" + physicalDiskName);
			printOut(methodNameTemplate(methodName) + "Status :" + diskStatus);
			printOut(methodNameTemplate(methodName) + "Luns   :" +  luns);
			alMeasuredValueList.add(new Double(diskStatusValue));
			alMeasuredValueList.add(new Double(numberOfLuns));
			lhtPhysicalDiskStatus.put(physicalDiskName, alMeasuredValueList);
		}
		printOut(methodNameTemplate(methodName) + "Physical disk HashTable value :" + lhtPhysicalDiskStatus);
		return lhtPhysicalDiskStatus;
	}

	public static void main(String aaArgs[])
	{
		Hashtable lhtMoSet      = new Hashtable();

		// Only the first -password flag is handled: the argument after it is decrypted with
		// EgCrypt.decrypt, cut before any "~EG~" marker, trimmed and written back before the
		// constructor reads the arguments.
		for ( int i = 0; i < aaArgs.length; i++ )
	    {
	        if (aaArgs[i].equalsIgnoreCase("-password"))
	        {
	            String lpasscode = EgCrypt.decrypt(aaArgs[i+1]);
	            if (lpasscode.indexOf("~EG~") != -1)
	            {
	                lpasscode = lpasscode.substring(0,lpasscode.indexOf("~EG~"));
	            }
	            aaArgs[i+1] = lpasscode.trim();
	            break;
	        }
	    }
		OraExaPhyDisTest test   = new OraExaPhyDisTest(aaArgs);
		test.debugComputeMeasures(lhtMoSet, true);
	}
}
