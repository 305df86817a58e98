package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * ODBMsgCenTest run in a JVM of its own (as EXOMailRndTripJobTest.Run runs it) with domain
 * credentials, so its scripts go through the install's bin/eGRunAS.exe: a script of the test's own
 * that answers only when started for the domain user svc.
 */
public class ODBMsgCenJobTest {

	@Test
	void theInitialDomainIsLookedUpAsTheDomainUser(@TempDir Path dir) throws Exception {
		Files.writeString(dir.resolve("msg.txt"), "##DDLINE## Messagecenter~!~mbx1~!~s~!~e~!~id~!~subj~!~t~!~c~!~l~!~a~!~\n##msage## hello\n");
		ExcRepHealthJobTest.onPath(Files.createDirectories(dir.resolve("bin")), "eGRunAS.exe", "[ \"$1\" = svc ] || exit 0\n"
				+ "case \"$*\" in\n*O365MSOLDomain*) echo 'contoso.onmicrosoft.com~a~b~c~True' ;;\n"
				+ "*ODBMsgCenter*) cat \"$(dirname \"$0\")/../msg.txt\" ;;\nesac\n");
		String out = HttpTestJobTest.runFromMain(dir, "unnamed.EXOMailRndTripJobTest$Run", "unnamed.ODBMsgCenTest", "-host",
				"127.0.0.1", "-port", "NULL", "-O365_User_Name", "admin@contoso.com", "-O365_Password", "secret", "-Proxy_Host",
				"none", "-Proxy_Port", "none", "-Proxy_User_Name", "none", "-Proxy_Password", "none", "-Domain_User_Name", "svc",
				"-Domain_Password", "pw", "-Domain_Name", "corp");
		assertTrue(out.contains("DESCRIPTOR : Summary\nMEASURES   : [1.0]"), out);
	}
}
