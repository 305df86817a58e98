/*
 * Walks one SNMP subtree and reports seven values for each virtual server index it finds. Each
 * returned OID suffix is sorted by its leading column number: "3." holds status, "17." holds a raw
 * value, and "13." to "16." and "19." hold cumulative counters. Each counter is turned into a rate
 * per unit of timeSinceLastTest, using the raw value kept from the previous call. The five
 * instance hashtables carry those raw values from one computeMeasures call to the next, so the
 * first call reports -5 for every rate.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
	 * The F5VirtualSvrTest class extends the  EgSnmpGenericTest
	 * class to collect information about the virtual servers.
	 * Measures collected:
	 * <LI>Incoming TCP octets (Mb)</LI>
	 * <LI>Outgoing TCP octets (Mb)</LI>
	 * <LI>Incoming TCP packets</LI>
	 * <LI>Outgoing TCP packets</LI>
	 * <LI>New TCP connections</LI>
	 * <LI>Availability status
	 * (<FONT COLOR="#800000">0-down|1-up|-5-n/a</FONT>)</LI>
	 * 
	 * 
	 */
public class F5VirtualSvrTest extends EgSnmpGenericTest
{

	/**
	 * The OID of the measures in the tree.
	 */
  private static String oid = ".1.3.6.1.4.1.3375.1.1.3.2.1";


  /**
  * The total number of counters to be collected. This is configured according to the total
  * number of counters displayed in the template.
  */
  private static int numMeasures = 7;

	/**
	 * Maps an index such as "5" to the last raw incoming-octet counter read for it, kept as the
	 * baseline for the next poll.
	 */
	private Hashtable inTraffic = new Hashtable();
	private Hashtable outTraffic = new Hashtable();
	private Hashtable inPackets = new Hashtable();
	private Hashtable outPackets = new Hashtable();
	private Hashtable conns = new Hashtable();
	/**
	 * 1024*1024 = 1048576, the divisor that turns an octet difference into the Mb unit used for
	 * the traffic rates.
	 */
	private static double bToMb = 1024.0*1024.0;

  public F5VirtualSvrTest( String[] args)
  {
    super( args);

    // Must equal the seven values that the output loop adds to each row.
    setMeasureCount(numMeasures);
  }


  /**
  * getValue returns the double value at a specific index in the rhs.
  */
  private double getValue( int i)
  {
    // Returns -5 when there are no rows, or when rhs[i] is not a number, so callers treat -5 as
    // "no value".
    if ( ( lhs == null) || ( lhs.length == 0))
      return -5;

    double value = -5;
    try {
      value = Double.parseDouble( rhs[i]);
    }
    catch ( Exception e) { }

    return value;
  }


