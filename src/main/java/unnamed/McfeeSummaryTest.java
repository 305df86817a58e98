/*
 * Reports the per-poll change of eight SNMP counters for two branches, keyed "InBoundSummary" and
 * "OutBoundSummary". Each poll reads the current values into curHash, subtracts the lists kept in
 * preHash from the poll before, and calls addNewMeasure once per key. preHash is replaced only
 * after every key is reported, so the first poll has no baseline and reports -5.0 for everything.
 * The instance has to be reused across polls to keep that baseline.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class McfeeSummaryTest extends EgSnmpGenericTest{

	private static final int Mcafee_summary_MEASURE_COUNT = 8;
	/**
	 * curHash holds the raw readings of the running poll; preHash holds the readings of the last
	 * poll that finished without an exception, keyed the same way.
	 */
	Hashtable curHash= new Hashtable();
	Hashtable preHash = new Hashtable();
	public McfeeSummaryTest(String args[]){
		super(args);
		setMeasureCount(Mcafee_summary_MEASURE_COUNT);
		snmpPortNo= getValueForParam( "snmpPort");
		snmpVersion= getValueForParam( "snmpVersion");
		community= getValueForParam( "snmpCommunity"); 
		isNewDynamicInfoTest = true;
	}

	public static void main(String args[]){
		
		String arg[] = {"-host","192.168.8.247", "-port","NULL","snmpPort","161","snmpversion","v1","snmpCommunity","public"};
		
		McfeeSummaryTest m = new McfeeSummaryTest(arg);
		Hashtable params =new Hashtable();
	
		m.computeMeasures(params);

		
	}

	public void computeMeasures(Hashtable params) {
		try{
			
		    curHash = new Hashtable();    
		    double tempACDD = 0.0,tempNBPPEAD =0.0,tempMSEAD = 0.0,tempMOA = 0.0,tempMOMC = 0.0,tempMOTSM=0.0,tempMIA=0.0,tempMID =0.0;
		    // OID branch 6 becomes the "InBoundSummary" key and branch 7 becomes
		    // "OutBoundSummary". Both use the same eight leaf suffixes, read in the order 1, 4,
		    // 22, 50, 51, 52, 2, 3.
		    for(int i= 6;i<=7;i++){
		    	    tempACDD = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".1.0");
					tempNBPPEAD = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".4.0");
					tempMSEAD = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".22.0");
					tempMOA = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".50.0");
					tempMOMC = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".51.0");
					tempMOTSM = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".52.0");
					tempMIA = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".2.0");
					tempMID = getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4."+i+".3.0");
				
				// The position in this list is the measure order, and the subtraction below reads
				// the lists back by the same indexes 0 to 7.
				ArrayList curList = new ArrayList();
				curList.add(new Double(tempACDD));
				curList.add(new Double(tempNBPPEAD));
				curList.add(new Double(tempMSEAD));
				curList.add(new Double(tempMOA));
				curList.add(new Double(tempMOMC));
				curList.add(new Double(tempMOTSM));
				curList.add(new Double(tempMIA));
				curList.add(new Double(tempMID));
				
				String s="";
				if(i==6) s = "InBoundSummary";
					else s = "OutBoundSummary";
				curHash.put(s, curList);
		    }
				
			if(curHash == null || curHash.isEmpty() || curHash.size() <= 0) 
				return;
		 
			 // Hashtable enumeration order is not specified, so the two keys can be reported in
			 // either order.
			 Enumeration e = curHash.keys();
			 while(e.hasMoreElements()){
				 String interFace = (String)e.nextElement();
				 ArrayList curList = (ArrayList)curHash.get(interFace);
				 
				 // With no previous poll there is nothing to subtract from. Every key gets eight
				 // -5.0 values, and the baseline is stored after the loop.
				 if(preHash == null || preHash.isEmpty() || preHash.size() <= 0){
					 ArrayList listTemp = new ArrayList();
					 listTemp.add( new Double(-5.0));
					 listTemp.add( new Double(-5.0));
					 listTemp.add( new Double(-5.0));
					 listTemp.add( new Double(-5.0));
					 listTemp.add( new Double(-5.0));
					 listTemp.add( new Double(-5.0));
					 listTemp.add( new Double(-5.0));
					 listTemp.add( new Double(-5.0));
					 
					 addNewMeasure(interFace, listTemp);
					 continue;
				 }
				 ArrayList preList =(ArrayList) preHash.get(interFace);
				 
				 
				 double CtempACDD = ((Double)curList.get(0)).doubleValue();
				 double CtempNBPPEAD = ((Double)curList.get(1)).doubleValue();
				 double CtempMSEAD = ((Double)curList.get(2)).doubleValue();
				 double CtempMOA = ((Double)curList.get(3)).doubleValue();
				 double CtempMOMC = ((Double)curList.get(4)).doubleValue();
				 double CtempMOTSM = ((Double)curList.get(5)).doubleValue();
				 double CtempMIA = ((Double)curList.get(6)).doubleValue();
				 double CtempMID = ((Double)curList.get(7)).doubleValue();
				 
				
				 double PtempACDD = ((Double)preList.get(0)).doubleValue();
				 double PtempNBPPEAD = ((Double)preList.get(1)).doubleValue();
				 double PtempMSEAD = ((Double)preList.get(2)).doubleValue();
				 double PtempMOA = ((Double)preList.get(3)).doubleValue();
				 double PtempMOMC = ((Double)preList.get(4)).doubleValue();
				 double PtempMOTSM = ((Double)preList.get(5)).doubleValue();
				 double PtempMIA = ((Double)preList.get(6)).doubleValue();
				 double PtempMID = ((Double)preList.get(7)).doubleValue();
				
				 
				 // A measure stays -5.0 when its current or previous reading is -5.0 (unavailable).
				 double tempACDD1 = -5.0 , tempNBPPEAD1 =-5.0,tempMSEAD1 = -5.0,tempMOA1 = -5.0,tempMOMC1 = -5.0,tempMOTSM1=-5.0,tempMIA1=-5.0,tempMID1 =-5.0;
				 
				 // The change is the current reading minus the previous one. For example, current
				 // 120 and previous 100 give 20. If either side is -5.0, the result stays -5.0.
				 tempACDD1 = (CtempACDD == -5.0 || PtempACDD == -5.0) ? -5.0 : CtempACDD - PtempACDD;
				 tempNBPPEAD1 = (CtempNBPPEAD == -5.0 || PtempNBPPEAD == -5.0) ? -5.0 : CtempNBPPEAD - PtempNBPPEAD;
				 tempMSEAD1 = (CtempMSEAD == -5.0 || PtempMSEAD == -5.0) ? -5.0 : CtempMSEAD - PtempMSEAD;	 
				 tempMOA1 = (CtempMOA == -5.0 || PtempMOA == -5.0) ? -5.0 : CtempMOA - PtempMOA;
				 tempMOMC1 = (CtempMOMC == -5.0 || PtempMOMC == -5.0) ? -5.0 : CtempMOMC - PtempMOMC;
				 tempMOTSM1 = (CtempMOTSM == -5.0 || PtempMOTSM == -5.0) ? -5.0 : CtempMOTSM - PtempMOTSM;
				 tempMIA1 = (CtempMIA == -5.0 || PtempMIA == -5.0) ? -5.0 : CtempMIA - PtempMIA;
				 tempMID1 = (CtempMID == -5.0 || PtempMID == -5.0) ? -5.0 : CtempMID - PtempMID;
				 
				 ArrayList tempList = new ArrayList();
				 tempList.add(new Double(tempACDD1));
				 tempList.add(new Double(tempNBPPEAD1));
				 tempList.add(new Double(tempMSEAD1));
				 tempList.add(new Double(tempMOA1));
				 tempList.add(new Double(tempMOMC1));
				 tempList.add(new Double(tempMOTSM1));
				 tempList.add(new Double(tempMIA1));
				 tempList.add(new Double(tempMID1));
				 
				 addNewMeasure(interFace, tempList);
			 
			 }
			 // This runs only when no exception was thrown, so a failing poll leaves the older
			 // baseline in place for the next subtraction.
			 preHash = curHash;
	} 
	catch(Exception e){
		logToErrorFile("Error :",entity+",error occured in computeMeasure" ,e.toString()); 
		e.printStackTrace();
	}

}

	

	
public double getMeasure(String OID){
    
    boolean gotValue = runSnmpCmdForOid(OID);
    double val = -5.0;
    String rhsVal = "";
    
    if(gotValue){
        // As in the other tests, the last rhs entry wins: a failed SNMP command, or a parse
        // failure on the last entry, gives -5.0.
        for(int i =0;i<lhs.length;i++){
            rhsVal = rhs[i];
            try{
                val = Double.parseDouble(rhsVal);
            }catch(Exception e){
                val = -5.0;
                logToErrorFile("Error :",entity+",error occured in getMeasure" ,e.toString()); 
                e.printStackTrace();
            }
        }
    }
    return val;
    
}
}
