/*
 * A cookie of a user service with a name, value and path, compared by value on all three fields.
 */
package flipboard.objs;

import flipboard.util.JavaUtil;

public class UserService$Cookie extends Base {
	public String name;
	public String value;
	public String path;

	@Override
	public boolean equals(Object o) {
		boolean equal = false;
		if (o instanceof UserService$Cookie) {
			UserService$Cookie other = (UserService$Cookie) o;
			return JavaUtil.objectsEqual(name, other.name) && JavaUtil.objectsEqual(value, other.value) && JavaUtil.objectsEqual(path, other.path);
		}
		return equal;
	}

	@Override
	public int hashCode() {
		int defaultFactor = 23;
		int result = 3;

		// Each field, or 0 for null, is folded in as 23 times the running result plus its hash,
		// starting from 3, so equal cookies hash alike.
		result = defaultFactor * result + (name != null ? name.hashCode() : 0);
		result = defaultFactor * result + (value != null ? value.hashCode() : 0);
		result = defaultFactor * result + (path != null ? path.hashCode() : 0);

		return result;
	}
}
