/*
 * Polls 28 SNMP counters on each run and reports how much each one changed since the previous run.
 * Readings are collected in curList, and at the end of a run curList is stored as preList. The
 * same instance must therefore live across calls to computeMeasures before any difference is
 * produced; the first run emits 28 values of -5. getMeasure fetches one value and returns -5 when
 * the SNMP call reports nothing. The masking loop pairs each reading's position in curList,
 * preList and the result list by index, so those positions must line up.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class McfeeOutBlockedTest extends EgSnmpGenericTest {
	/**
	 * Holds this run's readings. It is replaced with a fresh list each run before being filled.
	 */
	private ArrayList curList=new ArrayList();
	/**
	 * Readings from the previous completed run. It stays empty until the first run finishes, which
	 * sends that run to the all -5 branch.
	 */
	private ArrayList preList=new ArrayList();
	/**
	 * Must equal the number of OIDs read and the size of curList, preList and the result list. The
	 * masking loop and the first-run loop both count up to it, and a larger value makes get or set
	 * throw, which the catch below logs.
	 */
	private static final int Mcafee_OutBlock_MEASURE_COUNT=28;
	public McfeeOutBlockedTest(String[] args) {
		super(args);
		setMeasureCount(Mcafee_OutBlock_MEASURE_COUNT);
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpversion");
		community = getValueForParam("snmpcommunity");
		isNewDynamicInfoTest=true;
	
	}
	
	


	public static void main(String[] args) {
		
		String[] arguments = {"-host", "192.168.8.247", "-port", "NULL", 
				"snmpPort", "161", "snmpversion", "v1", "snmpCommunity", "public"};
		
		McfeeOutBlockedTest obj = new McfeeOutBlockedTest(arguments);
		Hashtable hshParams = new Hashtable();
		
		obj.computeMeasures(hshParams);
		

	}

	
	@Override
	public void computeMeasures(Hashtable hshResults) {
		
		double ipq=-5;
		double iuns=-5;
		double iprt=-5;
		double ilp=-5;
		double imnrle=-5;
		double imalip=-5;
		double isp=-5;
		double tdbu=-5;
		
		double oqt=-5;
		double mphd=-5;
		double mqbf=-5;
		double mqmb=-5;
		double adf=-5;
		double fadf=-5;
		double smeo=-5;
		double msdf=-5;
		double smeu=-5;
		double modd=-5;
		double mfdd=-5;
		double mmdd=-5;
		double ati=-5;
		double ate=-5;
		double mlp=-5;
		double apcm=-5;
		double bime=-5;
		double eile=-5;
		double qrdr=-5;
		double ndmp=-5;
	
	try{
	
	// The OIDs are read in sequence. Their order here fixes the index of each value in every list
	// below.
	ipq=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.22.0");
	iuns=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.23.0");
	iprt=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.24.0");
	ilp=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.25.0");
	imnrle=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.26.0");
	imalip=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.27.0");
	isp=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.28.0");
	tdbu=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.29.0");
	oqt=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.30.0");
	mphd=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.31.0");
	mqbf=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.32.0");
	mqmb=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.33.0");
	adf=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.34.0");
	fadf=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.35.0");
	smeo=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.36.0");
	msdf=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.37.0");
	smeu=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.38.0");
	modd=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.39.0");
	mfdd=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.40.0");
	mmdd=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.41.0");
	ati=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.42.0");
	ate=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.43.0");
	mlp=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.44.0");
	apcm=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.45.0");
	bime=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.46.0");
	eile=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.47.0");
	qrdr=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.48.0");
	ndmp=getMeasure(".1.3.6.1.4.1.1230.2.4.1.2.4.7.49.0");

	// A new list is built each run so that the later preList=curList hands over this run's list.
	// Reusing one list would make preList and curList the same object.
	curList=new ArrayList();
	curList.add(new Double(ipq));
	curList.add(new Double(iuns));
	curList.add(new Double(iprt));
	curList.add(new Double(ilp));
	curList.add(new Double(imnrle));
	curList.add(new Double(imalip));
	curList.add(new Double(isp));
	curList.add(new Double(tdbu));
	
	curList.add(new Double(oqt));
	curList.add(new Double(mphd));
	curList.add(new Double(mqbf));
	curList.add(new Double(mqmb));
	curList.add(new Double(adf));
	curList.add(new Double(fadf));
	curList.add(new Double(smeo));
	curList.add(new Double(msdf));
	curList.add(new Double(smeu));
	
	curList.add(new Double(modd));
	curList.add(new Double(mfdd));
	curList.add(new Double(mmdd));
	curList.add(new Double(ati));
	curList.add(new Double(ate));
	curList.add(new Double(mlp));
	curList.add(new Double(apcm));
	curList.add(new Double(bime));
	
	
	curList.add(new Double(eile));
	curList.add(new Double(qrdr));
	curList.add(new Double(ndmp));
	// curList always holds 28 entries at this point, so the real branching is on whether an
	// earlier run has filled preList.
	if((curList!=null)&&(curList.size()>0)){

			// Writes trace markers to standard output on each run that gets this far.
			System.out.println("McafeeOutboundBlockedTest_curList");
		if((preList!=null)&&(preList.size()>0)){

			System.out.println("McafeeOutboundBlockedTest_preList");
		// Current values are unpacked by index. Indexes 0 to 27 follow the order of the adds
		// above.
		double ipqc=((Double)curList.get(0)).doubleValue();
		double iunsc=((Double)curList.get(1)).doubleValue();
		double iprtc=((Double)curList.get(2)).doubleValue();
		double ilpc=((Double)curList.get(3)).doubleValue();
		double imnrlec=((Double)curList.get(4)).doubleValue();
		double imalipc=((Double)curList.get(5)).doubleValue();
		double ispc=((Double)curList.get(6)).doubleValue();
		
		
		double tdbuc=((Double)curList.get(7)).doubleValue();

		double oqtc=((Double)curList.get(8)).doubleValue();
		double mphdc=((Double)curList.get(9)).doubleValue();
		double mqbfc=((Double)curList.get(10)).doubleValue();
		double mqmbc=((Double)curList.get(11)).doubleValue();
		double adfc=((Double)curList.get(12)).doubleValue();
		double fadfc=((Double)curList.get(13)).doubleValue();
		double smeoc=((Double)curList.get(14)).doubleValue();
		double msdfc=((Double)curList.get(15)).doubleValue();
		double smeuc=((Double)curList.get(16)).doubleValue();
		double modc=((Double)curList.get(17)).doubleValue();
		double mfddc=((Double)curList.get(18)).doubleValue();
		double mmddc=((Double)curList.get(19)).doubleValue();
		double atic=((Double)curList.get(20)).doubleValue();
		double atec=((Double)curList.get(21)).doubleValue();
		double mlpc=((Double)curList.get(22)).doubleValue();

		double apcmc=((Double)curList.get(23)).doubleValue();
		double bimec=((Double)curList.get(24)).doubleValue();
		double eilec=((Double)curList.get(25)).doubleValue();
		double qrdrc=((Double)curList.get(26)).doubleValue();
		double ndmpc=((Double)curList.get(27)).doubleValue();

				
		

		// Previous values use the same indexes and come from the Double objects added on the
		// previous run.
		double ipqp=((Double)preList.get(0)).doubleValue();
		double iunsp=((Double)preList.get(1)).doubleValue();
		double iprtp=((Double)preList.get(2)).doubleValue();
		double ilpp=((Double)preList.get(3)).doubleValue();
		double imnrlep=((Double)preList.get(4)).doubleValue();
		double imalipp=((Double)preList.get(5)).doubleValue();
		double ispp=((Double)preList.get(6)).doubleValue();
		
		double tdbup=((Double)preList.get(7)).doubleValue();

		double oqtp=((Double)preList.get(8)).doubleValue();
		double mphdp=((Double)preList.get(9)).doubleValue();
		double mqbfp=((Double)preList.get(10)).doubleValue();
		
		double mqmbp=((Double)preList.get(11)).doubleValue();
		double adfp=((Double)preList.get(12)).doubleValue();
		double fadfp=((Double)preList.get(13)).doubleValue();
		double smeop=((Double)preList.get(14)).doubleValue();
		double msdfp=((Double)preList.get(15)).doubleValue();
		double smeup=((Double)preList.get(16)).doubleValue();
		double modp=((Double)preList.get(17)).doubleValue();
		double mfddp=((Double)preList.get(18)).doubleValue();
		double mmddp=((Double)preList.get(19)).doubleValue();
		double atip=((Double)preList.get(20)).doubleValue();
		double atep=((Double)preList.get(21)).doubleValue();
		double mlpp=((Double)preList.get(22)).doubleValue();

		double apcmp=((Double)preList.get(23)).doubleValue();
		double bimep=((Double)preList.get(24)).doubleValue();
		double eilep=((Double)preList.get(25)).doubleValue();
		double qrdrp=((Double)preList.get(26)).doubleValue();
		double ndmpp=((Double)preList.get(27)).doubleValue();

		

		double ipqdaily=-5;
		double iunsdaily=-5;
		double iprtdaily=-5;
		double ilpdaily=-5;
		double imnrledaily=-5;
		double imalipdaily=-5;
		double ispdaily=-5;
		
		double tdbudaily=-5;

		double oqtdaily=-5;
		double mphddaily=-5;
		double mqbfdaily=-5;
		
		double mqmbdaily=-5;
		double adfdaily=-5;
		double fadfdaily=-5;
		double smeodaily=-5;
		double msdfdaily=-5;
		double smeudaily=-5;
		double moddaily=-5;
		double mfdddaily=-5;
		double mmdddaily=-5;
		double atidaily=-5;
		double atedaily=-5;
		double mlpdaily=-5;

		double apcmdaily=-5;
		double bimedaily=-5;
		double eiledaily=-5;
		double qrdrdaily=-5;
		double ndmpdaily=-5;
		
		// Each output is the current reading minus the previous one. For example, a current 120
		// and a previous 100 report 20. A reading left at -5 on either side is reported as -5
		// below.
		ipqdaily=ipqc-ipqp;
		 // A counter that falls between runs, e.g. 100 then 40, gives -60, which is reported as
		 // is.
		 iunsdaily=iunsc-iunsp;
		 iprtdaily=iprtc-iprtp;
		 ilpdaily=ilpc-ilpp;
		 imnrledaily=imnrlec-imnrlep;
		 imalipdaily=imalipc-imalipp;
		 ispdaily=ispc-ispp;
		
		 tdbudaily=tdbuc-tdbup;

		 oqtdaily=oqtc-oqtp;
		 mphddaily=mphdc-mphdp;
		 mqbfdaily=mqbfc-mqbfp;
		
		 mqmbdaily=mqmbc-mqmbp;
		 adfdaily=adfc-adfp;
		 fadfdaily=fadfc-fadfp;
		 smeodaily=smeoc-smeop;
		 msdfdaily=msdfc-msdfp;
		 smeudaily=smeuc-smeup;
		 moddaily=modc-modp;
		 mfdddaily=mfddc-mfddp;
		 mmdddaily=mmddc-mmddp;
		 atidaily=atic-atip;
		 atedaily=atec-atep;
		 mlpdaily=mlpc-mlpp;

		apcmdaily=apcmc-apcmp;
		 bimedaily=bimec-bimep;
		 eiledaily=eilec-eilep;
		 qrdrdaily=qrdrc-qrdrp;
		 ndmpdaily=ndmpc-ndmpp;
		

	// Differences are added in the same order as the readings, so index aya in the loop below
	// names the same counter in all three lists.
	ArrayList mcfeeOutBlockedResultsAL = new ArrayList();

	mcfeeOutBlockedResultsAL.add(new Double(ipqdaily));
	mcfeeOutBlockedResultsAL.add(new Double(iunsdaily));
	mcfeeOutBlockedResultsAL.add(new Double(iprtdaily));
	mcfeeOutBlockedResultsAL.add(new Double(ilpdaily));
	mcfeeOutBlockedResultsAL.add(new Double(imnrledaily));
	mcfeeOutBlockedResultsAL.add(new Double(imalipdaily));
	mcfeeOutBlockedResultsAL.add(new Double(ispdaily));
	
	
	mcfeeOutBlockedResultsAL.add(new Double(tdbudaily));
	mcfeeOutBlockedResultsAL.add(new Double(oqtdaily));
	mcfeeOutBlockedResultsAL.add(new Double(mphddaily));
	mcfeeOutBlockedResultsAL.add(new Double(mqbfdaily));
	mcfeeOutBlockedResultsAL.add(new Double(mqmbdaily));
	mcfeeOutBlockedResultsAL.add(new Double(adfdaily));
	mcfeeOutBlockedResultsAL.add(new Double(fadfdaily));
	mcfeeOutBlockedResultsAL.add(new Double(smeodaily));
	mcfeeOutBlockedResultsAL.add(new Double(msdfdaily));
	mcfeeOutBlockedResultsAL.add(new Double(smeudaily));

	mcfeeOutBlockedResultsAL.add(new Double(moddaily));
	mcfeeOutBlockedResultsAL.add(new Double(mfdddaily));
	mcfeeOutBlockedResultsAL.add(new Double(mmdddaily));
	mcfeeOutBlockedResultsAL.add(new Double(atidaily));
	mcfeeOutBlockedResultsAL.add(new Double(atedaily));
	mcfeeOutBlockedResultsAL.add(new Double(mlpdaily));
	mcfeeOutBlockedResultsAL.add(new Double(apcmdaily));
	mcfeeOutBlockedResultsAL.add(new Double(bimedaily));
	mcfeeOutBlockedResultsAL.add(new Double(eiledaily));
	mcfeeOutBlockedResultsAL.add(new Double(qrdrdaily));
	mcfeeOutBlockedResultsAL.add(new Double(ndmpdaily));
	// Replaces a difference with -5 wherever either source reading is exactly -5. For example,
	// current 50 with previous -5 would otherwise report 55.
	for(int aya=0;aya<Mcafee_OutBlock_MEASURE_COUNT;aya++)
		if(((Double)curList.get(aya)).doubleValue()==-5.0||((Double)preList.get(aya)).doubleValue()==-5.0)
			mcfeeOutBlockedResultsAL.set(aya,new Double(-5.0));
	
	// A run reports once, with a single list of 28, from either this branch or the else branch.
	addNewMeasure(mcfeeOutBlockedResultsAL);
		


		
		}else{
			// first run: no previous sample yet, report unavailable values
			ArrayList mcfeeOutBlockedResultsAL=new ArrayList();
			
			for(int aya=0;aya<Mcafee_OutBlock_MEASURE_COUNT;aya++)
				mcfeeOutBlockedResultsAL.add(new Double(-5.0));
			addNewMeasure(mcfeeOutBlockedResultsAL);
			 
		}
		
		// This runs after either branch, so the first run's readings become the baseline. An
		// exception earlier in the try skips it, leaving the older baseline for the next run.
		preList=curList;
	
	}

	 }catch(Exception e) {
		 // Any exception ends the run here: it is logged with the entity, its stack trace is
		 // printed, and preList is not updated.
		 logToErrorFile("Error :",entity+",error occured in computeMeasure",e.toString());
		 e.printStackTrace();
	 }
  
}
	
	
	
	
	
	
	
	
/**
 * Parses every rhs entry up to lhs.length and keeps the last one. If runSnmpCmdForOid returns
 * false, the result is -5. A failed parse leaves measure as it was, either -5 or an earlier
 * entry's value.
 */
public double getMeasure(String mibName){
		double measure=-5.0;
		boolean isValueSet=runSnmpCmdForOid(mibName);
		if(isValueSet){
			String returnedValue="";
			for(int i=0;i<lhs.length;++i) {
				returnedValue=rhs[i];
				try {
					measure=new Double(returnedValue).doubleValue();
				} catch (Exception e) {
					
					logToErrorFile("Error :", entity+",error occured in getMeasure", e.toString());
					e.printStackTrace();
				}
			}
			
	}
		return measure;
}

}
