/*
 * Feeds fixed JSON strings straight to GooglePlacesAPIParser, with no network, and checks the
 * nested objects it builds. An autocomplete reply gives predictions with their types, terms and
 * matched substrings. A details reply gives a place with its phone number, address components and
 * coordinates. The test also checks that an error status is kept in a normal response, and that
 * null or non-JSON input gives null.
 */
package fr.torrolix.io.googleplacesapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import fr.torrolix.valbetia.AppTestCase;

/**
 * The Google Places client's parser turns the autocomplete and details replies into their
 * objects (the API's fixed host is never called).
 */
public class GooglePlacesTest extends AppTestCase {

    @Test
    public void parsesAutocompleteAndDetails() {
        launchAndAccept();
        GooglePlacesAPIParser parser = new GooglePlacesAPIParser();

        AutoCompleteResponse found = parser.parseAutoComplete("{\"status\":\"OK\",\"predictions\":[{"
                + "\"description\":\"Red Cross Children's Hospital, Cape Town\",\"id\":\"p1\",\"reference\":\"REF1\","
                + "\"types\":[\"hospital\",\"establishment\"],\"terms\":[{\"offset\":0,\"value\":\"Red Cross Children's Hospital\"}],"
                + "\"matched_substrings\":[{\"offset\":0,\"length\":8}]}]}");
        assertEquals("OK", found.getStatus());
        AutoCompleteResponse.Prediction hospital = found.getPredictions().get(0);
        assertEquals("REF1", hospital.getReference());
        assertEquals("hospital", hospital.getTypes().get(0));
        assertEquals("Red Cross Children's Hospital", hospital.getTerms().get(0).getValue());
        // The length comes from matched_substrings, where it is 8, and not from the term's text.
        assertEquals(8, hospital.getMatchedSubstrings().get(0).getLength());

        PlaceDetailsResponse details = parser.parsePlaceDetails("{\"status\":\"OK\",\"html_attributions\":[],\"result\":{"
                + "\"name\":\"Red Cross Children's Hospital\",\"formatted_phone_number\":\"021 658 5111\","
                + "\"address_components\":[{\"long_name\":\"Cape Town\",\"short_name\":\"CT\",\"types\":[\"locality\"]}],"
                + "\"geometry\":{\"location\":{\"lat\":-33.9537,\"lng\":18.4877}}}}");
        PlaceDetailsResponse.Place place = details.getResult();
        assertEquals("021 658 5111", place.getFormattedPhoneNumber());
        assertEquals("CT", place.getAddressComponents().get(0).getShortName());
        // A delta of 0.0 requires the latitude parsed from the JSON number to equal the literal
        // exactly.
        assertEquals(-33.9537, place.getGeometry().getLocation().getLat(), 0.0);

        // A denied request still parses into a response object: the status is read even though
        // predictions are missing.
        assertEquals("REQUEST_DENIED", parser.parseAutoComplete("{\"status\":\"REQUEST_DENIED\",\"error_message\":\"bad key\"}").getStatus());
        assertNull(parser.parsePlaceDetails(null));
        assertNull(parser.parsePlaceDetails("not json"));
    }
}
