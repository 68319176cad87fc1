/*
 * Pairs an invitation id with a commit string in a mutable holder.
 */
package com.tortelin.entity.menu

class CommitEntity(var invitation_id: Int, var commit: String)
