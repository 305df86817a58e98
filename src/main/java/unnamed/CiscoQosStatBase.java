/*
 * Walks QoS tables over SNMP and stores three maps per reporting name in the shared static
 * totalHash: row key to interface name, class maps and policy maps. collectMetrics guards
 * collection with a per-name lock object and a per-name last-run time, both kept in static tables.
 * As a result, collectMetrics calls from instances sharing a reporting name run collectMeasures at
 * most about once per measure period. computeMeasures calls collectMeasures directly and skips
 * that check.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class CiscoQosStatBase extends EgSnmpGenericTest
{

        /**
         * Static and keyed by reporting name, so every instance with the same name shares one
         * last-run time.
         */
        private static Hashtable lastTimeHash = new Hashtable();
        private static String gSync = new String("gSync");
        private static Hashtable syncHash = new Hashtable();
        private String sync = new String("ciscoQOS");
        private long lastTime = 0;
        protected static Hashtable totalHash = new Hashtable();

	public CiscoQosStatBase(String[] args)
	{
		super(args);
		// One lock object per reporting name
        	synchronized (this.gSync) {
                	sync = (String)syncHash.get(reportingName);
                	if (sync == null) {
                        	sync = new String(reportingName);
                        	syncHash.put(reportingName, sync);
                        	setLastExectionTime();
                	}
        	}

	}

        private void setLastExectionTime() {
                lastTimeHash.put(reportingName, new Long(lastTime));
        }
        private void getLastExectionTime() {
                lastTime = ((Long)lastTimeHash.get(reportingName)).longValue();
        }

        public void collectMetrics() {
        	synchronized (sync) {
                	getLastExectionTime();
                	long presentTime = System.currentTimeMillis();
                	long timeDiff = presentTime - lastTime;
                	// Allows a run up to 10% early: with a measure period of 300000, a gap of
                	// 270000 or more qualifies.
                	boolean flag = (timeDiff >= (long)(0.9*measurePeriod));

                	if (flag) {
                        	lastTime = presentTime;
                        	setLastExectionTime();
                	}
                	if (flag == true) {
                        	collectMeasures();
                        	// Stamps the time again after collection, so the next gap is measured
                        	// from when this collection finished.
                        	lastTime = System.currentTimeMillis();
                        	setLastExectionTime();
                	}
        	}
	}

	public void collectMeasures()
	{
		try {
			Hashtable intHash = new Hashtable();
			Hashtable qosInt = getMeasures(".1.3.6.1.4.1.9.9.166.1.1.1.1.4");
			System.out.println(entity+ " qosIFIndex :"+qosInt);

			Hashtable finalIF = new Hashtable();
			Enumeration enu = qosInt.keys();
			while(enu.hasMoreElements())
			{
				String key = (String)enu.nextElement();
				String value = (String)qosInt.get(key);
				// Each QoS row value is used as an interface index and appended to the description
				// column to fetch that interface's name in a separate query; rows whose query
				// returns blank are left out.
				String oid = ".1.3.6.1.2.1.2.2.1.2."+value;
				String val = getStrFromOID(oid);
				if(val != null && val.trim().length()>0)
					finalIF.put(key,val);
			}
			System.out.println("IF Name Hash : "+finalIF);
			Hashtable cms = new Hashtable();
			Hashtable pms = new Hashtable();
			Hashtable cmColl = getMeasures(".1.3.6.1.4.1.9.9.166.1.5.1.1.2");
			Hashtable mtype = getMeasures(".1.3.6.1.4.1.9.9.166.1.5.1.1.3");
			enu = cmColl.keys();
			while(enu.hasMoreElements())
			{
				String key = (String)enu.nextElement();
				String value = (String)cmColl.get(key);
				String mapValue = (String)mtype.get(key);
				// Rows are split by the type value: "2" goes to the class-map table, "1" to the
				// policy-map table, and any other value is dropped. A row missing from the type
				// walk throws here; the outer catch logs it and leaves totalHash unchanged for
				// this name.
				if(mapValue.trim().equalsIgnoreCase("2"))
					cms.put(key,value);
				if(mapValue.trim().equalsIgnoreCase("1"))
					pms.put(key,value);

			}
			System.out.println("Class Map Hash :"+cms);
			System.out.println("Policy Map Hash :"+pms);
			intHash.put("InterfaceName",finalIF);
			intHash.put("ClassMap",cms);
			intHash.put("PolicyMap",pms);
			totalHash.put(reportingName,intHash);
		}catch (Exception e)
		{
			logToErrorFile("Exception :", "CiscoQosStatBase Exception occured in collectMeasures() for "+targetHost, e.toString());
		}
	}

	public String getStrFromOID(String oid)
	{
        	String result = "";
        	// Returns the first value of the query, or "" when the command fails; an empty result
        	// is logged and also gives "".
        	boolean rs = runSnmpCmdForOid(oid);
        	try{
                	if(rs)
                        	result = rhs[0];
        	}catch(Exception e)
				{
					logToErrorFile("Exception :", "CiscoQosStatBase Exception occured in getStrFromOID() for "+targetHost, e.toString());
				}
        	return result;
	}

	public Hashtable getMeasures(String oid)
	{
        	Hashtable htTemp = new Hashtable();
        	String key = "";
        	String val = "";
		    boolean isRunSnmp = runSnmpCmdForOid(oid);
		try{
        	if(isRunSnmp)
			{
	    		for(int esi=0; esi<lhs.length; esi++)
	    		{
	    			key = lhs[esi].trim();
	    			if(rhs[esi] != null && rhs[esi].trim().length() > 0)
	    				val = rhs[esi].trim();
	    			htTemp.put(key, val);
	    		}
        	}
		}catch(Exception e)
		{
		}
		return htTemp;
	}

	public static void main(String[] args) 
	{
		String[] args1 = {"-snmpPort", "161", "-port","NULL","-snmpVersion","v1","-snmpCommunity","public","-host","192.168.8.206","-rptName","CisQos"};
		CiscoQosStatBase CiscoQosTest = new CiscoQosStatBase(args1);
		Hashtable ht = new Hashtable();
		CiscoQosTest.computeMeasures(ht);
	}

	public void computeMeasures(Hashtable ifaceSelected)
	{
		collectMeasures();
	}
}
