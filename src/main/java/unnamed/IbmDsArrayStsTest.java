/*
 * Turns text lines that describe disk arrays into one measure row per array: status code, total
 * capacity, used capacity and free percentage. computeMeasures gets the lines from
 * IbmDiskStorageHelper and walks them in order. Header lines start each array, a status line
 * resets the per-array totals, and capacity, logical drive and free lines fill them. A row is
 * flushed when a new array name appears and once more after the loop. Logical drive lines are also
 * saved in ddLogDrive, which IbmDsArrayStsTest_DD uploads as detail.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

public class IbmDsArrayStsTest extends GenericTest
{

	/**
	 * Maps each array name as parsed, without the ARRAY_ prefix, to its logical drive lines. It is
	 * replaced at the start of each poll and in freeTest.
	 */
	public java.util.Hashtable ddLogDrive=new java.util.Hashtable();
	/**
	 * Shared by all instances, and filled from EgTesterInfo the first time an instance is built
	 * while it is still empty.
	 */
	private static String fieldSep = new String("");
	private static String sync0 = new String("x");
	IbmDiskStorageHelper diskhelper = null;
	EgUtilities egu;

	public IbmDsArrayStsTest(String[] args) {
		super(args);
		this.isDynamicInfoTest = true;
		diskhelper = new IbmDiskStorageHelper(args);
		setMeasureCount(4);
		// dd separator
		if (fieldSep == null || fieldSep.length() == 0)
		{
			synchronized(sync0)
			{
				EgTesterInfo testerInfo = new EgTesterInfo("agent");
				fieldSep = testerInfo.getDDSeparator1();
			}
		}

	}

	public void computeMeasures(java.util.Hashtable arrayInfo)
	{
		java.util.ArrayList addDDInfo=new java.util.ArrayList();
		java.util.ArrayList dtableInfo=new java.util.ArrayList();
		this.ddLogDrive=new java.util.Hashtable();

		// setData runs before getArrayData so that the lines belong to this poll.
		diskhelper.setData();
		java.util.ArrayList listAllDiskRelated = null;
		listAllDiskRelated = diskhelper.getArrayData();


		if(listAllDiskRelated == null || listAllDiskRelated.size() < 1)
		{
			logToErrorFile("Error","[IbmDsArrayStsTest].computeMeasures", "Output not available");
			System.out.println("IbmDsArrayStsTest: output not available  for target "+ reportingName);
			return;
		}

		String val = "";
		String data = "";
		String status = "";
		java.util.ArrayList hdParams = null;
		double diskStatus = -5.0;
		double tmpVal = 0;
		double totalCapacity = 0;
		double usablePercent = 0;
		boolean ldFlag = false;
		int index = 0;
		double usedCapacity = 0.0;
		String ruleName = "";
		String previousRuleName = "";
		try
		{
			for(int i = 0; i < listAllDiskRelated.size(); i++)
			{
				// A new empty list on each line, so a row is never built on top of an earlier one.
				hdParams = new java.util.ArrayList();
				val = ((String)listAllDiskRelated.get(i)).toUpperCase().trim();
				if(val.length() == 0)
					continue;
				// Header lines start an array section. "ARRAY STATUS:" lines are left to the
				// status branch.
				if(val.startsWith("NAME:") ||(val.startsWith("ARRAY ") &&(val.indexOf("STATUS:") == -1)))
				{
					java.util.StringTokenizer st = new java.util.StringTokenizer(val,":");
					// Example: "NAME: A1" gives ruleName "A1". A header without exactly one colon
					// keeps the whole line, such as "ARRAY 1".
					if(st.countTokens() == 2)
					{
						index = st.nextToken().length();
						ruleName = st.nextToken().trim();
						System.out.println("IbmDsArrayStsTest:  Info :"+ ruleName);
					}
					else
						ruleName = val;
					// Repeating the same name keeps adding to the current array; a new name
					// flushes the previous one.
					if(!previousRuleName.equals("") && !previousRuleName.equals(ruleName))
					{
						hdParams.add(new Double(diskStatus));
						if(totalCapacity <= 0)
							totalCapacity = usedCapacity + usablePercent;
						// Total is raised to the used capacity when used exceeds it.
						if(usedCapacity > totalCapacity)
							totalCapacity = usedCapacity;
						hdParams.add(new Double(totalCapacity));
						hdParams.add(new Double(usedCapacity));
						hdParams.add(new Double(usablePercent));
						if(diskhelper.debug)
							System.out.println("[IbmDsArrayStsTest].1111computeMeasures " + previousRuleName + " ==> " + hdParams);
						if((previousRuleName == null) || (previousRuleName.equals("")) || (hdParams == null) || (hdParams.size() <= 0))
						{
							;
						}else
						{
							// Example: "A1" is reported as "ARRAY_A1", while "ARRAY 1" is kept as
							// it is.
							if(previousRuleName.indexOf("ARRAY") == -1)
								previousRuleName = "ARRAY_" + previousRuleName;
							System.out.println("IbmDsArrayStsTest :Before addNew Measure :" + previousRuleName +"  Measures :"+ hdParams);
							addNewMeasure(previousRuleName, hdParams);
						}
					}
					previousRuleName = ruleName;
				}

				// Every non-status line, header lines included, falls through this chain and then
				// skips the status code below.
				if(!val.startsWith("ARRAY STATUS:") && !val.startsWith("STATUS:"))
				{
					if(val.startsWith("CAPACITY"))
					{
						try
						{
							// Example: "CAPACITY: 1,024.5 GB" gives 1024.5, and a TB anywhere on
							// the line multiplies it by 1024. A parse failure sets -5, which
							// counts as unset when the row is flushed.
							java.util.StringTokenizer st = new java.util.StringTokenizer(val," ");
							st.nextToken();
							data = st.nextToken().trim();
							if(data.indexOf(",") >-1)
								data = replace(data,",","");
							totalCapacity = Double.parseDouble(data);
							// the unit is looked up in the whole line
							if(val.indexOf("TB") >-1)
								totalCapacity *= 1024.0;
						}
						catch(Exception e)
						{
							System.out.println("[IbmDsArrayStsTest] Exception parsing total capacity : " + e.toString());
							totalCapacity = -5;
						}
					}
					// check for logical drive
					else if(val.startsWith("LOGICAL DRIVE") && val.endsWith("CAPACITY"))
					{
						// Lines after this header are read as logical drive rows until an
						// ASSOCIATED DRIVES or FREE line.
						ldFlag = true;
					}
					// check for associated disk
					else if(ldFlag && val.startsWith("ASSOCIATED DRIVES"))
					{
						ldFlag = false;
						usablePercent = 0;
					}
					// get the used capacity by each logical drive
					else if(ldFlag && !val.startsWith("FREE"))
					{
						try
						{
							// Each row is name, amount and unit. For example, "LD1 1.5 TB" adds
							// 1536 to usedCapacity and stores "LD1", the separator and "1.5 TB"
							// under the array name.
							java.util.StringTokenizer st = new java.util.StringTokenizer(val," ");
							String ldName = st.nextToken().trim();
							String useCap = st.nextToken().trim();
							if(useCap.indexOf(",") > -1)
								useCap = replace(useCap,",","");
							String useCapUnit = st.nextToken().trim();
							String useCapWithUnit = useCap + " " + useCapUnit;
							System.out.println("[IbmDsArrayStsTest] Inside !FREE useCap :" + useCap);
							double useCapDbl = Double.parseDouble(useCap);
							if(useCapUnit.indexOf("TB") >-1)
								useCapDbl *= 1024.0;
							usedCapacity += useCapDbl;

							// dtableInfo records which arrays already have a list, so the first
							// drive of an array starts a new one.
							if(!dtableInfo.contains(ruleName))
							{
								addDDInfo=new java.util.ArrayList();
								dtableInfo.add(ruleName);
							}
							addDDInfo.add(ldName+fieldSep+ useCapWithUnit);
							ddLogDrive.put(ruleName,addDDInfo);
						}
						catch(Exception e)
						{
							System.out.println("[IbmDsArrayStsTest] Exception parsing Ldev capacity : " + e.toString());
						}

					}
					else if(val.startsWith("FREE"))
					{
						//checking free capacity
						System.out.println("[IbmDsArrayStsTest] Inside  FREE  capacity:"+val);
						try
						{
							ldFlag = false;
							// Example: "FREE CAPACITY 300 GB" with a total of 1000 gives 30.0.
							// With no total yet, the total becomes used plus free.
							java.util.StringTokenizer st = new java.util.StringTokenizer(val," ");
							st.nextToken();
							st.nextToken();
							val = st.nextToken().trim();
							if(val.indexOf(",") >= 0)
								val = replace(val,",","");
							tmpVal = Double.parseDouble(val);
							if(st.hasMoreTokens() && st.nextToken().indexOf("TB") > -1)
								tmpVal *= 1024.0;
							if(totalCapacity <= 0)
								totalCapacity = usedCapacity + tmpVal;
							usablePercent = (tmpVal / totalCapacity) * 100;
						}catch(Exception e)
						{
							usablePercent = -5;
						}
					}
					continue;
				}

				// checking status
				usablePercent = 0;
				totalCapacity = 0;
				usedCapacity = 0.0;
				java.util.StringTokenizer st = new java.util.StringTokenizer(val,":");
				if(st.countTokens() == 2)
				{
					index = st.nextToken().length();
					status = st.nextToken().trim();
				}
				// Codes are OPTIMAL 1, ONLINE 2, DEGRADED 3, FAILED 4, OFFLINE 5 and anything else
				// 6. A status line without exactly one colon keeps the previous status text.
				if(status.equals("OPTIMAL"))
					diskStatus = 1.0;
				else if(status.equals("ONLINE"))
					diskStatus = 2.0;
				else if(status.equals("DEGRADED"))
					diskStatus = 3.0;
				else if(status.equals("FAILED"))
					diskStatus = 4.0;
				else if(status.equals("OFFLINE"))
					diskStatus = 5.0;
				else
					diskStatus = 6.0;

			}
			// Flushes the last array, which no later header would close.
			if(!previousRuleName.equals(""))
			{
				if(totalCapacity <= 0)
					totalCapacity = usedCapacity + usablePercent;
				if(usedCapacity > totalCapacity)
					totalCapacity = usedCapacity;
				hdParams.add(new Double(diskStatus));
				hdParams.add(new Double(totalCapacity));
				hdParams.add(new Double(usedCapacity));
				hdParams.add(new Double(usablePercent));
				if(diskhelper.debug)
					System.out.println("[IbmDsArrayStsTest].22222computeMeasures " + ruleName + " ==> " + hdParams);
				if((previousRuleName == null) || (previousRuleName.equals("")) || (hdParams == null) || (hdParams.size() <= 0))
				{
					;
				}else
				{
					if(previousRuleName.indexOf("ARRAY") == -1)
						previousRuleName = "ARRAY_" + previousRuleName;
					System.out.println("[IbmDsArrayStsTest].22222computeMeasures " + ruleName + " ==> " + hdParams);
					addNewMeasure(previousRuleName, hdParams);
				}
			}

		}
		catch (Exception e) {
			// write to log file
			e.printStackTrace();
			logToErrorFile("Error", "[IbmDsArrayStsTest].computeMeasures", e.toString());
		}
	}

	public void freeTest()
	{
		ddLogDrive=new java.util.Hashtable();
	}

	/**
	 * Replaces every occurrence working back from the end, so an edit never shifts a position
	 * still to be searched. Example: "1,024,000" with "," and "" gives "1024000".
	 */
	public static final String replace(String str, String toReplace,String replacement)
	{
		StringBuffer buffer = new StringBuffer(str);

		int replacementLength = toReplace.length();
		int currentIndex = str.length();
		while ((currentIndex = str.lastIndexOf(toReplace, currentIndex - 1)) > -1)
		{
			buffer.replace(currentIndex, currentIndex + replacementLength, replacement);
		}

		return buffer.toString();
	}

	/**
	 * Builds a test from the command-line arguments and runs one poll with an empty table.
	 */
	public static void main(String args[])
	{
		IbmDsArrayStsTest _Object = new IbmDsArrayStsTest(args);
		java.util.Hashtable Measures = new java.util.Hashtable();
		_Object.computeMeasures(Measures);
	}
}
