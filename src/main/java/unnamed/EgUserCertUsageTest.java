/*
 * Fetches per-DN certificate usage figures from the manager's EgCertInfoServlet and reports one
 * row of numeric measures per DN. computeMeasures reads the response through openUsageStream as a
 * list of records. It takes each record's first field as the DN and parses the remaining fields as
 * doubles. Any exception ends the run after logging, and rows already added are kept.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * This class gets certificate information by User DN.
*/
public class EgUserCertUsageTest extends GenericTest {


    // ----------------------------------------------------- CONSTRUCTOR

    /**
     *  Constructor
     */

    public EgUserCertUsageTest(String[] parameters) {
    	super(parameters);
        setMeasureCount(11);
        isDynamicInfoTest = true;
    }

    
    // ----------------------------------------------------- PUBLIC METHODS

	@Override
	public void computeMeasures(Hashtable reportedMetrics) {
		ArrayList<Object> usageList = null;
		ObjectInputStream objectInputStream = null;

		System.out.println("[EgUserCertUsageTest] computeMeasures() starting...");	
		try {

            // The manager address and port come from static EgMainAgent fields, so those must be
            // set before computeMeasures runs.
            URL u = new URL(com.eg.EgInstallInfo.urlPrefix + "//" + EgMainAgent.mgrIp+ ":" + EgMainAgent.port + "/final/EgCertInfoServlet?usage=user");
            objectInputStream = openUsageStream(u.openStream());
            usageList = (ArrayList<Object>) objectInputStream.readObject();
            objectInputStream.close();
            objectInputStream = null;

			// Prepare measures: the first field of each record is the DN, the rest are values
        	
			for (int i = 0; i < usageList.size(); i++) {
				Object oneRecord = usageList.get(i);
				ArrayList<Object> measures = new ArrayList<Object>();
				ArrayList<Object> oneRecordArrayList = (ArrayList<Object>) oneRecord;
				String dn = null;
				for (int j = 0; j < oneRecordArrayList.size(); j++) {
					Object oneField = oneRecordArrayList.get(j);
					if (j == 0) {
						dn = (String) oneField;
						continue;
					}
					// Fields after the first must be numeric strings, e.g. "12.5" becomes 12.5. A
					// non-numeric field throws and abandons this record and all later ones.
					measures.add(new Double((String)oneField));
				}					
				addNewMeasure(dn, measures);
			}

		} catch (Exception e) {
			System.out.println("[EgUserCertUsageTest] Error in computeMeasures()");
			e.printStackTrace();
			try {
				if (objectInputStream != null) objectInputStream.close();
				objectInputStream = null;
			} catch (Exception e1) 
                {}
		}    
    }

    
    /**
     * Admits only ArrayList and String in the stream. Any other class name raises
     * InvalidClassException during readObject, which computeMeasures catches and logs.
     */
    private static ObjectInputStream openUsageStream(InputStream in) throws IOException {
        return new ObjectInputStream(in) {
            @Override
            protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                String name = desc.getName();
                if (!"java.util.ArrayList".equals(name) && !"java.lang.String".equals(name)) {
                    throw new InvalidClassException(name, "Unexpected class in certificate usage data");
                }
                return super.resolveClass(desc);
            }
        };
    }

    public static void main(String[] args) throws InterruptedException {
    	EgUserCertUsageTest egCertInfoClass = new EgUserCertUsageTest(args);
    	egCertInfoClass.computeMeasures(new Hashtable());    	
    }
}
