/*
 * Reports KVM host node figures as a single measure row. computeMeasures runs collectMeasures,
 * reads the "#"-separated string stored in measureHashTable under "NodeInformations:" plus the
 * reporting name, and adds seven doubles through addNewMeasure. main builds the test from the
 * command-line arguments and runs one computation.
 */
package unnamed;

import com.eg.EgLangInfo;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class KVMHostDetTest extends KVMTestBase{
	
	public KVMHostDetTest(String[] args)
	{
		super(args);
		setMeasureCount(measureCount);
	}
	
	@Override
	public void computeMeasures(Hashtable hash) {
		ArrayList al = null;
		// Any measure not parsed stays at -5.
		// dVmsPaused is never parsed, so it is always sent as -5.
		double dVmsTobeRuning=-5,dVmsRunning=-5,dVmsDown=-5,dVmsPaused=-5,dFreeCpu=-5,dCpuLoad=-5,dCpuUtilPer=-5;
		String sResults=null;
		StringTokenizer st=null;
		try{
			collectMeasures();
			// If there is no entry for this node, no measure row is added at all.
			if(measureHashTable !=null && measureHashTable.size()>0 && measureHashTable.containsKey("NodeInformations:"+reportingName))
			{
				sResults=(String)measureHashTable.get("NodeInformations:"+reportingName);
				if(sResults==null || sResults.length()==0)
					return;
				st=new StringTokenizer(sResults,"#");
				// With fewer than 8 fields, every value stays at -5, but the row is still added.
				// Tokens after the eighth are ignored.
				if(st.countTokens()>=8){
				  dVmsTobeRuning=EgLangInfo.getDoubleValue(st.nextToken());
				  dVmsRunning=EgLangInfo.getDoubleValue(st.nextToken());
                  dVmsDown=EgLangInfo.getDoubleValue(st.nextToken());
                  // the 4th and 6th fields are not reported
                  st.nextToken();
                  dFreeCpu=EgLangInfo.getDoubleValue(st.nextToken());
                  st.nextToken();
                  dCpuLoad=EgLangInfo.getDoubleValue(st.nextToken());
                  dCpuUtilPer=EgLangInfo.getDoubleValue(st.nextToken());
				}
                // List order sets each value's position in the row, and the paused count sits
                // fourth.
                al=new ArrayList();
                al.add(new Double(dVmsTobeRuning));
                al.add(new Double(dVmsRunning));
                al.add(new Double(dVmsDown));
                al.add(new Double(dVmsPaused));
                al.add(new Double(dFreeCpu));
                al.add(new Double(dCpuLoad));
                al.add(new Double(dCpuUtilPer));
                addNewMeasure(al);
			}
		}
		catch(Exception e)
		{
			// The failure is logged under the entity and not rethrown.
			String sStackTrace = EgInstallInfo.getStackTraceAsString(e);
			logToErrorFile(entity,"Error", sStackTrace);
		}

	}

	public static void main(String[] args) {
		KVMHostDetTest KVMHostDetTest = new KVMHostDetTest(args);
		KVMHostDetTest.computeMeasures(new Hashtable());
	}

}
