/*
 * Runs one command on the remote host through the inherited execCommand and returns its output
 * lines.
 */
package unnamed;

import java.util.ArrayList;

public class ZFSTestGeneric extends TestGeneric {

	public ZFSTestGeneric(String type, String s, int i, String s2, String s3) {
		super(type, s, i, s2, s3);
	}

	public ArrayList getCmdOutOnSolaris10(String cmd) {
		try {
			ArrayList cmdArray = execCommand(cmd);
			// Empty output is turned into null, as an exception is, so a non-null result always
			// holds at least one line.
			if ((cmdArray == null) || (cmdArray.size() == 0)) {
				System.out.println("The command execution in [ZFSTestGeneric] command  "
						+ cmd + "  and output  " + cmdArray);
				return null;
			}
			return cmdArray;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;

	}
}
