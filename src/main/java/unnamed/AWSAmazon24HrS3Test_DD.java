/*
 * Writes the detail lines that AWSAmazon24HrS3Test stored for one measurement host and uploads
 * them.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

// Per-bucket size details for AWSAmazon24HrS3Test
class AWSAmazon24HrS3Test_DD extends EgTest_DD {

	boolean uploadStatus = false;// result of the last upload

	public AWSAmazon24HrS3Test_DD(String resource) {
		super(resource);
	}

	/**
	 * msmtHost with its first character dropped and then trimmed is the "entity:group" key into
	 * ht_bucketSize, and tgroup must be an AWSAmazon24HrS3Test. The upload runs whenever that
	 * table is non-empty, even if the key has no lines, and uploadStatus keeps its result.
	 */
	public void Bucket_size_dd(String methodName, String measureName, String targetHost, String reportingName,
			String portNo, String siteName, String info, String msmtHost, String msmtTime,
			String state, EgTest tgroup) {
		Hashtable htab = null;
		Hashtable newHt = ((AWSAmazon24HrS3Test) tgroup).ht_bucketSize;
		/****** Remove the first character *******/
		String key = msmtHost.substring(1).trim();
		if (newHt != null && newHt.size() != 0) {

			htab = ((AWSAmazon24HrS3Test) tgroup).ht_bucketSize;

			if (htab != null && htab.size() != 0) {
				ArrayList arli = (ArrayList) htab.get(key);
				if (arli != null && arli.size() > 0) {
					for (int i = 0; i < arli.size(); i++) {
						String temp = (String) arli.get(i);

						if (temp != null) {
							addLine(temp);
						}
					}
				}

				try {
					uploadStatus = uploadResults(methodName, measureName, reportingName, portNo,
							siteName, info, msmtHost, msmtTime, state);
					if (uploadStatus) {
						return;
					}

				} catch (Exception ex) {
					// A failed upload is printed and logged, not rethrown.
					ex.printStackTrace();
					logToErrorFile("Error", "Exception while uploading");
				}
			}

		}
	}

}
