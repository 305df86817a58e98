/*
 * Queries two SNMP subtrees and turns each into four counters, reported under the names Tcp and
 * Ip. Within each result, rows whose key is exactly 3, 4, 5 or 6 fill the four values in that
 * order. A query that fails or throws yields null, and that name is then not reported.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class PixConnectionTest extends EgSnmpGenericTest {
  
  public PixConnectionTest(String args[]) {
    super(args);
    // Prints to standard output every time a test instance is constructed.
    System.out.println("IN PIX CONN TEST!");
		setMeasureCount(4);
  }
  
  public void computeMeasures(Hashtable previousTestData) {
    ArrayList al_measurements =null;

    al_measurements = getMeasureForService(".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5.38");
    if( al_measurements != null)
      addNewMeasure("Tcp", al_measurements);
    
    al_measurements = getMeasureForService(".1.3.6.1.4.1.9.9.147.1.2.2.2.1.5.40");
    if( al_measurements != null)
      addNewMeasure("Ip", al_measurements);
  }
  
  private ArrayList getMeasureForService(String oid) {
    long ll_tn, ll_tl, ll_trex, ll_twot;
    ArrayList al_measurements=null;
    
    try {
      
      boolean ok = runSnmpCmdForOid(oid);
      if(!ok)
        return null;
      
      // Counters whose row is absent stay 0, while a row whose text does not parse becomes -1
      // through parseLong.
      ll_tn=ll_tl=ll_trex=ll_twot=0;
      
      for(int ii=0; ii<lhs.length; ii++) {
        // Keys are compared as whole strings, so a key such as 3.1 matches none of the branches.
        if( lhs[ii].equals("3") )
          ll_tn = parseLong(rhs[ii]);
        else if( lhs[ii].equals("4") )
          ll_tl = parseLong(rhs[ii]);
        else if( lhs[ii].equals("5") )
          ll_trex = parseLong(rhs[ii]);
        else if( lhs[ii].equals("6") )
          ll_twot = parseLong(rhs[ii]);
      }
      
      al_measurements=new ArrayList(4);
      al_measurements.add(new Double(ll_tn) );
      al_measurements.add(new Double(ll_tl) );
      al_measurements.add(new Double(ll_trex) );
      al_measurements.add(new Double(ll_twot) );
    } catch(Exception ex) {
      ex.printStackTrace();
    }
    return al_measurements;
  }

	/**
	 * Returns -1 for null or non-numeric text and prints the stack trace, instead of throwing.
	 */
	private long parseLong(String mStr_)
	{
		long ll_val=-1;
		try{
			ll_val = Long.parseLong(mStr_);
		}catch(Exception ex){ ex.printStackTrace(); }
		return ll_val;
	}
	

}
