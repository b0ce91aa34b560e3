/*
 * Immutable news link: url and title are required, while title_no_source and source may be null.
 */
package com.valvoro.data.model

data class ZeroNewsItem(
    val url: String,
    val title: String,
    val title_no_source: String?,
    val source: String?
)
