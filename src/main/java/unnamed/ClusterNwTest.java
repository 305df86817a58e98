/*
 * Counts the cluster networks whose status is up and those whose status is down from the CLUSTER
 * NETWORK command, and reports the two counts as measures. computeMeasures clears ddHash, then
 * getCommandOutput filters the output lines, takes the last field of each line as its status, and
 * records both the counts and the matching raw lines in ddHash. When the command returns nothing
 * usable, both measures are -5.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;

//Test class for calculating netowrk with status as up and down


public class ClusterNwTest extends GenericTest {


	private EgUtilities egutil;
	String s_cmd;
	boolean debug;
	/**
	 * Raw lines keyed by up and down from the latest poll; freeTest sets it to null.
	 */
	public Hashtable ddHash = new Hashtable();

	public static void main(String[] args) {

		Hashtable h_stats = new Hashtable();
		ClusterNwTest NwTest = new ClusterNwTest(args);
		NwTest.computeMeasures(h_stats);
	}

	public void freeTest() {

		ddHash = null;
	}

	public ClusterNwTest(String[] s_parms) {

		super(s_parms); 
		setMeasureCount( 2 );

		s_cmd = "CLUSTER NETWORK";

		String s_debug = getValueForParam("debug");

		if(s_debug != null && (s_debug.equalsIgnoreCase("yes") || s_debug.equalsIgnoreCase("true")))
			debug = true;
		else
			debug = false;

		isDynamicInfoTest = true;
	}

	public void computeMeasures(Hashtable h_in) {

		ddHash = new Hashtable();
		ArrayList A_OUTPUT = getCommandOutput(s_cmd);
		if(debug) System.out.println(" ARRAYLIST A_OUTPUT is " + A_OUTPUT);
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

		ArrayList a_temp = new ArrayList();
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

		// Error output alone is enough to drop the whole result.
		if(s_comande != null && s_comande.size() != 0) {


			if(debug) System.out.println(" ERROR IS   " + s_comande);
			return null;
		}

		for(int i = 0; i < s_comando.size(); i++) {


			String s_one = (String) s_comando.get(i);
			if(debug) System.out.println(" S_TEMP   " + s_one);

			if(s_one == null || s_one.trim().length() == 0)
				continue;

			// Skips any line that mentions status, which covers the header row.
			if(s_one.toLowerCase().indexOf("status") > -1)
				continue;

			if(s_one.toLowerCase().startsWith("-"))
				continue;

			// The status is taken from the last column of the line.
			String[] s_tokens = s_one.trim().toLowerCase().split("\\s+");
			// A line like 'net1 Up' gives up, because the line was lowercased first; lines ending
			// in anything else count toward neither total.
			String s_status = s_tokens[s_tokens.length - 1];
			if(s_status.equals("up")) {


				A_UP.add(s_one);
				d_up++;
			} 

			ddHash.put("up", A_UP);

			if(s_status.equals("down")) {


				A_DOWN.add(s_one);
				d_down++;
			} 

			ddHash.put("down", A_DOWN);
		}


		// The counts are doubles and go out as up, then down.
		a_temp.add(new Double(d_up));

		a_temp.add(new Double(d_down));


		return a_temp;
	}
}
