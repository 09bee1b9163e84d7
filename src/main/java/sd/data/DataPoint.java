/*
 * Holds one data row as six arrays, the attribute values and then the target values, each split
 * into numeric, ordinal and categoric; the constructor keeps the given arrays and each getter
 * returns the stored array itself.
 */
package sd.data;

/**
 * One row of the data set: its attribute values and its target values, by kind.
 */
public class DataPoint {
	private double[] numeric;
	private int[] ordinal;
	private String[] categoric;
	private double[] numericTarget;
	private int[] ordinalTarget;
	private String[] categoricTarget;

	/**
	 * Database passes its shared categoric target array here, so points with equal categoric
	 * targets return the same array.
	 */
	public DataPoint(double[] numeric, int[] ordinal, String[] categoric,
			double[] numericTarget, int[] ordinalTarget, String[] categoricTarget) {
		this.numeric = numeric;
		this.ordinal = ordinal;
		this.categoric = categoric;
		this.numericTarget = numericTarget;
		this.ordinalTarget = ordinalTarget;
		this.categoricTarget = categoricTarget;
	}

	public double[] getNumeric() {
		return numeric;
	}

	public int[] getOrdinal() {
		return ordinal;
	}

	public String[] getCategoric() {
		return categoric;
	}

	public double[] getNumericTarget() {
		return numericTarget;
	}

	public int[] getOrdinalTarget() {
		return ordinalTarget;
	}

	public String[] getCategoricTarget() {
		return categoricTarget;
	}
}
