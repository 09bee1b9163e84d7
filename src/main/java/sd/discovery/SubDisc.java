/*
 * Finds the top-scoring subgroups of a Database with a level-wise beam search of up to MAX_DEPTH
 * conditions. find first computes the dataset-wide statistics the chosen measure needs. It seeds
 * the beam with single-condition refinements from Discretization, then extends each beam member by
 * one condition on a later attribute. For numeric and ordinal attributes, michealRefinement picks
 * the best interval by scoring candidates through phi, which wraps points in a Bin. Each level
 * keeps at most W candidates; these become the next beam and are merged into a result queue capped
 * at K.
 */
package sd.discovery;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.PriorityQueue;
import java.util.Scanner;

import sd.computer.MeanStd;
import sd.constants.Constants;
import sd.data.Database;
import sd.discretizer.Bin;
import sd.discretizer.Discretization;

public class SubDisc 
{
    /**
     * A subgroup must cover strictly more than MIN_COV points, so 11 or more, to become a
     * candidate.
     */
    private static final int MIN_COV=10; // minimum coverage
    private static final int MAX_DEPTH=3; // maximum search depth
    private static final int W=100; // beam width
    /**
     * K caps the result queue R, so find returns at most K subgroups.
     */
    private static final int K=50;
    
    //local subgroup discovery via beam search
    public static Subgroup[] find(Database db, int method, int measure, int mode, int option) throws Exception
    {
        // Every point index from 0 to m-1 goes into pids, so seed refinements and global
        // statistics cover the whole database.
        int m=db.getPoints().size();
        ArrayList<Integer> pids=new ArrayList<Integer>();
        for (int i=0; i<m; i++)
            pids.add(i);
        int mpos=0; double mean=0,std=0;
        // Only WRACC needs the positive count mpos, and only MEANSTD needs the global mean and
        // std; otherwise they stay 0.
        if (measure == Constants.WRACC || measure == Constants.MEANSTD) // wracc for binary classification
        {
            if (measure == Constants.WRACC)
                mpos=Discretization.countPos(db, pids);
            else
            {
                mean=MeanStd.mean(db, pids);
                std=MeanStd.std(db, pids, mean);
            }
        }
        
        // for quadratic measure
        double e=0;
        // The QR baseline e comes from the first line of Constants.FILESCORE; a missing file or a
        // non-numeric line throws out of find.
        if (measure == Constants.QR)
            e=getQRScore(Constants.FILESCORE);
        
        //we store top K subgroups
        PriorityQueue<Subgroup> R=new PriorityQueue<Subgroup>();
        ArrayList<Subgroup> Beam=new ArrayList<Subgroup>();
        //beam search
        int n=db.getNumNumeric()+db.getNumOrdinal()+db.getNumCategoric();
        // Attribute ids run numeric first, then ordinal, then categoric; both the categoric test
        // below and michealRefinement rely on this order.
        for (int depth=1; depth<=MAX_DEPTH; depth++)
        {
            // Cands holds at most W subgroups; once full, a new subgroup replaces the queue head
            // only when its quality is higher.
            PriorityQueue<Subgroup> Cands=new PriorityQueue<Subgroup>();
            // Beam is empty on the first level, and also after a level that produced no
            // candidates, in which case the next level restarts from single conditions.
            if (Beam.size() == 0) //initially, we generate subgroups with single condition
            {
                for (int i=0; i<n; i++)
                {
                    ArrayList<Subgroup> tmp=Discretization.generateRefinements(db, pids, i, e, method, measure, mode, option, true);
                    for (Subgroup sub: tmp)
                    {
                        // Seeds are rescored against the global statistics only when SAMPLING is
                        // set; otherwise the quality left by generateRefinements is used.
                        if (Constants.SAMPLING)
                            sub.setQuality(db, e, m, mpos, mean, std, method, measure, mode, option);
                        if (sub.getPoints().size() > MIN_COV)
                        {
                            if (Cands.size() < W)
                                Cands.offer(sub);
                            else if (sub.getQuality() > Cands.peek().getQuality())
                            {
                                Cands.poll();
                                Cands.offer(sub);
                            }
                        }
                    }
                }
            }
            else // extend subgroups in the beam
            {
                // Conditions are appended in increasing attribute id, so starting after the last
                // condition's id builds each attribute combination in only one order.
                for (Subgroup sub: Beam)
                {
                    //only attributes after the last one in the description are considered
                    int lastAttributeId=sub.getCons().get(sub.getCons().size()-1).getId();
                    for (int i=lastAttributeId+1; i<n; i++)
                    {
                        ArrayList<Subgroup> tmp=null;
                        // A categoric attribute can yield several refinements, while a numeric or
                        // ordinal one contributes the single best interval.
                        if (i >= db.getNumNumeric() + db.getNumOrdinal()) // categoric
                            tmp=Discretization.generateRefinements(db, sub.getPoints(), i, e, method, measure, mode, option, false);
                        else //numeric or ordinal
                        {
                            //we generate the best interval
                            Subgroup s=michealRefinement(db, sub.getPoints(), i, e, m, mpos, mean, std, method, measure, mode, option);
                            tmp=new ArrayList<Subgroup>();
                            tmp.add(s);
                        }
                        for (Subgroup d: tmp)
                        {
                            // The extension copies the parent's conditions plus the refinement's
                            // first condition, and takes the refinement's points, which were
                            // computed from the parent's points.
                            Subgroup newSub=new Subgroup();
                            newSub.getCons().addAll(sub.getCons());
                            newSub.getCons().add(d.getCons().get(0));
                            newSub.setPoints(d.getPoints());
                            if (newSub.getPoints().size() > MIN_COV)
                            {
                                // Extensions are always rescored with the global statistics,
                                // unlike seeds.
                                newSub.setQuality(db, e, m, mpos, mean, std, method, measure, mode, option);
                                if (Cands.size() < W)
                                    Cands.offer(newSub);                               
                                else if (newSub.getQuality() > Cands.peek().getQuality())
                                {
                                    Cands.poll();
                                    Cands.offer(newSub);
                                }
                            }
                        }
                    }
                }
            }
            //update R
            for (Subgroup sub : Cands)
            {
                // Each level's candidates merge into R with the same head-replacement rule, so R
                // can mix subgroups of different depths.
                if (R.size() < K)
                    R.offer(sub);
                else if (sub.getQuality() > R.peek().getQuality())
                {
                    R.poll();
                    R.offer(sub);
                }
            }
            //update Beam
            Beam.clear();
            // This level's whole candidate set becomes the beam for the next depth.
            Beam.addAll(Cands);
        }
        // A PriorityQueue's array order is unsorted, so the result is sorted by the reverse of
        // Subgroup's natural ordering.
        Subgroup[] ret=new Subgroup[R.size()];
        ret=R.toArray(ret);
        Arrays.sort(ret, Collections.reverseOrder());
        return ret;
    }
    
