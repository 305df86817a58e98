package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class extends EgSnmpGenericTest.
 * This tests Pool Infromation.
 */
class EqlPoolStTest extends EgSnmpGenericTest{

	/**
	 * Constructor.
	 */
	public EqlPoolStTest (String[] cmdLineArgs){
		super(cmdLineArgs);
		isDynamicInfoTest = true;
		snmpPortNo = getValueForParam("snmpPort");
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");
		
		String debugStr = getValueForParam("debug");
		
		if( debugStr == null ){
			debug = false;
		}
		
		if( debugStr != null && ( debugStr.equalsIgnoreCase("true") || debugStr.equalsIgnoreCase("yes") ) ){
		     debug = true;
		}
		
		// Five values are added below in this order: total, used, reserved, free, free percent.
		setMeasureCount(5);
	}
	
	/**
	 * This method computes the measures returned by this test.
	 */
	@Override
	public void computeMeasures(Hashtable DM_Hashtable){
		
		//OIDs
		String totalSpaceOid      = ".1.3.6.1.4.1.12740.1.1.2.1.1";
		String spaceUsedOid       = ".1.3.6.1.4.1.12740.1.1.2.1.2";
		String spaceReservedOid   = ".1.3.6.1.4.1.12740.1.1.2.1.4";
		String freeSpaceOid       = ".1.3.6.1.4.1.12740.1.1.2.1.15";
		
		double freeSpacePerc    = -5.0;
		
		
		// Each value above 0 is divided by 1024, e.g. 2048 becomes 2; zero and the -5 default are
		// left as is.
		double totalSpaceStr    = getMeasure(totalSpaceOid);
		if(totalSpaceStr > 0){
			totalSpaceStr = totalSpaceStr / (1024);
		}
		double spaceUsedStr     = getMeasure(spaceUsedOid);
		if(spaceUsedStr > 0){
			spaceUsedStr  = spaceUsedStr  / (1024);
		}
		double spaceReservedStr  = getMeasure(spaceReservedOid);
		if(spaceReservedStr > 0){
			spaceReservedStr  = spaceReservedStr  / (1024);
		}
		double freeSpaceStr      = getMeasure(freeSpaceOid);
		if(freeSpaceStr > 0){
			freeSpaceStr  = freeSpaceStr  / (1024);
		}
		
		// The percentage stays -5 unless free is not negative and total is positive, e.g. free 0.5
		// and total 2 give 25.
		if( freeSpaceStr >= 0 && totalSpaceStr > 0){
				freeSpacePerc = (freeSpaceStr/totalSpaceStr) * 100;
		}
		
		ArrayList measureList = new ArrayList();
		
		measureList.add( new Double(totalSpaceStr) );
		measureList.add( new Double(spaceUsedStr ) );
		measureList.add( new Double(spaceReservedStr) );
		measureList.add( new Double(freeSpaceStr) );
		measureList.add( new Double(freeSpacePerc) );
		
		if( debug ){
			System.err.println("[EqlPoolStTest]totalSpace=======>" + totalSpaceStr);
			System.err.println("[EqlPoolStTest]spaceUsed=======>" + spaceUsedStr);
			System.err.println("[EqlPoolStTest]spaceReserved=======>" + spaceReservedStr);
			System.err.println("[EqlPoolStTest]freeSpace=======>" + freeSpaceStr);
			System.err.println("[EqlPoolStTest]freePercentage=======>" + freeSpacePerc);
		}
		addNewMeasure(measureList);
	}//end computeMeasures()
	
	/**
	 * Walks the given OID and returns the numeric value of the last instance
	 * (keys starting with "." are skipped), or -5 if none could be parsed.
	 */
	public double getMeasure(String snmpcmd) {
		
		boolean runSnmp 	       = runSnmpCmdForOid(snmpcmd);
		
		String value = "";
		double returnedValue = -5;
		
	    if( runSnmp == true ) {
	        // Only the last instance counts; every instance overwrites the result, and a parse
	        // failure on the last one resets it to -5.
	        for( int i = 0; i < lhs.length; i++ ){
	    		if(!lhs[i].startsWith(".")){
	    			value = rhs[i];
	    			try{
	    				returnedValue = Double.parseDouble(value);
	    			}catch(Exception e){
	    				returnedValue = -5;
	    			}
	    			
	    		}
	    	}
	    }//end if
	    // Returns -5 when the walk fails or no key lacks a leading ".".
	    return returnedValue;
	}//end getMeasure()
	
	public static void main(String args[]) {
		EqlPoolStTest snmpTest = new EqlPoolStTest(args);
		snmpTest.computeMeasures(new Hashtable());
	}

}//end of class
