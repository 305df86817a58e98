package unnamed;

public class SBOConcStatusTestClosure {
}
