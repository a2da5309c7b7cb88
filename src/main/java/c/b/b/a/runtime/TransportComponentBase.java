package c.b.b.a.runtime;

import android.content.Context;

import java.io.Closeable;
import java.io.IOException;

// Implemented by TransportComponent
abstract class TransportComponentBase implements Closeable {

    /**
     * Creates instances of {@link TransportComponentBase}.
     */
    interface ComponentBuilder {
        /**
         * Sets the Android context used by the component.
         */
        ComponentBuilder setContext(Context context);

        /**
         * Builds an instance of {@link TransportComponentBase} from the context set on the
         * builder.
         */
        TransportComponentBase build();
    }

    /**
     * Closes the instance returned by {@link #getEventStore()}.
     */
    @Override
    public void close() throws IOException {
        // Closing the component means closing the event store it returns.
        getEventStore().close();
    }

    abstract c.b.b.a.i.w.j.EventStore getEventStore();

    abstract TransportRuntime getRuntime();

}
