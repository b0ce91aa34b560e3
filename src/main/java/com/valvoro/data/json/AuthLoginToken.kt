/*
 * Jackson target keeping only a "token" string; other keys are ignored.
 */
package com.valvoro.data.json

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class AuthLoginToken {
    @JvmField
    var token: String? = null
}
