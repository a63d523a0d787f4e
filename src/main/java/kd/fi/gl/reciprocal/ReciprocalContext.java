package kd.fi.gl.reciprocal;

// A write-off run: its scheme, and whether it only simulates.
public class ReciprocalContext {
    final ReciprocalScheme scheme;
    final boolean simulate;

    public ReciprocalContext(ReciprocalScheme scheme, boolean simulate) {
        this.scheme = scheme;
        this.simulate = simulate;
    }
}
