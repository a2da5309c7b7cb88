// Stand-in for the transport library's transport factory type: what TransportRuntime.newFactory
// gives.
package c.b.b.a;

public interface TransportFactory {
}
