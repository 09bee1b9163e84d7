package sd.computer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sd.constants.Constants;
import sd.data.Database;

/*
*
* Class for computing the KL-Divergence (Relative Entropy)
*
*/
public class KLDiv {
	/**
	 * Smoothing added to both proportions, so a value absent from B gives a large finite term
	 * instead of log of infinity.
	 */
	private static final double EPSILON=0.00005;
	
	
	/**
	 * This method compute the Kullback–Leibler divergence given a subgroup
	 * 
	 * @param db the database
	 * @param pids the list of pids in the subgroup
	 * @return the KL-Divergence score of the subgroup
	 */
	public static double score(Database db, List<Integer> pids){
		//Compute the target distribution of the subgroup.
		//Each value is the number of times each target value occurs. 
		HashMap<String[], Integer> stats = new HashMap<String[], Integer>();
		for(Integer id: pids){
			String[] key = db.getPoints().get(id).getCategoricTarget();
			// Same reference matching as in HellingerDiv: separate arrays with equal contents
			// count as different target values.
			if(stats.containsKey(key)){
				int a = stats.get(key).intValue()+1;
				stats.put(key, a);
			}else{
				stats.put(key, 1);
			}
		}
		
		//If there is no value, the P or Q could be 0 and then the score is infinity
		if(stats.keySet().size()==0) throw new ArithmeticException("invalid frequency computation!");
		
		//Get the global target distribution.
		Map<String[], Integer> pops = db.getCategoricTargetCount();		
		
		double sum = 0;
		//Loop through all the target values of the subgroup
		for(String[] key: stats.keySet()){
			//Compute the proportion of times the target value occurs in the subgroup and in the whole database
			double a = stats.get(key).intValue()*1.0/pids.size();
			// Throws NullPointerException if the subgroup's target array is not a key of the
			// global count map.
			double b = pops.get(key).intValue()*1.0/db.getPoints().size();
			
			//If P is zero, the KL-Div is invalid
			if(a==0) throw new ArithmeticException("invalid frequency computation!");
			
			//Compute the KL-Div
			sum += a*Math.log(a/b)/Math.log(2);
		}
		
		//If score infeasible (<0) throw exception
		if(sum<0) throw new ArithmeticException("invalid score computation!");
		// Unsmoothed: without the smoothing used in KLScore, every subgroup value must also occur
		// globally with nonzero count.
		return sum;
	}
	
	/**
	 * This method compute the symmetric Kullback–Leibler divergence of 2 subgroups
	 * 
	 * @param db the database
	 * @param a the list of pids in the first subgroup
	 * @param b the list of pids in the second subgroup
	 * @return the KL-Divergence score of the 2 subgroups
	 */
	public static double score(Database db, List<Integer> a, List<Integer> b){
		//Compute the target distribution of subgroup a: a hashmap containing distribution of target values
		HashMap<String[], Integer> statsA = getMap(db, a);
		
		//Compute the target distribution of subgroup b: a hashmap containing distribution of target values
		HashMap<String[], Integer> statsB = getMap(db, b);
		
		//Compute the KL-Div from A to B
		//Compute the KL-Div from B to A
		//Sum up
		if(statsA.keySet().size()==0 || statsB.keySet().size()==0) 
			throw new ArithmeticException("invalid frequency computation!");
		// KL is asymmetric, so both directions are computed and summed to give a symmetric score.
		double scoreAtoB = KLScore(statsA, a.size(), statsB, b.size());
		double scoreBtoA = KLScore(statsB, b.size(), statsA, a.size());
		return scoreAtoB + scoreBtoA;
	}
	
