import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import sd.computer.KLDiv;
import sd.data.Database;

public class ComputeQRScoreTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	// numeric, ordinal, categoric, numeric target, ordinal target, categoric target
	private static final String TINY = "1.0,2,a,1.0,1,1\n2.0,3,b,3.0,2,0\n3.0,1,a,4.0,1,1\n";

	private File tiny() throws Exception {
		// TemporaryFolder deletes the file after each test, so every test writes its own copy.
		File in = dir.newFile("tiny.csv");
		Files.writeString(in.toPath(), TINY);
		return in;
	}

	@org.junit.Test
	public void writesTheQuadraticScoreOfTheWholeFile() throws Exception {
		File out = new File(dir.getRoot(), "tiny.score");
		ComputeQRScore.main(new String[] {"-FILEIN", tiny().getPath(), "-FILEOUT", out.getPath(),
				"-NUMERIC", "1", "-ORDINAL", "1", "-CATEGORIC", "1", "-NUMTARGET", "1", "-ORDTARGET", "1", "-CATTARGET", "1"});
		// Numeric target max is 4 and the ordinal target counts are {1: 2, 2: 1}; over the nine
		// ordered pairs, count(max ordinal) * (4 - max numeric) is 6 for (0,0), 1 for (0,1), (1,0)
		// and (1,1), and 0 for every pair with point 2, whose numeric target is the max.
		assertEquals("9.0", Files.readString(out.toPath()));
	}

	@org.junit.Test
	public void pointsWithEqualCategoricTargetsShareTheCountedKey() throws Exception {
		Database db = Test.readData(tiny().getPath(), 1, 1, 1, 1, 1, 1);
		// Points 0 and 1 hold one of each target value where the data set holds 1 twice and 0 once:
		// 1/2 log2(3/4) + 1/2 log2(3/2). Unshared arrays make KL count three values of 1/3 each.
		assertEquals(0.5 * Math.log(9.0 / 8) / Math.log(2), KLDiv.score(db, Arrays.asList(0, 1)), 1e-12);
	}
}
