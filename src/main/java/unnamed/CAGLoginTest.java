/*
 * Reads five cumulative login counters over SNMP in a fixed chain and reports how much each grew
 * since the previous successful call. previousList is the only state kept between calls. The first
 * successful call has no baseline, so it reports -5 for all five and stores the reading. A failed
 * command or an empty lhs returns early without touching previousList, so the next difference
 * spans every interval since the last stored reading.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CAGLoginTest extends EgSnmpGenericTest

{

   private static String totLoginOid      =".1.3.6.1.4.1.3845.20.1.19.0";

   private static String fullLoginOid      =".1.3.6.1.4.1.3845.20.1.20.0";

   private static String failedLoginOid    =".1.3.6.1.4.1.3845.20.1.22.0";

   private static String adminLoginOid     =".1.3.6.1.4.1.3845.20.1.23.0";

   private static String adminFailedLoginOid =".1.3.6.1.4.1.3845.20.1.24.0";

   private static int measureCount = 5;

  /**
   * Holds the last complete reading; it is empty until the first successful call and is replaced
   * only at the end of one.
   */
  private ArrayList previousList = new ArrayList();

  private ArrayList currentList = new ArrayList();

  public CAGLoginTest(String[] args) {

    super(args);

       setMeasureCount(measureCount);

  }

  /**
   * A parse failure or a bad index returns -1, which then flows into the differences below.
   */
  private double getValue(int index)
  {
    double value = -1.0D;

    try
    {
      value = Double.parseDouble(rhs[index]);
    } catch (Exception e) {
      e.printStackTrace();
    }

    return value;
  }

  public void computeMeasures(Hashtable htProp)
  {

    double totLogin = -5.0D;

    double fullLogin = -5.0D;

    double failedLogin = -5.0D;

    double adminlogin = -5.0D;

    double adminFailedLog = -5.0D;

    if (!runSnmpCmdForOid(totLoginOid)) {
      return;
    }
    if ((lhs != null) && (lhs.length != 0)) {
      totLogin = getValue(0);
      if (!runSnmpCmdForOid(fullLoginOid)) {
        return;
      }
      if ((lhs != null) && (lhs.length != 0)) {
        fullLogin = getValue(0);

        if (!runSnmpCmdForOid(failedLoginOid)) {
          return;
        }
        if ((lhs != null) && (lhs.length != 0)) {

            failedLogin = getValue(0);

            if (!runSnmpCmdForOid(adminLoginOid)) {
            	return;
            }
            if ((lhs != null) && (lhs.length != 0)) {

            	adminlogin = getValue(0);

            	if (!runSnmpCmdForOid(adminFailedLoginOid)) {
                	return;
                }
                if ((lhs != null) && (lhs.length != 0)) {

                	adminFailedLog = getValue(0);

                currentList = new ArrayList();

                currentList.add(new Double(totLogin));
                currentList.add(new Double(fullLogin));
            	currentList.add(new Double(failedLogin));
            	currentList.add(new Double(adminlogin));
            	currentList.add(new Double(adminFailedLog));

            	// counters are cumulative, so report the change since the previous run
            	if(previousList != null && previousList.size() > 0){
            		
            		// Example: total logins 1200 now and 1150 before give 50. A counter reset, or
            		// -1 from a failed parse, gives a negative difference, which is reported as
            		// is.
            		double currTotLogin =  ((Double)currentList.get(0)).doubleValue();
            		double preTotLogin = ((Double)previousList.get(0)).doubleValue();
            		
            		double currFullLogin =  ((Double)currentList.get(1)).doubleValue();
            		double preFullLogin = ((Double)previousList.get(1)).doubleValue();
            		
            		double currFailedLogin =  ((Double)currentList.get(2)).doubleValue();
            		double preFailedLogin = ((Double)previousList.get(2)).doubleValue();

            		double currentAdminLogin =  ((Double)currentList.get(3)).doubleValue();
            		double preAdminLogin = ((Double)previousList.get(3)).doubleValue();
            		
            		double currentAdminFailedLogin =  ((Double)currentList.get(4)).doubleValue();
            		double preAdminFailedLogin = ((Double)previousList.get(4)).doubleValue();
            		
            		ArrayList listMeasures = new ArrayList();

            		listMeasures.add( new Double(currTotLogin-preTotLogin));
            		listMeasures.add( new Double(currFullLogin-preFullLogin));
            		listMeasures.add( new Double(currFailedLogin-preFailedLogin));
            		listMeasures.add( new Double(currentAdminLogin-preAdminLogin));
          		  	listMeasures.add( new Double(currentAdminFailedLogin-preAdminFailedLogin));
          		  	
          		  System.out.println("[CAGLoginTest_ex]-measureList 2 time==>"+ listMeasures);
          		  	addNewMeasure(listMeasures);
            		
            	}else{
            		
            		// First call: there is no baseline to subtract, so all five measures are -5.
            		ArrayList assureList = new ArrayList();

            		assureList.add( new Double(-5.0) );
            		assureList.add( new Double(-5.0));
            		assureList.add( new Double(-5.0) );
            		assureList.add( new Double(-5.0));
          		  	assureList.add( new Double(-5.0));
          		  	
          		  	System.out.println("[CAGLoginTest]-al==>"+ assureList);
          		  	addNewMeasure(assureList);
            		
            	}

            	// Cloned so that the stored baseline is a separate list; currentList is rebuilt on
            	// every successful call anyway.
            	this.previousList = ((ArrayList)this.currentList.clone());
                }
                else
                	return;
            }
            else
            	return;
          }
          else
        	  return;
      }
    }
  }

  public static void main(String[] args) {
    CAGLoginTest extest = new CAGLoginTest(args);
    Hashtable htProp = new Hashtable();
    extest.computeMeasures(htProp);
  }
}
