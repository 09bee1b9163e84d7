package sd.discovery;

import java.util.ArrayList;

import sd.data.Database;
import sd.discretizer.Bin;

/**
 * A subgroup: its conditions and the points that satisfy them, scored as a bin of those points.
 * Subgroups are ordered by quality, so a PriorityQueue keeps the weakest at its head.
 */
public class Subgroup extends Bin implements Comparable<Subgroup>
{
    private ArrayList<Attribute> cons=new ArrayList<Attribute>(); // conditions
    
    public Subgroup()
    {
        // A new subgroup starts with no point ids.
        super(new ArrayList<Integer>());
    }
    
    public ArrayList<Attribute> getCons() {
        return cons;
    }
    
    //the search method does not change how the points are scored
    public void setQuality(Database db, double e, int m, int mpos, double mean, double std, int method, int measure, int mode, int option)
    {
        setQuality(db, e, m, mpos, mean, std, measure, mode, option);
    }
    
    public int compareTo(Subgroup o)
    {
        // The order is ascending by quality. Double.compare ranks NaN above every number, so a NaN
        // quality counts as the best.
        return Double.compare(getQuality(), o.getQuality());
    }
}
