/*
 * Reports two measures per poll: 100 when isP4Connected() succeeds and 0 otherwise, then the
 * seconds the check took, or -1 when not connected; a check taking 250 ms yields 0.25.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class P4ConnectionTest extends SapWasGenericTest {

	public P4ConnectionTest(String[] args) {
		super(args);
		setMeasureCount(2);
	}

	public void computeMeasures(Hashtable Parms) {

		ArrayList m = new ArrayList();
		double P4ConnectionMeasure = 0,P4ConnectivityTime=-1;
		double cTimeStart = 0;
		double cTimeEnd = 0;
		cTimeStart = System.currentTimeMillis();
		if (isP4Connected()) {
			P4ConnectionMeasure = 100.0;		
			cTimeEnd = System.currentTimeMillis();
			P4ConnectivityTime = (cTimeEnd - cTimeStart) / 1000;
		}
		m.add(new Double(P4ConnectionMeasure));
		m.add(new Double(P4ConnectivityTime));
		this.addNewMeasure(m);
	}

}
