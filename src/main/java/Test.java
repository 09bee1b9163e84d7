import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.Scanner;

import sd.constants.Constants;
import sd.data.Database;
import sd.discovery.Attribute;
import sd.discovery.SubDisc;
import sd.discovery.Subgroup;

/**
 * This class runs the subgroup discovery on the database read from the input file and writes the
 * subgroups it finds, best first, to the output file. It also reads the options and the data file
 * for ComputeQRScore.
 *
 */
public class Test {

	/**
	 * @param args a list of parameters
	 */
	public static void main(String args[]){
		try{
			// The options have to be read first, because readData and find take their arguments
			// from the Constants fields this call sets.
			readInputString(args);
			Database db = readData(Constants.FILEIN, Constants.NUMERIC, Constants.ORDINAL, Constants.CATEGORIC,
					Constants.NUMTARGET, Constants.ORDTARGET, Constants.CATTARGET);
			Subgroup[] subs = SubDisc.find(db, Constants.METHOD, Constants.MEASURE, Constants.MODE, Constants.OPTION);
			// One line a subgroup: its quality, its number of points and its conditions.
			try(BufferedWriter writer = new BufferedWriter(new FileWriter(new File(Constants.FILEOUT)))){
				for(Subgroup sub : subs){
					writer.write(sub.getQuality() + "\t" + sub.getPoints().size());
					// The first condition follows a tab and the others follow " AND ", so a
					// subgroup with no conditions gives a line of only two fields.
					String and = "\t";
					for(Attribute att : sub.getCons()){
						writer.write(and + att);
						and = " AND ";
					}
					writer.newLine();
				}
			}
		}catch(Exception e){
			// Any failure in the options, the data or the search is printed here and main returns
			// normally. Lines written before the failure are still flushed when the writer closes.
			e.printStackTrace();
		}
	}

	/**
	 * Sets the Constants field named by each "-NAME value" pair.
	 * @param args a list of parameters
	 */
	public static void readInputString(String args[]){
		// Arguments are read in name/value pairs. A lone argument left at the end is ignored, and
		// an unknown name throws before the rest are read.
		for(int i=0;i+1<args.length;i+=2){
			String value = args[i+1];
			switch(args[i]){
			case "-FILEIN": Constants.FILEIN = value; break;
			case "-FILEOUT": Constants.FILEOUT = value; break;
			case "-FILESCORE": Constants.FILESCORE = value; break;
			case "-NUMERIC": Constants.NUMERIC = Integer.parseInt(value); break;
			case "-ORDINAL": Constants.ORDINAL = Integer.parseInt(value); break;
			case "-CATEGORIC": Constants.CATEGORIC = Integer.parseInt(value); break;
			case "-NUMTARGET": Constants.NUMTARGET = Integer.parseInt(value); break;
			case "-ORDTARGET": Constants.ORDTARGET = Integer.parseInt(value); break;
			case "-CATTARGET": Constants.CATTARGET = Integer.parseInt(value); break;
			case "-METHOD": Constants.METHOD = Integer.parseInt(value); break;
			case "-MEASURE": Constants.MEASURE = Integer.parseInt(value); break;
			case "-MODE": Constants.MODE = Integer.parseInt(value); break;
			case "-OPTION": Constants.OPTION = Integer.parseInt(value); break;
			case "-BETA": Constants.BETA = Integer.parseInt(value); break;
			case "-SAMPLING": Constants.SAMPLING = Boolean.parseBoolean(value); break;
			case "-EPSILON": Constants.EPSILON = Double.parseDouble(value); break;
			default: throw new IllegalArgumentException("unknown option " + args[i]);
			}
		}
	}

	/**
	 * Reads a comma-separated file with no header, one point a line: the numeric, ordinal and
	 * categoric attributes, then the numeric, ordinal and categoric targets.
	 * @return the database of the points
	 */
	public static Database readData(String file, int numNumeric, int numOrdinal, int numCategoric,
			int numNumericTarget, int numOrdinalTarget, int numCategoricTarget) throws Exception{
		Database db = new Database(numNumeric, numOrdinal, numCategoric, numNumericTarget, numOrdinalTarget, numCategoricTarget);
		// For example, with 2 numeric, 1 ordinal and 1 categoric attribute, the targets start at
		// column t = 4. With 1 numeric and 1 ordinal target, ct = 6.
		int t = numNumeric + numOrdinal + numCategoric; // first target column
		int ct = t + numNumericTarget + numOrdinalTarget; // first categoric target column
		Scanner scan = new Scanner(new File(file));
		while(scan.hasNextLine()){
			String line = scan.nextLine().trim();
			// Blank lines add no point, so a trailing newline is harmless.
			if(line.isEmpty())
				continue;
			// Spaces around commas are dropped and columns past the last categoric target are
			// ignored.
			String[] v = line.split("\\s*,\\s*");
			db.addPoint(toDoubles(v, 0, numNumeric), toInts(v, numNumeric, numOrdinal), Arrays.copyOfRange(v, numNumeric+numOrdinal, t),
					toDoubles(v, t, numNumericTarget), toInts(v, t+numNumericTarget, numOrdinalTarget), Arrays.copyOfRange(v, ct, ct+numCategoricTarget));
		}
		scan.close();
		return db;
	}

	/**
	 * Parses the n columns starting at from. When n is 0 the array is empty and no column is read.
	 */
	private static double[] toDoubles(String[] v, int from, int n){
		double[] ret = new double[n];
		for(int i=0;i<n;i++)
			ret[i] = Double.parseDouble(v[from+i]);
		return ret;
	}

	private static int[] toInts(String[] v, int from, int n){
		int[] ret = new int[n];
		for(int i=0;i<n;i++)
			ret[i] = Integer.parseInt(v[from+i]);
		return ret;
	}
}
