/*
 * Fetches three SNMP values as text and turns them into one three-value measure with no
 * identifier. getMeasure returns the raw text of the last row, or an empty string on failure.
 * computeMeasures then scales the first value, and uses splitUnit to strip unit suffixes from the
 * other two, before converting all three to Double. -5 marks missing or unusable values
 * throughout, and the list order must match the measure count of three.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

class RADLBThroughputTest extends EgSnmpGenericTest
{
	private final static int RADLBTHROUGHPUTTEST_MEASURECOUNT = 3;
	
	public RADLBThroughputTest(String sArgs[])
	{
		super(sArgs);
		snmpPortNo   = getValueForParam("snmpPort");
		snmpVersion  = getValueForParam("snmpVersion");
		community    = getValueForParam("snmpCommunity");
		setMeasureCount(RADLBTHROUGHPUTTEST_MEASURECOUNT);
		isNewDynamicInfoTest = true;
	}
	 
	public void computeMeasures(Hashtable hTestParams)
	{
		try
		{
			String  sProcessorUtilization = ".1.3.6.1.4.1.1872.2.5.1.2.12.2";
			String  sNewConnection        = ".1.3.6.1.4.1.1872.2.5.1.2.12.4";
			String	sThroughput           = ".1.3.6.1.4.1.1872.2.5.1.2.12.6";
		
			
			String sProcessorUtilization_Show 	= getMeasure(sProcessorUtilization);
			String sNewConnection_Show = getMeasure(sNewConnection);  //Show CPS here
			String sThroughput_Show = getMeasure(sThroughput); //Show Mbps here
			
			double dProcessorUtilization = -5;
			if(sProcessorUtilization_Show == null || sProcessorUtilization_Show.trim().length() == 0)sProcessorUtilization_Show = "-5";
			else
			{
				try
				{
					// e.g. a reading of 16384 is reported as 16384 / 8192 = 2.0, while zero,
					// negative or unparseable readings give -5.
					double tempProcessorUtilization = Double.parseDouble(sProcessorUtilization_Show);
					if(tempProcessorUtilization <= 0)//condition for zero and -ve values
						dProcessorUtilization = -5;
					else	
						dProcessorUtilization = tempProcessorUtilization / 8192;
				}
				catch(Exception e)
    			{
					dProcessorUtilization = -5;
    			}
			}
			
			// default to -5 when nothing was returned, so that the Double constructor gets a number
			if(sNewConnection_Show == null || sNewConnection_Show.trim().length() == 0)sNewConnection_Show = "-5";
			if(sThroughput_Show == null || sThroughput_Show.trim().length() == 0)sThroughput_Show = "-5";
			
			// strip the unit from values like "<number> CPS" and "<number> Mbps"
			if(sNewConnection_Show.trim().endsWith("CPS"))sNewConnection_Show = splitUnit(sNewConnection_Show);
			if(sThroughput_Show.trim().endsWith("Mbps")) sThroughput_Show = splitUnit(sThroughput_Show);
			
			ArrayList measureList = new ArrayList();
			
			measureList.add(new Double(dProcessorUtilization));
			// new Double(String) parses the text, so "-5" becomes -5.0; text that is still not
			// numeric after unit stripping throws, and the outer catch logs it, so no measure list
			// is added in that run.
			measureList.add(new Double(sNewConnection_Show));
			measureList.add(new Double(sThroughput_Show));
			
			System.out.println(entity + ",measureList====>"+measureList);
			addNewMeasure(measureList);
			
		}
		catch (Exception e)
		{
			logToErrorFile("Error:", entity + ",error occur in computeMeasure", e.toString());
			e.printStackTrace();
		}

	}
	
	private String splitUnit(String sMeasSplit)
	{
		// Splits on whitespace: "250 CPS" has two tokens and returns "250", while any other token
		// count, such as "1 000 Mbps", leaves the label empty and returns "-5".
		StringTokenizer strtok = new StringTokenizer(sMeasSplit);
		String virtualServerLabel = "";
		String virtualServerIp = "";
		if(strtok.countTokens() == 2)
		{
			virtualServerLabel = strtok.nextToken();
			strtok.nextToken();
		}
		
		if(virtualServerLabel == null || virtualServerLabel.trim().length() == 0)virtualServerLabel="-5";
		return virtualServerLabel;
	}

	private String  getMeasure(String sMeasureOid)
	{
		// Only the last row's rhs survives the loop; a failed query returns "", which the caller
		// turns into "-5".
		boolean resultFlag = runSnmpCmdForOid(sMeasureOid);
		String sMeasData = "";
		if (resultFlag)
		{
			for (int i=0; i < lhs.length; i++)
			{   
				sMeasData = rhs[i];
			}	
		}
		return sMeasData;
	}
	public static void main(String[] args)
	{ 
		RADLBThroughputTest tcmPublicInfo = new RADLBThroughputTest(args); 
		try
		{    
			Hashtable htDummy = new Hashtable();
			tcmPublicInfo.computeMeasures(htDummy);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		} 
	}

}
