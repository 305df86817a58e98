package unnamed;

import java.util.ArrayList;
import java.util.Hashtable;

import com.amazonaws.regions.Regions;
import com.amazonaws.services.ec2.model.InstanceType;

/**
 * Settings the AWS cloud tests share: the AWS regions and their EC2 and CloudWatch end points (from
 * the AWS SDK's region list), the EC2 instance types, and how many collector threads run at once
 * and for how long (seconds).
 */
public class CloudConstants {

	public static String awsEc2Cloud = "AWS_EC2_Cloud";
	public static String awsEc2CloudReg = "AWS_EC2_Region";
	public static int maxCloudThreads = 10;
	public static long cloudThreadTimeOut = 300;
	public static Hashtable ht_CloudwatchEndPoint = new Hashtable();

	static {
		ArrayList regions = getAWSRegions();
		for (int i = 0; i < regions.size(); i++) {
			ht_CloudwatchEndPoint.put(regions.get(i), getAWSCloudWatchURL((String)regions.get(i)));
		}
	}

	public static ArrayList getAWSRegions() {
		ArrayList regions = new ArrayList();
		Regions[] all = Regions.values();
		for (int i = 0; i < all.length; i++) {
			regions.add(all[i].getName());
		}
		return regions;
	}

	public static String getAWSEC2RegionEndPoint(String region) {
		return "ec2." + region + ".amazonaws.com";
	}

	public static String getAWSCloudWatchURL(String region) {
		return "monitoring." + region + ".amazonaws.com";
	}

	public static ArrayList getAWSEC2InstanceType() {
		ArrayList types = new ArrayList();
		InstanceType[] all = InstanceType.values();
		for (int i = 0; i < all.length; i++) {
			types.add(all[i].toString());
		}
		return types;
	}
}
