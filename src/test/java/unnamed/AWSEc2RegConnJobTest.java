package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * AWSEc2RegConnTest fed with the regions a collection returns, without AWS.
 */
public class AWSEc2RegConnJobTest {

	private static CloudRegions region(String name, boolean available, double responseTime) {
		CloudRegions r = new CloudRegions("regconn");
		r.setRegionName(name);
		r.setAvailability(available);
		r.setResponseTime(responseTime);
		return r;
	}

	@Test
	void eachRegionIsReportedUnderItsName() {
		ArrayList regions = new ArrayList(Arrays.asList(region("us-east-1", true, 0.4), region("eu-west-1", false, 2.5)));
		AWSEc2RegConnTest t = new AWSEc2RegConnTest(new String[] {"-host", "127.0.0.1", "-port", "80",
				"-AWS_access_key", "k", "-AWS_secret_key", "s"}) {
			@Override
			public boolean getPerformanceData() {
				return true;
			}

			@Override
			public ArrayList getRegionDetails() {
				return regions;
			}
		};
		t.egPrint = false;
		t.descMeasures = new Hashtable();
		t.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(100.0, 0.4), t.descMeasures.get("us-east-1"), t.descMeasures.toString());
		assertEquals(Arrays.asList(0.0, 2.5), t.descMeasures.get("eu-west-1"), t.descMeasures.toString());
	}
}
