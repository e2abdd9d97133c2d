// Stand-in for the app's Flap server (a local replacement of its backend): one call it answers.
package flapserver;

import java.io.IOException;

/** Answers one request (by one of FlapRequest's answer methods). */
interface Endpoint {
    void handle(FlapRequest r) throws IOException;
}
