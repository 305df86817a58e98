/*
 * Reads three scalar SNMP values and reports them as one unnamed measure of three numbers.
 * getMeasures returns the text of each value. getTemperatureVal strips any "centigrade" unit text
 * and parses the rest. A value that is missing or unparseable becomes -5.0.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class IBMChassisTempTest extends EgSnmpGenericTest{
    
	
	public IBMChassisTempTest(String args[] ) {		
		super( args );  	
		snmpPortNo = getValueForParam( "snmpPort");
		snmpVersion = getValueForParam( "snmpVersion");
		community = getValueForParam( "snmpCommunity");		
		isNewDynamicInfoTest = true;
		// Three, matching the three values added in computeMeasures.
		setMeasureCount( 3 );    
    }

  public void computeMeasures( Hashtable hConfig ) {
	try {
		String chassTemp   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.1.1.2");
		String leftSideTemp   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.1.5.1");
		String rightSideTemp   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.1.5.2");
		
		double dchassTemp = -5.0;
		double dleftSideTemp = -5.0;
		double drightSideTemp = -5.0;
		if(chassTemp != null) dchassTemp = getTemperatureVal(chassTemp);
		if(leftSideTemp != null) dleftSideTemp = getTemperatureVal(leftSideTemp);
		if(rightSideTemp != null) drightSideTemp = getTemperatureVal(rightSideTemp);

		// The three slots follow the fetch order above.
		List<Double> lVal = new ArrayList<Double>();			
		lVal.add(new Double(dchassTemp));
		lVal.add(new Double(dleftSideTemp));
		lVal.add(new Double(drightSideTemp));
		addNewMeasure(lVal);
    } catch( Exception e ) {
		logToErrorFile("Exception :","IBMChassisTempTest Exception occured in computeMeasures for ",targetHost);
		e.printStackTrace();
    }
  } 
  
 
  /**
   * Returns the last non-blank, trimmed rhs entry, or "" when the command returns false, nothing
   * is found, or an exception is caught.
   */
  private String  getMeasures(String oids){
    String val="";     
	try {
		if(runSnmpCmdForOid(oids)){
			int iCount=lhs.length;
			for(int i=0;i<iCount;++i){
				if(! (rhs[i] == null || rhs[i].trim().length() == 0) ){
					val = rhs[i].trim();
				}
			}
		}
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassisTempTest Error occured in getMeasures for ",targetHost);
		ex.printStackTrace();
	}
    return val;
  }
  
 private double getTemperatureVal(String temp) {        
      String recTemp = "";
	double dTemp = -5.0;
	try {
		  // The search ignores case, and everything from the unit word on is dropped. For example,
		  // "25 Centigrade" becomes "25 ", which trims and parses to 25.0. Text without the word
		  // is parsed whole.
		  if(temp.toLowerCase().indexOf("centigrade") > -1)
            recTemp = temp.substring(0,temp.toLowerCase().indexOf("centigrade"));
         else recTemp = temp;
		dTemp = Double.parseDouble(recTemp.trim());
	}
	catch(Exception ex){
		logToErrorFile("Exception :","IBMChassisTempTest Exception occured in getTemperatureVal method for ", targetHost);
		dTemp = -5.0;
	}
	return dTemp;
	
} 

  /**
   * Builds a test from the command-line arguments and runs one poll; computeMeasures does not read
   * the empty config table it is given.
   */
  public static void main( String args[] ) {
		IBMChassisTempTest im = new IBMChassisTempTest(args);
		im.computeMeasures( new Hashtable() );
	}
	
	   
}
