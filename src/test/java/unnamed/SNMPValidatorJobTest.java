package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * SNMPValidator against a local snmpd, with an eg_tests.ini whose AGENT_SETTINGS has no
 * IPReachabilityCheckForSNMPValidator entry: the OID is walked without the ping check.
 */
public class SNMPValidatorJobTest {

	@Test
	void validatesTheOidWhenTheReachabilitySettingIsAbsent(@TempDir Path dir) throws Exception {
		int snmpPort = HostProcessorSnmpTest.freeUdpPort();
		Process snmpd = HostProcessorSnmpTest.snmpd(dir, snmpPort, "rocommunity valcomm 127.0.0.1\n");
		try {
			com.eg.EgInstallInfo.setInstallDir(dir.toString());
			Files.writeString(Files.createDirectories(dir.resolve("agent/config")).resolve("eg_tests.ini"), "[AGENT_SETTINGS]\n");
			SNMPValidator validator = new SNMPValidator(new String[] {"-host:127.0.0.1", "-test:DeviceUptimeTest",
					"-snmpPort:" + snmpPort, "-snmpversion:v2", "-snmpCommunity:valcomm", "-oid:.1.3.6.1.2.1.1.3",
					"-agentless:n", "-encryptflag:false"}, Boolean.TRUE);
			assertEquals("OID and other parameters$#$OK", validator.getValidationMsgs().get(0), String.valueOf(validator.getValidationMsgs()));
		} finally {
			snmpd.destroy();
			snmpd.waitFor();
		}
	}
}
