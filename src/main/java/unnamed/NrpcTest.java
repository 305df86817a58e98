/*
 * Checks that a Domino server answers NRPC by opening a Notes session to the target host and port.
 * It reports availability and response time as two measures.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import lotus.domino.NotesException;
import lotus.domino.NotesFactory;
import lotus.domino.Session;

/**
 * This class implements a Domino Database Monitor for NRPC access
 */
public class NrpcTest extends GenericTest {
	String host;
	String port;
	String username;
	String password;

	public NrpcTest(String[] args) {
		super(args);

		setMeasureCount(2);

		// Read from the "httpport" parameter and joined to targetHost as host:port when the
		// session is opened.
		port = getValueForParam("httpport");
		username = getValueForParam("username");
		password = getValueForParam("password");
	}

	public static void main(String[] args) {
		NrpcTest test = new NrpcTest(args);
		test.computeMeasures(new Hashtable());
	}

	public void computeMeasures(Hashtable errorTable) {
		double[] pct;
		ArrayList resultList = new ArrayList();

		pct = getAvailability();

		if (pct != null)
			for (int i = 0; i < pct.length; i++) {
				resultList.add(new Double(pct[i]));
			}

		addNewMeasure(resultList);
	}

	public double[] getAvailability() {
		Session session = null;
		// The defaults of 0 availability and -1 response time are returned whenever the session
		// fails or is not on a server.
		double[] result = new double[2];
		result[0] = 0;
		result[1] = -1;
		try {
			String server = targetHost + ":" + port;
			long start = System.currentTimeMillis();
			session = NotesFactory.createSession(server, username, password);
			boolean ok = false;
			if (session != null && session.isOnServer())
				ok = true;
			// Measured in seconds over session creation and the server check, e.g. 1250 ms gives
			// 1.25.
			double responseTime = (System.currentTimeMillis() - start) / 1000.0;

			if (ok) {
				result[0] = 100;
				result[1] = responseTime;
			}

			return result;
		} catch (NotesException e) {
			System.err.println("Problem: " + e.text + " - " + e.id);
			return result;
		} catch (Throwable e) {
			e.printStackTrace();
			return result;
		} finally {

			// The session is recycled on every exit path, and any failure while recycling is
			// ignored.
			if (session != null)
				try {
					session.recycle();
				} catch (Exception ignore) {
				}
		}

	}
}
