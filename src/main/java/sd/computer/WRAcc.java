package sd.computer;

import sd.constants.Constants;

/*
*
* Class for computing the Weighted Relative Accuracy
*/

public class WRAcc {
	/**
	 * This method compute the weighted WRAcc
	 * 
	 * @param s the size of subgroup s
	 * @param spos the size of subgroup sPos
	 * @param m the size of the whole group m
	 * @param mpos the size of global group mPos
	 * @param option type 1 for standard weight, otherwise the entropy weight
	 * @return the WRAcc score of the subgroup
	 */
	public static double score(int s, int spos, int m, int mpos, int option){
		//We're interested on non-negative WRAcc
		if(option == Constants.FREQUENCY)
			return Math.abs((s*1.0/m)*((spos*1.0/s)-(mpos*1.0/m)));
		else{
			// Full coverage returns 0 since the entropy weight is zero and log(0) must be avoided;
			// s=0 would give NaN.
			if(s<m)
				return Math.sqrt(-(s*1.0/m)*Math.log(s*1.0/m)/Math.log(2)-
						(m-s)*1.0/m*Math.log((m-s)*1.0/m)/Math.log(2))
				* Math.abs((spos*1.0/s)-(mpos*1.0/m));
			else
				return 0;
		}
	}
}
