/*
 * Polls one SNMP OID and reports its numeric value as the single CPU status measure. The
 * constructor copies the SNMP port, version and community from the test arguments. computeMeasures
 * calls getMeasure, which runs the SNMP query and parses the returned value; a failed query, an
 * unparsable value or a negative value is reported as -5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * SNMP based CPU status test
 * extends EgSnmpGenericTest
 * */
class MPCPUStatusTest extends EgSnmpGenericTest
{

	private static final int MPCPUTEST_MEASURE = 1;

	/**
	 * Constructor
	 * @param _args test arguments
	 * */
	public MPCPUStatusTest(String[] _args)
	{
		super(_args);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		setMeasureCount(MPCPUTEST_MEASURE);
		isNewDynamicInfoTest=true;
	}

	public void computeMeasures(Hashtable configurationHT)
	{
		try
		{
			double currData = getMeasure(".1.3.6.1.4.1.5651.3.20.1.1.3.1.0");
			// Any negative reading, not only the -5 default, is normalised to -5.
			if(currData < 0)
				currData = -5;
			ArrayList currList = new ArrayList();
			currList.add(new Double(currData));
			addNewMeasure(currList);
		 }
		catch(Exception e)
		{
			logToErrorFile("Error:",entity+",Error occur in compute measure",e.toString());
			e.printStackTrace();
		}
	}
	public double getMeasure(String var)
	{
		boolean resultFlag = runSnmpCmdForOid(var);
		double temp = -5;
		String name = "";
		if (resultFlag==true)
		{
			// Each iteration overwrites temp, so the value of the last returned row wins; if that
			// row does not parse, the result is -5 even when earlier rows parsed.
			for (int i=0; i < lhs.length; i++)
			{
				String fds_var = rhs[i];
				try
				{
					temp = Double.parseDouble(fds_var);	
				}
				catch(Exception e)
				{
					temp = -5;
				}
			}
		}
		return temp;
	}
	public static void main(String args[])
	{
		String[] _args={"-host","192.168.8.247","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};

		MPCPUStatusTest nhcptest = new MPCPUStatusTest(_args);
		nhcptest.computeMeasures(new Hashtable());
	}
}
