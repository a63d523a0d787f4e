/*
 * Simulates every scheme with FifoAutoWriteOffService, whatever its write-off mode, and joins the
 * rows in scheme order.
 */
package kd.fi.gl.reciprocal.simulate;

import java.util.List;

import kd.bos.algo.DataSet;
import kd.fi.gl.reciprocal.FifoAutoWriteOffService;
import kd.fi.gl.reciprocal.ReciprocalContext;
import kd.fi.gl.reciprocal.ReciprocalScheme;

// 模拟核销: the FIFO write-off of each scheme, saving nothing.
public class ReciprocalSimulateEngine {
    private final List<ReciprocalScheme> schemes;

    public ReciprocalSimulateEngine(List<ReciprocalScheme> schemes) {
        this.schemes = schemes;
    }

    public DataSet run() {
        // Stays null for an empty list, so the caller then gets null rather than an empty set.
        DataSet result = null;
        for (ReciprocalScheme scheme : schemes) {
            // simulate is true here, so no entry is updated.
            DataSet rows = new FifoAutoWriteOffService(new ReciprocalContext(scheme, true)).autoWriteOff();
            result = result == null ? rows : result.union(rows);
        }
        return result;
    }
}
