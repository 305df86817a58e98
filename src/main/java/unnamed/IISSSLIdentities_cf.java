/*
 * Reports SSL identity settings as one measure per property. computeMeasures first runs the
 * inherited computeValues(); when that returns false it adds nothing. Otherwise each entry of the
 * inherited sslProp is split on commas, and the parts are added as a row under the property name.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class IISSSLIdentities_cf extends IISIdentities
{
  public IISSSLIdentities_cf(String[] args)
  {
    super(args);
    setMeasureCount(3);
    setConfigInfoTestFlag(true);
  }

  public void computeMeasures(Hashtable pullParams)
  {
    if (!computeValues())
    {
      return;
    }

    Enumeration eProp = sslProp.propertyNames();
    String sslws;
    while (eProp.hasMoreElements())
    {
      sslws = (String) eProp.nextElement();
      String value = sslProp.getProperty(sslws);

      // StringTokenizer skips empty tokens, so "a,,b" gives two values rather than three.
      StringTokenizer stk = new StringTokenizer(value, ",");
      ArrayList lstRow = new ArrayList();
      while (stk.hasMoreTokens())
      {
        lstRow.add(stk.nextToken());
      }
      addNewMeasure(sslws, lstRow);
    }
  }

  public static void main(String args[])
  {
    IISSSLIdentities_cf ysr = new IISSSLIdentities_cf(args);
    ysr.computeMeasures(new Hashtable());
  }
}
