/*
 * Collects system measures for one VM guest and passes that guest's command output to
 * VsgSystemTestHelper, which records the results on this test. Only guests that pass
 * isOperatingSystem(0) are measured. For them the guest's command is run through getVsgTestResult
 * when the inside view is "wmi" or "tcp", and through the helper's getCommandOutput otherwise.
 * Other guests are only reported when debug output is on.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class VsgSystemTest extends VsgTestBase {

    public int repeat = 2;
    public int period = 5;
    public Hashtable htLinuxGuestsInfo = new Hashtable();

    /**
     * Constructor for VsgSystemTest
     *
     * @param options  	command line options
     */
    public VsgSystemTest(String[] options) {
        super(options);
        // Seven values go with each measure label, matching the seven values the helper adds for
        // each processor row and for the Summary row.
        setMeasureCount(7);
    }

    /**
     * Compute Measures
     *
     * @param vmGuest  	VM guest for  which measres  is to compute
     */
    public void computeMeasuresFor(VsGuest vmGuest) {
        VsHelper helper = VsHelper.getHelperInstance();
        Hashtable hash = new Hashtable();
        ArrayList out = null;
        if (vmGuest.isOperatingSystem(0)) {
            // The helper reads the guest back from this table under the key "vsg", so the key must
            // match.
            hash.put("vsg", vmGuest);
            VsCommandInfo cmd = VsCommands.getVsgSystemTestCommand(vmGuest);

			// The inside view is compared without regard to case, so "WMI" and "wmi" both pick
			// getVsgTestResult.
			if( (vmGuest.getInsideView().equalsIgnoreCase("wmi")
			  || vmGuest.getInsideView().equalsIgnoreCase("tcp") )
			  && vmGuest.isOperatingSystem(0) ){
				out = getVsgTestResult(vmGuest, cmd);
			}else{
				out = helper.getCommandOutput(vsi, vmGuest, cmd);
			}

            VsgSystemTestHelper vh = new VsgSystemTestHelper(this);
            // Parsing is synchronized on this test because the helper adds measures to it, so
            // guests handled at the same time cannot interleave their additions.
            synchronized (this) {
                vh.parseWindowsOutput(out, hash);
            }
        } else {
            if (VsConstants.isDebugEnabled()) {
                System.out.println("[" + vmGuest.getDisplayName() + "] is not a Valid VirtualMachine to run the test [VsgSystemTest]");
            }
        }
    }

    /**
     * Parse measures
     *
     */
    public boolean parse(ArrayList out, Hashtable hash) {
        // Returns true without reading its arguments; the parsing is done by
        // VsgSystemTestHelper.parseWindowsOutput.
        return true;
    }

    /**
     * Starting point of the type
     *
     */
    public static void main(String[] options) {
        VsgSystemTest vt = new VsgSystemTest(options);
        // Runs without end, calling the inherited computeMeasures with a fresh table about once a
        // second; an interrupted sleep is ignored and the loop goes on.
        while (true) {
            vt.computeMeasures(new Hashtable());
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
                //Eat It
            }
        }
    }
}
