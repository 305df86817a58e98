/*
 * Turns each line of the helper's Docker version details into a string measure. A line contributes
 * the text between its first and second colon, untrimmed, so any leading space is kept. Lines
 * without a colon add nothing, and the server OS/Arch line is skipped. It builds its own
 * DockerHelper from the shared info and adds all values in a single call.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class DockVersionTest_cf extends DockerBase {

	public DockVersionTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}
	
	public void computeMeasures(Hashtable oh) {

		ArrayList<String> al_Measrues = new ArrayList<String>();
		
		
		DockerHelper helper = new DockerHelper(info);
		ArrayList versionDetails = helper.getDockerVersionDetails();
		
		if (versionDetails == null || versionDetails.size() == 0) {
			System.out.println("[DockVersionTest_cf] command output null. So retrun");
		} else {
	
				Iterator al_Iter = versionDetails.iterator();
	
				while (al_Iter.hasNext()) {
	
					String line = (String) al_Iter.next();
	
					if ( line.startsWith("OS/Arch (server):")) {
						continue;
					}
				
					StringTokenizer st = new StringTokenizer(line,":");
					
					int tokens = st.countTokens();
					int count =1;
					String version = "";
					while( st.hasMoreTokens() ) {
						
						String value = st.nextToken();
						
						// A line with fewer than two tokens, such as one with no colon, still has
						// its tokens consumed here but adds nothing.
						if ( tokens < 2 ) 
							continue;
						
						switch (count) {
							
							case 2:
								al_Measrues.add(new String(value));
								break;
	
							default:
								break;
						}
						
						count ++;
					}
	
			}
		
			addNewMeasure(al_Measrues);
		}
	}
	
}
