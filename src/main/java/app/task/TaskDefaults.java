package app.task;

import okhttp3.internal.http2.Http2Connection;

public final class TaskDefaults {
    /** The HTTP/2 builder's default listener, which refuses pushed streams. */
    public static final Http2Connection.Listener DEFAULT = Http2Connection.Listener.REFUSE_INCOMING_STREAMS;
}