    //interval refinement
    //(V_1, V_2) = argmax_{i<=j} phi(V_i, ..., V_j)
    //by interval search for all possible lower bounds of the
    //highest interval in O(m^2)
    private static Subgroup michealRefinement(Database db, ArrayList<Integer> pids, int dim, double e, int m, int mpos, double mean, double std, 
            int method, int measure, int mode, int option)
    {
        // The distinct values of dim among the points, sorted ascending, are the candidate bounds;
        // ordinal values are read at dim minus getNumNumeric.
        HashSet<Double> set=new HashSet<Double>();
        for (Integer p: pids)
        {
            if (dim < db.getNumNumeric())
                set.add(db.getPoints().get(p).getNumeric()[dim]);
            else
                set.add((double) db.getPoints().get(p).getOrdinal()[dim-db.getNumNumeric()]);
        }
        Double[] vals=new Double[set.size()];
        vals=set.toArray(vals);
        Arrays.sort(vals);
        //current solution
        double l=Double.NEGATIVE_INFINITY;
        double r=Double.POSITIVE_INFINITY;
        // Starting from the unbounded interval guarantees phimax never drops below the score of
        // keeping every point.
        double phimax=phi(db, pids, dim, e, m, mpos, mean, std, method, measure, mode, option, l, r);
        //end of an interval
        double hmax=Double.NEGATIVE_INFINITY;
        // tmax is the lower bound whose interval open above scored best so far, and hmax is that
        // score.
        double tmax=Double.NEGATIVE_INFINITY;
        // For each upper bound, only the interval from the best lower bound seen so far is scored,
        // e.g. values 1,2,3 score (1,inf), (tmax,2], (2,inf), (tmax,3]. With fewer than two
        // distinct values, the loop is skipped and all points are kept.
        for (int i=1; i<vals.length; i++)
        {
            double h=phi(db, pids, dim, e, m, mpos, mean, std, method, measure, mode, option, vals[i-1], Double.POSITIVE_INFINITY);
            if (h > hmax)
            {
                hmax=h;
                tmax=vals[i-1];
            }
            double tmp=phi(db, pids, dim, e, m, mpos, mean, std, method, measure, mode, option, tmax, vals[i]);
            if (tmp > phimax)
            {
                l=tmax;
                r=vals[i];
                phimax=tmp;
            }
        }
        ArrayList<Integer> ids=new ArrayList<Integer>();
        // min and max span only the kept points, those in (l, r].
        Double min=Double.POSITIVE_INFINITY;
        Double max=Double.NEGATIVE_INFINITY;
        // Points are reselected with phi's (l, r] test, so ids matches the winning interval; empty
        // pids leave min at +inf and max at -inf.
        for (Integer p: pids)
        {
            double val;
            if (dim < db.getNumNumeric())
                val=db.getPoints().get(p).getNumeric()[dim];
            else
                val=db.getPoints().get(p).getOrdinal()[dim-db.getNumNumeric()];
            if (val > l && val <= r)
            {
                ids.add(p);
                if (val < min)
                    min=val;
                if (val > max)
                    max=val;
            }
        }
        Subgroup sub=new Subgroup();
        sub.setPoints(ids);
        // The condition is built from the observed min and max, not from l and r; e.g. winning
        // (1,3] over values 1,2,3 gives 2 and 3.
        Attribute att=new Attribute(dim, min, max);
        sub.getCons().add(att);
        // The final quality goes through Subgroup.setQuality with method, whereas phi scored
        // through Bin, which takes no method.
        sub.setQuality(db, e, m, mpos, mean, std, method, measure, mode, option);
        return sub;
    }
    
