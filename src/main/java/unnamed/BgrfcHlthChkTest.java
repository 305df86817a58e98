/*
 * Turns the bgRFC health-check rows into seven measures: inbound and outbound scheduler figures,
 * plus counts of resource, destination-perform, destination-ping, conversion-error and other-error
 * rows. The constructor reads Jco_version and builds only the matching helper: JCo 2 for a missing
 * value or one starting with 2, JCo 3 for one starting with 3. Any other value builds neither
 * helper, so computeMeasures gets no rows and reports nothing. Each run classifies the helper's
 * rows by message number into measList and collects the text of type E rows into the public error
 * lists. It calls addMeasures only when at least one row arrived.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

public class BgrfcHlthChkTest extends GenericTest {

	/**
	 * Indices into the seven-slot measList built in computeMeasures; the slot order is the order
	 * handed to addMeasures.
	 */
	static final int Inbound_No_of_Scheduler = 0;
	static final int Outbound_No_of_Scheduler = 1;
	static final int Other_No_of_resource = 2;
	static final int Other_Number_of_Performs_Destination = 3;
	static final int Other_Number_of_Ping_Destination = 4;
	static final int Other_Number_of_error_conversion = 5;
	static final int Other_errors = 6;

	BgrfcHlthChkJco2Test jco2Support = null;
	BgrfcHlthChkJco3Test jco3Support = null;

	private ArrayList measureArrayList = new ArrayList();

	/**
	 * Texts of type E rows per category, replaced with new empty lists at the start of each
	 * computeMeasures run.
	 */
	public ArrayList errMsgPingList = new ArrayList();
	public ArrayList errMsgResList = new ArrayList();
	public ArrayList errMsgPerfList = new ArrayList();
	public ArrayList errMsgConvList = new ArrayList();

	public ArrayList errMsgOtherList = new ArrayList();

	String jcoVersion = null;

	public BgrfcHlthChkTest(String[] arguments) {
		super(arguments);

		jcoVersion = getValueForParam("Jco_version");
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			jco2Support = new BgrfcHlthChkJco2Test(arguments);
		} else if (jcoVersion.startsWith("3")) {
			jco3Support = new BgrfcHlthChkJco3Test(arguments);
		}

	}

	public void computeMeasures(Hashtable hashtable) {
		ArrayList measureList = null;
		String message = null;
		String msgNum = null;
		String msgv1 = null;
		String msgv2 = null;
		String msgv3 = null;
		String msgv4 = null;

		// Uses the same version test as the constructor, so the helper called is always the one
		// that was built.
		if (jcoVersion == null || jcoVersion.startsWith("2")) {
			measureList = jco2Support.getBGRFCHealthChk();
		} else if (jcoVersion.startsWith("3")) {
			measureList = jco3Support.getBGRFCHealthChk();
		}

		// The ping, resource, perform and conversion lists are rebuilt each run. errMsgOtherList
		// is rebuilt here too.
		errMsgPingList = new ArrayList();
		errMsgResList = new ArrayList();
		errMsgPerfList = new ArrayList();
		errMsgConvList = new ArrayList();
		errMsgOtherList = new ArrayList();

		ArrayList measList = new ArrayList();

		ArrayList interimMeas = new ArrayList();

		ArrayList innerList = new ArrayList();

		// A null or empty row list, from any helper failure, leaves addMeasures uncalled for this
		// run.
		if (measureList != null && measureList.size() > 0) {
			Object logData = null;
			/*
			 * "Inbound_No_of_Scheduler", "Outbound_No_of_Scheduler",
			 * "Other_No_of_resource",
			 * "Other_Number_of_Performs_Destination","Other_Number_of_Ping_Destination"
			 * , "Other_Number_of_error_conversion", "Other_errors"
			 */
			measList.add(new Double(0));
			measList.add(new Double(0));
			measList.add(new Double(0));
			measList.add(new Double(0));
			measList.add(new Double(0));
			measList.add(new Double(0));
			measList.add(new Double(0));
			for (int i = 0; i < measureList.size(); i++) {
				innerList = (ArrayList) measureList.get(i);

				// Positions follow the helpers' row layout: 0 message, 1 number, 2 to 5 V1 to V4,
				// 6 type.
				message = innerList.get(0).toString();
				msgNum = innerList.get(1).toString();
				msgv1 = innerList.get(2).toString();
				// Empty V fields become "0.0" so the Double.valueOf calls below can parse them. A
				// non-empty, non-numeric field throws NumberFormatException, which this method
				// does not catch.
				if (msgv1 != null && msgv1.equals("")) {
					msgv1 = "0.0";
				}
				msgv2 = innerList.get(3).toString();
				if (msgv2 != null && msgv2.equals("")) {
					msgv2 = "0.0";
				}
				msgv3 = innerList.get(4).toString();
				if (msgv3 != null && msgv3.equals("")) {
					msgv3 = "0.0";
				}
				msgv4 = innerList.get(5).toString();
				if (msgv4 != null && msgv4.equals("")) {
					msgv4 = "0.0";
				}
				String type = innerList.get(6).toString();

				/*
				 * Names may be returned in various caps.
				 */
				if (((message.contains("Inbound") || message
						.contains("inbound")))
						&& ((message.contains("Inbound") || message
								.contains("inbound")))
						&& (msgNum.contains("457") || msgNum.contains("458"))) {

					// Message numbers are matched with contains, a substring test. An inbound 457
					// row sets slot 0 from V1 and a 458 row sets it from V3; when both appear, the
					// later row's value stays.
					if (msgNum.contains("457")) {

						measList.set(Inbound_No_of_Scheduler, Double
								.valueOf(msgv1));
					}
					if (msgNum.contains("458")) {
						measList.set(Inbound_No_of_Scheduler, Double
								.valueOf(msgv3));
					}
				}

				if (((message.contains("Outbound") || message
						.contains("outbound")))
						&& ((message.contains("Outbound") || message
								.contains("outbound")))
						&& (msgNum.contains("457") || msgNum.contains("459"))) {
					// Mirrors the inbound case: 457 takes V1 and 459 takes V3, with the later row
					// winning.
					if (msgNum.contains("457")) {
						measList.set(Outbound_No_of_Scheduler, Double
								.valueOf(msgv1));
					}
					if (msgNum.contains("459")) {
						measList.set(Outbound_No_of_Scheduler, Double
								.valueOf(msgv3));
					}
				}

				if (!message.contains("Inbound")
						|| !message.contains("inbound")
						|| !message.contains("Outbound")
						|| !message.contains("outbound")
						|| !message.contains("Type T")
						|| !message.contains("Type Q")
						|| msgNum.contains("450") || msgNum.contains("452")
						|| msgNum.contains("456")
						|| msgNum.contains("452")
						|| msgNum.contains("460")
						|| msgNum.contains("461")
						|| msgNum.contains("462")
						|| msgNum.contains("463") || msgNum
							.contains("464")) {

					// The first matching row sets the slot to 1.0 and each later one adds 1, so
					// the slot ends as the count of 452 or 462 rows; three such rows give 3.0. The
					// String round trip leaves the sum unchanged.
					if (msgNum.contains("452") || msgNum.contains("462")) {
						if (((Double) measList.get(Other_Number_of_Ping_Destination)) != 0) {
							measList.set(Other_Number_of_Ping_Destination,
									Double.valueOf(String.valueOf(((Double) measList
											.get(Other_Number_of_Ping_Destination)) + 1.0)));
						} else if (((Double) measList.get(Other_Number_of_Ping_Destination)) == 0) {
							measList.set(Other_Number_of_Ping_Destination, Double.valueOf("1.0"));
						}
						// Rows are counted whatever their type; only type E rows, in either case,
						// add their text to the error list.
						if (type.equalsIgnoreCase("E")) {
							errMsgPingList.add(message);
						}
					}

					// Unlike the ping count, the first 461 row seeds the slot with V2 and later
					// rows add 1; V2 of 4 followed by two more rows gives 6.0. A V2 of 0 keeps the
					// slot at zero, so the next row seeds it again.
					if (msgNum.contains("461")) {
						if (((Double) measList.get(Other_No_of_resource)) != 0) {
							measList.set(Other_No_of_resource, Double.valueOf(String
									.valueOf(((Double) measList
											.get(Other_No_of_resource)) + 1.0)));
						} else if (((Double) measList.get(Other_No_of_resource)) == 0) {
							measList.set(Other_No_of_resource, Double.valueOf(msgv2));
						}
						if (type.equalsIgnoreCase("E")) {
							errMsgResList.add(message);
						}
					}
					// Numbers 460, 463 and 464 share the other-errors slot, counted one per row.
					if (msgNum.contains("460") || msgNum.contains("463") || msgNum.contains("464")) {
						if (((Double) measList.get(Other_errors)) != 0) {
							measList.set(Other_errors, Double.valueOf(String
									.valueOf(((Double) measList
											.get(Other_errors)) + 1.0)));
						} else if (((Double) measList.get(Other_errors)) == 0) {
							measList.set(Other_errors, Double.valueOf("1.0"));
						}
						if (type.equalsIgnoreCase("E")) {
							errMsgOtherList.add(message);
						}
					}
					// 450 rows are counted into the destination-performs slot, one per row.
					if (msgNum.contains("450")) {
						if (((Double) measList.get(Other_Number_of_Performs_Destination)) != 0) {
							measList.set(Other_Number_of_Performs_Destination, Double.valueOf(String
									.valueOf(((Double) measList
											.get(Other_Number_of_Performs_Destination)) + 1.0)));
						} else if (((Double) measList
								.get(Other_Number_of_Performs_Destination)) == 0) {
							measList.set(Other_Number_of_Performs_Destination, Double.valueOf("1.0"));
						}
						if (type.equalsIgnoreCase("E")) {
							errMsgPerfList.add(message);
						}
					}
					// Like 461, the first 456 row seeds the slot, here with V1, and each later row
					// adds 1.
					if (msgNum.contains("456")) {
						if (((Double) measList.get(Other_Number_of_error_conversion)) != 0) {
							measList.set(Other_Number_of_error_conversion, Double.valueOf(String
									.valueOf(((Double) measList
											.get(Other_Number_of_error_conversion)) + 1.0)));
						} else if (((Double) measList.get(Other_Number_of_error_conversion)) == 0) {
							measList.set(Other_Number_of_error_conversion,
									Double.valueOf(msgv1));
						}
						if (type.equalsIgnoreCase("E")) {
							errMsgConvList.add(message);
						}
					}
				}

			}
			System.out.println("measList " + measList);
			System.out.println("errMsgPingList " + errMsgPingList);
			System.out.println("errMsgResList " + errMsgResList);
			System.out.println("errMsgPerfList " + errMsgPerfList);
			System.out.println("errMsgConvList " + errMsgConvList);
			System.out.println("errMsgOtherList " + errMsgOtherList);
			// addMeasures receives the slots in index order 0 to 6.
			addMeasures(measList);

		}

	}

	public static void main(String[] args) {
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase("-password")) {
				String passwd = args[i + 1];
				passwd = EgCrypt.decrypt(passwd);
				args[i + 1] = passwd;
				break;
			}
		}

		BgrfcHlthChkTest sh = new BgrfcHlthChkTest(args);

		// With the password decrypted and the test built, the selected helper's own main runs.
		// Then one collection pass runs with an empty Hashtable, which computeMeasures does not
		// read.
		if (sh.jcoVersion == null || sh.jcoVersion.startsWith("2")) {

			BgrfcHlthChkJco2Test.main(args);
		} else if (sh.jcoVersion.startsWith("3")) {
			BgrfcHlthChkJco3Test.main(args);
		}

		sh.computeMeasures(new Hashtable());
	}

}
