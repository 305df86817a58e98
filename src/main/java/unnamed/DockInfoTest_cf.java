/*
 * Collects selected `docker info` fields as string measures for one report. The command goes
 * through the inherited executor, with a sudo prefix when configured. Each output line whose
 * prefix matches a wanted key contributes its text after the first colon, and the ID line
 * contributes everything after its key with the inner colons rejoined. Values are added in output
 * order, so the measure order follows the order the keys appear in the command output.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.StringTokenizer;

public class DockInfoTest_cf extends DockerBase {

	public DockInfoTest_cf(String[] args) {
		super(args);
		setMeasureCount(measureCount);
		setConfigInfoTestFlag(false);
	}

	public void computeMeasures(Hashtable oh) {

		ArrayList<String> al_Measrues = new ArrayList<String>();
		String command = "docker info";		
		if(info.isSudo()){
			command = "sudo " + command;
		}
		 ArrayList dockInfoConfig = getDockerInfoConfig(command);
		
		if ( dockInfoConfig == null || dockInfoConfig.size() == 0 ) {
			System.out.println("[DockVersionTest_cf] command output null. So retrun");
		} else {
		
				String containerName = "";
	
				Iterator al_Iter = dockInfoConfig.iterator();
	
				while (al_Iter.hasNext()) {
	
					String line = (String) al_Iter.next();
	
					// Only the second colon-separated token is kept and trimmed, so "CPUs: 4"
					// gives "4", while any text after a further colon in the value is dropped.
					if (line.startsWith("Containers:") || line.startsWith("Images:")
							|| line.startsWith("Execution Driver:") || line.startsWith("Kernel Version:")
							|| line.startsWith("Operating System:") || line.startsWith("CPUs:")
							|| line.startsWith("Total Memory:") || line.startsWith("Name:")) {
				
					StringTokenizer st = new StringTokenizer(line,":");
					
					int tokens = st.countTokens();
					int count =1;
					while( st.hasMoreTokens() ) {
						
						String value = st.nextToken().trim();
						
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
				// ID values contain colons, so every token after the key is rejoined with ": ";
				// e.g. "ID: AB:CD" tokenizes to "ID", "AB", "CD" and yields "AB: CD".
				if (line.startsWith("ID:")) {

					StringTokenizer st = new StringTokenizer(line, ":");

					int tokens = st.countTokens();
					int count = 1;
					String ID = "";
					while (st.hasMoreTokens()) {

						String value = st.nextToken().trim();

						switch (count) {

						case 1:
							count++;
							break;

						case 2:
							ID = ID + value;
							count++;
							break;

						default:
							ID = ID + ": " + value;
							count++;
							break;
						}

					}
					al_Measrues.add(new String(ID));
				}

			}
		
			// Added once after all lines are read, as an empty list if no line matched.
			addNewMeasure(al_Measrues);
		}
	}

}
