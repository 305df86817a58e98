/*
 * Walks one SNMP subtree and reports two measures: the number of set flags in the output-state
 * string and in the abnormal-state string. getFlagNos turns each quoted bit string into the
 * 1-based positions of its '1' characters. Those lists are kept in ddoutState and ddabnormal,
 * which UpsAlertTest_DD reads after computeMeasures has run.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class UpsAlertTest extends EgSnmpGenericTest
{
	
	private static String startOid=".1.3.6.1.4.1.318.1.1.1.11";

	private static int numMeasures = 2;
	public ArrayList ddoutState = new ArrayList();
	public ArrayList ddabnormal = new ArrayList();
	/**
	 * @param args entity type , report type (equipment type)
	 */
	public UpsAlertTest(String[] args)
	{
		super(args);
		setMeasureCount(numMeasures);
	}

	public void computeMeasures(Hashtable h)
	{

		// Reset on each call so the detail lists never carry flags from an earlier poll; if the
		// walk reports failure they stay empty and no measure is added.
		ddoutState =   new ArrayList();
		ddabnormal =   new ArrayList();

		boolean success=false;
		int dummyVal = -5;
		int outState = dummyVal;
		int abNormal = dummyVal;
		String strOutVal = String.valueOf(dummyVal);
		String strAbNormal = String.valueOf(dummyVal);
	
		Object flist = null;

		
		try{
					
		 	try {
                  success=runSnmpCmdForOid(startOid);//run one snmp walk command
		 	  System.out.println("snmp walk result ===> "+success);
                  if(!success)
                  return;
                  
              } catch (Exception ex2){
                        ex2.printStackTrace();
              }
              // store set of values
             
			       for(int i = 0 ; i < lhs.length; i++)
                   {
                   lhs[i] = lhs[i].trim();
					  
					   // Index prefixes select the two strings; if several entries share a prefix,
					   // the last one decides the count. A string never seen leaves its measure at
					   // -5.
					   if(lhs[i].startsWith("1.1"))// from out state walk of OID
							{
								String sOutState = rhs[i];
								System.out.println("outState value ===> "+sOutState );
								ddoutState=getFlagNos(sOutState);
								outState=ddoutState.size();
								
							}
							else if(lhs[i].startsWith("2.1"))// from abnormal state walk of OID
							{
								String sAbnormal= rhs[i];
								System.out.println("abNormal value ===> "+sAbnormal);
								ddabnormal=getFlagNos(sAbnormal);
								abNormal=ddabnormal.size();
								
								
								
							}

                 }	 
              
              ArrayList measList = new ArrayList();
		   	   measList.add(new Double(outState));//out state
		       measList.add(new Double(abNormal));//ab normal state
			   addNewMeasure(measList);
			   System.out.println(""+"[UpsAlertTest].computeMeasures()"+" ==>Measure List "+measList);
			   System.out.println(""+"[UpsAlertTest].computeMeasures()"+" ==>DD Measures Output State "+ddoutState);
		 	   System.out.println(""+"[UpsAlertTest].computeMeasures()"+" ==>DD Measures Abnormal State"+ddabnormal);
		} catch(Exception e){
        e.printStackTrace();
		}
		
	}

		/**
		 * Scans the text between the first and last double quote, or the whole string if it has no
		 * quotes. For "0101" the result is [2, 4], so the count reported is 2.
		 */
		public ArrayList getFlagNos(String statusTemp)
		{
		int firstIdx = statusTemp.indexOf("\"");
		int lastIdx = statusTemp.lastIndexOf("\"");
		if(firstIdx > -1 && lastIdx > -1)
			statusTemp = statusTemp.substring(firstIdx + 1, lastIdx);
		ArrayList flagNos= new ArrayList();
		int flagNo = 1;
		for(int i = 0; i < statusTemp.length(); i++)
			{
			if(statusTemp.charAt(i) == '1')
			{
				flagNos.add(new Integer(flagNo));
			}	
			flagNo++;	
			}	
		 System.out.println("Flag Values ==> "+ flagNos);	
		return flagNos;
		
		}

	public static void main(String[] args)
	{
		
	 	UpsAlertTest tst = new UpsAlertTest(args);
		tst.computeMeasures(new Hashtable());
		
	}
	
}
