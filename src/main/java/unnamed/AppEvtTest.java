/*
 * Builds per-filter event measures from the log that readLog loads. When eventsDuringRestart is
 * enabled, it saves this test's last run time as a "name=time" line in AppEvt.log under the agent
 * logs directory. The constructor loads the saved time into lastRunTime, and each computeMeasures
 * pass saves it again after reporting. File access locks on the static syncFlag string, which is
 * the same interned object AppEvtLogTest locks on. Unlike AppEvtLogTest, computeMeasures has no
 * catch, so exceptions reach the caller.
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

public class AppEvtTest extends EventFilterBase
{
	
	private DataOutputStream dos = null;
	private DataInputStream dis = null;
	private File f = null;
	private String installdir = null;
	private String infoName = null;
	private Hashtable htprevApptimeValue = null;
	private static String syncFlag = "rama";
	private boolean restartEvts = false;
	
	public AppEvtTest(String[] args)
	{
		super(args);

		String temp = getValueForParam("eventsDuringRestart");
		// Any value other than null, "No" or "false" (case ignored) turns saving on; for example,
		// "NO" leaves it off.
		if(temp != null && !temp.equalsIgnoreCase("No") && !temp.equalsIgnoreCase("false")){
			restartEvts = true;
		}else{
			restartEvts = false;
		}
		
		if(restartEvts){
			//Check for last Run time
			installdir = EgInstallInfo.getInstallDir() + "/agent" + "/logs";
			//Get the file path Object
			installdir = installdir + "/" + "AppEvt.log";
			f = new File(installdir);
			htprevApptimeValue = new Hashtable();
			infoName = reportingName;
			// Must follow the setup of f and the map, which readFromFile relies on.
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
				// "Web1=12345" stores key "Web1" with 12345L; a malformed line ends reading, but
				// earlier entries stay loaded.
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
				// Opening without append truncates the file, so every entry in the map is
				// rewritten.
				dos = new DataOutputStream(new FileOutputStream(f));
				Enumeration key = htprevApptimeValue.keys();
				while(key.hasMoreElements()){
					String mfKey = (String)key.nextElement();
					Long value = (Long)htprevApptimeValue.get(mfKey);
					str = mfKey + "=" + value;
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
			// Reloading under the lock merges entries saved by other instances before this name's
			// time is replaced and the file is rewritten.
			readFromFile();
			htprevApptimeValue.put(infoName, new Long(lastRunTime));
			writeToFile();
		}
	}

	
	public void computeMeasures(Hashtable table)
	{
		Vector tempVector = null;
		String name = null;
		ArrayList al = new ArrayList();

		// An unreadable log returns before any measure is added or any time is saved.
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
			//atleast 3 filter cases should have a value
			if ((tempVector.size() < 3)){
					continue;
			}
			//if the number of filter-measures is 5, then atleast 5 filter cases should have a value
			if (measureCount == 5){
				if(tempVector.size() < 5){
					continue;
				}
			}
			// Reports the first three values, plus the fourth and fifth when measureCount is 5;
			// any extra values are ignored.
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
			// Reached only when the loop finishes without throwing.
			writeLongToFile();
		}
	}
}
