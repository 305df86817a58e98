/*
 * Discovers UPS environment sensors over SNMP and shares the result between test instances.
 * collectMetrics makes all callers wait on one static lock. It decides from a timestamp kept per
 * reportingName whether enough of a measure period has passed, and only then runs collectMeasures.
 * collectMeasures walks sensor indices until a query fails and sorts each index into temperature,
 * humidity, input or output lists by its description text. It stores the lists in the static
 * totalHash under reportingName, where subclasses read them.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

public class UpsEnviromentBase extends EgSnmpGenericTest {

	Hashtable tmpHash = new Hashtable();
	protected static Hashtable totalHash = new Hashtable();
	private static Hashtable lastTimeHash = new Hashtable();
	/**
	 * One lock object shared by every instance of this class and its subclasses, so discovery runs
	 * one caller at a time.
	 */
	private static String sync = new String("Ups_Base");
	private long lastTime = 0;
	EgUtilities egutil = EgUtilities.createInstance();

	public UpsEnviromentBase(String args[]) {
		super(args);
		snmpPortNo = getValueForParam("snmpPort");    
		snmpVersion = getValueForParam("snmpVersion");
		community = getValueForParam("snmpCommunity");  

		// Storing 0 makes the next collectMetrics see a large delta and rediscover, even if
		// another instance stored a recent time under the same reportingName.
		setLastExectionTime();  
	}

	private void setLastExectionTime() {
		lastTimeHash.put(reportingName, new Long(lastTime));
	}

	private void getLastExectionTime() {
		lastTime = ((Long) lastTimeHash.get(reportingName)).longValue();
	}

	public void collectMetrics() {
		synchronized (sync) {

			getLastExectionTime();
			long currTime = System.currentTimeMillis();
			// E.g. with measurePeriod 300000 the threshold is 270000, so a call 280000 after the
			// stored time rediscovers, while one 200000 after it does nothing.
			long deltaTime = currTime - lastTime;
			boolean isMeasure = false;

			// only rediscover the sensors once per measure period
			if (deltaTime >= (long) (0.9 * measurePeriod)) {
				isMeasure = true;
				lastTime = currTime;
				setLastExectionTime();
			}

			if (isMeasure) {
				collectMeasures();

				// Restamped after discovery, so the next period counts from when the queries
				// finished.
				lastTime = System.currentTimeMillis();
				setLastExectionTime();

			}
		}
	}

	public void computeMeasures(Hashtable measureConfMap) {
		
	}
	public  void collectMeasures() {
		try {
			
			int index = 1;
			ArrayList tmpSensorSet = new ArrayList();
			ArrayList inputSet = new ArrayList();
			ArrayList outputSet = new ArrayList();
			ArrayList humiditySet = new ArrayList();
			String ifOper = "";
 
			// Indices start at 1 and rise until a query fails; that failure or an exception is the
			// only way out.
			while (true) {
				String OID = ".1.3.6.1.2.1.33.1.12." + index + ".2";
				System.out.println(entity + " OID == >" + OID);
				boolean fResult = runSnmpCmdForOid(OID);
				
				System.out.println(entity + " _OID :" + OID + " _Result :" + fResult);
				if (!fResult)
					break;

				for (int i = 0; i < lhs.length; i++) {
					System.out.println(entity + " LHS ==>" + lhs[i] + " _RHS==>" + rhs[i]);
	      	// First match wins, so a description with both "temp" and "input" lands only in the
	      	// temperature list; rows matching none are ignored.
	      	if (rhs[i].toLowerCase().indexOf("temp") > -1)
      			tmpSensorSet.add(new Integer(index)); 
	      	else if (rhs[i].toLowerCase().indexOf("humidity") > -1) 
      			humiditySet.add(new Integer(index)); 
	      	else if (rhs[i].toLowerCase().indexOf("input") > -1)
      			inputSet.add(new Integer(index)); 
	      	else if (rhs[i].toLowerCase().indexOf("output") > -1)
      			outputSet.add(new Integer(index)); 
				}

				// The same four lists are stored on every pass, so the map holds everything found
				// up to the current index.
				tmpHash.put("tmpSensorSet", tmpSensorSet);
				tmpHash.put("humiditySet", humiditySet);
				tmpHash.put("inputSet", inputSet);
				tmpHash.put("outputSet", outputSet);
				System.out.println(entity + " Temporary Hash :" + tmpHash);
					
				totalHash.put(reportingName, tmpHash);
				++index;
				
			}

		} catch (Exception e) {
			logToErrorFile("Exception :","Exception occured in collectMeasures method for ", targetHost);
		}
	}

}
