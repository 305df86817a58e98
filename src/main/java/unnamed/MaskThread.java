package unnamed;

/**
 * Hides what is typed at a console prompt: after printing the prompt it keeps writing a
 * backspace and a blank over the echoed character until stopMasking is called.
 */
public class MaskThread implements Runnable
{
	private volatile boolean stop = false;
	private String prompt = null;

	public MaskThread(String prompt)
	{
		this.prompt = prompt;
	}

	public void run()
	{
		int priority = Thread.currentThread().getPriority();
		Thread.currentThread().setPriority(Thread.MAX_PRIORITY);
		try {
			stop = false;
			if (prompt != null) {
				System.out.print(prompt);
			}
			while (!stop) {
				System.out.print("\010 ");
				System.out.flush();
				try {
					Thread.sleep(1);
				} catch (InterruptedException iex) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		} finally {
			Thread.currentThread().setPriority(priority);
		}
	}

	public void stopMasking()
	{
		stop = true;
	}
}
