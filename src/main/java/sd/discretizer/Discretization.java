/*
 * Turns one attribute of the database into candidate subgroup refinements. A numeric or ordinal
 * attribute is sorted into equal-frequency initial bins, a table phi scoring every run of adjacent
 * bins is built for the chosen measure, and dynamic programming merges adjacent bins into the best
 * partition; each final bin becomes a subgroup with a closed value interval. A categoric attribute
 * instead yields one subgroup per distinct value. When sampling is on, the static list
 * Constants.SUBSAMPLE is shared: it is cleared before binning, filled by formInitialBins, then
 * read to compute the quadratic measure's epsilon, so that order of calls must hold.
 */
package sd.discretizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Random;

import sd.computer.HellingerDiv;
import sd.computer.KLDiv;
import sd.computer.MeanStd;
import sd.computer.QuadraticMeasure;
import sd.computer.WRAcc;
import sd.constants.Constants;
import sd.data.Database;
import sd.discovery.Attribute;
import sd.discovery.Subgroup;
import sd.score.Score;

/**
 * Holds only static helpers and two static size limits; no instance state is kept.
 */
public class Discretization {
	
	//minimum bin size for subsampling and point count above which only the coarse initial bins are used
	private static final int MIN_SIZE = 10;
	/**
	 * Checked only for the quadratic measure and only when justStart is false.
	 */
	private static final int MAX_SIZE = 10000;
	
	/**
	 * Attribute index dim counts numeric attributes first, then ordinal, then categoric. method
	 * picks total-quality merging (SUM, via discretize) or average-quality merging
	 * (discretizeByAverage); justStart disables the coarse-bin shortcut for large point sets.
	 */
	public static ArrayList<Subgroup> generateRefinements(Database db, ArrayList<Integer> usedPids,
			int dim, double e, int method, int measure, int mode, int option, boolean justStart) throws Exception{
		
		ArrayList<Subgroup> refs = new ArrayList<Subgroup>();
		
		ArrayList<Bin> bins = null;
		
		//compute needed values for WRAcc (measure 5) and MeanStd (measure 6) measures
		int m = db.getPoints().size();
		int mpos = 0;
		double mean = 0;
		double std = 0;
		
		if(measure == Constants.WRACC || measure == Constants.MEANSTD){
		    ArrayList<Integer> ids = new ArrayList<Integer>();
			for(int i=0;i<m;i++)
				ids.add(i);
			
			if(measure == Constants.WRACC)
				mpos = countPos(db,ids);
			else{
					mean = MeanStd.mean(db,ids);
					std = MeanStd.std(db,ids,mean);				
			}
		}	
		
		// Indices below numNumeric+numOrdinal are ordered values and get interval discretization;
		// the rest are categoric.
		if(dim < db.getNumNumeric()+db.getNumOrdinal()){ //consider numeric value		
			
			int numDesiredBins = Constants.BETA;
			
			if(method == Constants.SUM){	//use linear-time method

				//with the quadratic measure on large point sets, keep only the coarse initial bins
			    if(measure == Constants.QR && !justStart && usedPids.size() >= MAX_SIZE){
			    	// The shortcut fixes ten bins and scores each bin alone, so no merging is
			    	// done.
			    	numDesiredBins = 10;
			    	bins = formInitialBins(db, usedPids, dim, numDesiredBins, method);
					
					for(Bin b : bins)
						//set quality for each initial bin
						b.setQuality(db, e, m, mpos, mean, std, measure, mode, option);	
				}
			    else
			    	bins = discretize(db, usedPids, dim, e, method, measure, mode, option, numDesiredBins);
			}
			else{	//use dynamic programming approach
				
				//with the quadratic measure on large point sets, keep only the coarse initial bins
			    if(measure == Constants.QR && !justStart && usedPids.size() >= MAX_SIZE){
			    	numDesiredBins = 10;
			    	bins = formInitialBins(db, usedPids, dim, numDesiredBins, method);
					
					for(Bin b : bins)
						//set quality for each initial bin
						b.setQuality(db, e, m, mpos, mean, std, measure, mode, option);	
				}							
			    else	
			    	bins = discretizeByAverage(db, usedPids, dim, e, method, measure, mode, option, numDesiredBins);
			}
			
			System.out.printf("number of final bins = %d\n\n", bins.size());
			
			//finally generate new refinements from these bins
			for(Bin b : bins){
				Subgroup sub = new Subgroup();
				sub.setPoints(b.getPoints());
				
				// Bounds are the smallest and largest values actually present in the bin, so the
				// interval is tight on observed data; initial bins each hold at least one distinct
				// value, so these never stay infinite.
				Double min = Double.POSITIVE_INFINITY;
				Double max = Double.NEGATIVE_INFINITY;				
				double val;
				    
				for(Integer p : sub.getPoints()){
					// Ordinal values sit after the numeric ones, so their array index is shifted
					// by numNumeric.
					if(dim < db.getNumNumeric()) //numeric
			    		val = db.getPoints().get(p).getNumeric()[dim];
					else
						val = db.getPoints().get(p).getOrdinal()[dim-db.getNumNumeric()];
			    	
					if(val < min)
			    		min = val;    	
			    	if(val > max)
			    		max = val;
			    }
			    
			    Attribute att = new Attribute(dim, min, max);
	    	
			    sub.getCons().add(att);
			    
			    // The bin's quality is reused as is; only the categoric branch below recomputes
			    // quality from the database.
			    sub.setQuality(b.getQuality());
	    	
			    refs.add(sub);
			}
			
		}
		else{	//categoric value
			
			// Groups the used points by their string value; HashMap iteration order makes the
			// order of the returned subgroups unspecified.
			HashMap<String,ArrayList<Integer>> map = new HashMap<String,ArrayList<Integer>>();
		
			ArrayList<Integer> pids = null;
			for(Integer p : usedPids){
				// Categoric columns follow numeric and ordinal ones, hence the double offset.
				String val = db.getPoints().get(p).getCategoric()[dim-db.getNumNumeric()-db.getNumOrdinal()];
				if(map.containsKey(val))
					pids = map.get(val);
				else
					pids = new ArrayList<Integer>();
			
				pids.add(p);				
				map.put(val,pids);				
			}
		
			for(String key : map.keySet()){
				Subgroup sub = new Subgroup();
				sub.setPoints(map.get(key));
			
				Attribute att = new Attribute(dim, key, key);
			
				sub.getCons().add(att);
				
				sub.setQuality(db, e, m, mpos, mean, std, method, measure, mode, option);
				
				refs.add(sub);
			}
		}
		
		return refs;
	}
	
