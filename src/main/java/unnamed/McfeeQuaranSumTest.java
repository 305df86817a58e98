package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * This class retrieves the measure value for McAfee Quarantine Production Summary  performance details Inbound and Outbound.
 * Class Operation/Functionality Detail:
 * The class is inherited from the EgSnmpGenericTest. It has one method to get the measure value.
 * There are 3 measure values.
 * For the computation of measure value it retrieves the snmp value using  getMeasure method.
 * Input Parameters :
 *  snmpPort :  to get the snmp port number.
 *  snmpVersion : to get the snmp version.
 *  snmpCommunity : to get the snmp community value.
 */

public class McfeeQuaranSumTest extends EgSnmpGenericTest
{
  /**
   * curHash and preHash key per-direction samples by descriptor; deltas need the previous run's
   * map.
   */
  private final static int Mcafee_QuarantineSummary_MEASURECOUNT = 3;
  Hashtable curHash= new Hashtable();
  Hashtable preHash= new Hashtable();
 public McfeeQuaranSumTest(String [] args)
  {
    super(args);
    setMeasureCount(Mcafee_QuarantineSummary_MEASURECOUNT);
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
    McfeeQuaranSumTest obj = new McfeeQuaranSumTest(params);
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
     curHash= new Hashtable();
     String direction="";
	 // Indexes 6 and 7 select the two directions in the OID, and each is stored under its own
	 // descriptor key.
	 for (int i=6;i<=7;i++){
	  double value1=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4." + i + ".52.0");
      double value2=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4." + i + ".53.0");
	  double value3=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4." + i + ".54.0");
      ArrayList al=new ArrayList();
	  al.add (new Double(value1));
	  al.add (new Double(value2));  
	  al.add (new Double(value3));  
      direction = "";
	  if (i==6)
         direction = "InBoundSummary";
      else 
		 direction = "OutBoundSummary";
	   curHash.put(direction,al);
	}
	if(curHash!=null && !curHash.isEmpty() && curHash.size()>0){
      Enumeration echash=curHash.keys();
      while(echash.hasMoreElements()){
       String key=(String)echash.nextElement();
       ArrayList al1= (ArrayList)curHash.get(key);
       // On the first run preHash is empty and every key reports -5.
       if(preHash!= null && !preHash.isEmpty() && preHash.size()>0 ){
       ArrayList al0= (ArrayList)preHash.get(key);

		// Deltas since the previous run per direction. A negative value follows a counter reset.
		double c1=((Double)al1.get(0)).doubleValue();
		double c2=((Double)al1.get(1)).doubleValue();
        double c3=((Double)al1.get(2)).doubleValue();

		double p1=((Double)al0.get(0)).doubleValue();
		double p2=((Double)al0.get(1)).doubleValue();
		double p3=((Double)al0.get(2)).doubleValue();

		double inbytesUnscan  = -5 ; 
		double inbytesVirus = -5 ;
        double outDeny = -5 ;

		if (c1 != -5 && p1 != -5) inbytesUnscan =  c1 - p1 ;
		if (c2 != -5 && p2 != -5) inbytesVirus = c2 - p2;
		if (c3 != -5 && p3 != -5) outDeny =  c3 - p3 ;

		ArrayList al2=new ArrayList();
		al2.add (new Double(inbytesUnscan));
	    al2.add (new Double(inbytesVirus));  
	    al2.add (new Double(outDeny));

  	    // Results are reported per descriptor, so the keys must stay the same from run to run for
  	    // the deltas to line up.
  	    addNewMeasure (key,al2);
	  }
	  else{
	    ArrayList al3=new ArrayList();
	    al3.add (new Double(-5));
	    al3.add (new Double(-5));
	    al3.add (new Double(-5));

  	    addNewMeasure (key,al3);
	   }
	}
	   // Replaced only after every key was reported; an exception midway keeps the old sample.
	   preHash=curHash;
     } 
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
