/*
 * Gathers Windows registry settings as a configuration-info test. When an agent runs on the host,
 * the parent's computeValues and addMeasuresToTable do the work. In agentless perfmon mode it runs
 * WindowsReg.vbs against targetHost and maps each output name through the WINDOWS section of
 * eg_registry.ini into a two-value measure. In SSH or rexec mode it records a single not-available
 * placeholder. Each failure sets configError and stops the run.
 */
package unnamed;

import com.eg.IniFile;
import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * Class WindowsReg_cf, gets the Windows registry configuration data.
 * 
 */
public class WindowsReg_cf extends EgRegBase {

	/**
	 * This is the constructor, which calls the "parent" constructor.
	 * 
	 * @param command_line_args is a String object. 
	 */
	public WindowsReg_cf(String[] command_line_args) {
		super(command_line_args);
		// Field initializers run right after super returns, so measureCount is already 3 here.
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(true);   // sets this test as a Configuration Info Test
	}
	private int measureCount = 3;
	/**
	 * OVERRIDES PARENT
	 * 
	 * Populate the measures for each group.
	 */
	@Override
	public void computeMeasures( java.util.Hashtable dummyHashTable )
	{
		if (!meAgentless) {
            if (!computeValues()) { //error occurred
                this.configError = true;
                return;
            }
             addMeasuresToTable("WINDOWS");
         }
         else {
			// The perfmon branch needs a NetBIOS name, which checkNbt is expected to fill in
			// before the check below.
			if (isPerfmon) {
                checkNbt();
				if ((nbtName == null) || (nbtName.length() == 0)) {
					this.configError = true;
					return;
				}

                String agentPath = EgInstallInfo.getInstallDir() + "/lib/WindowsReg.vbs";
                String regIniFile = EgInstallInfo.getInstallDir() + "/agent/config/eg_registry.ini";
                
                String command = "cscript.exe " + agentPath + " " + targetHost;
                
                IniFile configFile = new IniFile(regIniFile);
				if (configFile == null)
					return ;

				//Get output of scripts
	        	ArrayList result = getMeasures(command);
				// A null result means getMeasures found the script unrunnable or saw error output.
				if (result == null || result.size() == 0) {
					String errorString = "[" + entity + "] WindowsReg.vbs" + " script output is empty";
					logToErrorFile("ERROR",entity, errorString);
					this.configError = true;
					return;
				}
				// This matches only an output line that is exactly "#Error#", not a line that
				// merely contains it.
				if (result.contains("#Error#")) {
					String errorString = "[" + entity + "] WindowsReg.vbs" + " script output with ERRORS!";
					logToErrorFile("ERROR",entity, errorString);
					this.configError = true;
					return;
				}
				
	 			// Removes only the first completion marker so that it is not processed as a
	 			// setting.
	 			result.remove("#EG_SCRIPT_DONE#");
				
				//Process result
				int measureCnt = result.size();
				if (measureCnt == 0) {
					this.configError = true;
					return;
				}
	 			for(int j=0; j<measureCnt;j++) {
                    ArrayList values;
					values = null;
					String line = ((String)result.get(j)).trim();
					// Skips the cscript banner lines and blank lines.
					if (line.startsWith("Microsoft (R)") || line.startsWith("Copyright (C)") || line.length() == 0 || line == null)
						continue;
					//line looks like <var name>=<val> or <val>
					StringTokenizer st = new StringTokenizer(line,"=");
					int tokCnt = st.countTokens();
					if (st.hasMoreTokens()) {
						values = new ArrayList();
						String id2 = "";
						String name = st.nextToken().trim();
						if (tokCnt >= 2)
							id2 = st.nextToken().trim();
						// An ini value in the form "k1:v1$k2:v2" is split into two key:value
						// pairs. With id2 "k2", id2 becomes "k2:v2" and id1id2 becomes "k1:v1". An
						// id2 matching neither key becomes "-".
						String id1id2 = configFile.getValue("WINDOWS",name).trim();

						if (id1id2.indexOf("$") > -1) {
							Hashtable ht = new Hashtable();
							int dollarInx = id1id2.indexOf("$");
							String id1id2a = id1id2.substring(0,dollarInx).trim();
							String id1id2b = id1id2.substring(dollarInx+1).trim();
							StringTokenizer st2 = new StringTokenizer(id1id2a,":");
							String key, val;
							if (st2.countTokens() >= 2) {
								key = st2.nextToken().trim();
								val = st2.nextToken().trim();
								ht.put(key,val);
								id1id2 = key+":"+val;
							}
							st2 = new StringTokenizer(id1id2b,":");
							if (st2.countTokens() >= 2) {
								key = st2.nextToken().trim();
								val = st2.nextToken().trim();
								ht.put(key,val);
							}
							if ((id2 == null) || (id2.length() == 0))
								id2 = "-";
							else {
								if (ht.containsKey(id2))
									id2 = id2 + ":" + ((String)ht.get(id2));
								else
									id2 = "-";
							}
						}
						if ((id2 == null) || (id2.length() == 0))
							id2 = "-";
						// Empty values and the literal two-quote string are reported as "-".
						if ((id1id2 == null) || (id1id2.length() == 0) || (id1id2.equalsIgnoreCase("\"\"")))
							id1id2 = "-";

						// The measure's values are ordered with id2 first and the ini-derived
						// value second.
						values.add(id2);
						values.add(id1id2);
						addNewMeasure(name,values);
					} 
				} //for j
			}
			else if (isSSH || isRexec) {
                ArrayList values = new ArrayList();
                values.add("##NA##");
				values.add("##NA##");
				addNewMeasure("##NA##",values);
			}
		}

	}
    /**
     * Expects getExecOutputLines to return output lines at index 0 and error lines at index 1. Any
     * error line, or fewer than two lists, sets configError and returns null.
     */
    private ArrayList getMeasures(String command) {
		//Get output of script
		String status=null;
		ArrayList results = EgUtilities.createInstance().getExecOutputLines(command);
		if ( results == null || results.size() < 2 ) {
			System.out.println("Cannot run the executable : "+command);
			this.configError = true;
			return null;
		}
		// get raw values array list
		ArrayList resultThisExe = (ArrayList) results.get(0);
    	ArrayList errStatus = (ArrayList) results.get(1);

		// get response status array list
		if ((errStatus == null) || (errStatus.size() == 0)) {
			status = "good";
		} else {
			status = "bad";
		}
		if (status.equals("bad")) {
			this.configError = true;
			return null;
		} else
			return resultThisExe;
	}

    /**
     * Runs one registry collection with the command-line arguments and an empty table.
     */
    public static void main( String args[] )
	{
		WindowsReg_cf ConFigObject = new WindowsReg_cf( args );
		
		java.util.Hashtable dummyHashTable = new java.util.Hashtable();
		ConFigObject.computeMeasures( dummyHashTable );	
		return;
	}

}
