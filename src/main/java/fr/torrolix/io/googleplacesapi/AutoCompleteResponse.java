package fr.torrolix.io.googleplacesapi;

import java.util.List;

/**
 * Reply of the Places autocomplete request. Gson fills fields by name, so field names must match
 * the JSON keys.
 */
public class AutoCompleteResponse {

	/** "OK", "ZERO_RESULTS", "REQUEST_DENIED"... */
	private String status;
	private String error_message;
	private List<Prediction> predictions;

	public String getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return error_message;
	}

	public List<Prediction> getPredictions() {
		return predictions;
	}

	/**
	 * A place matching the input. Its reference is the one placeDetailsRequest takes.
	 */
	public static class Prediction {
		private String description;
		private String id;
		private String reference;
		private List<String> types;
		private List<Term> terms;
		private List<MatchedSubstring> matched_substrings;

		public String getDescription() {
			return description;
		}

		public String getId() {
			return id;
		}

		public String getReference() {
			return reference;
		}

		public List<String> getTypes() {
			return types;
		}

		public List<Term> getTerms() {
			return terms;
		}

		public List<MatchedSubstring> getMatchedSubstrings() {
			return matched_substrings;
		}
	}

	/**
	 * A part of the description, starting at offset.
	 */
	public static class Term {
		private int offset;
		private String value;

		public int getOffset() {
			return offset;
		}

		public String getValue() {
			return value;
		}
	}

	/**
	 * Where the input matches in the description.
	 */
	public static class MatchedSubstring {
		private int offset;
		private int length;

		public int getOffset() {
			return offset;
		}

		public int getLength() {
			return length;
		}
	}

}
