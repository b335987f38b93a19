package hec.fia.model;

/**
 * Receives the messages and progress of a legacy FIA system compute.
 */
public interface MessagePrinter
{
	/**
	 * Each method takes one message. How it is shown is left to the implementation.
	 */
	public void printMessage(String message);

	public void printLogMessage(String message);

	public void printErrorMessage(String message);

	public void printStatus(String message);

	public void setProgress(int progress);
}
