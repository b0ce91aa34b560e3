/*
 * Holds news items under a non-null links list.
 */
package com.valvoro.data.model

data class ZeroNewsResponse(
    val links: List<ZeroNewsItem>
)
