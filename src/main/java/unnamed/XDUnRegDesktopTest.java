/*
 * Runs a PowerShell script that lists desktop group names and virtual desktop rows. It groups
 * those rows by their seventh field and reports a count per group plus an "All" total.
 * computeMeasures rebuilds the public dgHash on every call, and XDUnRegDesktopTest_DD reads that
 * same table to list the rows behind each count. freeTest clears it.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class XDUnRegDesktopTest extends GenericTest {

	/**
	 * Maps a group name to a list of rows, where each row is an ArrayList of trimmed fields; it is
	 * replaced, not merged, on each run.
	 */
	public Hashtable dgHash = null;
	private EgUtilities util = null;
	private String cmd = EgInstallInfo.getInstallDir()+"/lib/XDUnregDesktops.ps1";

	public XDUnRegDesktopTest(String args[]){
		super(args);
		setMeasureCount(measureCount);
		isNewDynamicInfoTest = true;
		if(EgMainAgent.isPSSignedScriptEnabled)
		   cmd = EgInstallInfo.getInstallDir()+"/bin/PSSignedScripts/lib/XDUnregDesktops.ps1";
	}

	@Override
	public void freeTest(){
		dgHash = new Hashtable();
	}

	@Override
	public void computeMeasures(Hashtable  opts){

		ArrayList dgNames = null;
		dgHash = new Hashtable();
		util = EgUtilities.createInstance();
		try{
			ArrayList results1 = util.getExecOutputLinesForPSCommand(cmd);
			// Both the output list and the error list must be present; otherwise no measures are
			// added for this run.
			if(results1 == null || results1.size() < 2 )
				return;
			//get the latest list
			ArrayList list = (ArrayList)results1.get(0);
			ArrayList alist = (ArrayList)results1.get(1);
			if(list == null || list.size() == 0){
				return;
			}
			int dgIndx = list.indexOf("Desktop Groups");
			int vdIndx = list.indexOf("Virtual Desktops");
			int count = list.size();
			dgNames = new ArrayList();
			ArrayList vdList = new ArrayList();
			// Group names start two lines after the "Desktop Groups" header and end at the
			// "Virtual Desktops" header. Desktop rows run from two lines after that header to the
			// end of the output.
			for(int i=(dgIndx+2); i<vdIndx; i++){
				String hname = ((String)list.get(i)).trim();
				dgNames.add(hname);
			}
			for(int i=(vdIndx+2); i<count; i++){
				String hname = (String)list.get(i);
				vdList.add(hname);
			}
			if(dgNames == null || dgNames.size() == 0){
				return;
			}

			//now process the virtual desktop lines
			StringTokenizer st = null;
			ArrayList vdArray = null;
			
			int count1 = vdList.size();
			for(int i=0; i<count1; i++){
				String line = (String)vdList.get(i);
				if(line == null || line.trim().length() == 0){
					continue;
				}

				st = new StringTokenizer(line,";");
				int count2 = st.countTokens();
				// Rows with fewer than 17 tokens are dropped, so every stored row has at least the
				// 17 fields that the DD class reads.
				if(count2 >= 17){
					vdArray = new ArrayList();
					String key ="";
					for(int k=0; k<count2; k++){
						String attr = st.nextToken().trim();
						// the seventh field is the grouping key
						if(k == 6)
							key = attr;
						vdArray.add(attr);
					}

					//add to hashtable
					ArrayList opList = null;
					// Rows whose key matches no listed group are still stored, but they are not
					// counted below.
					opList = (ArrayList)dgHash.get(key);

					if(opList == null){
						opList = new ArrayList();
					}
					opList.add(vdArray);
					dgHash.put(key, opList);
				}
			}
			ArrayList tempList = null;
			int count3 = 0;
			int totalCount = 0;
			Double d = null;
			int count4 = dgNames.size();
			ArrayList tList = new ArrayList();
			// For example, with groups A and B and two rows keyed A, this adds A = 2 and B = 0,
			// then All = 2.
			for(int i=0; i<count4; i++){
				tempList = new ArrayList();
				String name = (String)dgNames.get(i);
				if(name == null || name.trim().length() == 0){
					continue;
				}
				name = name.trim();
				ArrayList opList = (ArrayList)dgHash.get(name);				
				if(opList == null || opList.size() <= 0){
					d = new Double(0);
					tempList.add(d);
				}else{
					count3 = opList.size();
					totalCount = totalCount+count3;
					d = new Double(count3);
					tempList.add(d);
				}
				addNewMeasure(name, tempList);
			}
			d = new Double(totalCount);
			tList.add(d);
			addNewMeasure("All", tList);
		} catch(Exception e){
			String measureName = entity;
			String stackTrace =EgInstallInfo.getStackTraceAsString(e); 
			logToErrorFile("ERROR", measureName, stackTrace);
		}
	}
	/**
	 * Runs one computation with empty options.
	 */
	public static void main(String[] args) {
		XDUnRegDesktopTest test = new XDUnRegDesktopTest(args);
		Hashtable h = new Hashtable();
		test.computeMeasures(h);
		return; 
	}
}
