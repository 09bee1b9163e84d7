import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import sd.computer.QuadraticMeasure;
import sd.constants.Constants;
import sd.data.Database;

/**
 * This class computes the quadratic measure score of the whole database read from the input file
 * and writes it to the output file
 *
 */
public class ComputeQRScore {

	/**
	 * @param args a list of parameters
	 */
	public static void main(String args[]){
		try{
			// Sets the Constants fields that are read below, so it has to run first.
			Test.readInputString(args);

			String file = Constants.FILEIN;
			String fileOut = Constants.FILEOUT;
			int numNumeric = Constants.NUMERIC;
			int numOrdinal = Constants.ORDINAL;
			int numCategoric = Constants.CATEGORIC;
			int numNumericTarget = Constants.NUMTARGET;
			int numOrdinalTarget = Constants.ORDTARGET;
			int numCategoricTarget = Constants.CATTARGET;

			Database db = Test.readData(file, numNumeric, numOrdinal, numCategoric, numNumericTarget, numOrdinalTarget, numCategoricTarget);
			int m = db.getPoints().size();
			ArrayList<Integer> pids = new ArrayList<Integer>();
			// Every point index, so the score compares the whole database with itself, which is
			// the quadratic second term e.
			for(int i=0;i<m;i++)
				pids.add(i);
			try(BufferedWriter writer = new BufferedWriter(new FileWriter(new File(fileOut)))){
				writer.write(Double.toString(QuadraticMeasure.score(db, pids, pids)));
			}
			// Any exception is printed rather than thrown, so a failed run can leave the output
			// file unwritten.
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
