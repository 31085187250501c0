/*
 * Groups a location's display fields with its servers and expanded-state flag.
 */
package com.pelderio.v2ray.app.dto

data class LocationModel(

    var name: String = "",
    var flagUrl: String,
    var briefName: String,
    var servers: MutableList<ServerModel> = mutableListOf(),
    var isExpanded: Boolean = false
)
