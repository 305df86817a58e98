package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;

/**
 * AWS tests fed with the CloudWatch data a collection returns, without AWS: the measures each
 * reports for it.
 */
public class AWSMeasuresTest {

	private static final String[] ARGS = {"-host", "127.0.0.1", "-port", "80", "-AWS_access_key", "k",
			"-AWS_secret_key", "s"};

	private static Hashtable metrics(String name, double value) {
		Hashtable m = new Hashtable();
		m.put(name, Double.valueOf(value));
		return m;
	}

	@Test
	void billingReportsEveryRegionWithCharges() {
		Hashtable charges = new Hashtable();
		for (String r : new String[] {"us-east-1", "us-east-2", "us-west-1", "us-west-2", "eu-west-1"}) {
			Hashtable services = new Hashtable();
			services.put("AmazonEC2:USD", metrics("EstimatedCharges", 12.5));
			charges.put(r, services);
		}
		charges.put("ap-south-1", new Hashtable());
		AWSBillingTest t = new AWSBillingTest(ARGS) {
			@Override
			public Hashtable getAWSMonitor() {
				return charges;
			}
		};
		t.egPrint = false;
		t.descMeasures = new Hashtable();
		t.computeMeasures(new Hashtable());
		assertEquals(5, t.descMeasures.size(), t.descMeasures.toString());
		assertEquals(Arrays.asList(12.5), t.descMeasures.get("us-west-2:AmazonEC2"));
	}

	@Test
	void ecsServiceOfTheSameNameInTwoRegionsGivesTwoRows() {
		Hashtable data = new Hashtable();
		Hashtable east = new Hashtable();
		east.put("web:prod", metrics("CPUUtilization", 10));
		data.put("us-east-1", east);
		Hashtable west = new Hashtable();
		west.put("web:prod", metrics("CPUUtilization", 30));
		data.put("us-west-2", west);
		AWSRegionECSTest t = new AWSRegionECSTest(ARGS) {
			@Override
			public Hashtable getAWSMonitor() {
				return data;
			}
		};
		t.egPrint = false;
		t.descMeasures = new Hashtable();
		t.computeMeasures(new Hashtable());
		assertEquals(Arrays.asList(10.0, -5.0), t.descMeasures.get("us-east-1:prod:web"), t.descMeasures.toString());
		assertEquals(Arrays.asList(30.0, -5.0), t.descMeasures.get("us-west-2:prod:web"), t.descMeasures.toString());
	}

	@Test
	void fpingWarningBeforeTheSummaryKeepsTheDelays() {
		ArrayList out = new ArrayList();
		out.add("ICMP Time Exceeded from 10.0.0.9 for ICMP Echo sent to 10.0.0.1");
		out.add("10.0.0.1 : xmt/rcv/%loss = 10/9/10%, min/avg/max = 1.2/2.4/3.6");
		assertEquals(Arrays.asList(0.0024, 0.0012, 10.0, 100.0), new AWSEc2VmConnTest(ARGS).toParseForLinux(out));
	}
}
