package unnamed;

public class VmEsx3iBaseReal {
}
