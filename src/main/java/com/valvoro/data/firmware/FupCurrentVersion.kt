/*
 * Jackson target holding only "current_version"; other keys are ignored, and a missing key leaves
 * null.
 */
package com.valvoro.data.firmware

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty

@JsonIgnoreProperties(ignoreUnknown = true)
class FupCurrentVersion {
    @JsonProperty("current_version")
    var currentVersion: String? = null
}
