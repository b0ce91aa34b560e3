/*
 * Jackson binding for a firmware versions document: build time, format revision and version
 * strings, plus a map from string keys to EcuVersionInfo entries. Unknown JSON keys are ignored on
 * both levels rather than failing deserialisation.
 */
package com.valvoro.data.firmware

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

import java.util.HashMap

@JsonIgnoreProperties(ignoreUnknown = true)
class FupAllVersions {
    @JsonProperty("build_time_string")
    var buildTimeString: String? = null

    @JsonProperty("format_revision")
    var formatRevision: String? = null

    @JsonProperty
    var version: String? = null

    @JvmField
    @JsonProperty("fwVersions")
    var fupFirmwareVersions: HashMap<String, EcuVersionInfo>? = null

    @JsonIgnoreProperties(ignoreUnknown = true)
    class EcuVersionInfo {
        @JvmField
        @JsonProperty("bom")
        var bom: String? = null

        @JvmField
        @JsonProperty("firmware-date")
        var firmwareDateStr: String? = null

        @JvmField
        @JsonProperty("firmware-revision")
        var firmwareRevision: String? = null

        @JvmField
        @JsonProperty("notes")
        var notes: String? = null

        @JvmField
        @JsonProperty("part_number")
        var partNumber: String? = null
    }
}
