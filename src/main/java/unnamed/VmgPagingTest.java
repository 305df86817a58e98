/*
 * Reports four paging values for guests where isOperatingSystem(4) holds. It runs a vmstat command
 * built from period and repeat and passes the output to VmgPagingTestHelper.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VmgPagingTest extends VmgTestBase {
	public int  repeat = 2, period = 3;
	public VmgPagingTest(String[] args) {

		super(args);
		// An absent, empty or "none" parameter keeps the default. Any other value must parse as an
		// integer, or the constructor throws.
		String i = getValueForParam("intervals");
		if (i != null && i.length() > 0 && !i.equals("none")) {
			period = Integer.parseInt(i);
		}

		String s = getValueForParam("count");
		if (s != null && s.length() > 0 && !s.equals("none")) {
			repeat = Integer.parseInt(s);
		}
		// Four matches the four values that parseAixOutput adds per guest.
		setMeasureCount(4);
	}

	@Override
	public void computeMeasuresFor(VmGuest vmg) {
		if (vmg == null) {
			return;
		}

		String entityName = vmg.getVmName();

		ArrayList out = null;

		try {
			CommandInfo cmdInfo = VmCommands.getVmgSystemTestCommand_vmstat(vmg, period, repeat);
			// Other guests get no command and no measures. Errors are printed and swallowed.
			if (vmg.isOperatingSystem(4)) {

				if(esx != null) {
					out = VmHelper.getVmHelper().getCommandOutput(esx, vmg, cmdInfo);
				} else {
					out = EsxHelper.getEsxHelper().getCommandOutput(esxi, vmg, cmdInfo);
				}

				Hashtable ht = new  Hashtable();
				ht.put("vmg", vmg);

				VmgPagingTestHelper test = new VmgPagingTestHelper(this);
				test.parseAixOutput(out,ht);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean parse(ArrayList output, Hashtable info) {
		return true;
	}

	public static void main(String[] args) {
		EgTest test = new VmgDiskActivityTest(args);

			test.computeMeasures(new Hashtable());
	}
}
