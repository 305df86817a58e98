/*
 * Measures an SAP connection over JCo 2. getMeasList times getting a client and running
 * executeCommand on it, then returns three values in order: availability percent (100 on success),
 * connect time in seconds and command response time in seconds. Without a client it returns three
 * defValue entries when passive, otherwise three zeros. A failed command also returns zeros, and
 * the client is released before either result returned after connecting.
 */
package unnamed;

import com.sap.mw.jco.JCO;

import java.util.ArrayList;

public class R3ConnectionJco2Test extends AsAbapJco2Base {
	double defValue = -1.0;


	public R3ConnectionJco2Test(String[] args) {
		super(args);
		setMeasureCount(3);
		if (isPassive) {
			defValue = -5;
		}
	}

	public ArrayList getMeasList() {
		JCO.Client xconnection = null;
		ArrayList ret = new ArrayList();
		double connectTime = -5;
		double cmdRespTime = -5;
		double connectPerc = -5;

		long presentTime = System.currentTimeMillis();
		xconnection = getConnection();
		if (xconnection != null) {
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
		boolean dspProcessed = executeCommand(xconnection);
		printOut("executeCommand returned " + dspProcessed);
		if (dspProcessed != true) {
			printOut("Could not process executeCommand  method ");
			logToErrorFile("ERROR :", reportingName + " " + this.entity,
                    "Could not process executeCommand  method");
			// Released before the early return so that a failed command does not keep the client.
			releaseClient(xconnection);
			ret.add(new Double(0));
			ret.add(new Double(0));
			ret.add(new Double(0));
			printOut("Got measure " + ret.toString());
			return ret;
		}

		cmdRespTime = ((double) (System.currentTimeMillis() - xtimeA)) / (1000.0);
		// E.g. presentTime 1000, xtimeA 1250 and an end of 1600 give a connect time of 0.25 s and
		// a response time of 0.35 s.
		connectTime = ((double) (xtimeA - presentTime)) / (1000.0);
		releaseClient(xconnection);

		ret.add(new Double(connectPerc));
		ret.add(new Double(connectTime));
		ret.add(new Double(cmdRespTime));
		printOut("Got measure " + ret.toString());
		return ret;

	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				args[i + 1] = EgCrypt.decrypt(args[i + 1]);
				break;
			}
		}
		R3ConnectionJco2Test test = new R3ConnectionJco2Test(args);
		test.decryptPassword();
		System.out.println("Measures List : " + test.getMeasList());
	}

}
