/*
 * Reads six mail counters by SNMP and reports six values per run. Delivered, dead and
 * transfer-failed mail are reported as differences from the reading kept in the matching prev
 * field. Since prev starts at 0, the first run reports the whole counter. Waiting,
 * local-delivery-waiting and average delivery time are reported as read, with a negative delivery
 * time set to 0.
 */
package unnamed;

public class DominoMailStatsTest extends EgSnmpTest{
	public static boolean verbose = false;

	/**
	 * Column positions in the output row, matching numOutputFields of 6.
	 */
	private static int deliveredMailRateIndex = 0;
	private static int pctDeadMailsIndex = 1;
	private static int numMailWaitingIndex = 2;
	private static int avgMailDeliveryTimeIndex = 3;
	private static int pctMailTransferFailIndex = 4;
	private static int numMailWaitLocalDelvIndex = 5;

	private double deliveredMailRate = -1;
	private double pctDeadMails = -1;
	private double numMailWaiting = -1;
	private double avgMailDeliveryTime = -1;
	private double pctMailTransferFail = -1;
	private double numMailWaitLocalDelv = -1;
	private double deliveredMail = -1;
	/**
	 * Last good counter readings. They persist between executeTest calls on the same instance, and
	 * each delta is measured against them.
	 */
	private double prevDeliveredMail = 0;
	private double currDeliveredMail  = -1;
	private double numDeadMails = -1;
	private double prevDeadMail = 0;
	private double currDeadMail = -1;
	private double numMailTransferFail = -1;
	private double prevMailTransferFail = 0;
	private double currTfrMailFail = -1;


	private static String deliveredMailOid = ".1.3.6.1.4.1.334.72.1.1.4.2";
	private static String numDeadMailsOid = ".1.3.6.1.4.1.334.72.1.1.4.1";
	private static String numMailWaitingOid = ".1.3.6.1.4.1.334.72.1.1.4.6";
	private static String avgMailDeliveryTimeOid = ".1.3.6.1.4.1.334.72.1.1.4.9";
	private static String numMailTransferFailOid = ".1.3.6.1.4.1.334.72.1.1.4.3";
	private static String numMailWaitLocalDelvOid = ".1.3.6.1.4.1.334.72.1.1.4.7";

	public DominoMailStatsTest(String[] argv){
		super(argv);
		numOutputFields = 6;
	}

	public static void main(String[] args){
		String[] argv = {"-host","192.168.10.38","-snmpPort","161","-snmpCommunity","public"};

		DominoMailStatsTest dms = new DominoMailStatsTest(argv);
		try{
			for(int i=0; i<10; i++){
				dms.executeTest();
				Thread.sleep(20000);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	public boolean executeTest(){
		// setup the test if not set up yet
		initTest();
		// Construct the result set prefix: "siteName separator"
		String prefix = siteName + siteAndInfoSeparator + infoFieldSeparator;
		deliveredMail = getMeasure(deliveredMailOid);
		numDeadMails = getMeasure(numDeadMailsOid);
		numMailWaiting = getMeasure(numMailWaitingOid);
		avgMailDeliveryTime = getMeasure(avgMailDeliveryTimeOid);
		if(avgMailDeliveryTime <0 )
			avgMailDeliveryTime = 0;
		numMailTransferFail = getMeasure(numMailTransferFailOid);
		numMailWaitLocalDelv = getMeasure(numMailWaitLocalDelvOid);
		
		if(verbose){
	        System.out.println(deliveredMailRate);
			System.out.println(numDeadMails);
			System.out.println(numMailWaiting);
			System.out.println(avgMailDeliveryTime);
			System.out.println(numMailTransferFail);
			System.out.println(numMailWaitLocalDelv);
		}

		// For example, previous 500 and now 530 gives 30. If the counter drops to 10, the
		// difference is -490 and is reported as -1, while prevDeliveredMail still moves to 10, so
		// the next delta starts from there.
		currDeliveredMail = deliveredMail - prevDeliveredMail;
		currDeliveredMail= (currDeliveredMail  >= 0) ? currDeliveredMail : -1;
		// A failed read of -1 leaves the previous reading unchanged, so the next good read is
		// compared with the last good one.
		if(deliveredMail >= 0)
			prevDeliveredMail = deliveredMail ;
		deliveredMailRate = currDeliveredMail;
		deliveredMailRate = (deliveredMailRate >= 0) ? deliveredMailRate: -1;

		currDeadMail = numDeadMails - prevDeadMail;
		// pctDeadMails receives the dead-mail count difference since the last good reading, or -1
		// when that difference is negative.
		pctDeadMails = (currDeadMail  >= 0) ? currDeadMail  : -1;
		if(numDeadMails >= 0)
			prevDeadMail = numDeadMails;

		// pctMailTransferFail gets the same treatment: the difference since the last good reading,
		// or -1 when negative.
		pctMailTransferFail = numMailTransferFail - prevMailTransferFail;
		pctMailTransferFail = (pctMailTransferFail >= 0) ? pctMailTransferFail : -1;
		if(numMailTransferFail >= 0)
			prevMailTransferFail = numMailTransferFail;

		addValueToResultSet(prefix, deliveredMailRateIndex, deliveredMailRate);
		addValueToResultSet(prefix, pctDeadMailsIndex, pctDeadMails);
		addValueToResultSet(prefix, numMailWaitingIndex, numMailWaiting);
		addValueToResultSet(prefix, avgMailDeliveryTimeIndex, avgMailDeliveryTime);
		addValueToResultSet(prefix, pctMailTransferFailIndex, pctMailTransferFail);
		addValueToResultSet(prefix, numMailWaitLocalDelvIndex, numMailWaitLocalDelv);

		updateAllResultSets();
		return true;
	}

	/**
	 * Takes the value from the last row the SNMP call returned. A failed call, no rows or an
	 * unparsable value each give -1.
	 */
	private long getMeasure(String oid){
		String answer = null;
		if(runSnmpCmdForOid(oid)){
	        for(int i=0;i<lhs.length; i++){
		  answer = rhs[i];
	        }
		}// if
		if(answer != null){
			long result = -1;
			try{
				result = Long.parseLong(answer);
			}catch(Exception e){
			}
			return result;
		} else {
		    return -1;
		}
	}
}
