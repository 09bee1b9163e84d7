/*
 * Holds a list of point ids, an optional subset, a micro-bin id range and an MDH count. It
 * computes its own quality by dispatching on a measure code to QuadraticMeasure, KLDiv,
 * HellingerDiv, WRAcc or MeanStd.
 */
package sd.discretizer;

import java.util.ArrayList;

import sd.computer.HellingerDiv;
import sd.computer.KLDiv;
import sd.computer.MeanStd;
import sd.computer.QuadraticMeasure;
import sd.computer.WRAcc;
import sd.constants.Constants;
import sd.data.Database;
import sd.score.Score;

/**
 * This class is used to store the micro-bin of V_1 < ... < V_h. In other words, a bin contains a set of points
 * the minimum and maximum micro-bin id, and the number of MDHs partitioning the bin.
 */
public class Bin 
{
    /**
     * The list is kept by reference, so later changes to the caller's list show up here.
     */
    private ArrayList<Integer> pids; //point ids
    /**
     * subpids stays null until setSubPoints is called.
     */
    private ArrayList<Integer> subpids; // subset of the current bin where splitting is considered
    private double quality;
    /**
     * The micro-bin ids and numMDHs are 0 until set.
     */
    private int minMicroBinID;
    private int maxMicroBinID;
    private int numMDHs;

    public Bin(ArrayList<Integer> pids) 
    {
        setPoints(pids);
    }

    public ArrayList<Integer> getPoints() {
        return pids;
    }

    public void setPoints(ArrayList<Integer> pids) {
        this.pids = pids;
    }
    
    public ArrayList<Integer> getSubPoints() {
        return subpids;
    }

    public void setSubPoints(ArrayList<Integer> subpids) {
        this.subpids = subpids;
    }

    public double getQuality() {
        return quality;
    }

    public void setQuality(double quality) {
        this.quality = quality;
    }
    
    /**
     * QR scores a new Bin over the same points with Score.score, then totals it against baseline
     * e. KL and KLIND share one call that receives the code. WRACC needs the global m and mpos.
     * Any other code compares the bin mean with the global mean and std.
     */
    public void setQuality(Database db, double e, int m, int mpos, double mean, double std, int measure, int mode, int option) 
    {
        if (measure == Constants.QR)
            setQuality(QuadraticMeasure.totalScore(Score.score(db, new Bin(getPoints())), e, mode, option));
        else if (measure == Constants.KL || measure == Constants.KLIND)
            setQuality(KLDiv.totalScore(db, getPoints(), measure, option));
        else if (measure == Constants.HELL)
            setQuality(HellingerDiv.totalScore(db, getPoints(), option));
        else if (measure == Constants.WRACC)
            setQuality(WRAcc.score(getPoints().size(), Discretization.countPos(db, getPoints()), m, mpos, option));
        else
            setQuality(MeanStd.score(getPoints().size(), MeanStd.mean(db, getPoints()), mean, std));
    }

    public int getMinMicroBinID() {
        return minMicroBinID;
    }

    public void setMinMicroBinID(int minMicroBinID) {
        this.minMicroBinID = minMicroBinID;
    }

    public int getMaxMicroBinID() {
        return maxMicroBinID;
    }

    public void setMaxMicroBinID(int maxMicroBinID) {
        this.maxMicroBinID = maxMicroBinID;
    }

    public int getNumMDHs() {
        return numMDHs;
    }

    public void setNumMDHs(int numMDHs) {
        this.numMDHs = numMDHs;
    }
}
