package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class retrieves the measure value for McAfee Scan Direction performance Statistic.
 * Class Operation/Functionality Detail:
 * The class is inherited from the EgSnmpGenericTest. It has one method to get the measure value.
 * There are 8 measure values.
 * For the computation of measure value it retrieves the snmp value using  getMeasure method.
 * Input Parameters :
 *  snmpPort :  to get the snmp port number.
 *  snmpVersion : to get the snmp version.
 *  snmpCommunity : to get the snmp community value.
 */

public class McfeeScandirparTest extends EgSnmpGenericTest
{
  /**
   * Divisor for turning a byte count into megabytes: 1024 * 1024 = 1048576.
   */
  double bytomb = 1024 * 1024;	
  private final static int Mcafee_Scandir_MEASURE_COUNT = 8;
  public McfeeScandirparTest(String [] args)
  {
    super(args);
    setMeasureCount(Mcafee_Scandir_MEASURE_COUNT);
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
    McfeeScandirparTest obj = new McfeeScandirparTest(params);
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
      // OIDs 25/24 and 28/27 form two total/part pairs.
      double value1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.25");
	  double value2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.24");
      double value3=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.28");
	  double value4=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.3.1.27");
  	  
	   // A positive total keeps the percentage from dividing by zero; otherwise all four figures
	   // for the pair become -5.
	   if(value1 >0 && value2 >=0)
       {	    
		 // (total - part) in MB; 3145728 - 1048576 gives 2.0.
		 inbytesUnscan = (value1 - value2)/bytomb ;
		 outbytesUnscan = (value2/value1)*100 ;
		 // Conversion to MB happens after the ratio so that the percentage uses raw counts.
		 value1= value1/bytomb;
		 value2= value2/bytomb;
       }
      else 
         { 
		  value1=-5;
		  value2=-5;
		  outbytesUnscan = -5 ;
		  inbytesUnscan = -5;
		 }


		double inbytesVirus  = -5.0;
		double outbytesVirus = -5.0;

	   if(value3 >0 && value4 >=0)
       {	    
		 // This difference stays unscaled, unlike the first pair.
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
