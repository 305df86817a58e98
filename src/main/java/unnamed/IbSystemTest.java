/*
 * Polls four SNMP values and adds them as one measure row in the order CPU, disk, memory, then a
 * number taken from the product text. getMeasure has no catch of its own, so a failure there, like
 * any parse failure, lands in the catch of computeMeasures and no row is added.
 */
package unnamed;

class IbSystemTest extends EgSnmpGenericTest
{
	public IbSystemTest(String args[]) {
		super(args);
		setMeasureCount(4);
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community= getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(java.util.Hashtable tableargs)
	{
		try {

			String cpuOid=".1.3.6.1.4.1.7779.3.1.1.2.1.8.1.1";  //cpu
			String diskOid=".1.3.6.1.4.1.7779.3.1.1.2.1.8.2.1";  //disk
			String memoryOid=".1.3.6.1.4.1.7779.3.1.1.2.1.8.3.1";  //memory
			String productOid=".1.3.6.1.4.1.7779.3.1.1.2.1.1";  //Product_name(Version)
			String cpuValue = getMeasure( cpuOid);
			String diskValue = getMeasure( diskOid);
			String memoryValue = getMeasure( memoryOid);
			String productVersion = getMeasure( productOid);
			// Empty replies become -5 so that each slot of the row stays filled.
			if (cpuValue == null || cpuValue.trim().length() == 0)
				cpuValue = "-5";
			if (diskValue == null || diskValue.trim().length() == 0)
				diskValue = "-5";
			if (memoryValue == null || memoryValue.trim().length() == 0)
				memoryValue = "-5";

			if(productVersion != null && productVersion.trim().length() >0)
			{
				// Takes the text from the first '+' up to the first '.'. For "X+8.1" that is "+8",
				// which new Double reads as 8.0. If '.' comes before '+', substring throws.
				int begIndex = productVersion.indexOf("+");
				int lastIndex = productVersion.indexOf(".");
				if(begIndex >=0 && lastIndex >=0 )
				{
					productVersion = productVersion.substring(begIndex,lastIndex);
				}
			}
			// Without both characters the full text is kept, and it must parse as a number.
			if(productVersion == null || productVersion.length() == 0)
				productVersion = "-5";

			java.util.ArrayList values = new java.util.ArrayList();
			values.add(new Double(cpuValue));
			values.add(new Double(diskValue));
			values.add(new Double(memoryValue));
			values.add(new Double(productVersion));
			System.out.println("[IbSystemTest]  value===>"+values);
			addNewMeasure(values);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the right side of the last row whose left side does not start with '.', or "" when the
	 * command fails.
	 */
	public String getMeasure(String onlyOneOid) {

		boolean result=runSnmpCmdForOid(onlyOneOid);
		String var_name ="";
		String retVal="";
		if(result)
		{
			for(int i=0; i<lhs.length;i++)
			{
				if(!lhs[i].startsWith("."))
				{
					var_name=lhs[i];
					retVal=rhs[i];

				}
			}
		}

		return(retVal);
	}
}