	/**
	 * Compute the KL-Divergence given 2 hashmaps and their sizes
	 * 
	 * @param statsA Hashmap distribution of subgroup A
	 * @param sizeA Number of data points in subgroup A
	 * @param statsB Hashmap distribution of subgroup B
	 * @param sizeB Number of data points in subgroup B
	 * @return The KL-Divergence score
	 */
	private static double KLScore(HashMap<String[], Integer> statsA, int sizeA, HashMap<String[], Integer> statsB, int sizeB){
		double sum = 0;
		
		//Loop through all the target values of the first one
		for(String[] key: statsA.keySet()){
			//Compute the proportion of times the target value occurs in the subgroup
			double a = statsA.get(key).intValue()*1.0/sizeA;
			if(a==0) throw new ArithmeticException("invalid frequency computation!");
			
			double b = 0;
			// If the target value occurs in the other subgroup
			if(statsB.containsKey(key))
				// Compute the proportion of times the target value occurs in the other subgroup
				b = statsB.get(key).intValue()*1.0/sizeB;
			
			//Compute the KL-Div, smoothed to avoid division by zero
			sum += (a+EPSILON)*Math.log((a+EPSILON)/(b+EPSILON))/Math.log(2);
		}
		
		// The smoothed sum can differ slightly from a true divergence, so a negative result is
		// rejected rather than returned.
		if(sum<0) throw new ArithmeticException("invalid score computation!");
		return sum;
	}
	
	/**
	 * Counts points per target array; an empty pid list gives an empty map, which the callers
	 * reject.
	 */
	public static HashMap<String[], Integer> getMap(Database db, List<Integer> pids){
		HashMap<String[], Integer> stats = new HashMap<String[], Integer>();
		for(Integer id: pids){
			String[] key = db.getPoints().get(id).getCategoricTarget();
			if(stats.containsKey(key)){
				int a = stats.get(key).intValue()+1;
				stats.put(key, a);
			}else{
				stats.put(key, 1);
			}
		}
		return stats;
	}
	
	/**
	 * Treats each categoric target attribute separately and sums their per-attribute KL
	 * divergences in bits.
	 */
	public static double scoreIndependence(Database db, List<Integer> pids){
		@SuppressWarnings("unchecked")
		HashMap<String, Integer>[] stats = new HashMap[db.getNumCategoricTarget()];
		for(int i=0;i<stats.length;i++){
			stats[i] = new HashMap<String, Integer>();
			for(Integer p: pids){
				if(stats[i].containsKey(db.getPoints().get(p).getCategoricTarget()[i])){
					int a = stats[i].get(db.getPoints().get(p).getCategoricTarget()[i])+1;
					stats[i].put(db.getPoints().get(p).getCategoricTarget()[i], a);
				}else stats[i].put(db.getPoints().get(p).getCategoricTarget()[i], 1);
			}
		}
		//Get the global distribution.
		@SuppressWarnings("unchecked")
		Map<String, Integer>[] pops = db.getIndividualCategoricTargetCount();
		
		double sum = 0;
		for(int i=0;i<stats.length;i++){
			for(String key: stats[i].keySet()){
				double a = stats[i].get(key)*1.0/pids.size();
				double b = pops[i].get(key)*1.0/db.getPoints().size();
				sum += a*Math.log(a/b)/Math.log(2);
			}
		}
		return sum;
	}
	
	/**
	 * This method compute the weighted Kullback–Leibler divergence
	 * Note that: The standard weight KL* = weight*KL
	 * 
	 * @param db the database
	 * @param pids the list of pids in the subgroup
	 * @param measure type 2 for none independence, otherwise independence
	 * @param option type 1 for standard weight, otherwise the entropy weight
	 * @return the weighted KL-Divergence score
	 */
	public static double totalScore(Database db, List<Integer> pids, int measure, int option){
		double t = 0;
		// Only measure 2 uses the joint target distribution; any other value uses the
		// per-attribute sum.
		if(measure==Constants.KL){
			t = score(db, pids);
		}else t = scoreIndependence(db, pids);
		
		//If standard weight
		if(option==Constants.FREQUENCY)
			t = pids.size()*t/db.getPoints().size();
		else{
			// Equal coverage yields weight 0 because the binary entropy is 0 and log(0) must be
			// avoided.
			if(pids.size()<db.getPoints().size()){
				t*=Math.sqrt(-(pids.size()*1.0/db.getPoints().size())*Math.log(pids.size()*1.0/db.getPoints().size())/Math.log(2)-
						(db.getPoints().size()-pids.size())*1.0/db.getPoints().size()*Math.log((db.getPoints().size()-pids.size())*1.0/db.getPoints().size())/Math.log(2));
			}else
				t = 0;
		}
		return t;
	}
}
