package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class retrieves the measure value for  McAfee-SMTP Protocol detection and re-direction status.
 * Class Operation/Functionality Detail:
 * The class is inherited from the EgSnmpGenericTest. It has one method to get the measure value.
 * There are 3 measure values.
 * For the computation of measure value it retrieves the snmp value using  getMeasure method.
 * Input Parameters :
 *  snmpPort :  to get the snmp port number.
 *  snmpVersion : to get the snmp version.
 *  snmpCommunity : to get the snmp community value.
 */

public class McfeeSMTPDetectTest extends EgSnmpGenericTest
{
  /**
   * Previous sample kept across scheduler runs so that each run reports the change since the last
   * one.
   */
  private ArrayList curList = new ArrayList();
  private ArrayList preList = new ArrayList();
  private final static int Mcafee_SMTPDetect_MEASURE_COUNT = 3;
  public McfeeSMTPDetectTest(String [] args)
  {
    super(args);
    setMeasureCount(Mcafee_SMTPDetect_MEASURE_COUNT);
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
    McfeeSMTPDetectTest obj = new McfeeSMTPDetectTest(params);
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
      // The three readings come from different subtrees (4.3, 4.4 and 4.5); failures arrive as -5
      // and a delta with -5 on either side is reported as -5.
      double value1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.3.1.0");
      double value2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.4.1.0");
	  double value3=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.5.1.0");

      curList = new ArrayList();
      curList.add (new Double(value1));
      curList.add (new Double(value2));
	  curList.add (new Double(value3));

	  if(curList!=null && curList.size()>0) {
	   // The first run has no previous sample and reports -5 for all three measures.
	   if(preList!=null && preList.size()>0) { 
		double c1=((Double)curList.get(0)).doubleValue();
		double c2=((Double)curList.get(1)).doubleValue();
        double c3=((Double)curList.get(2)).doubleValue();
		double p1=((Double)preList.get(0)).doubleValue();
		double p2=((Double)preList.get(1)).doubleValue();
		double p3=((Double)preList.get(2)).doubleValue();

		double inbytesUnscan  = -5 ; 
		double inbytesVirus = -5 ;
        double outDeny = -5 ;

		// Change per interval: 40 now and 25 before gives 15.
		if (c1 != -5 && p1 != -5) inbytesUnscan =  c1 - p1 ;
		if (c2 != -5 && p2 != -5) inbytesVirus = c2 - p2;
		if (c3 != -5 && p3 != -5) outDeny =  c3 - p3 ;

		ArrayList al=new ArrayList();
		al.add (new Double(inbytesUnscan));
	    al.add (new Double(inbytesVirus));  
	    al.add (new Double(outDeny));

  	    addNewMeasure (al);
	  }
	  else{
	    ArrayList al1=new ArrayList();
	    al1.add (new Double(-5));
	    al1.add (new Double(-5));
	    al1.add (new Double(-5));

  	    addNewMeasure (al1);
	  }
	    // Saved only after reporting, so the next run compares against this sample.
	    preList=curList;
       }
  } catch (Exception ex)
  {
	 logToErrorFile("Error :",entity+" ,error occured in computeMeasure",ex.toString());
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
