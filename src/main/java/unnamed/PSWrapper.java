/*
 * Runs the command given as the first argument through EgUtilities and prints each line of its
 * output. With no argument or no output it prints a message instead.
 */
package unnamed;

import com.egurkha.util.EgUtilities;

import java.util.ArrayList;

public class PSWrapper {
	public static void main(String args[]) {
		
		if(args.length < 1) {
			System.out.println("Please give the valid arguments....");
			return;
		}
		String command = args[0];
		// Only args[0] is used; any further arguments are ignored.
		ArrayList<String> lines = EgUtilities.createInstance().getExecOutputLinesForPSCommand(command);
		if(lines==null || lines.size()==0) {
			System.out.println("Output is null or empty");
			return;
		}
		
		for(int i=0;i<lines.size();i++) {
			System.out.println(lines.get(i));
		}
		
	}

}
