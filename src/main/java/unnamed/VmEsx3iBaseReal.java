package unnamed;

public class VmEsx3iBaseReal extends GenericTest {
	public VmEsx3iBaseReal(String[] args) {
		super(args);
	}
}
