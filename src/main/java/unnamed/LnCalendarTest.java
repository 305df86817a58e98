package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/**retrieves measures of calendar performance from the Lotus Server
**/

public class LnCalendarTest extends EgSnmpGenericTest
{
  /** OID related to Lotus Server
   **/
  private static String lnServerOid1 =".1.3.6.1.4.1.334.72.1.1.16";
 
  private static int numMeasures = 6;

  /** Calls the <code>EgSnmpGenericTest</code>'s constructor and sets the measurement count to
   * <code>numMeasures</code>
   **/
  public LnCalendarTest(String[] args)
  {
    super(args);
    setMeasureCount(numMeasures);
  }

  /**
   * Returns -5.0 when the value at index is missing or not numeric.
   */
  private double getValue(int index)
  {
    double val = -5.0;
    try
    {
      val = Double.parseDouble(rhs[index]);
    }
    catch(Exception ex)
    {
    }
    return val;
  }


  /**
   * This method retrieves the values using Snmp Query from the OIDs and computes the following measures
   * <br>1.Number of calendar errors
   * <br>2.Number of inserts
   * <br>3.Number of lookups
   * <br>4.Number of thread inserts
   * <br>5.Number of thread lookups
   * <br>6.Number of updates
   *
   **/

  @Override
  public void computeMeasures(Hashtable envBindings)
  {
     double calErr = -5.0;
     double calIn = -5.0;
     double calLook = -5.0;
     double calThrdIn = -5.0;
     double calThrdLook = -5.0;
     double calUp = -5.0;


     // for each of the oid check out if the corresponding MIB variable
     // is running. If so, then pass its value to the parent class
     if ( runSnmpCmdForOid(lnServerOid1))
     {
       for (int i = 0; i < lhs.length; i++)
       {
         // Each row is matched by its suffix within the queried subtree. Rows that do not match
         // are ignored.
         if(lhs[i].equals("1.0"))
          {
            calErr = getValue(i);
          }
          else if (lhs[i].equals("2.0"))
          {
            calIn = getValue(i);
          }
          else if (lhs[i].equals("3.0"))
          {
            calLook = getValue(i);
          }
          else if (lhs[i].equals("4.0"))
          {
            calThrdIn = getValue(i);
          }
          else if (lhs[i].equals("5.0"))
          {
            calThrdLook = getValue(i);
          }
          else if (lhs[i].equals("6.0"))
          {
            calUp = getValue(i);
          }
        }
      }

      // The order of the list must follow the measure order documented for computeMeasures.
      ArrayList arr = new ArrayList();
      arr.add(new Double(calErr));
      arr.add(new Double(calIn));
      arr.add(new Double(calLook));
      arr.add(new Double(calThrdIn));
      arr.add(new Double(calThrdLook));
      arr.add(new Double(calUp));
      addNewMeasure(arr);
   }
}
