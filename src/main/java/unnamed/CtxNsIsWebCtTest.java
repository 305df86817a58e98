package unnamed;

public class CtxNsIsWebCtTest {
}
