// Stand-in for the bank's server, used by the tests and the README's start command: the branch and ATM locator.
package bankserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * LocationSearch, open before sign-on, answers the bank's branches and ATMs within RADIUS_MILES of
 * a place, nearest first: the position sent as lat and lon, or the middle of the locations with the
 * zip sent, or of those in the city and state sent (narrowed to a street address when it is one of
 * theirs). type (atm or bank) keeps one kind. A place with no location near it answers NO_LOCATIONS,
 * the code the app turns into its "no locations" message.
 */
final class LocationRoutes {
	static final String NO_LOCATIONS = "M29000012";
	static final double RADIUS_MILES = 50;
	private static final double EARTH_RADIUS_MILES = 3958.8;
	private static final String[][] STATES = {{"PA", "Pennsylvania"}, {"OH", "Ohio"}};
	/** Town, state, zip, latitude, longitude, the branch's street and the street of its ATMs. */
	private static final Object[][] TOWNS = {
			{"Millbrook", "PA", "15201", 40.4400, -79.9900, "10 Main St", "Market St"},
			{"Riverton", "PA", "15202", 40.4700, -80.0500, "25 River Rd", "Bridge St"},
			{"Oakdale", "PA", "15203", 40.3900, -79.9300, "300 Oak Ave", "Elm St"},
			{"Hillview", "PA", "15204", 40.5200, -79.9000, "8 Summit Dr", "Crest Rd"},
			{"Lakeside", "OH", "44101", 41.4900, -81.6900, "77 Shore Blvd", "Harbor St"}};
	/** The shops with an ATM in each town; Lakeside has only the first. */
	private static final String[] SHOPS = {"Grocery Market", "Gas Station", "Pharmacy", "Hardware Store",
			"Coffee Corner", "Book Shop"};
	private static final String HOURS = "Mon-Thu 9:00 AM-5:00 PM___Fri 9:00 AM-6:00 PM___Sat 9:00 AM-12:00 PM";
	private static final String FEATURES = "ATM___Drive-up teller___Safe deposit boxes___Notary";
	private static final List<Place> PLACES = places();

	private LocationRoutes() {
	}

	/** A branch (type bank) or an ATM. */
	static final class Place {
		final String id;
		final String type;
		final String name;
		final String address;
		final String city;
		final String state;
		final String zip;
		final double lat;
		final double lon;
		String phone;
		String hours;
		String features;

		Place(String id, String type, String name, String address, Object[] town, double lat, double lon) {
			this.id = id;
			this.type = type;
			this.name = name;
			this.address = address;
			this.city = (String) town[0];
			this.state = (String) town[1];
			this.zip = (String) town[2];
			this.lat = lat;
			this.lon = lon;
		}
	}

	static void register(BankServer s) {
		s.route("LocationSearch", BankServer.Access.OPEN, LocationRoutes::search);
	}

	private static List<Place> places() {
		List<Place> list = new ArrayList<Place>();
		for (int t = 0; t < TOWNS.length; t++) {
			Object[] town = TOWNS[t];
			double lat = (Double) town[3];
			double lon = (Double) town[4];
			Place branch = new Place("B" + (t + 1), "bank", town[0] + " Branch", (String) town[5], town, lat, lon);
			branch.phone = "412-555-01" + (10 + t);
			branch.hours = HOURS;
			branch.features = FEATURES;
			list.add(branch);
			for (int i = 0; i < (t == TOWNS.length - 1 ? 1 : SHOPS.length); i++) {
				Place atm = new Place("A" + (t + 1) + (i + 1), "atm", town[0] + " " + SHOPS[i] + " ATM", (120 + 40 * i) + " " + town[6],
						town, lat + 0.006 * (i + 1), lon + (i % 2 == 0 ? 0.004 : -0.004) * (i + 1));
				atm.hours = "Open 24 hours";
				list.add(atm);
			}
		}
		return list;
	}

	private static Reply search(Call call) {
		final double[] origin;
		try {
			origin = origin(call);
		} catch (NumberFormatException e) {
			return Reply.error("badPosition", "The position sent could not be read.");
		}
		List<Place> found = new ArrayList<Place>();
		String type = call.param("type");
		if (origin != null) {
			for (Place p : PLACES) {
				if (miles(origin, p) < RADIUS_MILES && (type == null || type.equalsIgnoreCase(p.type))) {
					found.add(p);
				}
			}
		}
		if (found.isEmpty()) {
			return Reply.error(NO_LOCATIONS, "No locations were found near the place you searched for.");
		}
		found.sort(Comparator.comparingDouble((Place p) -> miles(origin, p)).thenComparing(p -> p.name));
		Xml x = new Xml().open("locations");
		for (Place p : found) {
			x.empty("location", "id", p.id, "name", p.name, "type", p.type, "address", p.address, "city", p.city,
					"state", p.state, "zip", p.zip, "phone", p.phone, "hours", p.hours,
					"lat", String.format(Locale.US, "%.4f", p.lat), "lon", String.format(Locale.US, "%.4f", p.lon),
					"distance", String.format(Locale.US, "%.1f", miles(origin, p)), "features", p.features);
		}
		return Reply.xml(x);
	}

	/**
	 * Latitude and longitude of the place searched for; null when no location is at it.
	 */
	private static double[] origin(Call call) {
		if (call.param("lat") != null && call.param("lon") != null) {
			return new double[] {Double.parseDouble(call.param("lat")), Double.parseDouble(call.param("lon"))};
		}
		String zip = call.param("zip");
		String address = call.param("address");
		String city = call.param("city");
		String state = call.param("state");
		List<Place> at = new ArrayList<Place>();
		for (Place p : PLACES) {
			if (zip != null ? p.zip.equals(zip.trim())
					: (isBlank(city) || p.city.equalsIgnoreCase(city.trim())) && (isBlank(state) || isState(p, state.trim()))) {
				at.add(p);
			}
		}
		if (zip == null && !isBlank(address)) {
			List<Place> street = new ArrayList<Place>();
			for (Place p : at) {
				if (p.address.equalsIgnoreCase(address.trim())) {
					street.add(p);
				}
			}
			if (!street.isEmpty() || isBlank(city) && isBlank(state)) {
				at = street;
			}
		}
		if (at.isEmpty() || zip == null && isBlank(address) && isBlank(city) && isBlank(state)) {
			return null;
		}
		double lat = 0;
		double lon = 0;
		for (Place p : at) {
			lat += p.lat / at.size();
			lon += p.lon / at.size();
		}
		return new double[] {lat, lon};
	}

	/** The state as a code ("PA") or a name ("Pennsylvania"), as the app's state list gives it. */
	private static boolean isState(Place p, String state) {
		for (String[] s : STATES) {
			if (s[0].equals(p.state) && (s[0].equalsIgnoreCase(state) || s[1].equalsIgnoreCase(state))) {
				return true;
			}
		}
		return false;
	}

	private static boolean isBlank(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** Great-circle distance in miles. */
	private static double miles(double[] from, Place p) {
		double dLat = Math.toRadians(p.lat - from[0]);
		double dLon = Math.toRadians(p.lon - from[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(from[0])) * Math.cos(Math.toRadians(p.lat)) * Math.pow(Math.sin(dLon / 2), 2);
		return 2 * EARTH_RADIUS_MILES * Math.asin(Math.sqrt(a));
	}
}
