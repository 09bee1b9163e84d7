package sd.discretizer;

/**
 * A point id with the point's value in the attribute being discretized.
 */
public class SortedKey {
	/**
	 * There is no equals or hashCode, so two keys with equal fields are still distinct.
	 */
	public double value;
	public int pid;
}
