package unnamed;

public class EgJavaExecCommandLibrary {
}
