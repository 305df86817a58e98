package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * OraVdiStorgeTest on storage lines put in the shared VDI table, as the vda commands leave them.
 */
public class OraVdiStorgeJobTest {

	private static OraVdiStorgeTest run(Path dir, String rptName, String provider, String... lines) {
		com.eg.EgInstallInfo.setInstallDir(dir.toString());
		OraVdiStorgeTest test = new OraVdiStorgeTest(new String[] {"-host", "127.0.0.1", "-port", "NULL",
				"-rptName", rptName});
		test.egPrint = false;
		test.measurePeriod = Long.MAX_VALUE / 2; // no vda command is run, the table below is read
		Hashtable storage = new Hashtable();
		storage.put("store1", new ArrayList(Arrays.asList(lines)));
		Hashtable providers = new Hashtable();
		providers.put("store1", new ArrayList(Arrays.asList(provider)));
		OraVdiTestBase.measureHashTable.put("StorageDetails:" + rptName, storage);
		OraVdiTestBase.measureHashTable.put("ProviderList:" + rptName, providers);
		test.executeTest();
		return test;
	}

	@Test
	void aStoreWithoutValuesDoesNotTakeThePreviousOnes(@TempDir Path dir) {
		OraVdiStorgeTest test = run(dir, "vdistore-a", "Oracle VM VirtualBox",
				"h1:store1:Enabled:ZFS:100 GB:40 GB:80",
				"h2:store1:Maintenance:NFS:unknown:unknown:90");
		String[] nfs = OraVBoxGuestJobTest.values(test, "NFS:store1");
		assertEquals(-5.0, Double.parseDouble(nfs[0]), 0.0, String.join(" ", nfs)); // enabled
		assertEquals(-5.0, Double.parseDouble(nfs[4]), 0.0, String.join(" ", nfs)); // allocation percent
	}

	@Test
	void aVCenterStoreReportsAllocatedBeforeFree(@TempDir Path dir) {
		OraVdiStorgeTest test = run(dir, "vdistore-b", "VMware vCenter",
				"ds1:/vmfs/ds1:100 GB:75% (25 GB):80");
		String[] ds = OraVBoxGuestJobTest.values(test, "ds1:store1");
		// 100 GB with 25 GB free: 76800 MB allocated, then 25600 MB free, as for the other stores
		assertEquals(76800.0, Double.parseDouble(ds[2]), 0.0, String.join(" ", ds));
		assertEquals(25600.0, Double.parseDouble(ds[3]), 0.0, String.join(" ", ds));
	}
}