	/**
	 * Dynamic programming for maximal total quality: qual[i] is the best sum of phi over a split
	 * of initial bins 0..i, taken as qual[j]+phi[j+1][i] over every cut point j<i. Example with
	 * three bins: qual[2] = max(qual[0]+phi[1][2], qual[1]+phi[2][2]). pos stays -1 only if no
	 * candidate beats negative infinity, and then one bin covering 0..i is used.
	 */
	private static ArrayList<Bin> discretize(Database db, ArrayList<Integer> usedPids,
			int dim, double e, int method, int measure, int mode, int option, int numDesiredBins){
		
		//array to store all subsampled instances ids
		if(Constants.SAMPLING){
			if(Constants.SUBSAMPLE == null)
				Constants.SUBSAMPLE = new ArrayList<Integer>();
			else
				Constants.SUBSAMPLE.clear();
		}
		
		//form initial bins
		ArrayList<Bin> c = formInitialBins(db, usedPids, dim, numDesiredBins, method);
		
		int beta = c.size();
		
		// phi[j][i] scores the merge of initial bins j..i; only entries with j<=i are filled.
		double phi[][] = null;
				
		if(measure == Constants.QR){
			double e1 = e;
			// With sampling, epsilon is replaced by the quadratic score of the whole subsample
			// against itself, which is why SUBSAMPLE must already be filled by formInitialBins.
			if(Constants.SAMPLING)
				e1 = QuadraticMeasure.score(db, Constants.SUBSAMPLE, Constants.SUBSAMPLE);
			
			//compute stat. scores and quality values for each subbin
			phi = computePhi(db, c, e1, mode, option);
		}
		else if(measure == Constants.KL || measure == Constants.KLIND
				|| measure == Constants.HELL)			
			//compute phi with KL-divergence, Chi Square or Hellinger Distance measure
			phi = computePhi(db, c, measure, option);
		else if (measure == Constants.WRACC)
			phi = computePhiWRAcc(db, c, option);
		else
			phi = computePhiMeanStd(db, c);
			
		//quality values for initial bins
		for(int i=0;i<beta;i++)
			c.get(i).setQuality(phi[i][i]);
		
		double qual[] = new double[beta];
		// b[i] holds the bins of the best split found for prefix 0..i and is copied forward into
		// longer prefixes.
		ArrayList<Bin>  b[] = new ArrayList[beta];
		
		qual[0] = phi[0][0];
		b[0] = new ArrayList<Bin>();
		b[0].add(c.get(0));		
		
		for(int i=1;i<beta;i++){
			int pos = -1;
			qual[i] = Double.NEGATIVE_INFINITY;
			for(int j=0;j<i;j++){			
				if(qual[j]+phi[j+1][i] > qual[i]){
					qual[i] = qual[j]+phi[j+1][i];
					pos = j;
				}
			}
			b[i] = new ArrayList<Bin>();
			
			if(pos != -1)
				b[i].addAll(b[pos]);
			
			ArrayList<Integer> pids = new ArrayList<Integer>();		
			for(int k=pos+1;k<=i;k++)
				pids.addAll(c.get(k).getPoints());	
			Bin tmp = new Bin(pids);
			// The new last bin gets the score of exactly the run pos+1..i that it merges.
			tmp.setQuality(phi[pos+1][i]);
			b[i].add(tmp);		
		}
		
		//return final bins which have the highest quality 
		return b[beta-1]; 
	}
	
