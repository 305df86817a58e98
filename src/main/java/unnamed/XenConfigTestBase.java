package unnamed;

public class XenConfigTestBase {
}
