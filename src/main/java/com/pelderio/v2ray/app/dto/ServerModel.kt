/*
 * One server entry; only selection state and address can change.
 */
package com.pelderio.v2ray.app.dto

data class ServerModel(
    val name: String,
    val ping: String,
    val id: Int,
    val count: Int,
    val ip: String,
    var isSelected: Boolean,
    var address: String
)