	/**
	 * Like discretize, but qual[delta][i] is the best total score using exactly delta merged bins
	 * to cover initial bins 0..i, and the final choice maximizes the average score per bin rather
	 * than the total.
	 */
	private static ArrayList<Bin> discretizeByAverage(Database db, ArrayList<Integer> usedPids,
			int dim, double e, int method, int measure, int mode, int option, int numDesiredBins){
		
		//array to store all subsampled instances ids. This can be used in some cases with IG measure
		if(Constants.SAMPLING){
			if(Constants.SUBSAMPLE == null)
				Constants.SUBSAMPLE = new ArrayList<Integer>();
			else
				Constants.SUBSAMPLE.clear();
		}
		
		//form initial bins
		ArrayList<Bin> c = formInitialBins(db, usedPids, dim, numDesiredBins, method);
		
		//number of bins
		int beta = c.size();
		
		double phi[][] = null;
		
		
		if(measure == Constants.QR){
			//compute first the epsilon in case that subsampling is applied
			double e1 = e;
			if(Constants.SAMPLING)
				e1 = QuadraticMeasure.score(db, Constants.SUBSAMPLE, Constants.SUBSAMPLE);
			
			//compute stat. scores and quality values for each subbin
			phi = computePhi(db, c, e1, mode, option);
		}
		else if(measure == Constants.KL || measure == Constants.KLIND
					|| measure == Constants.HELL)			
			//compute phi with KL-divergence, Chi Square or Hellinger Distance measure
			phi = computePhi(db, c, measure, option);
		else if (measure == Constants.WRACC)
			phi = computePhiWRAcc(db, c, option);
		else
			phi = computePhiMeanStd(db, c);
		
		//quality values for initial bins
		for(int i=0;i<beta;i++)
			c.get(i).setQuality(phi[i][i]);
		
		// Sized beta+1 so delta can index from 1 to beta directly; row 0 is never used.
		double qual[][] = new double[beta+1][beta];
		ArrayList<Bin>  b[][] = new ArrayList[beta+1][beta];
		Bin tmp = null;
		
		//case for delta = 1
		for(int i=0;i<beta;i++){
			
			b[1][i] = new ArrayList<Bin>();
			if(i==0){
				tmp = new Bin(c.get(0).getPoints());
				tmp.setQuality(phi[0][0]);
				b[1][i].add(tmp);
			}
			else{
				// Copies the previous one-bin prefix and appends bin i, so b[1][i] is a single bin
				// spanning 0..i.
				ArrayList<Integer> pids = new ArrayList<Integer>(b[1][i-1].get(0).getPoints());		
				pids.addAll(c.get(i).getPoints());
				tmp = new Bin(pids);
				tmp.setQuality(phi[0][i]);
				b[1][i].add(tmp);
			}	
			qual[1][i] = phi[0][i];		// save statistical score
		}
		
		for(int i=1;i<beta;i++){	//case for delta = 2
			int pos = -1;
			double max = Double.NEGATIVE_INFINITY;
			for(int j=0;j<i;j++){
				if(qual[1][j]+phi[j+1][i] > max){
					max = qual[1][j]+phi[j+1][i];
					pos = j;
				}
			}
			// Recomputes the maximum found above from the chosen cut point.
			qual[2][i] = qual[1][pos]+phi[pos+1][i];
			
			b[2][i] = new ArrayList<Bin>();
			b[2][i].addAll(b[1][pos]);
			
			ArrayList<Integer> pids = new ArrayList<Integer>();		
			for(int k=pos+1;k<=i;k++)
				pids.addAll(c.get(k).getPoints());	
			tmp = new Bin(pids);
			tmp.setQuality(phi[pos+1][i]);
			b[2][i].add(tmp);
		}
		
		for(int delta=3;delta<=beta;delta++){//for general case > 2
			// i starts at delta-1 because delta bins need at least delta initial bins, and j
			// starts at delta-2 so the prefix 0..j can still hold delta-1 bins. Example with
			// beta=4, delta=3: i runs 2..3, and for i=3 the cut j is 1 or 2.
			for(int i=delta-1;i<beta;i++){
				int pos = -1;
				double max = Double.NEGATIVE_INFINITY;
				for(int j=delta-2;j<i;j++){
					if(qual[delta-1][j]+phi[j+1][i] > max){
						max = qual[delta-1][j]+phi[j+1][i];
						pos = j;
					}
				}
				qual[delta][i] = qual[delta-1][pos]+phi[pos+1][i];
				
				b[delta][i] = new ArrayList<Bin>();
				b[delta][i].addAll(b[delta-1][pos]);
				
				ArrayList<Integer> pids = new ArrayList<Integer>();		
				for(int k=pos+1;k<=i;k++)
					pids.addAll(c.get(k).getPoints());	
				tmp = new Bin(pids);
				tmp.setQuality(phi[pos+1][i]);
				b[delta][i].add(tmp);
			}
		}
		
		
		int deltaMax = -1;
		double max = Double.NEGATIVE_INFINITY;
		
		// The single-bin partition competes only when there is one initial bin; otherwise at least
		// two final bins are returned.
		int start = 2;
		if(beta == 1)	//only 1 initial bin
			start = 1;
		
		//find which delta gives the best solution
		for(int delta=start;delta<=beta;delta++){
			// Example: totals 1.0 with two bins and 1.2 with three bins give averages 0.5 and 0.4,
			// so two bins win; ties keep the smaller delta.
			if(qual[delta][beta-1]/delta > max){
				max = qual[delta][beta-1]/delta;
				deltaMax = delta;
			}
		}
		
		//return final bins which gives the maximal quality
		return b[deltaMax][beta-1];
	}
	
	
	/**
	 * Pairs each used point's value on dim with its point id and delegates the binning.
	 */
	private static ArrayList<Bin> formInitialBins(Database db, ArrayList<Integer> pids,
			int dim, int numDesiredBins, int method){
		
		ArrayList<SortedKey> sortedKeys = new ArrayList<SortedKey>();
		SortedKey key = null;
	
		for(Integer p : pids){
			key = new SortedKey();			
			
			if(dim < db.getNumNumeric()) //numeric
				key.value = db.getPoints().get(p).getNumeric()[dim];
			else //ordinal
				key.value = db.getPoints().get(p).getOrdinal()[dim-db.getNumNumeric()];
				        
			key.pid = p;
				
			sortedKeys.add(key);
		}
		
		return formInitialBins(sortedKeys, numDesiredBins);	
	}
	
	
	/**
	 * Equal-frequency binning that never splits points sharing one value: points are grouped by
	 * distinct value, values are sorted ascending, and a 1-based bin number is assigned greedily
	 * to each value before the groups are joined into bins.
	 */
	private static ArrayList<Bin> formInitialBins(ArrayList<SortedKey> keys, int numDesiredBins){
		ArrayList<Bin> ret = new ArrayList<Bin>();
		
		HashMap<Double,ArrayList<Integer>> distinctValues = new HashMap<Double, ArrayList<Integer>>();
		ArrayList<Double> sortedKeys = new ArrayList<Double>();		
		for(SortedKey key : keys){
			ArrayList<Integer> pids = null;
			if(distinctValues.containsKey(key.value))
				pids = distinctValues.get(key.value);
			else{
				sortedKeys.add(key.value);
				pids = new ArrayList<Integer>();
			}				
			pids.add(key.pid);			
			distinctValues.put(key.value, pids);
		}
				
		Collections.sort(sortedKeys);
		
		int numRows = keys.size();
		
		// Example: 100 rows and 10 desired bins give an initial target of 10 points per bin.
		int desiredBinSize = (int)Math.floor(numRows*1.0 / numDesiredBins); 
		
		// indices[k] is the bin number of the k-th smallest distinct value; it never decreases, so
		// each bin is a consecutive run of values.
		int indices[] = new int[distinctValues.size()];
		// i is the 1-based position of the next point to place in sorted order.
		int i = 1;
		int curDistinctVal = 0;
		int curBinIndex = 1;
		
		for(;curDistinctVal < indices.length;curDistinctVal++) {            	
	        int count = 0;
	        // The current bin's size is recounted from scratch for each value, which is quadratic
	        // in the number of distinct values.
	        for(int j=0;j<indices.length;j++){
	        	if(indices[j] == curBinIndex) count += distinctValues.get(sortedKeys.get(j)).size();
	        }
	            	            
	        // A nonempty bin is closed when adding the next value group lands no closer to the
	        // target. Example: target 10, current count 8, next group of 5 gives |13-10|=3 >=
	        // |8-10|=2, so a new bin starts; ties also start a new bin.
	        if(count != 0 && Math.abs(count + distinctValues.get(sortedKeys.get(curDistinctVal)).size() - desiredBinSize) >= 
	        		Math.abs(count - desiredBinSize)) {
	                curBinIndex++;
	                // The target is recomputed from the points not yet placed (numRows-i+1) over
	                // the bins still to fill, so later bins absorb the rounding. This is integer
	                // division.
	                desiredBinSize = (numRows-i+1) / (numDesiredBins - curBinIndex + 1);
	        }
	                        
	        indices[curDistinctVal] = curBinIndex;
	            	
	        i +=distinctValues.get(sortedKeys.get(curDistinctVal)).size();
	            
	    }
	                        
		Bin tmpBin = null;
		curBinIndex = 1;
		curDistinctVal = 0;
		ArrayList<Integer> ds = null;
		int newDistinctVal;
	    while(curDistinctVal < indices.length) {
		
	    	// Empty-body loop that advances i to the first distinct value with a different bin
	    	// number.
	    	for(i = curDistinctVal+1; i < indices.length && indices[i] == curBinIndex; i++);
	            
	        newDistinctVal = i;            
	        ds = new ArrayList<Integer>();
	            
	        	for(i = curDistinctVal;i < newDistinctVal;i++)  
	        		ds.addAll(distinctValues.get(sortedKeys.get(i)));
	        	
	        	tmpBin = new Bin(ds);		                     
	        	ret.add(tmpBin);
	        	
	        curDistinctVal = newDistinctVal;
	            
	        curBinIndex++;
	    }
	    
	    //check subset of these initial bins here. If there are sufficient # of 
	    //instances in each bin, we take subset of them with a small predetermined epsilon
	    int count = 0;
	    // With sampling, each bin keeps an epsilon-sized subsample, and all subsamples are pooled
	    // into SUBSAMPLE for the epsilon computation.
	    for(Bin b : ret){
	    	if(Constants.SAMPLING){
	    		b.setSubPoints(subsample(b.getPoints(), Constants.EPSILON));
				
				if(Constants.SUBSAMPLE != null)
					Constants.SUBSAMPLE.addAll(b.getSubPoints());
	    	}
	    	count += b.getPoints().size();
	    }
	    
	    // Every point must land in exactly one bin.
	    if(count != numRows)
	    	throw new ArithmeticException("some point is missing!");
	    
	    System.out.printf("number of initial bins = %d\n", ret.size());	    
		return ret;
	}
	
	
	/**
	 * Builds phi for the quadratic measure incrementally. The components of run j..i are those of
	 * run j..i-1 plus bin i's own components plus twice the cross scores between bin i and bins
	 * j..i-1, so each pair of bins is scored only once.
	 */
	private static double[][] computePhi(Database db, ArrayList<Bin> c, double e, int mode, int option){
		int beta = c.size();
		double[][] phi = new double[beta][beta];
		
		Score[][] phiComps = new Score[beta][beta];
		double[][] inter = new double[beta][beta];
		double[][] interSum = new double[beta][beta];
		
		for(int i=0;i<beta;i++){
			
			if(Constants.SAMPLING)
				phiComps[i][i] = Score.score(db, new Bin(c.get(i).getSubPoints()));
			else
				phiComps[i][i] = Score.score(db, c.get(i));
			
			//compute statistical score with phiComps[i][i]
			phi[i][i] = QuadraticMeasure.totalScore(phiComps[i][i], e, mode, option);
						
			for(int j=i+1;j<beta;j++){
				if(Constants.SAMPLING)
					inter[i][j] = QuadraticMeasure.score(db, c.get(i).getSubPoints(), c.get(j).getSubPoints());
				else
					inter[i][j] = QuadraticMeasure.score(db, c.get(i).getPoints(), c.get(j).getPoints());
			}
		}
		
		// interSum[j][i] sums inter[k][i] for k from j to i-1; for example interSum[0][2] =
		// inter[1][2]+inter[0][2].
		for(int i=1;i<beta;i++){
			double sum = 0;
			for(int j=i-1;j>=0;j--){
				sum+= inter[j][i];
				interSum[j][i] = sum;			
			}
		}
			
		// i ascends in the outer loop, so phiComps[j][i-1] is always ready when run j..i is built.
		for(int i=0;i<beta;i++)
			for(int j=0;j<i;j++){
				phiComps[j][i] = new Score();
				phiComps[j][i].first = phiComps[j][i-1].first + phiComps[i][i].first + 2 * interSum[j][i];
				phiComps[j][i].second = phiComps[j][i-1].second + phiComps[i][i].second;
				phiComps[j][i].s = phiComps[j][i-1].s + phiComps[i][i].s;
				// m is taken from the last bin's components rather than summed.
				phiComps[j][i].m = phiComps[i][i].m;
				
				//pass these components to compute the statistical score
				phi[j][i] = QuadraticMeasure.totalScore(phiComps[j][i], e, mode, option);
				
				// Only merged runs are clamped; single-bin scores on the diagonal may stay
				// negative.
				if(phi[j][i] < 0)
					phi[j][i] = 0;		//clamp negative scores to zero				
			}
		
		return phi;
	}
	
	
	/**
	 * KL-based and Hellinger scores are not combined incrementally: every run j..i is rescored
	 * from its full point list, which grows leftward as j decreases.
	 */
	private static double[][] computePhi(Database db, ArrayList<Bin> c, int measure, int option){
		
		int beta = c.size();
		double[][] phi = new double[beta][beta];
		

		for(int i=0;i<beta;i++){
			
			// KL and KLIND both go to KLDiv, which receives the measure code to tell them apart.
			if(measure != Constants.HELL){
				phi[i][i] = KLDiv.totalScore(db, c.get(i).getPoints(), measure, option);
			}
			else{	//Hellinger distance
				phi[i][i] = HellingerDiv.totalScore(db, c.get(i).getPoints(), option);
			}
		}
		
		for(int i=0;i<beta;i++){
			ArrayList<Integer> pids = new ArrayList<Integer>();	
			pids.addAll(c.get(i).getPoints());
			
			for(int j=i-1;j>=0;j--){
				pids.addAll(c.get(j).getPoints());
				
				if(measure != Constants.HELL){
					phi[j][i] = KLDiv.totalScore(db, pids, measure, option);
				}
				else{
					phi[j][i] = HellingerDiv.totalScore(db, pids, option);
				}				
			}
		}
		
		return phi;
	}
	
