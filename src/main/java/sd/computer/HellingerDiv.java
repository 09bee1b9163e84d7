package sd.computer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import sd.constants.Constants;
import sd.data.Database;

/*
*
* Class for computing the Hellinger divergence
*/
public class HellingerDiv {
	/**
	 * This method compute the Hellinger divergence given a subgroup
	 * 
	 * @param db the database
	 * @param pids the list of pids in the subgroup
	 * @return the Hellinger divergence score of the subgroup
	 */
	public static double score(Database db, List<Integer> pids){
		//Compute the target distribution of the subgroup.
		//Each value is the number of times each target value occurs. 
		HashMap<String[], Integer> stats = new HashMap<String[], Integer>();
		for(Integer id: pids){
			String[] key = db.getPoints().get(id).getCategoricTarget();
			// Keys are String arrays, so HashMap matches them by reference, not content; rows
			// share a key only if the points return the same array object.
			if(stats.containsKey(key)){
				int a = stats.get(key).intValue()+1;
				stats.put(key, a);
			}else{
				stats.put(key, 1);
			}
		}

		//Get the global target distribution.
		Map<String[], Integer> pops = db.getCategoricTargetCount();		
		
		// Summed over the global target values; a value missing from the subgroup adds its full
		// global share sqrt(a) squared.
		double sum = 0;
		//Loop through all the global target distribution values
		for(String[] key: pops.keySet()){
			//Compute the proportion of times the target value occurs in the whole database
			double a = pops.get(key).intValue()*1.0/db.getPoints().size();
			
			double b = 0;
			// If the target value occurs in the subgroup
			if(stats.containsKey(key))
				// Compute the proportion of times the target value occurs in the subgroup
				b = stats.get(key).intValue()*1.0/pids.size();
			//Compute the difference between the subgroup and all database
			double v = Math.sqrt(b)-Math.sqrt(a);
			//Add to the sum
			sum += v*v;
		}
		return sum;
	}
	/**
	 * This method compute the Hellinger divergence of 2 subgroups
	 * 
	 * @param db the database
	 * @param a the list of pids in the first subgroup
	 * @param b the list of pids in the second subgroup
	 * @return the Hellinger divergence score of the 2 subgroups
	 */
	public static double score(Database db, List<Integer> a, List<Integer> b){
		//Compute the target distribution of subgroup a: a hashmap containing distribution of target values
		HashMap<String[], Integer> statsA = KLDiv.getMap(db, a);
		
		//Compute the target distribution of subgroup b: a hashmap containing distribution of target values
		HashMap<String[], Integer> statsB = KLDiv.getMap(db, b);
		
		//Compute the Hellinger divergence given 2 hashmaps
		return HDScore(statsA, a.size(), statsB, b.size());
	}
	
	/**
	 * Compute the Hellinger divergence given 2 hashmaps and their sizes
	 * 
	 * @param statsA Hashmap distribution of subgroup A
	 * @param sizeA Number of data points in subgroup A
	 * @param statsB Hashmap distribution of subgroup B
	 * @param sizeB Number of data points in subgroup B
	 * @return The Hellinger divergence score
	 */
	private static double HDScore(HashMap<String[], Integer> statsA, int sizeA, HashMap<String[], Integer> statsB, int sizeB){
		// The result ranges from 0 for identical distributions to 2 for disjoint ones.
		double sum = 0;
		
		//Loop through all the target values of the first one
		for(String[] key: statsA.keySet()){
			//Compute the proportion of times the target value occurs in the subgroup
			double a = statsA.get(key).intValue()*1.0/sizeA;
			// A key only enters the map with a count of at least 1, so this fires only when a
			// count of zero was stored.
			if(a==0) throw new ArithmeticException("invalid frequency computation!");
			
			double b = 0;
			// If the target value occurs in the other subgroup
			if(statsB.containsKey(key))
				// Compute the proportion of times the target value occurs in the other subgroup
				b = statsB.get(key).intValue()*1.0/sizeB;
			
			//Compute the difference between the two subgroups
			double v = Math.sqrt(b)-Math.sqrt(a);
			//Add to the sum
			sum += v*v;
		}
		 
		//Loop through all the target values of the second one
		for(String[] key: statsB.keySet()){
			// Values seen only in B contribute (sqrt(b) - 0) squared, which is b itself, so no
			// square root is taken.
			if(!statsA.containsKey(key)) 
				sum += statsB.get(key).intValue()*1.0/sizeB;
		}
		
		return sum;
	}
	
	/**
	 * This method compute the weighted Hellinger divergence score
	 * 
	 * @param db the database
	 * @param pids the list of pids in the subgroup
	 * @param option type 1 for standard weight, otherwise the entropy weight
	 * @return the weighted Hellinger divergence score
	 */
	public static double totalScore(Database db, List<Integer> pids, int option){
		double t = score(db, pids);
		// Standard weight scales by coverage: with 20 of 100 points and score 0.5, the result is
		// 0.1.
		if(option==Constants.FREQUENCY)
			t = pids.size()*t/db.getPoints().size();
		else{
			if(pids.size()<db.getPoints().size()){
				// Entropy weight is sqrt of the binary entropy of coverage; coverage 0.5 gives
				// weight 1. The guard keeps log(0) out when the subgroup covers the whole
				// database.
				t*=Math.sqrt(-(pids.size()*1.0/db.getPoints().size())*Math.log(pids.size()*1.0/db.getPoints().size())/Math.log(2)-
						(db.getPoints().size()-pids.size())*1.0/db.getPoints().size()*Math.log((db.getPoints().size()-pids.size())*1.0/db.getPoints().size())/Math.log(2));
			}else
				t = 0;
		}
		return t;
	}
}
