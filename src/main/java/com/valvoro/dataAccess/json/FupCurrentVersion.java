package com.ValvoRo.dataAccess.json;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *
 * Simple data store to hold the current version string
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FupCurrentVersion
{
    /**
     * Read from "current_version"; other keys are ignored.
     */
    @JsonProperty("current_version")
    public String currentVersion;

}
