/*
 * Gives every model object a toString built from JSON serialization.
 */
package flipboard.objs;

import flipboard.json.JSONSerializerBase;

public class Base {
    @Override
    public String toString() {
        return JSONSerializerBase.toJsonString(this);
    }
}
