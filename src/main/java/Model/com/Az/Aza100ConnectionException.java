/*
 * A checked exception with an optional message and cause; its four constructors pass both straight
 * to Exception.
 */
package Model.com.Az;

public class Aza100ConnectionException extends Exception {

	public Aza100ConnectionException() {
		super();
	}

	public Aza100ConnectionException(String message) {
		super(message);
	}

	public Aza100ConnectionException(String message, Throwable cause) {
		super(message, cause);
	}

	public Aza100ConnectionException(Throwable cause) {
		super(cause);
	}

}
