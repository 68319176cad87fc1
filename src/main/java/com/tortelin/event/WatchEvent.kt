/*
 * Event object carrying one reassignable DetailInvitationEntity in its bean property.
 */
package com.tortelin.event

import com.tortelin.model.DetailInvitationEntity

data class WatchEvent(var bean: DetailInvitationEntity)
