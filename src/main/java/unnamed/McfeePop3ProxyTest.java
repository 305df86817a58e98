package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class retrieves the measure value for  McAfee-POP3Proxy performance details.
 * Class Operation/Functionality Detail:
 * The class is inherited from the EgSnmpGenericTest. It has one method to get the measure value.
 * There are 3 measure values.
 * For the computation of measure value it retrieves the snmp value using  getMeasure method.
 * Input Parameters :
 *  snmpPort :  to get the snmp port number.
 *  snmpVersion : to get the snmp version.
 *  snmpCommunity : to get the snmp community value.
 */

public class McfeePop3ProxyTest extends EgSnmpGenericTest
{
  /**
   * Divisor for turning a byte count into megabytes: 1024 * 1024 = 1048576, so 3145728 bytes
   * becomes 3.0.
   */
  double bytomb = 1024 * 1024;	
  private final static int Mcafee_Pop3Proxy_MEASURE_COUNT = 3;
  public McfeePop3ProxyTest(String [] args)
  {
    super(args);
    setMeasureCount(Mcafee_Pop3Proxy_MEASURE_COUNT);
    snmpPortNo = getValueForParam("snmpPort");
    snmpVersion = getValueForParam("snmpVersion");
    community = getValueForParam("snmpCommunity");
    isNewDynamicInfoTest = true;
  }
  public static void main(String[] args)
  {
    String [] params={
	    "-host","192.168.8.247",
	    "-port" , "NULL",
	    "snmpPort", "161" , 
	    "snmpversion" , "v1",
	    "snmpCommunity" , "public"};
    McfeePop3ProxyTest obj = new McfeePop3ProxyTest(params);
    Hashtable ht = new Hashtable();
    obj.computeMeasures(ht);
  }
  /**
   * The method is used to compute measure values . It will be called every time the scheduler
   * runs the tests.
   * Returns: void
   */
  @Override
  public void computeMeasures(Hashtable params)
  {
    try
    {
	  double inbytes = -5;
	  double outbytes = -5;
	  double inbytesUnscan = -5.0;

	  // Each read returns -5 when the SNMP call fails or its text does not parse as a number, so
	  // -5 is the sentinel for "no value".
	  double value1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.1.1.0");
      double value2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.1.2.0");
	  double value3=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.5.1.3.0");
      

  	  // Only the first value is scaled to megabytes; a count of zero is reported as -5 rather than
  	  // 0.
  	  if( value1 > 0 )
  	   inbytes = value1/bytomb;
  	  else
  	   inbytes = -5;
	   
	  ArrayList al=new ArrayList();
	  // List order must match the measure order set by the measure count of 3.
	  al.add (new Double(inbytes));
	  al.add (new Double(value2));  
	  al.add (new Double(value3));  
	  addNewMeasure (al);

  } catch (Exception ex)
  {
	logToErrorFile("Error :",entity+",error occured in computeMeasure",ex.toString());
    ex.printStackTrace();
  }
}

/**
   * The method is used to get the measure value from the SNMP result.
   * @param sOid the OID to query
   * @return double
   */
  public double getMeasure(String sOid)
  {
    // Stays -5 when runSnmpCmdForOid reports failure or the result arrays are empty.
    double dMeasureVal=-5;
	String err="";
	boolean bFlg=runSnmpCmdForOid(sOid);
   if (bFlg){
	// Every row is parsed and the last one wins, so with several rows only the final value is
	// returned.
	for (int k=0; k<lhs.length;k++){
	  String sRhs=rhs[k];
	 try {
	  dMeasureVal=Double.parseDouble(sRhs);
	} catch(Exception e){
	  dMeasureVal=-5;
	  logToErrorFile("Error :",entity+",error occured in getMeasure",e.toString());
      e.printStackTrace();
	}
   } // end of for loop
 } // end of if bFlg
   return dMeasureVal;
 }

}
