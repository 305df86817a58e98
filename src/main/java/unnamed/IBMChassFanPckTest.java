/*
 * Polls six SNMP columns of one table and reports one named measure with five numbers per row.
 * getMeasures turns each column into a Hashtable keyed by the trimmed lhs entry. computeMeasures
 * walks the keys of the first column, looks up the same key in the other five, and parses each hit
 * with getDoubleValue. A missing or unparseable value becomes -5.0. The isFirst field makes the
 * empty-table message appear only on the first empty poll of an instance.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class IBMChassFanPckTest extends EgSnmpGenericTest{
    
    /**
     * Cleared after the first poll that finds no rows, so the "none available" message is not
     * repeated.
     */
    boolean isFirst=true;
	
	public IBMChassFanPckTest(String args[] ) {		
		super( args );  	
		snmpPortNo = getValueForParam( "snmpPort");
		snmpVersion = getValueForParam( "snmpVersion");
		community = getValueForParam( "snmpCommunity");		
		isNewDynamicInfoTest = true;
		// Five matches the five values each row adds; the first column only supplies the name.
		setMeasureCount( 5 );    
    }

  public void computeMeasures( Hashtable hConfig ) {
	try {
		Hashtable fanPackNo   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.6.1.1.1");
		Hashtable fanPackPwr   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.6.1.1.2");
		Hashtable fanPackRPM   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.6.1.1.4");
		// The fetch order fixes each value's slot in the list, not the OID suffix: the column
		// ending in 4 takes slot two and the one ending in 3 takes slot three.
		Hashtable fanRev   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.6.1.1.3");
		Hashtable fanPackFNo   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.6.1.1.7");
		Hashtable fanPackSpd   = getMeasures(".1.3.6.1.4.1.2.3.51.2.2.6.1.1.6");
		
		
		if(fanPackNo == null || fanPackNo.size() == 0 ) {
			if(isFirst){
				logToErrorFile("Info :","IBMChassFanPckTest No Powermodule available for ",targetHost);
				isFirst = false;
			}
			return ;
		}
		// Keys are enumerated in Hashtable order, which is undefined, so rows appear in no fixed
		// order.
		Enumeration enumfanPNo = fanPackNo.keys();
		while(enumfanPNo.hasMoreElements()){
			String key = (String)enumfanPNo.nextElement();
			String nfanPNo = (String)fanPackNo.get(key);
			String nfanPPwr = (String)fanPackPwr.get(key);
			String nfanPRPM = (String)fanPackRPM.get(key);
			String nfanPRev = (String)fanRev.get(key);
			String nfanPFNo = (String)fanPackFNo.get(key);
			String nfanPSpd = (String)fanPackSpd.get(key);
			String moduleName = "";
			
			double dnfanPNo = -5.0;
			double dnfanPPwr = -5.0;
			double dnfanPRPM = -5.0;
			double dnfanRev = -5.0;
			double dnfanPFNo = -5.0;
			double dnfanPSpd = -5.0;
			
			// A first-column value of "2" gives the name "FanPack 2"; without one the name is
			// empty.
			if(nfanPNo != null) moduleName = "FanPack " + nfanPNo;
			
			if(nfanPPwr != null) dnfanPPwr = getDoubleValue(nfanPPwr);
			if(nfanPRPM != null) dnfanPRPM = getDoubleValue(nfanPRPM);
			if(nfanPRev != null) dnfanRev = getDoubleValue(nfanPRev);
			if(nfanPFNo != null) dnfanPFNo = getDoubleValue(nfanPFNo);
			if(nfanPSpd != null) dnfanPSpd = getDoubleValue(nfanPSpd);
			
			List<Double> lVal = new ArrayList<Double>();			
			lVal.add(new Double(dnfanPPwr));
			lVal.add(new Double(dnfanPRPM));
			lVal.add(new Double(dnfanRev));
			lVal.add(new Double(dnfanPFNo));
			lVal.add(new Double(dnfanPSpd));
			addNewMeasure(moduleName,lVal);
		}
    } catch( Exception e ) {
		logToErrorFile("Exception :","IBMChassFanPckTest Exception occured in computeMeasures for ",targetHost);
		e.printStackTrace();
    }
  } 
  
 
 private double getDoubleValue(String nBldc){
	double dnBldc = -5.0;
	try {
		dnBldc =  Double.parseDouble(nBldc);
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassFanPckTest Error occured in getDoubleValue method for ",targetHost);
		dnBldc = -5.0;
	}
	return dnBldc;
	
}
 
  /**
   * An empty table comes back when runSnmpCmdForOid returns false or an exception is caught; rhs
   * is read at the index of each lhs key.
   */
  private Hashtable getMeasures(String oids) {
    Hashtable hVal=new Hashtable();    
    String key="";
	String bval = "";
	try {	
		if(runSnmpCmdForOid(oids)){
			int iCount=lhs.length;
			
			for(int i=0;i<iCount;++i){
				key=lhs[i].trim();				

				if(rhs[i] == null || rhs[i].trim().length() == 0){
					hVal.put(key,bval);
				}
				else{
					bval = rhs[i].trim();
					hVal.put(key,bval);
				}			
			}
		}
	}
	catch(Exception ex){
		logToErrorFile("Error :","IBMChassFanPckTest Error occured in getMeasures for ",targetHost);
		ex.printStackTrace();
	}
    return hVal;
  }



  public static void main( String args[] ) {
		IBMChassFanPckTest im = new IBMChassFanPckTest(args);
		im.computeMeasures( new Hashtable() );
	}
	   
}
