/*
 * Reads AIX memory and paging tuning figures from a guest VM. Only guests with operating-system
 * code 4 get the command run, through VmHelper when esx is set and EsxHelper otherwise. The guest
 * is then passed under "vmg" to VmgTunePermTestHelper, which reports the values.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgTunePermTest extends VmgTestBase {

	public VmgTunePermTest(String args[]) {
		super(args);	
		// 21 equals the number of values parseAixOutput adds for each guest, in a fixed order.
		setMeasureCount(21);	
	}
		
	public void computeMeasuresFor(VmGuest vmg) {		
		if(vmg == null) { return; }				
		ArrayList out = null;						
		try			
		{
			CommandInfo cmdInfo = VmCommands.getVmgTunnablePermForAix(vmg);			
			
			if(vmg.isOperatingSystem(4)) {
				if(esx != null) {					
					VmHelper helper = VmHelper.getVmHelper();
					out = helper.getCommandOutput(esx, vmg, cmdInfo);
				} else {					
					EsxHelper helper = EsxHelper.getEsxHelper();
					out = helper.getCommandOutput(esxi, vmg, cmdInfo);
				}
			}			
			Hashtable props = new Hashtable();
			props.put("vmg", vmg);
			
			VmgTunePermTestHelper helper = new VmgTunePermTestHelper(this);
			
			if(vmg.isOperatingSystem(4)) {				
				helper.parseAixOutput(out, props);
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
		
	public boolean parse(ArrayList out, Hashtable props) {
		return true;
	}		

	
	public static void main(String[] args) {
		VmgTunePermTest obj = new VmgTunePermTest(args);
		obj.computeMeasures(new Hashtable());
	}
}
