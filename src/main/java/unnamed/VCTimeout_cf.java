/*
 * Reads the timeout settings from the management server configuration and records them as one
 * measure row of two values: the normal timeout, then the long timeout.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VCTimeout_cf extends VCConfigBase {
	
	int measurecount  = 2;
	
	public VCTimeout_cf(String args[])
	{
		super(args);
		setConfigInfoTestFlag(false);
		setMeasureCount(measurecount);
	}
	
	@Override
	public void computeMeasures(Hashtable arg0) {
		
		Hashtable ProvEventTypeHash = new Hashtable();
		//If data is not collected.. there is nothing to compute.. so return
		
		if (!isDataCollected()) {
			// Without collected data, no measure row is added.
			return;
		}
		
		Hashtable VCTimeoutHashtbl = getVCMgmtServerConfigMeasures();
		if(VCTimeoutHashtbl != null && VCTimeoutHashtbl.size() > 0)
		{
			Hashtable subTimeOutHashtbl = (Hashtable) VCTimeoutHashtbl.get("TIMEOUT_SETTINGS");
			if(subTimeOutHashtbl != null && subTimeOutHashtbl.size() > 0)
			{
				ArrayList arrlist = new ArrayList();
				String longTimeOutFrq = (String) subTimeOutHashtbl.get("Long");
				String normalTimeOutFrq = (String) subTimeOutHashtbl.get("Normal");
				
				// The unit text is appended as is, so a Normal value of 30 becomes "30 Seconds",
				// and a missing "Normal" or "Long" entry gives "null Seconds" or "null Minutes".
				String tempNormalTimeOutFrq = normalTimeOutFrq + " Seconds";
				String tempLongTimeOutFrq = longTimeOutFrq + " Minutes";
	
				arrlist.add(tempNormalTimeOutFrq);
				arrlist.add(tempLongTimeOutFrq);
				
				addNewMeasure(arrlist);
			}
		}
	}
	
	public static void main(String[] args) {
		
		VCTimeout_cf cf = new VCTimeout_cf(args);
		cf.computeMeasures(new Hashtable());
	}
}