    //quality of the points whose value in dim lies in (l, r]
    private static double phi(Database db, ArrayList<Integer> pids, int dim, double e, int m, int mpos, double mean, double std,
            int method, int measure, int mode, int option, double l, double r)
    {
        // Each call rescans all pids, so an interval search costs one full scan per scored
        // interval.
        ArrayList<Integer> ids=new ArrayList<Integer>();
        for (Integer p: pids)
        {
            double val;
            if (dim < db.getNumNumeric())
                val=db.getPoints().get(p).getNumeric()[dim];
            else
                val=db.getPoints().get(p).getOrdinal()[dim-db.getNumNumeric()];
            if (val > l && val <= r)
                ids.add(p);
        }
        // A Bin is built only to reuse its measure dispatch; an empty selection is passed on as
        // is.
        Bin tmp=new Bin(ids);
        tmp.setQuality(db, e, m, mpos, mean, std, measure, mode, option);
        return tmp.getQuality();
    }
    
    //read the quality score from the first line of the file
    public static double getQRScore(String fileScore) throws Exception
    {
        Scanner scan=new Scanner(new File(fileScore));
        // Only the first line is parsed; Double.parseDouble ignores surrounding whitespace.
        double t=Double.parseDouble(scan.nextLine());
        scan.close();
        return t;
    }
}
