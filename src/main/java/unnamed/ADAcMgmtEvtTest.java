package unnamed;

public class ADAcMgmtEvtTest {
}
