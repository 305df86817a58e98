package unnamed;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A test class for EgTestFrameworkTest: reports the values it is given, overall or per descriptor.
 */
public class EgFrameworkProbeTest extends GenericTest {

	public ArrayList overall = null;
	public Hashtable perDescriptor = new Hashtable();

	public EgFrameworkProbeTest(String[] args) {
		super(args);
		setMeasureCount(measureCount);
	}

	public void computeMeasures(Hashtable params) {
		if (overall != null) {
			addNewMeasure(new ArrayList(overall));
		}
		Enumeration e = perDescriptor.keys();
		while (e.hasMoreElements()) {
			String descriptor = (String)e.nextElement();
			addNewMeasure(descriptor, new ArrayList((ArrayList)perDescriptor.get(descriptor)));
		}
	}
}
