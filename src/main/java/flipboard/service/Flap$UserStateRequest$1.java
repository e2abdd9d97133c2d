/*
 * Streaming parser for a user-state response. Each record is read as a UserState, and the
 * table-of-contents section pages stored in its extra data are moved onto the state before the
 * state is returned.
 */
package flipboard.service;

import flipboard.objs.UserState;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

class Flap$UserStateRequest$1 extends Flap$StreamingJSONInputStream
{

    final Flap$UserStateRequest request;

    @Override
    public final Object parseRecord()
        throws IOException
    {
        UserState userstate = parser.parseUserState();
        // Copy the TOC section pages from the extra data onto the parsed state
        if (userstate.state != null && userstate.state.data != null && userstate.state.data.extraData != null)
        {
            // The entry is cast unchecked to List; if any guard above fails, the state is returned
            // without TOC pages.
            List list = (List)userstate.state.data.extraData.get("_tocSectionPages");
            userstate.state.setTocSectionPages(list);
        }
        return userstate;
    }

    Flap$UserStateRequest$1(Flap$UserStateRequest userstaterequest, InputStream inputstream)
    {
        super(inputstream, true);
        request = userstaterequest;
    }
}
