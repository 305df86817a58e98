/*
 * Measures page file usage for guests where isOperatingSystem(0) holds. The constructor reads two
 * reporting switches, and computeMeasuresFor chooses how the page file command is run and collects
 * its output. executeTest then hands that output, with the guest, to VmgPageFileTestHelper, which
 * reads the switches back from this object.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPageFileTest extends VmgTestBase {
	/**
	  * <p>Whether the _total instance is reported; taken from the ReportTotal parameter.</p>
	  */
	public boolean reportTotal = true;
	/**
	  * <p>Whether only the _total instance is reported; taken from the ReportTotalOnly parameter.</p>
	  */
	public boolean reportOnlyTotal = false;

	public VmgPageFileTest(String[] args) {
		super(args);
		setMeasureCount(1);
		
		// Only "yes" or "true", in any case, enables the flag. Any other given value disables it,
		// and an absent parameter leaves it enabled.
		String s = this.getValueForParam("ReportTotal");
		if (s != null) {
			if (s.equalsIgnoreCase("yes") || s.equalsIgnoreCase("true")) {
				reportTotal = true;
			} else {
				reportTotal = false;
			}
		} else {
			reportTotal = true;
		}
		
		String tempOnly = this.getValueForParam("ReportTotalOnly");
		if (tempOnly != null) {
			if (tempOnly.equalsIgnoreCase("yes") || tempOnly.equalsIgnoreCase("true")) {
				reportOnlyTotal = true;
			} else {
				reportOnlyTotal = false;
			}
		} else {
			reportOnlyTotal = true;
		}
	}

	/**
	* <p>Runs the page file command for a Windows guest and passes its output to executeTest.</p>
	*
	* @param vmg the guest to query
	*/
	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		if (vmg.isOperatingSystem(0) == false) {
			return;
		}

		ArrayList out = null;

		String curVmIp = vmg.getIpAddress();	
	 
		// When isMyOsWindows is set and this guest's address is in the agent address list, the
		// localhost form of the command is run directly; otherwise the remote form is used.
		if(isMyOsWindows && eGAgentIpAddressList!=null && curVmIp!=null && eGAgentIpAddressList.contains(curVmIp)){
			CommandInfo cmdInfo = VmCommands.getVmgPageFileTestCmdForLocalhost(vmg);

			if(esx != null) {
				out = VmHelper.getVmHelper().getCommandOutput(cmdInfo.getCommand());
			} else {
				out = EsxHelper.getEsxHelper().getCommandOutput(cmdInfo.getCommand());
			}
		} else {
			CommandInfo cmdInfo = VmCommands.getVmgPageFileTestCommand(vmg);

			// Guests with a wmi or tcp inside view are queried through getVmgTestResult, and a
			// failure there ends the method with nothing reported. Other guests go through the esx
			// or esxi helper.
			if( vmg.getInsideView().equalsIgnoreCase( "wmi" ) || vmg.getInsideView().equalsIgnoreCase( "tcp" ) ){
				if( vmg.isOperatingSystem(0) ){
					try{
						out = getVmgTestResult( vmg, cmdInfo );
					} catch(Exception ex ){
						return;
					}
				}
			} else {
				if(esx != null) {
					out = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmdInfo);
				} else {
					out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmdInfo);
				}
			}
		}

		Hashtable ht = new  Hashtable();
		ht.put("vmg", vmg);
		executeTest(out, ht);
	}

	@Override
	public boolean parse(ArrayList output, Hashtable info) {
		return true;
	}

	public void executeTest(ArrayList out, Hashtable o) {
		VmGuest vmg = (VmGuest) o.get("vmg");

		VmgPageFileTestHelper helper = new VmgPageFileTestHelper(this);

		// Parsing and measure adding run under this object's lock, so two guests on the same test
		// cannot interleave their addNewMeasure calls here.
		synchronized(this) {
			if( out == null || out.size() == 0 ) {
				return;
			} else {
				if(vmg.isOperatingSystem(0)) {
					helper.parseWindowsOutput(out, o);
				} else {
				    // NOTHING FOR LINUX in this badge
				}
			}
		}
	}
}
