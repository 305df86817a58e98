/*
 * Runs the CLUSTER NETINTERFACE command and reports two measures: the number of interfaces whose
 * status is up and the number whose status is down. getCommandOutput skips blank, header and
 * separator lines, classifies each remaining line by its last field, and collects the matching raw
 * lines in ddHash under up and down. When the command yields nothing usable, computeMeasures
 * reports -5 for both measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

//Test class for calculating netowrk interfaces with status as up and down


public class ClusterNwIntTest extends GenericTest {


	String s_cmd;
	boolean debug;
	/**
	 * Holds the raw up and down lines from the latest poll; it is rebuilt on each computeMeasures
	 * call and set to null by freeTest.
	 */
	public Hashtable ddHash = new Hashtable();
	private EgUtilities egutil;

	public void freeTest() {

		ddHash = null;
	}

	public static void main(String[] args) {

		Hashtable h_stats = new Hashtable();
		ClusterNwIntTest NwIntTest = new ClusterNwIntTest(args);
		NwIntTest.computeMeasures(h_stats);
	}


	public ClusterNwIntTest(String[] s_parms) {

		super(s_parms); 
		setMeasureCount( 2 );

		isDynamicInfoTest = true;
		s_cmd = "CLUSTER NETINTERFACE";

		String s_debug = getValueForParam("debug");

		if(s_debug != null && (s_debug.equalsIgnoreCase("yes") || s_debug.equalsIgnoreCase("true")))
			debug = true;
		else
			debug = false;

	}

	public void computeMeasures(Hashtable h_in) {

		ddHash = new Hashtable();
		ArrayList A_OUTPUT = getCommandOutput(s_cmd);
		if(debug) System.out.println(" ARRAYLIST A_OUTPUT is " + A_OUTPUT);
		// The fallback keeps the measure count at two, with both values -5 when the command fails,
		// reports errors or gives no output.
		if(A_OUTPUT != null && A_OUTPUT.size() > 0) {

			addNewMeasure(A_OUTPUT);
		} else {

			ArrayList A_TEMP = new ArrayList();
			A_TEMP.add(new Double(-5.0));
			A_TEMP.add(new Double(-5.0));

			addNewMeasure(A_TEMP);
		}

	}

	public ArrayList getCommandOutput(String nmpcmd) {

		ArrayList A_TEMP = new ArrayList();
		double d_up = 0.0;
		double d_down = 0.0;

		ArrayList A_UP = new ArrayList();
		ArrayList A_DOWN = new ArrayList();

		if(nmpcmd == null || nmpcmd.length() == 0) {


			return null;
		}

		egutil = EgUtilities.createInstance();
		ArrayList commandOutput = egutil.getExecOutputLines(nmpcmd);

		if(commandOutput == null || commandOutput.size() == 0) {


			return null;

		}


		ArrayList s_comando = (ArrayList)commandOutput.get(0);
		ArrayList s_comande = (ArrayList)commandOutput.get(1);

		if(s_comando == null || s_comando.size() == 0) {


			return null;
		}

		if(s_comande != null && s_comande.size() != 0) {


			if(debug) System.out.println(" ERROR IS   " + s_comande);
			return null;
		}

		for(int i = 0; i < s_comando.size(); i++) {


			String s_one = (String) s_comando.get(i);
			if(debug) System.out.println(" S_TEMP   " + s_one);

			if(s_one == null || s_one.trim().length() == 0)
				continue;

			// Any line that contains status anywhere, such as the header, is skipped.
			if(s_one.toLowerCase().indexOf("status") > -1)
				continue;

			if(s_one.toLowerCase().startsWith("-"))
				continue;

			// Matching is on the last field of the line, which holds the status.
			String[] s_fields = s_one.trim().toLowerCase().split("\\s+");
			// For a line such as 'if1 net1 Up' the last field is up; lines ending in other values
			// are counted in neither list.
			String s_status = s_fields[s_fields.length - 1];
			if(s_status.equals("up")) {


				A_UP.add(s_one);
				d_up++;
			} 

			// Both keys are set for every data line, so they exist once any line passes the
			// filters, even if a list stays empty.
			ddHash.put("up", A_UP);

			if(s_status.equals("down")) {


				A_DOWN.add(s_one);
				d_down++;
			} 

			ddHash.put("down", A_DOWN);
		}


		// The up count comes first, then the down count.
		A_TEMP.add(new Double(d_up));

		A_TEMP.add(new Double(d_down));


		return A_TEMP;
	}
}