	/**
	 * WRAcc needs only sizes and positive counts, so runs are scored from running sums over bins
	 * rather than by rescanning points.
	 */
	private static double[][] computePhiWRAcc(Database db, ArrayList<Bin> c, int option){
		
		int m = db.getPoints().size();
	    ArrayList<Integer> ids = new ArrayList<Integer>();
		for(int i=0;i<m;i++)
			ids.add(i);
		
		// Recomputed over all points in the database, matching the global count used in
		// generateRefinements.
		int mpos = countPos(db,ids);
		
		int beta = c.size();
		double[][] phi = new double[beta][beta];
		
		int[] binpos = new int[beta];
		
		for(int i=0;i<beta;i++){				
			binpos[i] = countPos(db, c.get(i).getPoints());
		}
		
		for(int i=0;i<beta;i++){
			phi[i][i] = WRAcc.score(c.get(i).getPoints().size(), binpos[i], m, mpos, option);
		}
		
		for(int i=0;i<beta;i++){
			int s = c.get(i).getPoints().size();
			int spos = binpos[i];
			
			for(int j=i-1;j>=0;j--){
				s += c.get(j).getPoints().size();
				spos += binpos[j];
				
				phi[j][i] = WRAcc.score(s, spos, m, mpos, option);
			}
		}
		
		return phi;
	}
	
