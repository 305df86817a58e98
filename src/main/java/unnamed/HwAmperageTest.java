package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * class to find out hardware devices amperage. 
 */
class HwAmperageTest extends EgSnmpGenericTest {
    /**
     * These fields hold per-row values from the last Dell loop; they are instance state only for
     * reuse, not across polls.
     */
    private String key = "";
    private String LocVal = "";
    private String StatusVal = "";
    private String ReadingVal = "";
    private String StatesVal = "";
    private String info = "";
    private int Len = 0;
    private String chasisIndex = "";
    private String deviceIndex = "";

    /**
     * All vendor flags start false and are never set here, so every vendor check runs on each
     * poll.
     */
    private boolean isDell = false;
    private boolean isCpq = false;
    private boolean isIbm = false;

/**
 * Gets all the SNMP parameters.
 * @param argv arguments to this test
 */
    public HwAmperageTest(String[] argv) {
        super(argv);
        isDynamicInfoTest = true;
        snmpPortNo = getValueForParam("snmpPort");
        snmpVersion = getValueForParam("snmpVersion");
        community = getValueForParam("snmpCommunity");
        setMeasureCount(3);
    }

/**
 * Runs the vendor specific amperage checks; if no vendor is known yet, all of them are run
 */
    public void computeMeasures(Hashtable thresholdOBJ) {
		boolean isHpIbm = false;
		if( isDell || isCpq || isIbm){ 
			isHpIbm = true;
		}

		if( isDell || !isHpIbm){
			runDellAmperageTest();
		}

		if( (!isDell && isCpq && !isIbm) || !isHpIbm){
			runCpqAmperageTest();
		}

		if( (!isDell && !isCpq && isIbm) || !isHpIbm){
			runIbmAmperageTest();
		}

	}

/**
 * getting Amperage on Dell Server using Snmp
 */
	public void runDellAmperageTest(){
		//Performing the Snmp queries for LIstInfo,Status,Oper State,Reading
		Hashtable tbl = getMeasure(".1.3.6.1.4.1.674.10892.1.600.30.1.8");
		Hashtable statusTbl=getMeasure(".1.3.6.1.4.1.674.10892.1.600.30.1.4");
		Hashtable StatesTbl=getMeasure(".1.3.6.1.4.1.674.10892.1.600.30.1.5");
		Hashtable ReadingTbl=getMeasure(".1.3.6.1.4.1.674.10892.1.600.30.1.6");

		Enumeration keys = tbl.keys();
		while (keys.hasMoreElements()) {
			ArrayList valueList=new ArrayList();
			  key = (String)keys.nextElement();
			  // Dell row indexes have the form chassis.device, e.g. "1.3" gives chassis "1" and
			  // device "3"; a key with no dot throws here.
			  Len = key.indexOf(".");
			  chasisIndex = key.substring(0,Len);
			  deviceIndex = key.substring(Len+1);
			  info=(String)tbl.get(key);
			  info="chasis"+chasisIndex+"_"+"Amperage"+deviceIndex+"_"+info;//creating meaningful instances

			  // StatesVal is read from statusTbl (.4) and StatusVal from StatesTbl (.5); the names
			  // are crossed, so keep this pairing when editing.
			  StatesVal=(String)statusTbl.get(key);
			  StatesVal=checkNull(StatesVal); //checking whether any value return from SNMP query
			  double StatesValDouble=getState(StatesVal);

			  StatusVal=(String)StatesTbl.get(key);
			  StatusVal=checkNull(StatusVal);
			  double StatusValDouble = getStatus(StatusVal);

			  ReadingVal=(String)ReadingTbl.get(key);
			  ReadingVal=checkNull(ReadingVal);
			  // A missing reading becomes -5 through checkNull; a non-numeric reading throws and
			  // stops the remaining rows.
			  double ReadingValDouble=Double.parseDouble(ReadingVal);
			  //reading is used as returned, no conversion
			  valueList.add(new Double(StatesValDouble));
			  valueList.add(new Double(StatusValDouble));
			  valueList.add(new Double(ReadingValDouble));

			  System.out.println("[HwAmpersgeTest]info========>"+info+"Measure=======>"+valueList);
			  addNewMeasure(info,valueList);
		}
	}

/**
 * Runs the given OID and stores each index as key with its value  
 * @param oid OID specific to particular element in Hardware
 * @return Hashtable of index to value
 */
	public Hashtable getMeasure(String oid){
		// lhs and rhs are shared results of the last SNMP call, so this table must be built before
		// any other OID query.
		boolean result=runSnmpCmdForOid(oid);
		Hashtable oidTbl=new Hashtable();
		String key="";
		String value="";
		if(result){
		 for(int i=0;i<lhs.length;i++){
			 oidTbl.put(lhs[i],rhs[i]);
		 }
		}
		return oidTbl;
	}

/**
 * It takes a String if it is null or length is Zero, then it sets its String equals to "-5"
 * @param valString If null or length is Zero, sets its String equals to "-5" 
 */
	public String checkNull(String valString){
		// -5 marks a value the device did not return.
		if(valString==null || valString.length()==0)
			valString="-5";
		return valString;
	}

	/**
	 * Swaps 5 and 7; every other value is passed through.
	 */
	public double getStatus(String StatusVal){
		double StatusValDouble=Double.parseDouble(StatusVal);
		if(StatusValDouble==5)
			StatusValDouble=7;
		else if(StatusValDouble==7)
			StatusValDouble=5;
		return StatusValDouble;
	}

	public double getState(String StatesVal){
		double StatesValDouble=Double.parseDouble(StatesVal);
//Matching States of Server Tested and EG: 2 -> 0, 4 -> 5, 6 -> 3
		switch(2){
			case 2:
				if(StatesValDouble==2)
				StatesValDouble=0;
			case 4:
				if(StatesValDouble==4)
				StatesValDouble=5;
			case 6:
				if(StatesValDouble==6)
				StatesValDouble=3;
		}
		return StatesValDouble;
	}

	
/**
 * getting Amperage on Compaq Server using Snmp
 */
	public void runCpqAmperageTest(){
	}

/**
 * getting Amperage on IBM Server using Snmp
 */
	public void runIbmAmperageTest(){
	}


	public static void main(String args[]) {
		String arr[]=new String[]{"-host","192.168.8.50","-port","NULL","-snmpPort","161","-snmpversion","v1","-snmpCommunity","public"};
		HwAmperageTest hw=new HwAmperageTest(arr);
		hw.computeMeasures(new Hashtable());
	}
}
