/*
 * An abstract base for results that carry success, status, error codes, messages, a timestamp and
 * a request id.
 */
package flipboard.objs;

public abstract class FlapObjectResult extends Base {
	public boolean success;
	public int statusCode;
	public String message;
	public long timestamp;
	public int errorCode;
	public String errorMessage;
	public String requestId;

	public FlapObjectResult() {
		super();
	}
}
