/*
 * Turns static route lines into one row per route, labelled by route type and the second token.
 * setMeasures fills the inherited totalHash1, and computeMeasures reads its "StaticList" entry and
 * splits each non-blank line on whitespace. The label comes from tokens 1 and 2, and the two
 * values from tokens 3 and 5.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.StringTokenizer;

public class CisStatRouteTest_cf extends CisIPRouteBase {

	boolean isFirst = true;

	public CisStatRouteTest_cf(String argv[]) {
		super(argv);
		setConfigInfoTestFlag(true);
		setMeasureCount(3);
	}

	public void computeMeasures(Hashtable tt) {
		try {

			setMeasures();

			// A null entry makes size() throw; the catch logs once and adds nothing.
			ArrayList measureList = (ArrayList) totalHash1.get("StaticList");
			System.out.println(entity + " Static List from Base Class ==>"
					+ measureList);
			if (measureList.size() > 0) {
				String s = "";
				String s2 = "";
				String s3 = "";

				for (int i = 0; i < measureList.size(); i++) {
					ArrayList staticList = new ArrayList();

					for (int j = 0; j < (2); j++) {
						staticList.add("-");
					}

					s = (String) measureList.get(i);
					if ((s != null) && (s.trim().length() > 0)) {
						StringTokenizer stk1 = new StringTokenizer(s);

						int id = 1;
						while (stk1.hasMoreTokens()) {

							String s1 = stk1.nextToken().trim();

							// For "S net [1/0] via gw" the label is "Static/net", slot 0 is "1/0"
							// and slot 1 is "gw". A first token of "S*" gives "Static(Candidate
							// default)/net".
							if (id == 1) {

								if (s1.equals("S")) {
									s2 = "Static";
								} else if (s1.equals("S*")) {
									s2 = "Static(Candidate default)";
								}
							}
							if (id == 2) {
								s2 = s2 + "/" + s1.trim();
							}
							if (id == 3) {
								s1 = s1.trim();
								int first = s1.indexOf("[");
								int second = s1.indexOf("]");
								// Slot 0 is set only when both brackets are present; otherwise it
								// stays "-". Slot 1 also stays "-" for a line with fewer than five
								// tokens.
								if ((first > -1) && (second > -1)) {
									staticList.set(0, s1.substring(first + 1,
											second));
								}
							}
							if (id == 5) {
								staticList.set(1, s1.trim());
							}
							System.out.println(entity + " Info == >" + s2);
							System.out.println(entity + " MeasureList == >"
									+ staticList);
							id++;
						}
						// Runs once per line, after the label and list are filled.
						this.addNewMeasure(s2, staticList);
					}
				}

			} else {
				if (isFirst) {
					logToErrorFile("Info :",
							" CisStatRouteTest_cf error occured in getMeasure for targetHost:",
							targetHost);
					isFirst = false;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			if (isFirst) {
				logToErrorFile("Info :",
						" CisStatRouteTest_cf error occured in getMeasure for targetHost:",
						targetHost);

				isFirst = false;
			}
		}

	}

	public static void main(String arg[]) {
		CisStatRouteTest_cf e2 = new CisStatRouteTest_cf(arg);
		Hashtable hs = new Hashtable();
		e2.computeMeasures(hs);
	}
}
