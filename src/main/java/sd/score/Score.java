package sd.score;

import java.util.ArrayList;

import sd.computer.QuadraticMeasure;
import sd.constants.Constants;
import sd.data.Database;
import sd.discretizer.Bin;

/**
 * Represents the score of a subspace or subspace cluster.
 * It provides attributes for each of its parts and a method for computing them.
 * 
 *
 */
public class Score {
	public double first; // first part of quality
	public double second; // second part of quality
	public int s; // number of points represented by the subgroup/cluster
	/**
	 * When sampling is on and a subsample exists, m is the subsample size, so s and m stay on the
	 * same scale; otherwise it is the full database size.
	 */
	public int m; // population size (subsample size when sampling)
	public int spos; // number of positives represented by the subgroup/cluster
	/**
	 * Never set by score(), so it stays 0 here.
	 */
	public int mpos; // positives in whole population, not just subsample
		
	/**
	 * Computes the Score of a cluster.
	 * @param db database
	 * @param c cluster for which the Score is computed
	 * @return the Score of cluster <code>c</code>
	 */
	static public Score score(Database db, Bin c) {
		// Initialize variables
		ArrayList<Integer> pids = c.getPoints();
		Score ret = new Score();
		// s counts the cluster's point ids as returned, so a point listed twice is counted twice;
		// an empty cluster gives s = 0.
		ret.s = pids.size();
		
		// Select correct value for <code>m</code> (whole population size or subsample size)
		if (Constants.SAMPLING && Constants.SUBSAMPLE != null) ret.m = Constants.SUBSAMPLE.size();
		else ret.m = db.getPoints().size();
		
		// Compute first and second part of quality scores
		ret.first = QuadraticMeasure.firstTerm(db, pids);
		// Both terms are computed from the same point list pids.
		ret.second = QuadraticMeasure.secondTerm(db, pids);
		
		return ret;
	}


}
