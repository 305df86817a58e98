package unnamed;

public class CtxCloudHelper {
}
