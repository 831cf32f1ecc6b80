/*
 * Saves napply intermediate results to small key=value text files and reads them back with
 * java.util.Properties, so a later step can reuse file versions, prerequisite results, home
 * hashes, no-op patch IDs, component pairs, a start time and a backup flag. Each serialize method
 * builds the whole text in a buffer and overwrites the target file. The matching deserialize
 * method loads that file as properties and expects its writer's layout. The class keeps no state,
 * so callers choose every path.
 */
package oracle.opatch.napplyhelper;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import oracle.opatch.conflicttextualinterpreter.selectbetterpatch.IndexPair;
import oracle.opatch.opatchsdk.OPatchPatchPrereq;
import oracle.opatch.opatchsdk.OPatchTarget;

public class NApplyDataSerializer {
	
	/**
	 * Writes one filename=version line per entry, in the map's iteration order.
	 */
	public void serializeFileVersion(String serialFilePath, Map<String, String> fileVersions) throws IOException {
		StringBuffer buffer = new StringBuffer();
		for (String filename: fileVersions.keySet()) {
			buffer.append(filename);
			buffer.append("=");
			buffer.append(fileVersions.get(filename));
			buffer.append("\n");
		}
		// FileWriter truncates any existing file at this path, so only the latest call's content
		// remains.
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	/**
	 * A missing file throws FileNotFoundException, and an empty file yields an empty map.
	 */
	public Map<String, String> deserializeFileVersion(String serialFilePath) throws IOException {
		Map<String, String> fileVersions = new HashMap<String, String>();
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		for (Object filenameObject: prop.keySet()) {
			String filename = (String) filenameObject;
			String version = prop.getProperty(filename);
			fileVersions.put(filename, version);
		}
		return fileVersions;
	}

	/**
	 * Keys must be OPatchPatchPrereq and values OPatchTarget.StatusCheck; each entry becomes
	 * "value=status;result", e.g. value 5, status 0, result "ok" gives "5=0;ok".
	 */
	public void serializePrereqResult(String serialFilePath, HashMap prereqResults) throws IOException {
		StringBuffer buffer = new StringBuffer();
		for (Object prereqname: prereqResults.keySet()) {
			OPatchPatchPrereq pr = (OPatchPatchPrereq) prereqname;
			String pValue = String.valueOf(pr.getValue());
			OPatchTarget.StatusCheck sc = (OPatchTarget.StatusCheck) prereqResults.get(pr);
			String rStatus = String.valueOf(sc.getStatusCode());
			String rResult = sc.getResult();
			String sep = System.getProperty("line.separator");
			// if rResult is multiple lines, then we need to convert the newline 
			// characters to a literal "\n" so that each result stays on one line of the file
			if (rResult.contains(sep)) {
				StringBuilder rResultBuilder = new StringBuilder();
				// split drops trailing empty strings, so a final line break in the result is not
				// kept.
				String[] rResultLines = rResult.split("\\r?\\n");
				// Lines are joined with a literal backslash-n and the last has none: "a\nb"
				// becomes the characters a, \, n, b, which Properties.load later reads back as
				// "a", newline, "b".
				for (int i=0; i<(rResultLines.length-1); i++) {
					rResultBuilder.append(rResultLines[i]);
					rResultBuilder.append("\\n");
				}
				rResultBuilder.append(rResultLines[rResultLines.length-1]);
				rResult = rResultBuilder.toString();
			}
			buffer.append(pValue);
			buffer.append("=");
			buffer.append(rStatus);
			buffer.append(";");
			buffer.append(rResult);
			buffer.append("\n");
		}
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	/**
	 * Rebuilds the raw map keyed by OPatchPatchPrereq; a non-numeric key throws
	 * NumberFormatException.
	 */
	public HashMap deserializePrereqResult(String serialFilePath) throws IOException {
		HashMap prereqResults = new HashMap();
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		for (Object prereqname: prop.keySet()) {
			int pValue = Integer.parseInt((String)prereqname);
			// Any key outside 0..39 makes the whole result null, discarding entries already read.
			if (pValue < 0 || pValue > 39) {
				return null;
			}
			OPatchPatchPrereq prereq = OPatchPatchPrereq.getInstance(pValue);
			// Splits the status from the result text at the first ';' written by serializePrereqResult.
			String[] results = (prop.getProperty((String)prereqname)).split(";", 2);
			// The split limit of 2 keeps any later ';' inside the result text.
			int rStatus = Integer.parseInt(results[0]);
			String rResult = results[1];
			OPatchTarget.StatusCheck sc = new OPatchTarget.StatusCheck(rStatus, rResult);
			prereqResults.put(prereq, sc);
		}
		return prereqResults;
	}

	/**
	 * Stores both halves of the pair under Poh_hash and Pi_hash.
	 */
	public void serializeHashValue(String serialFilePath, IndexPair hash) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Poh_hash=");
		buffer.append(hash.getFirstKey());
		buffer.append("\n");
		buffer.append("Pi_hash=");
		buffer.append(hash.getSecondKey());
		buffer.append("\n");
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	/**
	 * A missing file returns null instead of throwing; an absent key gives a null half in the
	 * pair.
	 */
	public IndexPair deserializeHashValue(String serialFilePath) throws IOException {
		File f = new File(serialFilePath);
		if (!f.exists()) {
			return null;
		}
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		IndexPair hash = new IndexPair(prop.getProperty("Poh_hash"), prop.getProperty("Pi_hash"));
		return hash;
	}

	/**
	 * Uses the same Poh_hash key as serializeHashValue, so deserializeOhHashValue can also read
	 * that file's first half.
	 */
	public void serializeOhHashValue(String serialFilePath, String hash) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("Poh_hash=");
		buffer.append(hash);
		buffer.append("\n");
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	public String deserializeOhHashValue(String serialFilePath) throws IOException {
		File f = new File(serialFilePath);
		if (!f.exists()) {
			return null;
		}
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		String hash = prop.getProperty("Poh_hash");
		return hash;
	}

	/**
	 * Every ID is followed by ';', e.g. IDs 101 and 102 give "noOp_oneoffs=101;102;".
	 */
	public void serializeNoOpCheckResult(String serialFilePath, Vector noOps) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("noOp_oneoffs=");
		for (int i=0; i<noOps.size(); i++) {
			String noopPatchID = (String) noOps.get(i);
			buffer.append(noopPatchID);
			buffer.append(";");
		}
		buffer.append("\n");
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	public String[] deserializeNoOpCheckResult(String serialFilePath) throws IOException {
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		// The trailing ';' yields no extra element, but an empty vector was written as
		// "noOp_oneoffs=" and splits to one empty string, not an empty array.
		String[] noopPatchIDs = (prop.getProperty("noOp_oneoffs")).split(";");
		return noopPatchIDs;
	}

	/**
	 * Each pair becomes a first=second line; the extra blank line at the end is ignored by
	 * Properties.load.
	 */
	public void serializePiComponents(String serialFilePath, HashSet<IndexPair> comps) throws IOException {
		StringBuffer buffer = new StringBuffer();
		for (IndexPair comp: comps) {
			buffer.append(comp.getFirstKey());
			buffer.append("=");
			buffer.append(comp.getSecondKey());
			buffer.append("\n");
		}
		buffer.append("\n");
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	public HashSet<IndexPair> deserializePiComponents(String serialFilePath) throws IOException {
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		HashSet<IndexPair> comps = new HashSet<IndexPair>();
		// Properties keeps one value per key, so components written twice with the same name
		// return as one pair holding the last version.
		for (Object compName: prop.keySet()) {
			String compVer = prop.getProperty((String) compName);
			IndexPair nameVer = new IndexPair((String) compName, compVer);
			comps.add(nameVer);
		}
		return comps;
	}

	public void serializeTime(String serialFilePath) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("start_time=");
		// HH is the 24-hour field and 'a' adds an AM/PM marker, so an afternoon time holds both,
		// such as 14 and PM; resolution is one second.
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'_'HH-mm-ssa");
		String formattedDate = dateFormatter.format(new Date());
		buffer.append(formattedDate);
		buffer.append("\n");
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	public Date deserializeTime(String serialFilePath) throws IOException {
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		String startTime = prop.getProperty("start_time");
		SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'_'HH-mm-ssa");
		try {
			Date date = dateFormatter.parse(startTime);
			return date;
		} catch(ParseException e) {
			e.printStackTrace();
			return null;
		}
	}

	public void serializeBackUpStatus(String serialFilePath, String backUpStatus) throws IOException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("do_backup=");
		buffer.append(backUpStatus);
		buffer.append("\n");
		BufferedWriter writer = new BufferedWriter(new FileWriter(serialFilePath));
		writer.write(buffer.toString());
		writer.close();
	}
	
	/**
	 * A missing file means no backup, returning false.
	 */
	public boolean deserializeBackUpStatus(String serialFilePath) throws IOException {
		File f = new File(serialFilePath);
		if (!f.exists()) {
			return false;
		}
		Properties prop = new Properties();
		try (FileInputStream in = new FileInputStream(serialFilePath)) {
			prop.load(in);
		}
		String backUpValue = prop.getProperty("do_backup");
		// Only the exact lowercase string "true" counts as true.
		if (backUpValue.equals("true")) {
			return true;
		}
		return false;
	}
	
	public void renameCachedFiles(String oldFilePath, String newFilePath) {
		File nf = new File(newFilePath);
		File of = new File(oldFilePath);
		// File.renameTo reports failure through its return value, and its handling of an existing
		// target depends on the platform.
		of.renameTo(nf);
	}
	
	public void removeCachedFiles(String filePath) {
		File f = new File(filePath);
		// Missing files are skipped, so removing twice is harmless.
		if (f.exists()) {
			f.delete();
		}
	}
}
