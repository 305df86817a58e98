package unnamed;

public class CtxNsConfigTestBase {
}
