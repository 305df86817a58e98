package unnamed;

public class CtxNsIsWebTestBase {
}
