/*
 * Maps a version listing from JSON, with fwVersions decoded into a map from name to per-ECU
 * details; unknown keys are ignored at both levels.
 */
package com.ValvoRo.dataAccess.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;

/**
 *
 * All versions available in the FUP, keyed by name, with EcuVersionInfo as value
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FupAllVersions
{
    @JsonProperty("format_revision")
    public String formatRevision;
    @JsonProperty("version")
    public String version;
    @JsonProperty("build_time_string")
    public String buildTimeString;
    @JsonProperty("fwVersions")
    public HashMap<String,EcuVersionInfo> fupFirmwareVersions;


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class EcuVersionInfo
    {
        /**
         * A bare JsonProperty uses the field name itself, so bom and notes read keys of the same
         * name, while the hyphenated keys need explicit names.
         */
        @JsonProperty
        public String bom;
        @JsonProperty("part_number")
        public String partNumber;
        @JsonProperty("firmware-revision")
        public String firmwareRevision;
        @JsonProperty("firmware-date")
        public String firmwareDateStr;
        @JsonProperty
        public String notes;
    }


}
