package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

/** retrieves measures of domino performance from the Lotus Server by sending SNMP requests
**/

public class LnDominoTest extends EgSnmpGenericTest
{
  /** OID related to Domino Server
   **/
  private static String lnServerOid1 =".1.3.6.1.4.1.334.72.1.1.15.1";
 
  private static int numMeasures = 8;

  /** Previous values of MIB variables that are polled now **/
  private double prevDominoRequests = -5.0;

  /** Calls the <code>EgSnmpGenericTest</code>'s constructor and sets the measurement count to
   * <code>numMeasures</code>
   **/
  public LnDominoTest(String[] args)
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
   * <br>1.Maximum Session Allowed
   * <br>2.Peak Occured At
   * <br>3.Current Sessions
   * <br>4.Peak Sessions
   * <br>5.Notes Requests
   * <br>6.Peak Notes Requests
   * <br>7.Requests since the last measure
   * <br>8.Peak Request Occured
   *
   **/
  @Override
  public void computeMeasures(Hashtable envBindings)
  {
     double dominoMaxSessions = -5.0;
     double dominoMaxAt = -5.0;
     double dominoCurSessions = -5.0;
     double dominoPeakSessions = -5.0;
     double dominoRequests = -5.0;
     double dominoPeakRequests = -5.0;
     double delRequest = -5.0;
     double dominoPeakReqAt = -5.0;

     boolean dominoRequestsRunStatus = false;

     // for each of the oid check out if the corresponding MIB variable
     // is running. If so, then pass its value to the parent class
     if ( runSnmpCmdForOid(lnServerOid1))
     {
       for (int i = 0; i < lhs.length; i++)
       {
         if(lhs[i].equals("6.0"))
          {
            double tmp = getValue(i);
            // Negative readings, including the -5.0 parse failure, are all reported as -5.0.
            if (tmp < 0.0) tmp = -5.0;
            dominoMaxSessions = tmp;
          }
          else if (lhs[i].equals("5.0"))
          {
            double tmp = getValue(i);
            if (tmp < 0.0) tmp = -5.0;
            dominoMaxAt = tmp;
          }
          else if (lhs[i].equals("7.0"))
          {
            double tmp = getValue(i);
            if (tmp < 0.0) tmp = -5.0;
            dominoCurSessions = tmp;
          }
          else if (lhs[i].equals("10.0"))
          {
            double tmp = getValue(i);
            if (tmp < 0.0) tmp = -5.0;
            dominoPeakSessions = tmp;
          }
          else if (lhs[i].equals("13.0"))
          {
            double tmp = getValue(i);
            if (tmp < 0.0) tmp = -5.0;
            dominoRequests = tmp;
          }
          else if (lhs[i].equals("16.0"))
          {
            double tmp = getValue(i);
            if (tmp < 0.0) tmp = -5.0;
            dominoPeakRequests = tmp;
          }
          else if (lhs[i].equals("22.0"))
          {
            dominoRequestsRunStatus = true;
            double tmp = getValue(i);
            double diff = -5.0;
            // A delta is computed only when a baseline from the previous poll exists. For example,
            // readings of 1000 and then 1250 give 250.
            if (prevDominoRequests >= 0.0)
            {
              diff = tmp - prevDominoRequests;
              // A counter that went down is reported as -5.0, and the lower reading becomes the
              // new baseline.
              if (diff < 0)
              {
              diff = -5.0;
              }
            }
            prevDominoRequests = tmp;
            delRequest = diff;
          }
          else if (lhs[i].equals("26.0"))
          {
            double tmp = getValue(i);
            if (tmp < 0.0) tmp = -5.0;
            dominoPeakReqAt= tmp;
          }
        }
      }

      // The baseline is dropped when row 22.0 was absent, so the next delta after it reappears is
      // -5.0.
      if (dominoRequestsRunStatus == false) prevDominoRequests = -5.0;

      // The order of the list must follow the measure order documented for computeMeasures.
      ArrayList arr = new ArrayList();
      arr.add(new Double(dominoMaxSessions));
      arr.add(new Double(dominoMaxAt));
      arr.add(new Double(dominoCurSessions));
      arr.add(new Double(dominoPeakSessions));
      arr.add(new Double(dominoRequests));
      arr.add(new Double(dominoPeakRequests));
      arr.add(new Double(delRequest));
      arr.add(new Double(dominoPeakReqAt));
      addNewMeasure(arr);
  }
}
