/*
 * Models the Places details reply as nested read-only objects. The top level holds the status,
 * error message and attributions, and result is a Place. Place's address components and geometry,
 * and the geometry's location, are nested classes that match the nested JSON objects. There are no
 * setters, so every value comes from parsing, and a key missing from the reply leaves its field
 * null, or 0 for lat and lng.
 */
package fr.torrolix.io.googleplacesapi;

import java.util.List;

/**
 * Reply of the Places details request. Gson fills fields by name, so field names must match the
 * JSON keys.
 */
public class PlaceDetailsResponse {

	/** "OK", "NOT_FOUND", "REQUEST_DENIED"... */
	private String status;
	/**
	 * Underscore names stay as they are because they are the JSON keys, while the getters give
	 * them camel-case names.
	 */
	private String error_message;
	private List<String> html_attributions;
	/**
	 * Null when the reply has no result key, so check getStatus before using it.
	 */
	private Place result;

	public String getStatus() {
		return status;
	}

	public String getErrorMessage() {
		return error_message;
	}

	public List<String> getHtmlAttributions() {
		return html_attributions;
	}

	public Place getResult() {
		return result;
	}

	/**
	 * The place itself; types lists the categories it belongs to.
	 */
	public static class Place {
		private List<AddressComponent> address_components;
		private String formatted_address;
		private String formatted_phone_number;
		private String international_phone_number;
		private Geometry geometry;
		private String icon;
		private String id;
		private String name;
		private String reference;
		private List<String> types;
		private String url;
		private String vicinity;
		private String website;

		public List<AddressComponent> getAddressComponents() {
			return address_components;
		}

		public String getFormattedAddress() {
			return formatted_address;
		}

		public String getFormattedPhoneNumber() {
			return formatted_phone_number;
		}

		public String getInternationalPhoneNumber() {
			return international_phone_number;
		}

		public Geometry getGeometry() {
			return geometry;
		}

		public String getIcon() {
			return icon;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getReference() {
			return reference;
		}

		public List<String> getTypes() {
			return types;
		}

		public String getUrl() {
			return url;
		}

		public String getVicinity() {
			return vicinity;
		}

		public String getWebsite() {
			return website;
		}
	}

	/**
	 * One part of the address in a long and a short form; types tells which part it is.
	 */
	public static class AddressComponent {
		private String long_name;
		private String short_name;
		private List<String> types;

		public String getLongName() {
			return long_name;
		}

		public String getShortName() {
			return short_name;
		}

		public List<String> getTypes() {
			return types;
		}
	}

	/**
	 * Wraps only the location, matching the nesting of the JSON.
	 */
	public static class Geometry {
		private Location location;

		public Location getLocation() {
			return location;
		}
	}

	public static class Location {
		/**
		 * Primitives, so a missing coordinate reads as 0 rather than null.
		 */
		private double lat;
		private double lng;

		public double getLat() {
			return lat;
		}

		public double getLng() {
			return lng;
		}
	}

}
