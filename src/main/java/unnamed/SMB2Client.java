package unnamed;

public class SMB2Client {
}
