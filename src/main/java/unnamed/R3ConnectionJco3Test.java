/*
 * Measures an SAP connection over JCo 3 through AsAbapJco3Base, which holds the connection itself.
 * getMeasList returns availability percent, connect time and command response time in seconds, in
 * that order. Without a connection it gives three defValue entries when passive and three zeros
 * otherwise; a failed command also gives zeros.
 */
package unnamed;

import java.util.ArrayList;

public class R3ConnectionJco3Test extends AsAbapJco3Base {
	
	double	defValue = -1;

	public R3ConnectionJco3Test(String [] args) {
		super(args);
		setMeasureCount(3);
		if (isPassive) {
			defValue = -5;
		}

	}

	public ArrayList getMeasList() {
		ArrayList ret = new ArrayList();
		long startTime = System.currentTimeMillis();
		double connectTime	= -5;
		double cmdRespTime	= -5;
		double connectPerc	= -5;
		boolean bConn = getConnection();
		if (bConn) {
			printOut("Got connection");
		} else {
			printOut("Didn't get connection");
			if (isPassive) {
				ret.add(new Double(this.defValue));
				ret.add(new Double(this.defValue));
				ret.add(new Double(this.defValue));
				printOut("Got measure " + ret.toString());
				return ret;
			} else {
				ret.add(new Double(0));
				ret.add(new Double(0));
				ret.add(new Double(0));
				printOut("Got measure " + ret.toString());
				return ret;
			}
		}
		connectPerc = 100;
		long xtimeA = System.currentTimeMillis();
		boolean dspProcessed = executeCommand();
		printOut("executeCommand returned "+ dspProcessed);
	
		// Both times are computed before the result check, but the failure branch returns zeros
		// and discards them; e.g. startTime 0, xtimeA 400 and an end of 900 give 0.4 s and 0.5 s.
		cmdRespTime = ((double) (System.currentTimeMillis() - xtimeA)) / (1000.0);
		connectTime = ((double) (xtimeA - startTime)) / (1000.0);
		if (dspProcessed != true) {
			printOut("Could not process executeCommand  method ");
			logToErrorFile("ERROR :", reportingName + " " + this.entity,
                    "Could not process executeCommand  method");
			ret.add(new Double(0));
			ret.add(new Double(0));
			ret.add(new Double(0));
			printOut("Got measure " + ret.toString());
			return ret;
		}
		ret.add(new Double(connectPerc));
		ret.add(new Double(connectTime));
		ret.add(new Double(cmdRespTime));
		printOut("Got measure " + ret.toString());
		return ret;


	}
	public static void main(String args[]) {
		for (int i=0;i <args.length ;i++ ) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i+1]	= EgCrypt.decrypt(args[i+1]);
				break;
			}
		}
		R3ConnectionJco3Test	test = new R3ConnectionJco3Test(args);
		test.decryptPassword();
        System.out.println("Measures List : "+test.getMeasList());
	}


}
