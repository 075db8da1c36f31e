package app.factory;

import android.content.Context;

import app.update.Request;
import coil.memory.MemoryCache;
import coil.util.SingletonDiskCache;
import kotlin.jvm.functions.Function0;

/** Coil's default caches for a builder that set none: 0 a memory cache, 1 the shared disk cache. */
public final class SourceProvider implements Function0<Object> {
    private final Request request;
    private final int id;

    public SourceProvider(Request request, int id) {
        this.request = request;
        this.id = id;
    }

    @Override
    public Object invoke() {
        // request.target must be a Context; any other type throws ClassCastException.
        Context context = (Context) request.target;
        // Any id other than 0 gives the shared disk cache.
        return id == 0 ? new MemoryCache.Builder(context).build() : SingletonDiskCache.INSTANCE.get(context);
    }
}
