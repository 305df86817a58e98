package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class retrieves the measure value for  McAfee Quarantine performance.
 * Class Operation/Functionality Detail:
 * The class is inherited from the EgSnmpGenericTest. It has one method to get the measure value.
 * There are 8 measure values.
 * For the computation of measure value it retrieves the snmp value using  getMeasure method.
 * Input Parameters :
 *  snmpPort :  to get the snmp port number.
 *  snmpVersion : to get the snmp version.
 *  snmpCommunity : to get the snmp community value.
 */

public class McfeeQuaranPartTest extends EgSnmpGenericTest
{
  /**
   * Divisor for turning a byte count into megabytes: 1024 * 1024 = 1048576.
   */
  double bytomb = 1024 * 1024;	
  private final static int Mcafee_QuaPart_MEASURE_COUNT = 8;
  public McfeeQuaranPartTest(String [] args)
  {
    super(args);
    setMeasureCount(Mcafee_QuaPart_MEASURE_COUNT);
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
    McfeeQuaranPartTest obj = new McfeeQuaranPartTest(params);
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
      double  outbytesUnscan = -5.0;
      // The first two values form one total/part pair and the last two form another, and each pair
      // is checked on its own.
      double value1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.19");
	  double value2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.18");
      double value3=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.22");
	  double value4=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.21");
  	  
	   // The total must be positive so the percentage below never divides by zero; a -5 part fails
	   // the >= 0 test.
	   if(value1 >0 && value2 >=0)
       {	    
		 // Unscanned amount in MB: total 2097152 and part 1048576 give 1.0.
		 inbytesUnscan = (value1 - value2)/bytomb ;
		 outbytesUnscan = (value2/value1)*100 ;
		 // Raw values are converted to MB only after the ratio has used the unscaled numbers. A
		 // zero part still has its total converted to MB.
		 value1= value1/bytomb;
		 value2= value2/bytomb;
       }
      else 
         { 
		  // When the pair is invalid, both raw values are also reported as -5.
		  value1=-5;
		  value2=-5;
		  outbytesUnscan = -5 ;
		  inbytesUnscan = -5;
		 }


		double inbytesVirus  = -5.0;
		double outbytesVirus = -5.0;

	   if(value3 >0 && value4 >=0)
       {	    
		 // Unlike the first pair, this difference is not scaled to MB.
		 inbytesVirus = value3 - value4;
		 outbytesVirus = (value4/value3)*100 ;
       }
      else 
         { 
		  value3=-5;
		  value4=-5;
		  outbytesVirus = -5 ;
		  inbytesVirus = -5;
		 }

     
	  // Order must match the 8 measures: total, part, difference, percent, once for each pair.
	  ArrayList al=new ArrayList();
	  al.add (new Double(value1));
	  al.add (new Double(value2));  
	  al.add (new Double(inbytesUnscan));  
	  al.add (new Double(outbytesUnscan));
	  al.add (new Double(value3));
	  al.add (new Double(value4));  
	  al.add (new Double(inbytesVirus));  
	  al.add (new Double(outbytesVirus));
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
