package sd.computer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import sd.constants.Constants;
import sd.data.DataPoint;
import sd.data.Database;
import sd.score.Score;

/**
 * 
 * This class computes the terms of the quadratic measure
 *
 */
public class QuadraticMeasure {
	public static double firstTerm(Database db, List<Integer> pids){
		return score(db, pids, pids);
	}
	
	public static double secondTerm(Database db, List<Integer> pids){
		// With sampling on, the second term is taken against the subsample rather than against all
		// points.
		if(Constants.SAMPLING && Constants.SUBSAMPLE!=null){
			return score(db, pids, Constants.SUBSAMPLE);
		}
		//Get the total number of data points
		int numPoints = db.getPoints().size();
		
		//Get all the points to a list
		ArrayList<Integer> ids = new ArrayList<Integer>();
		for(int i=0;i<numPoints;i++)
			ids.add(i);
		return score(db, pids, ids);
	}
	
	/**
	 * This method compute the score given 2 list of data points
	 * 
	 * @param db The database
	 * @param p1 The first list of data points
	 * @param p2 The second list of data points
	 * @return The score
	 */
	public static double score(Database db, List<Integer> p1, List<Integer> p2){	
		//Store the final result
		double t = 0;		
	
		//Get the number of data points in group 1
		int s1 = p1.size();
		//Get the number of data points in group 2
		int s2 = p2.size();
		
		//Get the number of ordinal target
		int numOrdinalTarget = db.getNumOrdinalTarget();
		
		//Get the number of numeric target
		int numNumericTarget = db.getNumNumericTarget();
		
		//Get the overall count map for all ordinal target attributes
		Map<Integer, Integer>[] map = db.getOrdinalTargetCount();
		
		//Get the maximum of each numeric target attribute
		double[] max = db.getNumericTargetMax();
		
		ArrayList<DataPoint> points = db.getPoints();
		
		DataPoint o1, o2;
		//The first loop and put it to loop 2
		for(int i=0;i<s1;i++){
			//Get the object i
			o1 = points.get(p1.get(i));
			//The second loop
			for(int j=0;j<s2;j++){
				//Get the object j
				o2 = points.get(p2.get(j));
				
				//Now compute the product
				double prod = 1;
				// For each ordinal target, multiply the global count of the larger of the two
				// values.
				for(int k=0;k<numOrdinalTarget;k++){
					//Check which object has the larger value
					int v1 = o1.getOrdinalTarget()[k];
					int v2 = o2.getOrdinalTarget()[k];
					//Multiply its corresponding count
					prod *= map[k].get(v1>v2? v1: v2);
				}
				
				// The factor is 0 when either value equals the maximum, which zeroes the whole
				// pair product.
				for(int k=0;k<numNumericTarget;k++){
					//Multiply by the distance from the larger value to the maximum
					prod *= max[k] - Math.max(o1.getNumericTarget()[k],o2.getNumericTarget()[k]);
				}
				
				//Add to the final result
				t += prod;
			}
		}
		//Return the result
		return t;
	}
	
	
	/**
	 * This method compute the weighted quadratic mutual information
	 * Note that: The standard weight QR* = weight*QR
	 * 
	 * @param score the score
	 * @param e the QR score (second term)
	 * @param mode type 1 for the difference between P|Q and Q, otherwise between P|Q and Pinverse
	 * @param option type 1 for standard weight, otherwise the entropy weight
	 * @return the weighted QR score
	 */
	public static double totalScore(Score score, double e, int mode, int option){
		double t = 0;
		if(mode==Constants.SD){
			// Mode 1 expands the squared distance between the subgroup and global mean kernel:
			// first/s^2 - 2*second/(s*m) + e/m^2.
			t = score.first/(score.s*score.s) - 2*score.second/(score.s*score.m) + e/(score.m*score.m);
		}else{
			t = score.first/(score.s*score.s);
			// With s equal to m the complement is empty, so only the first term is kept.
			if(score.s<score.m) {
				// Complement terms are derived from the whole-database totals: the cross-term is
				// second minus first, and the complement self-term is e + first - 2*second.
				t = t - 2*(score.second-score.first)/(score.s*(score.m-score.s)) + (e+score.first-2*score.second)/((score.m-score.s)*(score.m-score.s));
			}
		}
		//Now we choose the weight
		if(option==Constants.FREQUENCY)
			t = score.s*t/score.m;
		else{
			// Entropy weight is zero for full coverage, matching the KL and Hellinger weights.
			if(score.s<score.m){
				t*=Math.sqrt(-(score.s*1.0/score.m)*Math.log(score.s*1.0/score.m)/Math.log(2)-
						(score.m-score.s)*1.0/score.m*Math.log((score.m-score.s)*1.0/score.m)/Math.log(2));
			}else
				t = 0;
		}
		return t;
	}
}
