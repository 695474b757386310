/*
 * Holds a scene number with its chat and post group names.
 */
package com.cmcm.user.support

data class FeedbackGroup(
    private val scene: Int,
    val chatGroup: String,
    val postGroup: String
)
