package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class retrieves the measure value for  McAfee SMTP Proxy performance.
 * Class Operation/Functionality Detail:
 * The class is inherited from the EgSnmpGenericTest. It has one method to get the measure value.
 * There are 4 measure values.
 * For the computation of measure value it retrieves the snmp value using  getMeasure method.
 * Input Parameters :
 *  snmpPort :  to get the snmp port number.
 *  snmpVersion : to get the snmp version.
 *  snmpCommunity : to get the snmp community value.
 */

public class McfeeSMTProxyTest extends EgSnmpGenericTest
{
  /**
   * Divisor for turning a byte count into megabytes: 1024 * 1024 = 1048576.
   */
  double bytomb = 1024 * 1024;	
  private final static int Mcafee_SMTProxy_MEASURE_COUNT = 4;
  public McfeeSMTProxyTest(String [] args)
  {
    super(args);
    setMeasureCount(Mcafee_SMTProxy_MEASURE_COUNT);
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
    McfeeSMTProxyTest obj = new McfeeSMTProxyTest(params);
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
	  // The first three OIDs share a subtree and the fourth comes from subtree 4.2; the list below
	  // keeps this order.
	  double value1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.1.1.0");
      double value2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.1.2.0");
	  double value3=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.1.3.0");
      double value4=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.2.1.0");

  	  // Only the first value is converted to MB; zero or a failed read (-5) is reported as -5.
  	  if( value1 > 0 )
		    inbytes = value1/bytomb;
  	  else
  	       inbytes = -5;
 	  // Order must match the 4 measures set in the constructor.
 	  ArrayList al=new ArrayList();
	  al.add (new Double(inbytes));
	  al.add (new Double(value2));  
	  al.add (new Double(value3));  
	  al.add (new Double(value4));  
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
    // Stays -5 on SNMP failure or a parse failure; the last row wins.
    double dMeasureVal=-5;
	String err="";
	boolean bFlg=runSnmpCmdForOid(sOid);
   if (bFlg){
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
