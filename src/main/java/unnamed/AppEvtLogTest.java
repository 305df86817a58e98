/*
 * Turns event-log entries into per-filter measures. When the eventsDuringRestart parameter is
 * enabled, it also saves this test's last run time as a "name=time" line in AppEvtlog.log under
 * the agent logs directory. The constructor loads the saved time into the inherited lastRunTime.
 * Each computeMeasures pass reports up to three or five values per filter through addNewMeasure,
 * then writes the time back. File access locks on the static syncFlag string, and because string
 * literals are interned, AppEvtTest locks on the very same object.
 */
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

public class AppEvtLogTest extends EventFilterBase
{
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private String installdir = null;
	private String infoName = null;
	/**
	 * Maps each reporting name to its last run time as a Long; entries for other names read from
	 * the shared file are written back unchanged.
	 */
	private Hashtable htprevApptimeValue = null;
	private static String syncFlag = "rama";
	private boolean restartEvts = false;
		
	public AppEvtLogTest(String[] args)
	{
		super(args);
		this.fixedTestPeriod = true;
		
		String temp = getValueForParam("eventsDuringRestart");
		// Any value other than null, "No" or "false" (case ignored) enables saving, so "yes" or
		// "1" turns it on while "NO" leaves it off.
		if(temp != null && !temp.equalsIgnoreCase("No") && !temp.equalsIgnoreCase("false")){
			restartEvts = true;
		}else{
			restartEvts = false;
		}
		
		if(restartEvts){
			//Check for last Run time
			installdir = EgInstallInfo.getInstallDir() + "/agent" + "/logs";
			//Get the file path Object
			installdir = installdir + "/" + "AppEvtlog.log";
			f = new File(installdir);
			htprevApptimeValue = new Hashtable();
			infoName = reportingName;
			// Must run after f and the map are set, since readFromFile uses both; when the file
			// has no entry for this name, lastRunTime is left unchanged.
			readLongFromFile();
		}
	}
	
	/*
		Loads the saved last run times, stored one "name=time" per line
	*/
	private void readFromFile() {
		String str = null;
		synchronized(syncFlag){
			try{
				if(!f.exists()) {
					return;
				}
				dis = new DataInputStream(new FileInputStream(f));
				// Each line is split on "=", so "Web1=12345" stores key "Web1" with 12345L; a line
				// that fails to parse ends the loop, but entries already read are kept.
				while((str = dis.readLine()) != null){
					StringTokenizer st = new StringTokenizer(str,"=");
					String mfKey = st.nextToken();
					long value = Long.parseLong(st.nextToken());
					htprevApptimeValue.put(mfKey, new Long(value));
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try{
					dis.close();
				}catch(Exception ignored){}
				dis = null;
			}
		}
	}

	private void readLongFromFile(){
		readFromFile();
		try{
			if (htprevApptimeValue.containsKey(infoName)){
				lastRunTime = ((Long) htprevApptimeValue.get(infoName)).longValue();
			}
		}catch(NumberFormatException nfe){
			nfe.printStackTrace();
		}
	}
	
	private void writeToFile(){
		synchronized(syncFlag){
			try{
				String str = null;
				// FileOutputStream without append truncates the file, so the whole map is
				// rewritten each time, in Hashtable enumeration order.
				dos = new DataOutputStream(new FileOutputStream(f));
				Enumeration key = htprevApptimeValue.keys();
				while(key.hasMoreElements()){
					String mfKey = (String)key.nextElement();
					Long value = (Long)htprevApptimeValue.get(mfKey);
					str = mfKey + "=" + value;
					// writeBytes keeps only the low byte of each char, so names are stored as
					// single-byte text.
					dos.writeBytes(str);
					dos.writeBytes("\n");
					dos.flush();
				}
			}catch(Exception e){
				e.printStackTrace();
			}finally{
				try{
					dos.close();
				}catch(Exception ignored){}
				dos = null;
			}
		}
	}

	private void writeLongToFile(){
		synchronized(syncFlag){
			// Re-reading under the lock first merges times saved by other instances since
			// construction, so the rewrite does not drop them; the nested locks in the helpers are
			// reentrant.
			readFromFile();
			htprevApptimeValue.put(infoName, new Long(lastRunTime));
			writeToFile();
		}
	}

	
	public void computeMeasures(Hashtable table)
	{
		try{
			Vector tempVector = null;
			String name = null;
			ArrayList al = new ArrayList();

			// If the log cannot be read, no measures are added and the saved time is not updated.
			if (!readLog())
			{
				return;
			}

			Hashtable entries = getLogEntries();
			Enumeration eren = filtersHash.keys();

			while (eren.hasMoreElements())
			{
				al = new ArrayList();

				name = (String)eren.nextElement();
				tempVector = filterType(entries,name);

				//no events found matching the filter
				if (tempVector == null){
					continue;
				}
				//atleast 3 filter types should have a value
				if ((tempVector.size() < 3)){
					// Filters with fewer than three values are skipped, and when measureCount is 5
					// a size of 4 is skipped as well.
					continue;
				}
				//if the number of filter-measures is 5, then atleast 5 filter types should have a value
				if (measureCount == 5){
					if(tempVector.size() < 5){
						continue;
					}
				}
				// Only the first three values, or five when measureCount is 5, are reported, so
				// with measureCount 3 a vector of size 5 yields its first three; each element must
				// be a Double or the cast throws.
				al.add((Double)tempVector.get(0));
				al.add((Double)tempVector.get(1));
				al.add((Double)tempVector.get(2));
				if (measureCount == 5){
					al.add((Double)tempVector.get(3));
					al.add((Double)tempVector.get(4));
				}
				addNewMeasure(name, al);
			}
			if(restartEvts){
				// Runs only after every filter is processed; an exception earlier skips saving,
				// because the catch below only logs.
				writeLongToFile();
			}
		}catch(Exception e){
			System.out.println("Exception in AppEvtLogTest "+ e.toString());
			e.printStackTrace();
		}
	}
}
