package unnamed;

/**
 * Name of the class    : BackupSrvcTest
 *
 * Monitors the backup windows services.
 */
public class BackupSrvcTest extends WinServiceTest {

  /**
   * Constructor.
   * @param args String[]
   */
  public BackupSrvcTest(String[] args) {
    super(args);
    // All service checks come from WinServiceTest. Only the output field count is set here.
    numOutputFields = 1;
  }

}