	/**
	 * Scores runs from running sizes and size-weighted means, using mean and standard deviation
	 * taken over the whole database.
	 */
	private static double[][] computePhiMeanStd(Database db, ArrayList<Bin> c){
				
		int m = db.getPoints().size();
	    ArrayList<Integer> ids = new ArrayList<Integer>();
		for(int i=0;i<m;i++)
			ids.add(i);
		
		double mean = MeanStd.mean(db,ids);
		double std = MeanStd.std(db,ids,mean);
		
		int beta = c.size();
		double[][] phi = new double[beta][beta];
		
		double[] binmean = new double[beta];
		
		for(int i=0;i<beta;i++){				
			binmean[i] = MeanStd.mean(db, c.get(i).getPoints());
		}
		
		for(int i=0;i<beta;i++){
			phi[i][i] = MeanStd.score(c.get(i).getPoints().size(), binmean[i], mean, std);
		}
		
		for(int i=0;i<beta;i++){
			int s = c.get(i).getPoints().size();
			double smean = binmean[i];
			
			// Example: bin i with 4 points and mean 2 merged with bin j with 6 points and mean 7
			// gives (4*2+6*7)/10 = 5.
			for(int j=i-1;j>=0;j--){
				//size-weighted mean of the merged bins
				smean = (s*smean+c.get(j).getPoints().size()*binmean[j]);
				s += c.get(j).getPoints().size();
				smean /= s;
				
				phi[j][i] = MeanStd.score(s, smean, mean, std);
			}
		}
		
		return phi;
	}
	
		
	/**
	 * A point counts as positive when its first categoric target equals the string "1".
	 */
	public static int countPos(Database db, ArrayList<Integer> pids){
		int count = 0;
		
		for(Integer p : pids)
			if(db.getPoints().get(p).getCategoricTarget()[0].equals("1"))
				count++;
		
		return count;
	}
	
	/**
	 * Below MIN_SIZE the input list itself is returned. Otherwise it samples with replacement, so
	 * ids may repeat, and the size truncates: 25 points at epsilon 0.1 give 2 draws.
	 */
	public static ArrayList<Integer> subsample(ArrayList<Integer> pids, double epsilon){
		if(pids.size() < MIN_SIZE)
			return pids;
		
		ArrayList<Integer> ret = new ArrayList<Integer>();
		
		int sampleSize = (int)(pids.size()*epsilon);
		
		// Unseeded, so subsamples and the quality values derived from them differ between runs.
		Random r = new Random();
		for(int i=0;i<sampleSize;i++)
			ret.add(pids.get(r.nextInt(pids.size())));
		
		return ret;
	}
}