  /**
  * computeMeasures() method implementation
  */
  public void computeMeasures( Hashtable conf)
  {
		Hashtable newStats = new Hashtable();
		Hashtable newOut = new Hashtable();
		Hashtable newInPack = new Hashtable();
		Hashtable newInTraffic = new Hashtable();
		Hashtable newOutTraffic = new Hashtable();
		Hashtable newConns = new Hashtable();
		Hashtable newMessages = new Hashtable();


    // Anything after this block runs even when the walk fails, but it then finds no "17." keys and
    // reports nothing.
    if (runSnmpCmdForOid(oid))
    {

			if (lhs == null)
				return;

      for (int i=0; i < lhs.length; i++)
      {
				if (lhs[i].startsWith("3.")) {
					// For "3.5" the index is "5"; the status is stored raw and mapped to up or
					// down later.
					newStats.put(lhs[i].substring(2), new Double(getValue(i)));
					continue;
				}
				if (lhs[i].startsWith("13.")) {
					double newVal = getValue(i);
					String index = lhs[i].substring(3);
					Double D = (Double)inTraffic.get(index);
					double oldVal = D==null ? -5 : D.doubleValue();
					double rate = -5;
					// Worked case: old 10485760, new 20971520 gives (20971520-10485760)/1048576 =
					// 10 Mb; with timeSinceLastTest 5 the rate is 2. A missing baseline, a -5 read
					// or a counter that went backwards (temp < 0) leaves -5.
					if (oldVal>=0 && newVal>=0) {
						double temp = (newVal - oldVal)/bToMb;
						if (timeSinceLastTest>0 && temp>=0) {
							rate = temp/timeSinceLastTest;
				 		} 
					}
					newInTraffic.put(index, new Double(rate));
					// The new raw value is stored even when the rate is -5, so the next poll has a
					// baseline.
					inTraffic.put(index, new Double(newVal));
					continue;
				}
				if (lhs[i].startsWith("14.")) {
					double newVal = getValue(i);
					String index = lhs[i].substring(3);
					Double D = (Double)outTraffic.get(index);
					double oldVal = D==null ? -5 : D.doubleValue();
					double rate = -5;
					if (oldVal>=0 && newVal>=0) {
						double temp = (newVal - oldVal)/bToMb;
						if (timeSinceLastTest>0 && temp>=0) {
							rate = temp/timeSinceLastTest;
				 		} 
					}
					newOutTraffic.put(index, new Double(rate));
					outTraffic.put(index, new Double(newVal));
					continue;
				}
				if (lhs[i].startsWith("15.")) {
					double newVal = getValue(i);
					String index = lhs[i].substring(3);
					Double D = (Double)inPackets.get(index);
					double oldVal = D==null ? -5 : D.doubleValue();
					double rate = -5;
					if (oldVal>=0 && newVal>=0) {
						// Packet and connection counters are plain counts, so the difference is
						// not divided by bToMb.
						double temp = (newVal - oldVal);
						if (timeSinceLastTest>0 && temp>=0) {
							rate = temp/timeSinceLastTest;
				 		} 
					}
					newInPack.put(index, new Double(rate));
					inPackets.put(index, new Double(newVal));
					continue;
				}
				if (lhs[i].startsWith("16.")) {
					double newVal = getValue(i);
					String index = lhs[i].substring(3);
					Double D = (Double)outPackets.get(index);
					double oldVal = D==null ? -5 : D.doubleValue();
					double rate = -5;
					if (oldVal>=0 && newVal>=0) {
						double temp = (newVal - oldVal);
						if (timeSinceLastTest>0 && temp>=0) {
							rate = temp/timeSinceLastTest;
				 		} 
					}
					newOut.put(index, new Double(rate));
					outPackets.put(index, new Double(newVal));
					continue;
				}
				if (lhs[i].startsWith("17.")) {
					double newVal = getValue(i);
					String index = lhs[i].substring(3);
					// Stored as read, not as a rate; its keys alone decide which indexes get a
					// row.
					newMessages.put(index, new Double(newVal));
					continue;
				}
				if (lhs[i].startsWith("19.")) {
					double newVal = getValue(i);
					String index = lhs[i].substring(3);
					Double D = (Double)conns.get(index);
					double oldVal = D==null ? -5 : D.doubleValue();
					double rate = -5;
					if (oldVal>=0 && newVal>=0) {
						double temp = (newVal - oldVal);
						if (timeSinceLastTest>0 && temp>=0) {
							rate = temp/timeSinceLastTest;
				 		} 
					}
					newConns.put(index, new Double(rate));
					conns.put(index, new Double(newVal));
					continue;
				}
      }
    }

		// An index that appears under another column but not under "17." gets no row.
		Enumeration E = newMessages.keys();
		while (E.hasMoreElements()) {
			String index = (String)E.nextElement();
			ArrayList a = new ArrayList();
      Double D = (Double)newStats.get(index);
			double status = -5;
			if (D != null) {
				status = D.doubleValue();
				// Raw status 2 becomes 1 and 1 becomes 0; any other value read passes through
				// unchanged, and a missing one stays -5.
				if (status == 2)
					status = 1;//up
				else if (status == 1)
					status = 0;//down
			}
			// Row order is status, in traffic, out traffic, in packets, out packets, the "17."
			// value, then connections; any missing entry becomes -5.
			a.add(new Double(status));
      D = (Double)newInTraffic.get(index);
			if (D!=null)
				a.add(D);
			else
      	a.add(new Double(-5));
      D = (Double)newOutTraffic.get(index);
			if (D!=null)
				a.add(D);
			else
      	a.add(new Double(-5));
      D = (Double)newInPack.get(index);
			if (D!=null)
				a.add(D);
			else
      	a.add(new Double(-5));
      D = (Double)newOut.get(index);
			if (D!=null)
				a.add(D);
			else
      	a.add(new Double(-5));
      D = (Double)newMessages.get(index);
			if (D!=null)
				a.add(D);
			else
      	a.add(new Double(-5));
      D = (Double)newConns.get(index);
			if (D!=null)
				a.add(D);
			else
      	a.add(new Double(-5));
			addNewMeasure(index, a);
    } 
  }

}
