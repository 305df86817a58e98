package unnamed;

public class XCmdGeneric {
}
