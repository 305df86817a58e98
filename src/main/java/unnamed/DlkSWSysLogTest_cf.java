/*
 * Reads four scalar SNMP values and reports them as text measures rather than numbers. The first
 * value shows as "Yes" for "1" and "No" for "2". When it is "2", the third and fourth values are
 * replaced by "-" before any mapping. The other three values pass through changeMyValue, which
 * turns a number from 0 to 8 into a severity name. getMeasure returns "-" when a query fails or
 * returns nothing, so no slot is null.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class DlkSWSysLogTest_cf extends EgSnmpGenericTest{
	 /**
	 * Reads the SNMP port, version and community from the test parameters
	 */
	public DlkSWSysLogTest_cf(String [] args){
		super(args);
		setConfigInfoTestFlag(false);
		snmpPortNo 	= getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community 	= getValueForParam("snmpCommunity");
		// Four matches the four strings added in computeMeasures.
		setMeasureCount(DLKSWSYSLOGTEST_MEASURECOUNT);
	}

	// declaring constants
	private static final int DLKSWSYSLOGTEST_MEASURECOUNT = 4;

	/**
	 * main function for testing
	 *
	 * @param args command line arguments
	 */
	public static void main( String args[] ){
		DlkSWSysLogTest_cf o = new  DlkSWSysLogTest_cf(args);	
		o.computeMeasures(new Hashtable());
	}
	/**
	*Method to collect the measure data
	*
	*/
	public void computeMeasures(Hashtable pTable)	{

			String myoid = ".1.3.6.1.4.1.171.10.94.89.89.82.2.1";
			String myoid1 = ".1.3.6.1.4.1.171.10.94.89.89.82.2.2";
			String myoid2 = ".1.3.6.1.4.1.171.10.94.89.89.82.2.3";
			String myoid3 = ".1.3.6.1.4.1.171.10.94.89.89.82.2.4";

			String str = null;
			String str1 = null;
			String str2 ="";
			String str3 ="";
			try{
				str = getMeasure(myoid);
				str1 = getMeasure(myoid1);
				str2 = getMeasure(myoid2);
				str3 = getMeasure(myoid3);
				// This check must run before the Yes/No rewrite, because afterwards str no longer
				// equals "2".
				if (str.trim().equals("2")){
					str2 = "-";
					str3 = "-";
				}
				if (str.trim().equals("1")){
					str = "Yes";
				}else if (str.trim().equals("2")){
					str = "No";
				}
				// A "-" input, whether from getMeasure or from the override above, fails parsing
				// in changeMyValue and stays "-".
				str1 = changeMyValue(str1);

				str2 = changeMyValue(str2);

				str3 = changeMyValue(str3);

ArrayList measureList = new ArrayList();
				measureList.add(str);
				measureList.add(str1);
				measureList.add(str2);
				measureList.add(str3);
				System.out.println(entity+"measureList===>,"+measureList);
				addNewMeasure(measureList);
		    	}catch(Exception e){
			 	 logToErrorFile("Error:" ,entity+",error occur in the computeMeasure",e.toString());
			 	 e.printStackTrace();
		    	}
	}

	/**
	 * Maps a numeric level to its severity name; non-numeric values become "-"
	 */
	private String changeMyValue(String s){
		try{
			int myInt = Integer.parseInt(s);
			ArrayList sevLevels = new ArrayList(9);
			sevLevels.add("Emergency");
			sevLevels.add("Alert");
			sevLevels.add("Critical");
			sevLevels.add("Error");
			sevLevels.add("Warning");
			sevLevels.add("Notice");
			sevLevels.add("Info");
			sevLevels.add("Debug");
			sevLevels.add("Not active");

			if ( myInt <= sevLevels.size()-1 )	{
				s = (String)sevLevels.get(myInt);
			}
		}catch(Exception e){
			s = "-";
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Method to get the value for the query Oid
	 *
	 * @param queryOid query OID
	 */
	private String getMeasure(String queryOid)	{
		String str = null;
		boolean flag = runSnmpCmdForOid(queryOid);

		if (flag) {
			for ( int i = 0; i < lhs.length; i++ ) {
				if ( !lhs[i].startsWith(".") ){
					if ((rhs[i]!=null) && (rhs[i].trim().length() > 0)){
						str = rhs[i];
					}else {
						str = "-";
					}
				}
			}
		}
		if ( (str == null) || (str.trim().length() == 0) )
			str = "-";
		return str;
	}

}
