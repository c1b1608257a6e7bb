/**
 * Exception used by the install utilities.
 */
public class AcgwebException extends Exception {
	/**
	 * Constructor for AcgwebException.
	 * @param msg The message of the exception.
	 */
	public AcgwebException(String msg) {
		// Only the message is kept; callers pass the toString() of the caught exception.
		super(msg);
	}
}
