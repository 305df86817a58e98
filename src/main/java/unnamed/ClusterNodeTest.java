/*
 * Runs the CLUSTER NODE command and reports, for each listed node, three 0/1 measures marking it
 * up, down or paused. getCommandOutput filters the command's output lines and flattens each data
 * line into three strings: the node name, the next-to-last field and the status. computeMeasures
 * reads these back three at a time and adds one measure list for each node whose status matches.
 * Error output or empty output leaves the poll without measures.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

//Test class reporting the up, down and paused state of each cluster node

public class ClusterNodeTest extends GenericTest {


	String s_cmd;
	boolean debug;

	/**
	 * Runs a single poll with an empty input table.
	 */
	public static void main(String[] args) {

		Hashtable h_stats = new Hashtable();
		ClusterNodeTest cntst = new ClusterNodeTest(args);
		cntst.computeMeasures(h_stats);
	}


	/**
	 * The debug parameter accepts yes or true in any case; any other value, or none, turns tracing
	 * off.
	 */
	public ClusterNodeTest(String[] s_parms) {

		super(s_parms); 
		setMeasureCount( 3 );

		s_cmd = "CLUSTER NODE";

		String s_debug = getValueForParam("debug");

		if(s_debug != null && (s_debug.equalsIgnoreCase("yes") || s_debug.equalsIgnoreCase("true")))
			debug = true;
		else
			debug = false;

		isDynamicInfoTest = true;

	}

	public void computeMeasures(Hashtable h_in) {

		ArrayList A_OUTPUT = getCommandOutput(s_cmd);
		if(debug) System.out.println(" ARRAYLIST A_OUTPUT is " + A_OUTPUT);
		// No usable output means no measures at all for this poll, not -5 values.
		if(A_OUTPUT == null ||  A_OUTPUT.size() == 0)
			return;
		int i_size = A_OUTPUT.size();

		if(debug) System.out.println("ARRAYLIST A_OUTPUT Size is " + i_size);
		// Each row contributes exactly three entries, so the reads below stay within the
		// list.
		for(int i = 0; i < A_OUTPUT.size(); i+= 3) {



			int j = i;
			String s_node = (String) A_OUTPUT.get(j);
			j += 1;
			String s_valid = (String) A_OUTPUT.get(j);
			j += 1;
			String s_status = (String) A_OUTPUT.get(j);
			if(debug) System.out.println(" S_NODE ---> STATUS IS "  + s_node + "  --->   " + s_status);

			ArrayList A_VAL = null;

			// Status is compared in lower case, and a node with any other status gets no measure
			// list. Exactly one of the three values is 1; for example, a paused node reports 0, 0,
			// 1.
			if(s_status.toLowerCase().equals("up")) {

				A_VAL = new ArrayList();
				A_VAL.add(new Double(1.0));
				A_VAL.add(new Double(0.0));
				A_VAL.add(new Double(0.0));


				if(debug) System.out.println(" A_UP is " + A_VAL + "   NODE   " + s_node);
				addNewMeasure(s_node,A_VAL);

			} 

			if(s_status.toLowerCase().equals("down")) {

				A_VAL = new ArrayList();
				A_VAL.add(new Double(0.0));
				A_VAL.add(new Double(1.0));
				A_VAL.add(new Double(0.0));


				if(debug) System.out.println(" A_DOWN is " + A_VAL + "   NODE   " + s_node);
				addNewMeasure(s_node,A_VAL);

			} 

			if(s_status.toLowerCase().equals("paused")) {

				A_VAL = new ArrayList();
				A_VAL.add(new Double(0.0));
				A_VAL.add(new Double(0.0));
				A_VAL.add(new Double(1.0));


				if(debug) System.out.println(" A_PAUSED is " + A_VAL + "   NODE   " + s_node);
				addNewMeasure(s_node,A_VAL);

			} 

		}

	}

	/**
	 * Returns null for an empty command, missing output, empty standard output or any error
	 * output; otherwise returns the flattened list in line order.
	 */
	public ArrayList getCommandOutput(String nmpcmd)  {


		ArrayList A_TEMP = new ArrayList();
		String s_temp = null;

		if (nmpcmd == null || nmpcmd.length() == 0) {


			return null;
		}

		EgUtilities egutil = EgUtilities.createInstance();
		ArrayList commandOutput = egutil.getExecOutputLines(nmpcmd);

		if(commandOutput == null || commandOutput.size() == 0) {


			return null;
		}


		// The first element is read as the output lines and the second as the error lines.
		ArrayList s_comando = (ArrayList)commandOutput.get(0);
		ArrayList s_comande = (ArrayList)commandOutput.get(1);

		if(s_comando == null || s_comando.size() == 0) {


			return null;
		}

		// Even one error line discards all of the output.
		if(s_comande != null && s_comande.size() != 0) {

			if(debug) System.out.println(" ERROR IS   " + s_comande);
			return null;
		}

		for(int i = 0; i < s_comando.size(); i++) {

			s_temp = "";
			String s_one = (String) s_comando.get(i);
			if(debug) System.out.println(" S_TEMP   " + s_one);

			if(s_one == null || s_one.trim().length() == 0)
				continue;

			// Header and separator lines are skipped; a header is a line with a separate "id" word.
			if(s_one.toLowerCase().matches(".*(^|\\s)id(\\s|$).*"))
				continue;

			// Lines starting with a dash are treated as separators.
			if(s_one.toLowerCase().startsWith("-"))
				continue;

			StringTokenizer st = new StringTokenizer(s_one);
			int i_count = st.countTokens();
			// Lines with fewer than three fields are skipped, which keeps the three-per-row
			// layout.
			if(i_count < 3)
				continue;
			// All but the last two tokens are joined with single spaces to form the node name, so
			// the line 'node a 1 up' yields 'node a', '1' and 'up'.
			for(int k = 0; k < i_count - 2; k++)
				s_temp += (k > 0 ? " " : "") + st.nextToken().trim().toLowerCase();
			A_TEMP.add(s_temp);
			while(st.hasMoreTokens() ) {

				s_temp = "";
				s_temp = st.nextToken().toString().trim().toLowerCase();
				A_TEMP.add(s_temp);

			}

		}

		return A_TEMP;
	}
}
