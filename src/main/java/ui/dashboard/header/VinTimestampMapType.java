/*
 * Gson type token so the VIN-to-timestamp JSON deserializes as HashMap<String, Long>.
 */
package ui.dashboard.header;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public final class VinTimestampMapType extends TypeToken<HashMap<String, Long>> {
    VinTimestampMapType() {}
}
