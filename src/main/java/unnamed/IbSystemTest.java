package unnamed;

class IbSystemTest extends EgSnmpGenericTest
{
	public IbSystemTest(String args[]) {
		super(args);
		// Four measures in a fixed order: cpu, disk, memory and the number taken from the product
		// string.
		setMeasureCount(4);
		snmpPortNo= getValueForParam("snmpPort");
		snmpVersion= getValueForParam("snmpVersion");
		community= getValueForParam("snmpCommunity");
		isNewDynamicInfoTest = true;
	}

	public void computeMeasures(java.util.Hashtable tableargs)
	{
		try {

			String oid1=".1.3.6.1.4.1.7779.3.1.1.2.1.8.1.1";  //cpu
			String oid2=".1.3.6.1.4.1.7779.3.1.1.2.1.8.2.1";  //disk
			String oid3=".1.3.6.1.4.1.7779.3.1.1.2.1.8.3.1";  //memory
			String oid4=".1.3.6.1.4.1.7779.3.1.1.2.1.1";  //Product_name(Version)
			String value1 = getMeasure( oid1);
			String value2 = getMeasure( oid2);
			String value3 = getMeasure( oid3);
			String value4 = getMeasure( oid4);
			if (value1 == null || value1.trim().length() == 0)
				value1 = "-5";
			if (value2 == null || value2.trim().length() == 0)
				value2 = "-5";
			if (value3 == null || value3.trim().length() == 0)
				value3 = "-5";

			// Keeps text from the first "+" up to the first "."; for "X+3.1" this gives "+3",
			// which parses as 3. If "." comes before "+", substring throws and no measures are
			// added.
			if(value4 != null && value4.trim().length() >0)
			{
				int begIndex = value4.indexOf("+");
				int lastIndex = value4.indexOf(".");
				if(begIndex >=0 && lastIndex >=0 )
				{
					value4 = value4.substring(begIndex,lastIndex);
				}
			}
			if(value4 == null || value4.length() == 0)
				value4 = "-5";

			java.util.ArrayList values = new java.util.ArrayList();
			values.add(new Double(value1));
			values.add(new Double(value2));
			values.add(new Double(value3));
			// A product string with no "+" or "." is kept unchanged and usually fails to parse, so
			// all four measures are lost.
			values.add(new Double(value4));
			System.out.println("[IbSystemTest]  value===>"+values);
			addNewMeasure(values);
		}

		catch (Exception e) {
			e.printStackTrace();
		}
	}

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
