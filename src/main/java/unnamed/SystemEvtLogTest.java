package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Keeps the last run time per reporting name in a shared file so that events logged while the
 * agent was down are picked up after a restart.
 */
public class SystemEvtLogTest extends EventFilterBase {
	
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private String installdir = null;
	private String infoName = null;
	private Hashtable htprevSystimeValue = null;
	/**
	 * The lock is a string literal, which the JVM interns; every class that synchronizes on
	 * "evtlock" shares this lock, including SystemEvtTest.
	 */
	private static String syncFlag = "evtlock";
	private boolean restartEvts = false;

    /**
	 * Constructor for SystemEvtLogTest, a class to do Event Log Filter Tests and calculations.
	 * When events during restart are wanted, restores the last run time
	 * saved for this test in the agent's SysEvtlog.log file.
     */
	public SystemEvtLogTest(String args[]){

		super(args);

		String restartParam = getValueForParam("eventsDuringRestart");
		// Anything other than a missing value, "No" or "false" in any case turns on the restart
		// handling.
		if (restartParam == null
		  || restartParam.equalsIgnoreCase("No")
		  || restartParam.equalsIgnoreCase("false")) {
			restartEvts = false;
		} else {
			restartEvts = true;
		}

		if (restartEvts) {
			installdir = EgInstallInfo.getInstallDir()+"/agent/logs/SysEvtlog.log" ;
			System.out.println(installdir);
			f = new File(installdir);

			htprevSystimeValue = new Hashtable();
			// The reporting name is the key for this test's line in the file, so tests sharing one
			// file each keep their own time.
			infoName = reportingName ;
			readLongFromFile() ;
		}
	}


	//
	// Code to get and save the last run time from the
	// agent/logs/SysEvtlog.log file, used for events during restart
	//


	private void readFromFile() {

		synchronized(syncFlag) {
			try {

				if(!f.exists())
					return;
				String s = null;
				dis = new DataInputStream(new FileInputStream(f));

				// Each line has the form name=time, for example "Server1=1200", which stores 1200
				// under "Server1".
				while((s = dis.readLine()) != null) {
					StringTokenizer str = new StringTokenizer(s,"=");
					String key = str.nextToken();
					String value = str.nextToken();
					long val = Long.parseLong(value);
					htprevSystimeValue.put(key,new Long(val));
				}

			} catch(Exception e) {
				e.printStackTrace();
			} finally {

				try {
					dis.close();
				} catch(Exception e) {

				}
				dis = null;
			}
		}
	}

	private void readLongFromFile() {

		readFromFile() ;
		try {
			// Without a saved entry lastRunTime keeps the value set by the super class
			// constructor.
			if(htprevSystimeValue.containsKey(infoName))
                lastRunTime = ((Long)htprevSystimeValue.get(infoName)).longValue() ;
		} catch (NumberFormatException ne) {
			ne.printStackTrace() ;
		}
	}


	private void writeToFile() {
		synchronized(syncFlag) {
			try {

				// The file is rewritten from the table, so every entry must be in the table before
				// this runs.
				dos = new DataOutputStream(new FileOutputStream(f));

				Enumeration enum_obj = htprevSystimeValue.keys();

				while (enum_obj.hasMoreElements()) {

					String key = (String)enum_obj.nextElement();
					Long val = (Long)htprevSystimeValue.get(key);
					String write = key + "=" + val;
					dos.writeBytes(write);
					dos.writeBytes("\n");
					dos.flush();
				}

			} catch(Exception e) {
				e.printStackTrace();
			} finally {
				try {
					dos.close();
				} catch(Exception e) {}
				dos = null;
			}
		}
	}


	private void writeLongToFile() {
		synchronized(syncFlag) {
			// Reading again first merges in times that other tests wrote since, so rewriting the
			// file does not drop their entries.
			readFromFile();
            htprevSystimeValue.put(infoName, new Long(lastRunTime));
			writeToFile();
		}
	}

	//
	// End restart code
	//

	/**
	 * computeMeasures() -
	 * This is actually the one who "does the do". Here we call the methods in filter to read system log,
	 * get the hashtable of records, and compute the various filters the event log filter tests use.
	 *
	 */
	@Override
	public void computeMeasures(Hashtable args){
		try {
			// Because this kind of log test has varying numbers of measures for the measures
			// variable, we check that the measures variable will match the measures we got
			// out of the filters.
			if (!readLog()) return;
			Hashtable lHash = getLogEntries();

			Enumeration enum_obj = filtersHash.keys();
			while(enum_obj.hasMoreElements()) {
				ArrayList metriclisttemp = new ArrayList();
				String filtName = (String)enum_obj.nextElement();
				Vector v = filterType(lHash,filtName);
				// A filter gives three values, or five when measureCount is 5; a filter giving
				// fewer is left out of this run.
				if ((v != null) && (v.size() >= 3)) {
					if ((measureCount != 5) || (v.size() >= 5))  {
						metriclisttemp.add((Double)v.get(0));
						metriclisttemp.add((Double)v.get(1));
						metriclisttemp.add((Double)v.get(2));
						if (measureCount == 5) {
							metriclisttemp.add((Double)v.get(3));
							metriclisttemp.add((Double)v.get(4));
						}
						addNewMeasure(filtName, metriclisttemp);
					}
				}
			}

			// The time is saved only after all the measures are added.
			if (restartEvts) {
				writeLongToFile();
			}
		}catch (Exception e) {
			System.out.println("Exception in SystemEvtLogTest "+e.toString());
			e.printStackTrace();
		}
	}

}
