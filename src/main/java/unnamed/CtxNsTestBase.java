package unnamed;

public class CtxNsTestBase {
}
