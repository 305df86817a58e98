/*
 * Produces the detailed-diagnosis lines for the CPU utilization measure. The VM share table left
 * on the OVMCpuDetailsTest instance is sorted, its top ten entries are added as lines, and the
 * results are uploaded. The test passed in must be an OVMCpuDetailsTest for the cast to succeed.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class OVMCpuDetailsTest_DD extends EgTest_DD
{
  boolean uploadStatus = false;

  public OVMCpuDetailsTest_DD(String p_AOI)
  {
    super(p_AOI);
  }

  public void Cpu_utilization_dd(String methodName, String measureName,  
											       String targetHost, String reportingName, String portNo,
											       String siteName, String info, 
											       String msmtHost, String msmtTime, 
											       String state, EgTest p_test)
  {
    Object obj = null;

    try {
		Hashtable ht_VmCpuUtilData = ((OVMCpuDetailsTest)p_test).ht_VmCpuUtilData;

	  // Errors while building lines are swallowed, so the upload still runs with whatever lines
	  // were added.
	  if(ht_VmCpuUtilData != null && ht_VmCpuUtilData.size() > 0) 
		{
			ArrayList dataToAdd = sorting(ht_VmCpuUtilData);
			if(dataToAdd != null && dataToAdd.size() > 0) {
				for(int i=0; i< dataToAdd.size(); i++) {
					String lineAdd = (String)dataToAdd.get(i);	
					if(lineAdd != null) 
					  addLine(lineAdd);
				}
			}
		}
    } catch (Exception e) {
    }

      try {
        // The upload happens even when no lines were added.
        uploadStatus = uploadResults(methodName, measureName, reportingName, portNo, 
          siteName, info, msmtHost, msmtTime, state);
        if(uploadStatus == true) 
				{
				}
      } catch (Exception e) {
				e.printStackTrace();
				logToErrorFile("Error", "Exception while uploading");
      }
   }

	 //sort num values along with tables
	 public ArrayList sorting(Hashtable totTables)
	 {
		double dTmp = 0d;
		ArrayList arL = new ArrayList();
		int len = totTables.size();

		double[] num_vals = new double[len];
		String[] tabNames_points = new String[len];
		String tabName = "";
		String num_string = "";
		double num_double = -5;

		int cnt = 0;	
		Enumeration en = totTables.keys(); 
		while(en.hasMoreElements()) {
				String vmName = (String)en.nextElement();	 
				if (vmName == null || vmName.length() <= 0 ) continue;

				// Each value must be a Double, as OVMCpuDetailsTest stores them.
				double numVal = ((Double)totTables.get(vmName)).doubleValue();
				tabNames_points[cnt]=vmName; //String
				num_vals[cnt]=numVal; //double
				cnt++;
		}

		//Apply the sorting
		for (int i = 0; i < len; i++) {
			for (int j = 0; j < i; j++) {
				if (num_vals[i] > num_vals[j]) {
					tabName = tabNames_points[i];
					tabNames_points[i] = tabNames_points[j];
					tabNames_points[j] = tabName;

					dTmp = num_vals[i];
					num_vals[i] = num_vals[j];
					num_vals[j] = dTmp;
				}
			}
		}

		//now add to arraylist
		String lineAdd = "";
		for (int i = 0; i < num_vals.length; i++) {
				// Only the ten highest shares become lines, each made of name, fieldSep and value.
				if (i >= 10) break;
				tabName = tabNames_points[i];	
				lineAdd = tabName + fieldSep + num_vals[i];
				arL.add(lineAdd);
		}		
	 	return arL;
	}
}
