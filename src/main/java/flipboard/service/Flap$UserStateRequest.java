/*
 * Reads and writes the "user" state through the inherited get and put calls; each response is
 * parsed by a streaming reader that yields one UserState.
 */
package flipboard.service;

import flipboard.objs.FlapObjectResult;
import flipboard.objs.UserState;

import java.io.IOException;
import java.io.InputStream;

class Flap$UserStateRequest extends Flap$StateRequest
{

    final Flap flap;

    @Override
    protected final FlapObjectResult parseResult(InputStream inputstream) throws IOException
    {
        // Only the first record is read, and it becomes the request's result.
        return (UserState)(new Flap$UserStateRequest$1(this, inputstream)).readNext();
    }

    Flap$UserStateRequest(Flap flap, User user)
    {
        super(flap, user);
        this.flap = flap;
    }

    public final Flap$StateRequest<UserState> fetchUser(int i, Flap$TypedResultObserver<UserState> typedresultobserver)
    {
        return super.get("user", i, typedresultobserver);
    }

    public final Flap$StateRequest<UserState> updateUser(UserState userstate, Flap$TypedResultObserver<UserState> typedresultobserver)
    {
        // Needs userstate.state and its data to be non-null; sends the data's toString form
        // together with the state id.
        return super.put("user", userstate.state.data.toString(), userstate.getStateId(), typedresultobserver);
    }
}
