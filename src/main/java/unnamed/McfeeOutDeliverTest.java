/*
 * Polls 16 SNMP counters on each run and reports the change in each since the previous run.
 * Readings go into curList, are paired by index with preList, and pass through delta, which
 * returns -5 when either side is unavailable. curList then becomes preList. The first call
 * therefore reports 16 values of -5, and later calls must use the same instance. getMeasure
 * supplies each reading and gives -5 when the SNMP call yields nothing or parsing fails.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeOutDeliverTest extends EgSnmpGenericTest {
	/**
	 * This run's readings. A new list is built each run, so handing it to preList never makes both
	 * names point to one list that gets overwritten.
	 */
	ArrayList curList=new ArrayList();
	 /**
	  * The previous run's readings. It stays empty until the first run completes.
	  */
	 ArrayList preList=new ArrayList();
	 /**
	  * Must equal the 16 OIDs read and the length of every list; the first-run loop counts up to
	  * it.
	  */
	 private static final int Mcafee_OutDeliver_MEASURE_COUNT=16;
	public McfeeOutDeliverTest(String[] args) {
		super(args);
		setMeasureCount(Mcafee_OutDeliver_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		isNewDynamicInfoTest=true;
	
	}
	



	public static void main(String[] args) {
		String[] arguments = {"-host", "192.168.8.247", "-port", "NULL", 
				"snmpPort", "161", "snmpversion", "v1", "snmpCommunity", "public"};
		McfeeOutDeliverTest obj = new McfeeOutDeliverTest(arguments);
		Hashtable hshParams = new Hashtable();
		obj.computeMeasures(hshParams);
	}

	@Override
	public void computeMeasures(Hashtable hshResults) {
		double irl=-5;
		double iprl=-5;
		double brl=-5;
		double bprl=-5;
		double mir=-5;
		double mbr=-5;
		double mibl=-5;
		double mfl=-5;
		double tmdh=-5;
		
		double mclq=-5;
		double jprlm=-5;
		double mrsbr=-5;
		double mmp=-5;
		double msetr=-5;
		double bmvd=-5;
		double arfm=-5;
		try{
			 // The read order fixes each value's index in curList, preList and the result list.
			 irl=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.4.0");
			 iprl=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.5.0");
			 brl=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.6.0");
			 bprl=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.7.0");
			 mir=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.9.0");
			 mbr=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.10.0");
			 mibl=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.11.0");
			 mfl=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.12.0");
			 tmdh=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.13.0");
			 mclq=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.14.0");
			 jprlm=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.15.0");
			 mrsbr=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.17.0");
			 mmp=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.18.0");
			 msetr=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.19.0");
			 bmvd=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.20.0");
			 arfm=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.21.0");

			 curList=new ArrayList();
			curList.add(new Double(irl));
			curList.add(new Double(iprl));
			curList.add(new Double(brl));
			curList.add(new Double(bprl));
			curList.add(new Double(mir));
			curList.add(new Double(mbr));
			curList.add(new Double(mibl));
			curList.add(new Double(mfl));
			
			curList.add(new Double(tmdh));
			curList.add(new Double(mclq));
			curList.add(new Double(jprlm));
			curList.add(new Double(mrsbr));
			curList.add(new Double(mmp));
			curList.add(new Double(msetr));
			curList.add(new Double(bmvd));
			curList.add(new Double(arfm));
		
		if((curList!=null)&&(curList.size()>0)){
			// True only from the second run on, since preList is filled only at the end of a run.
			if((preList!=null)&&(preList.size()>0)){
				// Indexes 0 to 15 follow the order of the adds above.
				double ircurr=((Double)curList.get(0)).doubleValue();
				double iprcurr=((Double)curList.get(1)).doubleValue();
				double bcurr=((Double)curList.get(2)).doubleValue();
				double bpcurr=((Double)curList.get(3)).doubleValue();
				double micurr=((Double)curList.get(4)).doubleValue();
				double mbcurr=((Double)curList.get(5)).doubleValue();
				double mibcurr=((Double)curList.get(6)).doubleValue();
				double mfcurr=((Double)curList.get(7)).doubleValue();
				double tmdcurr=((Double)curList.get(8)).doubleValue();
				double mlqcurr=((Double)curList.get(9)).doubleValue();
				double jbcurr=((Double)curList.get(10)).doubleValue();
				double mfbcurr=((Double)curList.get(11)).doubleValue();
				double mpncurr=((Double)curList.get(12)).doubleValue();
				double mtscurr=((Double)curList.get(13)).doubleValue();
				double bfrcurr=((Double)curList.get(14)).doubleValue();
				double anofcurr=((Double)curList.get(15)).doubleValue();

				//previous
				
				double irprev=((Double)preList.get(0)).doubleValue();
				double iprprev=((Double)preList.get(1)).doubleValue();
				double bprev=((Double)preList.get(2)).doubleValue();
				double bpprev=((Double)preList.get(3)).doubleValue();
				double miprev=((Double)preList.get(4)).doubleValue();
				double mbprev=((Double)preList.get(5)).doubleValue();
				double mibprev=((Double)preList.get(6)).doubleValue();
				double mfprev=((Double)preList.get(7)).doubleValue();
				double tmdprev=((Double)preList.get(8)).doubleValue();
				double mlqprev=((Double)preList.get(9)).doubleValue();
				double jbprev=((Double)preList.get(10)).doubleValue();
				double mfbprev=((Double)preList.get(11)).doubleValue();
				double mpnprev=((Double)preList.get(12)).doubleValue();
				double mtsprev=((Double)preList.get(13)).doubleValue();
				double bfrprev=((Double)preList.get(14)).doubleValue();
				double anofprev=((Double)preList.get(15)).doubleValue();

		
		double distrr=-5;
		double distri=-5;
		double distbr=-5;
		double distbp=-5;
		double distmir=-5;
		double distmbr=-5;
		double distmibl=-5;
		double distmfl=-5;
		
		double disttmdh=-5;
		double distmclq=-5;
		double distjpr=-5;
		double distmrsbr=-5;
		double distmmp=-5;
		double distmsetr=-5;
		double distbmvd=-5;
		double distrfm=-5;

		 // For example, current 230 and previous 200 give 30, while current 230 with previous -5
		 // gives -5.
		 distrr=delta(ircurr,irprev);
		 distri=delta(iprcurr,iprprev);
		 distbr=delta(bcurr,bprev);
		 distbp=delta(bpcurr,bpprev);
		 distmir=delta(micurr,miprev);
		 distmbr=delta(mbcurr,mbprev);
		 distmibl=delta(mibcurr,mibprev);
		 distmfl=delta(mfcurr,mfprev);
		
		 disttmdh=delta(tmdcurr,tmdprev);
		 distmclq=delta(mlqcurr,mlqprev);
		 distjpr=delta(jbcurr,jbprev);
		 distmrsbr=delta(mfbcurr,mfbprev);
		 distmmp=delta(mpncurr,mpnprev);
		 distmsetr=delta(mtscurr,mtsprev);
		 distbmvd=delta(bfrcurr,bfrprev);
		 distrfm=delta(anofcurr,anofprev);
			
	// The result order matches the reading order, one entry per index.
	ArrayList resultsMcfeeOutDeliverTestAL = new ArrayList();
	
	resultsMcfeeOutDeliverTestAL.add(new Double(distrr));
	resultsMcfeeOutDeliverTestAL.add(new Double(distri));
	resultsMcfeeOutDeliverTestAL.add(new Double(distbr));
	resultsMcfeeOutDeliverTestAL.add(new Double(distbp));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmir));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmbr));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmibl));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmfl));
	resultsMcfeeOutDeliverTestAL.add(new Double(disttmdh));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmclq));
	resultsMcfeeOutDeliverTestAL.add(new Double(distjpr));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmrsbr));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmmp));
	resultsMcfeeOutDeliverTestAL.add(new Double(distmsetr));
	resultsMcfeeOutDeliverTestAL.add(new Double(distbmvd));
	resultsMcfeeOutDeliverTestAL.add(new Double(distrfm));
	
	addNewMeasure(resultsMcfeeOutDeliverTestAL);
}else{	
	
	// first run: no previous sample yet, report unavailable values
	ArrayList mcfeeOutDeliverResultsAL=new ArrayList();
	
	for(int aya=0;aya<Mcafee_OutDeliver_MEASURE_COUNT;aya++)
		mcfeeOutDeliverResultsAL.add(new Double(-5.0));
	addNewMeasure(mcfeeOutDeliverResultsAL);
	
}
// This runs after both branches, so the first run's readings become the baseline. An exception
// before this line leaves preList at the older sample, and the next difference then spans two
// intervals.
preList=curList;
}
	 }catch(Exception ex){
	     // The exception is logged with the entity and its stack trace is printed; that run
	     // reports nothing after the point of failure.
	     logToErrorFile("Error :", entity+",error occured in computeMeasure", ex.toString());
		 ex.printStackTrace();
	 }
	}
	// Returns current minus previous, or -5 when either reading is unavailable.
	private double delta(double curr, double prev){
		if(curr==-5.0||prev==-5.0)
			return -5.0;
		return curr-prev;
	}
	/**
	 * Parses each rhs entry up to lhs.length, so the last one wins. A failed parse sets -5, which
	 * a later entry can overwrite. A false result from runSnmpCmdForOid gives -5.
	 */
	public double getMeasure(String mibName){
		double measure=-5.0;
		boolean isValueSet=runSnmpCmdForOid(mibName);
		if(isValueSet){
			String returnedValue="";
			for(int i=0;i<lhs.length;++i) {
				returnedValue=rhs[i];
				try{
				measure=new Double(returnedValue).doubleValue();
				}catch(Exception e){
					measure=-5.0;
					logToErrorFile("Error :", entity+",error occured in getMeasure", e.toString());
					e.printStackTrace();
				}
			}
	}
		return measure;
}

}
