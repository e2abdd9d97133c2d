// Stand-in for the Facebook SDK for Android (3.x sessions), which no registry serves.
// Written for this project: not the vendor's code.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A Facebook sign-in session. There is no Facebook service here, so a session asked to open waits
 * in OPENING and never opens by itself. It opens, or fails, when a sign-in result reaches it
 * through UiLifecycleHelper.onActivityResult: request code DEFAULT_AUTHORIZE_ACTIVITY_CODE, and
 * RESULT_OK with the token in EXTRA_ACCESS_TOKEN (and the granted permissions in EXTRA_PERMISSIONS,
 * else those asked for) opens it; any other result fails it with EXTRA_ERROR as the exception's
 * message, or "User canceled log in.". Each change of state is reported at once to the session's
 * callbacks.
 */
public class Session {
    public static final int DEFAULT_AUTHORIZE_ACTIVITY_CODE = 64206;
    public static final String EXTRA_ACCESS_TOKEN = "com.facebook.stand_in.access_token";
    public static final String EXTRA_PERMISSIONS = "com.facebook.stand_in.permissions";
    public static final String EXTRA_ERROR = "com.facebook.stand_in.error";

    private static final String SAVED_APPLICATION_ID = "com.facebook.stand_in.session.applicationId";
    private static final String SAVED_ACCESS_TOKEN = "com.facebook.stand_in.session.accessToken";
    private static final String SAVED_PERMISSIONS = "com.facebook.stand_in.session.permissions";

    private static Session activeSession;

    private final String applicationId;
    private SessionState state = SessionState.CREATED;
    private String accessToken;
    private List<String> permissions = Collections.emptyList();
    private OpenRequest pendingRequest;
    private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();

    /**
     * The SDK's constructor reads the application id from the manifest metadata and throws when
     * there is none. This one ignores the context and leaves the id null.
     */
    public Session(Context context) {
        this(context, null);
    }

    private Session(Context context, String applicationId) {
        this.applicationId = applicationId;
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * The SDK closes the session being replaced and broadcasts the change. Here the old session is
     * only dropped, in whatever state it had.
     */
    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    public final SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return state == SessionState.OPENED || state == SessionState.OPENED_TOKEN_UPDATED;
    }

    public final boolean isClosed() {
        return state == SessionState.CLOSED || state == SessionState.CLOSED_LOGIN_FAILED;
    }

    /** The permissions granted; empty until the session opens. */
    public final List<String> getPermissions() {
        return permissions;
    }

    /** The access token, or null while the session is not open. */
    public final String getAccessToken() {
        return accessToken;
    }

    public final void openForRead(OpenRequest request) {
        open(request);
    }

    public final void openForPublish(OpenRequest request) {
        open(request);
    }

    private void open(OpenRequest request) {
        if (state != SessionState.CREATED) {
            throw new UnsupportedOperationException("Session: an attempt was made to open a session that is not new (" + state + ").");
        }
        pendingRequest = request;
        if (request.callback != null) {
            addCallback(request.callback);
        }
        changeState(SessionState.OPENING, null);
    }

    /**
     * Takes the sign-in result; returns whether it was one for this session's pending open
     * request.
     */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (state != SessionState.OPENING || pendingRequest == null || requestCode != DEFAULT_AUTHORIZE_ACTIVITY_CODE) {
            return false;
        }
        OpenRequest request = pendingRequest;
        pendingRequest = null;
        String token = data == null ? null : data.getStringExtra(EXTRA_ACCESS_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            String[] granted = data.getStringArrayExtra(EXTRA_PERMISSIONS);
            List<String> grantedList = granted != null ? Arrays.asList(granted) : request.permissions;
            accessToken = token;
            permissions = Collections.unmodifiableList(new ArrayList<String>(grantedList));
            changeState(SessionState.OPENED, null);
        } else {
            String error = data == null ? null : data.getStringExtra(EXTRA_ERROR);
            changeState(SessionState.CLOSED_LOGIN_FAILED, new Exception(error != null ? error : "User canceled log in."));
        }
        return true;
    }

    /** Closes the session: one still opening fails, any other ends CLOSED. */
    public final void close() {
        if (isClosed()) {
            return;
        }
        pendingRequest = null;
        changeState(state == SessionState.OPENING ? SessionState.CLOSED_LOGIN_FAILED : SessionState.CLOSED, null);
    }

    /**
     * The SDK also clears its cached token and Facebook's cookies here. This stub keeps no cache,
     * so only the two fields are cleared.
     */
    public final void closeAndClearTokenInformation() {
        accessToken = null;
        permissions = Collections.emptyList();
        close();
    }

    final void addCallback(StatusCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    final void removeCallback(StatusCallback callback) {
        callbacks.remove(callback);
    }

    private void changeState(SessionState newState, Exception exception) {
        state = newState;
        for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
            callback.call(this, newState, exception);
        }
    }

    /** Keeps an open session in the bundle, for restore(). */
    static void save(Session session, Bundle bundle) {
        if (session != null && session.isOpened()) {
            bundle.putString(SAVED_APPLICATION_ID, session.applicationId);
            bundle.putString(SAVED_ACCESS_TOKEN, session.accessToken);
            bundle.putStringArrayList(SAVED_PERMISSIONS, new ArrayList<String>(session.permissions));
        }
    }

    /** The open session kept by save(), or null when the bundle holds none. */
    static Session restore(Context context, Bundle bundle) {
        if (bundle == null || bundle.getString(SAVED_ACCESS_TOKEN) == null) {
            return null;
        }
        Session session = new Session(context, bundle.getString(SAVED_APPLICATION_ID));
        session.accessToken = bundle.getString(SAVED_ACCESS_TOKEN);
        List<String> saved = bundle.getStringArrayList(SAVED_PERMISSIONS);
        session.permissions = Collections.unmodifiableList(saved != null ? saved : new ArrayList<String>());
        session.state = SessionState.OPENED;
        return session;
    }

    /**
     * Hears each change of a session's state.
     */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    /**
     * Makes a session for an application id.
     */
    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public final Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public final Session build() {
            return new Session(context, applicationId);
        }
    }

    /**
     * What to ask for when opening: the permissions, and the callback to hear the result.
     */
    public static final class OpenRequest {
        StatusCallback callback;
        List<String> permissions = Collections.emptyList();

        /** The fragment that asks; the sign-in result comes back through its UiLifecycleHelper. */
        public OpenRequest(Fragment fragment) {
        }

        public final OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }
    }
}
