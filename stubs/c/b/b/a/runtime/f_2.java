// Stand-in for the transport library's destination with its own encodings.
package c.b.b.a.runtime;

import java.util.Set;

public interface f_2 extends e_2 {
  /** The encodings the destination accepts. */
  Set<c.b.b.a.b_2> getSupportedEncodings();
}
