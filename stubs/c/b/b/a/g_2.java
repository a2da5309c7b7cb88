// Stand-in for the transport library's transport factory type (no registry serves it): what
// TransportRuntime.newFactory gives.
package c.b.b.a;

public interface g_2 {
}
