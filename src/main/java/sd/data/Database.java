package sd.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The whole data set, with the global target statistics that the measures compare a subgroup
 * against. They are counted as the points are added.
 */
public class Database {
	private ArrayList<DataPoint> points = new ArrayList<DataPoint>();
	private int numNumeric;
	private int numOrdinal;
	private int numCategoric;
	private int numNumericTarget;
	private int numOrdinalTarget;
	private int numCategoricTarget;

	// One array per combination of categoric target values, shared by every point that has it:
	// KLDiv and HellingerDiv match these arrays by reference.
	private HashMap<List<String>, String[]> sharedCategoricTargets = new HashMap<List<String>, String[]>();
	/**
	 * String[] keys hash by identity, so lookups only find the shared arrays that the points
	 * return.
	 */
	private HashMap<String[], Integer> categoricTargetCount = new HashMap<String[], Integer>();
	private HashMap<String, Integer>[] individualCategoricTargetCount;
	private HashMap<Integer, Integer>[] ordinalTargetCount;
	private double[] numericTargetMax;

	@SuppressWarnings("unchecked")
	public Database(int numNumeric, int numOrdinal, int numCategoric,
			int numNumericTarget, int numOrdinalTarget, int numCategoricTarget) {
		this.numNumeric = numNumeric;
		this.numOrdinal = numOrdinal;
		this.numCategoric = numCategoric;
		this.numNumericTarget = numNumericTarget;
		this.numOrdinalTarget = numOrdinalTarget;
		this.numCategoricTarget = numCategoricTarget;
		// Java cannot create arrays of a generic type, hence the raw arrays and the unchecked
		// warning.
		individualCategoricTargetCount = new HashMap[numCategoricTarget];
		for(int i=0;i<numCategoricTarget;i++)
			individualCategoricTargetCount[i] = new HashMap<String, Integer>();
		ordinalTargetCount = new HashMap[numOrdinalTarget];
		for(int i=0;i<numOrdinalTarget;i++)
			ordinalTargetCount[i] = new HashMap<Integer, Integer>();
		numericTargetMax = new double[numNumericTarget];
		// Starting at negative infinity lets the first point set each maximum. With no points, it
		// stays negative infinity.
		Arrays.fill(numericTargetMax, Double.NEGATIVE_INFINITY);
	}

	/**
	 * Adds a point and counts its target values; its categoric target array is replaced by the
	 * shared one with the same values.
	 */
	public void addPoint(double[] numeric, int[] ordinal, String[] categoric,
			double[] numericTarget, int[] ordinalTarget, String[] categoricTarget) {
		// The list key compares values by content, and the first point's array becomes the shared
		// one. The key is a view of that array, so changing the array would move the key.
		String[] shared = sharedCategoricTargets.computeIfAbsent(Arrays.asList(categoricTarget), k -> categoricTarget);
		categoricTargetCount.merge(shared, 1, Integer::sum);
		for(int i=0;i<numCategoricTarget;i++)
			individualCategoricTargetCount[i].merge(shared[i], 1, Integer::sum);
		for(int i=0;i<numOrdinalTarget;i++)
			ordinalTargetCount[i].merge(ordinalTarget[i], 1, Integer::sum);
		for(int i=0;i<numNumericTarget;i++)
			numericTargetMax[i] = Math.max(numericTargetMax[i], numericTarget[i]);
		// The point keeps the shared array, not the one passed in.
		points.add(new DataPoint(numeric, ordinal, categoric, numericTarget, ordinalTarget, shared));
	}

	/**
	 * This is the live list, so a point added to it directly is left out of every target count.
	 */
	public ArrayList<DataPoint> getPoints() {
		return points;
	}

	public int getNumNumeric() {
		return numNumeric;
	}

	public int getNumOrdinal() {
		return numOrdinal;
	}

	public int getNumCategoric() {
		return numCategoric;
	}

	public int getNumNumericTarget() {
		return numNumericTarget;
	}

	public int getNumOrdinalTarget() {
		return numOrdinalTarget;
	}

	public int getNumCategoricTarget() {
		return numCategoricTarget;
	}

	/**
	 * @return how many points have each combination of categoric target values, keyed by the
	 * shared arrays that the points return
	 */
	public Map<String[], Integer> getCategoricTargetCount() {
		return categoricTargetCount;
	}

	/**
	 * @return per categoric target attribute, how many points have each value
	 */
	public Map<String, Integer>[] getIndividualCategoricTargetCount() {
		return individualCategoricTargetCount;
	}

	/**
	 * @return per ordinal target attribute, how many points have each value
	 */
	public Map<Integer, Integer>[] getOrdinalTargetCount() {
		return ordinalTargetCount;
	}

	/**
	 * @return the largest value of each numeric target attribute
	 */
	public double[] getNumericTargetMax() {
		return numericTargetMax;
	}
}
