/*
 * Pairs a service's name with its URL.
 */
package flipboard.objs;

public class FirstRunService extends Base {
	public String serviceName;
	public String serviceUrl;
}
