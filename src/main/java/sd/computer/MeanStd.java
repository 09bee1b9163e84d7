/*
 * Computes the mean and sample standard deviation of the first numeric target over a list of point
 * ids, then an absolute z statistic; std expects the mean returned by mean.
 */
package sd.computer;

import java.util.List;

import sd.data.Database;

/**
 * This class does the one sample Z test on mean
 *
 */
public class MeanStd {
	public static double mean(Database db, List<Integer> pids){
		double sum = 0;
		for(Integer p: pids){
			sum += db.getPoints().get(p).getNumericTarget()[0];
		}
		// An empty list gives 0/0, which is NaN.
		return sum/pids.size();
	}
	
	public static double std(Database db, List<Integer> pids, double mean){
		double sum = 0;
		for(Integer p: pids){
			sum += Math.pow(db.getPoints().get(p).getNumericTarget()[0] - mean,2);
		}
		// One point or identical values return 0 here, which also avoids dividing by zero when the
		// list size minus one is zero.
		if(sum==0) return 0;
		return Math.sqrt(sum/(pids.size()-1));
	}
	
	public static double score(int s, double smean, double mean, double std){
		if(std==0) return 0;
		// For example, s=4, smean=6, mean=5 and std=2 give |2*1/2| = 1.
		return Math.abs(Math.sqrt(s) * (smean-mean) / std);
	}
}
