/*
 * Queries four SNMP scalar OIDs in turn (maximum, used, disabled and unused connections) and
 * reports them along with the unused percentage. After each runSnmpCmdForOid the first rhs entry
 * is parsed; if a command fails or lhs is empty, the method returns without adding measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

class CAGConnTest extends EgSnmpGenericTest

{

   private static String maxConnOid        =".1.3.6.1.4.1.3845.20.1.15.0";

   private static String usedConnOid       =".1.3.6.1.4.1.3845.20.1.16.0";

   private static String disabledConnOid   =".1.3.6.1.4.1.3845.20.1.17.0";

   private static String  unusedConnOid     =".1.3.6.1.4.1.3845.20.1.18.0";

   private static int measureCount = 5;

  public CAGConnTest(String[] args) {
    super(args);
       setMeasureCount(measureCount);
  }

  /**
   * Parses rhs at the given index; a parse failure or a bad index prints the trace and returns -1.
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

    double usedConn = -5.0D;
    double unusedConn = -5.0D;
    double disabledConn = -5.0D;
    double maxConn = -5.0D;
    double unusedRatio  = -5.0D;

    if (!runSnmpCmdForOid(maxConnOid)) {
      return;
    }
    if ((lhs != null) && (lhs.length != 0)) {
      maxConn = getValue(0);
      if (!runSnmpCmdForOid(usedConnOid)) {
        return;
      }
      if ((lhs != null) && (lhs.length != 0)) {
        usedConn = getValue(0);
        if (!runSnmpCmdForOid(disabledConnOid)) {
          return;
        }
        if ((lhs != null) && (lhs.length != 0)) {

            disabledConn = getValue(0);

            // A negative disabled count is clamped to 0 so that it does not block the sum below.
            if(disabledConn < 0)
            	disabledConn = 0;

            if (!runSnmpCmdForOid(unusedConnOid)) {
            	return;
            }
            if ((lhs != null) && (lhs.length != 0)) {

            	unusedConn = getValue(0);

          	// Example: used 40, disabled 5, unused 70 give a sum of 115; a reported maximum of 100
          	// is raised to 115, and the ratio is 70/115*100 ≈ 60.87.
          	double sum = -5;

          	if(usedConn >= 0 && disabledConn >= 0 && unusedConn >= 0)
        		sum = usedConn + disabledConn + unusedConn;

          	// the reported maximum may be lower than the sum of all connections
          	if(sum >= 0 && sum > maxConn)
        		maxConn = sum;

          	// A maximum of 0 or less would divide by zero, so the ratio is reported as -5.
          	if(maxConn > 0)
          		unusedRatio = (unusedConn/maxConn)*100;
          	else
          		unusedRatio = -5;

        		System.out.println("Unused Ratio : "+unusedRatio);
        	
        	ArrayList listMeasures = new ArrayList();

        	// The order must stay maximum, used, disabled, unused, ratio to keep the measure
        	// positions.
        	listMeasures.add(new Double(maxConn));
        	listMeasures.add(new Double(usedConn));
        	listMeasures.add(new Double(disabledConn ));
        	listMeasures.add(new Double(unusedConn));
        	listMeasures.add(new Double(unusedRatio));
        	
        	System.out.println("[CAGConnTest_ex]-measureList ==>"+ listMeasures);
        	
        	addNewMeasure(listMeasures);
          		  
        }
          else
            return;
      }
    }
  }
  }


public static void main(String[] args) {
    CAGConnTest extest = new CAGConnTest(args);
    Hashtable htProp = new Hashtable();
    extest.computeMeasures(htProp);
  }
}
