/*
 * Reads one SNMP value for HA status and reports it as a single numeric measure. The constructor
 * takes port, version and community from the test parameters; computeMeasures calls getMeasure,
 * maps the text reply to a number, and adds it with addNewMeasure.
 */
package unnamed;

class IbHAStatusTest extends EgSnmpGenericTest
{
	boolean isFirst = true;
	public IbHAStatusTest(String args[]) {
		super(args);
		setMeasureCount(1);
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community= getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(java.util.Hashtable tableargs)
	{
		try {

			String oid1=".1.3.6.1.4.1.7779.3.1.1.2.1.13";
			// ha status
			String value1 = getMeasure(oid1);
			if (value1 == null || value1.trim().length() == 0)
				value1 = "-5";
			// Text replies map to 0 or 100, an empty reply gives -5 and numbers pass through. Any
			// other text makes new Double throw, so the catch prints it and adds no measure.
			if(value1.equalsIgnoreCase("Not Configured"))
				value1 = "0";
			if(value1.equalsIgnoreCase("Configured"))
				value1 = "100";
			java.util.ArrayList values = new java.util.ArrayList();
			values.add(new Double(value1));
			addNewMeasure(values);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the right side of the last row whose left side does not start with '.', or an empty
	 * string if the command fails or no row qualifies.
	 */
	public String getMeasure(String onlyOneOid) {

		boolean result=runSnmpCmdForOid(onlyOneOid);
		String var_name ="";
		String retVal="";
		try{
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
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return(retVal);
	}
}
