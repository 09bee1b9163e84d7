/*
 * Process-wide mutable static settings: input, output and score file paths, attribute counts, a
 * sampling switch, and integer codes choosing the aggregation method, mode, option and quality
 * measure. SubDisc reads SAMPLING and FILESCORE, and Bin compares its measure argument against the
 * measure codes.
 */
package sd.constants;

import java.util.ArrayList;

public class Constants 
{
    public static String FILEIN;
    public static String FILEOUT;
    public static String FILESCORE;
    public static int BETA=20;
    public static int ORDINAL;
    public static int CATEGORIC;
    public static int NUMTARGET;
    public static int ORDTARGET;
    public static int CATTARGET;
    public static int NUMERIC;
    public static boolean SAMPLING=false;
    public static double EPSILON=0.1;
    public static ArrayList<Integer> SUBSAMPLE=null;
    
    /**
     * Each setting like METHOD holds one of the final int codes declared just below it.
     */
    public static int METHOD=2;
    public static final int SUM=1;
    public static final int AVG=2;
    
    public static int MODE=1;
    public static final int SD=1;
    public static final int EMM=2;
    
    public static int OPTION=1;
    public static final int FREQUENCY=1;
    public static final int ENTROPY=2;
    
    /**
     * MEASURE has no default; Bin.setQuality scores any code outside the first five the MEANSTD
     * way.
     */
    public static int MEASURE;
    public static final int QR=1;
    public static final int KL=2;
    public static final int KLIND=3;
    public static final int HELL=4;
    public static final int WRACC=5;
    public static final int MEANSTD=6;
}
