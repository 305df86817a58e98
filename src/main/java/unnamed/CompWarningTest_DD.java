/*
 * Turns the stored results of one named call on a CompWarningTest into detail rows and uploads
 * them. Each stored entry becomes one row of message index, event time, register field and joined
 * text fragments separated by fieldSep and passed to addLine, after which uploadResults is called
 * once whether or not any row was added.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Date;

public class CompWarningTest_DD extends EgTest_DD {
	boolean uploadStatus = false;

	public CompWarningTest_DD(String entity) {
		super(entity);
	}

	public void Num_messages_dd(String methodName, String measureName, String targetHost,
			String reportingName, String portNo, String siteName, String info,
			String msmtHost, String msmtTime, String state,
			EgTest testobject) {
		CompWarningTest t = (CompWarningTest) testobject;
		String line = "", output = "";
		String registerField = "";

		try {

			// The first character of info is dropped before the case-insensitive match against
			// callName, so info "/send" selects the call named "SEND".
			if (t.al_StoreOutput != null) {

				// Loop through the stored results of each call
				for (int i = 0; i < t.al_StoreOutput.length; i++) {

					// Only the call matching the requested call name
					if (t.callName[i]
							.equalsIgnoreCase(info.substring(1))
							&& t.al_StoreOutput[i] != null
							&& t.al_StoreOutput[i].size() > 0) {
						// Walk the stored entries from the last to the first
						for (int index = t.al_StoreOutput[i].size() - 1; index >= 0; index--) {
							line = "";
							// Each entry is a list whose element 0 is the message index string,
							// element 1 a Date, element 2 the register field name, and elements 3
							// onward text fragments to be joined.
							ArrayList alOfId = (ArrayList) t.al_StoreOutput[i]
									.get(index);
							if (alOfId != null && alOfId.size() > 0) {

								String msgIndex = "";
								msgIndex = (String) alOfId.get(0);

								Date evenTime = (Date) alOfId.get(1);
								registerField = (String) alOfId.get(2); 
								String anyField = registerField + "=any";

								for (int id = 3; id < alOfId.size(); id++) {
									output = (String) alOfId.get(id);
									// Only the final fragment is shortened, so fragments "x=1" and
									// "y=2;;" join as "x=1y=2".
									if (id + 1 == alOfId.size()) // Drop the
																	// last two
																	// characters
																	// of the last
																	// entry
										output = output.substring(0, output.length() - 2);
									// Fragments equal, ignoring case, to the field name plus
									// "=any" are left out, e.g. field "R1" drops "r1=ANY".
									if (!output.equalsIgnoreCase(anyField))
										line = line + output;
								}

								// "-" keeps the last column non-empty when there are no fragments
								// or all were skipped.
								if (line == null || line.length() == 0)
									line = "-";
								
								addLine(msgIndex + fieldSep + evenTime
										+ fieldSep + registerField + fieldSep + line);
							}
						}
					}
				}
			}
			// Runs even when al_StoreOutput is null, in which case no rows were added; the result
			// is kept in uploadStatus.
			uploadStatus = uploadResults(methodName, measureName, reportingName,
					portNo, siteName, info, msmtHost, msmtTime, state);
			if (uploadStatus) {
			} else {
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println(e.getMessage());
			logToErrorFile("Error", "Exception while uploading");
		}
	}
}
