/*
 * Reads the agent's eg_agents.ini and collects the value of every key containing "EsxMemoryTest",
 * keyed by the text after "::". For each collected entry it takes the second comma-separated
 * field, pairs its tokens into "a:b" strings, runs vSphereServerValidator2 on them and prints its
 * messages.
 */
package unnamed;

import com.eg.IniFile;

import java.util.Hashtable;
import java.util.Vector;

public class vSphereValidator {

    public static void main(String[] args) {
	    String vSphereIniFile = EgInstallInfo.getInstallDir()+"/agent/config/eg_agents.ini";
	    
	    IniFile reader = new IniFile(vSphereIniFile, true);
	    String[] vcNames = reader.getSubjects();
	    Vector keys;
	    Vector values;
	    Hashtable<String, String> validators = new Hashtable<String, String>();
	    for (String vcname:vcNames) {
	    	keys=reader.getVariables(vcname, true);
	    	values=reader.getAllValues(vcname);
			// Keys and values are fetched separately and matched by index, so both lists must come
			// back in the same order.
			if (keys != null && keys.size() > 0 && values != null && values.size() > 0) {
				for (int i=0;i < keys.size();i++) {
					String key=(String)keys.get(i);
	        		if (key.indexOf("EsxMemoryTest") > -1) {
	        			String value = (String)values.get(i);
	        			// A repeated name after "::" overwrites the earlier value.
	        			validators.put(key.split("::")[1], value);
	        		}
	        	}
			}
	    }
	    
	    
	   if (validators == null || validators.size() == 0) {
		   System.out.println("vSphere components are not managed in this agent.");
		   return;
	   }
	   
	   for (String className : validators.keySet()) {
		   System.out.println("Reporting Name : " + className );
		   String validation = validators.get(className);
		   String serverArgs = validation.split(",")[1];
		   
		   String arrs[] = serverArgs.split("\\s+");
		   // Example: tokens "x h1 p1 h2 p2" give (5-1)/2 = 2 slots, filled "h1:p1" and "h2:p2".
		   // The first token is skipped and an unpaired last token is dropped.
		   String[] servers = new String[(arrs.length-1)/2];

		   // Join consecutive token pairs after the first token as "a:b"
		   int j=0;
		   for (int i=1; i+1<arrs.length;i+=2) {
			   servers[j]=arrs[i]+":"+arrs[i+1];
			   j++;
		   }
		   
		   vSphereServerValidator2 validator = new vSphereServerValidator2(servers, false);
	       validator.validate();

	       System.out.println(validator.validationMsgs);
	       System.out.println("************************************************************************************************");
	   }
	
    }

}
