/*
 * Runs discovery end to end on data/example.csv: ComputeQRScore writes a score file, then
 * Test.main runs with it for six measures and two methods. Output lines must come in
 * non-increasing quality, and each written point count must equal how many points of a freshly
 * read database meet all that line's conditions.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.rules.TemporaryFolder;

import sd.data.DataPoint;
import sd.data.Database;

public class DiscoveryTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * These column counts must agree with the readData arguments used by the test: two numeric
	 * attributes, one ordinal, one categoric and one target of each kind.
	 */
	private static final String[] EXAMPLE = {"-FILEIN", "data/example.csv", "-NUMERIC", "2", "-ORDINAL", "1",
			"-CATEGORIC", "1", "-NUMTARGET", "1", "-ORDTARGET", "1", "-CATTARGET", "1"};
	// x0, x1 numeric, x2 ordinal, x3 categoric
	private static final Pattern CONDITION = Pattern.compile("x(\\d) (in \\[(.+), (.+)\\]|= (.+))");

	/**
	 * Appends the extra option pairs after the shared ones; readInputString applies pairs in
	 * order.
	 */
	private static String[] example(String... more) {
		return Stream.concat(Stream.of(EXAMPLE), Stream.of(more)).toArray(String[]::new);
	}

	@org.junit.Test
	public void everyMeasureWritesSubgroupsBestFirstWhoseConditionsSelectTheirPoints() throws Exception {
		String score = new File(dir.getRoot(), "example.score").getPath();
		ComputeQRScore.main(example("-FILEOUT", score));
		Database db = Test.readData("data/example.csv", 2, 1, 1, 1, 1, 1);
		for (int measure = 1; measure <= 6; measure++)
			for (int method = 1; method <= 2; method++) {
				File out = new File(dir.getRoot(), "subgroups" + measure + method);
				Test.main(example("-FILEOUT", out.getPath(), "-FILESCORE", score,
						"-MEASURE", "" + measure, "-METHOD", "" + method));
				List<String> lines = Files.readAllLines(out.toPath());
				assertFalse(lines.isEmpty());
				// Starting at positive infinity lets the first line pass with any quality.
				double previous = Double.POSITIVE_INFINITY;
				for (String line : lines) {
					String[] fields = line.split("\t");
					double quality = Double.parseDouble(fields[0]);
					assertTrue(line, quality <= previous);
					previous = quality;
					// The third tab field holds the conditions joined by " AND ", as Test.main
					// writes them.
					String[] conditions = fields[2].split(" AND ");
					long selected = db.getPoints().stream()
							.filter(p -> Stream.of(conditions).allMatch(c -> holds(p, c))).count();
					assertEquals("measure " + measure + ", method " + method + ": " + line,
							Integer.parseInt(fields[1]), selected);
				}
			}
	}

	/**
	 * x3 matches the categoric value by equality; x0 and x1 use the numeric values and x2 the
	 * ordinal value, checked inclusively against both bounds, so "x2 in [1.0, 3.0]" holds for
	 * ordinal 3.
	 */
	private static boolean holds(DataPoint p, String condition) {
		Matcher c = CONDITION.matcher(condition);
		assertTrue(condition, c.matches());
		int dim = Integer.parseInt(c.group(1));
		if (dim == 3)
			return p.getCategoric()[0].equals(c.group(5));
		double value = dim < 2 ? p.getNumeric()[dim] : p.getOrdinal()[0];
		return Double.parseDouble(c.group(3)) <= value && value <= Double.parseDouble(c.group(4));
	}
}
