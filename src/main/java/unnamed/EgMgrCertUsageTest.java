package unnamed;

import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 *  This test is used to measure manager's certificate usage. It executes
 *  the EgCertInfoServlet on the manager to get the certificate usage data.
 
 */
public class EgMgrCertUsageTest extends GenericTest {

	/**
	 * Creates a new instance of the EgMgrCertUsageTest.
	 * @param argv Command line arguments
	 */
    public EgMgrCertUsageTest(String[] argv) {
        super(argv);
        // The servlet's list is expected to supply these 21 values in order.
        setMeasureCount(21);
        this.isDynamicInfoTest = true;
    }

	/**
     * Make the measurement
     * @param thisTest not used by this test
     */
    public void computeMeasures(Hashtable thisTest) {
    	System.out.println("[EgMgrCertUsageTest] computeMeasures() starting");
        ArrayList finalResult = new ArrayList();
        ObjectInputStream is  = null;
		try {

			// execute the EgCertInfoServlet to get cert. info.
			URL cinfoURL = new URL(com.eg.EgInstallInfo.urlPrefix+"//"+EgMainAgent.mgrIp+":"+EgMainAgent.port+"/final/EgCertInfoServlet?usage=manager");

			is = new ObjectInputStream(cinfoURL.openStream()) {
				// Only ArrayList and String may be deserialized from the servlet response; any
				// other class aborts the read.
				protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
					String name = desc.getName();
					if (!name.equals(ArrayList.class.getName()) && !name.equals(String.class.getName())) {
						throw new InvalidClassException(name, "Unexpected class in certificate usage data");
					}
					return super.resolveClass(desc);
				}
			};
			ArrayList certInfo = (ArrayList) is.readObject();
			is.close();
			is = null;

			// convert each value to a Double
			for (int i = 0; i < certInfo.size(); i++) {
				Object temp = certInfo.get(i);
				// Each element must be a numeric String; a bad value ends the loop, keeping only
				// the values converted so far.
				finalResult.add(new Double((String)temp));
			}
		} catch (Exception ex) {
			System.out.println("[EgMgrCertUsageTest] Error in computeMeasures()");
			ex.printStackTrace();
			// The stream is set to null after a normal close, so it is closed here only when
			// reading failed.
			if (is != null) {
				try { is.close(); } catch (Exception ex1) {}
			}
		}
		
		// add the values
		this.addNewMeasure(finalResult);
	}

	/** Main used for testing purposes */
    public static void main(String[] argv) throws InterruptedException {

        EgMgrCertUsageTest ecp = new EgMgrCertUsageTest(argv);
        ecp.computeMeasures(new Hashtable());
    }

}
